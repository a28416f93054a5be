/*
 * Tests pricing, tax lookup, exchange rates, payment money and invoice closing, the customer XML
 * export and service quantities against container-injected EJBs. Each test inserts its own rows
 * through utilsEJB and then checks what the services compute from them. Every call carries the
 * shared proxy. homeCurrency runs once before the tests and stores EUR as the home currency. Being
 * a non-static @BeforeAll method, it needs a per-class test instance lifecycle.
 */
package si.galsavo.mm.ejb.saldkont;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaExportEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNncenmar;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Tecaj;
import si.galsavo.mm.enums.NtecajType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.PriceSelectData;

class InvoicesAndPricesTest extends EjbTest {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private CenikEJBLocal cenikEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private KnjizbaExportEJBLocal knjizbaExportEJB;

	/**
	 * Passed to every insert and service call. The user name is "test" and the locale is English.
	 */
	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@BeforeAll
	void homeCurrency() {
		// Stored with id 1. The exchange-rate test's check that "eur" rates at exactly one expects
		// this home currency.
		Param param = new Param();
		param.setId(1L);
		param.setDomacavaluta("EUR");
		utilsEJB.insertEntity(proxy, param);
	}

	/**
	 * Two price rows exist for T17P: one with no category at 122 and one for category A at 244. A
	 * category A service must get 244, and a lookup that names no category must fall to the 122
	 * row.
	 */
	@Test
	void servicePriceComesFromTheMostSpecificPriceListRowAndNoRowGivesNoPrice() {
		MNnstomar type = new MNnstomar();
		type.setSifra("T17P");
		type.setDavek(new BigDecimal("22"));
		utilsEJB.insertEntity(proxy, type);
		priceRow("T17P", null, "122");
		priceRow("T17P", "A", "244");
		MStoritve service = new MStoritve();
		service.setStoritev("T17P");
		service.setKat("A");
		service.setDavek(new BigDecimal("22"));
		service.setTecajp(BigDecimal.ONE);
		service.setDatumOd(new Date());
		// compareTo is used because BigDecimal.equals also compares scale, so 244 and 244.00 would
		// not be equal.
		assertEquals(0, new BigDecimal("244").compareTo(servicesEJB.getBrutoCenaForService(proxy, service, type, null)));
		PriceSelectData select = new PriceSelectData();
		select.setStoritev("T17P");
		select.setDatumOd(LocalDate.now());
		// Net from gross at the service type's 22 % rate.
		assertEquals(0, new BigDecimal("100").compareTo(cenikEJB.getPrice(proxy, select).getNetoDomaca()));
		// A service with no price row makes the two lookups differ: getBrutoCenaForService returns
		// null, while getPrice must throw.
		service.setStoritev("T17NONE");
		assertNull(servicesEJB.getBrutoCenaForService(proxy, service, type, null));
		select.setStoritev("T17NONE");
		assertThrows(Exception.class, () -> cenikEJB.getPrice(proxy, select));
	}

	@Test
	void taxByRateSkipsAmountTaxesAndDefaultFollowsTheSetting() {
		// The amount-type tax is inserted first so that it gets the lower id. A lookup that took
		// the first 22 row would then return it.
		SDavek amount = tax("22", SDavek.TaxType.AMOUNT.getCode());
		SDavek rate = tax("22", null);
		SDavek reduced = tax("9.5", null);
		assertEquals(rate.getIdDavek(), taxEJB.getTaxByStopnja(new BigDecimal("22")).getIdDavek());
		// This guards the setup: if the amount tax did not come first, the check before it would
		// prove nothing.
		assertTrue(amount.getIdDavek() < rate.getIdDavek());
		// The setting is given the 9.5 row's id, and getDefaultTax must then return that row
		// rather than any 22 row.
		settingsEJB.updateSetting(proxy, "DEFAULT_TAX_ID", reduced.getIdDavek().intValue());
		assertEquals(reduced.getIdDavek(), taxEJB.getDefaultTax().getIdDavek());
	}

	@Test
	void exchangeRateOnADateAndHomeCurrencyRateIsOne() {
		LocalDate day = LocalDate.of(2026, 3, 2);
		Tecaj tecaj = new Tecaj();
		tecaj.setVrsta(NtecajType.SREDNJI.getCode());
		tecaj.setValuta("HUF");
		tecaj.setDatum(day);
		// A rate of 0.25 per 100 units must come back as 0.25 / 100 = 0.0025 per single unit.
		tecaj.setTecaj(new BigDecimal("0.25"));
		tecaj.setEnota(new BigDecimal("100"));
		utilsEJB.insertEntity(proxy, tecaj);
		assertEquals(0, new BigDecimal("0.0025").compareTo(tecajEJB.getForeignCurrencyRateWithoutException(day, "HUF")));
		// There is no row for the next day, so the result is null; no earlier day's rate is used.
		assertNull(tecajEJB.getForeignCurrencyRateWithoutException(day.plusDays(1), "HUF"));
		// The lower-case "eur" still matches the home currency. assertEquals against
		// BigDecimal.ONE also demands scale zero.
		assertEquals(BigDecimal.ONE, tecajEJB.getForeignCurrencyRateWithoutException(day, "eur"));
	}

