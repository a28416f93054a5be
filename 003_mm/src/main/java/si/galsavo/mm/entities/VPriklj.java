package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PRIKLJ")
public class VPriklj implements java.io.Serializable {
}
