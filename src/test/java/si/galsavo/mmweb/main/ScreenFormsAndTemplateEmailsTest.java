/*
 * Drives real screens of the web, mobile and portal UIs against beans deployed in the test
 * container, so each test runs a form end to end instead of checking warnings alone. openSession
 * must run before every test: it enters a bean thread context, builds an EjbProxy whose Local
 * getters resolve through JNDI, and stores the proxies in a Vaadin session that a bare UI uses.
 * Each test seeds rows through the Utils bean or raw SQL, opens a form through a view, presenter
 * or UI init, then clicks buttons found by translated caption or fires listeners directly. Results
 * are read back from stored entities, from events caught on the shared bus, or from the arguments
 * recorded by a proxied view.
 */
package si.galsavo.mmweb.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.naming.Context;

import org.apache.openejb.core.ThreadContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.event.ItemClickEvent.ItemClickListener;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.Upload;
import com.vaadin.ui.Window;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.MarinaViewType;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmportal.main.MMPortalUI;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.EmailEvents;
import si.galsavo.mmweb.events.main.SignatureEvents;
import si.galsavo.mmweb.events.main.VesselEvents;
import si.galsavo.mmweb.views.contract.ContractFormViewImpl;
import si.galsavo.mmweb.views.rezervac.ReservationFormPresenter;
import si.galsavo.mmweb.views.rezervac.ReservationFormView;
import si.galsavo.mmweb.views.rezervac.ReservationTimelineViewImpl;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormView;
import si.galsavo.mmwebmobile.main.MMWebMobileUI;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/** The forms that screens open and that only warned before: reservation, template e-mails, contract, timeline, mobile accounts and the portal's link. */
class ScreenFormsAndTemplateEmailsTest extends EjbTest {

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH, ActSfapp.MARINA_MASTER);
	private final ProxyViewData viewData = new ProxyViewData(Locale.ENGLISH, true);
	/**
	 * Last arguments of each proxied view method, keyed by method name, so a second call to the
	 * same method overwrites the first; a call with no arguments is stored as an empty array.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();
	/**
	 * Every event posted on bus, in the order posted, filled by the catch-all subscriber
	 * registered in openSession.
	 */
	private final List<Object> posted = new ArrayList<>();
	/**
	 * Handed to screens as their main bus; tests that drive a presenter post form events on a
	 * separate formBus.
	 */
	private final EventBus bus = new EventBus();
	/**
	 * Built with a null service and reporting the lock as always held, so code that checks the
	 * session lock goes on without a servlet request taking one.
	 */
	private final VaadinSession session = new VaadinSession(null) {
		@Override
		public boolean hasLock() {
			return true;
		}
	};
	/**
	 * Rebuilt in openSession for each test, so no proxy state carries over between tests.
	 */
	private ProxyData proxy;
	/**
	 * The context that ThreadContext.enter returns, handed back to exit in closeSession so the
	 * thread gets its earlier context again.
	 */
	private ThreadContext servletThread;

	/** The screens find the user's proxies in the session and the beans in the web module's namespace. */
	@BeforeEach
	void openSession() throws Exception {
		// Runs the test thread under the SettingsEJB bean context, so bean calls and JNDI lookups
		// made from the test behave as they do inside a deployed component.
		servletThread = ThreadContext.enter(new ThreadContext(SystemInstance.get().getComponent(ContainerSystem.class).getBeanContext("SettingsEJB"), null));
		Context jndi = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
		// Only methods whose return type name ends with Local are intercepted; each one looks up a
		// bean by name, e.g. a return type named SettingsLocal yields openejb/Deployment/Settings/
		// followed by its full class name, because replaceFirst with Local$ strips only the
		// trailing suffix.
		EjbProxy ejbProxy = new ByteBuddy().subclass(EjbProxy.class).method(ElementMatchers.returns(ElementMatchers.nameEndsWith("Local")))
				.intercept(InvocationHandlerAdapter.of((self, method, args) -> jndi.lookup("openejb/Deployment/"
						+ method.getReturnType().getSimpleName().replaceFirst("Local$", "") + "/" + method.getReturnType().getName())))
				.make().load(EjbProxy.class.getClassLoader()).getLoaded().getDeclaredConstructor().newInstance();
		proxy = new ProxyData(ejbProxy, marinaProxy, new HashSet<>(), Collections.emptySet());
		// Screens read ProxyData and ProxyViewData from the current session by class key, so both
		// must be stored before any form opens.
		VaadinSession.setCurrent(session);
		session.setAttribute(ProxyData.class, proxy);
		session.setAttribute(ProxyViewData.class, viewData);
		// A UI with an empty init only holds windows; forms opened by the screens land in its
		// windows, where find and lastWindow search.
		UI ui = new UI() {
			@Override
			protected void init(VaadinRequest request) {
			}
		};
		ui.setSession(session);
		UI.setCurrent(ui);
		// The handler takes Object, so the EventBus delivers every event posted on bus to it,
		// whatever its type.
		bus.register(new Object() {
			@Subscribe
			public void handleEvent(Object event) {
				posted.add(event);
			}
		});
	}

	@AfterEach
	void closeSession() {
		// Clears the thread-local UI and session so neither leaks into the next test run on the
		// same thread.
		UI.setCurrent(null);
		VaadinSession.setCurrent(null);
		ThreadContext.exit(servletThread);
	}

	/** A new reservation from a timeline cell starts confirmed, with the status offered; without one it is refused, with it saved. */
	@Test
	void reservationFormSavesWithStatus() throws Exception {
		NtipRezervac type = new NtipRezervac();
		type.setSifra("T34");
		proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, type);
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPrivez(berth(9341L, "A"));
		// With 86400000 ms in a day, the reservation runs from ten to twelve days after the
		// current time, so it lies wholly in the future.
		rezervac.setDatumRezervacije(new Date(System.currentTimeMillis() + 10 * 86400000L));
		rezervac.setDatumDo(new Date(System.currentTimeMillis() + 12 * 86400000L));
		rezervac.setTipRezervac("T34");
		rezervac.setPriimek("Zorko");
		rezervac.setPlovilo("Wave");
		rezervac.setDolzina(new BigDecimal("9"));
		EventBus formBus = new EventBus();
		// The view is a recording proxy, so every call the presenter makes on it lands in calls,
		// where the asserts read it.
		new ReservationFormPresenter(bus, formBus, proxy, view(ReservationFormView.class), rezervac);
		// The second argument of the view's init call is a map whose keys must include the status
		// field.
		assertTrue(((Map<?, ?>) calls.get("init")[1]).containsKey(Rezervac.STATUS_REZERVAC));
		// Keeps the status the presenter chose, then clears it so the first confirm has to be
		// refused.
		Long status = rezervac.getStatusRezervac();
		rezervac.setStatusRezervac(null);
		formBus.post(new ButtonConfirmClickedEvent());
		// A recorded showWarning call is how the refusal shows up, since the view proxy never
		// displays anything.
		assertTrue(calls.containsKey("showWarning"));
		rezervac.setStatusRezervac(status);
		formBus.post(new ButtonConfirmClickedEvent());
		// The message supplier reads the warning recorded by the refused confirm, so that entry is
		// present here and a failed save shows the last warning text.
		assertNotNull(rezervac.getId(), () -> String.valueOf(calls.get("showWarning")[0]));
		assertTrue(rezervac.isConfirmed());
	}

	/** The waitlist's e-mail is built from its template and sent: stored unsent for the timer, and the entry is cancelled. */
	@Test
	void templateEmailIsQueuedAndCancelsWaitlist() {
		proxy.getEjbProxy().getSettings().addOrUpdateSetting(marinaProxy, "WaitlistTimeUnit", "HALF_HOUR", false);
		EmailTemplate template = new EmailTemplate();
		template.setType(EmailTemplateType.WAITLIST.getCode());
		template.setAct("Y");
		template.setName("Waitlist offer");
		template.setSender("marina@example.com");
		template.setReceiver("guest@example.com");
		template.setSubject("Your berth request");
		template.setContent("<p>A berth is free.</p>");
		// insertEntity gives the template its id, which the later filter uses to pick this
		// template's e-mail from all stored e-mails.
		proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, template);
		Waitlist waitlist = new Waitlist();
		waitlist.setIdLastnika(owner("Waiting").getId());
		proxy.getEjbProxy().getWaitlist().insertWaitlist(marinaProxy, waitlist);
		EventBus formBus = new EventBus();
		new WaitlistFormPresenter(bus, formBus, proxy, view(WaitlistFormView.class), waitlist);
		// The presenter answers this event by calling showEmailTemplateTesterProxyView on the
		// proxied view; its first argument is then passed to the real view shower with formBus, so
		// the tester window opens.
		formBus.post(new EmailEvents.SendEmailEvent());
		viewData.getViewShower().showEmailTemplateTesterProxyView(formBus, (EmailTemplateData) calls.get("showEmailTemplateTesterProxyView")[0]);
		// texts() doubles as the failure message, so a failing check prints every label on screen.
		assertTrue(texts().contains("Your berth request"), texts());
		button("SEND_V").click();
		// findFirst().get() throws when no stored e-mail carries this template's id, which fails
		// the test before the status checks.
		Email email = proxy.getEjbProxy().getUtils().getAllEntriesForEntity(Email.class).stream()
				.filter(e -> template.getIdEmailTemplate().equals(e.getIdEmailTemplate())).findFirst().get();
		assertEquals(NnemailStatus.EmailStatus.NOT_SENT.getCode(), email.getStatus());
		// The waitlist is read back from storage, so the check sees the status the send wrote and
		// not the object in memory.
		assertEquals(WaitlistStatus.Status.CANCELLED.getCode(), proxy.getEjbProxy().getUtils().findEntity(Waitlist.class, waitlist.getIdWaitlist()).getStatus());
	}

	/** The contract's report is printed from the batch print form that the contract form opens. */
	@Test
	void contractBatchPrintOpensForm() {
		new ContractFormViewImpl(bus, viewData).showBatchPrintFormView(new BatchPrint());
		// The batch print form is found as the last window the UI holds, and its caption must be
		// the translated CREATE_REPORT text.
		assertEquals(viewData.getTranslation("CREATE_REPORT"), lastWindow().getCaption());
	}

	/** An image uploaded as the signature becomes the contract's signature, and the contract form hears of it. */
	@Test
	void contractSignatureIsSaved() throws Exception {
		MPogodbe contract = contract();
		new ContractFormViewImpl(bus, viewData).showSignatureFormView(new CommonParam.Builder().setIdKupca(contract.getIdLastnika())
				.setIdPogodbe(contract.getIdPogodbe()).setSave(true).build());
		// The first Upload in layout order is the signature form's.
		Upload upload = find(Upload.class).get(0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40 by 20 RGB image encoded as PNG in memory serves as the uploaded file.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		// Writes the bytes into the stream the form's receiver hands out; try-with-resources
		// closes it before the success listeners run.
		try (OutputStream out = upload.getReceiver().receiveUpload("signature.png", "image/png")) {
			out.write(png.toByteArray());
		}
		// No real upload runs, so each success listener is called by hand with an event whose
		// length is the PNG's byte count.
		upload.getListeners(Upload.SucceededEvent.class).forEach(listener -> ((Upload.SucceededListener) listener)
				.uploadSucceeded(new Upload.SucceededEvent(upload, "signature.png", "image/png", png.size())));
		// Reloaded from storage, so the signature id is the one the form saved on the contract.
		Long idSignature = proxy.getEjbProxy().getUtils().findEntity(MPogodbe.class, contract.getIdPogodbe()).getIdOwnerSignature();
		assertNotNull(idSignature);
		// The first SignatureWriteSuccessEvent on bus must carry the same id that was stored.
		assertEquals(idSignature, posted.stream().filter(e -> e instanceof SignatureEvents.SignatureWriteSuccessEvent).findFirst()
				.map(e -> ((SignatureEvents.SignatureWriteSuccessEvent) e).getIdSignature()).get());
	}

	/** The contract's active contacts are listed; the contract form hears when the list closes. */
	@Test
	void contractContactsAreListed() throws Exception {
		MPogodbe contract = contract();
		// Three contacts, of which two are active, so the filter on active contacts below must
		// find exactly two rows.
		for (String row : Arrays.asList("1, 'Marko Kos', 'Y'", "2, 'Eva Zupan', 'Y'", "3, 'Old Skipper', 'N'")) {
			proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO CONTRACT_CONTACT (ID_CONTRACT_CONTACT, NAME, ACTIVE, ID_POGODBE) VALUES ("
					+ row + ", " + contract.getIdPogodbe() + ")");
		}
		VContractContact filter = new VContractContact();
		filter.setIdPogodbe(contract.getIdPogodbe());
		filter.setActive("Y");
		new ContractFormViewImpl(bus, viewData).showContractContactManagerView(filter);
		assertEquals(2, find(LazyCustomTable.class).get(0).getLastResultList().size());
		// Closing the window is what makes the form post the close event on bus.
		lastWindow().close();
		assertTrue(posted.stream().anyMatch(e -> e instanceof ContractEvents.ContractContactManagerViewCloseEvent));
	}

	/** The contract's sample templates are the active service group templates, listed by name. */
	@Test
	void contractSampleTemplatesAreListed() throws Exception {
		// One active and one inactive template, so the only-active filter leaves a single name.
		for (String row : Arrays.asList("9361, 'Water and power', 'Y'", "9362, 'Old parking', 'N'")) {
			proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO SERVICE_GROUP_TEMPLATE (ID, NAME, ACTIVE) VALUES (" + row + ")");
		}
		VServiceGroupTemplate filter = new VServiceGroupTemplate();
		filter.setOnlyActive(true);
		new ContractFormViewImpl(bus, viewData).showSampleCreateFormView(new MVzorciPs(), filter);
		List<?> shown = find(LazyCustomTable.class).get(0).getLastResultList();
		assertEquals(Arrays.asList("Water and power"), shown.stream().map(t -> ((VServiceGroupTemplate) t).getName()).collect(Collectors.toList()));
	}

	/** A checked-in vessel dragged to another berth moves there on the date confirmed, and the timeline hears of it. */
	@Test
	void timelineMovesVessel() throws Exception {
		proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO PLOVILA (ID, IME, DOLZINA) VALUES (9342, 'Sea Star', 12)");
		Long from = berth(9343L, "A"), to = berth(9344L, "A");
		// The reservation runs from two days before today to six days after, so the vessel is at
		// berth from today.
		proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO REZERVAC (ID, ID_PLOVILA, STATUS_REZERVAC, VRSTA, DATUM_REZERVACIJE, "
				+ "DATUM_DO, ID_PRIVEZ) VALUES (9345, 9342, 1, 'TR', TRUNC(SYSDATE) - 2, TRUNC(SYSDATE) + 6, " + from + ")");
		// The detail row places the vessel on the starting berth for the same span; the move is
		// checked against these rows.
		proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO REZERVAC_DETAIL (ID_REZERVAC_DETAIL, ID_REZERVAC, ID_PRIVEZ, DATUM_OD, "
				+ "DATUM_DO, STATUS_REZERVAC, COMPLETE, VRSTA) VALUES (9346, 9345, " + from + ", TRUNC(SYSDATE) - 2, TRUNC(SYSDATE) + 6, 1, 'Y', 'TR')");
		// Offers a single target berth, so confirming the move can only pick that one.
		new ReservationTimelineViewImpl(bus, viewData).showVesselMoveProxyView(9342L, Arrays.asList(to));
		button("CONFIRM_V").click();
		assertTrue(posted.stream().anyMatch(e -> e instanceof VesselEvents.VesselMoveSuccessEvent), texts());
		// Passes once any reservation detail row points at the target berth.
		assertTrue(proxy.getEjbProxy().getUtils().getAllEntriesForEntity(RezervacDetail.class).stream().anyMatch(d -> to.equals(d.getIdPrivez())));
	}

	/** The timeline's shortcut is saved for the user under the name given. */
	@Test
	void timelineShortcutIsSaved() {
		UserShortcut shortcut = proxy.getEjbProxy().getUserShortcut().createUserShortcutWithParametersForMarinaView(marinaProxy,
				MarinaViewType.RESERVATION_VIEW, "Timeline");
		new ReservationTimelineViewImpl(bus, viewData).showUserShortcutFormView(shortcut);
		// The first text field in the shortcut form takes the name that is saved.
		find(TextField.class).get(0).setValue("Pier A week");
		button("CONFIRM_V").click();
		assertTrue(proxy.getEjbProxy().getUtils().getAllEntriesForEntity(UserShortcut.class).stream().anyMatch(s -> "Pier A week".equals(s.getName())));
	}

	/** The timeline's reservations list shows what its filter finds: the pier's reservations only. */
	@Test
	void timelineReservationsListIsFiltered() throws Exception {
		// Each berth's id is reused as the id of its reservation and detail row, so berth 9347 on
		// pier A and berth 9348 on pier B give reservations 9347 and 9348, each running from
		// tomorrow to three days ahead.
		for (Object[] row : new Object[][] { { 9347L, "A" }, { 9348L, "B" } }) {
			Long berth = berth((Long) row[0], (String) row[1]);
			proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO REZERVAC (ID, STATUS_REZERVAC, VRSTA, DATUM_REZERVACIJE, DATUM_DO, "
					+ "ID_PRIVEZ) VALUES (" + berth + ", 3, 'RE', TRUNC(SYSDATE) + 1, TRUNC(SYSDATE) + 3, " + berth + ")");
			proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO REZERVAC_DETAIL (ID_REZERVAC_DETAIL, ID_REZERVAC, ID_PRIVEZ, DATUM_OD, "
					+ "DATUM_DO, STATUS_REZERVAC, VRSTA) VALUES (" + berth + ", " + berth + ", " + berth + ", TRUNC(SYSDATE) + 1, TRUNC(SYSDATE) + 3, 3, 'RE')");
		}
		VReservation filter = new VReservation();
		// Filtering on pier B must leave reservation 9348 alone.
		filter.setRezervacPrivezKategorija("B");
		new ReservationTimelineViewImpl(bus, viewData).showReservationsManagementView(getClass(), filter, false);
		List<?> shown = find(LazyCustomTable.class).get(0).getLastResultList();
		assertEquals(Arrays.asList(9348L), shown.stream().map(r -> ((VReservation) r).getIdRezervac()).collect(Collectors.toList()));
	}

	/** The mobile accounts page asks for the owner first and then lists that owner's accounts only, where one is inserted. */
	@Test
	void mobileAccountsOfChosenOwner() {
		Kupci owner = owner("Chosen");
		// Each of two owners gets one account whose number is SI56 and a space followed by the
		// owner's id, so the chosen owner's single number is known in advance.
		for (Kupci accountOwner : Arrays.asList(owner, owner("Other"))) {
			RacuniKupcev account = new RacuniKupcev();
			account.setIdLastnika(accountOwner.getId());
			account.setStRacuna("SI56 " + accountOwner.getId());
			account.setOpis("Main");
			proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, account);
		}
		// The mobile UI replaces the bare UI as current, so find searches its components.
		MMWebMobileUI ui = new MMWebMobileUI();
		ui.setSession(session);
		UI.setCurrent(ui);
		// A request proxy that returns null from every method is enough for init here; 1 is the UI
		// id.
		ui.doInit((VaadinRequest) Proxy.newProxyInstance(VaadinRequest.class.getClassLoader(), new Class<?>[] { VaadinRequest.class }, (p, m, a) -> null), 1, null);
		button("ACCOUNT_NS").click();
		// After the button click the first table is the owner list; its item ids are Kupci
		// objects.
		LazyCustomTable<?> owners = find(LazyCustomTable.class).get(0);
		Object row = owners.getCustomTable().getItemIds().stream().filter(id -> owner.getId().equals(((Kupci) id).getId())).findFirst().get();
		// Clicks the chosen owner's row by calling each item click listener by hand, as a browser
		// click would.
		owners.getCustomTable().getListeners(ItemClickEvent.class).forEach(listener -> ((ItemClickListener) listener)
				.itemClick(new ItemClickEvent(owners.getCustomTable(), owners.getCustomTable().getItem(row), row, null, new MouseEventDetails())));
		// The accounts table is the last one found in layout order, and it must list only the
		// chosen owner's number.
		List<LazyCustomTable> tables = find(LazyCustomTable.class);
		assertEquals(Arrays.asList("SI56 " + owner.getId()), tables.get(tables.size() - 1).getLastResultList().stream()
				.map(account -> ((VRacuniKupcev) account).getStRacuna()).collect(Collectors.toList()));
	}

	/** A contract signature link whose contract is unknown warns that it is no longer valid. */
	@Test
	void unknownContractSignatureLinkWarns() {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("action", "signature");
		parameters.put("type", "contract");
		parameters.put("hash", "NO-SUCH-HASH");
		MMPortalUI ui = new MMPortalUI();
		ui.setSession(session);
		UI.setCurrent(ui);
		// The request proxy answers getParameter from the map and returns null for every other
		// method.
		ui.doInit((VaadinRequest) Proxy.newProxyInstance(VaadinRequest.class.getClassLoader(), new Class<?>[] { VaadinRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? parameters.get(a[0]) : null), 1, null);
		// An unknown hash must lead to the translated no-longer-valid text among the labels.
		assertTrue(texts().contains(viewData.getTranslation("LINK_IS_NO_LONGER_VALID")), texts());
	}

	private Long berth(Long id, String pier) throws Exception {
		// Inserts an active berth named B followed by the id, with the given pier as KATEGORIJA,
		// and returns the id so callers can use it inline.
		proxy.getEjbProxy().getUtils().executeCustomUpdateOrInsertQuery("INSERT INTO NNPRIVEZ (ID_PRIVEZ, N_PRIVEZA, KATEGORIJA, ACTIVE, DOLZINA, SIRINA) "
				+ "VALUES (" + id + ", 'B" + id + "', '" + pier + "', 'Y', 20, 6)");
		return id;
	}

	private MPogodbe contract() {
		MPogodbe contract = new MPogodbe();
		// insertEntity is relied on to set the contract's id, which tests read through
		// getIdPogodbe.
		contract.setIdLastnika(owner("Signer").getId());
		proxy.getEjbProxy().getUtils().insertEntity(marinaProxy, contract);
		return contract;
	}

	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		// Callers read getId() from the returned owner, so they rely on the insert setting it.
		proxy.getEjbProxy().getKupci().insertKupci(marinaProxy, owner);
		return owner;
	}

	/** A view that keeps the arguments of each call. */
	private <V> V view(Class<V> type) {
		// Each call records its arguments and does nothing else.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			calls.put(method.getName(), args == null ? new Object[0] : args);
			// A boolean method gets FALSE because a null cannot be unboxed to the primitive return
			// type.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}));
	}

	private Button button(String captionKey) {
		// Keeps the last matching button in layout order; get() throws when no button bears the
		// translated caption.
		return find(Button.class).stream().filter(b -> viewData.getTranslation(captionKey).equals(b.getCaption())).reduce((a, b) -> b).get();
	}

	/** The components of the given type in the UI and its windows, in the order they are laid out. */
	private <T> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<>();
		// Window roots are walked after the UI root so their components follow the main layout in
		// the list.
		Stream.concat(Stream.of((Component) UI.getCurrent()), UI.getCurrent().getWindows().stream()).forEach(root -> collect(root, type, found));
		// distinct drops a component reached from more than one root and keeps its first position.
		return found.stream().distinct().collect(Collectors.toList());
	}

	private static <T> void collect(Component component, Class<T> type, List<T> found) {
		// Depth first, with each parent added before its children, which gives the layout order
		// that find's callers index into.
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof HasComponents) {
			((HasComponents) component).forEach(child -> collect(child, type, found));
		}
	}

	private Window lastWindow() {
		// The last window in the order getWindows gives; get() throws when the UI has no window.
		return UI.getCurrent().getWindows().stream().reduce((a, b) -> b).get();
	}

	private String texts() {
		// All label values joined by newlines, used for contains checks and as assertion messages.
		return find(Label.class).stream().map(Label::getValue).collect(Collectors.joining("\n"));
	}
}
