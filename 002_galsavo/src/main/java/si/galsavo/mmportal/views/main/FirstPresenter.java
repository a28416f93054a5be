/*
 * Drives the portal's first page: the constructor sets up the login view, and the subscribed
 * handlers either log an owner in or resolve the record a link names and show a page for it. Login
 * by password, or by the remembered cookies through checkRememberMe, ends in login, which puts the
 * owner on the MarinaProxy before showing the main view. Most link handlers end in
 * showTemplateOfType, which fills a web page template of a given type with an id or hash, and
 * shows the stale-link warning when that value is null.
 */
package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.server.VaadinService;

import java.util.Arrays;
import java.util.Objects;

import javax.servlet.http.Cookie;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NnwebPageTemplateType.WebPageTemplateType;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.ContactEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.CraneServiceEvents;
import si.galsavo.mmweb.events.main.MarinaEvents;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.events.main.QuestionnaireEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.WebPageTemplateEvents;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * The portal's first page. It logs the owner in, by password or by the token a remembered browser
 * keeps, and shows the pages a link asks for: most are web page templates of the marina, filled
 * with the record the link names.
 */
public class FirstPresenter extends BasePresenter {

	/**
	 * Cookie names the view writes on a remembered login and checkRememberMe reads back; they are
	 * package-private so other classes of the package use the same names.
	 */
	static final String USERNAME_COOKIE = "USERNAME_PORTAL";
	static final String LOGIN_TOKEN_COOKIE = "LOGIN_TOKEN_PORTAL";

	private final FirstView view;

