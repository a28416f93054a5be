/*
 * Carries one assistance record for the API: customer and boat ids, the marina location as text
 * and a location id, a comment, its own id and time, a type given by id, code and description, and
 * the change time and user. Every field here is set through a setter; no other logic lives in the
 * class.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AssistanceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long customerId;
	private Long boatId;
	private String marinaLocation;
	private Long locationId;
	private String comment;
	private Long assistanceId;
	/**
	 * Both time fields are LocalDateTime, so they carry no zone or offset.
	 */
	private LocalDateTime dateTime;
	private Long typeId;
	private String typeCode;
	private String typeDescription;
	private LocalDateTime dateTimeChanged;
	private String userChanged;

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setMarinaLocation(String marinaLocation) {
		this.marinaLocation = marinaLocation;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setAssistanceId(Long assistanceId) {
		this.assistanceId = assistanceId;
	}

	public void setDateTime(LocalDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public void setDateTimeChanged(LocalDateTime dateTimeChanged) {
		this.dateTimeChanged = dateTimeChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}
}
