package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "ASSET_CATEGORY")
public class AssetCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAssetCategory;

	@Id
	@SequenceGenerator(name = "ASSET_CATEGORY_IDASSETCATEGORY_GENERATOR", sequenceName = "ASSET_CATEGORY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSET_CATEGORY_IDASSETCATEGORY_GENERATOR")
	@Column(name = "ID_ASSET_CATEGORY")
	public Long getIdAssetCategory() {
		return idAssetCategory;
	}

	public void setIdAssetCategory(Long idAssetCategory) {
		this.idAssetCategory = idAssetCategory;
	}
}
