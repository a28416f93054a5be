package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_RENTAL_POOL_CALC")
public class VRentalPoolCalc implements java.io.Serializable {
}
