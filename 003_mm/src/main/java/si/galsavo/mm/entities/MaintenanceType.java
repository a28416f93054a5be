/*
 * Maps the MAINTENANCE_TYPE lookup table, where each row has a sequence-generated id, a
 * description and an internal description. It satisfies ValueNameRetrievable by handing out the id
 * as the value and the description as the name. As in the other entities here, the annotations on
 * the getters make the provider map properties through the accessor pairs.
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
@Table(name = "MAINTENANCE_TYPE")
public class MaintenanceType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The constants after ENTITY_NAME match the property names character for character, so they
	 * must change along with any property rename.
	 */
	public static final String ENTITY_NAME = "MAINTENANCE_TYPE";
	public static final String ID_MAINTENANCE_TYPE = "idMaintenanceType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idMaintenanceType;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idMaintenanceType;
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
	 * Each insert draws exactly one value from MAINTENANCE_TYPE_SEQ, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "MAINTENANCE_TYPE_IDMAINTENANCETYPE_GENERATOR", sequenceName = "MAINTENANCE_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MAINTENANCE_TYPE_IDMAINTENANCETYPE_GENERATOR")
	@Column(name = "ID_MAINTENANCE_TYPE")
	public Long getIdMaintenanceType() {
		return idMaintenanceType;
	}

	public void setIdMaintenanceType(Long idMaintenanceType) {
		this.idMaintenanceType = idMaintenanceType;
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
