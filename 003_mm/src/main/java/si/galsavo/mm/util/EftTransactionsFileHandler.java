/*
 * Supplies the EFT row type to the shared CSV reader. Column headers are matched to field names
 * after dropping non-alphanumerics and lowercasing, so a header "Incoming BSB" fills incomingBsb.
 */
package si.galsavo.mm.util;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Reads the EFT notification files of Merchant Warrior.
 */
public class EftTransactionsFileHandler extends CsvTransactionsFileHandler<EftTransactionsFileHandler.EftTransaction> {

	/**
	 * Renaming a field silently stops it being filled, since columns with no matching field are
	 * skipped.
	 */
	public static class EftTransaction {
		public String merchantId;
		public String processedDate;
		public String processedTime;
		public LocalDate settledDate;
		public String transactionId;
		public String paymentSource;
		public BigDecimal amount;
		public String currency;
		public String status;
		public BigDecimal fee;
		public String incomingBsb;
		public String incomingAccountNumber;
		public String customerAccountName;
		public String customerBsb;
		public String customerAccountNumber;
		public String customerAccountReference;
		public String customerBank;
		public String payId;
		public String customerDescription;
	}

	@Override
	protected EftTransaction newTransaction() {
		return new EftTransaction();
	}

}
