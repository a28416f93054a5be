/*
 * Maps rows of VS_ARTIKLI_WAREHOUSE, linking ID_ARTIKEL to a detail article with that article's
 * code and description. The class has getters only, so its state comes solely from what JPA loads.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_S_ARTIKLI_WAREHOUSE over S_ARTIKLI_WAREHOUSE, the articles (S_ARTIKLI) a
 * warehouse article is made of, with the code and description of each such detail article.
 */
@Entity
@Table(name = "VS_ARTIKLI_WAREHOUSE")
public class VSArtikliWarehouse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ID_ARTIKEL_WAREHOUSE alone is the key, so several rows may share one ID_ARTIKEL, one per
	 * detail article.
	 */
	@Id
	@Column(name = "ID_ARTIKEL_WAREHOUSE", updatable = false)
	private Long idArtikelWarehouse;
	@Column(name = "ID_ARTIKEL", updatable = false)
	private Long idArtikel;
	@Column(name = "ID_ARTIKEL_DETAIL", updatable = false)
	private Long idArtikelDetail;
	@Column(name = "ARTIKEL_DETAIL_CODE", updatable = false)
	private String artikelDetailCode;
	@Column(name = "ARTIKEL_DETAIL_DESCRIPTION", updatable = false)
	private String artikelDetailDescription;

	public Long getIdArtikelWarehouse() {
		return idArtikelWarehouse;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public Long getIdArtikelDetail() {
		return idArtikelDetail;
	}

	public String getArtikelDetailCode() {
		return artikelDetailCode;
	}

	public String getArtikelDetailDescription() {
		return artikelDetailDescription;
	}
}
