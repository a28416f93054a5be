package si.galsavo.mm.ejb.saldkont;
import com.stripe.exception.StripeException;
import com.stripe.model.Customer;
import com.stripe.param.CustomerCreateParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.apcopay.data.APException;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.apcopay.main.Apcopay;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWMiddlewareRequest;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardIssuerEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareWebhookEvent;
import si.galsavo.square.data.SquareWebhookEventType;
import si.galsavo.square.main.SquareUtils;
import si.galsavo.vivawallet.main.VivaWalletUtils;

@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private CardIssuerEJBLocal cardIssuerEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	
	@Override
	public APResponseData sendApcopayRequestAndReadResponse(MarinaProxy marinaProxy, APRequestData request) throws IrmException {
		try {
			APResponseData response = Apcopay.getAPResponseFromRequest(request);	
			if (Objects.isNull(response) || !response.isSuccessful()) {
				String errorMessage = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
				if (Objects.nonNull(response) && StringUtils.isNotBlank(response.getErrorMessage())) {
					errorMessage += " - " + response.getErrorMessage();
				}
				throw new IrmException(errorMessage);
			}
			return response;
		} catch (APException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	@Override
	public String generateVivaWalletPosSaleRequestForInvoice(MarinaProxy marinaProxy, Saldkont invoice) {
		//Do not translate
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("vivapayclient://pay/v1");
		urlBuilder.append("?appId=com.example.posclient");
		urlBuilder.append("&callback=urlcallbackscheme://result");
		urlBuilder.append("&action=sale");
		urlBuilder.append("&clientTransactionId=" + createVivaWalletClientTransactionId(marinaProxy, invoice));
		urlBuilder.append("&amount=" + VivaWalletUtils.convertAmountToVivaWalletAmount(invoice.getZaPlacilo()).toString()); 
		urlBuilder.append("&show_receipt=true");
		urlBuilder.append("&show_transaction_result=true");
		return urlBuilder.toString();
	}
	
	private String createVivaWalletClientTransactionId(MarinaProxy marinaProxy, Saldkont invoice) {
		//Do not translate
		Plovila boat = utilsEJB.findEntity(Plovila.class, invoice.getIdPlovila());
		StringBuilder builder = new StringBuilder();
		if (Objects.nonNull(boat) && StringUtils.isNotBlank(boat.getIme())) {
			builder.append(boat.getIme());
			builder.append(" - ");
		}
		builder.append(createVivaWalletInvoicedItemsDescription(marinaProxy, invoice));
		builder.append(" - ");
		builder.append(invoice.getIdSaldkont());
		return builder.toString();
	}
	
	private String createVivaWalletInvoicedItemsDescription(MarinaProxy marinaProxy, Saldkont invoice) {
		//Do not translate
		List<VRacunData> invoiceDetails = invoiceDataEJB.getVRacunDataByIdSaldkont(invoice.getIdSaldkont());
		List<String> units = invoiceDetails.stream().filter(r -> StringUtils.isNotBlank(r.getObracunEnotaOsnEnota()))
				.map(r -> r.getObracunEnotaOsnEnota()).distinct().collect(Collectors.toList());
		List<String> unitQuantitySumList = new ArrayList<>(units.size());
		for (String unit : units) {
			BigDecimal quantitySum = invoiceDetails.stream().filter(r -> StringUtils.areTrimmedStrEql(r.getObracunEnotaOsnEnota(), unit))
					.map(r -> NumberUtils.zeroIfNull(r.getObracunKolicina())).reduce(BigDecimal.ZERO, BigDecimal::add);
			String unitQuantitySum = FormatUtils.formatNumberByLocale(quantitySum, marinaProxy.getLocale()) + " " + unit;
			unitQuantitySumList.add(unitQuantitySum);
		}
		return unitQuantitySumList.stream().collect(Collectors.joining(","));
	}
	
	@Override
	public MWResponseData sendMerchantWarriorMiddlewareRequestAndReadResponse(MWMiddlewareRequest middlewareRequest) throws MWException {
		MarinaProxy marinaProxy = new MarinaProxy(middlewareRequest.getCustomerName(), settingsEJB.getDefaultLocale(), ActSfapp.MARINA_MASTER_PORTAL);
		if (StringUtils.areTrimmedStrEql(middlewareRequest.getMethod(), "getMerchantSession")) {
			return sendMerchantWarriorGetMerchantSessionRequestAndReadResponse(middlewareRequest);
		} else if (StringUtils.areTrimmedStrEql(middlewareRequest.getMethod(), "processCard")) {
			return sendMerchantWarriorProcessCardRequestAndReadResponse(marinaProxy, middlewareRequest);
		}
		return null;
	}
	
	private MWResponseData sendMerchantWarriorGetMerchantSessionRequestAndReadResponse(MWMiddlewareRequest middlewareRequest) throws MWException {
		String applePayUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_APPLE_PAY_URL);
		MWAuthData authData = new MWAuthData(middlewareRequest.getMerchantUUID(), middlewareRequest.getApiKey());
		MWDirectApiData directApiData = MerchantWarriorUtils.getDirectApiDataFromMWMiddlewareMerchantSessionRequest(middlewareRequest);
		return MerchantWarrior.DirectApi.getMerchantSession(applePayUrl, authData, directApiData);
	}
	
	private MWResponseData sendMerchantWarriorProcessCardRequestAndReadResponse(MarinaProxy marinaProxy, MWMiddlewareRequest middlewareRequest) throws MWException {
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkByUniqueCode(middlewareRequest.getCustom1());
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(paymentLink.getNnlocationId());
		MWDirectApiData directApiData = MerchantWarriorUtils.getDirectApiDataFromMWMiddlewareProcessCardRequest(middlewareRequest);
		MWResponseData responseData = MerchantWarrior.DirectApi.processCard(directApiUrl, authData, directApiData);
		try {
			paymentLinkEJB.performActionOnMerchantWarriorPaymentLinkResponse(marinaProxy, responseData);
			paymentLinkEJB.performActionOnMerchantWarriorPaylinkResponseWithKnownPaylinkAsync(marinaProxy, responseData, paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
		}
		return responseData;
	}
	
	@Override
	public String getOrCreateStripeCustomerIdFromOwner(MarinaProxy marinaProxy, Long idLastnika) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if (Objects.isNull(owner)) {
			return null;
		}
		if (StringUtils.isNotBlank(owner.getIdExternalPayment())) {
			return owner.getIdExternalPayment();
		}
		if (StringUtils.isBlank(owner.getEmail())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EMAIL_NS")));
		}
		String newCustomerId = createStripeCustomerFromOwner(owner);
		owner.setIdExternalPayment(newCustomerId);
		utilsEJB.updateEntity(marinaProxy, owner);
		return newCustomerId;
	}
	
	private String createStripeCustomerFromOwner(Kupci owner) throws IrmException {
		CustomerCreateParams customerCreateParams = CustomerCreateParams.builder()
				.setName(owner.getName())
				.setEmail(owner.getFirstEmail())
				.build();
		Customer customer;
		try {
			customer = Customer.create(customerCreateParams);
			return customer.getId();
		} catch (StripeException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	@Override
	public void createPaymentResponseAndUpdatePaymentLinkFromApcopayTransactionResponse(MarinaProxy marinaProxy, APTransactionResponse transactionResponse) {
		if (Objects.isNull(transactionResponse)) {
			return;
		}
		PaymentResponse paymentResponse = createAndInsertPaymentResponseFromApcopayTransactionResponse(marinaProxy, transactionResponse);
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkByUniqueCode(transactionResponse.getOrderReference());
		if (Objects.nonNull(paymentLink)) {
			paymentLink.setIdPaymentResponse(paymentResponse.getId());
			paymentLink.setTransactionId(paymentResponse.getTransactionId());
			if (Objects.nonNull(transactionResponse.getExtendedData())) {
				setPaymentLinkCreditCardData(paymentLink, transactionResponse.getExtendedData().getCardType());
			}
		}
	}
	
	@Override
	public PaymentResponse getOrCreatePaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy, APTransactionResponse transactionResponse) {
		PaymentResponse paymentResponse = getPaymentResponseByReferenceCode(transactionResponse.getOrderReference());
		if (Objects.nonNull(paymentResponse)) {
			return paymentResponse;
		}
		return createAndInsertPaymentResponseFromApcopayTransactionResponse(marinaProxy, transactionResponse);
	}
	
	private PaymentResponse getPaymentResponseByReferenceCode(String referenceCode) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByReferenceCode", PaymentResponse.class);
		query.setParameter("referenceCode", referenceCode);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private PaymentResponse getPaymentResponseByTransactionId(String transactionId) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByTransactionId", PaymentResponse.class);
		query.setParameter("transactionId", transactionId);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private PaymentResponse getPaymentResponseByResponseId(String responseId) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByResponseId", PaymentResponse.class);
		query.setParameter("responseId", responseId);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private PaymentResponse createAndInsertPaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy, APTransactionResponse transactionResponse) {
		PaymentResponse paymentResponse = createPaymentResponseFromApcopayTransactionResponse(transactionResponse);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse;
	}
	
	private PaymentResponse createPaymentResponseFromApcopayTransactionResponse(APTransactionResponse transactionResponse) {
		PaymentResponse paymentResponse = new PaymentResponse();
		paymentResponse.setReferenceCode(transactionResponse.getOrderReference());
		paymentResponse.setTransactionId(transactionResponse.getPspId());
		paymentResponse.setApprovedAmount(transactionResponse.getValue());
		paymentResponse.setStatusCode(transactionResponse.getResult());
		paymentResponse.setMessage(transactionResponse.getIsoResponse());
		paymentResponse.setInternalStatus(transactionResponse.isSuccess() ? PaymentResponse.InternalStatus.SUCCESS.getCode() : PaymentResponse.InternalStatus.FAILED.getCode());
		return paymentResponse;
	}
	
	private void setPaymentLinkCreditCardData(PaymentLink paymentLink, String cardIssuer) {
		if (StringUtils.isNotBlank(paymentLink.getIdCards()) && StringUtils.isNotBlank(paymentLink.getCreditCardIssuer())) {
			return;
		}
		String cardIssuerCode = cardIssuerEJB.getCardIssuerCodeByPaymentSystemCode(cardIssuer);
		if (StringUtils.isBlank(paymentLink.getCreditCardIssuer())) {
			paymentLink.setCreditCardIssuer(cardIssuerCode);
		}
		if (StringUtils.isBlank(paymentLink.getIdCards()) && StringUtils.isNotBlank(cardIssuerCode)) {
			String idCards = paymentTypeEJB.getIdCardsFromCardIssuer(cardIssuerCode);
			paymentLink.setIdCards(idCards);
		}
	}

	@Override
	public void updatePaymentResponseFromMerchantWarriorPosResponse(MarinaProxy marinaProxy, String jsonPosResponse) throws IrmException {
		MWResponseData posResponse = getMWResponseFromResponseJsonString(jsonPosResponse);
		updatePaymentResponseFromMerchantWarriorResponse(marinaProxy, posResponse, jsonPosResponse);
	}
	
	private PaymentResponse updatePaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy, MWResponseData response, String jsonResponse) throws IrmException {
		PaymentResponse paymentResponse = getPaymentResponseByTransactionId(response.getTransactionID());
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setMessage(response.getResponseMessage());
		paymentResponse.setContent(jsonResponse);
		if (Objects.nonNull(response.getTransactionAmount())) {
			paymentResponse.setApprovedAmount(response.getTransactionAmount());
		}
		if (Objects.nonNull(response.getResponseCode())) {
			paymentResponse.setStatusCode(response.getResponseCode().getCode().toString());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(response.getResponseCode()).getCode());
		}
		updatePaymentResponse(marinaProxy, paymentResponse);
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			Money money = moneyEJB.getMoneyByPaymentResponseId(paymentResponse.getId());
			if (Objects.nonNull(money) && !NumberUtils.isSmallerThanZero(money.getZnesek())
					&& NumberUtils.isBiggerThan(paymentResponse.getApprovedAmount(), money.getZnesek())) {
				BigDecimal commissionAmount = NumberUtils.subtract(paymentResponse.getApprovedAmount(), money.getZnesek());
				moneyEJB.increaseMoneyValueByCommissionAmount(marinaProxy, money.getIdMoney(), commissionAmount);
			}
		}
		return paymentResponse;
	}
	
	private MWResponseData getMWResponseFromResponseJsonString(String response) throws IrmException {
		MWResponseData reponseData = null;
		try {
			reponseData = MerchantWarriorUtils.getResponseFromResponseJsonString(response);
		} catch (MWException e) {
			throw new IrmException(e);
		}
		if (Objects.isNull(reponseData)) {
			throw new IrmException("No response from POS");
		}
		return reponseData;
	}
	
	@Override
	public void handleSquareBackendJsonResponse(MarinaProxy marinaProxy, String jsonResponse) throws IrmException {
		SquareWebhookEventType type = SquareUtils.getWebhookEventTypeFromJsonResponse(jsonResponse);
		if (Objects.isNull(type)) {
			throw new IrmException("Webhook type unknown");
		}
		if (type.getEventType().isTerminalCheckoutUpdated()) {
			handleSquareTerminalCheckoutResponse(marinaProxy, jsonResponse);
		} else if (type.getEventType().isTerminalRefundUpdated() || type.getEventType().isRefundUpdated()) {
			handleSquareRefundResponse(marinaProxy, jsonResponse, type.getEventType().isTerminalRefundUpdated());
		}
	}
	
	private void handleSquareTerminalCheckoutResponse(MarinaProxy marinaProxy, String jsonResponse) throws IrmException {
		SquareWebhookEvent<SquareCheckoutResponse> terminalCheckoutEvent = SquareUtils.getCheckoutEventFromJsonResponse(jsonResponse);
		if (Objects.isNull(terminalCheckoutEvent) || Objects.isNull(terminalCheckoutEvent.getData()) || Objects.isNull(terminalCheckoutEvent.getData().getObject())) {
			throw new IrmException("SquareCheckoutResponse unknown");
		}
		SquareCheckoutResponse checkoutResponse = terminalCheckoutEvent.getData().getObject();
		if (checkoutResponse.getCheckout().getTransactionStatus().isPendingOrInProgress()) {
			Logger.log("Checkout status is " + checkoutResponse.getCheckout().getTransactionStatus().getCode() + ". Skipping execution.");
			return;
		}
		checkoutResponse.setRawContent(jsonResponse);
		checkoutResponse.setTerminalResponse(true);
		PaymentResponse updatedResponse = updatePaymentResponseFromSquareCheckoutResponse(marinaProxy, checkoutResponse);
		updateMoneyFromSquarePaymentResponse(updatedResponse);
	}

	private PaymentResponse updatePaymentResponseFromSquareCheckoutResponse(MarinaProxy marinaProxy, SquareCheckoutResponse checkoutResponse) throws IrmException {
		PaymentResponse paymentResponse = getPaymentResponseByResponseId(checkoutResponse.getCheckout().getId());
		if (Objects.nonNull(paymentResponse)) {
			fillPaymentResponseFieldsFromSquareCheckoutResponse(paymentResponse, checkoutResponse);
			updatePaymentResponse(marinaProxy, paymentResponse);
			return paymentResponse;
		}
		throw new IrmException("Payment response not found");
	}
	
	private void handleSquareRefundResponse(MarinaProxy marinaProxy, String jsonResponse, boolean terminal) throws IrmException {
		SquareWebhookEvent<SquareRefundResponse> refundEvent = SquareUtils.getRefundEventFromJsonResponse(jsonResponse);
		if (Objects.isNull(refundEvent) || Objects.isNull(refundEvent.getData()) || Objects.isNull(refundEvent.getData().getObject())) {
			throw new IrmException("SquareRefundResponse unknown");
		}
		SquareRefundResponse refundResponse = refundEvent.getData().getObject();
		if (refundResponse.getRefund().getTransactionStatus().isPendingOrInProgress()) {
			Logger.log("Refund status is " + refundResponse.getRefund().getTransactionStatus().getCode() + ". Skipping execution.");
			return;
		}
		refundResponse.setRawContent(jsonResponse);
		refundResponse.setTerminalResponse(terminal);
		PaymentResponse paymentResponse = updatePaymentResponseFromSquareRefundResponse(marinaProxy, refundResponse);
		if (!terminal && refundResponse.getRefund().getTransactionStatus().isNotCompleted()) {
			reverseSaldkontFromPaymentResponse(marinaProxy, paymentResponse);
		}
	}
}
