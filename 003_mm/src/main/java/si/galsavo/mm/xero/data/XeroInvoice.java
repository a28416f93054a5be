package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class XeroInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String payments;
	private BigDecimal amountCredited;
	private BigDecimal amountDue;
	private BigDecimal amountPaid;
	private String invoiceNumber;
	private String reference;
	private BigDecimal subTotal;
	private String lineItems;
	private String invoiceId;
	private String creditNoteId;
	private String creditNoteNumber;
	private String contact;

	public void setPayments(String payments) {
		this.payments = payments;
	}

	public void setAmountCredited(BigDecimal amountCredited) {
		this.amountCredited = amountCredited;
	}

	public void setAmountDue(BigDecimal amountDue) {
		this.amountDue = amountDue;
	}

	public void setAmountPaid(BigDecimal amountPaid) {
		this.amountPaid = amountPaid;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	public String getLineItems() {
		return lineItems;
	}

	public void setLineItems(String lineItems) {
		this.lineItems = lineItems;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getCreditNoteId() {
		return creditNoteId;
	}

	public void setCreditNoteId(String creditNoteId) {
		this.creditNoteId = creditNoteId;
	}

	public void setCreditNoteNumber(String creditNoteNumber) {
		this.creditNoteNumber = creditNoteNumber;
	}

	public String getContact() {
		return contact;
	}
}
