/*
 * Maps table S_ARTIKLI_ZDRUZENI, where each row stores two article ids: idArtikel, taken from the
 * article passed in, and idArtikelZdruzen, as given. The class has no named queries and checks
 * neither id.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Records an article merged into another one.
 */
@Entity
@Table(name = "S_ARTIKLI_ZDRUZENI")
public class SArtikliZdruzeni implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from S_ARTIKLI_ZDRUZENI_SEQ on persist.
	 */
	@Id
	@SequenceGenerator(name = "S_ARTIKLI_ZDRUZENI_ID_GENERATOR", sequenceName = "S_ARTIKLI_ZDRUZENI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_ARTIKLI_ZDRUZENI_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	@Column(name = "ID_ARTIKEL_ZDRUZEN")
	private Long idArtikelZdruzen;

	/**
	 * JPA needs this no-argument constructor to build rows it loads.
	 */
	public SArtikliZdruzeni() {
	}

	/**
	 * Reads only the article's id, so the article must be non-null. An article that is not yet
	 * persisted may give a null idArtikel.
	 */
	public SArtikliZdruzeni(SArtikli article, Long idArtikelZdruzen) {
		this.idArtikel = article.getIdArtikel();
		this.idArtikelZdruzen = idArtikelZdruzen;
	}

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

	public Long getIdArtikelZdruzen() {
		return idArtikelZdruzen;
	}

	public void setIdArtikelZdruzen(Long idArtikelZdruzen) {
		this.idArtikelZdruzen = idArtikelZdruzen;
	}
}
