/*
 * Supplies the BPAY row type to the shared CSV reader, which fills its public fields by header
 * name. settledDate, amount and fee are converted to LocalDate and BigDecimal; every other column
 * stays text.
 */
package si.galsavo.mm.util;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Reads the BPAY notification files of Merchant Warrior.
 */
public class BpayTransactionsFileHandler extends CsvTransactionsFileHandler<BpayTransactionsFileHandler.BpayTransaction> {

	public static class BpayTransaction {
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
		public String billerCode;
		public String crn;
		public String customerBank;
	}

	/**
	 * Called for every data row, and also once per header column to discover the row's fields.
	 */
	@Override
	protected BpayTransaction newTransaction() {
		return new BpayTransaction();
	}

}
