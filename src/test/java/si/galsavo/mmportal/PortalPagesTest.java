/*
 * Runs the owner portal's presenters against the real beans in the EjbTest container, with
 * recording views in place of the UI. Each test seeds rows and builds a presenter from two event
 * buses, a ProxyData from proxy() and a view. It then posts the page's event and checks the stored
 * rows or the view calls recorded in calls. page() wraps a recording view so that getFieldValues
 * returns the values the owner typed. proxy() empties calls, so it has to run before the presenter
 * uses its view; in each constructor call it comes before the view argument.
 */
package si.galsavo.mmportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static si.galsavo.mmweb.views.RecordingViews.view;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import com.google.common.eventbus.EventBus;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.questionnaire.SectionEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacSvgEJBLocal;
import si.galsavo.mm.ejb.util.UploadEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCredentialEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ContactEnquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.NnprivezSvg;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.Section;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mmportal.views.main.ContactFormPresenter;
import si.galsavo.mmportal.views.main.FirstPresenter;
import si.galsavo.mmportal.views.main.MarinaStatePresenter;
import si.galsavo.mmportal.views.main.PortalPageView;
import si.galsavo.mmportal.views.main.QuestionnaireAnswerFormPresenter;
import si.galsavo.mmportal.views.main.FirstView;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordPresenter;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordView;
import si.galsavo.mmportal.views.main.ReservationRequestFormPresenter;
import si.galsavo.mmweb.data.EjbProxy;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;

/** The owner portal's pages through their presenters, on the real beans. */
class PortalPagesTest extends EjbTest {

	@EJB private SettingsEJBLocal settingsEJB;
	@EJB private KupciEJBLocal kupciEJB;
	@EJB private OwnerCredentialEJBLocal ownerCredentialEJB;
	@EJB private WebPageTemplateEJBLocal webPageTemplateEJB;
	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private ContactEJBLocal contactEJB;
	@EJB private RezervacEJBLocal rezervacEJB;
	@EJB private RezervacSvgEJBLocal rezervacSvgEJB;
	@EJB private UploadEJBLocal uploadEJB;
	@EJB private QuestionnaireEJBLocal questionnaireEJB;
	@EJB private SectionEJBLocal sectionEJB;

	private final MarinaProxy marinaProxy = new MarinaProxy("test", Locale.ENGLISH);
	/**
	 * Arguments of the recorded view calls keyed by method name, shared by every view a test
	 * makes.
	 */
	private final Map<String, Object[]> calls = new HashMap<>();

	/** A link without a location opens the online booking page of the marina's location. */
	@Test
	void onlineBookingOpensOnMarinasLocation() {
		Nnlocation location = new Nnlocation();
		// The only location the test creates, with its active flag set.
		location.setOpis("Marina");
		location.setAkt("Y");
		utilsEJB.insertEntity(marinaProxy, location);
		WebPageTemplate template = new WebPageTemplate();
		template.setName("Booking");
		// Type ONB marks the template whose content the booking page shows.
		template.setType("ONB");
		template.setContent("<p>Book a berth</p>");
		utilsEJB.insertEntity(marinaProxy, template);
		// handleEvent is called directly on the presenter instead of going through a bus.
		new FirstPresenter(new EventBus(), new EventBus(), proxy(), view(FirstView.class, calls, null)).handleEvent(new ReservationEvents.ShowOnlineBookingViewEvent());
		// Index 1 is the second argument of showHtmlContent, the HTML content; the first argument
		// is not checked.
		assertEquals("<p>Book a berth</p>", calls.get("showHtmlContent")[1]);
	}

	/** The registration link's password makes the owner active. */
	@Test
	void registrationActivatesOwner() throws Exception {
		Kupci owner = new Kupci();
		owner.setPriimek("Newcomer");
		owner.setUporabniskoIme("newcomer");
		// An inactive owner (0) whose login token is the one the presenter is given below.
		owner.setAktiven(0);
		owner.setLoginToken("registration-token");
		kupciEJB.insertKupci(marinaProxy, owner);
		EventBus presenterBus = new EventBus();
		new RegistrationAndForgotPasswordPresenter(new EventBus(), presenterBus, proxy(), view(RegistrationAndForgotPasswordView.class, calls, null), true,
				"registration-token");
		// The password and its repetition are equal.
		presenterBus.post(new RegistrationAndForgotPasswordView.SavePasswordEvent("Sidro2024", "Sidro2024"));
		Kupci saved = utilsEJB.findEntity(Kupci.class, owner.getId());
		assertEquals(Integer.valueOf(1), saved.getAktiven());
		// Logging in with the new password returns the same owner, so the password was saved for
		// that username.
		assertEquals(owner.getId(), ownerCredentialEJB.login(marinaProxy, "newcomer", "Sidro2024").getId());
	}

