package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A berth that a contract holds besides the berth on the contract itself.
 */
@Entity
@Table(name = "CONTRACT_BERTH")
public class ContractBerth implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_POGODBE")
	private Long idPogodbe;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;

	public Long getId() {
		return id;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}
}
