package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Objects;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.freedompay.hpp.checkoutservice.ArrayOfCaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.FreewayReply;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Nnavs;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.rcb.data.RcbOrderData;
import si.galsavo.rcb.data.RcbPostResponseData;
import si.galsavo.vistamoney.data.VMResponseData;
import si.galsavo.vivawallet.data.VWRequestData;
import si.galsavo.vivawallet.data.VWResponseData;

@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;

	private Nnavs getAvsByCode(String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		TypedQuery<Nnavs> query = em.createNamedQuery("Nnavs.getAllByCode", Nnavs.class);
		query.setParameter("code", code);
		return QueryUtils.getFirstResultOrNull(query);
	}

	private String getFreewayRequestIdFromFailedTransactionDetails(TransactionDetailsResponse transactionDetails) {
		ArrayOfCaptureResponse arrayResponse = Objects.nonNull(transactionDetails.getFailedResponses())
				? transactionDetails.getFailedResponses().getValue()
				: null;
		if (Objects.nonNull(arrayResponse) && Objects.nonNull(arrayResponse.getCaptureResponse())
				&& !arrayResponse.getCaptureResponse().isEmpty()) {
			CaptureResponse response = arrayResponse.getCaptureResponse().get(0);
			if (Objects.nonNull(response.getFreewayResponse()) && Objects.nonNull(response.getFreewayResponse().getValue())
					&& Objects.nonNull(response.getFreewayResponse().getValue().getFreewayRequestId())) {
				return response.getFreewayResponse().getValue().getFreewayRequestId().getValue();
			}
		}
		return null;
	}

	@Override
	public PaymentLink performActionOnVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		checkVistaMoneyPaymentLinkResponse(marinaProxy, responseData);
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getTrackId());
		performActionOnVistaMoneyPaylinkResponseWithKnownPaylink(marinaProxy, responseData, paymentLink);
		return paymentLink;
	}

	private void checkVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		if (!Objects.isNull(responseData) && responseData.isTransactionSuccessful()) {
			//NOOP: if response is not null and response status is success
		} else {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + "<br />"
					+ (Objects.isNull(responseData) ? "" : StringUtils.emptyIfNull(responseData.getUdf5())));
		}
	}

	private void performActionOnVistaMoneyPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		checkPaymentLinkAmountWithActualAmount(marinaProxy, paymentLink.getAmount(), responseData.getAmount());
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, responseData.getTranId());
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnVistaMoneyWorkOrderResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnVistaMoneyInvoiceResponse(marinaProxy, responseData, paymentLink);
		} else if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnVistaMoneyTokenResponse(marinaProxy, responseData, paymentLink);
		}
	}

	private void checkPaymentLinkAmountWithActualAmount(MarinaProxy marinaProxy, BigDecimal paymentLinkAmount, BigDecimal actualAmount) throws CheckException {
		if (!CommonUtils.isEqualToWithPrecision(paymentLinkAmount, actualAmount)) {
			throw new CheckException(marinaProxy.getTranslation("REQUESTED_AND_ACTUAL_PAYMENT_AMOUNT_DO_NOT_MATCH"));
		}		
	}

	private void performActionOnVistaMoneyWorkOrderResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(workOrder)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		Nncard creditCard = paymentSystemEJB.getDefaultCreditCard();
		if (Objects.isNull(workOrder.getIdKupciCc()) && StringUtils.isNotBlank(responseData.getToken())) {
			KupciCreditCard newCreditCard = insertOwnerCreditCardWithTokenFromVistaMoneyResponse(marinaProxy, responseData, paymentLink,
					workOrder.getIdLastnika(), workOrder.getIdPlovila(), creditCard);
			workOrder.setIdKupciCc(Objects.isNull(newCreditCard) ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, workOrder);
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	private KupciCreditCard insertOwnerCreditCardWithTokenFromVistaMoneyResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink,
			Long idLastnika, Long idPlovila, Nncard creditCard) {
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(responseData.getToken());
		creditCardData.setToken(responseData.getToken());
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	private void performActionOnVistaMoneyInvoiceResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getDefaultCreditCard();
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(responseData.getToken())) {
			insertOwnerCreditCardWithTokenFromVistaMoneyResponse(marinaProxy, responseData, paymentLink, payment.getIdKupca(), payment.getIdPlovila(), creditCard);
		}
	}

	private void performActionOnVistaMoneyTokenResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		insertOwnerCreditCardWithTokenFromVistaMoneyResponse(marinaProxy, responseData, paymentLink,
				paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), paymentSystemEJB.getDefaultCreditCard());
		paymentSystemEJB.voidPayment(marinaProxy, getVistaMoneyPaymentDataForVoidFromPaymentLink(paymentLink));
	}

	private PaymentData getVistaMoneyPaymentDataForVoidFromPaymentLink(PaymentLink paymentLink) {
		PaymentData voidData = new PaymentData();
		voidData.setTransactionId(paymentLink.getTransactionId());
		voidData.setUuid(paymentLink.getUniqueCode());
		voidData.setWholeAmount(paymentLink.getAmount());
		voidData.setPaymentCurrency(paymentLink.getCurrency());
		return voidData;
	}

	@Override
	public PaymentLink performActionOnRcbPaymentLinkResponse(MarinaProxy marinaProxy, RcbPostResponseData responseData) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getUniqueCode());
		try {
			checkRcbPaymentLinkResponse(marinaProxy, responseData, paymentLink);
			performActionOnRcbPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, responseData.getApprovalCodeScr());
			return paymentLink;
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}

	private void checkRcbPaymentLinkResponse(MarinaProxy marinaProxy, RcbPostResponseData responseData, PaymentLink paymentLink) throws IrmException {
		if (!Objects.isNull(responseData) && RcbOrderData.OrderStatus.fromCode(responseData.getOrderStatus()).isApproved()) {
			//NOOP: if response is not null and response status is success
		} else {
			String errorMessage = StringUtils.isNotBlank(responseData.getResponseDescription()) ? responseData.getResponseDescription() : marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			if (StringUtils.isNotBlank(responseData.getOrderStatus())) {
				errorMessage += " - " + responseData.getOrderStatus();
			}
			throw new IrmException(errorMessage);
		}
	}

	private void performActionOnRcbPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String paymentReferenceCode) throws IrmException {
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnRcbWorkOrderResponse(marinaProxy, paymentLink);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnRcbInvoiceResponse(marinaProxy, paymentLink, paymentReferenceCode);
		}
		approvePaymentLink(marinaProxy, paymentLink);
	}

	private void performActionOnRcbWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, paymentSystemEJB.getDefaultCreditCard());
		}
	}

	private void performActionOnRcbInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, String paymentReferenceCode) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getDefaultCreditCard();
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(paymentReferenceCode)) {
			payment.setnListine(paymentReferenceCode);
			em.merge(payment);
		}
	}

	@Override
	public PaymentLink performActionOnApcopayPaymentLinkResponse(MarinaProxy marinaProxy, APTransactionResponse responseData) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getOrderReference());
		try {
			checkApcopayPaymentLinkResponse(marinaProxy, responseData);
			return paymentLink;
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}

	private void checkApcopayPaymentLinkResponse(MarinaProxy marinaProxy, APTransactionResponse responseData) throws IrmException {
		if (!responseData.isSuccess()) {
			String errorMessage = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + " - " + responseData.getResult();
			throw new IrmException(errorMessage);
		}
	}

	@Override
	@Asynchronous
	public void performActionOnApcopayPaymentLinkResponseWithKnownPaylinkAsync(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		try {
			marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
			performActionOnApcopayPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			throw e;
		}
	}

	private void performActionOnApcopayPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnApcopayWorkOrderResponse(marinaProxy, paymentLink);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnApcopayInvoiceResponse(marinaProxy, paymentLink);
		} else if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnApcopayTokenResponse(marinaProxy, paymentLink);
		}
		approvePaymentLink(marinaProxy, paymentLink);
	}

	private void performActionOnApcopayWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			Nncard creditCard = getCreditCardByIdOrDefault(paymentLink.getIdCards());
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	private Nncard getCreditCardByIdOrDefault(String idCards) {
		Nncard creditCard = utilsEJB.findEntity(Nncard.class, idCards);
		return Objects.nonNull(creditCard) ? creditCard : paymentSystemEJB.getDefaultCreditCard();
	}

	private void performActionOnApcopayInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = getCreditCardByIdOrDefault(paymentLink.getIdCards());
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}

	private void performActionOnApcopayTokenResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		insertOwnerCreditCardWithTokenFromApcopayResponse(marinaProxy, paymentLink);
		paymentSystemEJB.voidPayment(marinaProxy, getApcopayPaymentDataForVoidFromPaymentLink(paymentLink));
	}

	private KupciCreditCard insertOwnerCreditCardWithTokenFromApcopayResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		Nncard creditCard = getCreditCardByIdOrDefault(paymentLink.getIdCards());
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(paymentLink.getIdLastnika());
		creditCardData.setIdPlovila(paymentLink.getIdPlovila());
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(paymentLink.getTransactionId());
		creditCardData.setToken(paymentLink.getTransactionId());
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	private PaymentData getApcopayPaymentDataForVoidFromPaymentLink(PaymentLink paymentLink) {
		PaymentData voidData = new PaymentData();
		voidData.setTransactionId(paymentLink.getTransactionId());
		voidData.setUuid(paymentLink.getUniqueCode());
		voidData.setWholeAmount(paymentLink.getAmount());
		voidData.setPaymentCurrency(paymentLink.getCurrency());
		return voidData;
	}

	@Override
	public PaymentLink performActionOnVivaWalletPaymentLinkResponse(MarinaProxy marinaProxy, String transactionId, String orderId, String eventId)
			throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, orderId);
		try {
			VWResponseData response = getVivaWalletTransactionResponse(marinaProxy, transactionId);
			checkVivaWalletPaymentLinkResponse(marinaProxy, response, eventId);
			performActionOnVivaWalletPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, transactionId, response);
			return paymentLink;
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}

	private VWResponseData getVivaWalletTransactionResponse(MarinaProxy marinaProxy, String transactionId) throws IrmException {
		if (StringUtils.isBlank(transactionId)) {
			return null;
		}
		VWRequestData requestData = new VWRequestData();
		requestData.setApiUrl(getVivaWalletApiUrlForEndpoint(VWRequestData.ApiEndpoint.TRANSACTIONS) + "/" + transactionId);
		requestData.setApiEndpoint(VWRequestData.ApiEndpoint.TRANSACTIONS);
		VWResponseData responseData = sendVivaWalletRequestAndReadResponse(marinaProxy, requestData);
		return responseData;
	}

	private void checkVivaWalletPaymentLinkResponse(MarinaProxy marinaProxy, VWResponseData response, String eventId) throws IrmException {
		if (!Objects.isNull(response) && StringUtils.areTrimmedStrEql(eventId, "0")) {
			//NOOP: if response is not null and eventId is 0
		} else {
			String errorMessage = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			if (StringUtils.isNotBlank(eventId)) {
				errorMessage += " - " + eventId;
			}
			throw new IrmException(errorMessage);
		}
	}

	private void performActionOnVivaWalletPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String transactionId, VWResponseData response)
			throws IrmException {
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnVivaWalletWorkOrderResponse(marinaProxy, paymentLink, response);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnVivaWalletInvoiceResponse(marinaProxy, paymentLink, response);
		}
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, transactionId);
	}

	private void performActionOnVivaWalletWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, VWResponseData response) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			Nncard creditCard = getCreditCardByMaskedCreditCardNumberOrDefault(response.getCardNumber());
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

}