	/** A confirmation link whose token no owner holds is refused as the portal expects. */
	@Test
	void badConfirmationTokenIsRefused() {
		assertThrows(CheckException.class, () -> ownerCredentialEJB.activateOwnerFromToken(marinaProxy, "no-such-token"));
	}


	/** The reservation request is stored as an unconfirmed reservation of the marina's location. */
	@Test
	void reservationRequestIsStored() {
		EventBus presenterBus = new EventBus();
		// page() supplies the form fields under the names the presenter reads; the boat name is
		// used below to find the stored reservation.
		new ReservationRequestFormPresenter(new EventBus(), presenterBus, proxy(), page(Map.of("dateFrom", LocalDate.of(2027, 7, 20),
				"dateTo", LocalDate.of(2027, 7, 27), "plovilo", "Galeb", "priimek", "Kranjc")));
		presenterBus.post(new ButtonConfirmClickedEvent());
		// get() fails the test if no reservation with that boat name was stored.
		Rezervac saved = utilsEJB.getAllEntriesForEntity(Rezervac.class).stream().filter(r -> "Galeb".equals(r.getPlovilo())).findFirst().get();
		assertEquals(Long.valueOf(RezervacStatusRezervac.REZERVACIJA_NEPOTRJENA.getCode()), saved.getStatusRezervac());
		assertEquals("Kranjc", saved.getPriimek());
	}

	/** The contact form finds the owner by the e-mail given and stores the enquiry. */
	@Test
	void contactFormStoresEnquiry() {
		Kupci owner = new Kupci();
		owner.setPriimek("Contact");
		owner.setEmail("contact@marina.si");
		kupciEJB.insertKupci(marinaProxy, owner);
		EventBus presenterBus = new EventBus();
		// The enquiry should be linked to the owner whose e-mail the form gives.
		new ContactFormPresenter(new EventBus(), presenterBus, proxy(), page(Map.of("email", "contact@marina.si", "message", "Call me")));
		presenterBus.post(new ButtonConfirmClickedEvent());
		assertTrue(utilsEJB.getAllEntriesForEntity(ContactEnquiry.class).stream().anyMatch(e -> owner.getId().equals(e.getIdKupca()) && "Call me".equals(e.getMessage())));
	}

	/** The marina map is the uploaded drawing with each occupied berth filled in its vessel's colour. */
	@Test
	void marinaMapShowsOccupiedBerth() {
		// The drawing is stored under MARINA_SVG_PC; its single rect has the id B07, the same as
		// the berth number below.
		uploadEJB.writeUploadedFileDataToDatabase(UploadDataSifra.MARINA_SVG_PC, new FileByteData("marina.svg",
				"<svg xmlns=\"http://www.w3.org/2000/svg\"><rect id=\"B07\" width=\"10\" height=\"4\"/></svg>".getBytes()));
		Nnpomol pier = new Nnpomol();
		pier.setSifra("B");
		// The pier's code B equals the berth's category B.
		pier.setNnpomolType("R");
		utilsEJB.insertEntity(marinaProxy, pier);
		Nnprivez berth = new Nnprivez();
		berth.setNPriveza("B07");
		berth.setKategorija("B");
		utilsEJB.insertEntity(marinaProxy, berth);
		// The berth's drawing row, holding only the berth id.
		NnprivezSvg drawing = new NnprivezSvg();
		drawing.setIdPrivez(berth.getIdPrivez());
		utilsEJB.insertEntity(marinaProxy, drawing);
		// A confirmed stay of today, on the berth, as the back office's timeline stores it.
		Rezervac rezervac = new Rezervac();
		rezervac.setIdPrivez(berth.getIdPrivez());
		rezervac.setPlovilo("Burja");
		// Status 1 is checked in, as EnumLookupTest pins.
		rezervac.setStatusRezervac(1L);
		utilsEJB.insertEntity(marinaProxy, rezervac);
		RezervacDetail detail = new RezervacDetail();
		detail.setIdRezervac(rezervac.getId());
		detail.setIdPrivez(berth.getIdPrivez());
		// From today until three days on, so today falls inside the stay.
		detail.setDatumOd(DateUtils.convertLocalDateToDate(LocalDate.now()));
		detail.setDatumDo(DateUtils.convertLocalDateToDate(LocalDate.now().plusDays(3)));
		detail.setStatusRezervac(1L);
		detail.setComplete("Y");
		utilsEJB.insertEntity(marinaProxy, detail);
		// The presenter builds the map when constructed, with no event posted and no field values.
		new MarinaStatePresenter(new EventBus(), new EventBus(), proxy(), page(Map.of()), null, null);
		// The HTML added for the map should pair berth B07 with the vessel Burja.
		assertTrue(String.valueOf(calls.get("addHtmlContent")[0]).contains("B07: Burja"));
	}

