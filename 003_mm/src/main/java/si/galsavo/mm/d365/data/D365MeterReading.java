/*
 * Serializable meter reading record of twenty-three values. All of them are set once by the
 * constructor, in the order the fields are declared, and the class offers no getters.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class D365MeterReading implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataAreaId;
	private String meterId;
	private String customerAccount;
	private String contractId;
	private LocalDateTime readDate;
	private String tariff;
	/**
	 * estimated, manualUsage and rollOver are Strings rather than booleans, so the constructor
	 * accepts any text for them, null included.
	 */
	private String estimated;
	/**
	 * numberOfDays is taken as given, not computed from readDate and lastReadDate.
	 */
	private Integer numberOfDays;
	/**
	 * lastReading, previousReading, currentReading, calculatedNetUsage and netUsage are stored
	 * side by side, and none is derived from the others. They are only as consistent as the caller
	 * makes them.
	 */
	private BigDecimal lastReading;
	private BigDecimal calculatedNetUsage;
	private String manualUsage;
	private BigDecimal netUsage;
	private LocalDateTime connectionDate;
	private String siteReference;
	private String salesId;
	private BigDecimal previousReading;
	private String rollOver;
	private String status;
	private String meterLocation;
	private BigDecimal currentReading;
	private String readingType;
	private LocalDateTime lastReadDate;
	private String remarks;

	public D365MeterReading(String dataAreaId, String meterId, String customerAccount, String contractId, LocalDateTime readDate, String tariff, String estimated, Integer numberOfDays, BigDecimal lastReading, BigDecimal calculatedNetUsage, String manualUsage, BigDecimal netUsage, LocalDateTime connectionDate, String siteReference, String salesId, BigDecimal previousReading, String rollOver, String status, String meterLocation, BigDecimal currentReading, String readingType, LocalDateTime lastReadDate, String remarks) {
		this.dataAreaId = dataAreaId;
		this.meterId = meterId;
		this.customerAccount = customerAccount;
		this.contractId = contractId;
		this.readDate = readDate;
		this.tariff = tariff;
		this.estimated = estimated;
		this.numberOfDays = numberOfDays;
		this.lastReading = lastReading;
		this.calculatedNetUsage = calculatedNetUsage;
		this.manualUsage = manualUsage;
		this.netUsage = netUsage;
		this.connectionDate = connectionDate;
		this.siteReference = siteReference;
		this.salesId = salesId;
		this.previousReading = previousReading;
		this.rollOver = rollOver;
		this.status = status;
		this.meterLocation = meterLocation;
		this.currentReading = currentReading;
		this.readingType = readingType;
		this.lastReadDate = lastReadDate;
		this.remarks = remarks;
	}
}
