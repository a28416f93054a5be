/*
 * Maps the insurance view to a read-only JPA entity and turns each row into the REST API's
 * InsuranceData.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.mm.api.common.data.InsuranceData;

/**
 * Read-only view V_INSURANCE over INSURANCE, the insurance policies of the vessels (PLOVILA).
 */
@Entity
@Table(name = "V_INSURANCE")
public class VInsurance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_INSURANCE", updatable = false)
	private Long idInsurance;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	/**
	 * A location id kept next to the vessel id; toApiData passes it on as locationId.
	 */
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "COMPANY", updatable = false)
	private String company;
	@Column(name = "POLICY_NUMBER", updatable = false)
	private String policyNumber;
	@Column(name = "EXPIRY_DATE", updatable = false)
	private LocalDate expiryDate;

	/**
	 * Builds a new InsuranceData on each call. The vessel id becomes boatId and NNLOCATION_ID
	 * becomes locationId; company, policy number and expiry date are copied as they are. The
	 * insurance's own id is not copied.
	 */
	public InsuranceData toApiData() {
		InsuranceData data = new InsuranceData();
		data.setBoatId(idPlovila);
		data.setLocationId(nnlocationId);
		data.setCompany(company);
		data.setPolicyNumber(policyNumber);
		data.setExpiryDate(expiryDate);
		return data;
	}

	public Long getIdInsurance() {
		return idInsurance;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getCompany() {
		return company;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public LocalDate getExpiryDate() {
		return expiryDate;
	}
}
