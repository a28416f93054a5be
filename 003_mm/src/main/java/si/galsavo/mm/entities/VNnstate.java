package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NNSTATE over NNSTATE, the code list of states.
 */
@Entity
@Table(name = "V_NNSTATE")
public class VNnstate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_STATE", updatable = false)
	private Long idState;

	public Long getIdState() {
		return idState;
	}
}
