/*
 * Drives MMPortalUI as Vaadin would on a page's first request, without a servlet. request turns a
 * query string into a parameter map, wraps it in a proxy VaadinRequest and initialises a fresh UI
 * in the shared session, which always reports itself locked. Each test seeds entities through the
 * EJBs and sends one query. It then inspects the returned content panel, the rows the request
 * wrote, or the label texts of the opened windows, which shown and collect gather. Each test runs
 * inside the thread context entered before it and left after it.
 */
package si.galsavo.mmportal.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJB;

import org.apache.openejb.core.ThreadContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmportal.views.main.FirstViewImpl;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordViewImpl;

/** The portal's requests as Vaadin hands them to a new MMPortalUI: the route each ?action= takes. */
class PortalRequestsTest extends EjbTest {

	@EJB private KupciEJBLocal kupciEJB;
	@EJB private UtilsEJBLocal utilsEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	/**
	 * hasLock always answers true, so the session reports itself locked although no lock is ever
	 * taken; the session is built with no service.
	 */
	private final VaadinSession session = new VaadinSession(null) {
		@Override
		public boolean hasLock() {
			return true;
		}
	};
	/**
	 * Holds what ThreadContext.enter returns, which leaveModule hands back to exit.
	 */
	private ThreadContext servletThread;

	/** The request runs in the web module's namespace, where the portal's EjbProxy finds the beans. */
	@BeforeEach
	void enterModule() {
		// Borrows the bean context registered as SettingsEJB, with no primary key, as the thread's
		// context for the test.
		servletThread = ThreadContext.enter(new ThreadContext(SystemInstance.get().getComponent(ContainerSystem.class).getBeanContext("SettingsEJB"), null));
	}

	@AfterEach
	void leaveModule() {
		// Runs after each test, whether it passed or failed, so the context entered for one test
		// does not stay on the thread for the next.
		ThreadContext.exit(servletThread);
	}

	@Test
	void plainRequestShowsTheLoginPage() {
		assertTrue(request("").getContent() instanceof FirstViewImpl);
	}

	@Test
	void registrationLinkShowsTheRegistrationForm() {
		assertTrue(request("action=registration").getContent() instanceof RegistrationAndForgotPasswordViewImpl);
	}

	/**
	 * request decodes the '+' in responseMessage to a space, so the page must show "Card
	 * declined"; shown() is also the failure message, so a miss prints what was on screen.
	 */
	@Test
	void declinedMerchantWarriorReturnFailsTheLinkAndSaysSo() {
		PaymentLink link = new PaymentLink();
		link.setUniqueCode("PL30");
		link.setStatus(PaymentLink.PaymentLinkStatus.CREATED.getCode());
		utilsEJB.insertEntity(marinaProxy, link);
		request("custom1=PL30&status=declined&responseMessage=Card+declined");
		assertEquals(PaymentLink.PaymentLinkStatus.ERROR.getCode(), utilsEJB.findEntity(PaymentLink.class, link.getId()).getStatus());
		assertTrue(shown().contains("Card declined"), shown());
	}

	@Test
	void signatureLinkShowsTheWorkOrdersSignaturePage() {
		template(NnwebPageTemplateType.WebPageTemplateType.SIGNATURE.getCode(), "signature", "Sign here");
		MDeNa workOrder = new MDeNa();
		workOrder.setIdHash("W30HASH");
		utilsEJB.insertEntity(marinaProxy, workOrder);
		request("action=signature&type=W&hash=W30HASH");
		assertTrue(shown().contains("Sign here"), shown());
	}

	@Test
	void postedQuestionnaireIsStoredForTheOwner() {
		Kupci owner = new Kupci();
		owner.setPriimek("Survey");
		kupciEJB.insertKupci(marinaProxy, owner);
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.setCode("Q30");
		questionnaire.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, questionnaire);
		Map<String, String[]> posted = new HashMap<>();
		posted.put("ownerHash", new String[] { owner.getIdHash() });
		// The posted form reaches the UI through this session attribute, not the query string, so
		// it must be set before request runs.
		session.setAttribute("POST_PARAMETERS", posted);
		request("action=questionnaire_post&code=Q30");
		assertTrue(utilsEJB.getAllEntriesForEntity(QuestionnaireAnswerMaster.class).stream()
				.anyMatch(m -> questionnaire.getId().equals(m.getIdQuestionnaire()) && owner.getId().equals(m.getIdLastnika())));
	}

	@Test
	void webPageTemplateLinkShowsTheTemplate() {
		// This template gets no type, unlike the signature template.
		template(null, "rules", "Harbour rules");
		request("action=webPageTemplate&code=rules");
		assertTrue(shown().contains("Harbour rules"), shown());
	}

	/**
	 * Stores a web page template that a request later finds by name; type may be null.
	 */
	private void template(String type, String name, String content) {
		WebPageTemplate template = new WebPageTemplate();
		template.setType(type);
		template.setName(name);
		template.setContent(content);
		utilsEJB.insertEntity(marinaProxy, template);
	}

	/** Vaadin's first request of a new portal page: a new MMPortalUI in the session, initialised with the request. */
	private Panel request(String query) {
		// Example: "custom1=PL30&status=declined" maps custom1 to PL30 and status to declined,
		// while an empty query splits into one empty pair, which is skipped and leaves the map
		// empty. Each non-empty pair needs "=value", or index 1 is out of range; only '+' is
		// decoded.
		Map<String, String[]> parameters = new HashMap<>();
		for (String pair : query.split("&")) {
			if (!pair.isEmpty()) {
				parameters.put(pair.split("=")[0], new String[] { pair.split("=")[1].replace('+', ' ') });
			}
		}
		// The proxy answers getParameter with the first value or null, and getParameterMap with
		// the map. Every other call returns null, which a method with a primitive result turns
		// into a NullPointerException.
		VaadinRequest request = (VaadinRequest) Proxy.newProxyInstance(VaadinRequest.class.getClassLoader(), new Class<?>[] { VaadinRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? (parameters.containsKey(a[0]) ? parameters.get(a[0])[0] : null)
						: m.getName().equals("getParameterMap") ? parameters : null);
		MMPortalUI ui = new MMPortalUI();
		ui.setSession(session);
		// Made current so that UI.getCurrent in shown finds this UI.
		UI.setCurrent(ui);
		// Each request uses UI id 1 and a null third argument. The content is cast to Panel, so
		// any other content fails with ClassCastException.
		ui.doInit(request, 1, null);
		return (Panel) ui.getContent();
	}

	/** The texts of the windows the page shows. */
	private String shown() {
		StringBuilder text = new StringBuilder();
		// Only the sub-windows are searched, not the main content.
		UI.getCurrent().getWindows().forEach(window -> collect(window, text));
		return text.toString();
	}

	/**
	 * Appends each Label's value with a newline and descends into containers; text held by any
	 * other kind of component is not collected.
	 */
	private static void collect(Component component, StringBuilder text) {
		if (component instanceof Label) {
			text.append(((Label) component).getValue()).append('\n');
		} else if (component instanceof HasComponents) {
			((HasComponents) component).forEach(child -> collect(child, text));
		}
	}
}
