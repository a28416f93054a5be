/*
 * Holds one configurable form field: the property and column it shows, its table, an enabled flag
 * kept as a string, and a position. JPA reads and writes all of these through the annotated
 * getters. Two derived checks, never stored, assign the field to the owner form or the boat form
 * by its table name.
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

import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = "FORM_FIELD_PROPERTY")
public class FormFieldProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFormFieldProperty;
	private String propertyName;
	private String columnName;
	private String enabled;
	private String tableName;
	private Integer position;

	// A field belongs to the owner or the boat form by the table its column lives in.
	@Transient
	public boolean isMappedForOwner() {
		// Compares tableName with KUPCI, the table the Kupci entity maps to, using
		// StringUtils.areTrimmedUpperStrEql. Without @Transient, JPA would treat this boolean
		// getter as a column.
		return StringUtils.areTrimmedUpperStrEql(tableName, "KUPCI");
	}

	/**
	 * Runs the same check against PLOVILA for the boat form. Both checks are recomputed on every
	 * call from the current tableName.
	 */
	@Transient
	public boolean isMappedForBoat() {
		return StringUtils.areTrimmedUpperStrEql(tableName, "PLOVILA");
	}

	/**
	 * Ids come from FORM_FIELD_PROPERTY_SEQ, one value per insert, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "FORM_FIELD_PROPERTY_IDFORMFIELDPROPERTY_GENERATOR", sequenceName = "FORM_FIELD_PROPERTY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FORM_FIELD_PROPERTY_IDFORMFIELDPROPERTY_GENERATOR")
	@Column(name = "ID_FORM_FIELD_PROPERTY")
	public Long getIdFormFieldProperty() {
		return idFormFieldProperty;
	}

	public void setIdFormFieldProperty(Long idFormFieldProperty) {
		this.idFormFieldProperty = idFormFieldProperty;
	}

	@Column(name = "PROPERTY_NAME")
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	@Column(name = "COLUMN_NAME")
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Column(name = "ENABLED")
	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	@Column(name = "TABLE_NAME")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * A boxed Integer, so a row may carry no position, and code that sorts by it has to handle
	 * null.
	 */
	@Column(name = "POSITION")
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
