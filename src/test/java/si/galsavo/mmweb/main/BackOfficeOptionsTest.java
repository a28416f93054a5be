/*
 * Drives back-office presenters against the real beans, with views replaced by recording proxies,
 * and checks what the presenters ask the views to show and what ends up stored. proxy() builds the
 * ProxyData every presenter gets: it clears the recorded calls, fills the proxy field, and routes
 * each bean getter of EjbProxy to a JNDI lookup in the running container. view() records each
 * call's arguments in calls by method name, so a test posts an event on a presenter's bus and then
 * reads what the view was told. Where real Vaadin windows open, ui() gives the thread a current UI
 * whose windows the test then walks.
 */
package si.galsavo.mmweb.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.function.Function;

import javax.naming.Context;

import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import com.vaadin.event.ItemClickEvent;
import com.vaadin.event.ItemClickEvent.ItemClickListener;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.MouseEventDetails.MouseButton;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.NcardReader;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.AttachmentEvents;
import si.galsavo.mmweb.events.main.InvoiceEvents;
import si.galsavo.mmweb.events.main.NcardReaderEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.SettingsEvents;
import si.galsavo.mmweb.events.main.WorkOrderEvents;
import si.galsavo.mmweb.uiutils.common.ViewShower;
import si.galsavo.mmweb.views.codelist.CodebookFormPresenter;
import si.galsavo.mmweb.views.codelist.CodebookFormView;
import si.galsavo.mmweb.views.codelist.CodeListPresenter;
import si.galsavo.mmweb.views.codelist.CodeListViewImpl;
import si.galsavo.mmweb.views.codelist.CodebookManagerPresenter;
import si.galsavo.mmweb.views.codelist.CodebookManagerViewImpl;
import si.galsavo.mmweb.views.contract.ContractSearchExtendedPresenter;
import si.galsavo.mmweb.views.contract.ContractSearchExtendedView;
import si.galsavo.mmweb.views.contract.ContractTablePresenter;
import si.galsavo.mmweb.views.contract.ContractTableViewImpl;
import si.galsavo.mmweb.views.importlinks.ImportLinksQuickOptionsViewImpl;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormView;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerView;
import si.galsavo.mmweb.views.rezervac.WaitlistQuickOptionsPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistQuickOptionsView;
import si.galsavo.mmweb.views.saldkont.SaldkontClickOptionsPresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontClickOptionsView;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchPresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchView;
import si.galsavo.mmweb.views.saldkont.SaldkontTablePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontTableViewImpl;
import si.galsavo.mmweb.views.saldkont.SaldkontZapTablePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontZapTableViewImpl;
import si.galsavo.mmweb.views.saldkont.TransactionEntryFormPresenter;
import si.galsavo.mmweb.views.saldkont.TransactionEntryFormView;
import si.galsavo.mmweb.views.snastavitve.SettingsFormPresenter;
import si.galsavo.mmweb.views.snastavitve.SettingsFormView;
import si.galsavo.webcommon.components.base.CustomTable;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;

/** The back office's record options, searches and forms through their presenters, on the real beans. */
class BackOfficeOptionsTest extends EjbTest {

