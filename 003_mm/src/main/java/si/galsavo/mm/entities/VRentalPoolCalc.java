package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_RENTAL_POOL_CALC over RENTAL_POOL_CALC, the rental pool calculations of the
 * berths.
 */
@Entity
@Table(name = "V_RENTAL_POOL_CALC")
public class VRentalPoolCalc implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
