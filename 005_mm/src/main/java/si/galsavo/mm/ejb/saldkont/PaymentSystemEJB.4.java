package si.galsavo.mm.ejb.saldkont;

import com.stripe.Stripe;
import com.stripe.exception.SignatureVerificationException;
import com.stripe.exception.StripeException;
import com.stripe.model.Event;
import com.stripe.model.PaymentIntent;
import com.stripe.model.PaymentMethod;
import com.stripe.model.SetupIntent;
import com.stripe.model.StripeError;
import com.stripe.model.checkout.Session;
import com.stripe.net.Webhook;
import com.stripe.param.checkout.SessionListParams;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.square.data.SquareRefundResponse;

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
	private SaldkontEJBLocal saldkontEJB;

	private PaymentResponse updatePaymentResponseFromSquareRefundResponse(MarinaProxy marinaProxy,
			SquareRefundResponse refundResponse) throws IrmException {
		PaymentResponse paymentResponse = null;
		if (Utils.getPrimitiveFromBoolean(refundResponse.getTerminalResponse())) {
			paymentResponse = getPaymentResponseByResponseId(refundResponse.getRefund().getId());
		} else {
			paymentResponse = getPaymentResponseByTransactionId(refundResponse.getRefund().getId());
		}
		if (Objects.isNull(paymentResponse)) {
			throw new IrmException("Payment response not found");
		}
		fillPaymentResponseFieldsFromSquareRefundResponse(paymentResponse, refundResponse);
		updatePaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse;
	}

	private void reverseSaldkontFromPaymentResponse(MarinaProxy marinaProxy, PaymentResponse paymentResponse)
			throws IrmException {
		Money money = moneyEJB.getMoneyByPaymentResponseId(paymentResponse.getId());
		Exchange exchange = utilsEJB.findEntity(Exchange.class, Objects.nonNull(money) ? money.getIdMenjave() : null);
		Saldkont refundTransaction = utilsEJB.findEntity(Saldkont.class,
				Objects.nonNull(exchange) ? exchange.getIdSaldkont() : null);
		if (Objects.nonNull(refundTransaction)) {
			saldkontEJB.cancelSaldkont(marinaProxy, refundTransaction.getIdSaldkont(), false, null,
					utilsEJB.getCurrentDBDate(), null);
		}
	}

	@Override
	public void createInvoicePaymentFromVivaWalletPosResponse(MarinaProxy marinaProxy, Saldkont invoice, String posResponseUrl)
			throws IrmException {
		Map<String, String> parameters = Utils
				.getParameterValueMapFromParamValueString(posResponseUrl.substring(posResponseUrl.indexOf("?") + 1));
		if (StringUtils.areTrimmedStrEql(parameters.get("status"), "success")) {
			Nncard creditCard = getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
					parameters.get("cardType"), parameters.get("accountNumber"));
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			saldkontEJB.createCreditCardPaymentForInvoice(marinaProxy, invoice, creditCard, invoice.getZaPlacilo(), null, null, true, generatedSaldkont);
			em.flush();
			saldkontEJB.doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		} else {
			throw new IrmException(StringUtils.emptyIfNull(parameters.get("message")));
		}
	}

	@Override
	@Asynchronous
	public void tryToHandleStripeWebhookResponse(MarinaProxy marinaProxy, String jsonResponse, String signature) {
		try {
			handleStripeWebhookResponse(marinaProxy, jsonResponse, signature);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	private void handleStripeWebhookResponse(MarinaProxy marinaProxy, String jsonResponse, String signature) throws IrmException {
		StripeAuthData authData = getStripeAuthData();
		Event event;
		try {
			event = Webhook.constructEvent(jsonResponse, signature, authData.getSignatureSecret());
		} catch (SignatureVerificationException e) {
			throw new IrmException("Stripe error: Invalid signature");
		}
		Stripe.apiKey = authData.getApiKey();

		switch (StringUtils.emptyIfNull(event.getType())) {
			case "payment_intent.succeeded":
				handleStripePaymentIntentFromEvent(marinaProxy, event, true);
				break;
			case "setup_intent.succeeded":
				handleStripeSetupIntentFromEvent(marinaProxy, event, true);
				break;
			case "payment_intent.payment_failed":
				handleStripePaymentIntentFromEvent(marinaProxy, event, false);
				break;
			case "setup_intent.setup_failed":
				handleStripeSetupIntentFromEvent(marinaProxy, event, false);
				break;
		}
	}

	private StripeAuthData getStripeAuthData() {
		StripeAuthData authData = new StripeAuthData();
		authData.setApiKey(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_API_KEY));
		authData.setSignatureSecret(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_SIGNATURE_SECRET));
		return authData;
	}

	private void handleStripePaymentIntentFromEvent(MarinaProxy marinaProxy, Event event, boolean success) throws IrmException {
		PaymentIntent paymentIntent = getStripePaymentIntentFromEvent(event);
		PaymentLink paymentLink = getPaymentLinkFromPaymentIntent(paymentIntent.getId());

		if (Objects.isNull(paymentLink)) {
			return;
		}

		marinaProxy.setLocationId(paymentLink.getNnlocationId());

		PaymentResponse paymentResponse = insertOrUpdatePaymentResponseFromStripePaymentIntent(marinaProxy, paymentLink.getIdPaymentResponse(), paymentIntent, success);
		updatePaymentLinkFromPaymentResponse(marinaProxy, paymentLink, paymentResponse);
		if (success) {
			paymentLinkEJB.performActionsOnSuccessfulPaymentLink(marinaProxy, paymentLink);
		}
	}

	private PaymentIntent getStripePaymentIntentFromEvent(Event event) throws IrmException {
		PaymentIntent paymentIntent = (PaymentIntent) event.getDataObjectDeserializer().getObject().orElse(null);
		if (Objects.isNull(paymentIntent)) {
			throw new IrmException("Stripe payment intent not found for event: " + event.getId());
		}
		return paymentIntent;
	}

	private PaymentLink getPaymentLinkFromPaymentIntent(String paymentIntentId) {
		Session session = getStripeSessionFromPaymentIntent(paymentIntentId);
		if (Objects.isNull(session)) {
			Logger.log("Stripe session not found for payment intent " + paymentIntentId);
			return null;
		}
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkByRequestId(session.getId());
		if (Objects.isNull(paymentLink)) {
			Logger.log("Payment link not found for request ID " + session.getId());
			return null;
		}
		return paymentLink;
	}

	private Session getStripeSessionFromPaymentIntent(String paymentIntentId) {
		SessionListParams params = SessionListParams.builder().setPaymentIntent(paymentIntentId).build();
		try {
			List<Session> sessions = Session.list(params).getData();
			return Utils.isNotNullOrEmpty(sessions) ? sessions.get(0) : null;
		} catch (StripeException e) {
			Logger.log(e);
			return null;
		}
	}

	private PaymentResponse insertOrUpdatePaymentResponseFromStripePaymentIntent(MarinaProxy marinaProxy,
			Long idPaymentResponse, PaymentIntent paymentIntent, boolean success) {
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, idPaymentResponse);

		if (Objects.isNull(paymentResponse)) {
			paymentResponse = createPaymentResponseFromStripePaymentIntent(paymentIntent, success);
			insertPaymentResponse(marinaProxy, paymentResponse);
		} else {
			fillPaymentResponseFieldsFromStripePaymentIntent(paymentResponse, paymentIntent, success);
		}

		return paymentResponse;
	}

	private PaymentResponse createPaymentResponseFromStripePaymentIntent(PaymentIntent paymentIntent, boolean success) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromStripePaymentIntent(paymentResponse, paymentIntent, success);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromStripePaymentIntent(PaymentResponse paymentResponse, PaymentIntent paymentIntent, boolean success) {
		PaymentMethod paymentMethod = success ? getStripePaymentMethod(paymentIntent.getPaymentMethod()) : null;

		paymentResponse.setTransactionId(paymentIntent.getId());
		paymentResponse.setInternalStatus(success ? PaymentResponse.InternalStatus.SUCCESS.getCode() : PaymentResponse.InternalStatus.FAILED.getCode());
		paymentResponse.setStatusCode(paymentResponse.getInternalStatus().toString());
		paymentResponse.setMessage(success ? getTransactionApprovedMessage() : getErrorMessageFromStripeError(paymentIntent.getLastPaymentError()));
		paymentResponse.setApprovedAmount(success ? NumberUtils.getAmountFromCents(paymentIntent.getAmount()) : null);
		paymentResponse.setIdCards(success ? getPaymentTypeFromStripePaymentMethod(paymentMethod).getIdCards() : null);
		paymentResponse.setContent(paymentIntent.toString());
		if (Objects.nonNull(paymentMethod) && StringUtils.areTrimmedStrEql(paymentMethod.getAllowRedisplay(), "always")) {
			paymentResponse.setCardholderName(Objects.nonNull(paymentMethod.getBillingDetails()) ? paymentMethod.getBillingDetails().getName() : null);
			paymentResponse.setCardExpiryDate(getCardExpiryDateFromPaymentMethod(paymentMethod));
			paymentResponse.setToken(paymentIntent.getPaymentMethod());
		}
	}

	private String getErrorMessageFromStripeError(StripeError stripeError) {
		if (Objects.nonNull(stripeError)) {
			return StringUtils.emptyIfNull(stripeError.getCode()) + ", "
					+ StringUtils.emptyIfNull(stripeError.getDeclineCode()) + ", "
					+ StringUtils.emptyIfNull(stripeError.getMessage());
		} else {
			return getTransactionFailedMessage();
		}
	}

	private Nncard getPaymentTypeFromStripePaymentMethod(PaymentMethod paymentMethod) {
		String cardBrand = null;
		if (Objects.nonNull(paymentMethod)) {
			cardBrand = (Objects.nonNull(paymentMethod.getCard()) ? paymentMethod.getCard().getBrand() : null);
		}
		return getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(cardBrand, null);
	}

	private PaymentMethod getStripePaymentMethod(String id) {
		try {
			PaymentMethod paymentMethod = PaymentMethod.retrieve(id);
			return paymentMethod;
		} catch (StripeException e) {
			Logger.log(e);
			return null;
		}
	}

	private void updatePaymentLinkFromPaymentResponse(MarinaProxy marinaProxy, PaymentLink paymentLink,
			PaymentResponse paymentResponse) {
		paymentLink.setIdPaymentResponse(paymentResponse.getId());
		paymentLink.setTransactionId(paymentResponse.getTransactionId());
		paymentLink.setIdCards(paymentResponse.getIdCards());
		paymentLink.setStatus(paymentResponse.isSuccessful() ? PaymentLink.PaymentLinkStatus.APPROVED.getCode()
				: PaymentLink.PaymentLinkStatus.ERROR.getCode());
		paymentLink.setResponseMessage(paymentResponse.getMessage());
		utilsEJB.updateEntity(marinaProxy, paymentLink);
	}

	private void handleStripeSetupIntentFromEvent(MarinaProxy marinaProxy, Event event, boolean success) throws IrmException {
		SetupIntent setupIntent = getStripeSetupIntentFromEvent(event);
		PaymentLink paymentLink = paymentLinkEJB.getPaymentLinkByLinkReferenceId(setupIntent.getId());

		if (Objects.isNull(paymentLink)) {
			Logger.log("Payment link not found for setup intent ID " + setupIntent.getId());
			return;
		}

		marinaProxy.setLocationId(paymentLink.getNnlocationId());

		PaymentResponse paymentResponse = insertOrUpdatePaymentResponseFromStripeSetupIntent(marinaProxy, paymentLink.getIdPaymentResponse(), setupIntent, success);
		updatePaymentLinkFromPaymentResponse(marinaProxy, paymentLink, paymentResponse);
		if (success) {
			paymentLinkEJB.performActionsOnSuccessfulPaymentLink(marinaProxy, paymentLink);
		}
	}

	private SetupIntent getStripeSetupIntentFromEvent(Event event) throws IrmException {
		SetupIntent setupIntent = (SetupIntent) event.getDataObjectDeserializer().getObject().orElse(null);
		if (Objects.isNull(setupIntent)) {
			throw new IrmException("Stripe setup intent not found for event: " + event.getId());
		}
		return setupIntent;
	}

	private PaymentResponse insertOrUpdatePaymentResponseFromStripeSetupIntent(MarinaProxy marinaProxy,
			Long idPaymentResponse, SetupIntent setupIntent, boolean success) {
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, idPaymentResponse);

		if (Objects.isNull(paymentResponse)) {
			paymentResponse = createPaymentResponseFromStripeSetupIntent(setupIntent, success);
			insertPaymentResponse(marinaProxy, paymentResponse);
		} else {
			fillPaymentResponseFieldsFromStripeSetupIntent(paymentResponse, setupIntent, success);
		}

		return paymentResponse;
	}

	private PaymentResponse createPaymentResponseFromStripeSetupIntent(SetupIntent setupIntent, boolean success) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromStripeSetupIntent(paymentResponse, setupIntent, success);
		return paymentResponse;
	}

	private void fillPaymentResponseFieldsFromStripeSetupIntent(PaymentResponse paymentResponse, SetupIntent setupIntent, boolean success) {
		PaymentMethod paymentMethod = success ? getStripePaymentMethod(setupIntent.getPaymentMethod()) : null;
		PaymentMethod.BillingDetails billingDetails = Objects.nonNull(paymentMethod) ? paymentMethod.getBillingDetails() : null;

		paymentResponse.setTransactionId(setupIntent.getId());
		paymentResponse.setInternalStatus(success ? PaymentResponse.InternalStatus.SUCCESS.getCode() : PaymentResponse.InternalStatus.FAILED.getCode());
		paymentResponse.setStatusCode(paymentResponse.getInternalStatus().toString());
		paymentResponse.setMessage(success ? getTransactionApprovedMessage() : getErrorMessageFromStripeError(setupIntent.getLastSetupError()));
		paymentResponse.setIdCards(Objects.nonNull(paymentMethod) ? getPaymentTypeFromStripePaymentMethod(paymentMethod).getIdCards() : null);
		paymentResponse.setCardholderName(Objects.nonNull(billingDetails) ? billingDetails.getName() : null);
		paymentResponse.setCardExpiryDate(Objects.nonNull(paymentMethod) ? getCardExpiryDateFromPaymentMethod(paymentMethod) : null);
		paymentResponse.setToken(setupIntent.getPaymentMethod());
		paymentResponse.setContent(setupIntent.toString());
	}

	private LocalDate getCardExpiryDateFromPaymentMethod(PaymentMethod paymentMethod) {
		PaymentMethod.Card card = paymentMethod.getCard();
		if (Objects.nonNull(card) && Objects.nonNull(card.getExpMonth()) && Objects.nonNull(card.getExpYear())) {
			LocalDate monthStart = LocalDate.of(card.getExpYear().intValue(), card.getExpMonth().intValue(), 1);
			return DateUtils.getLastDayOfMonth(monthStart);
		} else {
			return null;
		}
	}

	@Override
	public PaymentResponse checkAndUpdatePendingPaymentResponseFromMoney(MarinaProxy marinaProxy, Money money)
			throws IrmException {
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, money.getPaymentResponseId());
		Nncard nncard = utilsEJB.findEntity(Nncard.class, money.getIdCards());
		String paymentSystemCode = Objects.nonNull(nncard) ? nncard.getUsePaymentSystem()
				: settingsEJB.getDefaultPaymentSystem(false);
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(paymentSystemCode);

		if (paymentSystem.isMerchantWarrior()) {
			return checkAndUpdatePendingPaymentResponseFromMerchantWarrior(marinaProxy, paymentResponse);
		} else if (paymentSystem.isSquare()) {
			return checkAndUpdatePendingPaymentResponseFromSquare(marinaProxy, money, paymentResponse);
		} else {
			return null;
		}
	}

	private PaymentResponse checkAndUpdatePendingPaymentResponseFromMerchantWarrior(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.queryCard(directApiUrl, authData,
					new MWDirectApiData(new MWTransactionData(paymentResponse.getTransactionId())));
			return updatePaymentResponseFromMerchantWarriorResponse(marinaProxy, responseData, responseData.toJsonString());
		} catch (MWException e) {
			throw new IrmException(e);
		}
	}

	private PaymentResponse checkAndUpdatePendingPaymentResponseFromSquare(MarinaProxy marinaProxy, Money money,
			PaymentResponse paymentResponse) throws IrmException {
		if (money.isRefundTransaction()) {
			return checkAndUpdatePendingPaymentResponseFromSquareRefund(marinaProxy, paymentResponse);
		} else {
			return checkAndUpdatePendingPaymentResponseFromSquareCheckout(marinaProxy, paymentResponse);
		}
	}

	class StripeAuthData {

		private String apiKey;
		private String signatureSecret;

		public String getApiKey() {
			return apiKey;
		}

		public void setApiKey(String apiKey) {
			this.apiKey = apiKey;
		}

		public String getSignatureSecret() {
			return signatureSecret;
		}

		public void setSignatureSecret(String signatureSecret) {
			this.signatureSecret = signatureSecret;
		}
	}
}
