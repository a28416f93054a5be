/*
 * Records one review of a boat by a customer, stamped with a LocalDateTime and carrying a
 * free-text description and a state string; it has setters only, no getters.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDateTime;

public class BoatReview implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long reviewId;
	private Long boatId;
	private Long customerId;
	/**
	 * date is a LocalDateTime, so no time zone or offset is stored with it.
	 */
	private LocalDateTime date;
	private String description;
	private String state;

	public void setReviewId(Long reviewId) {
		this.reviewId = reviewId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setDate(LocalDateTime date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setState(String state) {
		this.state = state;
	}
}
