/*
 * Turns one incoming portal request into a screen, and finishes any payment-link transaction whose
 * gateway reply arrives in the URL or in POST data stored in the session. handleRequest first
 * applies the requested language and rejects expired links. It then builds a view chosen by the
 * action parameter, hands the request to at most one gateway handler picked by which reply
 * parameter is present, and last processes any saved POST parameters. Every gateway path ends in a
 * shared success or failure step that shows a configured web page template or falls back to a
 * translated message. The firstPresenter and mainPresenter fields carry state between these steps,
 * so the view must be built before any payment outcome is handled.
 */
package si.galsavo.mmportal.main;

import com.google.common.eventbus.EventBus;
import com.google.common.html.HtmlEscapers;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.apcopay.main.ApcopayUtils;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.URLParam;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.response.MWCardResponseData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.SectionQuestion;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.AuthProvider;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.enums.URLParamActionType;
import si.galsavo.mm.enums.URLParamType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmportal.views.main.FirstPresenter;
import si.galsavo.mmportal.views.main.FirstViewImpl;
import si.galsavo.mmportal.views.main.MainPresenter;
import si.galsavo.mmportal.views.main.MainViewImpl;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordPresenter;
import si.galsavo.mmportal.views.main.RegistrationAndForgotPasswordViewImpl;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.ContactEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.CraneServiceEvents;
import si.galsavo.mmweb.events.main.MarinaEvents;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.events.main.QuestionnaireEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.WebPageTemplateEvents;
import si.galsavo.rcb.data.RcbPostResponseData;
import si.galsavo.rcb.main.RcbUtils;
import si.galsavo.vistamoney.data.VMResponseData;
import si.galsavo.vistamoney.main.VistaMoneyUtils;

/**
 * Stateful per-UI dispatcher: it keeps the presenters it creates so that later payment handling in
 * the same request can reuse them.
 */
public class MMPortalUIRequestHandler {
	
	/**
	 * Collaborators passed in by the constructor; mainContent is the panel whose content every
	 * show...View method swaps out.
	 */
	private VaadinSession vaadinSession;
	private UI ui;
	private EventBus eventBus;
	private ProxyData proxy;
	private ProxyViewData viewProxy;
	private Panel mainContent;
	
	/**
	 * Presenters most recently built by showFirstView and showMainView; both stay null until those
	 * methods run.
	 */
	private FirstPresenter firstPresenter;
	private MainPresenter mainPresenter;
	
	/**
	 * Only stores references; no view is built and nothing is read from a request until
	 * handleRequest is called.
	 */
	public MMPortalUIRequestHandler(VaadinSession vaadinSession, UI ui, EventBus eventBus, ProxyData proxy, 
			ProxyViewData viewProxy, Panel mainContent) {
		this.vaadinSession = vaadinSession;
		this.ui = ui;
		this.eventBus = eventBus;
		this.proxy = proxy;
		this.viewProxy = viewProxy;
		this.mainContent = mainContent;
	}

	/**
	 * The locale is set before the link check so that the expiry template or warning is already
	 * shown in the requested language.
	 */
	public void handleRequest(VaadinRequest request) {
		setGlobalLocale(request.getParameter(URLParam.LANGUAGE.getName()));
		// When the link has expired nothing else runs: no view is built, no payment reply is
		// processed and saved POST parameters stay in the session.
		if(checkGlobalUrlParametersAndReturnIfOK(request)){
			// The view has to come before the gateway handlers, because
			// doActionAfterSuccessfulPaymentLinkTransaction may reopen the contract signature form
			// on firstPresenter.
			showViewBasedOnRequest(request);
			// Only the first matching branch runs, so the order of these tests decides which
			// gateway handles a request that carries several reply parameters; TRANSID counts when
			// present at all, even if empty, while the later tests need a non-blank value.
			if(Objects.nonNull(request.getParameter(URLParam.TRANSID.getName()))){
				handleFreewayTransactionFromRequest(request);
			}else if(isRequestFromMerchantWarrior(request)){
				handleMerchantWarriorTransactionFromRequest(request);
			}else if(StringUtils.isNotBlank(request.getParameter(URLParam.TRACKID.getName()))){
				handleVistaMoneyTransactionFromRequest(request);
			}else if(StringUtils.isNotBlank(request.getParameter(URLParam.PARAMS.getName()))){
				handleApcopayTransactionFromRequest(request);
			}else if(StringUtils.isNotBlank(request.getParameter(URLParam.EVENT_ID.getName()))){
				handleVivaWalletTransactionFromRequest(request);
			}else if(StringUtils.isNotBlank(request.getParameter(URLParam.REF.getName()))){
				handleNetworkInternationalTransactionFromRequest(request);
			}else if(StringUtils.isNotBlank(request.getParameter(URLParam.PAYMENT_ID.getName()))
					&& StringUtils.areTrimmedStrEql(request.getPathInfo(), "/nexi")){
				handleNexiTransactionFromRequest(request);
			}
			// Runs on every valid request, whether or not a gateway branch matched.
			checkAndHandlePostParameters(request);
		}
	}
	
	/**
	 * A blank or missing code leaves every current locale untouched; otherwise the same locale
	 * goes to both proxies and the Vaadin session, and its code is written to the
	 * BASE_LOCALE_ID_PORTAL cookie.
	 */
	private void setGlobalLocale(String oldLanguageCode) {
		if(!StringUtils.isBlank(oldLanguageCode)){
			BaseLocaleID baseLocaleId = BaseLocaleID.getBaseLocaleFromOldLanguageCode(oldLanguageCode);
			proxy.setLocale(baseLocaleId.getLocale());
			viewProxy.setLocale(baseLocaleId.getLocale());
			vaadinSession.setLocale(baseLocaleId.getLocale());
			viewProxy.getCookieManager().setValueToCookie("BASE_LOCALE_ID_PORTAL", baseLocaleId.getCode());
		}
	}
	
	/**
	 * Validity depends only on the creation-time and expiry-time URL parameters, judged by
	 * MMPortalUIUtils.isLinkStillValid.
	 */
	private boolean checkGlobalUrlParametersAndReturnIfOK(VaadinRequest request){
		if(!MMPortalUIUtils.isLinkStillValid(proxy, request.getParameter(URLParam.CREATE_TIME.getName()), 
				request.getParameter(URLParam.EXP_TIME.getName()))){
			showLinkIsNoLongerValidTemplateOrMessage();
			return false;
		}
		return true;
	}

