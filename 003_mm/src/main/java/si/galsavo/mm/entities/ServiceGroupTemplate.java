/*
 * Maps SERVICE_GROUP_TEMPLATE rows, each holding a name, a numeric group type, an active flag, a
 * location id and a purpose of use. It works with lists through ValueNameRetrievable, using the id
 * as the value and the name as the internal description. The nested Type enum lists the numeric
 * codes that groupType holds.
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

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A group of service templates offered together (water, power, parking, ...).
 */
@Entity
@Table(name = "SERVICE_GROUP_TEMPLATE")
public class ServiceGroupTemplate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVICE_GROUP_TEMPLATE_ID_GENERATOR", sequenceName = "SERVICE_GROUP_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_GROUP_TEMPLATE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	private String name;
	/**
	 * Holds a Type code as a raw Long; nothing here checks that the value is one of 0 to 4.
	 */
	@Column(name = "GROUP_TYPE")
	private Long groupType;
	/**
	 * A string flag with no checked values.
	 */
	@Column(name = "ACTIVE")
	private String active;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "PURPOSE_OF_USE")
	private String purposeOfUse;

	/**
	 * Each constant carries a fixed Long code; there is no lookup from code to constant, so
	 * callers compare groupType with getCode(). For example, a row with groupType 3 matches
	 * PARKING.
	 */
	public enum Type {
		OTHER(0L), WATER(1L), POWER(2L), PARKING(3L), DOCK_BOX_RENTAL(4L);

		private final Long code;

		Type(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
	}

	/**
	 * Returns the id for the interface; it stays null until the row is persisted.
	 */
	public Object getValue() {
		return id;
	}

	public String getInternalDesc() {
		return name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getGroupType() {
		return groupType;
	}

	public void setGroupType(Long groupType) {
		this.groupType = groupType;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}
}
