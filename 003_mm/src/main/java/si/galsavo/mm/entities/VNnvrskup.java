package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNVRSKUP")
public class VNnvrskup implements java.io.Serializable {
}
