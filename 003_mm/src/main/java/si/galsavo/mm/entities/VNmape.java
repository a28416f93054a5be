package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NMAPE")
public class VNmape implements java.io.Serializable {
}
