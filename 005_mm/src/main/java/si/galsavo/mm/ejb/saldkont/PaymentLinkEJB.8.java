package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.LogSeverity;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.freedompay.hpp.checkoutservice.AddressData;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CheckoutStatus;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;
import si.galsavo.freedompay.hpp.main.ICheckoutServiceSoap;
import si.galsavo.freedompay.utils.FreedompayUtils;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.util.ParameterManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean that turns card-gateway responses for payment links into payments, stored card
 * tokens, contract advances or direct-debit authorisations. It then approves the link and raises
 * portal alarms.
 */
@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private QuestionnaireEJBLocal questionnaireEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private ParameterManagerEJBLocal parameterManagerEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;

	private void performActionOnMerchantWarriorPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) throws IrmException {
		// A link already marked processed is skipped, so a repeated gateway response cannot create
		// a second payment or card. The flag is set only after all actions succeed, so a link
		// whose action threw is handled again on the next response.
		if (StringUtils.getBoolFromEngStr(paymentLink.getProcessed())) {
			return;
		}
		// Only the first branch whose type matches and whose target id is set runs. A link with a
		// matching type but a null id runs no action, yet it still gets the alarm and is marked
		// processed.
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnMerchantWarriorWorkOrderResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnMerchantWarriorInvoiceResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isContractTransaction() && Objects.nonNull(paymentLink.getIdPogodbe())) {
			performActionOnMerchantWarriorContractResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnMerchantWarriorTokenResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isDirectDebitAuthTransaction() && Objects.nonNull(paymentLink.getIdRacuna())) {
			performActionOnMerchantWarriorDirectDebitAuthResponse(marinaProxy, responseData, paymentLink);
		}
		createPaymentLinkApprovalAlarm(marinaProxy, paymentLink);
		paymentLink.setProcessed(YesNoKey.YES.engVal());
		em.merge(paymentLink);
	}

	private void performActionOnMerchantWarriorWorkOrderResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(workOrder)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getPaymentCardNumber());
		// A card is stored only when the work order has none yet and the response carries a token.
		// An existing card on the work order is never replaced here.
		if (Objects.isNull(workOrder.getIdKupciCc()) && StringUtils.isNotBlank(responseData.getCardID())) {
			KupciCreditCard newCreditCard = insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(marinaProxy, responseData, paymentLink,
					workOrder.getIdLastnika(), workOrder.getIdPlovila(), creditCard);
			workOrder.setIdKupciCc(Objects.isNull(newCreditCard) ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, workOrder);
		}
		// Without the capture flag, the response only stores the card and no offer payment is
		// booked.
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	private KupciCreditCard insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink, Long idLastnika, Long idPlovila, Nncard creditCard) {
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(responseData.getPaymentCardNumberOrCardIDIfPaymentCardNumberIsBlank());
		creditCardData.setToken(responseData.getCardID());
		// The card type resolved from the response wins. The link's card id and issuer are used
		// only when nothing could be resolved.
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		String preferredCard = responseData.getCustomParameterValue(MWResponseData.CustomParameter.PREFERRED_CARD);
		// Only the exact value "true", ignoring surrounding spaces, marks the card as preferred.
		creditCardData.setMarkAsPreferred(StringUtils.areTrimmedStrEql(preferredCard, "true"));
		creditCardData.setTokenExpirationDate(paymentSystemEJB.getTokenExpirationDateFromMWResponseDataOrApi(paymentLink, responseData));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	private void performActionOnMerchantWarriorInvoiceResponse(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink)
			throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getPaymentCardNumber());
		BigDecimal transactionAmount = getTransactionAmountForMerchantWarrior(responseData, paymentLink);
		BigDecimal surchargeAmount = getSurchargeAmountForMerchantWarrior(responseData, paymentLink);
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard, transactionAmount, surchargeAmount);
		if (StringUtils.isNotBlank(responseData.getCardID())) {
			insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(marinaProxy, responseData, paymentLink, payment.getIdKupca(),
					payment.getIdPlovila(), creditCard);
		}
	}

	/**
	 * Must follow the same setting as the surcharge. With it on, the gateway total including
	 * surcharge is booked. With it off, the link amount is booked, so amount and surcharge are
	 * never taken from mixed sources.
	 */
	private BigDecimal getTransactionAmountForMerchantWarrior(MWResponseData responseData, PaymentLink paymentLink) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			return responseData.getTransactionAmount();
		}
		return paymentLink.getAmount();
	}

	/**
	 * With SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM on, the surcharge is the charged total minus the
	 * link amount. For example, a link of 100.00 charged as 102.50 gives a surcharge of 2.50. With
	 * the setting off, the link's own commission amount is used.
	 */
	private BigDecimal getSurchargeAmountForMerchantWarrior(MWResponseData responseData, PaymentLink paymentLink) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			return NumberUtils.subtract(responseData.getTransactionAmount(), paymentLink.getAmount());
		}
		return paymentLink.getCommissionAmount();
	}

	/**
	 * Books the amount and commission exactly as stored on the link, ignoring the surcharge
	 * setting.
	 */
	private Saldkont createPaymentLinkInvoicePayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		return createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard, paymentLink.getAmount(), paymentLink.getCommissionAmount());
	}

	private Saldkont createPaymentLinkInvoicePayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard, BigDecimal amount,
			BigDecimal commissionAmount) throws IrmException {
		List<Saldkont> invoices = getInvoicesFromPaymentLink(marinaProxy, paymentLink);
		if (Utils.isNullOrEmpty(invoices)) {
			throw new IrmException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		// One payment is created against the first invoice only. Every invoice in the list is then
		// closed with that same payment.
		Saldkont payment = saldkontEJB.createCreditCardPaymentForInvoice(marinaProxy, invoices.get(0), creditCard, amount, commissionAmount,
				paymentLink.getId(), false, generatedSaldkont);
		// The gateway response id is copied only when the link has one, so an existing value on
		// the payment is kept otherwise.
		if (Objects.nonNull(paymentLink.getIdPaymentResponse())) {
			payment.setPaymentResponseId(paymentLink.getIdPaymentResponse());
		}
		for (Saldkont invoice : invoices) {
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoice, payment);
		}
		createReportForInvoicePayment(marinaProxy, invoices, payment, true);
		// Post-commit actions run on every record collected while the payment was created, not
		// only on the payment itself.
		saldkontEJB.doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		return payment;
	}

	private List<Saldkont> getInvoicesFromPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// Statement-of-account parameter data takes precedence over the single invoice id on the
		// link.
		if (Objects.nonNull(paymentLink.getIdParameterData())) {
			return getInvoicesForParameterData(paymentLink.getIdParameterData());
		}
		return Arrays.asList(utilsEJB.findEntity(Saldkont.class, paymentLink.getIdSaldkont()));
	}

	private List<Saldkont> getInvoicesForParameterData(Long idParameterData) {
		List<Long> ids = parameterManagerEJB.getLongParameterDetailsByType(idParameterData, ParameterData.ParameterDataType.STATEMENT_OF_ACCOUNT);
		return getInvoicesFromSaldkontIds(ids);
	}

	private List<Saldkont> getInvoicesFromSaldkontIds(List<Long> ids) {
		List<Saldkont> saldkonts = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(ids);
		// Non-invoice records are dropped. If none remain, the caller throws
		// INVOICE_DOES_NOT_EXIST.
		return saldkonts.stream().filter(s -> s.isInvoice()).collect(Collectors.toList());
	}

	private void createReportForInvoicePayment(MarinaProxy marinaProxy, List<Saldkont> invoices, Saldkont payment, boolean alsoSendEmail)
			throws IrmException {
		PrintPrevod paymentReceiptReport = getPaymentReceiptReportFromInvoice(invoices.get(0).getIdSaldkont());
		// Flushing first writes the new payment and its closings to the database, so report
		// generation can find them by query in this transaction.
		if (Objects.nonNull(paymentReceiptReport) || settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_CREATE_PDF_FOR_PAYMENTS)) {
			em.flush();
			if (Objects.nonNull(paymentReceiptReport)) {
				saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, payment, false, BatchPrint.fromPrintPrevod(paymentReceiptReport));
			} else {
				saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, payment);
			}
		}
		// This flush also covers the no-report case, so queued emails refer to rows already
		// written.
		em.flush();
		if (alsoSendEmail) {
			// The questionnaire's email template, when present, replaces the default
			// PORTAL_ONLINE_PAYMENT template.
			if (Objects.nonNull(paymentReceiptReport) && Objects.nonNull(paymentReceiptReport.getIdEmailTemplate())) {
				emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, paymentReceiptReport.getIdEmailTemplate(), payment.getIdSaldkont());
			} else {
				emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.PORTAL_ONLINE_PAYMENT.getCode(), payment.getIdSaldkont());
			}
		}
	}

	/**
	 * Returns a report only when the invoice has a questionnaire answer whose questionnaire has
	 * its payment report flag set. Otherwise it returns null and the default report and email
	 * template are used.
	 */
	private PrintPrevod getPaymentReceiptReportFromInvoice(Long idSaldkont) {
		QuestionnaireAnswerMaster questionnaireAnswer = questionnaireEJB.getQuestionnaireAnswerMasterByIdSaldkont(idSaldkont);
		if (Objects.isNull(questionnaireAnswer)) {
			return null;
		}
		Questionnaire questionnaire = utilsEJB.findEntity(Questionnaire.class, questionnaireAnswer.getIdQuestionnaire());
		if (Objects.isNull(questionnaire)) {
			return null;
		}
		if (StringUtils.getBoolFromEngStr(questionnaire.getPaymentReport())) {
			return utilsEJB.findEntity(PrintPrevod.class, questionnaire.getIdPrintPrevodPayment());
		}
		return null;
	}

	private void performActionOnMerchantWarriorContractResponse(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink)
			throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, paymentLink.getIdPogodbe());
		if (Objects.isNull(contract)) {
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getPaymentCardNumber());
		// The card id is null when no card type could be resolved from the response.
		contractEJB.createAdvancePaymentForContract(marinaProxy, contract, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null,
				paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId());
	}

	private void performActionOnMerchantWarriorTokenResponse(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink) {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getCardNumber());
		insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(marinaProxy, responseData, paymentLink,
				paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
	}

	private void performActionOnMerchantWarriorDirectDebitAuthResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) {
		ownerAccountEJB.authorizeOwnerAccountForDirectDebit(marinaProxy, paymentLink.getIdRacuna());
	}

	private void approvePaymentLinkWithTransactionId(MarinaProxy marinaProxy, PaymentLink paymentLink, String transactionId) {
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, transactionId, null, true);
	}

	/**
	 * Pass createAlarm false when the caller raises its own alarm or needs none.
	 */
	private void approvePaymentLinkWithTransactionId(MarinaProxy marinaProxy, PaymentLink paymentLink,
			String transactionId, String responseMessage, boolean createAlarm) {
		paymentLink.setTransactionId(transactionId);
		approvePaymentLink(marinaProxy, paymentLink, responseMessage, createAlarm);
	}

	private void approvePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		approvePaymentLink(marinaProxy, paymentLink, null, true);
	}

	private void approvePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink, String responseMessage,
			boolean createAlarm) {
		paymentLink.setStatus(PaymentLink.PaymentLinkStatus.APPROVED.getCode());
		// The response message is always overwritten, with null when none is given.
		paymentLink.setResponseMessage(responseMessage);
		updatePaymentLink(marinaProxy, paymentLink);
		if (createAlarm) {
			createPaymentLinkApprovalAlarm(marinaProxy, paymentLink);
		}
	}

	private void createPaymentLinkApprovalAlarm(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// Alarms are raised only for portal links that carry a token or a payment. Other
		// transaction types are approved silently.
		boolean createAlarm = paymentLink.getAplicationType().isPortal() && (paymentLink.isTokenTransaction() || paymentLink.isPaymentTransaction());
		if (!createAlarm) {
			return;
		}
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_UPDATE, "PAYMENT_LINK",
				String.valueOf(paymentLink.getId()), paymentLink.getIdLastnika(), paymentLink.getIdPlovila());
		alarmData.setTopicType(paymentLink.isTokenTransaction() ? Nntopic.TopicType.CREDIT_CARD_TOKEN : Nntopic.TopicType.CREDIT_CARD_PAYMENT);
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(paymentLink.getIdLastnika()).setIdPlovila(paymentLink.getIdPlovila()).build());
		// The check type follows the same token/payment split as the topic above, so both always
		// agree.
		AlarmCheck.AlarmCheckType alarmCheckType = paymentLink.isTokenTransaction() ? AlarmCheck.AlarmCheckType.CREDIT_CARD_TOKEN
				: AlarmCheck.AlarmCheckType.CREDIT_CARD_PAYMENT;
		alarmData.setAlarmCheck(alarmCheckType.getCode());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}

	@Override
	public PaymentLink performActionOnFreewayPaymentLinkResponse(MarinaProxy marinaProxy, String transactionId, String status)
			throws IrmException {
		CheckoutStatus checkoutStatus = CheckoutStatus.fromCode(status);
		ICheckoutServiceSoap checkoutServiceSoap = getFreewayHPPCheckoutServiceSoap();
		TransactionDetailsResponse transactionDetails = checkoutServiceSoap.getTransaction(transactionId);
		FreedompayUtils.logTransactionDetailsResponse(transactionDetails);
		// A null status counts as accepted. Any other status than ACCEPT goes to the rejection
		// path and returns null. The transaction details are fetched and logged before either
		// path.
		if (status != null && checkoutStatus != CheckoutStatus.ACCEPT) {
			doActionOnFreewayNotAcceptedTransaction(marinaProxy, checkoutStatus, transactionId, transactionDetails);
			return null;
		} else {
			return doActionOnFreewayAcceptedTransaction(marinaProxy, transactionId, transactionDetails);
		}
	}

	private PaymentLink doActionOnFreewayAcceptedTransaction(MarinaProxy marinaProxy, String transactionId,
			TransactionDetailsResponse transactionDetails) throws IrmException {
		Logger.log(LogSeverity.INFO, new StringBuilder("Freeway HPP transaction success for transactionId: ").append(transactionId).toString());
		// Order matters here. The link is found and checked first, then the request type is
		// processed and the address saved. Approval comes last and persists the request id
		// together with the APPROVED status.
		PaymentLink paymentLink = getAndCheckPaymentLinkByTransactionId(marinaProxy, transactionId);
		processAcceptedTransactionBasedOnRequestType(marinaProxy, paymentLink, transactionDetails);
		saveOwnerAddressDataFromTransactionResponse(marinaProxy, transactionDetails, paymentLink.getIdLastnika());
		paymentLink.setRequestId(getFreewayRequestIdFromTransactionDetails(transactionDetails));
		approvePaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	private PaymentLink getAndCheckPaymentLinkByTransactionId(MarinaProxy marinaProxy, String transactionId) throws IrmException {
		PaymentLink paymentLink = getPaymentLinkByTransactionId(transactionId);
		checkPaymentLinkAndAssignUnknownMarinaProxyValues(marinaProxy, paymentLink);
		return paymentLink;
	}

	private void saveOwnerAddressDataFromTransactionResponse(MarinaProxy marinaProxy, TransactionDetailsResponse transactionResponse,
			Long idLastnika) {
		// Address data is taken only when the setting is on and the response holds an
		// authorization result. The billing address is read from it as a capture response.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_UPDATE_OWNER_ADDRESS_DATA)
				|| Objects.isNull(transactionResponse.getAuthResponse().getValue())) {
			return;
		}
		AddressData addressData = ((CaptureResponse) transactionResponse.getAuthResponse().getValue()).getBillingAddress().getValue();
		if (Objects.nonNull(addressData)) {
			saveAddressDataToOwner(marinaProxy, addressData, idLastnika);
		}
	}

}
