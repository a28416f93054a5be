/*
 * Records which vessel and contract occupied which berth on a given day, one row per datum, for
 * the statistics. Rows are plain id columns without relations. findAllByDate reads back every row
 * of a single day.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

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
 * Berth occupancy by day, kept for the statistics.
 */
@Entity
@Table(name = "PRIVEZI_ZASEDENOST")
@NamedQueries({
	// Matches datum exactly; since datum is a LocalDate there is no time of day to trim, so :date
	// must also be a LocalDate.
	@NamedQuery(name = "PriveziZasedenost.findAllByDate", query = "SELECT P FROM PriveziZasedenost P WHERE P.datum = :date")
})
public class PriveziZasedenost implements Serializable {

	private static final long serialVersionUID = 1L;

	// Ids come from PRIVEZI_ZASEDENOST_SEQ, one value per insert because allocationSize is 1.
	@Id
	@SequenceGenerator(name = "PRIVEZI_ZASEDENOST_IDPRIVEZIZASEDENOST_GENERATOR", sequenceName = "PRIVEZI_ZASEDENOST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRIVEZI_ZASEDENOST_IDPRIVEZIZASEDENOST_GENERATOR")
	@Column(name = "ID_PRIVEZI_ZASEDENOST")
	private Long idPriveziZasedenost;
	@Column(name = "DATUM")
	private LocalDate datum;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	// Copied as a plain id, so the row keeps the value it had when written even if the related
	// Privezi row later changes.
	@Column(name = "ID_POGODBE")
	private Long idPogodbe;

	public Long getIdPriveziZasedenost() {
		return idPriveziZasedenost;
	}

	public void setIdPriveziZasedenost(Long idPriveziZasedenost) {
		this.idPriveziZasedenost = idPriveziZasedenost;
	}

	public LocalDate getDatum() {
		return datum;
	}

	public void setDatum(LocalDate datum) {
		this.datum = datum;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}
}
