/*
 * Records one insurance policy for a boat: company, policy number and expiry date. It is linked to
 * a boat and a location only by the Long ids in ID_PLOVILA and NNLOCATION_ID, not by mapped
 * relationships. JPA reads and writes it through the annotated getters and assigns ids from
 * INSURANCE_SEQ.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "INSURANCE")
public class Insurance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInsurance;
	private Long idPlovila;
	private Long nnlocationId;
	private String company;
	private String policyNumber;
	private LocalDate expiryDate;

	@Id
	@SequenceGenerator(name = "INSURANCE_IDINSURANCE_GENERATOR", sequenceName = "INSURANCE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INSURANCE_IDINSURANCE_GENERATOR")
	@Column(name = "ID_INSURANCE")
	public Long getIdInsurance() {
		return idInsurance;
	}

	public void setIdInsurance(Long idInsurance) {
		this.idInsurance = idInsurance;
	}

	/**
	 * A plain id column: JPA neither loads the matching boat nor checks that it exists, so the
	 * entity keeps only this number.
	 */
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "COMPANY")
	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@Column(name = "POLICY_NUMBER")
	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	/**
	 * LocalDate carries no time of day, so expiry is a whole day. A null means no date was stored.
	 */
	@Column(name = "EXPIRY_DATE")
	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate) {
		this.expiryDate = expiryDate;
	}
}
