/*
 * Maps OPOMINI rows, each tying one owner id (idKupca) to a timestamp, message ids and the
 * confirmation flag potrjeno; the single named query lists a given owner's rows that are not
 * confirmed. @Id sits on a field, so JPA reads and writes the fields directly and the accessors
 * are plain bean methods.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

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
 * The messages an owner got (e-mail, SMS, assistance notice); the portal lists those the owner has
 * not confirmed yet.
 */
@Entity
@Table(name = "OPOMINI")
@NamedQueries({
	// The IS NULL branch is needed because potrjeno <> 'Y' is unknown, not true, for a null flag,
	// so rows never marked at all would otherwise drop out. Ordering by idOpomini descending puts
	// the highest ids first.
	@NamedQuery(name = "Opomini.getUnconfirmedByIdKupca", query = "SELECT O FROM Opomini O WHERE O.idKupca = :idKupca AND (O.potrjeno IS NULL OR O.potrjeno <> 'Y') ORDER BY O.idOpomini DESC")
})
public class Opomini implements Serializable {

	private static final long serialVersionUID = 1L;

	// allocationSize = 1 makes each insert take exactly one value from OPOMINI_SEQ, so ids come
	// straight from the sequence without a cached block.
	@Id
	@SequenceGenerator(name = "OPOMINI_IDOPOMINI_GENERATOR", sequenceName = "OPOMINI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "OPOMINI_IDOPOMINI_GENERATOR")
	@Column(name = "ID_OPOMINI")
	private Long idOpomini;
	@Column(name = "ID_KUPCA")
	private Long idKupca;
	@Column(name = "DATUM")
	private LocalDateTime datum;
	@Column(name = "ID_EMAIL")
	private Long idEmail;
	@Column(name = "ID_SMS")
	private Long idSms;
	@Column(name = "ID_ASSISTANCE")
	private Long idAssistance;
	@Column(name = "POTRJENO")
	private String potrjeno;

	public Long getIdOpomini() {
		return idOpomini;
	}

	public void setIdOpomini(Long idOpomini) {
		this.idOpomini = idOpomini;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public LocalDateTime getDatum() {
		return datum;
	}

	public void setDatum(LocalDateTime datum) {
		this.datum = datum;
	}

	public Long getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Long idEmail) {
		this.idEmail = idEmail;
	}

	public Long getIdSms() {
		return idSms;
	}

	public void setIdSms(Long idSms) {
		this.idSms = idSms;
	}

	public Long getIdAssistance() {
		return idAssistance;
	}

	public void setIdAssistance(Long idAssistance) {
		this.idAssistance = idAssistance;
	}

	public String getPotrjeno() {
		return potrjeno;
	}

	public void setPotrjeno(String potrjeno) {
		this.potrjeno = potrjeno;
	}
}
