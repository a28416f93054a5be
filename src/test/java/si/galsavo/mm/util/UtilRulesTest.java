/*
 * Plain unit tests, with no container, of static helpers. They cover the JPQL sort and IN clause
 * builders, check digits and date patterns, the settlement CSV reader, REST JSON conversion, old
 * Clickatell replies and the CODA bank statement reader. The CODA test writes fixed-width
 * 128-character records, built with the record and put helpers, into a JUnit temporary folder.
 */
package si.galsavo.mm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.galsavo.mm.api.common.data.FreeCraneData;
import si.galsavo.mm.entities.PaymentTransaction;
import si.galsavo.mm.util.SettlementTransactionsFileHandler.SettlementTransaction;
import si.galsavo.mm.utils.data.ClickatellMessageSendResponse;
import si.galsavo.mm.utils.data.CodaParamData;

class UtilRulesTest {

	@Test
	void buildsSortCriteriaAndIdLists() {
		LinkedHashMap<String, Boolean> sort = new LinkedHashMap<>();
		sort.put("name", true);
		sort.put("date", false);
		// The id column is always appended last as a tie-breaker, with no direction when the map
		// does not name it.
		assertEquals(" ORDER BY Q.name ASC, Q.date DESC, Q.id", QueryUtils.createSortCriteria("Q", "id", sort));
		// Once id is in the map it is not added a second time, and its given direction, DESC here,
		// is used.
		sort.put("id", false);
		assertEquals(" ORDER BY Q.name ASC, Q.date DESC, Q.id DESC", QueryUtils.createSortCriteria("Q", "id", sort));
		// A null map leaves only the ordering by id.
		assertEquals(" ORDER BY Q.id", QueryUtils.createSortCriteria("Q", "id", null));
		// The same columns, comma separated and without directions.
		assertEquals("Q.name, Q.date, Q.id", QueryUtils.getCommaSeparatedColumnsFromSortMap("Q", sort));
		List<Long> ids = new ArrayList<>();
		// 1001 ids are split into two named parameters joined by OR, while the single id below
		// gives one list.
		for (long i = 0; i < 1001; i++) {
			ids.add(i);
		}
		assertEquals("Z.id IN (:idList0) OR Z.id IN (:idList1)", QueryUtils.createInQueryForIdList("Z", "id", ids));
		assertEquals("Z.id IN (:idList0)", QueryUtils.createInQueryForIdList("Z", "id", Arrays.asList(1L)));
	}

	@Test
	void computesCheckDigitsAndResolvesDatePatterns() {
		// Luhn-style mod 10: for 123456, doubling every second digit from the right gives
		// 3+5+8+3+4+1 = 24, and 10 - 4 = 6.
		assertEquals("6", SecurityUtils.calculateCheckNumberByMod10V1("123456"));
		assertEquals("3", SecurityUtils.calculateCheckNumberByMod10V1("7992739871"));
		assertEquals(32, SecurityUtils.generateSecureRandomString(32).length());
		// A pattern has three dot-separated parts for day, month and year; each part is a literal,
		// a token, or a token plus or minus a number.
		LocalDate date = LocalDate.of(2024, 12, 15);
		assertEquals(date, DateParseUtils.parseDate(date, "DAY.MONTH.YEAR"));
		// 1.MONTH+1.YEAR gives day 1 of month 13 of 2024, which rolls over to 1 January 2025.
		assertEquals(LocalDate.of(2025, 1, 1), DateParseUtils.parseDate(date, "1.MONTH+1.YEAR"));
		assertEquals(LocalDate.of(2023, 12, 31), DateParseUtils.parseDate(date, "31.12.YEAR-1"));
		// DAY+20 from 15 December is day 35, which rolls over to 4 January 2025.
		assertEquals(LocalDate.of(2025, 1, 4), DateParseUtils.parseDate(date, "DAY+20.MONTH.YEAR"));
		// A pattern that does not have the three dot-separated parts gives null.
		assertNull(DateParseUtils.parseDate(date, "TODAY"));
	}

