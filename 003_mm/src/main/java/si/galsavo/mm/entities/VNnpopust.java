package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNPOPUST")
public class VNnpopust implements java.io.Serializable {
}
