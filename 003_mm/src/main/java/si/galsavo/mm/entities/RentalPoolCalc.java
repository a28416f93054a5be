package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "RENTAL_POOL_CALC")
public class RentalPoolCalc implements Serializable {

	private static final long serialVersionUID = 1L;
}
