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
@Table(name = "FORM_FIELD_PROPERTY")
public class FormFieldProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFormFieldProperty;
	private String propertyName;
	private Boolean mappedForOwner;
	private Boolean mappedForBoat;
	private String columnName;
	private String enabled;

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

	@Column(name = "MAPPED_FOR_OWNER")
	public Boolean getMappedForOwner() {
		return mappedForOwner;
	}

	public void setMappedForOwner(Boolean mappedForOwner) {
		this.mappedForOwner = mappedForOwner;
	}

	@Column(name = "MAPPED_FOR_BOAT")
	public Boolean getMappedForBoat() {
		return mappedForBoat;
	}

	public void setMappedForBoat(Boolean mappedForBoat) {
		this.mappedForBoat = mappedForBoat;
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
}
