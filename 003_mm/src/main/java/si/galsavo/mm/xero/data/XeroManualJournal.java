package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.time.LocalDate;

public class XeroManualJournal implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDate date;
	private String status;
	private String lineAmountTypes;

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLineAmountTypes(String lineAmountTypes) {
		this.lineAmountTypes = lineAmountTypes;
	}
}
