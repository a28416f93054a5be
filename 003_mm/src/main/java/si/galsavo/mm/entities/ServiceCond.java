/*
 * Maps SERVICE_COND rows, each an id and a description, and exposes them through
 * ValueNameRetrievable so list widgets can use them. The id serves as the value, and the
 * description serves as both the display name and the internal description.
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
 * A condition under which a service is charged (a conditional service).
 */
@Entity
@Table(name = "SERVICE_COND")
public class ServiceCond implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVICE_COND_IDSERVICECOND_GENERATOR", sequenceName = "SERVICE_COND_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_COND_IDSERVICECOND_GENERATOR")
	@Column(name = "ID_SERVICE_COND")
	private Long idServiceCond;
	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Returns the id boxed as Object for the interface; it is null until the row is persisted.
	 */
	public Object getValue() {
		return idServiceCond;
	}

	/**
	 * Returns the description here and in getInternalDesc, so renaming a condition changes both at
	 * once.
	 */
	public String getName() {
		return description;
	}

	public String getInternalDesc() {
		return description;
	}

	public Long getIdServiceCond() {
		return idServiceCond;
	}

	public void setIdServiceCond(Long idServiceCond) {
		this.idServiceCond = idServiceCond;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
