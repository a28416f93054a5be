// Stand-in for the Merchant Warrior client library's transaction (the library is not served).
package si.galsavo.merchantwarrior.data.request;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class MWTransactionData {

	private String transactionID;
	private BigDecimal transactionAmount;
	private String transactionCurrency;
	private String transactionProduct;
	private String linkReferenceID;
	private LocalDateTime expiry;
	private Boolean surcharge;
	private BigDecimal invoiceAmount;
	private BigDecimal commissionAmount;
	private BigDecimal commissionPercentage;
	private BigDecimal captureAmount;
	private BigDecimal refundAmount;
	private boolean query;

	public MWTransactionData() {
	}

	public MWTransactionData(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setSurcharge(boolean surcharge) {
		this.surcharge = surcharge;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(BigDecimal transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getTransactionCurrency() {
		return transactionCurrency;
	}

	public void setTransactionCurrency(String transactionCurrency) {
		this.transactionCurrency = transactionCurrency;
	}

	public String getTransactionProduct() {
		return transactionProduct;
	}

	public void setTransactionProduct(String transactionProduct) {
		this.transactionProduct = transactionProduct;
	}

	public void setLinkReferenceID(String linkReferenceID) {
		this.linkReferenceID = linkReferenceID;
	}

	public void setExpiry(LocalDateTime expiry) {
		this.expiry = expiry;
	}

	public Boolean getSurcharge() {
		return surcharge;
	}

	public BigDecimal getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(BigDecimal invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public BigDecimal getCommissionPercentage() {
		return commissionPercentage;
	}

	public void setCommissionPercentage(BigDecimal commissionPercentage) {
		this.commissionPercentage = commissionPercentage;
	}

	public void setCaptureAmount(BigDecimal captureAmount) {
		this.captureAmount = captureAmount;
	}

	public void setRefundAmount(BigDecimal refundAmount) {
		this.refundAmount = refundAmount;
	}

	public void setQuery(boolean query) {
		this.query = query;
	}
}
