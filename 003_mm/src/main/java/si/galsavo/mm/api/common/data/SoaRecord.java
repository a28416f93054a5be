/*
 * Holds one record tied to customer, location, boat and file ids, with its type, number, date and
 * due date, the amount and amount paid, closed and overdue flags and a status text; values come in
 * through setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class SoaRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long recordId;
	private Long boatId;
	private Long customerId;
	private Long locationId;
	private String type;
	private String number;
	private LocalDate date;
	private LocalDate dueDate;
	private BigDecimal amount;
	/**
	 * amount and amountPaid are stored as given; no remaining balance is computed here.
	 */
	private BigDecimal amountPaid;
	/**
	 * closed and overdue are primitive booleans set independently; nothing here derives overdue
	 * from dueDate or closed from the amounts.
	 */
	private boolean closed;
	private boolean overdue;
	private String status;
	private Long fileId;

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public void setDueDate(LocalDate dueDate) {
		this.dueDate = dueDate;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setAmountPaid(BigDecimal amountPaid) {
		this.amountPaid = amountPaid;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setOverdue(boolean overdue) {
		this.overdue = overdue;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
}
