package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNCARD")
public class VNncard implements java.io.Serializable {
}
