/*
 * Maps the ASSET_TYPE codebook with annotations on the getters, so JPA persists through the getter
 * and setter pairs and skips the @Transient ones. The id, description and internalDescription
 * serve as value, name and internal description for ValueNameRetrievable. Like AssetCategory, it
 * has name constants but no getCodebookFields.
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
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "ASSET_TYPE")
public class AssetType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "ASSET_TYPE";
	/**
	 * The constants equal the bean property names of the getters below and must follow any rename.
	 */
	public static final String ID_ASSET_TYPE = "idAssetType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idAssetType;
	private String description;
	private String internalDescription;

	/**
	 * Returns the boxed id, which is null on a new object until it is set or assigned on persist.
	 */
	@Transient
	public Object getValue() {
		return idAssetType;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * Each insert draws one value from ASSET_TYPE_SEQ, as allocationSize is 1.
	 */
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

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
