/*
 * Holds a contract between a customer and a boat: its number, validity dates, creation and
 * cancellation dates, status as both text and code, and the boat's name beside boatId. All fields
 * are set through setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.time.LocalDate;

public class Contract implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long contractId;
	private Long customerId;
	private Long boatId;
	private String number;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private LocalDate dateCreated;
	/**
	 * cancellationDate is a separate LocalDate; a null value only means it was not set, and
	 * nothing here ties it to status or statusCode.
	 */
	private LocalDate cancellationDate;
	private String status;
	private String statusCode;
	private String boatName;

	public void setContractId(Long contractId) {
		this.contractId = contractId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public void setDateCreated(LocalDate dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setCancellationDate(LocalDate cancellationDate) {
		this.cancellationDate = cancellationDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}
}
