package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NUSER")
public class VNuser implements java.io.Serializable {
}
