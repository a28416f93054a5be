package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NAJAVE")
public class VNajave implements java.io.Serializable {
}
