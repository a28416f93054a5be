package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Boat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String boatName;
	private String boatId;
	private String customerId;
	private String type;
	private String model;
	private String manufacturer;
	private String hin;
	private String vesselReg;
	private String constructionMaterial;
	private String yearManufactured;
	private String fuelType;
	private String flag;
	private String registrationNr;
	private Date registrationExpiryDate;
	private String trailerRegNumber;
	private String length;
	private String width;
	private String insurancePolicyName;
	private String insurancePolicyNr;
	private Date insuranceExpiryDate;
	private String insuranceCompany;
	private BigDecimal insuranceAmount;
	private String berthLocation;
	private String berthNumber;

	public String getBoatName() {
		return boatName;
	}

	public String getBoatId() {
		return boatId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getType() {
		return type;
	}

	public String getModel() {
		return model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getHin() {
		return hin;
	}

	public String getVesselReg() {
		return vesselReg;
	}

	public String getConstructionMaterial() {
		return constructionMaterial;
	}

	public String getYearManufactured() {
		return yearManufactured;
	}

	public String getFuelType() {
		return fuelType;
	}

	public String getFlag() {
		return flag;
	}

	public String getRegistrationNr() {
		return registrationNr;
	}

	public Date getRegistrationExpiryDate() {
		return registrationExpiryDate;
	}

	public String getTrailerRegNumber() {
		return trailerRegNumber;
	}

	public String getLength() {
		return length;
	}

	public String getWidth() {
		return width;
	}

	public String getInsurancePolicyName() {
		return insurancePolicyName;
	}

	public String getInsurancePolicyNr() {
		return insurancePolicyNr;
	}

	public Date getInsuranceExpiryDate() {
		return insuranceExpiryDate;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public BigDecimal getInsuranceAmount() {
		return insuranceAmount;
	}

	public void setBerthLocation(String berthLocation) {
		this.berthLocation = berthLocation;
	}

	public void setBerthNumber(String berthNumber) {
		this.berthNumber = berthNumber;
	}
}
