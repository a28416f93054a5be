/*
 * Maps table S_OBRACUN_DAVEK, one tax row of an SObracun line. It stores the tax id (idDavek)
 * together with its own kind code, value and tax amount columns. The named query returns a line's
 * tax rows ordered by row id.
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
 * A tax of a sold article (SObracun) that has several taxes.
 */
@Entity
@Table(name = "S_OBRACUN_DAVEK")
@NamedQueries({
	// Gives a stable order by id, and an empty list when the line has no tax rows.
	@NamedQuery(name = "SObracunDavek.getAllByIdObracun", query = "SELECT S FROM SObracunDavek S WHERE S.idObracun = :idObracun ORDER BY S.id")
})
public class SObracunDavek implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled from S_OBRACUN_DAVEK_SEQ on persist.
	@Id
	@SequenceGenerator(name = "S_OBRACUN_DAVEK_ID_GENERATOR", sequenceName = "S_OBRACUN_DAVEK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_OBRACUN_DAVEK_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_OBRACUN")
	private Long idObracun;
	@Column(name = "ID_DAVEK")
	private Long idDavek;
	// Raw kind code. SDavek.TaxType.fromCode can turn such a code into a type.
	@Column(name = "VRSTA")
	private String vrsta;
	@Column(name = "STOPNJA")
	private BigDecimal stopnja;
	// The amount of this one tax, held apart from SObracun.znDavka.
	@Column(name = "ZNESEK_DAVKA")
	private BigDecimal znesekDavka;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public void setIdObracun(Long idObracun) {
		this.idObracun = idObracun;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public BigDecimal getStopnja() {
		return stopnja;
	}

	public void setStopnja(BigDecimal stopnja) {
		this.stopnja = stopnja;
	}

	public BigDecimal getZnesekDavka() {
		return znesekDavka;
	}

	public void setZnesekDavka(BigDecimal znesekDavka) {
		this.znesekDavka = znesekDavka;
	}
}
