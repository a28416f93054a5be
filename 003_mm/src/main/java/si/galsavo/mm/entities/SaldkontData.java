/*
 * Maps SALDKONT_DATA rows, each tied to an invoice by idSaldkont, and declares the one query that
 * loads them by that id. Apart from that id, the class keeps no extra data.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Extra data of an invoice, removed with it.
 */
@Entity
@Table(name = "SALDKONT_DATA")
@NamedQueries({
	// No unique constraint is declared on idSaldkont, so this query returns a list that may be
	// empty or hold several rows for one invoice, in no set order.
	@NamedQuery(name = "SaldkontData.GetByIdSaldkont", query = "SELECT S FROM SaldkontData S WHERE S.idSaldkont = :idSaldkont")
})
public class SaldkontData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SALDKONT_DATA_ID_GENERATOR", sequenceName = "SALDKONT_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_DATA_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
