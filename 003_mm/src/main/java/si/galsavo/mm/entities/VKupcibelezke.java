/*
 * Maps the owner notes view to a JPA entity that links each note to its owner and, where set, to
 * an invoice, with a valid flag and a creation time.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_KUPCIBELEZKE over KUPCIBELEZKE, the notes of an owner (KUPCI), with the invoice
 * (SALDKONT) a note belongs to and its valid flag.
 */
@Entity
@Table(name = "V_KUPCIBELEZKE")
public class VKupcibelezke implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_KUPCIBELEZKE", updatable = false)
	private Long idKupcibelezke;
	@Column(name = "IDKUPCA", updatable = false)
	private Long idkupca;
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	/**
	 * The valid flag is read as text, not as a boolean.
	 */
	@Column(name = "VELJAVNA", updatable = false)
	private String veljavna;
	@Column(name = "DATUMKREIRANJA", updatable = false)
	private LocalDateTime datumkreiranja;

	public Long getIdKupcibelezke() {
		return idKupcibelezke;
	}

	public Long getIdkupca() {
		return idkupca;
	}

	/**
	 * The column is marked updatable=false, so a change made here stays in memory and no UPDATE
	 * writes it to the view.
	 */
	public void setIdkupca(Long idkupca) {
		this.idkupca = idkupca;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	/**
	 * As with setIdkupca, the new value only lives on this object.
	 */
	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public String getVeljavna() {
		return veljavna;
	}

	/**
	 * As with the other setters, an UPDATE leaves VELJAVNA out, so the flag changes only in
	 * memory.
	 */
	public void setVeljavna(String veljavna) {
		this.veljavna = veljavna;
	}

	public LocalDateTime getDatumkreiranja() {
		return datumkreiranja;
	}
}
