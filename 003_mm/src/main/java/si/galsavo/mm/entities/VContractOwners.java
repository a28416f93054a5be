package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_CONTRACT_OWNERS over M_POGODBE: each owner that holds a contract, once.
 */
@Entity
@Table(name = "V_CONTRACT_OWNERS")
public class VContractOwners implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;

	public Long getIdLastnika() {
		return idLastnika;
	}
}