	/**
	 * A configured LINK_NO_LONGER_VALID template replaces the whole page; without one, the UI
	 * content is hidden and only a translated warning is shown.
	 */
	private void showLinkIsNoLongerValidTemplateOrMessage() {
		WebPageTemplate linkNoLongerValidTemplate = proxy.getEjbProxy().getWebPageTemplate().getWebPageTemplateByType(proxy.getMarinaProxy(), 
				NnwebPageTemplateType.WebPageTemplateType.LINK_NO_LONGER_VALID);
		if(Objects.nonNull(linkNoLongerValidTemplate)) {
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(linkNoLongerValidTemplate.getContent());
		}else {
			ui.getContent().setVisible(false);
			viewProxy.getWindowManager().showWarning(eventBus, proxy.getTranslation("LINK_IS_NO_LONGER_VALID"));
		}
	}

	/**
	 * Resolves the action once with fromCode and tests branches in order; an unknown or missing
	 * action falls through to the first view.
	 */
	private void showViewBasedOnRequest(VaadinRequest request) {
		String actionParam = request.getParameter(URLParam.ACTION.getName());
		URLParamActionType urlParamAction = URLParamActionType.fromCode(actionParam);
		if (urlParamAction == URLParamActionType.REGISTRATION || urlParamAction == URLParamActionType.RESET_PASSWORD) {
			boolean registrationProcess = urlParamAction == URLParamActionType.REGISTRATION;
			showRegistrationOrForgotPasswordView(registrationProcess, request.getParameter(URLParam.TOKEN.getName()));
		} else if (urlParamAction == URLParamActionType.EMAIL_CONFIRMATION_PORTAL) {
			showFirstView();
			String token = request.getParameter(URLParam.TOKEN.getName());
			doActionOnEmailConfirmation(token);
		} else if (urlParamAction == URLParamActionType.RESERVATION) {
			showFirstView().handleEvent(new ReservationEvents.ShowReservationFormViewEvent());
		}else if (urlParamAction == URLParamActionType.CONTACT) {
			showFirstView().handleEvent(new ContactEvents.ShowContactFormViewEvent(true));
		} else if(urlParamAction == URLParamActionType.DIRECT_DEBIT_SETUP){
			showFirstView().handleEvent(new OwnerAccountEvents.DirectDebitSetupEvent(request.getParameter(URLParam.HASH.getName())));
		} else if(urlParamAction == URLParamActionType.CREDIT_CARD_TOKEN){
			doActionOnCreditCardTokenRequest(request);
		} else if(urlParamAction == URLParamActionType.CREDIT_CARD_PAYMENT
				|| urlParamAction == URLParamActionType.DIRECT_DEBIT_AUTHORIZATION){
			doActionOnCreditCardPaymentOrDirectDebitAuthRequest(actionParam, request);
		} else if(urlParamAction == URLParamActionType.PAYMENT_LINK_RESPONSE) {
			doActionOnPaymentLinkResponse(actionParam, request);
			showFirstView();
		} else if(urlParamAction == URLParamActionType.QUESTIONNAIRE) {
			showFirstView().handleEvent(getQuestionnaireAnswerFormViewEventFromRequest(request));
		} else if(urlParamAction == URLParamActionType.WEB_PAGE_TEMPLATE) {
			doActionOnWebPageTemplateRequest(request);
		} else if(urlParamAction == URLParamActionType.SIGNATURE) {
			doActionOnSignatureRequest(request);
		} else if(urlParamAction == URLParamActionType.EVENT_REGISTRATION) {
			showFirstView();
			doActionOnEventRegistration(request.getParameter(URLParam.TYPE.getName()), 
					request.getParameter(URLParam.CODE.getName()), request.getParameter(URLParam.HASH.getName()));
		} else if(urlParamAction == URLParamActionType.MARINA_MAP) {
			showFirstView().handleEvent(new MarinaEvents.ShowMarinaStateEvent(request.getParameter(URLParam.COMMAND.getName()), 
					request.getParameter(URLParam.HASH.getName())));
		}else if(urlParamAction == URLParamActionType.ONLINE_BOOKING) {
			showFirstView().handleEvent(new ReservationEvents.ShowOnlineBookingViewEvent());
		}else if(urlParamAction == URLParamActionType.CONTRACT_QUOTE_ACCEPTANCE) {
			showFirstView().handleEvent(new ContractEvents.ShowContractQuoteAcceptanceViewEvent(request.getParameter(URLParam.TEMPLATE_ID.getName()), 
					request.getParameter(URLParam.OWNER_HASH.getName()), request.getParameter(URLParam.HASH.getName())));
		}else if(urlParamAction == URLParamActionType.CANCEL_LAUNCH_MY_BOAT) {
			showFirstView().handleEvent(new CraneServiceEvents.LaunchMyBoatCancelEvent(request.getParameter(URLParam.HASH.getName())));
		}else if(urlParamAction == URLParamActionType.CANCEL_LAUNCH_MY_BOAT_FORM) {
			showFirstView().handleEvent(new CraneServiceEvents.LaunchMyBoatCancelFormEvent(request.getParameter(URLParam.HASH.getName())));
		}else if(StringUtils.areTrimmedStrEql(actionParam, URLParamActionType.RESERVATION_CHECKIN.getCode())) {
			doActionOnReservationCheckinRequest(request);
		}else if(StringUtils.areTrimmedStrEql(actionParam, URLParamActionType.RESERVATION_CHECKOUT.getCode())) {
			doActionOnReservationCheckoutRequest(request);
		}else if(urlParamAction == URLParamActionType.AUTHORIZATION) {
			doActionOnAuthorizationRequest(request);
		}else{
			showFirstView();
		}
	}
	
	/**
	 * Each call makes a new local EventBus for the view, and the presenter is given both that bus
	 * and the shared eventBus; the presenter itself is not kept in a field.
	 */
	private void showRegistrationOrForgotPasswordView(boolean showRegistrationView, String token){
		EventBus localEventBus = new EventBus();
		RegistrationAndForgotPasswordViewImpl registrationAndForgotPasswordViewImpl = new RegistrationAndForgotPasswordViewImpl(localEventBus, viewProxy);
		new RegistrationAndForgotPasswordPresenter(eventBus, localEventBus, proxy, registrationAndForgotPasswordViewImpl, showRegistrationView, token);
		mainContent.setContent(registrationAndForgotPasswordViewImpl);
	}
	
	/**
	 * Each call builds a fresh view and presenter, replaces the panel content and overwrites
	 * firstPresenter. checkRememberMe runs only after the view is in place, and the presenter is
	 * returned so the caller can send it an event.
	 */
	private FirstPresenter showFirstView(){
		EventBus localEventBus = new EventBus();
		FirstViewImpl firstViewImpl = new FirstViewImpl(localEventBus, viewProxy);
		firstPresenter = new FirstPresenter(eventBus, localEventBus, proxy, firstViewImpl);
		mainContent.setContent(firstViewImpl);
		firstPresenter.checkRememberMe();
		return firstPresenter;
	}
	
