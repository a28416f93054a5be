/*
 * Maps the ASSET_CATEGORY codebook with annotations on the getters, so JPA uses the getter and
 * setter pairs and skips the @Transient ones. ValueNameRetrievable sees the id as value,
 * description as name and internalDescription as internal description. The class declares the same
 * kind of name constants as the other codebooks but has no getCodebookFields.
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
@Table(name = "ASSET_CATEGORY")
public class AssetCategory implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The three field constants equal the bean property names of the getters below, so they have
	 * to change along with any renamed property.
	 */
	public static final String ENTITY_NAME = "ASSET_CATEGORY";
	public static final String ID_ASSET_CATEGORY = "idAssetCategory";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idAssetCategory;
	private String description;
	private String internalDescription;

	/**
	 * Returns the boxed id, which is null on a new object until it is set or generated on persist.
	 */
	@Transient
	public Object getValue() {
		return idAssetCategory;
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
	 * Each insert takes one ASSET_CATEGORY_SEQ value, because allocationSize is 1.
	 */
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
