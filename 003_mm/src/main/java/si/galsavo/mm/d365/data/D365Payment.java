package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class D365Payment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date transactionDate;
	private String bankTransactionType;
	private String markedInvoice;
	private String accountDisplayValue;
	private String voucher;
	private String journalBatchNumber;
	private String lineNumber;
	private String transactionText;
	private BigDecimal creditAmount;

	public Date getTransactionDate() {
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

	public String getLineNumber() {
		return lineNumber;
	}

	public String getTransactionText() {
		return transactionText;
	}

	public BigDecimal getCreditAmount() {
		return creditAmount;
	}
}
