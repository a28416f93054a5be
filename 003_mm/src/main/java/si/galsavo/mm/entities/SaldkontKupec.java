/*
 * Maps SALDKONT_KUPEC, keyed directly by the invoice id, so an invoice has at most one such row,
 * holding a tax number. With no generator, callers must set idSaldkont before persisting.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The buyer data of an invoice as it was when the invoice was made.
 */
@Entity
@Table(name = "SALDKONT_KUPEC")
@NamedQueries({
	// Since idSaldkont is the primary key, this query matches at most one row; it returns an empty
	// list instead of throwing when none exists.
	@NamedQuery(name = "SaldkontKupec.getByIdSaldkont", query = "SELECT S FROM SaldkontKupec S WHERE S.idSaldkont = :idSaldkont")
})
public class SaldkontKupec implements Serializable {

	private static final long serialVersionUID = 1L;

	// No @GeneratedValue: the id is whatever invoice id the caller sets, and persisting a second
	// row for the same invoice breaks the key.
	@Id
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "F_DAVCNA_STEVILKA")
	private String fDavcnaStevilka;

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public String getFDavcnaStevilka() {
		return fDavcnaStevilka;
	}

	public void setFDavcnaStevilka(String fDavcnaStevilka) {
		this.fDavcnaStevilka = fDavcnaStevilka;
	}
}
