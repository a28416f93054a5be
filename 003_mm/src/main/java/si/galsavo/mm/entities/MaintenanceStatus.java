/*
 * Maps the MAINTENANCE_STATUS lookup table, where each row has an id from a sequence, a
 * description and an internal description. It serves ValueNameRetrievable by returning the id as
 * the value and the description as the name. The mapping annotations sit on the getters, so the
 * persistence provider reads and writes state through getter and setter pairs rather than through
 * the fields.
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
@Table(name = "MAINTENANCE_STATUS")
public class MaintenanceStatus implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant after ENTITY_NAME spells a Java property name exactly, so renaming a getter
	 * and setter pair also means changing the matching constant.
	 */
	public static final String ENTITY_NAME = "MAINTENANCE_STATUS";
	public static final String ID_MAINTENANCE_STATUS = "idMaintenanceStatus";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idMaintenanceStatus;
	private String description;
	private String internalDescription;

	/**
	 * Marked transient because, with mapping read from getters, any extra getter would otherwise
	 * be taken as a persistent property. getName and getInternalDesc follow the same rule.
	 */
	@Transient
	public Object getValue() {
		return idMaintenanceStatus;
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
	 * With allocationSize 1 the provider fetches one value from MAINTENANCE_STATUS_SEQ for each
	 * insert instead of reserving a block of ids.
	 */
	@Id
	@SequenceGenerator(name = "MAINTENANCE_STATUS_IDMAINTENANCESTATUS_GENERATOR", sequenceName = "MAINTENANCE_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MAINTENANCE_STATUS_IDMAINTENANCESTATUS_GENERATOR")
	@Column(name = "ID_MAINTENANCE_STATUS")
	public Long getIdMaintenanceStatus() {
		return idMaintenanceStatus;
	}

	public void setIdMaintenanceStatus(Long idMaintenanceStatus) {
		this.idMaintenanceStatus = idMaintenanceStatus;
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
