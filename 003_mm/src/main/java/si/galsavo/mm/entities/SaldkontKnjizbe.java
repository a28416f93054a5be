/*
 * Maps SALDKONT_KNJIZBE rows, each a posting line tied to an invoice id with an account number, a
 * string pc and an amount. One named query returns all lines of an invoice in id order, so lines
 * come back in the order they were inserted from the sequence. The amounts are not summed or
 * checked against the invoice here.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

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
 * A posting line entered by hand for a (received) invoice: account, profit centre and amount.
 */
@Entity
@Table(name = "SALDKONT_KNJIZBE")
@NamedQueries({
	// Ordering by the sequence-assigned id keeps the lines in insert order on every load; an
	// invoice with no lines gives an empty list.
	@NamedQuery(name = "SaldkontKnjizbe.getByIdSaldkont", query = "SELECT S FROM SaldkontKnjizbe S WHERE S.idSaldkont = :idSaldkont ORDER BY S.idSaldKnj")
})
public class SaldkontKnjizbe implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SALDKONT_KNJIZBE_IDSALDKNJ_GENERATOR", sequenceName = "SALDKONT_KNJIZBE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_KNJIZBE_IDSALDKNJ_GENERATOR")
	@Column(name = "ID_SALD_KNJ")
	private Long idSaldKnj;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	/** The chart-of-accounts entry's id (Sifkont.ctrl), as the bookkeeping books it. */
	@Column(name = "KONTO")
	private Long konto;
	// A free string code; nothing in this class checks it.
	@Column(name = "PC")
	private String pc;
	// BigDecimal keeps exact decimal amounts; its sign and scale are not checked, so any balancing
	// against the invoice total is up to callers.
	@Column(name = "ZNESEK")
	private BigDecimal znesek;

	public Long getIdSaldKnj() {
		return idSaldKnj;
	}

	public void setIdSaldKnj(Long idSaldKnj) {
		this.idSaldKnj = idSaldKnj;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getKonto() {
		return konto;
	}

	public void setKonto(Long konto) {
		this.konto = konto;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}
}
