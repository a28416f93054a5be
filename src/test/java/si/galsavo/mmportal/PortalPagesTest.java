package si.galsavo.mmportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static si.galsavo.mmweb.views.RecordingViews.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCredentialEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmportal.views.main.FirstPresenter;
import si.galsavo.mmportal.views.main.FirstView;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordPresenter;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordView;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ReservationEvents;

/** The owner portal's pages through their presenters, on the real beans. */
class PortalPagesTest extends EjbTest {

	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private OwnerCredentialEJBLocal ownerCredentialEJB;
	@EJB private WebPageTemplateEJBLocal webPageTemplateEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	private final Map<String, Object[]> calls = new HashMap<>();

	/** A link without a location opens the online booking page of the marina's location. */
	@Test
	void onlineBookingOpensOnMarinasLocation() {
		Nnlocation location = new Nnlocation();
		location.setOpis("Marina");
		location.setAkt("Y");
		utilsEJB.insertEntity(marinaProxy, location);
		WebPageTemplate template = new WebPageTemplate();
		template.setName("Booking");
		template.setType("ONB");
		template.setContent("<p>Book a berth</p>");
		utilsEJB.insertEntity(marinaProxy, template);
		new FirstPresenter(new EventBus(), new EventBus(), proxy(), view(FirstView.class, calls, null)).handleEvent(new ReservationEvents.ShowOnlineBookingViewEvent());
		assertEquals("<p>Book a berth</p>", calls.get("showHtmlContent")[1]);
	}

	/** The registration link's password makes the owner active. */
	@Test
	void registrationActivatesOwner() throws Exception {
		Kupci owner = new Kupci();
		owner.setPriimek("Newcomer");
		owner.setUporabniskoIme("newcomer");
		owner.setAktiven(0);
		owner.setLoginToken("registration-token");
		kupciEJB.insertKupci(marinaProxy, owner);
		EventBus presenterBus = new EventBus();
		new RegistrationAndForgotPasswordPresenter(new EventBus(), presenterBus, proxy(), view(RegistrationAndForgotPasswordView.class, calls, null), true,
				"registration-token");
		presenterBus.post(new RegistrationAndForgotPasswordView.SavePasswordEvent("Sidro2024", "Sidro2024"));
		Kupci saved = utilsEJB.findEntity(Kupci.class, owner.getId());
		assertEquals(Integer.valueOf(1), saved.getAktiven());
		assertEquals(owner.getId(), ownerCredentialEJB.login(marinaProxy, "newcomer", "Sidro2024").getId());
	}

	/** A confirmation link whose token no owner holds is refused as the portal expects. */
	@Test
	void badConfirmationTokenIsRefused() {
		assertThrows(CheckException.class, () -> ownerCredentialEJB.activateOwnerFromToken(marinaProxy, "no-such-token"));
	}


	private ProxyData proxy() {
		calls.clear();
		// The server finds the beans in the module's namespace; here the container's own references stand in.
		EjbProxy ejbProxy = new EjbProxy() {
			@Override public SettingsEJBLocal getSettings() { return settingsEJB; }
			@Override public KupciEJBLocal getKupci() { return kupciEJB; }
			@Override public OwnerCredentialEJBLocal getOwnerCredential() { return ownerCredentialEJB; }
			@Override public WebPageTemplateEJBLocal getWebPageTemplate() { return webPageTemplateEJB; }
			@Override public UtilsEJBLocal getUtils() { return utilsEJB; }
		};
		return new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
	}
}
