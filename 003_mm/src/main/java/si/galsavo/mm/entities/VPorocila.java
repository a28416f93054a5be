package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_POROCILA")
public class VPorocila implements java.io.Serializable {
}
