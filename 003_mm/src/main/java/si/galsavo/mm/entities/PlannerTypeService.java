/*
 * Maps PLANNER_TYPE_SERVICE, one row per pairing of a planner type code with a service code. Both
 * are stored as plain strings with no JPA association.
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

/**
 * A service code offered for a planner type (crane planning).
 */
@Entity
@Table(name = "PLANNER_TYPE_SERVICE")
public class PlannerTypeService implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PLANNER_TYPE_SERVICE_ID_GENERATOR", sequenceName = "PLANNER_TYPE_SERVICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PLANNER_TYPE_SERVICE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Nothing in this mapping makes the pair unique, so the same planner type and service code can
	 * appear in several rows, and one planner type can map to many services.
	 */
	@Column(name = "PLANNER_TYPE_CODE")
	private String plannerTypeCode;
	@Column(name = "SERVICE_CODE")
	private String serviceCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPlannerTypeCode() {
		return plannerTypeCode;
	}

	public void setPlannerTypeCode(String plannerTypeCode) {
		this.plannerTypeCode = plannerTypeCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
}
