/*
 * Serializable payment line, built empty or through a twelve-argument constructor.
 * D365PaymentsResponse holds a list of these lines, and nine of their fourteen values can be read
 * through getters.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class D365Payment implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDateTime transactionDate;
	/**
	 * bankTransactionType and transactionText have getters but no constructor argument or setter,
	 * so they read as null on an object built with either constructor.
	 */
	private String bankTransactionType;
	private String markedInvoice;
	private String accountDisplayValue;
	private String voucher;
	private String journalBatchNumber;
	private Integer lineNumber;
	private String transactionText;
	private BigDecimal creditAmount;
	private String dataAreaId;
	private String accountType;
	private String paymentMethodName;
	private String currencyCode;
	private String paymentReference;

	/**
	 * Leaves every field null, lineNumber and creditAmount included.
	 */
	public D365Payment() {
	}

	/**
	 * The argument order differs from the field order: dataAreaId comes first and markedInvoice
	 * last. accountType, dataAreaId, paymentMethodName, currencyCode and paymentReference are
	 * stored here but have no getter.
	 */
	public D365Payment(String dataAreaId, String voucher, String journalBatchNumber, Integer lineNumber, LocalDateTime transactionDate, String accountType, String accountDisplayValue, String paymentMethodName, BigDecimal creditAmount, String currencyCode, String paymentReference, String markedInvoice) {
		this.dataAreaId = dataAreaId;
		this.voucher = voucher;
		this.journalBatchNumber = journalBatchNumber;
		this.lineNumber = lineNumber;
		this.transactionDate = transactionDate;
		this.accountType = accountType;
		this.accountDisplayValue = accountDisplayValue;
		this.paymentMethodName = paymentMethodName;
		this.creditAmount = creditAmount;
		this.currencyCode = currencyCode;
		this.paymentReference = paymentReference;
		this.markedInvoice = markedInvoice;
	}

	public LocalDateTime getTransactionDate() {
		return transactionDate;
	}

	public String getBankTransactionType() {
		return bankTransactionType;
	}

	public String getMarkedInvoice() {
		return markedInvoice;
	}

	public String getAccountDisplayValue() {
		return accountDisplayValue;
	}

	public String getVoucher() {
		return voucher;
	}

	public String getJournalBatchNumber() {
		return journalBatchNumber;
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	public String getTransactionText() {
		return transactionText;
	}

	public BigDecimal getCreditAmount() {
		return creditAmount;
	}
}
