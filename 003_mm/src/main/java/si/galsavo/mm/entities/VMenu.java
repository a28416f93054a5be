package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_MENU")
public class VMenu implements java.io.Serializable {
}
