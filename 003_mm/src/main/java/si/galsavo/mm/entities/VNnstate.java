package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNSTATE")
public class VNnstate implements java.io.Serializable {
}
