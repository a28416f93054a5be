/*
 * Maps RACUN_KLAVZ rows, each of which links one clause code (sifraKlav) to one invoice through
 * the plain idSaldkont column. The id comes from a sequence on insert.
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
 * A clause (Nnklavzula) printed on an invoice.
 */
@Entity
@Table(name = "RACUN_KLAVZ")
@NamedQueries({
	// Returns the clauses of one invoice ordered by id, which is the order in which the sequence
	// assigned their ids.
	@NamedQuery(name = "RacunKlavz.GetByIdSaldkont", query = "SELECT R FROM RacunKlavz R WHERE R.idSaldkont = :idSaldkont ORDER BY R.id")
})
public class RacunKlavz implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "RACUN_KLAVZ_ID_GENERATOR", sequenceName = "RACUN_KLAVZ_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RACUN_KLAVZ_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	@Column(name = "SIFRA_KLAV")
	private Long sifraKlav;

	public RacunKlavz() {
	}

	// Leaves id null, so persisting the object inserts a new row with an id taken from
	// RACUN_KLAVZ_SEQ.
	public RacunKlavz(Long idSaldkont, Long sifraKlav) {
		this.idSaldkont = idSaldkont;
		this.sifraKlav = sifraKlav;
	}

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

	public Long getSifraKlav() {
		return sifraKlav;
	}

	public void setSifraKlav(Long sifraKlav) {
		this.sifraKlav = sifraKlav;
	}
}