	/** A questionnaire link's form stores the answers under the questions, as the questionnaire's form post does. */
	@Test
	void questionnaireFormStoresAnswers() {
		Questionnaire questionnaire = new Questionnaire();
		questionnaire.setCode("ARRIVAL");
		questionnaire.setName("Arrival");
		questionnaire.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, questionnaire);
		Section section = new Section();
		section.setName("Boat");
		utilsEJB.insertEntity(marinaProxy, section);
		// Links the section to the questionnaire; SectionQuestion below then puts the question in
		// that section of the same questionnaire.
		QuestionnaireSection questionnaireSection = new QuestionnaireSection();
		questionnaireSection.setIdQuestionnaire(questionnaire.getId());
		questionnaireSection.setIdSection(section.getId());
		utilsEJB.insertEntity(marinaProxy, questionnaireSection);
		Question question = new Question();
		question.setQuestion("Boat name");
		// A short text question, so its answer is stored as a string.
		question.setType(Question.QuestionType.SHORT_TEXT.getCode());
		question.setTagId("boat_name");
		question.setAct("Y");
		utilsEJB.insertEntity(marinaProxy, question);
		SectionQuestion sectionQuestion = new SectionQuestion();
		sectionQuestion.setIdQuestionnaire(questionnaire.getId());
		sectionQuestion.setIdSection(section.getId());
		sectionQuestion.setIdQuestion(question.getId());
		utilsEJB.insertEntity(marinaProxy, sectionQuestion);
		EventBus presenterBus = new EventBus();
		// The field key is the question's id as text, which ties the value Galeb to that question.
		new QuestionnaireAnswerFormPresenter(new EventBus(), presenterBus, proxy(), page(Map.of(String.valueOf(question.getId()), "Galeb")),
				new QuestionnaireAnswerMaster(questionnaire.getId()), null);
		presenterBus.post(new ButtonConfirmClickedEvent());
		assertTrue(utilsEJB.getAllEntriesForEntity(QuestionnaireAnswer.class).stream()
				.anyMatch(answer -> question.getId().equals(answer.getIdQuestion()) && "Galeb".equals(answer.getStringAnswer())));
	}

	/** A portal page that gives the presenter the values the owner entered. */
	private PortalPageView page(Map<String, Object> values) {
		// Every call except getFieldValues goes on to the recording view, so the page still
		// records into calls.
		PortalPageView recording = view(PortalPageView.class, calls, null);
		return (PortalPageView) Proxy.newProxyInstance(PortalPageView.class.getClassLoader(), new Class<?>[] { PortalPageView.class },
				(self, method, args) -> "getFieldValues".equals(method.getName()) ? values : method.invoke(recording, args));
	}

	/**
	 * Empties calls, then wraps the test's injected beans and marinaProxy in a ProxyData, with
	 * empty sets for the last two arguments.
	 */
	private ProxyData proxy() {
		calls.clear();
		// The server finds the beans in the module's namespace; here the container's own references stand in.
		EjbProxy ejbProxy = new EjbProxy() {
			@Override public SettingsEJBLocal getSettings() { return settingsEJB; }
			@Override public KupciEJBLocal getKupci() { return kupciEJB; }
			@Override public OwnerCredentialEJBLocal getOwnerCredential() { return ownerCredentialEJB; }
			@Override public WebPageTemplateEJBLocal getWebPageTemplate() { return webPageTemplateEJB; }
			@Override public UtilsEJBLocal getUtils() { return utilsEJB; }
			@Override public ContactEJBLocal getContact() { return contactEJB; }
			@Override public RezervacEJBLocal getRezervac() { return rezervacEJB; }
			@Override public RezervacSvgEJBLocal getRezervacSvg() { return rezervacSvgEJB; }
			@Override public UploadEJBLocal getUpload() { return uploadEJB; }
			@Override public QuestionnaireEJBLocal getQuestionnaire() { return questionnaireEJB; }
			@Override public SectionEJBLocal getSection() { return sectionEJB; }
		};
		return new ProxyData(ejbProxy, marinaProxy, Collections.emptySet(), Collections.emptySet());
	}
}