	/**
	 * A blank token does nothing. A CheckException from activation becomes a warning; other
	 * exceptions are not caught here.
	 */
	private void doActionOnEmailConfirmation(String token) {
		if (!StringUtils.isBlank(token)) {
			try {
				proxy.getEjbProxy().getOwnerCredential().activateOwnerFromToken(proxy.getMarinaProxy(), token);
				Notification.show(proxy.getTranslation("ACTIVATION_SUCCESSFULL"));
			} catch (CheckException e) {
				viewProxy.getWindowManager().showWarning(eventBus, e.getMessage());
			}
		}
	}
	
	/**
	 * An unknown owner hash stops with OWNER_UNKNOWN before any payment data is built. Otherwise
	 * the token request carries only the operation and the owner id, and whether the page was
	 * replaced is not checked.
	 */
	private void doActionOnCreditCardTokenRequest(VaadinRequest request) {
		Kupci owner = proxy.getEjbProxy().getKupci().getByIdHash(request.getParameter(URLParam.OWNER_HASH.getName()));
		if(Objects.isNull(owner)) {
			viewProxy.getWindowManager().showWarning(eventBus, proxy.getTranslation("OWNER_UNKNOWN"));
			return;
		}
		String urlParams = Utils.convertParameterMapToString(viewProxy.getWebUtilityManager().getAllCustomURLParameters(request), false);
		System.out.println(urlParams);
		PaymentData ccTokenData = getPaymentDataForCreditCardToken(owner.getId());
		insertOwnerCreditCardViaOnlinePaymentSystem(ccTokenData);
	}
	
	/**
	 * Holds no contract, vessel or url action, so a successful token transaction started from here
	 * never reopens a signature form.
	 */
	private PaymentData getPaymentDataForCreditCardToken(Long idLastnika) {
		PaymentData paymentData = new PaymentData();
		paymentData.setPaymentSystemOperation(PaymentSystemOperation.CREATE_CREDIT_CARD_TOKEN_TRANSACTION);
		paymentData.setIdLastnika(idLastnika);
		return paymentData;
	}
	
