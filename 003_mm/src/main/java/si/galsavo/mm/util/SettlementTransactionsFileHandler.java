/*
 * Turns a zipped Merchant Warrior settlement report into SettlementTransaction objects through the
 * inherited CSV handling. The byte-array decompressAndParse wraps the zip bytes in a stream and
 * passes them to the inherited stream version, and newTransaction supplies the empty row objects.
 */
package si.galsavo.mm.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Reads the settlement reports of Merchant Warrior, which list every kind of payment; only the
 * BPAY and EFT rows are imported from them.
 */
public class SettlementTransactionsFileHandler extends CsvTransactionsFileHandler<SettlementTransactionsFileHandler.SettlementTransaction> {

	public static class SettlementTransaction {
		public String transactionId;
		public String processedDate;
		public String processedTime;
		public LocalDate settledDate;
		public String paymentSource;
		public String product;
		public String customerName;
		public BigDecimal amount;
		public String currency;
		public String status;
		public BigDecimal fee;
		public String custom1;

		/**
		 * The check trims and ignores case, so " Approved " counts, and a null status gives false.
		 */
		public boolean isApproved() {
			return "approved".equalsIgnoreCase(trim(status));
		}

		public boolean isBpay() {
			return "BPAY".equalsIgnoreCase(trim(paymentSource));
		}

		public boolean isEft() {
			return "EFT".equalsIgnoreCase(trim(paymentSource));
		}

		/**
		 * A null value stays null, so the checks above answer false instead of throwing when a
		 * field is null.
		 */
		private static String trim(String value) {
			return value == null ? null : value.trim();
		}
	}

	@Override
	protected SettlementTransaction newTransaction() {
		return new SettlementTransaction();
	}

	public List<SettlementTransaction> decompressAndParse(byte[] zip) throws IOException, ReflectiveOperationException {
		return decompressAndParse(new ByteArrayInputStream(zip));
	}

}
