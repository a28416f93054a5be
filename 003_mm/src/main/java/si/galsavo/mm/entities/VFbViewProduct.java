package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_FB_VIEW_PRODUCT over FB_VIEW_PRODUCT, the articles (S_ARTIKLI) of a food and
 * beverage view group, with the description of their FB_VIEW_GROUP.
 */
@Entity
@Table(name = "V_FB_VIEW_PRODUCT")
public class VFbViewProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_FB_VIEW_PRODUCT", updatable = false)
	private Long idFbViewProduct;
	@Column(name = "ID_ARTIKEL", updatable = false)
	private Long idArtikel;
	@Column(name = "GROUP_DESCRIPTION", updatable = false)
	private String groupDescription;

	public Long getIdFbViewProduct() {
		return idFbViewProduct;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public String getGroupDescription() {
		return groupDescription;
	}
}
