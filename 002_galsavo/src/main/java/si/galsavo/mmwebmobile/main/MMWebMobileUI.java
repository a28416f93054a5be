/*
 * Starts each mobile UI. init picks the request's locale, or Locale.UK when there is none, and
 * stores one ProxyMobileViewData under two session keys. It then shows the menu at once if the
 * session already holds a ProxyData, or the shared sign-in view if it does not. The menu is a
 * column of full-width buttons. Each click makes a new presenter bus and hands it to that page's
 * builder, while all pages share the UI's single global bus. The berth page reuses the manager
 * list and opens the clicked berth in its mobile form.
 */
package si.galsavo.mmwebmobile.main;

import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.Button;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.enums.AppVersion;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.main.MMWebUI;
import si.galsavo.mmweb.views.nnprivez.BerthFormPresenter;
import si.galsavo.mmweb.views.questionnaire.QuestionnaireAnswerMasterSearchPresenter;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;
import si.galsavo.mmweb.views.sms.SmsSearchPresenter;
import si.galsavo.mmwebmobile.views.base.NavigationViewManager;
import si.galsavo.mmwebmobile.views.kupci.OwnerAccountManagerViewImplMobile;
import si.galsavo.mmwebmobile.views.nnprivez.BerthFormViewImplMobile;
import si.galsavo.mmwebmobile.views.questionnaire.QuestionnaireAnswerMasterSearchViewImplMobile;
import si.galsavo.mmwebmobile.views.rezervac.WaitlistFormViewImplMobile;
import si.galsavo.mmwebmobile.views.sms.SmsSearchViewImplMobile;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/**
 * The mobile pages: after the same sign-in as the back office, a menu page from which each page
 * opens over the one before, with its presenter. The pages read the session's
 * ProxyMobileViewData; the desktop parts they reuse read it as ProxyViewData.
 */
@Theme("valo")
public class MMWebMobileUI extends UI {

	private static final long serialVersionUID = 1L;

	/**
	 * One bus per UI, given to every page's presenter as its global bus.
	 */
	private final EventBus globalEventBus = new EventBus();

	@Override
	protected void init(VaadinRequest request) {
		Locale locale = Objects.isNull(request.getLocale()) ? Locale.UK : request.getLocale();
		// The navigation manager wraps this UI, so each page built later replaces this UI's
		// content and stacks the content that was there before.
		ProxyMobileViewData viewData = new ProxyMobileViewData(locale, true, new NavigationViewManager(this));
		getSession().setAttribute(ProxyMobileViewData.class, viewData);
		getSession().setAttribute(ProxyViewData.class, viewData);
		ProxyData proxy = getSession().getAttribute(ProxyData.class);
		// With a ProxyData already in the session, the sign-in view is skipped.
		if (Objects.nonNull(proxy)) {
			showMenu(proxy, viewData);
		} else {
			// The callback receives the ProxyData from the sign-in and builds the menu from it.
			setContent(MMWebUI.createSignInView(viewData, AppVersion.SMARTPHONE, signedIn -> showMenu(signedIn, viewData)));
		}
	}

	private void showMenu(ProxyData proxy, ProxyMobileViewData viewData) {
		VerticalLayout menu = new VerticalLayout();
		menu.setMargin(true);
		menu.setSpacing(true);
		addPage(menu, viewData, "WAITLIST_NS", bus -> new WaitlistFormPresenter(globalEventBus, bus, proxy, new WaitlistFormViewImplMobile(bus, viewData),
				new Waitlist()));
		addPage(menu, viewData, "ACCOUNT_NS", bus -> MMWebUI.showOwnerAccounts(globalEventBus, bus, proxy, viewData,
				managerBus -> new OwnerAccountManagerViewImplMobile(managerBus, viewData)));
		addPage(menu, viewData, "QUESTIONNAIRE_NS", bus -> new QuestionnaireAnswerMasterSearchPresenter(globalEventBus, bus, proxy,
				new QuestionnaireAnswerMasterSearchViewImplMobile(bus, viewData), new VQuestionnaireAnswerMaster()));
		addPage(menu, viewData, "SMS", bus -> new SmsSearchPresenter(globalEventBus, bus, proxy, new SmsSearchViewImplMobile(bus, viewData),
				MMWebMobileUI.class, new VSms()));
		addPage(menu, viewData, "BERTH_NP", bus -> showBerths(bus, proxy, viewData));
		// The menu is set directly, not through the navigation manager, so it sits at the bottom
		// of the page stack, and back from the first page opened returns to it.
		setContent(menu);
	}

	/** The berths are listed as the back office's BERTH_NP lists them; the berth clicked opens in its mobile form. */
	private void showBerths(EventBus bus, ProxyData proxy, ProxyMobileViewData viewData) {
		// Fresh filter objects are held by the count and page queries, so each opening of the list
		// starts from unset filters.
		Nnprivez nnprivezFilterData = new Nnprivez();
		Nnpomol nnpomolFilterData = new Nnpomol();
		Window window = viewData.getViewShower().showManagerView(bus, viewData.getTranslation("BERTH_NP"), Nnprivez.class,
				() -> proxy.getEjbProxy().getNnprivez().getFilterResultsCount(proxy.getMarinaProxy(), nnprivezFilterData, nnpomolFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getNnprivez().getFilterResultList(proxy.getMarinaProxy(), first, count,
						nnprivezFilterData, nnpomolFilterData, sortStates));
		// The subscriber is registered on this listing's own bus, so clicks on tables of other
		// pages never reach it.
		bus.register(new Object() {
			@Subscribe
			public void handleEvent(TableLeftClickEvent event) {
				// The list window closes before the form opens.
				window.close();
				// The form gets a new bus of its own, apart from the list's bus.
				EventBus formBus = new EventBus();
				// The clicked row supplies only the id, and the berth handed to the form is loaded
				// again by that id.
				new BerthFormPresenter(globalEventBus, formBus, proxy, new BerthFormViewImplMobile(formBus, viewData),
						proxy.getEjbProxy().getUtils().findEntity(Nnprivez.class, ((Nnprivez) event.getSelectedBean()).getIdPrivez()));
			}
		});
	}

	private void addPage(VerticalLayout menu, ProxyMobileViewData viewData, String captionKey, Consumer<EventBus> page) {
		// A new EventBus on every click means a page opened again never reuses the subscribers of
		// an earlier opening.
		Button button = new Button(viewData.getTranslation(captionKey), click -> page.accept(new EventBus()));
		button.setWidth(100, Unit.PERCENTAGE);
		menu.addComponent(button);
	}
}