	/**
	 * The portal UI is hidden first so no portal view shows behind the template page or the
	 * redirect. The default payment system in the settings then decides between a form built in
	 * this page and a redirect to the gateway.
	 */
	private void doActionOnCreditCardPaymentOrDirectDebitAuthRequest(String actionParam, VaadinRequest request) {
		String typeParam = request.getParameter(URLParam.TYPE.getName());
		String hashParam = request.getParameter(URLParam.HASH.getName());
		String parameterDataHash = request.getParameter(URLParam.PARAMETER_HASH.getName());
		ui.getContent().setVisible(false);
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(proxy.getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		if(defaultPaymentSystem.isCustomForm()) {
			createPaymentLinkFromActionAndHashAndFillFormTemplateAndReplaceCurrentPage(actionParam, typeParam, hashParam, 
					parameterDataHash);
		} else {
			createPaymentLinkFromActionAndHashAndRedirect(actionParam, typeParam, hashParam, parameterDataHash);
		}
	}

	/**
	 * When the service returns null, nothing more is shown and the hidden UI stays hidden. The
	 * CheckException clause comes first, so those failures can be answered with a template page.
	 */
	private void createPaymentLinkFromActionAndHashAndFillFormTemplateAndReplaceCurrentPage(String action, String type, 
			String hash, String parameterDataHash) {
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(
							proxy.getMarinaProxy(), action, type, hash, parameterDataHash);
			if(Objects.nonNull(paymentLink)){
				viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(paymentLink.getPageContent());
			}
		} catch (CheckException e) {
			showWebPageTemplateContentOrWarningFromCheckException(e);
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}

	/**
	 * When the exception carries parameters, entry 0 must be a WebPageTemplateType and entry 1 a
	 * Long query value, or the casts fail. A blank template result, or no parameters, falls back
	 * to a warning with the exception message.
	 */
	private void showWebPageTemplateContentOrWarningFromCheckException(CheckException checkException) {
		if(Utils.isNotNullOrEmpty(checkException.getParameters())) {
			String pageContent = proxy.getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByTypeAndQueryParameter(
					proxy.getMarinaProxy(), (NnwebPageTemplateType.WebPageTemplateType)checkException.getParameters().get(0), (Long)checkException.getParameters().get(1));
			if(StringUtils.isNotBlank(pageContent)) {
				viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(pageContent);
				return;
			}
		}
		viewProxy.getWindowManager().showWarning(eventBus, checkException.getMessage());
	}

	/**
	 * The redirect happens only when a link comes back with a non-blank URL; the last two
	 * arguments are passed as null and false.
	 */
	private void createPaymentLinkFromActionAndHashAndRedirect(String action, String type, String hash, String parameterDataHash) {
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().createPaymentLinkFromActionAndHash(
							proxy.getMarinaProxy(), action, type, hash, parameterDataHash, null, false);
			if(Objects.nonNull(paymentLink) 
					&& StringUtils.isNotBlank(paymentLink.getLink())){
				viewProxy.getWebUtilityManager().redirectToUrl(paymentLink.getLink());
			}
		} catch (CheckException e) {
			showWebPageTemplateContentOrWarningFromCheckException(e);
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}
	
	/**
	 * On failure the same unique code is used to look the link up again, so the failure template
	 * for that link can still be chosen.
	 */
	private void doActionOnPaymentLinkResponse(String actionParam, VaadinRequest request) {
		PaymentData paymentData = new PaymentData();
		paymentData.setUuid(request.getParameter(URLParam.UNIQUE_CODE.getName()));
		paymentData.setNonce(request.getParameter(URLParam.NONCE.getName()));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnPaymentLinkResponse(proxy.getMarinaProxy(), paymentData);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(paymentData.getUuid());
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * Copies nine URL parameters unchanged into the event; each missing one stays null, and the
	 * questionnaire view receives them all.
	 */
	private QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent getQuestionnaireAnswerFormViewEventFromRequest(VaadinRequest request) {
		QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent questionnaireEvent = 
				new QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent();
		questionnaireEvent.setAnswerHash(request.getParameter(URLParam.ANSWER_HASH.getName()));
		questionnaireEvent.setCode(request.getParameter(URLParam.CODE.getName()));
		questionnaireEvent.setOwnerHash(request.getParameter(URLParam.OWNER_HASH.getName()));
		questionnaireEvent.setBoatHash(request.getParameter(URLParam.BOAT_HASH.getName()));
		questionnaireEvent.setContractHash(request.getParameter(URLParam.CONTRACT_HASH.getName()));
		questionnaireEvent.setWorkOrderHash(request.getParameter(URLParam.WORK_ORDER_HASH.getName()));
		questionnaireEvent.setServiceHash(request.getParameter(URLParam.SERVICE_HASH.getName()));
		questionnaireEvent.setReservationHash(request.getParameter(URLParam.RESERVATION_HASH.getName()));
		questionnaireEvent.setBankAccountHash(request.getParameter(URLParam.BANK_ACCOUNT_HASH.getName()));
		return questionnaireEvent;
	}
	
	/**
	 * Precedence is template id, then code, then hash. Only a hash request also passes the payment
	 * link code. If getLongFromStr gives null and both code and hash are blank, no view is built
	 * at all.
	 */
	private void doActionOnWebPageTemplateRequest(VaadinRequest request) {
		Long templateId = StringUtils.getLongFromStr(request.getParameter(URLParam.TEMPLATE_ID.getName()));
		if(Objects.nonNull(templateId)) {
			showFirstView().handleEvent(new WebPageTemplateEvents.ShowWebPage(templateId));
			return;
		}
		String code = request.getParameter(URLParam.CODE.getName());
		if(StringUtils.isNotBlank(code)) {
			showFirstView().handleEvent(new WebPageTemplateEvents.ShowWebPage(code));
			return;
		}
		String idHash = request.getParameter(URLParam.HASH.getName());
		if(StringUtils.isNotBlank(idHash)) {
			WebPageTemplateEvents.ShowWebPage event = new WebPageTemplateEvents.ShowWebPage();
			event.setIdHash(idHash);
			event.setPaymentLinkCode(request.getParameter(URLParam.PAYMENT_LINK_CODE.getName()));
			showFirstView().handleEvent(event);
			return;
		}
	}

	/**
	 * The TYPE parameter is tested in this order against the contract, work order and service
	 * codes using areTrimmedUpperStrEql; any other type leaves the panel content as it was.
	 */
	private void doActionOnSignatureRequest(VaadinRequest request) {
		if(StringUtils.areTrimmedUpperStrEql(request.getParameter(URLParam.TYPE.getName()), URLParamType.CONTRACT.getCode())) {
			doActionOnContractSignatureRequest(request);
		} else if(StringUtils.areTrimmedUpperStrEql(request.getParameter(URLParam.TYPE.getName()), URLParamType.WORK_ORDER.getCode())) {
			doActionOnWorkOrderSignatureRequest(request);
		}else if(StringUtils.areTrimmedUpperStrEql(request.getParameter(URLParam.TYPE.getName()), URLParamType.SERVICE.getCode())) {
			doActionOnServiceSignatureRequest(request);
		}
	}

	private void doActionOnContractSignatureRequest(VaadinRequest request) {
		// Becomes true only when the card step has already replaced the page or started a
		// redirect; otherwise the signature form is shown at once.
		boolean pageReplacedWithNewPage = false;
		MPogodbe contract = proxy.getEjbProxy().getContract().getContractByIdHash(request.getParameter(URLParam.HASH.getName()));
		// A link whose contract is gone asks for no card; the signature form then warns that the link is no longer valid.
		if(Objects.nonNull(contract) && shouldCreditCardBeInsertedBeforeContractSignature(request, contract)) {
			pageReplacedWithNewPage = insertOwnerCreditCardViaOnlinePaymentSystem(getPaymentDataForCreditCardTokenOnContractSignature(contract));
		}
		if(!pageReplacedWithNewPage) {
			showFirstView().showSignatureFormForContract(contract, request.getParameter(URLParam.OWNER_HASH.getName()));
		}
	}
	
	/**
	 * A CC_TOKEN value of "false" (after trimming) skips the card step without asking the contract
	 * service; any other value, including none, lets the service decide.
	 */
	private boolean shouldCreditCardBeInsertedBeforeContractSignature(VaadinRequest request, MPogodbe contract) {
		if(StringUtils.areTrimmedStrEql(request.getParameter(URLParam.CC_TOKEN.getName()), "false")) {
			return false;
		}
		return proxy.getEjbProxy().getContract().shouldCreditCardBeInsertedBeforeContractSignature(proxy.getMarinaProxy(), contract);
	}
	
	/**
	 * The SIGNATURE url action and the contract id are stored on the payment data; after a
	 * successful token transaction,
	 * showAdditionalViewsOnSuccessfulPaymentLinkTransactionAndReturnIfShown reads them back to
	 * reopen this contract's signature form.
	 */
	private PaymentData getPaymentDataForCreditCardTokenOnContractSignature(MPogodbe contract) {
		PaymentData paymentData = new PaymentData();
		paymentData.setPaymentSystemOperation(PaymentSystemOperation.CREATE_CREDIT_CARD_TOKEN_TRANSACTION);
		paymentData.setIdLastnika(contract.getIdLastnika());
		paymentData.setIdPlovila(contract.getIdPlovila());
		paymentData.setIdPogodbe(contract.getIdPogodbe());
		paymentData.setUrlAction(URLParamActionType.SIGNATURE.getCode());
		return paymentData;
	}
	
	/**
	 * Uses the same default-payment-system test as
	 * doActionOnCreditCardPaymentOrDirectDebitAuthRequest. Returns true when the page was replaced
	 * or navigation began, and false when an error message was shown.
	 */
	private boolean insertOwnerCreditCardViaOnlinePaymentSystem(PaymentData creditCardTokenData) {
		if(NnpaymentSystem.PaymentSystem.fromCode(proxy.getEjbProxy().getSettings().getDefaultPaymentSystem(false)).isCustomForm()) {
			return createCreditCardFormViaTemplateAndShowItInCurrentTab(creditCardTokenData);
		} else {
			return createPaymentLinkForCreditCardTokenAndRedirect(creditCardTokenData);
		}
	}

	/**
	 * Both exception types show a message and fall through to return false, so the caller can
	 * still show its own view.
	 */
	private boolean createCreditCardFormViaTemplateAndShowItInCurrentTab(PaymentData creditCardTokenData) {
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink()
					.createPaymentlinkAndFillFormTemplateAndReturnStringContent(proxy.getMarinaProxy(), creditCardTokenData);
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(paymentLink.getPageContent());
			return true;
		} catch (CheckException e) {
			viewProxy.getWindowManager().showWarning(eventBus, e.getMessage());
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
		return false;
	}
	
	/**
	 * Navigates through UI.getCurrent() rather than the web utility manager. Only IrmException is
	 * caught, and it makes the method return false.
	 */
	private boolean createPaymentLinkForCreditCardTokenAndRedirect(PaymentData creditCardTokenData) {
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().createPaymentLinkForCreditCardToken(proxy.getMarinaProxy(), creditCardTokenData);
			UI.getCurrent().getPage().setLocation(paymentLink.getLink());
			return true;
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
			return false;
		}
	}

	/**
	 * The lookup result goes to the signature form as it is, even when no work order matches the
	 * hash.
	 */
	private void doActionOnWorkOrderSignatureRequest(VaadinRequest request) {
		MDeNa workOrder = proxy.getEjbProxy().getWorkOrder().getWorkOrderByIdHash(request.getParameter(URLParam.HASH.getName()));
		showFirstView().showSignatureFormForWorkOrder(workOrder);
	}
	
	/**
	 * As with work orders, the looked-up service is passed as it is, even when it is null.
	 */
	private void doActionOnServiceSignatureRequest(VaadinRequest request) {
		MStoritve service = proxy.getEjbProxy().getServices().getServiceByIdHash(request.getParameter(URLParam.HASH.getName()));
		showFirstView().showSignatureFormForService(service);
	}
	
	/**
	 * Only the type ENQUIRY_SUBJECT, compared with areTrimmedUpperStrEql, registers anything. For
	 * other types, or when the service returns false, nothing is shown beyond the first view built
	 * by the caller.
	 */
	private void doActionOnEventRegistration(String type, String code, String ownerIdHash) {
		boolean registrationSuccess = false;
		if(StringUtils.areTrimmedUpperStrEql(type, "ENQUIRY_SUBJECT")) {
			registrationSuccess = proxy.getEjbProxy().getKupci().addEnquirySubjectForOwnerByHash(proxy.getMarinaProxy(), ownerIdHash, code);
		}
		if(registrationSuccess) {
			WebPageTemplate registrationSuccessTemplate = proxy.getEjbProxy().getWebPageTemplate().getWebPageTemplateByType(
					proxy.getMarinaProxy(), NnwebPageTemplateType.WebPageTemplateType.EVENT_REGISTRATION_SUCCESS);
			if(Objects.nonNull(registrationSuccessTemplate)) {
				viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(registrationSuccessTemplate.getContent());
			} else {
				viewProxy.getWindowManager().showInfo(eventBus, proxy.getTranslation("REGISTRATION_SUCCESSFULL"));
			}
		}
	}

	/**
	 * Unlike check-out, the hash is not checked for blankness before the service call. The
	 * reservation id is passed to the success template as its query parameter.
	 */
	private void doActionOnReservationCheckinRequest(VaadinRequest request) {
		try {
			Rezervac rezervac = proxy.getEjbProxy().getRezervac()
					.performReservationCheckinFromIdHash(proxy.getMarinaProxy(), request.getParameter(URLParam.HASH.getName()));
			showWebPageTemplateForSuccessOrInfo(NnwebPageTemplateType.WebPageTemplateType.PORTAL_RESERVATION_CHECKIN_SUCCESS, rezervac.getId());
		}catch(IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}
	
	/**
	 * A blank hash gives a RESERVATION_DOES_NOT_EXIST warning without calling the reservation
	 * service.
	 */
	private void doActionOnReservationCheckoutRequest(VaadinRequest request) {
		String reservationIdHash = request.getParameter(URLParam.HASH.getName());
		if(StringUtils.isNotBlank(reservationIdHash)) {
			doActionOnKnownReservationCheckoutRequest(reservationIdHash);
		}else {
			viewProxy.getWindowManager().showWarning(eventBus, proxy.getTranslation("RESERVATION_DOES_NOT_EXIST"));
		}
	}
	
	/**
	 * Same success and error handling as check-in, but for the check-out template type.
	 */
	private void doActionOnKnownReservationCheckoutRequest(String idHash) {
		try {
			Rezervac rezervac = proxy.getEjbProxy().getRezervac().performReservationCheckoutFromIdHash(proxy.getMarinaProxy(), idHash);
			showWebPageTemplateForSuccessOrInfo(NnwebPageTemplateType.WebPageTemplateType.PORTAL_RESERVATION_CHECKOUT_SUCCESS, rezervac.getId());
		}catch(IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}
	
	/**
	 * A provider other than GOOGLE reaches the service with a null authorization code. Any
	 * IrmException is shown through the failure template, or through its message as a warning.
	 */
	private void doActionOnAuthorizationRequest(VaadinRequest request) {
		AuthProvider authProvider = getAuthProviderFromRequest(request);
		String authorizationCode = getAuthorizationCodeFromRequestForProvider(request, authProvider);
		try {
			proxy.getEjbProxy().getExternalApplication().peformOperationsOnKnownAuthorizationCode(
					proxy.getMarinaProxy(), authProvider, authorizationCode);
			showWebPageTemplateForSuccessOrInfo(NnwebPageTemplateType.WebPageTemplateType.EXTERNAL_APPLICATION_AUTHORIZATION_SUCCESS);
		}catch(IrmException e) {
			showWebPageTemplateForFailureOrWarning(NnwebPageTemplateType.WebPageTemplateType.EXTERNAL_APPLICATION_AUTHORIZATION_FAILURE, e.getMessage());
		}
	}
	
	/**
	 * The scope is trimmed, lower-cased and searched for the provider name anywhere inside it; a
	 * blank scope, or one without that name, gives UNKNOWN.
	 */
	private AuthProvider getAuthProviderFromRequest(VaadinRequest request) {
		String scope = request.getParameter(URLParam.SCOPE.getName());
		if(StringUtils.isNotBlank(scope) && scope.trim().toLowerCase().contains(AuthProvider.GOOGLE.getProviderName())) {
			return AuthProvider.GOOGLE;
		}
		return AuthProvider.UNKNOWN;
	}
	
	private String getAuthorizationCodeFromRequestForProvider(VaadinRequest request, AuthProvider authProvider) {
		if(authProvider.isGoogle()) {
			return request.getParameter(URLParam.CODE.getName());
		}
		return null;
	}
	
	/**
	 * Convenience overload for templates that need no query parameter; it passes null.
	 */
	private void showWebPageTemplateForSuccessOrInfo(NnwebPageTemplateType.WebPageTemplateType webPageTemplateType) {
		showWebPageTemplateForSuccessOrInfo(webPageTemplateType, null);
	}
	
	/**
	 * Non-blank template content replaces the whole page; blank content falls back to a generic
	 * OPERATION_COMPLETED info message.
	 */
	private void showWebPageTemplateForSuccessOrInfo(NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, Object paramValue) {
		String templateSuccessContent = proxy.getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByTypeAndQueryParameter(
				proxy.getMarinaProxy(), webPageTemplateType, paramValue);
		if(StringUtils.isNotBlank(templateSuccessContent)) {
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(templateSuccessContent);
		}else {
			viewProxy.getWindowManager().showInfo(eventBus, proxy.getTranslation("OPERATION_COMPLETED"));
		}
	}
	
	private void showWebPageTemplateForFailureOrWarning(NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, String message) {
		showWebPageTemplateForFailureOrWarning(webPageTemplateType, null, message);
	}
	
	/**
	 * The fallback warning uses the caller's message when it is non-blank; otherwise it uses the
	 * OPERATION_FAILED translation.
	 */
	private void showWebPageTemplateForFailureOrWarning(NnwebPageTemplateType.WebPageTemplateType webPageTemplateType, Object paramValue, String message) {
		String templateFailureContent = proxy.getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByTypeAndQueryParameter(
				proxy.getMarinaProxy(), webPageTemplateType, paramValue);
		if(StringUtils.isNotBlank(templateFailureContent)) {
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(templateFailureContent);
		}else {		
			String warning = StringUtils.isNotBlank(message) ? message 
					: proxy.getTranslation("OPERATION_FAILED");
			viewProxy.getWindowManager().showWarning(eventBus, warning);
		}
	}
	
	/**
	 * Public entry point that also records mainPresenter; only after this is called does a
	 * successful payment refresh the owner balance.
	 */
	public MainPresenter showMainView(){
		EventBus localEventBus = new EventBus();
		MainViewImpl mainView = new MainViewImpl(localEventBus, viewProxy);
		mainPresenter = new MainPresenter(eventBus, localEventBus, proxy, mainView);
		mainContent.setContent(mainView);
		return mainPresenter;
	}
	
	/**
	 * True when CUSTOM_1 has a value, or when the reply looks like a failed card token creation
	 * that carries no CUSTOM_1 at all.
	 */
	private boolean isRequestFromMerchantWarrior(VaadinRequest request) {
		if(StringUtils.isNotBlank(request.getParameter(URLParam.CUSTOM_1.getName()))) {
			return true;
		}
		if(isRequestFromMerchantWarriorForFailedCreditCardTokenCreation(request)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Every condition must hold. For example, a blank custom1, status "error", code "-3" and a
	 * non-empty message give true; the same reply with custom1 filled in, or with code "-1", gives
	 * false.
	 */
	private boolean isRequestFromMerchantWarriorForFailedCreditCardTokenCreation(VaadinRequest request) {
		String custom1 = request.getParameter(URLParam.CUSTOM_1.getName());
		String status = request.getParameter(URLParam.STATUS.getName());
		String code = request.getParameter(URLParam.CODE.getName());
		String message = request.getParameter(URLParam.MESSAGE.getName()); 
		if(StringUtils.isBlank(custom1) && StringUtils.areTrimmedStrEql(status, "error") 
				&& (StringUtils.areTrimmedStrEql(code, "-2")
						|| StringUtils.areTrimmedStrEql(code, "-3"))
				&& StringUtils.isNotBlank(message)) {
			return true;
		}
		return false;
	}
	
	/**
	 * On failure the link is found by transaction id rather than by unique code, so the failure
	 * template matches the transaction that was attempted.
	 */
	private void handleFreewayTransactionFromRequest(VaadinRequest request) {
		String transidParam = request.getParameter(URLParam.TRANSID.getName());
		String statusParam = request.getParameter(URLParam.STATUS.getName());
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnFreewayPaymentLinkResponse(
					proxy.getMarinaProxy(), transidParam, statusParam);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByTransactionId(transidParam);
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * Shared success tail for all gateways. A reopened signature form ends it early; otherwise a
	 * success template or message is shown, the balance is refreshed if a main view exists, and
	 * token or direct-debit authorization transactions close the window last.
	 */
	private void doActionAfterSuccessfulPaymentLinkTransaction(PaymentLink paymentLink) {
		if(showAdditionalViewsOnSuccessfulPaymentLinkTransactionAndReturnIfShown(paymentLink)) {
			return;
		}
		String webPageTemplateForSuccess = proxy.getEjbProxy().getPaymentLink().getWebPageTemplateContentForPaymentLinkOnSuccess(
				proxy.getMarinaProxy(), paymentLink);
		if(StringUtils.isNotBlank(webPageTemplateForSuccess)) {
			// The link's internal flag, parsed from an English boolean string, decides whether the
			// template opens in the portal's HTML viewer or replaces the whole page.
			showWebPageTemplateContentBasedOnCall(proxy.getTranslation("STATUS_NS"), webPageTemplateForSuccess, 
					StringUtils.getBoolFromEngStr(paymentLink.getInternal()));
		}else {
			showMessageOnSuccessfulPaymentLinkTransaction(paymentLink);
		}
		if(Objects.nonNull(mainPresenter)) {
			mainPresenter.refreshOwnerBalance();
		}
		if(paymentLink.isTokenTransaction() || paymentLink.isDirectDebitAuthTransaction()) {
			viewProxy.getWebUtilityManager().closeWindow();
		}
	}
	
	/**
	 * Returns true only for a link whose caller url action resolves to SIGNATURE and which has a
	 * contract id. It then loads that contract and opens its signature form with no owner hash,
	 * using the presenter set by the last showFirstView call.
	 */
	private boolean showAdditionalViewsOnSuccessfulPaymentLinkTransactionAndReturnIfShown(PaymentLink paymentLink) {
		if(StringUtils.isBlank(paymentLink.getCallerUrlAction())) {
			return false;
		}
		if(URLParamActionType.fromCode(paymentLink.getCallerUrlAction()) == URLParamActionType.SIGNATURE && Objects.nonNull(paymentLink.getIdPogodbe())) {
			firstPresenter.showSignatureFormForContract((MPogodbe)proxy.getEjbProxy().getUtils().findEntity(MPogodbe.class, paymentLink.getIdPogodbe()), null);
			return true;
		}
		return false;
	}
	
	/**
	 * Internal calls keep the portal and show the content in a viewer under the caption; external
	 * calls swap the whole browser page.
	 */
	private void showWebPageTemplateContentBasedOnCall(String caption, String content, boolean internalCall) {
		if(internalCall) {
			viewProxy.getViewShower().showHtmlShowerView(eventBus, caption, content);
		}else {
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(content);
		}
	}
	
	/**
	 * Work-order transactions add a second translated line after an HTML line break.
	 */
	private void showMessageOnSuccessfulPaymentLinkTransaction(PaymentLink paymentLink) {
		String message = proxy.getTranslation("TRANSACTION_WAS_SUCCESSFUL");
		if(paymentLink.isWorkOrderTransaction()) {
			message += "<br />" + proxy.getTranslation("PLEASE_WAIT_FOR_YOUR_RESERVATION_CONFIRMATION");
		}
		viewProxy.getWindowManager().showInfo(eventBus, message);
	}

	/**
	 * Shared failure tail: a failure template configured for the link wins, and otherwise the
	 * exception message is shown.
	 */
	private void doActionAfterUnsuccessfulPaymentLinkTransaction(PaymentLink paymentLink, String message) {
		String webPageTemplateForFailure = proxy.getEjbProxy().getPaymentLink().getWebPageTemplateContentForPaymentLinkOnFailure(
				proxy.getMarinaProxy(), paymentLink);
		if(StringUtils.isNotBlank(webPageTemplateForFailure)) {
			showWebPageTemplateContentBasedOnCall(proxy.getTranslation("STATUS_NS"), webPageTemplateForFailure, 
					StringUtils.getBoolFromEngStr(paymentLink.getInternal()));
		}else {
			showMessageOnUnsuccessfulTransaction(message);
		}
	}

	/**
	 * String.valueOf stops a null translation from making the StringBuilder constructor throw. The
	 * message is joined after an HTML break as given, so callers escape text that comes from the
	 * request.
	 */
	private void showMessageOnUnsuccessfulTransaction(String message) {
		String errorMessage = new StringBuilder(String.valueOf(proxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL")))
				.append("<br />")
				.append(message)
				.toString();
		viewProxy.getWindowManager().showInfo(eventBus, errorMessage);
	}
	
	/**
	 * The failed card token case is checked first because such a reply has no CUSTOM_1 to look a
	 * payment link up by. The raw content records all custom URL parameters for the service.
	 */
	private void handleMerchantWarriorTransactionFromRequest(VaadinRequest request) {
		if(isRequestFromMerchantWarriorForFailedCreditCardTokenCreation(request)) {
			handleMerchantWarriorFailedCreditCardTokenCreation(request);
			return;
		}
		MWResponseData responseData = getMerchantWarriorResponseDataFromVaadinRequest(request);
		responseData.setRawContent(Utils.convertParameterMapToString(viewProxy.getWebUtilityManager().getAllCustomURLParameters(request), false));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink()
					.performActionOnMerchantWarriorPaymentLinkResponse(proxy.getMarinaProxy(), responseData);
			// The asynchronous follow-up runs here only when responses are not set to be handled
			// through the notify URL.
			if(!proxy.getEjbProxy().getPaymentLink().shouldPaymentLinkResponsesBeHandledByNotifyUrl()) {
				proxy.getEjbProxy().getPaymentLink()
					.performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(proxy.getMarinaProxy(), responseData, paymentLink);
			}
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			// On failure CUSTOM_1 serves as the payment link's unique code.
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(responseData.getCustom1()); 
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * Uses the CREDIT_CARD_TOKEN_CREATION_FAILURE template when one exists. Otherwise the
	 * gateway's MESSAGE parameter is HTML-escaped, with null turned into empty, before it is
	 * placed into the HTML-bearing failure text.
	 */
	private void handleMerchantWarriorFailedCreditCardTokenCreation(VaadinRequest request) {
		String templateContent = proxy.getEjbProxy().getWebPageTemplate().getWebPageContentFromTemplateByTypeAndQueryParameter(
				proxy.getMarinaProxy(), NnwebPageTemplateType.WebPageTemplateType.CREDIT_CARD_TOKEN_CREATION_FAILURE, null);
		if(StringUtils.isNotBlank(templateContent)) {
			viewProxy.getWebUtilityManager().replaceCurrentPageWithNewHtmlContent(templateContent);
		}else {
			showMessageOnUnsuccessfulTransaction(HtmlEscapers.htmlEscaper().escape(
					StringUtils.emptyIfNull(request.getParameter(URLParam.MESSAGE.getName()))));
		}
	}
	
	/**
	 * Maps URL parameters onto the response object; REFERENCE becomes the transaction id, and the
	 * three card parameters always form a list of exactly one card entry.
	 */
	private MWResponseData getMerchantWarriorResponseDataFromVaadinRequest(VaadinRequest request) {
		MWResponseData responseData = new MWResponseData();
		responseData.setStatus(request.getParameter(URLParam.STATUS.getName()));
		responseData.setResponseMessage(request.getParameter(URLParam.RESPONSE_MESSAGE.getName()));
		responseData.setMessage(request.getParameter(URLParam.MESSAGE.getName()));
		responseData.setTransactionID(request.getParameter(URLParam.REFERENCE.getName()));
		responseData.setTransactionAmount(StringUtils.getBigDecimalFromStr(request.getParameter(URLParam.TRANSACTION_AMOUNT.getName())));
		responseData.setCustom1(request.getParameter(URLParam.CUSTOM_1.getName()));
		responseData.setCustom2(request.getParameter(URLParam.CUSTOM_2.getName()));
		MWCardResponseData cardResponseData = new MWCardResponseData();
		cardResponseData.setCardID(request.getParameter(URLParam.CARD_ID.getName()));
		cardResponseData.setCardType(request.getParameter(URLParam.CARD_TYPE.getName()));
		cardResponseData.setPaymentCardNumber(request.getParameter(URLParam.PAYMENT_CARD_NUMBER.getName()));
		responseData.setCardResponseDataList(Arrays.asList(cardResponseData));
		return responseData;
	}
	
	/**
	 * The parameter map is flattened to single string values before parsing. On failure the track
	 * id is used as the payment link's unique code.
	 */
	private void handleVistaMoneyTransactionFromRequest(VaadinRequest request) {
		VMResponseData responseData = VistaMoneyUtils.tryToCreateResponseFromParameterValueMap(Utils.convertStringToStringArrayMapToStringToStringMap(request.getParameterMap()));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnVistaMoneyPaymentLinkResponse(proxy.getMarinaProxy(), responseData);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(responseData.getTrackId());
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * The PARAMS value is decoded into a response object. Unlike the other gateway reply, the
	 * asynchronous follow-up here always runs after a successful response, and on failure the
	 * order reference is used as the unique code.
	 */
	private void handleApcopayTransactionFromRequest(VaadinRequest request) {
		APTransactionResponse responseData = ApcopayUtils.getTransactionResponseFromEncodedTransactionStringResponse(
				request.getParameter(URLParam.PARAMS.getName()));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnApcopayPaymentLinkResponse(proxy.getMarinaProxy(), responseData);
			proxy.getEjbProxy().getPaymentLink()
				.performActionOnApcopayPaymentLinkResponseWithKnownPaylinkAsync(proxy.getMarinaProxy(), paymentLink);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(responseData.getOrderReference());
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	private void handleVivaWalletTransactionFromRequest(VaadinRequest request) {
		// Transaction and order ids come from the literal parameter names "t" and "s"; the order
		// id doubles as the unique code when the failure path looks the link up.
		String transactionId = request.getParameter("t");
		String orderId = request.getParameter("s");
		String eventId = request.getParameter(URLParam.EVENT_ID.getName());
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnVivaWalletPaymentLinkResponse(
					proxy.getMarinaProxy(), transactionId, orderId, eventId);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(orderId);
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * The REF value both identifies the response for the service and serves as the unique code on
	 * failure.
	 */
	private void handleNetworkInternationalTransactionFromRequest(VaadinRequest request) {
		String reference = request.getParameter(URLParam.REF.getName());
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnNetworkInternationalPaymentLinkResponse(
					proxy.getMarinaProxy(), reference);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(reference);
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * On failure the payment id is used as a transaction id in the lookup, as in the TRANSID
	 * branch.
	 */
	private void handleNexiTransactionFromRequest(VaadinRequest request) {
		String paymentId = request.getParameter(URLParam.PAYMENT_ID.getName());
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnNexiPaymentLinkResponse(
					proxy.getMarinaProxy(), paymentId);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().getPaymentLinkByTransactionId(paymentId);
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
	/**
	 * The attribute is cleared only after handling returns, so a later request does not process
	 * the same POST data twice; if handling throws, the attribute is left in place.
	 */
	private void checkAndHandlePostParameters(VaadinRequest request) {
		Object postParameters = ui.getSession().getAttribute("POST_PARAMETERS");
		if(Objects.nonNull(postParameters)) {
			handlePostParameters(request, (Map<String, String[]>)postParameters);
			ui.getSession().setAttribute("POST_PARAMETERS", null);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void handlePostParameters(VaadinRequest request, Map<String, String[]> postParametersExact) {
		Map<String, String> postParameters = Utils.convertStringToStringArrayMapToStringToStringMap(postParametersExact);
		boolean handledByRequest = handlePostParametersFromRequest(request, postParameters);
		if(handledByRequest) {
			return;
		}
		handlePostParametersByKeyValues(postParameters);
	}
	
	/**
	 * The action must equal the questionnaire code with "_post" appended; for a code X the
	 * expected value is X_post after trimming.
	 */
	private boolean handlePostParametersFromRequest(VaadinRequest request, Map<String, String> postParameters) {
		String actionParam = request.getParameter(URLParam.ACTION.getName());
		if(StringUtils.areTrimmedStrEql(actionParam, new StringBuilder(String.valueOf(URLParamActionType.QUESTIONNAIRE.getCode())).append("_post").toString())) {
			handlePostParametersForQuestionnairePost(request, postParameters);
			return true;
		}
		return false;
	}
	
	/**
	 * No active questionnaire for the CODE parameter means a silent return. Answers are checked
	 * and stored before the success step, so a rejected post shows only the error.
	 */
	private void handlePostParametersForQuestionnairePost(VaadinRequest request, Map<String, String> postParameters) {
		try {
			Questionnaire questionnaire = proxy.getEjbProxy().getQuestionnaire().getActiveQuestionnaireByCode(request.getParameter(URLParam.CODE.getName()));
			if(Objects.isNull(questionnaire)) {
				return;
			}
			proxy.getEjbProxy().getQuestionnaire().checkAndInsertQuestionnaireAnswersFromPostParameters(proxy.getMarinaProxy(), 
					questionnaire.getId(), postParameters, true);
			doActionOnQuestionnarePostSuccess(questionnaire);
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}
	
	/**
	 * Only the first BUTTON question returned is used. Its redirect URL, when present, sends the
	 * browser away; otherwise OPERATION_COMPLETED is shown.
	 */
	private void doActionOnQuestionnarePostSuccess(Questionnaire questionnaire) {
		List<SectionQuestion> sectionQuestions = proxy.getEjbProxy().getSection().getAllSectionQuestionsByIdQuestionnaireAndQuestionType(
				questionnaire.getId(), Question.QuestionType.BUTTON);
		SectionQuestion firstSectionQuestion = Utils.isNullOrEmpty(sectionQuestions) ? null : sectionQuestions.get(0);
		if(Objects.nonNull(firstSectionQuestion) && StringUtils.isNotBlank(firstSectionQuestion.getRedirectUrl())) {
			viewProxy.getWebUtilityManager().redirectToUrl(firstSectionQuestion.getRedirectUrl());
		}else {
			viewProxy.getWindowManager().showInfo(eventBus, proxy.getTranslation("OPERATION_COMPLETED"));
		}
	}
	
	/**
	 * "paymentAccountNumber" is tested before "xmlmsg", so a post carrying both goes only to the
	 * direct debit handler; a post with neither is ignored.
	 */
	private void handlePostParametersByKeyValues(Map<String, String> postParameters) {
		if(postParameters.containsKey("paymentAccountNumber")) {
			handleMerchantWarriorDirectDebitAuthorizationResponseFromPostParameters(postParameters);
		} else if(postParameters.containsKey("xmlmsg")) {
			handleRcbPaymentLinkResponseFromPostParameters(postParameters);
		}
	}
	
	/**
	 * Same success flow as the URL-based reply, but a failure here shows only the error message
	 * and looks up no failure template.
	 */
	private void handleMerchantWarriorDirectDebitAuthorizationResponseFromPostParameters(Map<String, String> postParameters) {
		MWResponseData responseData = getMerchantWarriorResponseDataFromPostParameters(postParameters);
		responseData.setRawContent(Utils.convertParameterMapToString(postParameters, false));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink()
					.performActionOnMerchantWarriorPaymentLinkResponse(proxy.getMarinaProxy(), responseData);
			if(!proxy.getEjbProxy().getPaymentLink().shouldPaymentLinkResponsesBeHandledByNotifyUrl()) {
				proxy.getEjbProxy().getPaymentLink()
					.performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(proxy.getMarinaProxy(), responseData, paymentLink);
			}
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			viewProxy.getWindowManager().showError(eventBus, e.getMessage());
		}
	}
	
	/**
	 * responseCode is parsed to an integer and then mapped to an MWResponseCode; the raw account
	 * and custom fields are copied unchanged.
	 */
	private MWResponseData getMerchantWarriorResponseDataFromPostParameters(Map<String, String> postParameters) {
		MWResponseData responseData = new MWResponseData();
		String responseCodeStr = postParameters.get("responseCode");
		responseData.setResponseCode(MWResponseData.MWResponseCode.fromCode(StringUtils.getIntegerFromStr(responseCodeStr)));
		responseData.setResponseMessage(postParameters.get("responseMessage"));
		responseData.setPaymentAccountName(postParameters.get("paymentAccountName"));
		responseData.setPaymentAccountNumber(postParameters.get("paymentAccountNumber"));
		responseData.setPaymentAccountBSB(postParameters.get("paymentAccountBSB"));
		responseData.setCustom1(postParameters.get("custom1"));
		responseData.setCustom2(postParameters.get("custom2"));
		return responseData;
	}
	
	/**
	 * The parsed response may be null, so the failure path looks up a payment link only when
	 * parsing produced an object and otherwise passes null to the failure tail.
	 */
	private void handleRcbPaymentLinkResponseFromPostParameters(Map<String, String> postParameters) {
		RcbPostResponseData responseData = RcbUtils.createRcbPostResponseDataFromXmlString(postParameters.get("xmlmsg"));
		try {
			PaymentLink paymentLink = proxy.getEjbProxy().getPaymentLink().performActionOnRcbPaymentLinkResponse(proxy.getMarinaProxy(), 
					responseData);
			doActionAfterSuccessfulPaymentLinkTransaction(paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			PaymentLink paymentLink = Objects.nonNull(responseData) ? 
					proxy.getEjbProxy().getPaymentLink().getPaymentLinkByUniqueCode(responseData.getUniqueCode()) : null;
			doActionAfterUnsuccessfulPaymentLinkTransaction(paymentLink, e.getMessage());
		}
	}
	
}
