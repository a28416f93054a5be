/*
 * Drives the timer bean's debug timeout entry point once per timer job type. Each test seeds the
 * rows that job reads, such as SMS templates, stored queries, reservations, ledger entries or
 * warehouse traffic. It then inserts a TimerData row of that type and passes the bean a
 * dynamic-proxy Timer that answers with the row's timer id. Finally it checks the rows or files
 * the job left behind. The helpers at the bottom share one MarinaProxy and build only the fields
 * each job needs.
 */
package si.galsavo.mm.ejb.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Stream;

import javax.ejb.EJB;
import javax.ejb.Timer;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseTrafficEJBLocal;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SmsTemplate;
import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.NntimerType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/** TimerEJB's timeout runs the job of the timer's type: one type of each group. */
class TimerTypesTest extends EjbTest {

	/**
	 * Injected by the container that EjbTest starts; timerEJB is the bean under test, and the
	 * other beans only seed rows or change settings.
	 */
	@EJB private TimerEJBLocal timerEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB private WarehouseTrafficEJBLocal warehouseTrafficEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private RezervacEJBLocal rezervacEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;

	/**
	 * One caller context for every insert and setting change, so all rows are written as the same
	 * user with the English locale.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void smsTimerSendsItsTemplate() throws Exception {
		// A new empty folder per run, so findFirst below can only pick up the file this timer
		// writes.
		Path smsFolder = Files.createTempDirectory("t30sms");
		// The custom GSM path is used only while this flag is true; the path itself is stored with
		// a trailing separator.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.USE_GSM_SERVER_CUSTOM_PATH.getName(), true);
		settingsEJB.addOrUpdateSetting(marinaProxy, SNastavitveNaziv.GSM_SERVER_CUSTOM_PATH.getName(), smsFolder + File.separator, false);
		TimerData timer = timerData(TimerData.TimerIdType.SMS_SEND, null);
		SmsTemplate template = new SmsTemplate();
		template.setAct("Y");
		// The template points at the timer by its generated row id, so the timer row has to be
		// inserted before the template.
		template.setIdTimerData(timer.getIdTimerData());
		template.setReceiver("+38640111030");
		template.setContent("Storm at noon");
		utilsEJB.insertEntity(marinaProxy, template);
		timeout(timer);
		try (Stream<Path> files = Files.list(smsFolder)) {
			// The written file holds two lines: the receiver with its leading plus turned into 00,
			// then the message content.
			assertEquals(Arrays.asList("0038640111030", "Storm at noon"), Files.readAllLines(files.findFirst().get()));
		}
	}

	@Test
	void sqlTimerRunsItsQueries() {
		// The stored query below renames only rows whose surname is exactly Before, so this owner
		// is the one expected to change.
		Kupci owner = owner("Before");
		QueryDB query = new QueryDB();
		query.setName("T30_RENAME");
		query.setAct("Y");
		query.setSql("UPDATE KUPCI SET PRIIMEK = 'After' WHERE PRIIMEK = 'Before'");
		utilsEJB.insertEntity(marinaProxy, query);
		/* A failing query undoes only itself. */
		QueryDB bad = new QueryDB();
		bad.setName("T35_BAD");
		bad.setAct("Y");
		bad.setSql("UPDATE KUPCI SET NO_SUCH_COLUMN = 1");
		utilsEJB.insertEntity(marinaProxy, bad);
		// The internal description lists the query names to run, comma separated and in lower case
		// although stored in upper case, so names are matched regardless of case. The bad query is
		// listed first, so the rename still happening shows that its failure does not stop the
		// next query.
		timeout(timerData(TimerData.TimerIdType.SQL_EXECUTE, "t35_bad,t30_rename"));
		assertEquals("After", utilsEJB.findEntity(Kupci.class, owner.getId()).getPriimek());
	}

	@Test
	void finalDepartureTimerDepartsTheOthersWhenOneStayHasNoCheckinDetail() throws Exception {
		Rezervac withoutDetail = new Rezervac();
		withoutDetail.setIdPlovila(boat());
		withoutDetail.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode());
		// 86400000 ms is one day, so the stay was booked nine days ago and ended three days ago.
		withoutDetail.setDatumRezervacije(new Date(System.currentTimeMillis() - 9 * 86400000L));
		withoutDetail.setDatumDo(new Date(System.currentTimeMillis() - 3 * 86400000L));
		utilsEJB.insertEntity(marinaProxy, withoutDetail);
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza("F35");
		utilsEJB.insertEntity(marinaProxy, berth);
		PlovilaMovementData move = new PlovilaMovementData();
		// boat() inserts a new vessel on every call, so this move belongs to a different boat than
		// withoutDetail.
		move.setIdPlovila(boat());
		move.setDateFrom(withoutDetail.getDatumRezervacije());
		move.setDateTo(withoutDetail.getDatumDo());
		// The move covers the same period as withoutDetail, on the single berth F35, looked up by
		// its id.
		move.setPrivezi(nnprivezEJB.getNnprivezPlovilaMovementDataListFromIdPrivezList(Arrays.asList(berth.getIdPrivez())));
		// The received stay is the one with check-in detail on the berth, and it is the one
		// expected to be departed.
		Rezervac received = rezervacEJB.recieveBoat(marinaProxy, move);
		// The final departure job only acts with this setting on, so it is turned on just before
		// the timeout.
		settingsEJB.updateSetting(marinaProxy, SNastavitveNaziv.AUTOMATIC_FINAL_DEPARTURE_EXECUTION.getName(), true);
		timeout(timerData(TimerData.TimerIdType.FINAL_DEPARTURE, null));
		// Code 0 is checked out, as EnumLookupTest pins; the stay without detail keeps code 1, so
		// one unusable stay does not block the others.
		assertEquals(Long.valueOf(RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()), utilsEJB.findEntity(Rezervac.class, received.getId()).getStatusRezervac());
		assertEquals(Long.valueOf(RezervacStatusRezervac.REZERVACIJA_PRIJAVLJENA.getCode()), utilsEJB.findEntity(Rezervac.class, withoutDetail.getId()).getStatusRezervac());
	}

	/**
	 * Inserts an empty vessel and returns its generated id.
	 */
	private Long boat() {
		Plovila boat = new Plovila();
		utilsEJB.insertEntity(marinaProxy, boat);
		return boat.getId();
	}

	@Test
	void sapTimerSendsTodaysInvoicesOfExportedTypes() {
		// Only document types whose export flag is Y are sent, and the invoice below is of that
		// type and dated today.
		documentType("SAP", "Y");
		Saldkont invoice = saldkont(owner("Sap"), "SAP", "R", "70");
		timeout(timerData(TimerData.TimerIdType.SAP_RESEND, null));
		// The job records what it sent as an ImportLinks row whose internal id is the invoice id;
		// get() fails the test if no such row exists.
		ImportLinks link = utilsEJB.getAllEntriesForEntity(ImportLinks.class).stream().filter(l -> invoice.getIdSaldkont().equals(l.getIntId())).findFirst().get();
		// The document number is the type code and the SdkRnPl code joined by a dash, as the
		// saldkont helper builds it, here SAP-R.
		assertTrue(link.getData().contains("\"documentNumber\":\"SAP-R\""), link.getData());
	}

	@Test
	void autoCloseTimerClosesTheInvoiceWithThePayment() {
		documentType("INV", null);
		documentType("PAY", null);
		Kupci owner = owner("Fifo");
		// An invoice (R) and a payment (P) of the same owner for the same amount of 40, so the
		// closing can match them in full.
		Saldkont invoice = saldkont(owner, "INV", "R", "40");
		Saldkont payment = saldkont(owner, "PAY", "P", "40");
		timeout(timerData(TimerData.TimerIdType.STATEMENTS_OF_ACCOUNTS_AUTO_CLOSE, null));
		assertTrue(utilsEJB.findEntity(Saldkont.class, invoice.getIdSaldkont()).isClosed());
		assertTrue(utilsEJB.findEntity(Saldkont.class, payment.getIdSaldkont()).isClosed());
	}

	@Test
	void rfidTimerMarksTheSystemUp() {
		timeout(timerData(TimerData.TimerIdType.RFID, null));
		// The job stamps the RFID row of SystemStatus, looked up by the RFID type code, with the
		// time it last ran.
		assertNotNull(utilsEJB.findEntity(SystemStatus.class, SystemStatus.SystemStatusType.RFID.getCode()).getLastUp());
	}

	@Test
	void warehouseTimerClosesTheStock() {
		SLokacije warehouse = new SLokacije();
		warehouse.setIdLokacija("W30");
		utilsEJB.insertEntity(marinaProxy, warehouse);
		SArtikli article = new SArtikli();
		article.setNaziv("Fender");
		utilsEJB.insertEntity(marinaProxy, article);
		// A receipt document on location W30; the traffic line below adds 6 units of the article
		// to it.
		SDokument receipt = new SDokument();
		receipt.setTip(SDokument.Tip.RECEIPT.getCode());
		receipt.setIdLokacija("W30");
		warehouseDocumentEJB.insertSDokument(marinaProxy, receipt);
		SPromet in = new SPromet();
		in.setIdDokument(receipt.getIdDokument());
		in.setIdArtikel(article.getIdArtikel());
		in.setKolicina(new BigDecimal("6"));
		warehouseTrafficEJB.insertSPromet(marinaProxy, in);
		// The close job is expected to turn the traffic into a stock row for this location and
		// article.
		timeout(timerData(TimerData.TimerIdType.WAREHOUSE_AUTO_CLOSE, null));
		// compareTo rather than equals, because BigDecimal equals also compares scale, so 6 and
		// 6.00 would not be equal.
		assertTrue(utilsEJB.getAllEntriesForEntity(SZaloge.class).stream().anyMatch(z -> "W30".equals(z.getIdLokacija())
				&& article.getIdArtikel().equals(z.getIdArtikel()) && new BigDecimal("6").compareTo(z.getKolicina()) == 0));
	}

	/**
	 * Inserts an active calendar timer at level 1 whose timer id is T30_ plus the type code, which
	 * is the text the proxied Timer reports. The internal description carries job arguments, such
	 * as the SQL job's query list, and is null for the other jobs.
	 */
	private TimerData timerData(TimerData.TimerIdType type, String internalDescription) {
		TimerData timerData = new TimerData();
		timerData.setTimerId("T30_" + type.getCode());
		timerData.setIdType(type.getCode());
		timerData.setTimerLevel(1L);
		timerData.setAct("Y");
		timerData.setType(NntimerType.CALENDAR.getCode());
		timerData.setInternalDescription(internalDescription);
		utilsEJB.insertEntity(marinaProxy, timerData);
		return timerData;
	}

	/** The container's call when the timer of the row expires. */
	private void timeout(TimerData timerData) {
		// Every method of the proxy returns the timer id string, so the bean finds the row
		// whichever accessor it calls. A method whose declared return type cannot hold a String
		// throws ClassCastException.
		Timer timer = (Timer) Proxy.newProxyInstance(Timer.class.getClassLoader(), new Class<?>[] { Timer.class }, (p, m, a) -> timerData.getTimerId());
		// The StringBuilder collects the bean's log text; the tests never read it.
		timerEJB.performTimerTimeoutForDebugPurposes(timer, new StringBuilder());
	}

	/**
	 * Goes through the owner bean's insert rather than the generic one, so the owner is stored the
	 * way the application stores owners.
	 */
	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		kupciEJB.insertKupci(marinaProxy, owner);
		return owner;
	}

	/**
	 * Registers a document type code in Nknjizba with its export flag; null leaves the flag unset.
	 */
	private void documentType(String code, String export) {
		Nknjizba type = new Nknjizba();
		type.setSaldkont(code);
		type.setExport(export);
		utilsEJB.insertEntity(marinaProxy, type);
	}

	/**
	 * Builds an open, issued ledger entry dated now, with zero in the Porabljeno field and a
	 * number made of the type and the SdkRnPl code, e.g. INV-R for an invoice of type INV.
	 */
	private Saldkont saldkont(Kupci owner, String type, String sdkRnPl, String amount) {
		Saldkont saldkont = new Saldkont();
		saldkont.setIdKupca(owner.getId());
		saldkont.setVrstaRacuna(type);
		saldkont.setNRacuna(type + "-" + sdkRnPl);
		saldkont.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		saldkont.setSdkRnPl(sdkRnPl);
		saldkont.setDatum(new Date());
		saldkont.setZaPlacilo(new BigDecimal(amount));
		saldkont.setPorabljeno(BigDecimal.ZERO);
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		utilsEJB.insertEntity(marinaProxy, saldkont);
		return saldkont;
	}
}