	@Test
	void readsSettlementCsvByHeader() throws Exception {
		// Columns are found by header name, so the extra Unknown column is ignored. The quoted
		// amount with a thousands comma parses to 1250.50. Dates are read both in ISO form and as
		// day/month/year.
		String csv = "Status,Transaction ID,Payment Source,Amount,Settled Date,Product,Unknown\n"
				+ "approved,T1,BPAY,\"1,250.50\",2024-03-05,CRN42,x\n"
				+ "declined,T2,EFT,10,05/03/2024,,\n";
		List<SettlementTransaction> rows = new SettlementTransactionsFileHandler().parse(csv.getBytes(StandardCharsets.UTF_8));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).isApproved() && rows.get(0).isBpay());
		assertEquals(new BigDecimal("1250.50"), rows.get(0).amount);
		assertEquals("CRN42", rows.get(0).product);
		// 05/03/2024 is read day first, giving 5 March.
		assertEquals(LocalDate.of(2024, 3, 5), rows.get(1).settledDate);
		assertFalse(rows.get(1).isApproved());
		assertTrue(rows.get(1).isEft());
	}

	@Test
	void convertsJavaTimeValuesInRestJson() throws Exception {
		// The LocalDate is written as ISO text and read back to the same date.
		String json = RestConverter.convert(new FreeCraneData("C1", LocalDate.of(2024, 3, 5), "08:00", "08:30"));
		assertTrue(json.contains("\"date\":\"2024-03-05\""));
		assertEquals(LocalDate.of(2024, 3, 5), RestConverter.jsonToClass(json, FreeCraneData.class).getDate());
	}

	@Test
	void parsesOldClickatellReplies() {
		// Each part of the reply is an ID or ERR text followed by To: and a number. An ID gives
		// that number's message id, and an ERR gives that number's error.
		ClickatellMessageSendResponse response = ClickatellUtils.parseOldApiResponse("ID: abc To: 386401\nERR: 105, Invalid Destination To: 386402",
				new LinkedHashSet<>(Arrays.asList("386401", "386402")));
		// The call as a whole has no error when each part names its receiver.
		assertNull(response.getError());
		assertEquals("abc", response.getMessages().get(0).getApiMessageId());
		assertEquals("386402", response.getMessages().get(1).getTo());
		assertEquals("ERR: 105, Invalid Destination", response.getMessages().get(1).getError());
		// A reply with no To: part is an error of the whole call.
		assertEquals("ERR: 001, Authentication failed", ClickatellUtils.parseOldApiResponse("ERR: 001, Authentication failed",
				new LinkedHashSet<>(Arrays.asList("1", "2"))).getError());
	}

	@Test
	void importsOnlyCreditMovementsFromCoda(@TempDir File dir) throws Exception {
		// The account record carries the account number at position 5 and the currency at 39; the
		// currency reaches each transaction.
		StringBuilder account = record("12001");
		put(account, 5, "BE68539007547034");
		put(account, 39, "EUR");
		StringBuilder credit = record("2100010000");
		// From position 31: a sign digit, fifteen amount digits with three decimals, then the
		// value date DDMMYY. Here 0 plus 000000000012345 gives a credit of 12.345 on 15 March
		// 2024.
		put(credit, 31, "0000000000012345150324");
		// Position 61 starts with 1 and 101, followed by the twelve-digit reference that the
		// transaction gets.
		put(credit, 61, "1101123456789012");
		// The entry date at position 115, 16 March, is used instead of the value date once
		// transactionEntryDate is set.
		put(credit, 115, "160324");
		// The record after the credit gives its counterparty: account at 10 and name at 47.
		StringBuilder party = record("2300010000");
		put(party, 10, "BE62510007547061");
		put(party, 47, "JOHN DOE");
		StringBuilder debit = record("2100020000");
		// Sign digit 1 marks a debit of 5.000, which is left out, so only one transaction is
		// expected.
		put(debit, 31, "1000000000005000150324");
		File file = new File(dir, "statement.cod");
		Files.write(file.toPath(), Arrays.asList(account.toString(), credit.toString(), party.toString(), debit.toString()), StandardCharsets.ISO_8859_1);
		CodaParamData param = new CodaParamData(file);
		List<PaymentTransaction> transactions = CodaUtils.getPaymentTransactionsFromCodaFile(param);
		assertEquals(1, transactions.size());
		PaymentTransaction transaction = transactions.get(0);
		assertEquals(new BigDecimal("12.345"), transaction.getAmount());
		assertEquals("123456789012", transaction.getReference());
		assertEquals(LocalDate.of(2024, 3, 15), transaction.getTransactionDate());
		assertEquals("JOHN DOE", transaction.getName());
		assertEquals("EUR", transaction.getCurrencyCode());
		param.setTransactionEntryDate(true);
		assertEquals(LocalDate.of(2024, 3, 16), CodaUtils.getPaymentTransactionsFromCodaFile(param).get(0).getTransactionDate());
	}

	/**
	 * A 128-character line of spaces that starts with the given record code.
	 */
	private static StringBuilder record(String start) {
		StringBuilder sb = new StringBuilder(String.format("%-128s", ""));
		put(sb, 0, start);
		return sb;
	}

	/**
	 * Overwrites value.length() characters at index, so the line stays 128 long as long as the
	 * value fits.
	 */
	private static void put(StringBuilder sb, int index, String value) {
		sb.replace(index, index + value.length(), value);
	}

}
