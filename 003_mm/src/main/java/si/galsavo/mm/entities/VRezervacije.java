package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_REZERVACIJE")
public class VRezervacije implements java.io.Serializable {
}