	public FirstPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, FirstView view) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		view.setViewCaption(getProxy().getTranslation("LOGIN"));
		view.init();
	}

	/** A browser that kept the owner's name and login token logs in without the password. */
	public void checkRememberMe() {
		String username = getCookieValue(USERNAME_COOKIE);
		String token = getCookieValue(LOGIN_TOKEN_COOKIE);
		// Both cookies are needed; with either one missing or blank the login form simply stays.
		if (StringUtils.isBlank(username) || StringUtils.isBlank(token)) {
			return;
		}
		try {
			Kupci owner = getEjbProxy().getKupci().getByToken(getMarinaProxy(), token);
			// The token finds the owner, and the owner's username must also equal the cookie's
			// name, compared trimmed, before logging in; a mismatch leaves the form in place.
			if (StringUtils.areTrimmedStrEql(owner.getUporabniskoIme(), username)) {
				login(owner);
			}
		} catch (CheckException e) {
			// An outdated token only means the owner logs in again.
		}
	}

	private static String getCookieValue(String name) {
		// Outside a Vaadin request, or when the browser sent no cookies, there is nothing to
		// search, so the value is null.
		if (Objects.isNull(VaadinService.getCurrentRequest()) || Objects.isNull(VaadinService.getCurrentRequest().getCookies())) {
			return null;
		}
		// If several cookies share the name, the first one wins.
		return Arrays.stream(VaadinService.getCurrentRequest().getCookies()).filter(cookie -> name.equals(cookie.getName()))
				.map(Cookie::getValue).findFirst().orElse(null);
	}

	@Subscribe
	public void handleEvent(FirstView.LoginEvent event) {
		Kupci owner = getEjbProxy().getOwnerCredential().login(getMarinaProxy(), event.getUsername(), event.getPassword());
		// A null owner is answered with the wrong-credentials warning and the form stays.
		if (Objects.isNull(owner)) {
			view.showWarning(getProxy().getTranslation("WRONG_USERNAME_OR_PASSWORD"));
			return;
		}
		if (event.isRememberMe()) {
			// The token is generated before the cookies are written, since the cookie's value is
			// read from the owner afterwards.
			getEjbProxy().getOwnerCredential().generateNewLoginTokenForOwner(owner);
			view.setValueToCookie(USERNAME_COOKIE, owner.getUporabniskoIme());
			view.setValueToCookie(LOGIN_TOKEN_COOKIE, owner.getLoginToken());
		}
		login(owner);
	}

	private void login(Kupci owner) {
		// The owner is set on the MarinaProxy before the main view is shown, so the calls made
		// through that proxy afterwards act for this owner.
		getMarinaProxy().setKupci(owner);
		view.showMainView(getGlobalEventBus(), getProxy());
	}

	@Subscribe
	public void handleEvent(FirstView.ForgotPasswordEvent event) {
		Kupci owner = getEjbProxy().getOwnerCredential().checkUserNameInDatabase(getMarinaProxy(), event.getEmail());
		if (Objects.isNull(owner)) {
			view.showWarning(getProxy().getTranslation("USER_DOES_NOT_EXIST"));
			return;
		}
		// The temporary password is created before the e-mail is sent, and the e-mail is addressed
		// by the owner's id.
		getEjbProxy().getOwnerCredential().createTemporaryPasswordForKupec(getMarinaProxy(), owner);
		getEjbProxy().getOwnerCredential().sendTemporaryPasswordEmailToKupec(getMarinaProxy(), owner.getId());
		view.showNotification(getProxy().getTranslation("TEMPORARY_PASSWORD_SENT"));
	}

	/** A template is looked up by its id, its code or, for a payment link, the hash of the record. */
	@Subscribe
	public void handleEvent(WebPageTemplateEvents.ShowWebPage event) {
		// A template id takes precedence over a code; with neither the template is null and only
		// the hash can still give a page.
		WebPageTemplate template = Objects.nonNull(event.getTemplateId())
				? getEjbProxy().getUtils().findEntity(WebPageTemplate.class, event.getTemplateId())
				: StringUtils.isNotBlank(event.getCode()) ? getEjbProxy().getWebPageTemplate().getWebPageTemplateByCode(getMarinaProxy(), event.getCode())
						: null;
		if (Objects.nonNull(template)) {
			view.showHtmlContent(template.getName(), template.getContent());
		} else if (StringUtils.isNotBlank(event.getIdHash())) {
			showTemplateOfType(WebPageTemplateType.SIGNATURE, event.getIdHash());
		}
	}

	@Subscribe
	public void handleEvent(ContractEvents.ShowContractQuoteAcceptanceViewEvent event) {
		MPogodbe contract = getEjbProxy().getContract().getContractByIdHash(event.getHash());
		// A template id that is blank or not a number gives null, which falls through to the
		// contract quote acceptance template by type.
		Long templateId = StringUtils.getLongFromStr(event.getTemplateId());
		if (Objects.isNull(contract)) {
			view.showWarning(getProxy().getTranslation("LINK_IS_NO_LONGER_VALID"));
		} else if (Objects.nonNull(templateId)) {
			view.showHtmlContent(getProxy().getTranslation("CONTRACT_NS"),
					getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByIdAndQueryParameter(getMarinaProxy(), templateId, contract.getIdPogodbe()));
		} else {
			showTemplateOfType(WebPageTemplateType.CONTRACT_QUOTE_ACCEPTANCE, contract.getIdPogodbe());
		}
	}

	@Subscribe
	public void handleEvent(CraneServiceEvents.LaunchMyBoatCancelEvent event) {
		showTemplateOfType(WebPageTemplateType.CANCEL_LAUNCH_MY_BOAT, event.getHash());
	}

	@Subscribe
	public void handleEvent(CraneServiceEvents.LaunchMyBoatCancelFormEvent event) {
		showTemplateOfType(WebPageTemplateType.CANCEL_LAUNCH_MY_BOAT_FORM, event.getHash());
	}

	@Subscribe
	public void handleEvent(ReservationEvents.ShowOnlineBookingViewEvent event) {
		// The booking page is filled with the signed-in owner's default location; a null location
		// id ends in the stale-link warning.
		showTemplateOfType(WebPageTemplateType.ONLINE_BOOKING, getEjbProxy().getKupci().getDefaultLocationIdForOwner(getMarinaProxy(), getMarinaProxy().getKupci()));
	}

	public void showSignatureFormForContract(MPogodbe contract, String ownerHash) {
		// The three signature forms share one template type and differ only in which record's id
		// fills it; a null record gives the stale-link warning.
		showTemplateOfType(WebPageTemplateType.SIGNATURE, Objects.isNull(contract) ? null : contract.getIdPogodbe());
	}

	public void showSignatureFormForWorkOrder(MDeNa workOrder) {
		showTemplateOfType(WebPageTemplateType.SIGNATURE, Objects.isNull(workOrder) ? null : workOrder.getIdDn());
	}

	public void showSignatureFormForService(MStoritve service) {
		showTemplateOfType(WebPageTemplateType.SIGNATURE, Objects.isNull(service) ? null : service.getIdStoritve());
	}

	/** A record the link no longer finds leaves nothing to fill the page with. */
	private void showTemplateOfType(WebPageTemplateType type, Object paramValue) {
		if (Objects.isNull(paramValue)) {
			view.showWarning(getProxy().getTranslation("LINK_IS_NO_LONGER_VALID"));
			return;
		}
		String content = getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByTypeAndQueryParameter(getMarinaProxy(), type, paramValue);
		// Blank content leaves the view as it is, with no warning.
		if (StringUtils.isNotBlank(content)) {
			view.showHtmlContent(getProxy().getTranslation("STATUS_NS"), content);
		}
	}

	/** The owner sets up direct debit on the account the link names, as on the back office's account form. */
	@Subscribe
	public void handleEvent(OwnerAccountEvents.DirectDebitSetupEvent event) {
		Kupci owner = getEjbProxy().getKupci().getByIdHash(event.getHash());
		if (Objects.isNull(owner)) {
			view.showWarning(getProxy().getTranslation("LINK_IS_NO_LONGER_VALID"));
			return;
		}
		// The account is only built here, not stored: it names the owner, has direct debit set to
		// yes and is marked as a setup before the form shows it.
		RacuniKupcev racuniKupcev = new RacuniKupcev();
		racuniKupcev.setIdLastnika(owner.getId());
		racuniKupcev.setDirectDebit(YesNoKey.YES.engVal());
		racuniKupcev.setDirectDebitSetup(true);
		view.showOwnerAccountFormView(racuniKupcev);
	}

	@Subscribe
	public void handleEvent(QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent event) {
		// An answer hash reopens an existing answer; without one a new answer is started from the
		// code, and a null from either path ends in the stale-link warning.
		QuestionnaireAnswerMaster answerMaster = StringUtils.isNotBlank(event.getAnswerHash())
				? getEjbProxy().getQuestionnaire().getQuestionnaireAnswerMasterByIdHash(event.getAnswerHash()) : getNewAnswerMaster(event.getCode());
		if (Objects.isNull(answerMaster)) {
			view.showWarning(getProxy().getTranslation("LINK_IS_NO_LONGER_VALID"));
			return;
		}
		// The link's owner hash is passed on to the answer form unchanged.
		view.showQuestionnaireAnswerFormView(getGlobalEventBus(), getProxy(), answerMaster, event.getOwnerHash());
	}

	/** A link without an answer starts a new one on the questionnaire of the code it names. */
	private QuestionnaireAnswerMaster getNewAnswerMaster(String code) {
		Questionnaire questionnaire = getEjbProxy().getQuestionnaire().getActiveQuestionnaireByCode(code);
		if (Objects.isNull(questionnaire)) {
			return null;
		}
		// The new answer is tied only to the questionnaire's id and is not stored here.
		QuestionnaireAnswerMaster answerMaster = new QuestionnaireAnswerMaster();
		answerMaster.setIdQuestionnaire(questionnaire.getId());
		return answerMaster;
	}

	/** The reservation request, the contact form and the marina map are the portal's own pages, put in place of this one. */
	@Subscribe
	public void handleEvent(ReservationEvents.ShowReservationFormViewEvent event) {
		view.showReservationRequestFormView(getGlobalEventBus(), getProxy());
	}

	@Subscribe
	public void handleEvent(ContactEvents.ShowContactFormViewEvent event) {
		view.showContactFormView(getGlobalEventBus(), getProxy());
	}

	@Subscribe
	public void handleEvent(MarinaEvents.ShowMarinaStateEvent event) {
		// The link's command and hash go to the marina map view as they came.
		view.showMarinaStateView(getGlobalEventBus(), getProxy(), event.getCommand(), event.getHash());
	}
}
