/*
 * Links a customer to a berth for a span of dates, with the ownership type given both as typeId
 * and as type text, and the customer's given name and surname held alongside customerId; every
 * field is set through a setter only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;

public class BerthOwnerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long berthOwnerId;
	private Long berthId;
	private Long customerId;
	private Long typeId;
	private String type;
	/**
	 * dateFrom and dateTo are LocalDate values with no time or zone; nothing here checks that
	 * dateFrom comes before dateTo or that either is set.
	 */
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private String customerName;
	private String customerSurname;

	public void setBerthOwnerId(Long berthOwnerId) {
		this.berthOwnerId = berthOwnerId;
	}

	public void setBerthId(Long berthId) {
		this.berthId = berthId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerSurname(String customerSurname) {
		this.customerSurname = customerSurname;
	}
}
