/*
 * Serializable holder for one payment's invoice details: branch, identifier, invoice type,
 * terminal, issue time, issuer TIN, series and four amounts. Fields are written through setters,
 * and the class has no getters. Amounts are BigDecimal, so decimal values stay exact. Nothing here
 * ties totalAmount to totalNetAmount plus totalVatAmount, or paymentAmount to either, so callers
 * must keep them consistent.
 */
package si.galsavo.mm.greece.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class GreekPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long branchCode;
	private String identifier;
	private BigDecimal paymentAmount;
	private String invoiceTypeCode;
	private String terminalId;
	/**
	 * A local date-time with no zone or offset attached.
	 */
	private LocalDateTime issueDate;
	private BigDecimal totalAmount;
	private String issuerTin;
	private String series;
	private BigDecimal totalNetAmount;
	private BigDecimal totalVatAmount;

	public void setBranchCode(Long branchCode) {
		this.branchCode = branchCode;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public void setInvoiceTypeCode(String invoiceTypeCode) {
		this.invoiceTypeCode = invoiceTypeCode;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setIssueDate(LocalDateTime issueDate) {
		this.issueDate = issueDate;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setIssuerTin(String issuerTin) {
		this.issuerTin = issuerTin;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public void setTotalNetAmount(BigDecimal totalNetAmount) {
		this.totalNetAmount = totalNetAmount;
	}

	public void setTotalVatAmount(BigDecimal totalVatAmount) {
		this.totalVatAmount = totalVatAmount;
	}
}
