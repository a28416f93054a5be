/*
 * Carries a boat's insurance details, its location and a document as a file name plus Base64
 * content. Company, policy number, expiry date, boat and location have getters and setters;
 * fileName and base64 have getters only, so they stay null unless filled by deserialization or
 * reflection.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;

public class InsuranceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long boatId;
	private String company;
	private String policyNumber;
	/**
	 * expiryDate is a LocalDate, a calendar day without a time.
	 */
	private LocalDate expiryDate;
	private String fileName;
	private String base64;
	private Long locationId;

	public Long getBoatId() {
		return boatId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBase64() {
		return base64;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
