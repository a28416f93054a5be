/*
 * Carries a manual journal: its date, status, line amount types, narration and lines; only the
 * date can be read back, and the rest is set through setters.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class XeroManualJournal implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDate date;
	private String status;
	private String lineAmountTypes;
	private String narration;
	private List<XeroJournalLine> journalLines;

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

	public void setNarration(String narration) {
		this.narration = narration;
	}

	/**
	 * The lines list is created on the first call, so a journal with no lines holds null; lines
	 * keep the order they were added in.
	 */
	public void addJounralLine(XeroJournalLine line) {
		if (journalLines == null) {
			journalLines = new ArrayList<>();
		}
		journalLines.add(line);
	}
}
