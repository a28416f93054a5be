/*
 * Builds the back office window. init picks a locale and either reuses a session that is already
 * signed in or shows the sign-in form, whose callback then builds the menu. signIn looks the user
 * up, refuses locked users, checks the password and updates the lock counter. Each menu item opens
 * a screen, either through addScreen with a fresh presenter bus or through the session's
 * ViewShower. The accounts item chains an owner search to the account manager.
 */
package si.galsavo.mmweb.main;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.user.UserCredentialEJB;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.views.codelist.CodeListPresenter;
import si.galsavo.mmweb.views.codelist.CodeListViewImpl;
import si.galsavo.mmweb.views.contract.ContractSearchExtendedPresenter;
import si.galsavo.mmweb.views.contract.ContractSearchExtendedViewImpl;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerPresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerView;
import si.galsavo.mmweb.views.kupci.OwnerAccountManagerViewImpl;
import si.galsavo.mmweb.views.kupci.OwnerSelectFormPresenter;
import si.galsavo.mmweb.views.kupci.OwnerSelectFormViewImpl;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistManagerViewImpl;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchPresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontSearchViewImpl;
import si.galsavo.mmweb.views.service.ServiceManagerPresenter;
import si.galsavo.mmweb.views.service.ServiceManagerViewImpl;
import si.galsavo.mmweb.views.plovilakupci.CardManagerPresenter;
import si.galsavo.mmweb.views.plovilakupci.CardManagerViewImpl;
import si.galsavo.mmweb.views.sms.SmsSearchPresenter;
import si.galsavo.mmweb.views.sms.SmsSearchViewImpl;
import si.galsavo.mmweb.views.snastavitve.SettingsFormPresenter;
import si.galsavo.mmweb.views.snastavitve.SettingsFormViewImpl;

/**
 * The back office: a user of the marina signs in with the password stored for them, then a menu
 * opens the screens, each a window with its presenter. ViewShower and the windows it opens read
 * the session's ProxyData and ProxyViewData from the VaadinSession under their classes.
 */
@Theme("valo")
public class MMWebUI extends UI {

	private static final long serialVersionUID = 1L;

	/**
	 * Made with this UI and handed to every presenter and view its menu opens, always as their
	 * first argument.
	 */
	private final EventBus globalEventBus = new EventBus();

	@Override
	protected void init(VaadinRequest request) {
		// Falls back to Locale.UK only when the request reports no locale. The result drives the
		// translations and, through signIn, the MarinaProxy.
		Locale locale = Objects.isNull(request.getLocale()) ? Locale.UK : request.getLocale();
		ProxyViewData viewData = new ProxyViewData(locale, true);
		// Replaced on every init, even when the session is already signed in, so the locale
		// follows the latest request.
		getSession().setAttribute(ProxyViewData.class, viewData);
		// A session that already holds ProxyData skips the form and goes straight to the menu.
		if (Objects.nonNull(getSession().getAttribute(ProxyData.class))) {
			showMainView(getSession().getAttribute(ProxyData.class), viewData);
		} else {
			setContent(createSignInView(viewData, AppVersion.PC, proxy -> showMainView(proxy, viewData)));
		}
	}

