/*
 * Carries one invoice line item with its amounts, tax, account, linked item and tracking entries;
 * every amount is kept as text, and only the tracking list can be read back.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XeroLineItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<XeroLineTracking> tracking;
	private String unitAmount;
	private String discountRate;
	private String lineItemId;
	private String description;
	private String quantity;
	private String taxType;
	private String taxAmount;
	private String lineAmount;
	private String accountCode;
	private XeroItem item;

	public XeroLineItem() {
	}

	/**
	 * The arguments come in a different order from the fields; the tracking list is kept as
	 * passed, not copied.
	 */
	public XeroLineItem(String lineItemId, String description, String quantity, String unitAmount, String taxType, String taxAmount, String lineAmount, String accountCode, String discountRate, XeroItem item, List<XeroLineTracking> tracking) {
		this.lineItemId = lineItemId;
		this.description = description;
		this.quantity = quantity;
		this.unitAmount = unitAmount;
		this.taxType = taxType;
		this.taxAmount = taxAmount;
		this.lineAmount = lineAmount;
		this.accountCode = accountCode;
		this.discountRate = discountRate;
		this.item = item;
		this.tracking = tracking;
	}

	public List<XeroLineTracking> getTracking() {
		return tracking;
	}

	public void setTracking(List<XeroLineTracking> tracking) {
		this.tracking = tracking;
	}

	public void setUnitAmount(String unitAmount) {
		this.unitAmount = unitAmount;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	/**
	 * Creates a list only when none is held; otherwise it appends to the list the constructor or
	 * setTracking supplied, so that list must accept additions and its owner sees the new entry.
	 */
	public void addTracking(XeroLineTracking lineTracking) {
		if (tracking == null) {
			tracking = new ArrayList<>();
		}
		tracking.add(lineTracking);
	}
}
