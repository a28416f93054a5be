/*
 * Tests payment import from a zipped notification file, a card payment that the payment system
 * declines, the invoice export with nothing to export, and the settlement timer. Each test builds
 * the rows and settings it needs and then checks only the outcome: a closed invoice, a thrown
 * IrmException, a header-only export, or a log message. The timer test attaches a
 * java.util.logging handler to the logger named after PaymentTransactionEJB to capture what the
 * import logs.
 */
package si.galsavo.mm.ejb.saldkont;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.timer.TimerCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.CreditCardToken;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

class PaymentsExportsAndSettlementTest extends EjbTest {

	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private PaymentTransactionEJBLocal paymentTransactionEJB;
	@EJB private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB private InvoiceExportEJBLocal invoiceExportEJB;
	@EJB private TimerCallerEJBLocal timerCallerEJB;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void bpayPaymentClosesTheInvoiceItMatchesByItsAmount() throws Exception {
		// The import runs with a booking type row for PLA / P already in place.
		Nknjizba payment = new Nknjizba();
		payment.setSaldkont("PLA");
		payment.setSdkRnPl("P");
		utilsEJB.insertEntity(proxy, payment);
		Kupci owner = owner();
		Saldkont invoice = new Saldkont();
		invoice.setVrstaRacuna("POS");
		invoice.setSdkRnPl("R");
		invoice.setSdkRnTip("R");
		invoice.setZaPlacilo(new BigDecimal("100"));
		invoice.setPorabljeno(BigDecimal.ZERO);
		invoice.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		invoice.setDatum(new Date());
		// The invoice is in AUD for an owner paying in AUD, with external reference 27001. The CSV
		// row below has CRN 27001 and amount 100.00, so it matches this invoice for the full 100.
		invoice.setValutaRn("AUD");
		invoice.setIdKupca(owner.getId_2());
		invoice.setExtReference("27001");
		utilsEJB.insertEntity(proxy, invoice);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the zip's central directory. It must close before
		// toByteArray, or the bytes would not form a readable archive.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("bpay.csv"));
			out.write("Transaction ID,Settled Date,Amount,Currency,CRN\nTX27,2026-12-10,100.00,AUD,27001\n".getBytes(StandardCharsets.UTF_8));
		}
		paymentTransactionEJB.importPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(proxy, new ByteArrayInputStream(zip.toByteArray()));
		assertTrue(utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont()).isClosed());
	}

	@Test
	void cardPaymentReachesThePaymentSystemThatDeclinesIt() {
		// The card type is routed to payment system "MW", and the uuid and key settings give that
		// system its credentials.
		Nncard visa = new Nncard();
		visa.setIdCards("T27VISA");
		visa.setUsePaymentSystem("MW");
		utilsEJB.insertEntity(proxy, visa);
		settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.MERCHANT_WARRIOR_UUID.getName(), "uuid", false);
		settingsEJB.addOrUpdateSetting(proxy, SNastavitveNaziv.MERCHANT_WARRIOR_API_KEY.getName(), "key", false);
		CreditCardToken token = new CreditCardToken();
		token.setToken("TOK27");
		utilsEJB.insertEntity(proxy, token);
		// The customer card only points at the stored token. paymentData refers to it by its
		// generated id.
		KupciCreditCard card = new KupciCreditCard();
		card.setIdCreditCardToken(token.getIdCreditCardToken());
		utilsEJB.insertEntity(proxy, card);
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(owner().getId_2());
		paymentData.setWholeAmount(new BigDecimal("45.50"));
		paymentData.setIdCards("T27VISA");
		paymentData.setIdKupciCc(card.getIdKupciCc());
		// assertThrows returns the thrown exception, so the test also requires the exact message
		// "Transaction declined".
		assertEquals("Transaction declined", assertThrows(IrmException.class, () -> paymentSystemEJB.makePayment(proxy, paymentData)).getMessage());
	}

	@Test
	void exportWithNoRecordTypesIsEmpty() {
		// With no record types set up, the export from the epoch to now must contain only the
		// tab-separated header, ending in CRLF.
		assertEquals("DOCUMENT\tTYPE\tDATE\tDUE_DATE\tCUSTOMER\tNAME\tTAX_NUMBER\tCURRENCY\tNET\tTAX\tAMOUNT\r\n",
				invoiceExportEJB.generateExportStringForInvoices(proxy, new Date(0), new Date()));
	}

	@Test
	void settlementTimerRunsTheImportOfMissingPayments() {
		List<String> messages = new ArrayList<>();
		// Handler is abstract, so flush and close must be given, but there is nothing to do:
		// messages stay in the in-memory list.
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler is added to the logger registered under PaymentTransactionEJB's class name.
		Logger logger = Logger.getLogger(PaymentTransactionEJB.class.getName());
		logger.addHandler(handler);
		try {
			timerCallerEJB.runMerchantWarriorGetSettlement(proxy);
		} finally {
			// Removed in finally so the handler does not keep collecting into later tests, even if
			// the timer call throws.
			logger.removeHandler(handler);
		}
		// The collected messages are the failure text, so a miss shows what was logged instead.
		assertTrue(messages.stream().anyMatch(m -> m.startsWith("importMissingBPAYandEFTTransactions from")), messages.toString());
	}

	/**
	 * Each call inserts a new active owner paying in AUD. The returned entity carries its
	 * generated ids.
	 */
	private Kupci owner() {
		Kupci owner = new Kupci();
		owner.setPriimek("Novak");
		owner.setAktiven(1);
		owner.setValutaPlacila("AUD");
		utilsEJB.insertEntity(proxy, owner);
		return owner;
	}
}
