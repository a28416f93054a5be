/*
 * Field-mapped link table in which each row pairs one asset type id with one work order template
 * id. There are getters only and the id has no generator, so Java code here only reads rows that
 * are already in the table.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Joins an asset type to the work order templates offered for its assets.
 */
@Entity
@Table(name = "ASSET_TYPE_WO_TEMPLATE")
public class AssetTypeWoTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_ASSET_TYPE")
	private Long idAssetType;
	@Column(name = "ID_WORK_ORDER_TEMPLATE")
	private Long idWorkOrderTemplate;

	public Long getId() {
		return id;
	}

	public Long getIdAssetType() {
		return idAssetType;
	}

	public Long getIdWorkOrderTemplate() {
		return idWorkOrderTemplate;
	}
}
