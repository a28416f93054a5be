/*
 * Carries a charter booking request: which location, customer and boat, the date-time span and an
 * offer template id. Every field has a getter and a setter and there is no logic, so the values
 * pass through unchanged.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CharterReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long locationId;
	private Long customerId;
	private Long boatId;
	/**
	 * dateFrom and dateTo are LocalDateTime without a zone; nothing here checks that dateFrom
	 * precedes dateTo.
	 */
	private LocalDateTime dateFrom;
	private LocalDateTime dateTo;
	private Long offerTemplateId;

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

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

	public LocalDateTime getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDateTime dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDateTime getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDateTime dateTo) {
		this.dateTo = dateTo;
	}

	public Long getOfferTemplateId() {
		return offerTemplateId;
	}

	public void setOfferTemplateId(Long offerTemplateId) {
		this.offerTemplateId = offerTemplateId;
	}
}