	@Test
	void paymentMoneyInHomeCurrencyAndInvoiceStaysOpenForTheRest() throws Exception {
		// An open invoice of 100 and a payment of 60. Only the payment carries exchange id 17017,
		// which links it to the money rows created below.
		Saldkont invoice = saldkont("POS", "R", "100", null);
		Saldkont payment = saldkont("PLA", "P", "60", 17017L);
		PaymentData paymentData = new PaymentData();
		paymentData.setIdExchangeToPaymentAndAllDetails(17017L);
		paymentData.setPaymentCurrency("USD");
		// 30 USD at a rate of 2 must give one money row of 30 × 2 = 60 in the home currency.
		paymentData.setCurrencyRate(new BigDecimal("2"));
		paymentData.setWholeAmount(new BigDecimal("30"));
		moneyEJB.createAndInsertMoneysFromPaymentData(proxy, paymentData);
		List<Money> moneys = moneyEJB.getMoneyByIdMenjave(17017L);
		assertEquals(1, moneys.size());
		assertEquals(0, new BigDecimal("60").compareTo(moneys.get(0).getZnesekSit()));
		// Closing the invoice with the payment for 60 leaves 100 − 60 = 40 outstanding. The
		// invoice stays open, while the payment, fully used, must be closed.
		saldkontEJB.closeOneSaldkontWithAnother(proxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), new BigDecimal("60"));
		Saldkont closedInvoice = utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont());
		assertEquals(0, new BigDecimal("40").compareTo(closedInvoice.getOutstandingAmount()));
		assertTrue(closedInvoice.isOpen());
		assertTrue(utilsEJB.findEntity(Saldkont.class, payment.getIdSaldkont()).isClosed());
	}

	@Test
	void clientsXmlExportHoldsTheInsertedCustomerEscaped() {
		Kupci kupci = new Kupci();
		kupci.setIntCode("T17K");
		kupci.setPriimek("Novak & Co");
		kupci.setAktiven(1);
		utilsEJB.insertEntity(proxy, kupci);
		Knjizbe param = new Knjizbe();
		param.setExportCustomerTypeCode("EOL");
		String xml = knjizbaExportEJB.generateExportStringForClients(proxy, param);
		// The whole XML is passed as the failure message, so a mismatch shows what was actually
		// exported.
		assertTrue(xml.contains("<Account code=\"T17K\" status=\"C\" type=\"C\"><Name>Novak &amp; Co</Name>"), xml);
	}

	/**
	 * The vessel is 12 by 4 and the service quantity is 3. Instruction "A" must yield 12 × 4 = 48,
	 * "W" the width 4, and "Q" the service's own 3.
	 */
	@Test
	void quantityFollowsTheServiceTypesInstruction() {
		Plovila plovila = new Plovila();
		plovila.setDolzina(new BigDecimal("12"));
		plovila.setSirina(new BigDecimal("4"));
		utilsEJB.insertEntity(proxy, plovila);
		MStoritve service = new MStoritve();
		service.setIdPlovila(plovila.getId());
		service.setKolicina(new BigDecimal("3"));
		MNnstomar type = new MNnstomar();
		type.setQuantityInstr("A");
		assertEquals(0, new BigDecimal("48").compareTo(servicesEJB.getQuantityForServiceByInstruction(service, type)));
		type.setQuantityInstr("W");
		assertEquals(0, new BigDecimal("4").compareTo(servicesEJB.getQuantityForServiceByInstruction(service, type)));
		type.setQuantityInstr("Q");
		assertEquals(0, new BigDecimal("3").compareTo(servicesEJB.getQuantityForServiceByInstruction(service, type)));
	}

	/**
	 * A null kat makes a price row with no category, which the pricing test uses as the general
	 * row.
	 */
	private void priceRow(String storitev, String kat, String cena) {
		MNncenmar row = new MNncenmar();
		row.setStoritev(storitev);
		row.setKat(kat);
		row.setCena(new BigDecimal(cena));
		utilsEJB.insertEntity(proxy, row);
	}

	/**
	 * Pass a null vrsta for a rate tax, or the amount type code otherwise. The returned entity
	 * carries the id set by the insert.
	 */
	private SDavek tax(String stopnja, String vrsta) {
		SDavek sDavek = new SDavek();
		sDavek.setStopnja(new BigDecimal(stopnja));
		sDavek.setVrsta(vrsta);
		utilsEJB.insertEntity(proxy, sDavek);
		return sDavek;
	}

	/**
	 * Builds an open EUR document dated now with nothing used yet, so the amount still open equals
	 * zaPlacilo. idExchange ties a payment to its money rows and is null for invoices.
	 */
	private Saldkont saldkont(String vrsta, String sdkRnPl, String zaPlacilo, Long idExchange) {
		Saldkont saldkont = new Saldkont();
		saldkont.setVrstaRacuna(vrsta);
		saldkont.setSdkRnPl(sdkRnPl);
		saldkont.setZaPlacilo(new BigDecimal(zaPlacilo));
		saldkont.setPorabljeno(BigDecimal.ZERO);
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		saldkont.setDatum(new Date());
		saldkont.setValutaRn("EUR");
		saldkont.setIdExchange(idExchange);
		utilsEJB.insertEntity(proxy, saldkont);
		return saldkont;
	}
}
