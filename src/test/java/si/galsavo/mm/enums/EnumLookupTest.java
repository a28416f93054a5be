/*
 * Pins the codes and lookup rules of the enums that queries, settings and callers depend on. It
 * covers the fromCode and fromString mappings, the fallbacks for null or unmatched input, and the
 * ordinals that callers switch on. The tests use plain JUnit and need no container.
 */
package si.galsavo.mm.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EnumLookupTest {

	@Test
	void reservationCodesMatchTheQueries() {
		// the queries treat codes above 0 as active, 0 as checked out, 1 and 2 as present
		assertEquals(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA, RezervacStatusRezervac.fromCode(1L));
		assertTrue(RezervacStatusRezervac.fromCode(2L).isTemporaryExit());
		assertTrue(RezervacStatusRezervac.fromCode(3L).isConfirmed());
		assertTrue(RezervacStatusRezervac.fromCode(-2L).isReversed());
		assertEquals(0L, RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode());
		// A null code maps to UNKNOWN instead of throwing.
		assertEquals(RezervacStatusRezervac.UNKNOWN, RezervacStatusRezervac.fromCode(null));
		// The contract lookup trims and ignores case, so " po " still matches.
		assertTrue(RezervacVrsta.fromCode(" po ").isContract());
		// An unmatched code also gives UNKNOWN.
		assertEquals(RezervacVrsta.UNKNOWN, RezervacVrsta.fromCode("XX"));
		assertTrue(RezervacOdpovedType.fromCode("RE").isRecheckin());
		assertEquals("DVI", NngrustoType.CRANE.getCode());
	}

	@Test
	void contractAndInvoiceCodes() {
		assertEquals(Arrays.asList("O", "A", "P"), NnstatpogType.OPEN_AND_EXPIRED_CONTRACT_STATUS_CODE_LIST);
		assertTrue(NnstatpogType.fromCode("Q").isQuote());
		assertTrue(SdkRnPlType.fromCode("R").isInvoice());
		assertTrue(SdkRnPlType.fromCode("P").isPayment());
		// A lower-case code still resolves, so this lookup ignores case as well.
		assertTrue(NnvrsracType.fromCode("dob").isAnyInvoiceOrCreditNote());
		// A value written with scale two, 1.00, resolves to BY_AMOUNT.
		assertEquals(ChangeType.BY_AMOUNT, ChangeType.fromCode(new java.math.BigDecimal("1.00")));
	}

	@Test
	void settingsValuesResolveByNameOrCode() {
		// The lookup accepts either the short code or the name in any case, and null gives NONE.
		assertEquals(FiscalizationType.CROATIA, FiscalizationType.fromString("HR"));
		assertEquals(FiscalizationType.CROATIA, FiscalizationType.fromString("croatia"));
		assertEquals(FiscalizationType.NONE, FiscalizationType.fromString(null));
		// callers switch on the ordinal: the four types after NONE keep a fiscal record
		assertEquals(1, FiscalizationType.SLOVENIA.ordinal());
		assertEquals(4, FiscalizationType.ITALY.ordinal());
		// Unlike the enums above, an unknown text here gives null rather than an UNKNOWN constant.
		assertNull(UploadDataSifra.getSifraFromString("nope"));
		assertEquals(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION,
				PaymentSystemOperation.fromAction(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION.getAction()));
		assertEquals("#CURRENT_DATE#", ReportTag.CURRENT_DATE.getCode());
		assertTrue(ReportTag.CURRENT_DATE_PLUS.getIsCalculated());
	}

}
