/*
 * Serializable payment journal header, built empty and filled through setters for dataAreaId,
 * journalName and description. journalBatchNumber has only a getter, so it reads null on a header
 * filled through these setters alone.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365PaymentsHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dataAreaId;
	private String journalName;
	private String journalBatchNumber;
	private String description;

	public void setDataAreaId(String dataAreaId) {
		this.dataAreaId = dataAreaId;
	}

	public void setJournalName(String journalName) {
		this.journalName = journalName;
	}

	public String getJournalBatchNumber() {
		return journalBatchNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
