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
	private LocalDate date;
	private LocalDateTime dateTimeFrom;
	private LocalDateTime dateTimeTo;
	private String craneCode;
	private String serviceCode;
	private String comment;
	private List<Object> additionalServices;

	public Long getCustomerId() {
		return customerId;
	}

	public Long getBoatId() {
		return boatId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public String getTypeId() {
		return typeId;
	}

	public LocalDate getDate() {
		return date;
	}

	public LocalDateTime getDateTimeFrom() {
		return dateTimeFrom;
	}

	public LocalDateTime getDateTimeTo() {
		return dateTimeTo;
	}

	public String getCraneCode() {
		return craneCode;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getComment() {
		return comment;
	}

	public List<Object> getAdditionalServices() {
		return additionalServices;
	}

	public void setAdditionalServices(List<Object> additionalServices) {
		this.additionalServices = additionalServices;
	}
}
