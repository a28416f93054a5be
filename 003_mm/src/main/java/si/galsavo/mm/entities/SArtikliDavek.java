/*
 * Maps table S_ARTIKLI_DAVEK. Each row ties one tax, given by a kind code (vrsta) and a value
 * (stopnja), to an article through idArtikel. The named query loads all rows of one article,
 * ordered by the generated id.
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
 * A tax of an article with several taxes (a rate or a fixed amount, by vrsta).
 */
@Entity
@Table(name = "S_ARTIKLI_DAVEK")
@NamedQueries({
	// Binds :idArtikel. An article with no rows gives an empty list rather than null, as JPA
	// getResultList does.
	@NamedQuery(name = "SArtikliDavek.getByIdArtikel", query = "SELECT S FROM SArtikliDavek S WHERE S.idArtikel = :idArtikel ORDER BY S.id")
})
public class SArtikliDavek implements Serializable {

	private static final long serialVersionUID = 1L;

	// Ids come from S_ARTIKLI_DAVEK_SEQ one value per insert (allocationSize 1), so the id stays
	// null until the row is persisted.
	@Id
	@SequenceGenerator(name = "S_ARTIKLI_DAVEK_ID_GENERATOR", sequenceName = "S_ARTIKLI_DAVEK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_ARTIKLI_DAVEK_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	// Raw kind code. Unlike SDavek, this class has no typed accessor, so callers compare the
	// string themselves.
	@Column(name = "VRSTA")
	private String vrsta;
	@Column(name = "STOPNJA")
	private BigDecimal stopnja;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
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
}
