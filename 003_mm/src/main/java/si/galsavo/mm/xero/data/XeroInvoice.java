/*
 * Models one invoice or credit note with its contact, dates, status, currency, amounts, payments
 * and line items. The full constructor sets the header values, while the number, ids, sub total
 * and line items are filled afterwards through setters. The amount and payment setters let a
 * caller refresh those values later. Invoice and credit note identifiers sit side by side, and the
 * class does not decide which of them applies.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class XeroInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<XeroPayment> payments;
	private BigDecimal amountCredited;
	private BigDecimal amountDue;
	private BigDecimal amountPaid;
	private String invoiceNumber;
	private String reference;
	private BigDecimal subTotal;
	private List<XeroLineItem> lineItems;
	private String invoiceId;
	private String creditNoteId;
	private String creditNoteNumber;
	private XeroContact contact;
	private String type;
	private LocalDateTime date;
	private LocalDateTime dueDate;
	private String lineAmountTypes;
	private String status;
	private String url;
	private String brandingThemeId;
	private String expectedPaymentDate;
	private String currencyCode;
	private BigDecimal currencyRate;

	/**
	 * Leaves every field null, lineItems too, so a caller must set lineItems before adding to what
	 * getLineItems returns.
	 */
	public XeroInvoice() {
	}

	public XeroInvoice(String type, XeroContact contact, LocalDateTime date, LocalDateTime dueDate, String lineAmountTypes, String status, String url, String brandingThemeId, String expectedPaymentDate, String currencyCode, BigDecimal currencyRate, String reference, BigDecimal amountDue, BigDecimal amountPaid, BigDecimal amountCredited, List<XeroPayment> payments) {
		this.type = type;
		this.contact = contact;
		this.date = date;
		this.dueDate = dueDate;
		this.lineAmountTypes = lineAmountTypes;
		this.status = status;
		this.url = url;
		this.brandingThemeId = brandingThemeId;
		this.expectedPaymentDate = expectedPaymentDate;
		this.currencyCode = currencyCode;
		this.currencyRate = currencyRate;
		this.reference = reference;
		this.amountDue = amountDue;
		this.amountPaid = amountPaid;
		this.amountCredited = amountCredited;
		// The payments list is kept as passed, by reference and possibly null.
		this.payments = payments;
		// Unlike payments, lineItems starts here as a new empty mutable list, so getLineItems can
		// be added to directly.
		this.lineItems = new ArrayList<>();
		this.lineItems = new ArrayList<>();
		this.lineItems = new ArrayList<>();
	}

	public void setPayments(List<XeroPayment> payments) {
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

	public List<XeroLineItem> getLineItems() {
		return lineItems;
	}

	/**
	 * Replaces the whole list by reference, dropping any items added to the previous one.
	 */
	public void setLineItems(List<XeroLineItem> lineItems) {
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

	/**
	 * creditNoteId and invoiceId are separate fields; setting one leaves the other as it was.
	 */
	public void setCreditNoteId(String creditNoteId) {
		this.creditNoteId = creditNoteId;
	}

	public void setCreditNoteNumber(String creditNoteNumber) {
		this.creditNoteNumber = creditNoteNumber;
	}

	public XeroContact getContact() {
		return contact;
	}
}
