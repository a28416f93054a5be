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
@Table(name = "ASSET_TYPE")
public class AssetType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAssetType;

	@Id
	@SequenceGenerator(name = "ASSET_TYPE_IDASSETTYPE_GENERATOR", sequenceName = "ASSET_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSET_TYPE_IDASSETTYPE_GENERATOR")
	@Column(name = "ID_ASSET_TYPE")
	public Long getIdAssetType() {
		return idAssetType;
	}

	public void setIdAssetType(Long idAssetType) {
		this.idAssetType = idAssetType;
	}
}
