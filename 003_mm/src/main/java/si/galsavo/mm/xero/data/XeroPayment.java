package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class XeroPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDate date;
	private String paymentType;
	private String status;
	private String contact;
	private XeroInvoice invoice;
	private BigDecimal paymentAmount;
	private String allocations;
	private String paymentID;
	private String prepaymentID;
	private String overpaymentID;
	private BigDecimal total;
	private String reference;

	public LocalDate getDate() {
		return date;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getStatus() {
		return status;
	}

	public String getContact() {
		return contact;
	}

	public XeroInvoice getInvoice() {
		return invoice;
	}

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public String getAllocations() {
		return allocations;
	}

	public String getPaymentID() {
		return paymentID;
	}

	public String getPrepaymentID() {
		return prepaymentID;
	}

	public String getOverpaymentID() {
		return overpaymentID;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public String getReference() {
		return reference;
	}
}
