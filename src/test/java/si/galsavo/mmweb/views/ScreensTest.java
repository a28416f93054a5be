/*
 * Runs four back-office screens (SMS search, waitlist form, statement of account and owner-account
 * form) through their presenters against the container's beans. The local view() records every
 * call in calls. proxy() empties calls, builds a ProxyData from the injected beans and keeps it in
 * the proxy field. The table lambdas given to view() read that field only when a presenter asks
 * for a table, so proxy() has to run first, and argument order makes sure it does. Results are
 * read from recorded calls, from a real table view, or back from the database.
 */
package si.galsavo.mmweb.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerTypeEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthLocationEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEditEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.sms.SmsEJBLocal;
import si.galsavo.mm.ejb.util.FormFieldPropertyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Sms;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormPresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormView;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormView;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchPresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchView;
import si.galsavo.mmweb.views.saldkont.SaldkontTablePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontTableViewImpl;
import si.galsavo.mmweb.views.saldkont.SaldkontZapTablePresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontZapTableViewImpl;
import si.galsavo.mmweb.views.sms.SmsSearchPresenter;
import si.galsavo.mmweb.views.sms.SmsSearchView;
import si.galsavo.mmweb.views.sms.SmsTablePresenter;
import si.galsavo.mmweb.views.sms.SmsTableViewImpl;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/** The back office's screens through their presenters, on the real beans. */
class ScreensTest extends EjbTest {

	/**
	 * Injected beans; proxy() exposes each one through the EjbProxy getter of the same type.
	 */
	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB private OwnerTypeEJBLocal ownerTypeEJB;
	@EJB private LocationEJBLocal locationEJB;
	@EJB private BerthLocationEJBLocal berthLocationEJB;
	@EJB private NnprivezEJBLocal nnprivezEJB;
	@EJB private PlovilaEJBLocal plovilaEJB;
	@EJB private WaitlistEJBLocal waitlistEJB;
	@EJB private SaldkontEJBLocal saldkontEJB;
	@EJB private SaldkontEditEJBLocal saldkontEditEJB;
	@EJB private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB private SifrantiEJBLocal sifrantiEJB;
	@EJB private SmsEJBLocal smsEJB;
	@EJB private FormFieldPropertyEJBLocal formFieldPropertyEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	private final ProxyViewData viewData = new ProxyViewData(Locale.ENGLISH, true);
	/**
	 * Last arguments of each view method, by name; proxy() clears it.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();
	/**
	 * Set by proxy() and read lazily by the table lambdas, so the table presenters share the
	 * screen presenter's ProxyData.
	 */
	private ProxyData proxy;

	/** The search window's table finds the SMS by its receiver. */
	@Test
	void smsSearchFindsSms() {
		Sms sms = new Sms();
		// Stored with the full number, while the filter below holds only its tail, so the search
		// has to match part of the receiver to find it.
		sms.setReceiver("+38640111014");
		sms.setContent("Your berth is ready");
		smsEJB.insertSms(marinaProxy, sms);
		VSms filter = new VSms();
		filter.setReceiver("40111014");
		// Built outside the lambda so the test can read the rows that the presenter's search put
		// into its lazy table.
		SmsTableViewImpl table = new SmsTableViewImpl(new EventBus(), viewData);
		// The lambda expects the view's table request to carry the row class at index 1 and the
		// filter at index 2. proxy() is evaluated before view(), so the field the lambda reads is
		// already set.
		new SmsSearchPresenter(new EventBus(), new EventBus(), proxy(), view(SmsSearchView.class,
				a -> new SmsTablePresenter(new EventBus(), new EventBus(), proxy, table, (Class<?>) a[1], (VSms) a[2])), getClass(), filter);
		// Contents from the last search, which must be the one SMS stored above.
		assertEquals(Collections.singletonList("Your berth is ready"),
				table.getLazyCustomTable().getLastResultList().stream().map(VSms::getContent).collect(Collectors.toList()));
	}

	/** A new waitlist entry opens as open and is saved by the form's confirm. */
	@Test
	void waitlistFormSavesEntry() {
		// The form offers its times from the marina's own time settings.
		settingsEJB.addOrUpdateSetting(marinaProxy, "WaitlistTimeUnit", "HALF_HOUR", false);
		Waitlist waitlist = new Waitlist();
		// Only the owner is set; the rest comes from the form, and the status is checked below to
		// come out as open.
		waitlist.setIdLastnika(owner("Wait").getId());
		EventBus presenterBus = new EventBus();
		new WaitlistFormPresenter(new EventBus(), presenterBus, proxy(), view(WaitlistFormView.class, null), waitlist);
		presenterBus.post(new ButtonConfirmClickedEvent());
		assertFalse(calls.containsKey("showWarning"), () -> String.valueOf(calls.get("showWarning")[0]));
		// closeView is recorded as an empty array when it takes no arguments, so non-null here
		// means the form closed itself after saving.
		assertNotNull(calls.get("closeView"));
		// The id is read from the instance the form saved, so the save must have filled it.
		Waitlist saved = utilsEJB.findEntity(Waitlist.class, waitlist.getIdWaitlist());
		assertEquals(waitlist.getIdLastnika(), saved.getIdLastnika());
		assertEquals(WaitlistStatus.Status.OPEN.getCode(), saved.getStatus());
	}

