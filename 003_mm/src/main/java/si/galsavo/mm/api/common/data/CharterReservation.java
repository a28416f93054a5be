package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.util.Date;

public class CharterReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String locationId;
	private String customerId;
	private Date dateFrom;
	private Date dateTo;
	private String offerTemplateId;

	public String getLocationId() {
		return locationId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public String getOfferTemplateId() {
		return offerTemplateId;
	}
}
