/*
 * Lookup entity for insurance types, with a description, an internal description and two string
 * flags, BOAT and ACTIVE. It implements ValueNameRetrievable, so selection lists can use the id as
 * the value and the description as the label. Constants give the table name and property names.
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
@Table(name = "INSURANCE_TYPE")
public class InsuranceType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The three property constants match the names JPA takes from the getters below. BOAT and
	 * ACTIVE have no constant.
	 */
	public static final String ENTITY_NAME = "INSURANCE_TYPE";
	public static final String ID_INSURANCE_TYPE = "idInsuranceType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idInsuranceType;
	private String boat;
	private String description;
	private String internalDescription;
	private String active;

	@Transient
	public Object getValue() {
		return idInsuranceType;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@SequenceGenerator(name = "INSURANCE_TYPE_IDINSURANCETYPE_GENERATOR", sequenceName = "INSURANCE_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INSURANCE_TYPE_IDINSURANCETYPE_GENERATOR")
	@Column(name = "ID_INSURANCE_TYPE")
	public Long getIdInsuranceType() {
		return idInsuranceType;
	}

	public void setIdInsuranceType(Long idInsuranceType) {
		this.idInsuranceType = idInsuranceType;
	}

	/**
	 * BOAT and ACTIVE are free strings that this entity never interprets, so their meaning rests
	 * entirely with the code that reads them.
	 */
	@Column(name = "BOAT")
	public String getBoat() {
		return boat;
	}

	public void setBoat(String boat) {
		this.boat = boat;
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

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