	/** The sign-in form of the back office and the mobile pages; a user who must change the password does so first. */
	public static VerticalLayout createSignInView(ProxyViewData viewData, AppVersion appVersion, Consumer<ProxyData> onSignedIn) {
		TextField userField = new TextField(viewData.getTranslation("USERNAME_NS"));
		PasswordField passwordField = new PasswordField(viewData.getTranslation("PASSWORD_NS"));
		PasswordField newPasswordField = new PasswordField(viewData.getTranslation("NEW_PASSWORD_NS"));
		newPasswordField.setVisible(false);
		// A one-element array, so the click lambda can keep the signed-in ProxyData between
		// clicks; a plain local would have to be effectively final.
		ProxyData[] signedIn = new ProxyData[1];
		Button signInButton = new Button(viewData.getTranslation("LOGIN_V"), click -> {
			// The first successful click only signs in. When a password change is needed, the next
			// click takes the branch below with signedIn[0] already set, so the username and
			// password fields are not read again.
			if (Objects.isNull(signedIn[0])) {
				// A new EjbProxy for each attempt. A failed attempt leaves signedIn[0] null, so
				// the next click starts over.
				signedIn[0] = signIn(new EjbProxy(), userField.getValue(), passwordField.getValue(), viewData.getLocale(), appVersion);
				if (Objects.isNull(signedIn[0])) {
					Notification.show(viewData.getTranslation("WRONG_USERNAME_OR_PASSWORD"), Notification.Type.ERROR_MESSAGE);
					return;
				}
				// The session is not stored yet at this point, so a user who must change the
				// password cannot reach onSignedIn until the change succeeds.
				if (signedIn[0].getEjbProxy().getUserCredential().checkIfUserMustChangePassword(signedIn[0].getMarinaProxy(), null)) {
					newPasswordField.setVisible(true);
					return;
				}
			} else if (!signedIn[0].getEjbProxy().getUserCredential().setNewPasswordForUser(signedIn[0].getMarinaProxy(), newPasswordField.getValue())) {
				// The rules' own message says which one the new password breaks.
				signedIn[0].getEjbProxy().getUserCredential().checkIfPasswordIsValid(signedIn[0].getMarinaProxy(), newPasswordField.getValue());
				return;
			}
			// Stored before the callback, because the screens opened from the menu read ProxyData
			// from the session.
			VaadinSession.getCurrent().setAttribute(ProxyData.class, signedIn[0]);
			onSignedIn.accept(signedIn[0]);
		});
		FormLayout form = new FormLayout(userField, passwordField, newPasswordField, signInButton);
		VerticalLayout layout = new VerticalLayout(new Label("Marina Master"), form);
		layout.setMargin(true);
		return layout;
	}

