package si.galsavo.mm.ejb.saldkont;

import java.util.Objects;
import java.util.UUID;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.nexi.data.NOperation;
import si.galsavo.nexi.main.Nexi;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.rcb.data.RcbOrderData;
import si.galsavo.rcb.data.RcbRequest;
import si.galsavo.rcb.data.RcbRequestData;
import si.galsavo.rcb.data.RcbResponse;
import si.galsavo.vivawallet.data.VWResponseData;

/**
 * Turns payment gateway results for payment links (Network International, Nexi, RCB, Viva Wallet)
 * into offer, contract or invoice payments and saved owner cards, then approves the link.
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
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;

	/**
	 * Unknown masked numbers fall back to the payment system's default card.
	 */
	private Nncard getCreditCardByMaskedCreditCardNumberOrDefault(String maskedCreditCardNumber) {
		Nncard creditCard = paymentTypeEJB.getNncardByMaskedCreditCardNumber(maskedCreditCardNumber);
		return Objects.nonNull(creditCard) ? creditCard : paymentSystemEJB.getDefaultCreditCard();
	}

	private void performActionOnVivaWalletInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, VWResponseData response) throws IrmException {
		Nncard creditCard = getCreditCardByMaskedCreditCardNumberOrDefault(response.getCardNumber());
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}
	
	@Override
	public PaymentLink performActionOnNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, String reference) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, reference);
		try {
			NIResponseData response = paymentSystemEJB.getNetworkInternationalOrderDetails(marinaProxy, reference);
			checkNetworkInternationalPaymentLinkResponse(marinaProxy, paymentLink, response);
			performActionOnNetworkInternationalPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, reference, response);
			return paymentLink;
		} catch (IrmException e) {
			// Stores the failure message on the link as ERROR before rethrowing, so the caller
			// still gets the exception. The link is looked up before the try block, so a failed
			// lookup has no link to mark.
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}

	private void checkNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		// Token links only need an authorized payment, since the card is only being saved. Every
		// other link type must reach the purchased state.
		if (Objects.isNull(response) || !response.isPaymentDataPresent()
				|| (paymentLink.isTokenTransaction() ? !response.isPaymentStateAuthorized() : !response.isPaymentStatePurchased())) {
			String translation = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			throw new IrmException(translation);
		}
	}

	private void performActionOnNetworkInternationalPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String reference, NIResponseData response) throws IrmException {
		if (Objects.nonNull(response.getEmbedded()) && Utils.isNotNullOrEmpty(response.getEmbedded().getPayments())) {
			// Only the first embedded payment is stored as the link's payment response.
			Long idPaymentResponse = paymentSystemEJB.createAndInsertPaymentResponseFromNetworkInternationalResponse(marinaProxy, response.getEmbedded().getPayments().get(0));
			paymentLink.setIdPaymentResponse(idPaymentResponse);
		}
		// Each branch needs both the transaction type and its target id; a link matching none
		// creates no payment.
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnNetworkInternationalWorkOrderResponse(marinaProxy, paymentLink, response);
		} else if(paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnNetworkInternationalInvoiceResponse(marinaProxy, paymentLink, response);
		} else if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnNetworkInternationalTokenResponse(marinaProxy, response, paymentLink);
		}
		// Approval runs even if no branch above matched, for example when the matching id is null.
		approvePaymentLink(marinaProxy, paymentLink);
	}

	private void performActionOnNetworkInternationalWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(workOrder)) {
			String translation = marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST");
			throw new IrmException(translation);
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		// A card is saved on the work order only when it has none yet and the response carries a
		// saved-card token.
		if (Objects.isNull(workOrder.getIdKupciCc()) && StringUtils.isNotBlank(response.getSavedCardToken())) {
			KupciCreditCard newCreditCard = insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, workOrder.getIdLastnika(), workOrder.getIdPlovila(), creditCard);
			workOrder.setIdKupciCc(Objects.isNull(newCreditCard) ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, workOrder);
		}
		// The offer payment is made only when the link's capture flag is set. Otherwise the card
		// may still be saved above.
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}
	
	private KupciCreditCard insertOwnerCreditCardWithTokenFromNIResponse(MarinaProxy marinaProxy, NIResponseData responseData,
			PaymentLink paymentLink, Long idLastnika, Long idPlovila, Nncard creditCard) {
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(responseData.getSavedCardMaskedPan());
		creditCardData.setCardholderName(responseData.getSavedCardCardholderName());
		creditCardData.setToken(responseData.getSavedCardToken());
		creditCardData.setTokenExpirationDate(responseData.getSavedCardExpirationDate());
		// Without a resolved card, the payment type id and issuer come from the link itself.
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}
	
	private void performActionOnNetworkInternationalInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(response.getSavedCardToken())) {
			// The saved card is attached to the customer and vessel of the new invoice payment,
			// not to the link's owner.
			insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, payment.getIdKupca(), payment.getIdPlovila(), creditCard);
		}
	}
	
	private void performActionOnNetworkInternationalTokenResponse(MarinaProxy marinaProxy, NIResponseData response, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
		// For a token link the authorization exists only to obtain the saved card. Once the card
		// is stored, the cancel link is called with PUT and no body.
		if (Objects.nonNull(response.getPaymentCancelLink())) {
			paymentSystemEJB.sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class, response.getPaymentCancelLink(), HttpMethod.PUT.getCode(), null);
		}
	}
	
	@Override
	public PaymentLink performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, String paymentId) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByTransactionId(marinaProxy, paymentId);
		performActionOnNexiPaymentLinkResponse(marinaProxy, paymentLink);
		return paymentLink;
	}

	private void performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		try {
			NOperation transactionResponse = getNexiTransactionResponse(marinaProxy, paymentLink.getTransactionId());
			// A blank transaction id yields no response and returns quietly: the link is neither
			// approved nor marked as an error.
			if (Objects.isNull(transactionResponse)) {
				return;
			}
			// A null response was already handled above, so here only an unsuccessful operation
			// throws.
			checkNexiTransactionResponse(marinaProxy, transactionResponse);
			performActionOnNexiPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, transactionResponse);
		} catch (IrmException e) {
			// Same error handling as the Network International path: mark the link ERROR with the
			// message, then rethrow.
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}
	
	private NOperation getNexiTransactionResponse(MarinaProxy marinaProxy, String operationId) throws IrmException {
		if (StringUtils.isBlank(operationId)) {
			return null;
		}
		try {
			// Each status request is sent with a new random UUID.
			NOperation transactionResponse = Nexi.getOperationResponse(getNexiApiUrl() + "/operations/", HttpMethod.GET.getCode(),
					paymentSystemEJB.getNexiApiKey(marinaProxy), UUID.randomUUID().toString(), operationId);
			return transactionResponse;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	private void checkNexiTransactionResponse(MarinaProxy marinaProxy, NOperation transactionResponse) throws IrmException {
		if (Objects.isNull(transactionResponse) || !transactionResponse.wasSuccessfullyExecuted()) {
			String errorMessage = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			if (Objects.nonNull(transactionResponse) && StringUtils.isNotBlank(transactionResponse.getOperationResult())) {
				// The gateway's operation result is appended after " - " when present.
				errorMessage += (" - " + transactionResponse.getOperationResult());
			}
			throw new IrmException(errorMessage);
		}
	}
	
	private void performActionOnNexiPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, NOperation transactionResponse) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				transactionResponse.getPaymentCircuit(), transactionResponse.getMaskedPan());
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			createPaymentLinkOfferPayment(marinaProxy, paymentLink, creditCard);
		} else if (paymentLink.isContractTransaction() && Objects.nonNull(paymentLink.getIdPogodbe())) {
			createPaymentLinkContractPayment(marinaProxy, paymentLink, creditCard);
		} else if(paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		}
		approvePaymentLink(marinaProxy, paymentLink);
	}

	@Override
	public void performActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		// Failures are only logged; the caller is never told whether the link was processed.
		try {
			tryToPerformActionsOnSuccessfulPaymentLink(marinaProxy, paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	private void tryToPerformActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		// The processed flag makes repeat calls do nothing. It is set and merged only after every
		// step below has succeeded, so an exception leaves the link unprocessed.
		if (StringUtils.getBoolFromEngStr(paymentLink.getProcessed())) {
			return;
		}
		// The link's payment type must exist, and this is checked before any payment is created.
		Nncard creditCard = utilsEJB.findEntity(Nncard.class, paymentLink.getIdCards());
		if (Objects.isNull(creditCard)) {
			throw new IrmException("No payment type found!");
		}
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			createPaymentLinkOfferPayment(marinaProxy, paymentLink, creditCard);
		} else if (paymentLink.isContractTransaction() && Objects.nonNull(paymentLink.getIdPogodbe())) {
			createPaymentLinkContractPayment(marinaProxy, paymentLink, creditCard);
		} else if(paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		}
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, paymentLink.getIdPaymentResponse());
		if (Objects.nonNull(paymentResponse) && StringUtils.isNotBlank(paymentResponse.getToken())) {
			createPaymentLinkCreditCardToken(marinaProxy, paymentLink, paymentResponse, creditCard);
		}
		createPaymentLinkApprovalAlarm(marinaProxy, paymentLink);
		paymentLink.setProcessed(YesNoKey.YES.engVal());
		em.merge(paymentLink);
	}

	private void createPaymentLinkCreditCardToken(MarinaProxy marinaProxy, PaymentLink paymentLink, PaymentResponse paymentResponse, Nncard creditCard) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentLink.getIdLastnika());
		String ownerName = Objects.nonNull(owner) ? owner.getName() : null;
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(paymentLink.getIdLastnika());
		creditCardData.setIdPlovila(paymentLink.getIdPlovila());
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		// Falls back to the owner's name, which is null when the owner is not found.
		creditCardData.setCardholderName(StringUtils.isNotBlank(paymentResponse.getCardholderName()) ? paymentResponse.getCardholderName() : ownerName);
		// PaymentResponse supplies no masked number here, so the token is stored as the card
		// number as well.
		creditCardData.setNumber(paymentResponse.getToken());
		creditCardData.setToken(paymentResponse.getToken());
		// The expiry date becomes a date-time at midnight of that day; no date gives no expiry.
		creditCardData.setTokenExpirationDate(Objects.nonNull(paymentResponse.getCardExpiryDate()) ? paymentResponse.getCardExpiryDate().atStartOfDay() : null);
		ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void checkAndProcessPaymentLinkInNewTransaction(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		try {
			checkPaymentLinkAndAssignUnknownMarinaProxyValues(marinaProxy, paymentLink);
			processPaymentLink(marinaProxy, paymentLink);
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}

	private void processPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		// Only Nexi and RCB are handled. UNKNOWN and any other default payment system leave the
		// link untouched.
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return;
		}
		if (defaultPaymentSystem.isNexi()) {
			performActionOnNexiPaymentLinkResponse(marinaProxy, paymentLink);
		} else if (defaultPaymentSystem.isRcb()) {
			performActionOnRcbPaymentLinkResponse(marinaProxy, paymentLink);
		}
	}
	
	private void performActionOnRcbPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		try {
			checkAndCreatePaymentFromPaymentLinkForRcb(marinaProxy, paymentLink);
		} catch (IrmException e) {
			// Any check or request failure, including a non-approved order status, marks the link
			// ERROR and is rethrown.
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}
	
	private void checkAndCreatePaymentFromPaymentLinkForRcb(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		// The unique code holds the order id and the session id, separated by "-"
		String[] uniqueCodeSplitted = StringUtils.emptyIfNull(paymentLink.getUniqueCode()).split("-");
		// Needs exactly two parts. "12-ab" is used, while "12-ab-cd" or a code without "-" is
		// skipped without error. String.split drops trailing empty parts, so "12-" gives one part
		// and is skipped too.
		if (uniqueCodeSplitted.length != 2) {
			return;
		}
		RcbRequest rcbRequest = createRcbGetOrderStatusRequestFromIds(marinaProxy, uniqueCodeSplitted[0], uniqueCodeSplitted[1]);
		RcbResponse response = sendRcbRequestAndReadResponse(marinaProxy, rcbRequest);
		// A response without order data counts as a failure, not as a pending payment.
		if (Objects.isNull(response.getData()) || Objects.isNull(response.getData().getOrder())) {
			throw new IrmException("Empty RCB response data");
		}
		RcbOrderData.OrderStatus status = response.getData().getOrder().getOrderStatusType();
		if (status.isApproved()) {
			performActionOnRcbPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, null);
		} else {
			// The status code itself becomes the error message stored on the link.
			throw new IrmException(status.getCode());
		}
	}

	private RcbRequest createRcbGetOrderStatusRequestFromIds(MarinaProxy marinaProxy, String orderId, String sessionId) {
		RcbAuthData authData = paymentSystemEJB.getRcbAuthData(marinaProxy);
		RcbRequestData requestData = createCommonRcbRequestData(authData);
		requestData.setOperation(RcbRequestData.OperationType.GET_ORDER_STATUS.getCode());
		requestData.setSessionId(sessionId);
		RcbOrderData orderData = createCommonRcbOrderData(authData);
		orderData.setOrderId(orderId);
		requestData.setOrder(orderData);
		return new RcbRequest(requestData);
	}

}
