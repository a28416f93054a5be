/*
 * Maps KUPCIBELEZKE rows, each holding an IDKUPCA key, a creation timestamp, a BELEZKA text, a
 * further ID_KPBELEZKE key and a VELJAVNA string. The entity uses property access through its
 * annotated getters and takes its key from KUPCIBELEZKE_SEQ one value at a time.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "KUPCIBELEZKE")
public class Kupcibelezke implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupcibelezke;
	private Long idkupca;
	private LocalDateTime datumkreiranja;
	private String belezka;
	private Long idKpbelezke;
	private String veljavna;

	@Id
	@SequenceGenerator(name = "KUPCIBELEZKE_IDKUPCIBELEZKE_GENERATOR", sequenceName = "KUPCIBELEZKE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCIBELEZKE_IDKUPCIBELEZKE_GENERATOR")
	@Column(name = "ID_KUPCIBELEZKE")
	public Long getIdKupcibelezke() {
		return idKupcibelezke;
	}

	public void setIdKupcibelezke(Long idKupcibelezke) {
		this.idKupcibelezke = idKupcibelezke;
	}

	/**
	 * The column IDKUPCA has no underscore, unlike ID_KUPCA in the other tables here. The property
	 * derived from getIdkupca is idkupca, so JPQL must use that exact spelling.
	 */
	@Column(name = "IDKUPCA")
	public Long getIdkupca() {
		return idkupca;
	}

	public void setIdkupca(Long idkupca) {
		this.idkupca = idkupca;
	}

	/**
	 * This is a LocalDateTime, so both the date and the time of day are kept. Nothing in the
	 * entity fills it, so it stays null unless a caller sets it before persisting.
	 */
	@Column(name = "DATUMKREIRANJA")
	public LocalDateTime getDatumkreiranja() {
		return datumkreiranja;
	}

	public void setDatumkreiranja(LocalDateTime datumkreiranja) {
		this.datumkreiranja = datumkreiranja;
	}

	@Column(name = "BELEZKA")
	public String getBelezka() {
		return belezka;
	}

	public void setBelezka(String belezka) {
		this.belezka = belezka;
	}

	@Column(name = "ID_KPBELEZKE")
	public Long getIdKpbelezke() {
		return idKpbelezke;
	}

	public void setIdKpbelezke(Long idKpbelezke) {
		this.idKpbelezke = idKpbelezke;
	}

	@Column(name = "VELJAVNA")
	public String getVeljavna() {
		return veljavna;
	}

	public void setVeljavna(String veljavna) {
		this.veljavna = veljavna;
	}
}
