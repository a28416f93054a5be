package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_RANGE_VALUE over RANGE_VALUE, the code list of value ranges.
 */
@Entity
@Table(name = "V_RANGE_VALUE")
public class VRangeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
