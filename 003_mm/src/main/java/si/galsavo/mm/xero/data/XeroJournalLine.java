/*
 * Carries one line of a manual journal: amount, tax type, account code, description and tracking
 * entries; only the amount can be read back.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class XeroJournalLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal lineAmount;
	private String taxType;
	private String accountCode;
	private String description;
	private List<XeroLineTracking> tracking;

	public BigDecimal getLineAmount() {
		return lineAmount;
	}

	public void setLineAmount(BigDecimal lineAmount) {
		this.lineAmount = lineAmount;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The tracking list is created on the first add, so a line with no tracking keeps a null list;
	 * entries stay in the order they were added.
	 */
	public void addTracking(XeroLineTracking lineTracking) {
		if (tracking == null) {
			tracking = new ArrayList<>();
		}
		tracking.add(lineTracking);
	}
}
