package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_RANGE_VALUE")
public class VRangeValue implements java.io.Serializable {
}
