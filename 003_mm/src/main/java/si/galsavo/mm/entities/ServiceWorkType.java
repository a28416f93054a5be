/*
 * Maps SERVICE_WORK_TYPE rows that pair a service code with a work type code, stored as two plain
 * strings alongside a sequence id. The named queries look up pairs by either code. The
 * two-argument constructor builds a new pair whose id stays null until it is persisted.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Links a service code to a work type it may be used with.
 */
@Entity
@Table(name = "SERVICE_WORK_TYPE")
@NamedQueries({
	// These two queries select the matching ids rather than a COUNT, so the count is the size of
	// the returned list. An empty list means no pair uses the code.
	@NamedQuery(name = "ServiceWorkType.countAllByServiceCode", query = "SELECT S.id FROM ServiceWorkType S WHERE S.serviceCode = :serviceCode"),
	@NamedQuery(name = "ServiceWorkType.countAllByWorkTypeCode", query = "SELECT S.id FROM ServiceWorkType S WHERE S.workTypeCode = :workTypeCode"),
	@NamedQuery(name = "ServiceWorkType.getAllByService", query = "SELECT S FROM ServiceWorkType S WHERE S.serviceCode = :serviceCode")
})
public class ServiceWorkType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVICE_WORK_TYPE_ID_GENERATOR", sequenceName = "SERVICE_WORK_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_WORK_TYPE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "SERVICE_CODE")
	private String serviceCode;
	@Column(name = "WORK_TYPE_CODE")
	private String workTypeCode;

	// No-argument constructor that JPA needs in order to instantiate loaded rows.
	public ServiceWorkType() {
	}

	// The id stays null so the sequence generator assigns it on persist. Nothing in this class
	// stops the same pair from being stored twice.
	public ServiceWorkType(String serviceCode, String workTypeCode) {
		this.serviceCode = serviceCode;
		this.workTypeCode = workTypeCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getWorkTypeCode() {
		return workTypeCode;
	}

	public void setWorkTypeCode(String workTypeCode) {
		this.workTypeCode = workTypeCode;
	}
}
