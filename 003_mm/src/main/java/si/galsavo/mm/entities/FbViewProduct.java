/*
 * Maps FB_VIEW_PRODUCT rows with field access and exposes no setters, so the shown methods only
 * read values the provider loads into the fields. The key has no generator annotation, so the
 * provider never creates ids for this entity.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A product (S_ARTIKLI) shown in a food and beverage view group (FB_VIEW_GROUP).
 */
@Entity
@Table(name = "FB_VIEW_PRODUCT")
public class FbViewProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_FB_VIEW_PRODUCT")
	private Long idFbViewProduct;
	@Column(name = "ID_FB_VIEW_GROUP")
	private Long idFbViewGroup;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;

	public Long getIdFbViewProduct() {
		return idFbViewProduct;
	}

	public Long getIdFbViewGroup() {
		return idFbViewGroup;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}
}