	/** The statement of account of an owner lists the owner's invoice and totals it in the footer. */
	@Test
	void statementOfAccountListsInvoice() {
		// A new owner, so this ledger holds only the invoice created here.
		Kupci owner = owner("Ledger");
		Saldkont invoice = new Saldkont();
		invoice.setIdKupca(owner.getId());
		invoice.setNRacuna("T14-1");
		invoice.setSdkRnTip(SdkRnTipType.ISSUED.getCode());
		// Issued and invoice codes come from their enums, making the record an issued invoice for
		// the statement.
		invoice.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		invoice.setDatum(new Date());
		// Amount to pay is 120.00, which the footer's outstanding total must show.
		invoice.setZaPlacilo(new BigDecimal("120.00"));
		utilsEJB.insertEntity(marinaProxy, invoice);
		VSaldkont filter = new VSaldkont();
		filter.setSaldkontIdKupca(owner.getId());
		// The view's table requests are told apart by argument 1. A VSaldkont gets the records
		// table with the test's filter, and anything else is taken as the VSaldkontZap filter of
		// the lines table.
		SaldkontSearchPresenter presenter = new SaldkontSearchPresenter(new EventBus(), new EventBus(), proxy(), view(SaldkontSearchView.class,
				a -> a[1] instanceof VSaldkont
						? new SaldkontTablePresenter(new EventBus(), new EventBus(), proxy, new SaldkontTableViewImpl(new EventBus(), viewData), filter)
						: new SaldkontZapTablePresenter(new EventBus(), new EventBus(), proxy, new SaldkontZapTableViewImpl(new EventBus(), viewData), (VSaldkontZap) a[1])),
				filter);
		// Invoice numbers of all listed records; this owner has exactly one, T14-1.
		assertEquals(Collections.singletonList("T14-1"), presenter.getSaldkontTablePresenter().getAllResultList().stream().map(VSaldkont::getSaldkontNRacuna).collect(Collectors.toList()));
		// The footer map is the first argument of the last setTableFooterValues call. Its
		// outstanding value is compared without trailing zero decimals, so 120.00 or 120,00 both
		// become 120.
		assertEquals("120", ((Map<?, ?>) calls.get("setTableFooterValues")[0]).get("outstanding").toString().replaceAll("[.,]0+$", ""));
	}

	/** The account form saves an owner's bank account. */
	@Test
	void ownerAccountFormSavesAccount() {
		// The test does not store the account, so only the form's confirm can save it, and that
		// save also gives it the id read below.
		RacuniKupcev account = new RacuniKupcev();
		account.setIdLastnika(owner("Account").getId());
		account.setStRacuna("SI56 0123 4567 8901 014");
		account.setOpis("Main account");
		EventBus presenterBus = new EventBus();
		new OwnerAccountFormPresenter(new EventBus(), presenterBus, proxy(), view(OwnerAccountFormView.class, null), account);
		presenterBus.post(new ButtonConfirmClickedEvent());
		assertFalse(calls.containsKey("showWarning"), () -> String.valueOf(calls.get("showWarning")[0]));
		assertEquals("SI56 0123 4567 8901 014", utilsEJB.findEntity(RacuniKupcev.class, account.getIdRacuna()).getStRacuna());
	}

	/**
	 * Inserts an owner with only a surname; insertKupci fills its id, which callers read right
	 * away.
	 */
	private Kupci owner(String surname) {
		Kupci owner = new Kupci();
		owner.setPriimek(surname);
		kupciEJB.insertKupci(marinaProxy, owner);
		return owner;
	}

	/** A view that keeps the arguments of each call; a request for a table gets the given presenter. */
	private <V> V view(Class<V> type, Function<Object[], Object> tables) {
		// A JDK dynamic proxy of the view interface: every method call reaches this handler.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			// A call with no arguments is stored as an empty array, so a test can tell a
			// no-argument call from one never made.
			calls.put(method.getName(), args == null ? new Object[0] : args);
			// Only methods named add... that return something count as table requests and get the
			// presenter built by tables; every other call returns null.
			return method.getName().startsWith("add") && method.getReturnType() != void.class ? tables.apply(args) : null;
		}));
	}

	private ProxyData proxy() {
		// Cleared first, so calls made while earlier data was being prepared never reach the
		// assertions.
		calls.clear();
		// The server finds the beans in the module's namespace; here the container's own references stand in.
		EjbProxy ejbProxy = new EjbProxy() {
			@Override public SettingsEJBLocal getSettings() { return settingsEJB; }
			@Override public KupciEJBLocal getKupci() { return kupciEJB; }
			@Override public OwnerAccountEJBLocal getOwnerAccount() { return ownerAccountEJB; }
			@Override public OwnerTypeEJBLocal getOwnerType() { return ownerTypeEJB; }
			@Override public LocationEJBLocal getLocation() { return locationEJB; }
			@Override public BerthLocationEJBLocal getBerthLocation() { return berthLocationEJB; }
			@Override public NnprivezEJBLocal getNnprivez() { return nnprivezEJB; }
			@Override public PlovilaEJBLocal getPlovila() { return plovilaEJB; }
			@Override public WaitlistEJBLocal getWaitlist() { return waitlistEJB; }
			@Override public SaldkontEJBLocal getSaldkont() { return saldkontEJB; }
			@Override public SaldkontEditEJBLocal getSaldkontEdit() { return saldkontEditEJB; }
			@Override public PaymentTypeEJBLocal getPaymentType() { return paymentTypeEJB; }
			@Override public SifrantiEJBLocal getSifranti() { return sifrantiEJB; }
			@Override public SmsEJBLocal getSms() { return smsEJB; }
			@Override public FormFieldPropertyEJBLocal getFormFieldProperty() { return formFieldPropertyEJB; }
			@Override public UtilsEJBLocal getUtils() { return utilsEJB; }
		};
		// Kept in the field as well as returned, for the table lambdas that build presenters after
		// the screen presenter.
		proxy = new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
		return proxy;
	}
}
