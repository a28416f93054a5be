/*
 * Describes a crane booking: customer, boat and location ids, a plan type, a day plus a start and
 * end time, the crane and service codes, a comment and a list of extra ServiceCode entries. Every
 * field has a getter and a setter, and none is checked or derived.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class CranePlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long customerId;
	private Long boatId;
	private Long locationId;
	private String typeId;
	/**
	 * date and the two LocalDateTime fields are independent; nothing keeps dateTimeFrom and
	 * dateTimeTo on that day or in order.
	 */
	private LocalDate date;
	private LocalDateTime dateTimeFrom;
	private LocalDateTime dateTimeTo;
	private String craneCode;
	private String serviceCode;
	private String comment;
	private List<ServiceCode> additionalServices;

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getBoatId() {
		return boatId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public LocalDateTime getDateTimeFrom() {
		return dateTimeFrom;
	}

	public void setDateTimeFrom(LocalDateTime dateTimeFrom) {
		this.dateTimeFrom = dateTimeFrom;
	}

	public LocalDateTime getDateTimeTo() {
		return dateTimeTo;
	}

	public void setDateTimeTo(LocalDateTime dateTimeTo) {
		this.dateTimeTo = dateTimeTo;
	}

	public String getCraneCode() {
		return craneCode;
	}

	public void setCraneCode(String craneCode) {
		this.craneCode = craneCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ServiceCode> getAdditionalServices() {
		return additionalServices;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to it, or to the list returned by
	 * getAdditionalServices, show in this plan; the list must itself be Serializable for the plan
	 * to serialize.
	 */
	public void setAdditionalServices(List<ServiceCode> additionalServices) {
		this.additionalServices = additionalServices;
	}
}
