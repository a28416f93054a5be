package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NOTIFICATION")
public class VNotification implements java.io.Serializable {
}
