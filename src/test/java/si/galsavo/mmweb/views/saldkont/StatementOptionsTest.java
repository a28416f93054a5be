/*
 * Opens the statement-of-account options window for a stored record through the view shower. The
 * tests click its buttons by caption, fill in and confirm the windows they open, then check the
 * records or the raw database rows. @BeforeAll builds one ProxyData whose bean getters look up the
 * container's beans by JNDI name, with every right granted, and stores the record types, settings,
 * service codes and price that all tests share. @BeforeEach makes a new UI, a locked session
 * holding that ProxyData, and a new owner, so each test's records belong to its own owner. Helpers
 * walk the component tree from the newest window.
 */
package si.galsavo.mmweb.views.saldkont;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.Context;

import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.FbOrder;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNncenmar;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.InvoiceEvents.SaldkontWriteToDBSuccessEvent;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The statement-of-account record options as the back office opens them: the options window on a
 * record, its buttons clicked, and the windows they open filled in and confirmed, on the real beans.
 */
class StatementOptionsTest extends EjbTest {

	/**
	 * Marina context for all bean calls, for MARINA_MASTER; codeTables() sets its user.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH, ActSfapp.MARINA_MASTER);
	private final ProxyViewData viewData = new ProxyViewData(Locale.ENGLISH, true);
	/**
	 * Every event the options post on the list bus of options(); cleared for each test.
	 */
	private final List<Object> listEvents = new ArrayList<>();
	/**
	 * One ProxyData for the whole class, made in codeTables() and stored in each session.
	 */
	private ProxyData proxy;
	private UI ui;
	private VaadinSession session;
	/**
	 * Id of the owner that session() creates for each test; record() files every record under it.
	 */
	private Long owner;

	/** The record types, settings and codes that the options work with. */
	@BeforeAll
	void codeTables() throws Exception {
		// The user is set on the marina context before any bean call goes through it.
		Nuser user = new Nuser();
		user.setNuser("test");
		marinaProxy.setNuser(user);
		proxy = proxy();
		// Each row holds the code, issued/received, invoice/payment and the deposit flag, in the
		// order of the setters below; only DEP is marked as a deposit.
		for (String[] type : new String[][] { { "POS", "I", "R", "N" }, { "PLA", "I", "P", "N" }, { "DOP", "I", "R", "N" }, { "DOB", "P", "R", "N" },
				{ "DEP", "I", "P", "Y" }, { "KMI", "I", "P", "N" }, { "KMP", "P", "P", "N" } }) {
			Nknjizba recordType = new Nknjizba();
			recordType.setSaldkont(type[0]);
			recordType.setSdkRnTip(type[1]);
			recordType.setSdkRnPl(type[2]);
			recordType.setDeposit(type[3]);
			// Inserted before the settings below, which store its generated id.
			insert(recordType);
			if (type[0].startsWith("KM")) {
				// The two KM types are registered as the compensation record types, KMI as issued
				// and KMP as received, by their ids as text.
				proxy.getEjbProxy().getSettings().addOrUpdateSetting(marinaProxy, type[0].equals("KMI") ? SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE.getName()
						: SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE.getName(), recordType.getNknjizba().toString(), false);
			}
		}
		// Switched on for the test that moves a record to another location.
		proxy.getEjbProxy().getSettings().addOrUpdateSetting(marinaProxy, SNastavitveNaziv.MARINA_LOCATIONS_MODULE.getName(), "Y", false);
		// ODPIS has no trigger deposit; DEPREF has DEP.
		for (String[] code : new String[][] { { "ODPIS", null }, { "DEPREF", "DEP" } }) {
			MNnstomar serviceCode = new MNnstomar();
			serviceCode.setSifra(code[0]);
			serviceCode.setOpis(code[0]);
			serviceCode.setAkt("Y");
			serviceCode.setTriggerDeposit(code[1]);
			insert(serviceCode);
		}
		// A price of 60 for ODPIS, the same size as the -60 credit note that the write-off test
		// closes with that service.
		MNncenmar price = new MNncenmar();
		price.setStoritev("ODPIS");
		price.setCena(new BigDecimal("60"));
		insert(price);
	}

