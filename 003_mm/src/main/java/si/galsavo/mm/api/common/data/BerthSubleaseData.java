/*
 * Records a sublease of a berth to a customer between two dates, with the customer's name held
 * beside customerId; it mirrors BerthOwnerData without the type fields and is likewise
 * setter-only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;

public class BerthSubleaseData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long berthSubleaseId;
	private Long berthId;
	private Long customerId;
	/**
	 * No order between dateFrom and dateTo is enforced, and either may stay null.
	 */
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private String customerName;
	private String customerSurname;

	public void setBerthSubleaseId(Long berthSubleaseId) {
		this.berthSubleaseId = berthSubleaseId;
	}

	public void setBerthId(Long berthId) {
		this.berthId = berthId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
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