	/**
	 * The session of the user named, when the password matches the one stored for them. A wrong
	 * password counts toward the lock, and a locked user is not let in.
	 */
	static ProxyData signIn(EjbProxy ejbProxy, String userName, String password, Locale locale, AppVersion appVersion) {
		// A blank name never reaches the lookup. The name is trimmed before the lookup, while the
		// password below is used as typed.
		Nuser nuser = StringUtils.isBlank(userName) ? null : ejbProxy.getUtils().findEntity(Nuser.class, userName.trim());
		if (Objects.isNull(nuser)) {
			return null;
		}
		MarinaProxy marinaProxy = new MarinaProxy(nuser.getNuser(), locale, ActSfapp.MARINA_MASTER, appVersion);
		marinaProxy.setNuser(nuser);
		// The lock is checked before the password, so a locked user is refused even with the right
		// password, and no further wrong attempt is counted.
		if (ejbProxy.getUserCredential().checkIfUserIsLocked(marinaProxy, null)) {
			return null;
		}
		String enteredPassword = StringUtils.emptyIfNull(password);
		// With case sensitivity off, the typed password is upper-cased before it is verified, so
		// secret and Secret both reach verifyPassword as SECRET.
		boolean caseSensitive = Utils.getPrimitiveFromBoolean(ejbProxy.getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_CASE_SENSITIVE));
		// A mismatch returns null, the same result as an unknown or locked user, so the form shows
		// one message for all three cases.
		if (!UserCredentialEJB.verifyPassword(caseSensitive ? enteredPassword : enteredPassword.toUpperCase(), nuser.getPassword())) {
			ejbProxy.getUserCredential().increaseUsersIlegalPasswordLockingCounter(marinaProxy, null);
			return null;
		}
		ejbProxy.getUserCredential().resetUsersLockCount(marinaProxy, null);
		// The rights and departments are loaded once here and kept in the ProxyData for the whole
		// session.
		return new ProxyData(ejbProxy, marinaProxy, ejbProxy.getRights().getAllRightsForUserInSet(nuser),
				ejbProxy.getDepartment().getAllDepartmentsForUserInSet(nuser));
	}

	/**
	 * Every item captures proxy and viewData, so it keeps using this session's data until logout.
	 */
	private void showMainView(ProxyData proxy, ProxyViewData viewData) {
		MenuBar menu = new MenuBar();
		menu.setWidth(100, Unit.PERCENTAGE);
		addScreen(menu, viewData, "CODE_LISTS", bus -> new CodeListPresenter(globalEventBus, bus, proxy, new CodeListViewImpl(bus, viewData, proxy)));
		addScreen(menu, viewData, "SETTINGS_NS", bus -> new SettingsFormPresenter(globalEventBus, bus, proxy, new SettingsFormViewImpl(bus, viewData)));
		// Items that go through the ViewShower open their views with fresh, empty entities and the
		// global bus, without a bus from addScreen.
		menu.addItem(viewData.getTranslation("RESERVATIONS_NS"),
				item -> viewData.getViewShower().showReservationTimelineView(globalEventBus, new VRezervac(), new Nnprivez(), null));
		addScreen(menu, viewData, "WAITLIST_NS", bus -> new WaitlistManagerPresenter(globalEventBus, bus, proxy, new WaitlistManagerViewImpl(bus, viewData),
				new VWaitlist(), new VWaitlist()));
		menu.addItem(viewData.getTranslation("OWNER_NS"), item -> viewData.getViewShower().showOwnerSearchView(globalEventBus, new Kupci()));
		addScreen(menu, viewData, "ACCOUNT_NS", bus -> showOwnerAccounts(globalEventBus, bus, proxy, viewData,
				managerBus -> new OwnerAccountManagerViewImpl(managerBus, viewData)));
		addScreen(menu, viewData, "CONTRACT_NS", bus -> new ContractSearchExtendedPresenter(globalEventBus, bus, proxy,
				new ContractSearchExtendedViewImpl(bus, viewData), new VPogodbe()));
		addScreen(menu, viewData, "STATEMENTS_OF_ACCOUNTS", bus -> new SaldkontSearchPresenter(globalEventBus, bus, proxy, new SaldkontSearchViewImpl(bus, viewData),
				new VSaldkont()));
		addScreen(menu, viewData, "SERVICE_NS", bus -> new ServiceManagerPresenter(globalEventBus, bus, proxy, new ServiceManagerViewImpl(bus, viewData),
				new VStoritve()));
		menu.addItem(viewData.getTranslation("CRANE_NS"), item -> viewData.getViewShower().showCranePlanningView(globalEventBus, new VNajave(), null));
		addScreen(menu, viewData, "CARDS_NS", bus -> new CardManagerPresenter(globalEventBus, bus, proxy, new CardManagerViewImpl(bus, viewData), new VNcard()));
		menu.addItem(viewData.getTranslation("DATA_EXCHANGE"), item -> viewData.getViewShower().showImportLinksManagerView(globalEventBus, new VImportLinks()));
		addScreen(menu, viewData, "SMS", bus -> new SmsSearchPresenter(globalEventBus, bus, proxy, new SmsSearchViewImpl(bus, viewData), MMWebUI.class, new VSms()));
		menu.addItem(viewData.getTranslation("LOGOUT_V"), item -> {
			// ProxyData is cleared before the reload so that init, which runs again, finds no
			// signed-in session and shows the sign-in form.
			getSession().setAttribute(ProxyData.class, null);
			getPage().reload();
		});
		// Shows the user from the session's ProxyData under the menu.
		VerticalLayout layout = new VerticalLayout(menu, new Label(proxy.getUser()));
		layout.setMargin(true);
		setContent(layout);
	}

	/** The accounts are an owner's: the owner chosen in the owner search opens the manager of their accounts, in the view given. */
	public static void showOwnerAccounts(EventBus globalEventBus, EventBus bus, ProxyData proxy, ProxyViewData viewData,
			Function<EventBus, OwnerAccountManagerView> managerView) {
		// A private bus for the owner search, so a selection there reaches the subscriber below
		// and not the window's global bus.
		EventBus selectionBus = new EventBus();
		selectionBus.register(new Object() {
			@Subscribe
			public void handleEvent(OwnerEvents.OwnerSelectSuccessEvent event) {
				VRacuniKupcev racuniKupcevFilterData = new VRacuniKupcev();
				racuniKupcevFilterData.setIdLastnika(event.getIdKupca());
				EventBus managerBus = new EventBus();
				// The view is made by the given function on the manager's bus, so the caller
				// decides which account view is shown.
				new OwnerAccountManagerPresenter(globalEventBus, managerBus, proxy, managerView.apply(managerBus), racuniKupcevFilterData);
			}
		});
		// selectionBus is passed where other presenters get the global bus, which is how the
		// search's success event reaches the subscriber above.
		new OwnerSelectFormPresenter(selectionBus, bus, proxy, new OwnerSelectFormViewImpl(bus, viewData), new Kupci()).showOwnerSearchView();
	}

	/** Each screen gets its own presenter bus; what it posts on the global bus reaches this window. */
	private void addScreen(MenuBar menu, ProxyViewData viewData, String captionKey, Consumer<EventBus> screen) {
		// A new bus on every click, so opening the same screen twice gives two presenters that do
		// not hear each other's presenter events.
		menu.addItem(viewData.getTranslation(captionKey), item -> screen.accept(new EventBus()));
	}
}
