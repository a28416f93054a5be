package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_EXCHANGE over EXCHANGE, the currency exchange documents, with the invoice
 * (SALDKONT) each one belongs to.
 */
@Entity
@Table(name = "V_EXCHANGE")
public class VExchange implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_EXCHANGE", updatable = false)
	private Long idExchange;
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;

	public Long getIdExchange() {
		return idExchange;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