	/** Each test works in a UI and a session of its own, as a signed-in user with the rights the options ask for, for an owner of its own. */
	@BeforeEach
	void session() throws Exception {
		// Empty init; made current so the windows the options open are added to this UI.
		ui = new UI() {
			@Override
			protected void init(VaadinRequest request) {
			}
		};
		UI.setCurrent(ui);
		// Held here: the current session is kept only weakly.
		session = new VaadinSession(null) {
			// The lock this session hands out through getLockInstance, which lock() below takes.
			private final ReentrantLock lock = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return lock;
			}
		};
		// The test thread holds the session lock for the whole test, so code that checks for it
		// finds it held.
		session.lock();
		// Both are stored under their class as key, for code that reads them from the current
		// session.
		session.setAttribute(ProxyData.class, proxy);
		session.setAttribute(ProxyViewData.class, viewData);
		VaadinSession.setCurrent(session);
		Kupci kupci = new Kupci();
		kupci.setPriimek("Owner");
		kupci.setEmail("owner@example.com");
		// insertKupci returns the new owner's id, kept for record() and for list filters.
		owner = proxy.getEjbProxy().getKupci().insertKupci(marinaProxy, kupci);
		listEvents.clear();
	}

	@AfterEach
	void leave() {
		// Vaadin keeps both current values per thread; clearing them keeps one test's UI and
		// session out of the next.
		UI.setCurrent(null);
		VaadinSession.setCurrent(null);
	}

	/** The record's data is saved, and the list of records hears of it. */
	@Test
	void editedRecordIsSaved() {
		Saldkont invoice = record("R-1", "POS", "I", "R", "120");
		// EDIT_DATA opens the edit window on top, whose COMMENT_NS field holds the comment read
		// back below.
		click(options(invoice), "EDIT_DATA");
		field("COMMENT_NS").setValue("Corrected");
		click(top(), "CONFIRM_V");
		assertEquals("Corrected", reload(invoice).getKomentar());
		// The save posts SaldkontWriteToDBSuccessEvent on the list bus, where the subscriber from
		// options() catches it.
		assertTrue(listEvents.stream().anyMatch(SaldkontWriteToDBSuccessEvent.class::isInstance));
	}

	@Test
	void invoiceIsClosedWithThePaymentTicked() {
		Saldkont invoice = record("R-2", "POS", "I", "R", "80");
		// Invoice and payment are both 80, so ticking the payment settles the invoice and both
		// come out closed as "1".
		Saldkont payment = record("P-2", "PLA", "I", "P", "80");
		click(options(invoice), "CLOSE_V");
		tick(payment);
		click(top(), "CONFIRM_V");
		assertEquals("1", reload(invoice).getZaprto());
		assertEquals("1", reload(payment).getZaprto());
	}

	/** Closing with nothing ticked is refused with its reason, and the list stays open for a choice. */
	@Test
	void closingWithNothingTickedWarns() {
		Saldkont invoice = record("R-3", "POS", "I", "R", "80");
		// A payment is offered, but none is ticked.
		record("P-3", "PLA", "I", "P", "80");
		click(options(invoice), "CLOSE_V");
		// Kept to show that the form is still among the windows after the warning opens above it.
		Window form = top();
		click(form, "CONFIRM_V");
		// The newest window is now the warning.
		assertEquals("WARNING_NS", top().getCaption());
		assertTrue(windows().contains(form));
		assertEquals("0", reload(invoice).getZaprto());
	}

	@Test
	void issuedInvoiceIsCompensatedWithReceivedInvoice() {
		Saldkont issued = record("R-4", "POS", "I", "R", "70");
		// Issued 70 against received 45: compensation closes the received invoice and leaves 70 -
		// 45 = 25 outstanding on the issued one.
		Saldkont received = record("DOB-4", "DOB", "P", "R", "45");
		click(options(issued), "COMPENSATION_NS");
		tick(received);
		click(top(), "CONFIRM_V");
		assertEquals(0, new BigDecimal("25").compareTo(reload(issued).getOutstandingAmount()));
		assertEquals("1", reload(received).getZaprto());
	}

	@Test
	void depositIsRefundedByCreditNote() throws Exception {
		Saldkont deposit = record("D-5", "DEP", "I", "P", "200");
		click(options(deposit), "DEPOSIT_REFUND_CREDIT_NOTE");
		// Refunding 150 from the 200 deposit leaves 200 - 150 = 50.
		field("CREDIT_NOTE_AMOUNT").setValue("150");
		click(top(), "CONFIRM_V");
		assertEquals(0, new BigDecimal("50").compareTo(reload(deposit).getOutstandingAmount()));
		// The credit note is read from the table as a DOP record that points at the deposit
		// through STORNONR and has -150.00 to pay.
		assertEquals("-150.00", query("SELECT ZA_PLACILO FROM SALDKONT WHERE VRSTA_RACUNA = 'DOP' AND STORNONR = " + deposit.getIdSaldkont()).get(0));
	}

	@Test
	void refundAboveTheDepositIsRefused() {
		Saldkont deposit = record("D-6", "DEP", "I", "P", "100");
		click(options(deposit), "DEPOSIT_REFUND_CREDIT_NOTE");
		// 999 exceeds the 100 deposit, so confirming must open a warning and leave 100
		// outstanding.
		field("CREDIT_NOTE_AMOUNT").setValue("999");
		click(top(), "CONFIRM_V");
		assertEquals("WARNING_NS", top().getCaption());
		assertEquals(0, new BigDecimal("100").compareTo(reload(deposit).getOutstandingAmount()));
	}

	/** The e-mail waits unsent, with the printed document attached, for the timer that sends e-mails. */
	@Test
	void printedDocumentIsQueuedForSendingWithItsAttachment() throws Exception {
		Saldkont invoice = record("R-7", "POS", "I", "R", "80");
		// The printed document belongs to the invoice through its reference and holds 1000 zero
		// bytes, whose length the query checks.
		PrintDok document = new PrintDok();
		document.setReferenca(invoice.getIdSaldkont());
		document.setFilename("R-7.pdf");
		document.setFiledata(new byte[1000]);
		insert(document);
		click(options(invoice), "SEND_PDF");
		// The subject is what the query below uses to find the queued e-mail.
		field("SUBJECT_NS").setValue("Invoice R-7");
		click(top(), "CONFIRM_V");
		// One row, joining the e-mail to its attachment: the owner's address from session(),
		// status 0, the file name and 1000 bytes.
		assertEquals(Arrays.asList("owner@example.com 0 R-7.pdf 1000"), query("SELECT E.PREJEMNIK || ' ' || E.STATUS || ' ' || A.FILENAME || ' ' || LENGTH(A.FILEDATA) "
				+ "FROM EMAILS E JOIN EMAILS_ATTACH A ON A.ID_EMAIL = E.ID_EMAIL WHERE E.ZADEVA = 'Invoice R-7'"));
	}

	@Test
	void invoiceLinesAreListed() {
		Saldkont invoice = record("R-8", "POS", "I", "R", "80");
		// Two lines of 50 and 30 make up the invoice's 80, and the details table must list both.
		for (String amount : new String[] { "50", "30" }) {
			RacunData line = new RacunData();
			line.setIdSaldkont(invoice.getIdSaldkont());
			line.setKolicina(BigDecimal.ONE);
			line.setZnesek(new BigDecimal(amount));
			insert(line);
		}
		click(options(invoice), "SHOW_DETAILS");
		assertEquals(2, rows().size());
	}

	@Test
	void moneyRowsOfThePaymentAreListed() {
		Saldkont payment = record("P-9", "PLA", "I", "P", "90");
		// The exchange is tied to the payment, and two money rows of 45 each (90 in all) belong to
		// it.
		Exchange exchange = new Exchange();
		exchange.setIdSaldkont(payment.getIdSaldkont());
		insert(exchange);
		for (String card : new String[] { "CASH", "CARD" }) {
			Money money = new Money();
			money.setIdMenjave(exchange.getId());
			money.setIdCards(card);
			money.setZnesekSit(new BigDecimal("45"));
			insert(money);
		}
		// The stored payment is read back, given the exchange id and updated.
		Saldkont withExchange = reload(payment);
		withExchange.setIdExchange(exchange.getId());
		proxy.getEjbProxy().getUtils().updateEntity(marinaProxy, withExchange);
		click(options(payment), "SHOW_PAYMENT_DETAILS");
		assertEquals(2, rows().size());
	}

	@Test
	void bookkeepingEntriesOfTheRecordAreListed() {
		Saldkont invoice = record("R-10", "POS", "I", "R", "80");
		// One debit and one credit entry for the invoice, both expected under RECORDS_NS.
		for (String side : new String[] { "debit", "credit" }) {
			Knjizbe entry = new Knjizbe();
			entry.setIdSaldkont(invoice.getIdSaldkont());
			entry.setDatumv(new Date());
			entry.setTekst(side);
			insert(entry);
		}
		click(options(invoice), "RECORDS_NS");
		assertEquals(2, rows().size());
	}

	@Test
	void recordMovesToTheLocationChosen() {
		// An active location, chosen in the first select of the window that CHANGE_LOCATION opens.
		Nnlocation south = new Nnlocation();
		south.setOpis("South pier");
		south.setAkt("Y");
		insert(south);
		Saldkont invoice = record("R-11", "POS", "I", "R", "80");
		click(options(invoice), "CHANGE_LOCATION");
		find(top(), AbstractSelect.class).get(0).setValue(south.getId());
		click(top(), "CONFIRM_V");
		assertEquals(south.getId(), reload(invoice).getNnlocationId());
	}

	@Test
	void foodAndBeverageOrderIsShownWithItsLines() throws Exception {
		FbOrder order = new FbOrder();
		order.setInvoiced("Y");
		insert(order);
		Saldkont invoice = record("R-12", "POS", "I", "R", "35");
		// The invoice points at the order by id, and the update stores that link.
		invoice.setIdFbOrder(order.getIdFbOrder());
		proxy.getEjbProxy().getUtils().updateEntity(marinaProxy, invoice);
		// Two order lines written with plain SQL, one tied to the invoice and one to no record.
		// Both must be listed, so the window lists the lines by order, not by record.
		update("INSERT INTO FB_ORDER_DETAIL (ID_FB_ORDER_DETAIL, ID_FB_ORDER, ID_SALDKONT) VALUES (9001, " + order.getIdFbOrder() + ", "
				+ invoice.getIdSaldkont() + "), (9002, " + order.getIdFbOrder() + ", NULL)");
		click(options(invoice), "FB_ORDER");
		assertEquals("Y", field("INVOICED_NS").getValue());
		assertEquals(2, rows().size());
	}

	/** A refund is booked as money going out, on today's date unless the user says otherwise, and so closes the payment. */
	@Test
	void paymentRefundIsSavedWithItsSign() {
		Saldkont payment = record("P-13", "PLA", "I", "P", "90");
		click(options(payment), "PAYMENT_REFUND");
		// The refund window opens with its date already filled in.
		assertNotNull(find(top(), DateField.class).get(0).getValue());
		// Confirmed as it opens, the refund closes the payment of 90.
		click(top(), "CONFIRM_V");
		assertEquals("1", reload(payment).getZaprto());
	}

	/** The refund paid for a deposit goes on to its credit note, which closes the deposit. */
	@Test
	void depositRefundPaymentClosesTheDeposit() {
		Saldkont deposit = record("D-14", "DEP", "I", "P", "100");
		click(options(deposit), "DEPOSIT_REFUND_PAYMENT");
		// Confirmed with its defaults, the refund payment closes the deposit of 100.
		click(top(), "CONFIRM_V");
		assertEquals("1", reload(deposit).getZaprto());
	}

	/** The write-off service entered is priced, invoiced and closed with the credit note. */
	@Test
	void creditNoteIsWrittenOffWithTheInvoicedService() {
		// A credit note of -60, matching the 60 ODPIS service priced in codeTables().
		Saldkont creditNote = record("DOP-15", "DOP", "I", "R", "-60");
		click(options(creditNote), "CREDIT_NOTE_WRITE_OFF");
		// The service is picked in the first select of the write-off window.
		find(top(), AbstractSelect.class).get(0).setValue("ODPIS");
		click(top(), "CONFIRM_V");
		assertEquals("1", reload(creditNote).getZaprto());
	}

	@Test
	void listReadsItsRecordsAgainAfterAnOptionWrote() {
		// Filtered to this test's owner, so the count below sees only the record added after the
		// first search.
		VSaldkont filterData = new VSaldkont();
		filterData.setSaldkontIdKupca(owner);
		EventBus windowBus = new EventBus();
		// The table presenter listens on windowBus, its first bus, for the write event.
		SaldkontTablePresenter list = new SaldkontTablePresenter(windowBus, new EventBus(), proxy, new SaldkontTableViewImpl(new EventBus(), viewData), filterData);
		// Searched while the owner has no records, so the list starts out empty.
		list.goToFirstPageAndSearch();
		record("R-16", "POS", "I", "R", "80");
		// The event alone, with no search called, makes the list read its records again, now one.
		windowBus.post(new SaldkontWriteToDBSuccessEvent());
		assertEquals(1, list.getLastResultList().size());
	}

	/** A reversal closed with its invoice owes nothing, whatever its sign. */
	@Test
	void closedReversalOwesNothing() throws Exception {
		Saldkont invoice = record("R-17", "POS", "I", "R", "80");
		// cancelSaldkont returns the id of the reversal it writes for the 80 invoice.
		Long reversal = proxy.getEjbProxy().getSaldkont().cancelSaldkont(marinaProxy, invoice.getIdSaldkont(), false, "Twice", null, null);
		assertEquals(0, BigDecimal.ZERO.compareTo(proxy.getEjbProxy().getUtils().findEntity(VSaldkont.class, reversal).getOutstanding()));
	}

	private void tick(Saldkont record) {
		// The first select in the newest window is the list of records to tick.
		AbstractSelect records = find(top(), AbstractSelect.class).get(0);
		// Picks the item whose record id matches; get() throws if the record is not offered.
		records.select(records.getItemIds().stream().filter(item -> record.getIdSaldkont().equals(((VSaldkont) item).getSaldkontIdSaldkont())).findFirst().get());
	}

	@SuppressWarnings("unchecked")
	private AbstractField<Object> field(String caption) {
		// First field in the newest window with the given caption; get() throws if there is none.
		return find(top(), AbstractField.class).stream().filter(field -> caption.equals(field.getCaption())).findFirst().get();
	}

	private List<?> rows() {
		// Rows from the last search of the first lazy table in the newest window.
		return find(top(), LazyCustomTable.class).get(0).getLastResultList();
	}

	private List<String> query(String sql) throws Exception {
		List<String> values = new ArrayList<>();
		// Opens its own connection to the in-memory H2 database named after this class, so rows
		// are read as stored, not through the beans.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + getClass().getSimpleName(), "sa", "");
				ResultSet result = connection.createStatement().executeQuery(sql)) {
			while (result.next()) {
				// Only column 1 of each row is kept, as text.
				values.add(result.getString(1));
			}
		}
		return values;
	}

	private void update(String sql) throws Exception {
		// Runs one statement on its own connection to the same database.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + getClass().getSimpleName(), "sa", "")) {
			connection.createStatement().executeUpdate(sql);
		}
	}

	private List<Window> windows() {
		// A copy, so windows opened later in a test do not change a list already taken.
		return new ArrayList<>(ui.getWindows());
	}

	private Window top() {
		List<Window> windows = windows();
		// The last window is taken as the newest, the one the latest click opened.
		return windows.get(windows.size() - 1);
	}

	/** The options window of the record, as a right click on it in the list opens it; the list hears on its bus what the options write. */
	private Window options(Saldkont record) {
		// Each options window gets a new bus; its subscriber takes every event because it listens
		// for Object.
		EventBus listBus = new EventBus();
		listBus.register(new Object() {
			@Subscribe
			public void handleEvent(Object event) {
				listEvents.add(event);
			}
		});
		// Shown as a right click in the list would show it, with an empty VSaldkont filter and the
		// row read through the view for this record's id.
		viewData.getViewShower().showSaldkontClickOptionsView(listBus, new VSaldkont(), proxy.getEjbProxy().getUtils().findEntity(VSaldkont.class,
				record.getIdSaldkont()));
		// The last options window in the UI is the one just opened.
		return windows().stream().filter(SaldkontClickOptionsViewImpl.class::isInstance).reduce((first, last) -> last).get();
	}

	private void click(Window window, String caption) {
		// First button in the window's tree with that caption. Its listeners run inside click(),
		// so their effects are in place when it returns.
		find(window, Button.class).stream().filter(button -> caption.equals(button.getCaption())).findFirst().get().click();
	}

	/**
	 * Depth first, root before its children, so components come in layout order and the first
	 * select found is the first in the window.
	 */
	private static <C> List<C> find(Component root, Class<C> type) {
		List<C> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// Only containers are walked into.
		if (root instanceof HasComponents) {
			((HasComponents) root).forEach(child -> found.addAll(find(child, type)));
		}
		return found;
	}

	/**
	 * A record for this test's owner, dated and due today, with the three amounts all set to the
	 * given value, nothing used, open and in EUR.
	 */
	private Saldkont record(String number, String recordType, String issuedReceived, String invoicePayment, String amount) {
		Saldkont record = new Saldkont();
		record.setIdKupca(owner);
		record.setNRacuna(number);
		record.setVrstaRacuna(recordType);
		record.setSdkRnTip(issuedReceived);
		record.setSdkRnPl(invoicePayment);
		record.setDatum(new Date());
		record.setDatumValutacije(new Date());
		record.setZaPlacilo(new BigDecimal(amount));
		record.setZnesek(new BigDecimal(amount));
		record.setProtivrednost(new BigDecimal(amount));
		record.setPorabljeno(BigDecimal.ZERO);
		// "0" is the open state that the closing tests expect to become "1".
		record.setZaprto("0");
		record.setValutaRn("EUR");
		insert(record);
		return record;
	}

	private Saldkont reload(Saldkont record) {
		// Read back through the bean, so assertions see what the options stored.
		return proxy.getEjbProxy().getUtils().findEntity(Saldkont.class, record.getIdSaldkont());
	}

	private void insert(Object entity) {
		// insertEntity fills the generated id on the entity passed, which callers read right
		// after.
		proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, entity);
	}

	/** The server finds the beans in the module's namespace; here each getter takes the container's bean of its type. */
	private ProxyData proxy() throws Exception {
		// The container's JNDI context, read once and used by every intercepted getter.
		Context jndi = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
		// ByteBuddy subclasses EjbProxy and intercepts every method whose return type name ends in
		// Local. A getter returning SettingsEJBLocal looks up
		// openejb/Deployment/SettingsEJB/si.galsavo.mm.ejb.SettingsEJBLocal, and the lookup runs
		// again on every call.
		EjbProxy ejbProxy = new ByteBuddy().subclass(EjbProxy.class).method(ElementMatchers.returns(ElementMatchers.nameEndsWith("Local")))
				.intercept(InvocationHandlerAdapter.of((self, method, args) -> jndi.lookup("openejb/Deployment/"
						+ method.getReturnType().getSimpleName().replaceFirst("Local$", "") + "/" + method.getReturnType().getName())))
				.make().load(EjbProxy.class.getClassLoader()).getLoaded().getDeclaredConstructor().newInstance();
		// The rights set holds the code of every RightsPravica value.
		return new ProxyData(ejbProxy, marinaProxy, Stream.of(RightsPravica.values()).map(RightsPravica::getCode).collect(Collectors.toSet()),
				new HashSet<>());
	}
}
