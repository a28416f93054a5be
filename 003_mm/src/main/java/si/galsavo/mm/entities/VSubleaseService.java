package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Read-only view V_SUBLEASE_SERVICE over SALDKONT, the sublease invoices that the lease owners are
 * paid by (received documents) for a berth service (STORITVE), one row per invoice with its used
 * amount and closed flag. The customer's own invoice for the service is not among them.
 */
@Entity
@NamedQuery(name = "VSubleaseService.getAllByIdStoritve", query = "SELECT V FROM VSubleaseService V WHERE V.idStoritve = :idStoritve")
@Table(name = "V_SUBLEASE_SERVICE")
public class VSubleaseService implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "ID_STORITVE", updatable = false)
	private Long idStoritve;
	@Column(name = "PORABLJENO", updatable = false)
	private BigDecimal porabljeno;
	@Column(name = "ZAPRTO", updatable = false)
	private String zaprto;

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public BigDecimal getPorabljeno() {
		return porabljeno;
	}

	public String getZaprto() {
		return zaprto;
	}
}
