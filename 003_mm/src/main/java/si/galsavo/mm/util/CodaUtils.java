package si.galsavo.mm.util;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import si.galsavo.mm.entities.PaymentTransaction;
import si.galsavo.mm.utils.data.CodaParamData;

/**
 * Reads the incoming payments of a CODA bank statement (the Belgian fixed-width format, 128
 * characters a record). Record 0 holds the statement date, 1 the account and statement number,
 * 2.1 to 2.3 one movement each; only credit movements become payment transactions.
 */
public class CodaUtils {

	private static final DateTimeFormatter CODA_DATE = DateTimeFormatter.ofPattern("ddMMyy");

	private CodaUtils() {
	}

	/**
	 * An unreadable file gives an empty list.
	 */
	public static List<PaymentTransaction> getPaymentTransactionsFromCodaFile(CodaParamData codaParam) {
		List<PaymentTransaction> transactions = new ArrayList<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(codaParam.getCodaFile().toPath(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			e.printStackTrace();
			return transactions;
		}
		String account = null;
		String statementNr = null;
		String currency = null;
		PaymentTransaction current = null;
		for (String line : lines) {
			String record = String.format("%-128s", line);
			switch (record.charAt(0)) {
				case '1':
					// structures 0 and 1 hold a Belgian account, 2 and 3 an IBAN, each followed by its currency
					boolean iban = record.charAt(1) == '2' || record.charAt(1) == '3';
					account = field(record, 5, iban ? 39 : 17);
					currency = field(record, iban ? 39 : 18, iban ? 42 : 21);
					statementNr = field(record, 2, 5);
					break;
				case '2':
					if (record.charAt(1) == '1') {
						current = null;
						// 0 is a credit, 1 a debit; only money received is a payment
						if (record.charAt(31) == '0') {
							current = new PaymentTransaction();
							current.setAmount(new BigDecimal(field(record, 32, 47)).movePointLeft(3));
							LocalDate valueDate = date(field(record, 47, 53));
							LocalDate entryDate = date(field(record, 115, 121));
							current.setTransactionDate(codaParam.isTransactionEntryDate() && entryDate != null ? entryDate : valueDate);
							current.setReference(communication(record));
							current.setTransactionMessage(field(record, 62, 115));
							current.setStatementAccount(account);
							current.setAccountTo(account);
							current.setStatementNr(statementNr);
							current.setCurrencyCode(currency);
							transactions.add(current);
						}
					} else if (record.charAt(1) == '2' && current != null) {
						current.setBic(field(record, 98, 109));
					} else if (record.charAt(1) == '3' && current != null) {
						current.setAccountFrom(field(record, 10, 47));
						current.setName(field(record, 47, 82));
					}
					break;
				default:
					break;
			}
		}
		return transactions;
	}

	/**
	 * A structured communication (type 1, code 101) is the 12-digit payment reference; a free one
	 * is kept as written.
	 */
	private static String communication(String record) {
		if (record.charAt(61) == '1' && record.startsWith("101", 62)) {
			return field(record, 65, 77);
		}
		return field(record, 62, 115);
	}

	private static LocalDate date(String value) {
		if (value.length() != 6 || !value.chars().allMatch(Character::isDigit) || "000000".equals(value)) {
			return null;
		}
		return LocalDate.parse(value, CODA_DATE);
	}

	private static String field(String record, int from, int to) {
		return record.substring(from, to).trim();
	}

}
