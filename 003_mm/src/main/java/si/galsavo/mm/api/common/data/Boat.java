/*
 * Holds a customer's boat: identity and registration, hull and build details, size, insurance and
 * berth placement. Unlike most classes in this package it pairs a getter with a setter for nearly
 * every field; berthLocation and berthNumber are the exceptions, with setters only. No method
 * validates or derives anything, so each value comes back exactly as it was set, and a field never
 * set reads as null.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;

public class Boat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String boatName;
	private Long boatId;
	private Long customerId;
	private String type;
	private String model;
	private String manufacturer;
	/**
	 * hin, vesselReg and registrationNr are three separate text identifiers; none is checked for
	 * format or uniqueness.
	 */
	private String hin;
	private String vesselReg;
	private String constructionMaterial;
	/**
	 * yearManufactured is a String, so a year such as 1998 is stored as text and any numeric
	 * comparison needs parsing first.
	 */
	private String yearManufactured;
	private String fuelType;
	private String flag;
	private String registrationNr;
	/**
	 * registrationExpiryDate uses java.util.Date, a point in time, while insuranceExpiryDate uses
	 * LocalDate, a calendar day; converting between them needs a time zone.
	 */
	private Date registrationExpiryDate;
	private String trailerRegNumber;
	/**
	 * length and width are BigDecimal with no unit fixed here; equals on them is scale-sensitive,
	 * so 4.5 and 4.50 differ.
	 */
	private BigDecimal length;
	private BigDecimal width;
	private String insurancePolicyName;
	private String insurancePolicyNr;
	private LocalDate insuranceExpiryDate;
	private String insuranceCompany;
	/**
	 * insuranceAmount is a BigDecimal with no currency attached.
	 */
	private BigDecimal insuranceAmount;
	private String berthLocation;
	private String berthNumber;

	public String getBoatName() {
		return boatName;
	}

	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}

	public Long getBoatId() {
		return boatId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getHin() {
		return hin;
	}

	public void setHin(String hin) {
		this.hin = hin;
	}

	public String getVesselReg() {
		return vesselReg;
	}

	public void setVesselReg(String vesselReg) {
		this.vesselReg = vesselReg;
	}

	public String getConstructionMaterial() {
		return constructionMaterial;
	}

	public void setConstructionMaterial(String constructionMaterial) {
		this.constructionMaterial = constructionMaterial;
	}

	public String getYearManufactured() {
		return yearManufactured;
	}

	public void setYearManufactured(String yearManufactured) {
		this.yearManufactured = yearManufactured;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRegistrationNr() {
		return registrationNr;
	}

	public void setRegistrationNr(String registrationNr) {
		this.registrationNr = registrationNr;
	}

	/**
	 * Returns the same Date object that is stored, so a caller that mutates it changes this boat's
	 * value.
	 */
	public Date getRegistrationExpiryDate() {
		return registrationExpiryDate;
	}

	public void setRegistrationExpiryDate(Date registrationExpiryDate) {
		this.registrationExpiryDate = registrationExpiryDate;
	}

	public String getTrailerRegNumber() {
		return trailerRegNumber;
	}

	public void setTrailerRegNumber(String trailerRegNumber) {
		this.trailerRegNumber = trailerRegNumber;
	}

	public BigDecimal getLength() {
		return length;
	}

	public void setLength(BigDecimal length) {
		this.length = length;
	}

	public BigDecimal getWidth() {
		return width;
	}

	public void setWidth(BigDecimal width) {
		this.width = width;
	}

	public String getInsurancePolicyName() {
		return insurancePolicyName;
	}

	public void setInsurancePolicyName(String insurancePolicyName) {
		this.insurancePolicyName = insurancePolicyName;
	}

	public String getInsurancePolicyNr() {
		return insurancePolicyNr;
	}

	public void setInsurancePolicyNr(String insurancePolicyNr) {
		this.insurancePolicyNr = insurancePolicyNr;
	}

	public LocalDate getInsuranceExpiryDate() {
		return insuranceExpiryDate;
	}

	public void setInsuranceExpiryDate(LocalDate insuranceExpiryDate) {
		this.insuranceExpiryDate = insuranceExpiryDate;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	public BigDecimal getInsuranceAmount() {
		return insuranceAmount;
	}

	public void setInsuranceAmount(BigDecimal insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}

	/**
	 * berthLocation and berthNumber can be set but have no getter, so Java callers cannot read
	 * them back directly.
	 */
	public void setBerthLocation(String berthLocation) {
		this.berthLocation = berthLocation;
	}

	public void setBerthNumber(String berthNumber) {
		this.berthNumber = berthNumber;
	}
}
