/*
 * Maps the CHARTER_STATUS table, where each status holds an id, a description and an internal
 * description. Through ValueNameRetrievable it hands out the id as the value and the description
 * as the name. The string constants give the entity name and spell its property names so they
 * match the getters; for example, ID_CHARTER_STATUS is idCharterStatus.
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
@Table(name = "CHARTER_STATUS")
public class CharterStatus implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "CHARTER_STATUS";
	public static final String ID_CHARTER_STATUS = "idCharterStatus";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idCharterStatus;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idCharterStatus;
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
	@SequenceGenerator(name = "CHARTER_STATUS_IDCHARTERSTATUS_GENERATOR", sequenceName = "CHARTER_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CHARTER_STATUS_IDCHARTERSTATUS_GENERATOR")
	@Column(name = "ID_CHARTER_STATUS")
	public Long getIdCharterStatus() {
		return idCharterStatus;
	}

	public void setIdCharterStatus(Long idCharterStatus) {
		this.idCharterStatus = idCharterStatus;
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