	/**
	 * Every insert and setting write here takes this proxy, and proxy() hands it to ProxyData.
	 */
	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH, ActSfapp.MARINA_MASTER);
	private final ProxyViewData viewData = new ProxyViewData(Locale.ENGLISH, true);
	/**
	 * Method name to the arguments of the view's latest call of that name. A later call of the
	 * same name replaces the earlier one, and a call without arguments stores an empty array.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();
	/**
	 * Set by proxy(); owner() and the presenters use it, so it holds whatever the latest proxy()
	 * built.
	 */
	private ProxyData proxy;

	/** The database upgrade runs its scripts and then the schema statistics, and shows the version it reached. */
	@Test
	void settingsUpgradeDatabase() throws Exception {
		// The reports path setting is pointed at a fresh temporary directory with an empty sql
		// folder in it.
		Path reports = Files.createTempDirectory("reports");
		Files.createDirectories(reports.resolve("sql"));
		proxy().getEjbProxy().getSettings().addOrUpdateSetting(marinaProxy, SNastavitveNaziv.CRYSTAL_REPORTS_PATH.getName(), reports.toString(), false);
		EventBus presenterBus = new EventBus();
		// Kept only for its subscriptions on presenterBus; the view proxy records what it is told,
		// including init.
		new SettingsFormPresenter(new EventBus(), presenterBus, proxy, view(SettingsFormView.class, null));
		presenterBus.post(new SettingsEvents.DbUpgradeEvent());
		// The message supplier runs only when the assertion fails, when showError is recorded, so
		// get never returns null there.
		assertFalse(calls.containsKey("showError"), () -> String.valueOf(calls.get("showError")[0]));
		// The version shown must equal the one in the SettingsData the view's init last received.
		assertEquals(((SettingsData) calls.get("init")[0]).getDbVersion(), calls.get("setDbVersionFieldValue")[0]);
	}

	/** A contract that the search finds opens in the contract form on a click. */
	@Test
	void contractSearchOpensFoundContract() throws Exception {
		MPogodbe contract = new MPogodbe();
		contract.setIdLastnika(owner("Contract").getId());
		contract.setDatumZacetka(LocalDate.now());
		proxy().getEjbProxy().getUtils().insertEntity(marinaProxy, contract);
		VPogodbe filter = new VPogodbe();
		EventBus presenterBus = new EventBus();
		ContractTableViewImpl table = new ContractTableViewImpl(new EventBus(), viewData);
		// Any table request of the search view gets a real ContractTablePresenter on the real
		// table and the same filter, with the search's bus as its first bus; the lambda's
		// arguments are ignored.
		new ContractSearchExtendedPresenter(new EventBus(), presenterBus, proxy, view(ContractSearchExtendedView.class,
				a -> new ContractTablePresenter(presenterBus, new EventBus(), proxy, table, filter)), filter);
		// Picks the new contract out of the rows the lazy table last loaded; get() throws
		// NoSuchElementException if the search did not load it.
		VPogodbe found = table.getLazyCustomTable().getLastResultList().stream().filter(row -> contract.getIdPogodbe().equals(row.getIdPogodbe())).findFirst().get();
		// A left click on that row, posted on the search presenter's own bus, must make the view
		// show the contract form for the same id.
		presenterBus.post(new TableLeftClickEvent(VPogodbe.class, found));
		assertEquals(contract.getIdPogodbe(), ((MPogodbe) calls.get("showContractFormView")[0]).getIdPogodbe());
	}

	/** A user added in the code tables signs in with the password typed there, and must change it. */
	@Test
	void newUserSignsIn() throws Exception {
		Nuser user = new Nuser();
		user.setNuser("CLERK");
		user.setAkt("Y");
		user.setPassword("Harbour7");
		EventBus formBus = new EventBus();
		// The form edits this unsaved user; confirming on formBus makes the presenter store it,
		// with no error shown.
		new CodebookFormPresenter<>(new EventBus(), formBus, proxy(), Nuser.class, view(CodebookFormView.class, null), "Users", user, true,
				CodebookManagerPresenter.getCodebookFields(Nuser.class), new HashMap<>());
		formBus.post(new ButtonConfirmClickedEvent());
		assertFalse(calls.containsKey("showError"), () -> String.valueOf(calls.get("showError")[0]));
		// Signs in with the password typed on the form, through the same bean proxy; a null answer
		// would mean the stored user cannot sign in.
		ProxyData signedIn = MMWebUI.signIn(proxy.getEjbProxy(), "CLERK", "Harbour7", Locale.ENGLISH, null);
		assertNotNull(signedIn);
		// The check runs with the signed-in session's own MarinaProxy, not the test's.
		assertTrue(proxy.getEjbProxy().getUserCredential().checkIfUserMustChangePassword(signedIn.getMarinaProxy(), null));
	}

	/** A right click on an invoice of the statement of account opens its options, which print it. */
	@Test
	void invoiceOptionsPrint() throws Exception {
		Kupci owner = owner("Options");
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner.getId());
		invoice.setNRacuna("T29-1");
		invoice.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		invoice.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		invoice.setDatum(new Date());
		invoice.setZaPlacilo(new BigDecimal("80.00"));
		proxy().getEjbProxy().getUtils().insertEntity(marinaProxy, invoice);
		VSaldkont filter = new VSaldkont();
		filter.setSaldkontIdKupca(owner.getId());
		EventBus searchBus = new EventBus();
		// The search view's table request decides by its second argument, which must exist. A
		// VSaldkont builds the invoice table presenter on this test's filter; anything else builds
		// the item table presenter from that argument cast to VSaldkontZap.
		SaldkontSearchPresenter search = new SaldkontSearchPresenter(new EventBus(), searchBus, proxy, view(SaldkontSearchView.class,
				a -> a[1] instanceof VSaldkont
						? new SaldkontTablePresenter(new EventBus(), new EventBus(), proxy, new SaldkontTableViewImpl(new EventBus(), viewData), filter)
						: new SaldkontZapTablePresenter(new EventBus(), new EventBus(), proxy, new SaldkontZapTableViewImpl(new EventBus(), viewData), (VSaldkontZap) a[1])),
				filter);
		// The filter holds only this new owner, so the first result row is the invoice just
		// inserted; the right click on it makes the view record showSaldkontClickOptionsView.
		searchBus.post(new TableRightClickEvent(VSaldkont.class, search.getSaldkontTablePresenter().getAllResultList().get(0)));
		Object[] options = calls.get("showSaldkontClickOptionsView");
		EventBus optionsBus = new EventBus();
		// The two VSaldkont arguments the view received are passed on in the same order, with
		// searchBus as the options presenter's first bus.
		new SaldkontClickOptionsPresenter(searchBus, optionsBus, proxy, view(SaldkontClickOptionsView.class, null), (VSaldkont) options[0], (VSaldkont) options[1]);
		optionsBus.post(new InvoiceEvents.PrintEvent());
		assertFalse(calls.containsKey("showError"), () -> String.valueOf(calls.get("showError")[0]));
		// Printing must hand the view a non-null mobile request.
		assertNotNull(calls.get("sendMobileRequestData")[0]);
	}

	/** A payment taken in an open invoice's options is booked as a payment and closes the invoice. */
	@Test
	void invoicePaymentClosesInvoice() throws Exception {
		// Inserts a booking type of kind PAYMENT for issued documents before the invoice is paid.
		Nknjizba paymentType = new Nknjizba();
		paymentType.setSaldkont(Nknjizba.NknjizbaType.PAYMENT.getCode());
		paymentType.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		paymentType.setSdkRnPl("P");
		proxy().getEjbProxy().getUtils().insertEntity(marinaProxy, paymentType);
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner("Payer").getId());
		invoice.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		invoice.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		invoice.setVrstaRacuna(Nknjizba.NknjizbaType.BY_POST.getCode());
		// Open invoice: zaprto goes from 0 here to 1 once the payment is booked, which the last
		// assertion checks.
		invoice.setZaprto("0");
		invoice.setDatum(new Date());
		invoice.setZaPlacilo(new BigDecimal("50.00"));
		proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, invoice);
		EventBus optionsBus = new EventBus();
		// The options open on the view row of the same invoice, read by its id; the first
		// VSaldkont is empty.
		new SaldkontClickOptionsPresenter(new EventBus(), optionsBus, proxy, view(SaldkontClickOptionsView.class, null), new VSaldkont(),
				proxy.getEjbProxy().getUtils().findEntity(VSaldkont.class, invoice.getIdSaldkont()));
		optionsBus.post(new InvoiceEvents.PaymentEvent());
		// The payment form itself is not opened: the PaymentData the presenter handed to the view
		// is taken as is and given a date.
		PaymentData payment = (PaymentData) calls.get("showPaymentFormView")[0];
		payment.setDate(new Date());
		EventBus formBus = new EventBus();
		// The entry form presenter gets the options bus as its first bus.
		new TransactionEntryFormPresenter(optionsBus, formBus, proxy, view(TransactionEntryFormView.class, null), payment);
		formBus.post(new ButtonConfirmClickedEvent());
		// Confirming must show no warning; the supplier runs only on failure, when the warning is
		// recorded.
		assertFalse(calls.containsKey("showWarning"), () -> String.valueOf(calls.get("showWarning")[0]));
		assertEquals("1", proxy.getEjbProxy().getUtils().findEntity(Saldkont.class, invoice.getIdSaldkont()).getZaprto());
	}

	/** A right click on a waitlist entry opens its quick options, whose reservation starts from the entry. */
	@Test
	void waitlistQuickOptionsInsertReservation() throws Exception {
		Waitlist waitlist = new Waitlist();
		waitlist.setIdLastnika(owner("Quick").getId());
		proxy().getEjbProxy().getWaitlist().insertWaitlist(marinaProxy, waitlist);
		EventBus managerBus = new EventBus();
		// Each table request of the manager view gets a plain LazyCustomTable over VWaitlist; the
		// request's arguments are ignored.
		new WaitlistManagerPresenter(new EventBus(), managerBus, proxy, view(WaitlistManagerView.class,
				a -> new LazyCustomTable<>(new EventBus(), viewData.getTableProxyData(), VWaitlist.class, null, null)),
				new VWaitlist(), new VWaitlist());
		// The row is read from VWaitlist by the waitlist's own id, as the list would show it.
		managerBus.post(new TableRightClickEvent(VWaitlist.class, proxy.getEjbProxy().getUtils().findEntity(VWaitlist.class, waitlist.getIdWaitlist())));
		EventBus optionsBus = new EventBus();
		new WaitlistQuickOptionsPresenter(managerBus, optionsBus, proxy, view(WaitlistQuickOptionsView.class, null),
				(VWaitlist) calls.get("showWaitlistQuickOptionsView")[1]);
		optionsBus.post(new ReservationEvents.InsertReservationEvent());
		// The reservation form must open on a Rezervac that carries the entry's id.
		assertEquals(waitlist.getIdWaitlist(), ((Rezervac) calls.get("showReservationFormView")[0]).getIdWaitlist());
	}

	/** The offer that the waitlist form's CREATE_OFFER opens is saved from its window, linked to the entry. */
	@Test
	void waitlistOfferIsSaved() throws Exception {
		proxy().getEjbProxy().getSettings().addOrUpdateSetting(marinaProxy, "WaitlistTimeUnit", "HALF_HOUR", false);
		Waitlist waitlist = new Waitlist();
		waitlist.setIdLastnika(owner("Offer").getId());
		proxy.getEjbProxy().getWaitlist().insertWaitlist(marinaProxy, waitlist);
		EventBus formBus = new EventBus();
		new WaitlistFormPresenter(new EventBus(), formBus, proxy, view(WaitlistFormView.class, null), waitlist);
		// Choosing the OFFER template makes the form presenter ask the view for the work-order
		// create form with an MDeNa.
		formBus.post(new WorkOrderEvents.InsertWorkOrderFromTemplateEvent(NnstatdnType.OFFER));
		// Made current before the ViewShower runs, so its window is found on this UI below.
		UI ui = ui();
		// A ViewShower with only its data hooks supplied opens the real create form for that
		// MDeNa, with formBus as its bus.
		new ViewShower() {
			@Override protected ProxyData getProxyData() { return proxy; }
			@Override protected ProxyViewData getViewData() { return viewData; }
		}.showWorkOrderCreateFormView(formBus, (MDeNa) calls.get("showWorkOrderCreateFormView")[0], null);
		// Walks the opened window: its content's first component is the form, whose last row is a
		// button bar, and that bar's second button is the one that saves.
		FormLayout form = (FormLayout) ((VerticalLayout) ui.getWindows().iterator().next().getContent()).getComponent(0);
		((Button) ((HorizontalLayout) form.getComponent(form.getComponentCount() - 1)).getComponent(1)).click();
		// Clears the thread's current UI so it does not reach later tests on this thread; the
		// local ui still holds the windows.
		UI.setCurrent(null);
		// The save must have stored an OFFER work order linked to the waitlist id.
		assertNotNull(proxy.getEjbProxy().getWorkOrder().getWorkOrderByTypeAndIdWaitlist(MDeNa.WorkOrderType.OFFER, waitlist.getIdWaitlist()));
	}

	/** Code tables that opened empty or not at all list their rows in columns: the card readers, and the attachments. */
	@Test
	void codeTablesListRows() throws Exception {
		NcardReader reader = new NcardReader();
		reader.setOpis("Gate A");
		// Inserts the card reader whose description the first table must show.
		proxy().getEjbProxy().getSifranti().insertOrUpdateSifranti(marinaProxy, reader, true);
		UI ui = ui();
		EventBus bus = new EventBus();
		// A real code-list view on the same bus, so the show events reach the presenter and real
		// manager windows open.
		new CodeListPresenter(new EventBus(), bus, proxy, new CodeListViewImpl(bus, viewData, proxy));
		// One show event per table, card readers first and attachments second.
		bus.post(new NcardReaderEvents.ShowNcardReaderManagerViewEvent());
		bus.post(new AttachmentEvents.ShowAttachmentManagerViewEvent());
		UI.setCurrent(null);
		// The table is component 1 of each manager window's layout; windows of other types are
		// filtered out.
		List<Table> tables = ui.getWindows().stream().filter(window -> window instanceof CodebookManagerViewImpl)
				.map(window -> (Table) ((CodebookManagerViewImpl<?>) window).getLayout().getComponent(1)).collect(Collectors.toList());
		// Exactly two manager windows, one per event, and each table must have at least one
		// visible column.
		assertEquals(2, tables.size());
		assertTrue(tables.stream().allMatch(table -> table.getVisibleColumns().length > 0));
		// The first table's first row must be the reader inserted above, read through its opis
		// property.
		assertEquals("Gate A", tables.get(0).getContainerProperty(tables.get(0).getItemIds().iterator().next(), "opis").getValue());
	}

	/** The data-exchange list shows a record, and a right click opens its options, which set it OK. */
	@Test
	void dataExchangeOptionsSetOk() throws Exception {
		ImportLinks link = new ImportLinks();
		link.setTableName(ImportLinks.LinkTableType.SALDKONT.getCode());
		link.setDirection(ImportLinks.LinkDirectionType.OUTBOUND.getCode());
		link.setStatus(ImportLinks.LinkStatusType.ERROR.getCode());
		link.setDocumentNumber("T29-9");
		// This proxy holds CONFIRM_IMPORT_LINKS, the only right any test in this class grants.
		proxy(RightsPravica.CONFIRM_IMPORT_LINKS.getCode()).getEjbProxy().getUtils().insertEntity(marinaProxy, link);
		UI ui = ui();
		new ViewShower() {
			@Override protected ProxyData getProxyData() { return proxy; }
			@Override protected ProxyViewData getViewData() { return viewData; }
		}.showImportLinksManagerView(new EventBus(), new VImportLinks());
		// The first window's content holds the lazy table as component 0; its CustomTable's first
		// item is the link row.
		CustomTable<?> table = ((LazyCustomTable<?>) ((VerticalLayout) ui.getWindows().iterator().next().getContent()).getComponent(0)).getCustomTable();
		Object row = table.getItemIds().iterator().next();
		MouseEventDetails rightClick = new MouseEventDetails();
		rightClick.setButton(MouseButton.RIGHT);
		// No browser sends the click, so each ItemClickListener of the table is called directly
		// with a right-button event on that row and no property id.
		table.getListeners(ItemClickEvent.class).forEach(listener -> ((ItemClickListener) listener).itemClick(new ItemClickEvent(table, table.getItem(row), row, null, rightClick)));
		// The right click must have opened the quick options window, found by its type among the
		// UI's windows.
		ImportLinksQuickOptionsViewImpl options = (ImportLinksQuickOptionsViewImpl) ui.getWindows().stream().filter(window -> window instanceof ImportLinksQuickOptionsViewImpl).findFirst().get();
		UI.setCurrent(null);
		// Clicks every component captioned SET_OK; such a component must be a Button, or the cast
		// throws.
		options.getLayout().forEach(button -> {
			if ("SET_OK".equals(button.getCaption())) {
				((Button) button).click();
			}
		});
		// The link's status must go from ERROR to OK.
		assertEquals(ImportLinks.LinkStatusType.OK.getCode(), proxy.getEjbProxy().getUtils().findEntity(ImportLinks.class, link.getIdImportLinks()).getStatus());
	}

	private UI ui() {
		// UI is abstract, so an anonymous subclass with an empty init takes the place of the
		// session's UI.
		UI ui = new UI() {
			@Override
			protected void init(VaadinRequest request) {
			}
		};
		// Made current for the thread, so windows the real views open are expected on it, where
		// the test reads them through getWindows.
		UI.setCurrent(ui);
		return ui;
	}

	/**
	 * Only the surname is set; the insert goes through the proxy field, so proxy() must have run
	 * first.
	 */
	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		proxy.getEjbProxy().getKupci().insertKupci(marinaProxy, owner);
		return owner;
	}

	/** A view that keeps the arguments of each call; a request for a table gets the given presenter. */
	private <V> V view(Class<V> type, Function<Object[], Object> tables) {
		// A JDK dynamic proxy: every call is recorded in calls before it is answered.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			calls.put(method.getName(), args == null ? new Object[0] : args);
			// A non-void add… or get… call is taken as a table request and answered by the
			// function; when tables is null, such a call throws NullPointerException.
			if (method.getName().matches("(add|get).*") && method.getReturnType() != void.class) {
				return tables.apply(args);
			}
			// FALSE for primitive boolean, because a null there would throw NullPointerException
			// on unboxing; all other methods get null.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}));
	}

	/** The server finds the beans in the module's namespace; here each getter takes the container's bean of its type. */
	private ProxyData proxy(String... rights) throws Exception {
		// Starts each test's record of view calls afresh.
		calls.clear();
		// The container's JNDI context, where OpenEJB binds the deployed beans.
		Context jndi = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
		// Generates a subclass of EjbProxy at run time; only methods whose return type's name ends
		// in Local are intercepted, and each call looks its bean up anew. A getter returning
		// si.galsavo.mm.ejb.kupci.KupciEJBLocal would look up
		// openejb/Deployment/KupciEJB/si.galsavo.mm.ejb.kupci.KupciEJBLocal. newInstance needs a
		// no-argument constructor.
		EjbProxy ejbProxy = new ByteBuddy().subclass(EjbProxy.class).method(ElementMatchers.returns(ElementMatchers.nameEndsWith("Local")))
				.intercept(InvocationHandlerAdapter.of((self, method, args) -> jndi.lookup("openejb/Deployment/"
						+ method.getReturnType().getSimpleName().replaceFirst("Local$", "") + "/" + method.getReturnType().getName())))
				.make().load(EjbProxy.class.getClassLoader()).getLoaded().getDeclaredConstructor().newInstance();
		// The rights passed in become a set, empty when none are given; the second set is always
		// empty here.
		proxy = new ProxyData(ejbProxy, marinaProxy, new HashSet<>(Arrays.asList(rights)), Collections.emptySet());
		return proxy;
	}
}
