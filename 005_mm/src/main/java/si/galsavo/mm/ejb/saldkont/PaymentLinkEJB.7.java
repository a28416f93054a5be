package si.galsavo.mm.ejb.saldkont;
import java.util.Objects;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem.PaymentSystem;
import si.galsavo.mm.entities.NnwebPageTemplateType.WebPageTemplateType;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentLink.PaymentLinkStatus;
import si.galsavo.mm.entities.PaymentLink.RequestType;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.square.data.SquareCard;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private WebPageTemplateEJBLocal webPageTemplateEJB;

	/**
	 * Builds an unsaved link from the payment data. Zero or empty owner, vessel, contract, work
	 * order and document ids are stored as null.
	 */
	private PaymentLink createPaylinkFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		PaymentLink paymentLink = new PaymentLink();
		paymentLink.setUniqueCode(paymentData.getUuid());
		paymentLink.setRequestType(getPaylinkRequestTypeFromPaymentData(paymentData).getCode());
		paymentLink.setIdLastnika(NumberUtils.isNotEmptyOrZero(paymentData.getIdLastnika()) ? paymentData.getIdLastnika() : null);
		paymentLink.setIdPlovila(NumberUtils.isNotEmptyOrZero(paymentData.getIdPlovila()) ? paymentData.getIdPlovila() : null);
		paymentLink.setIdPogodbe(NumberUtils.isNotEmptyOrZero(paymentData.getIdPogodbe()) ? paymentData.getIdPogodbe() : null);
		paymentLink.setCallerUrlAction(paymentData.getUrlAction());
		paymentLink.setNnlocationId(marinaProxy.getLocationId());
		paymentLink.setIdDn(NumberUtils.isNotEmptyOrZero(paymentData.getIdDn()) ? paymentData.getIdDn() : null);
		paymentLink.setIdSaldkont(NumberUtils.isNotEmptyOrZero(paymentData.getIdSaldkont()) ? paymentData.getIdSaldkont() : null);
		paymentLink.setIdParameterData(paymentData.getIdParameterData());
		paymentLink.setIdRacuna(paymentData.getIdRacuna());
		paymentLink.setProduct(paymentData.getDocumentNumber());
		paymentLink.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		paymentLink.setAmount(paymentData.getWholeAmount());
		paymentLink.setCommissionAmount(paymentData.getCommissionAmount());
		// Capture is set from whether the operation authorizes and captures; an authorize-only
		// operation stores false.
		paymentLink.setCapture(StringUtils.getStringFromBoolean(paymentData.getPaymentSystemOperation().isAuthorizeAndCaptureCreditCardTransaction()));
		paymentLink.setIdCards(paymentData.getIdCards());
		paymentLink.setCreditCardIssuer(paymentData.getCreditCardIssuer());
		paymentLink.setTemporaryCreditCard(StringUtils.getStringFromBoolean(paymentData.isTemporaryCreditCard()));
		// A non-internal call stores null, not a "no" value.
		paymentLink.setInternal(paymentData.isInternalCall() ? YesNoKey.YES.engVal() : null);
		return paymentLink;
	}
	
	/**
	 * Precedence: an explicit request type code wins, then work order, then invoice, then direct
	 * debit; anything else is a token request.
	 */
	private RequestType getPaylinkRequestTypeFromPaymentData(PaymentData paymentData) {
		if (StringUtils.isNotBlank(paymentData.getPaymentLinkRequestType())) {
			return PaymentLink.RequestType.fromCode(paymentData.getPaymentLinkRequestType());
		} else if (Objects.nonNull(paymentData.getIdDn())) {
			return PaymentLink.RequestType.WORK_ORDER;
		} else if (Objects.nonNull(paymentData.getIdSaldkont())) {
			return PaymentLink.RequestType.INVOICE;
		} else if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			return PaymentLink.RequestType.DIRECT_DEBIT_AUTH;
		} else {
			return PaymentLink.RequestType.TOKEN;
		}
	}
	
	@Override
	public String getWebPageTemplateContentForPaymentLinkOnSuccess(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// A null link gives null content rather than an error.
		if (Objects.isNull(paymentLink)) {
			return null;
		}
		return getWebPageTemplateContentByPaymentLinkForSuccess(marinaProxy, paymentLink);
	}

	/**
	 * The checks run in this order, and a link matching none of the types yields null. Only a
	 * token link with a questionnaire answer uses the questionnaire's own template.
	 */
	private String getWebPageTemplateContentByPaymentLinkForSuccess(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (paymentLink.isTokenTransaction()) {
			if (Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster())) {
				return getWebPageContentFromQuestionnaireAnswerMaster(marinaProxy, paymentLink.getIdQuestionnaireAnswerMaster());
			} else {
				return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
						marinaProxy, WebPageTemplateType.CREDIT_CARD_TOKEN_CREATION_SUCCESS, paymentLink.getId());
			}
		} else if (paymentLink.isPaymentTransaction()) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
					marinaProxy, WebPageTemplateType.CREDIT_CARD_PAYMENT_SUCCESS, paymentLink.getId());
		} else if (paymentLink.isDirectDebitAuthTransaction()) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
					marinaProxy, WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION_SUCCESS, paymentLink.getId());
		}
		return null;
	}

	/**
	 * Returns null when the answer, its questionnaire or the questionnaire's success template is
	 * missing. The query parameter is the answer id, not the link id.
	 */
	private String getWebPageContentFromQuestionnaireAnswerMaster(MarinaProxy marinaProxy, Long idQuestionnaireAnswerMaster) {
		QuestionnaireAnswerMaster answerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, idQuestionnaireAnswerMaster);
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, Objects.nonNull(answerMaster) ? answerMaster.getIdQuestionnaire() : null);
		if (Objects.nonNull(questionnaire) && Objects.nonNull(questionnaire.getIdWebPageTemplateSuccess())) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByIdAndQueryParameter(marinaProxy, questionnaire.getIdWebPageTemplateSuccess(), answerMaster.getId());
		}
		return null;
	}
	
	/**
	 * Returns null for null data, a null operation, or an operation that is not token creation,
	 * card authorization or direct debit authorization.
	 */
	private WebPageTemplate getWebPageTemplateByPaymentDataForAction(MarinaProxy marinaProxy, PaymentData paymentData, boolean success) {
		WebPageTemplate webPageTemplate = null;
		if (Objects.nonNull(paymentData) && Objects.nonNull(paymentData.getPaymentSystemOperation())) {
			if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
				webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy,
						success ? WebPageTemplateType.CREDIT_CARD_TOKEN_CREATION_SUCCESS : WebPageTemplateType.CREDIT_CARD_TOKEN_CREATION_FAILURE);
			} else if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
				webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy,
						success ? WebPageTemplateType.CREDIT_CARD_PAYMENT_SUCCESS : WebPageTemplateType.CREDIT_CARD_PAYMENT_FAILURE);
			} else if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
				webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy,
						success ? WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION_SUCCESS : WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION_FAILURE);
			}
		}
		return webPageTemplate;
	}
	
	@Override
	public String getWebPageTemplateContentForPaymentLinkOnFailure(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.isNull(paymentLink)) {
			return null;
		}
		return getWebPageTemplateContentByPaymentLinkForFailure(marinaProxy, paymentLink);
	}
	
	/**
	 * Unlike the success page, a token failure always uses the generic template, even when a
	 * questionnaire answer is attached.
	 */
	private String getWebPageTemplateContentByPaymentLinkForFailure(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (paymentLink.isTokenTransaction()) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
					marinaProxy, WebPageTemplateType.CREDIT_CARD_TOKEN_CREATION_FAILURE, paymentLink.getId());
		} else if (paymentLink.isPaymentTransaction()) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
					marinaProxy, WebPageTemplateType.CREDIT_CARD_PAYMENT_FAILURE, paymentLink.getId());
		} else if (paymentLink.isDirectDebitAuthTransaction()) {
			return webPageTemplateEJB.getWebPageContentFromTemplateByTypeAndQueryParameter(
					marinaProxy, WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION_FAILURE, paymentLink.getId());
		}
		return null;
	}

	@Override
	public PaymentLink performActionOnPaymentLinkResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// The payment system is read once per call, and only Square gets extra handling; for every
		// other system the link goes straight to approval.
		PaymentSystem paymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		// Fetched before the try, so a missing or already processed link throws without the link
		// being set to ERROR.
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, paymentData.getUuid());
		try {
			if (paymentSystem.isSquare()) {
				performActionOnSquarePaymentLinkResponse(marinaProxy, paymentLink, paymentData);
			}
		} catch (IrmException e) {
			// Marks the link as ERROR and keeps the failure message, then rethrows, so approval is
			// never reached after a failed Square step.
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
		approvePaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}
	
	private void performActionOnSquarePaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, PaymentData paymentData) throws IrmException {
		// A Square token response stores a card only when the link names an owner; otherwise
		// nothing is stored and the link is still approved.
		if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnSquareTokenPaymentLinkResponse(marinaProxy, paymentLink, paymentData);
		}
	}
	
	private void performActionOnSquareTokenPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, PaymentData paymentData) throws IrmException {
		// A blank customer id or a null card both abort with IrmException, which the caller turns
		// into an ERROR status on the link.
		String customerId = paymentSystemEJB.getOrCreateSquareCustomerIdFromOwner(marinaProxy, paymentLink.getIdLastnika());
		if (StringUtils.isBlank(customerId)) {
			throw new IrmException("Customer ID unknown");
		}
		SquareCard squareCard = paymentSystemEJB.createSquareCardFromCustomerIdAndCardNonce(marinaProxy, customerId, paymentData.getNonce());
		if (Objects.isNull(squareCard)) {
			throw new IrmException("Error during card creation");
		}
		insertOwnerCreditCardTokenFromSquarePaymentLinkAndCard(marinaProxy, paymentLink, squareCard);
	}

	private KupciCreditCard insertOwnerCreditCardTokenFromSquarePaymentLinkAndCard(
			MarinaProxy marinaProxy, PaymentLink paymentLink, SquareCard squareCard) {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				squareCard.getCardBrand(), squareCard.getMaskedCardNumber());
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(paymentLink.getIdLastnika());
		creditCardData.setIdPlovila(paymentLink.getIdPlovila());
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		// When Square returns no masked number, the card id is stored as the number so the field
		// is never left blank.
		creditCardData.setNumber(StringUtils.isNotBlank(squareCard.getMaskedCardNumber()) ? squareCard.getMaskedCardNumber() : squareCard.getId());
		creditCardData.setToken(squareCard.getId());
		creditCardData.setTokenExpirationDate(squareCard.getExpirationDateTime());
		// Issuer and card type come from the lookup by brand and masked number; the values saved
		// on the link are used only when that lookup returns null.
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	@Override
	public PaymentLink performActionOnMerchantWarriorPaymentLinkResponse(MarinaProxy marinaProxy, MWResponseData responseData)
			throws InternalNRException {
		// Outside the foreground the response is always saved. In the foreground it is saved only
		// when notify-url handling is off.
		Long idPaymentResponse = shouldMwPaymentLinkResponseBeSaved(marinaProxy) ?
				paymentSystemEJB.createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, responseData) : null;
		// The transaction counts as failed only when both approval flags are false; either flag
		// alone is enough to accept it.
		if (!responseData.isTransactionStatusApproved() && !responseData.isTransactionApproved()) {
			doActionOnMerchantWarriorNotAcceptedTransaction(marinaProxy, responseData, idPaymentResponse);
			return null;
		}
		return doActionOnMerchantWarriorAcceptedTransaction(marinaProxy, responseData, idPaymentResponse);
	}

	private boolean shouldMwPaymentLinkResponseBeSaved(MarinaProxy marinaProxy) {
		if (marinaProxy.isForeground()) {
			return !shouldPaymentLinkResponsesBeHandledByNotifyUrl();
		} else {
			return true;
		}
	}

	private void doActionOnMerchantWarriorNotAcceptedTransaction(MarinaProxy marinaProxy, MWResponseData responseData, Long idPaymentResponse) throws InternalNRException {
		String responseMessage = responseData.getResponseMessageOrMessageIfResponseMessageIsBlank();
		// The link is looked up without the status check, so a failed response can still mark it
		// ERROR. A missing link only skips that update.
		PaymentLink paymentLink = getPaymentLinkByUniqueCode(responseData.getCustom1());
		if (Objects.nonNull(paymentLink)) {
			updatePaymentLinkStatusAndResponse(marinaProxy, paymentLink.getId(), PaymentLinkStatus.ERROR, null, responseMessage, idPaymentResponse);
		}
		// This always throws, so the null return after the call is never reached.
		throw new InternalNRException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + "<br />" + responseMessage);
	}
	
	private void updatePaymentLinkStatusAndResponse(MarinaProxy marinaProxy, Long idPaymentLink, PaymentLinkStatus status, String requestId, String message, Long idPaymentResponse) {
		PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, idPaymentLink);
		if (Objects.nonNull(paymentLink)) {
			paymentLink.setStatus(status.getCode());
			paymentLink.setRequestId(requestId);
			paymentLink.setResponseMessage(message);
			// A null response id leaves any id already stored on the link unchanged.
			if (Objects.nonNull(idPaymentResponse)) {
				paymentLink.setIdPaymentResponse(idPaymentResponse);
			}
			utilsEJB.updateEntity(marinaProxy, paymentLink);
		}
	}
	
	private PaymentLink doActionOnMerchantWarriorAcceptedTransaction(MarinaProxy marinaProxy, MWResponseData responseData, Long idPaymentResponse) throws InternalNRException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getCustom1());
		if (Objects.nonNull(idPaymentResponse)) {
			paymentLink.setIdPaymentResponse(idPaymentResponse);
		}
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, responseData.getTransactionID(), responseData.getResponseMessageOrMessageIfResponseMessageIsBlank(), false);
		return paymentLink;
	}
	
	private PaymentLink getAndCheckPaymentLinkByUniqueCode(MarinaProxy marinaProxy, String uniqueCode) throws InternalNRException {
		PaymentLink paymentLink = getPaymentLinkByUniqueCode(uniqueCode);
		checkPaymentLinkAndAssignUnknownMarinaProxyValues(marinaProxy, paymentLink);
		return paymentLink;
	}
	
	private void checkPaymentLinkAndAssignUnknownMarinaProxyValues(MarinaProxy marinaProxy, PaymentLink paymentLink) throws InternalNRException {
		if (Objects.isNull(paymentLink)) {
			throw new InternalNRException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		// When the check is on, any status other than CREATED is rejected. APPROVED gets its own
		// message; every other status is reported as a missing link.
		if (shouldCheckAlreadyProcessedPaymentLinks() && paymentLink.getPaymentLinkStatus() != PaymentLinkStatus.CREATED) {
			if (paymentLink.getPaymentLinkStatus() == PaymentLinkStatus.APPROVED) {
				throw new InternalNRException(marinaProxy.getTranslation("TRANSACTION_ALREADY_PROCESSED"));
			} else {
				throw new InternalNRException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
			}
		}
		assignUnknownMarinaProxyValuesFromPaymentLink(marinaProxy, paymentLink);
	}

	private boolean shouldCheckAlreadyProcessedPaymentLinks() {
		PaymentSystem paymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		// Merchant Warrior with notify-url handling skips this check regardless of the
		// REQUIRE_PAYMENT_LINK_STATUS_CREATED setting.
		if (paymentSystem.isMerchantWarrior() && settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL)) {
			return false;
		}
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REQUIRE_PAYMENT_LINK_STATUS_CREATED);
	}

	private void assignUnknownMarinaProxyValuesFromPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// Fills location or user only when one is unknown, and takes them from the first reference
		// present, in this order: document, work order, owner account, owner.
		if (marinaProxy.isLocationUnknown() || marinaProxy.isUserUnknown()) {
			if (Objects.nonNull(paymentLink.getIdSaldkont())) {
				utilsEJB.setUnknownMarinaProxyValuesFromSaldkont(marinaProxy, paymentLink.getIdSaldkont());
			} else if (Objects.nonNull(paymentLink.getIdDn())) {
				utilsEJB.setUnknownMarinaProxyValuesFromWorkOrder(marinaProxy, paymentLink.getIdDn());
			} else if (Objects.nonNull(paymentLink.getIdRacuna())) {
				utilsEJB.setUnknownMarinaProxyValuesFromOwnerAccount(marinaProxy, paymentLink.getIdRacuna());
			} else if (Objects.nonNull(paymentLink.getIdLastnika())) {
				utilsEJB.setUnknownMarinaProxyValuesFromOwner(marinaProxy, paymentLink.getIdLastnika());
			}
		}
	}
	
	@Override
	@Asynchronous
	public void performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink) throws IrmException {
		try {
			// Works on a new MarinaProxy built from the given one rather than on the caller's
			// instance; a null proxy stays null.
			marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
			performActionOnMerchantWarriorPaylinkResponseWithKnownPaylink(marinaProxy, responseData, paymentLink);
		} catch (IrmException e) {
			// A void @Asynchronous method cannot hand its exception to the caller, so the log is
			// the only record of the failure.
			Logger.log(e);
			throw e;
		}
	}

}
