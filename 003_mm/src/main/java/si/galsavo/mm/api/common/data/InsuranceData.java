package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.util.Date;

public class InsuranceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String boatId;
	private String company;
	private String policyNumber;
	private Date expiryDate;
	private String fileName;
	private String base64;
	private String locationId;

	public String getBoatId() {
		return boatId;
	}

	public String getCompany() {
		return company;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBase64() {
		return base64;
	}

	public String getLocationId() {
		return locationId;
	}
}
