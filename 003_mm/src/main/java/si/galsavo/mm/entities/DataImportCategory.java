/*
 * Maps rows of DATA_IMPORT_CATEGORY and exposes each one through ValueNameRetrievable, with the id
 * as value and the description as name. The string constants hold the table name and three
 * property names, so callers can refer to them without literals.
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
@Table(name = "DATA_IMPORT_CATEGORY")
public class DataImportCategory implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * These must match the table name and the getter-derived property names below; renaming a
	 * property without changing its constant leaves the constant naming nothing.
	 */
	public static final String ENTITY_NAME = "DATA_IMPORT_CATEGORY";
	public static final String ID_DATA_IMPORT_CATEGORY = "idDataImportCategory";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idDataImportCategory;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idDataImportCategory;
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
	 * Ids come from DATA_IMPORT_CATEGORY_SEQ, one value per insert.
	 */
	@Id
	@SequenceGenerator(name = "DATA_IMPORT_CATEGORY_IDDATAIMPORTCATEGORY_GENERATOR", sequenceName = "DATA_IMPORT_CATEGORY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATA_IMPORT_CATEGORY_IDDATAIMPORTCATEGORY_GENERATOR")
	@Column(name = "ID_DATA_IMPORT_CATEGORY")
	public Long getIdDataImportCategory() {
		return idDataImportCategory;
	}

	public void setIdDataImportCategory(Long idDataImportCategory) {
		this.idDataImportCategory = idDataImportCategory;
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
