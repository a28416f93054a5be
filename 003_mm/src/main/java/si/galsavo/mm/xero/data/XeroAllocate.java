/*
 * Pairs an amount with the XeroInvoice it applies to. Both are plain mutable fields that start
 * null, and the amount is not checked against the invoice's amounts.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class XeroAllocate implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal amount;
	private XeroInvoice invoice;

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public XeroInvoice getInvoice() {
		return invoice;
	}

	public void setInvoice(XeroInvoice invoice) {
		this.invoice = invoice;
	}
}
