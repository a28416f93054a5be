package si.galsavo.mmrest.mades.data;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A customer payment as NAV reports it: its ledger entry, the customer's NAV code, the document,
 * the payment method (matched to a card by its external description) and the amount.
 */
public class NavPaymentTransaction {

	private Long entryNo;
	private String accountNo;
	private LocalDate postingDate;
	private String documentNo;
	private String paymentMethod;
	private BigDecimal paymentAmount;

	public Long getEntryNo() {
		return entryNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public LocalDate getPostingDate() {
		return postingDate;
	}

	public String getDocumentNo() {
		return documentNo;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}
}
