package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_S_LOKACIJE")
public class VSLokacije implements java.io.Serializable {
}
