package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.xml.ws.WebServiceException;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.freedompay.freeway.data.BillTo;
import si.galsavo.freedompay.freeway.data.Card;
import si.galsavo.freedompay.freeway.data.ClientMetadata;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.freedompay.freeway.data.FreewayResponseCode;
import si.galsavo.freedompay.freeway.data.InvoiceHeader;
import si.galsavo.freedompay.freeway.data.Item;
import si.galsavo.freedompay.freeway.data.Pos;
import si.galsavo.freedompay.freeway.data.PurchaseTotals;
import si.galsavo.freedompay.freeway.data.array.ArrayOfItem;
import si.galsavo.freedompay.freeway.data.message.ReplyMessage;
import si.galsavo.freedompay.freeway.data.message.RequestMessage;
import si.galsavo.freedompay.freeway.main.FreewayService;
import si.galsavo.freedompay.freeway.main.FreewayServiceSoap;
import si.galsavo.freedompay.freeway.service.CCAuthService;
import si.galsavo.freedompay.freeway.service.CCCaptureService;
import si.galsavo.freedompay.freeway.service.TORService;
import si.galsavo.mm.ejb.EnvBean;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nnavs;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.payment.data.ItemData;
import si.galsavo.square.data.SquareCardDetail;
import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareException;
import si.galsavo.square.data.SquarePayment;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.square.main.Square;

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
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;

	private PaymentResponse checkAndUpdatePendingPaymentResponseFromSquareRefund(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		SquareRequest request = new SquareRequest();
		setCommonValuesToSquareRequestData(request);

		try {
			// Unlike the checkout lookup, a refund lookup does not update the money row.
			SquareRefundResponse refundResponse = Square.getTerminalRefund(request, paymentResponse.getResponseId());
			refundResponse.setTerminalResponse(true);
			return updatePaymentResponseFromSquareRefundResponse(marinaProxy, refundResponse);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private PaymentResponse checkAndUpdatePendingPaymentResponseFromSquareCheckout(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		SquareRequest request = new SquareRequest();
		setCommonValuesToSquareRequestData(request);
		
		try {			
			SquareCheckoutResponse response = Square.getTerminalCheckout(request, paymentResponse.getResponseId());
			response.setTerminalResponse(true);
			PaymentResponse updatedResponse = updatePaymentResponseFromSquareCheckoutResponse(marinaProxy, response);
			updateMoneyFromSquarePaymentResponse(updatedResponse);
			return updatedResponse;
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}		
	}

	private void updateMoneyFromSquarePaymentResponse(PaymentResponse paymentResponse) throws IrmException {
		// Only successful responses touch the money row. A missing money row or a blank
		// transaction id leaves it unchanged. Missing card details throw a CheckException.
		if(!paymentResponse.getInternalStatusType().isSuccess()) {
			return;
		}
		
		Money money = moneyEJB.getMoneyByPaymentResponseId(paymentResponse.getId());
		if(Objects.nonNull(money) && StringUtils.isNotBlank(paymentResponse.getTransactionId())) {
			SquarePayment squarePayment = getSquarePayment(paymentResponse.getTransactionId());			
			if(Objects.isNull(squarePayment) || Objects.isNull(squarePayment.getCardDetails()) || Objects.isNull(squarePayment.getCardDetails().getCard())) {
				throw new CheckException("Payment details cannot be retrieved from payment system");
			}
			
			SquareCardDetail cardDetail = squarePayment.getCardDetails().getCard();
			
			// Refund-on-terminal is derived only from the card brand: YES for Interac, NO for any
			// other brand.
			money.setRefundOnTerminal(cardDetail.isInteracCardBrand() ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal());
			
			if(Objects.nonNull(squarePayment.getTipMoney())) {
				// Square gives the tip in minor currency units, so 250 becomes 2.50 before
				// two-place rounding.
				BigDecimal tipAmount = CommonUtils.divide(
						NumberUtils.getBigDecimalFromInteger(squarePayment.getTipMoney().getAmount()), Const.ONE_HUNDRED);
				money.setTipAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, tipAmount));
			}
		}		
	}

	@Override
	public void captureOrMakeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if(paymentData.isPerformOnlyCapture()) {
			capturePayment(marinaProxy, paymentData);
		} else {
			makeOrRefundPayment(marinaProxy, paymentData);
		}
	}

	@Override
	public void makeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		// A zero amount is handled as a payment; only a negative amount goes to refund.
		if(CommonUtils.isBiggerThanOrEqualToWithPrecision(paymentData.getWholeAmount(), BigDecimal.ZERO)) {
			makePayment(marinaProxy, paymentData);
		} else {
			refundPayment(marinaProxy, paymentData);
		}
	}

	@Override
	public void makePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		// The method returns quietly when the card is unknown or no payment system applies. In
		// that case the temporary card step at the end is also skipped.
		if(Objects.isNull(nncard) || !nncard.shouldUsePaymentSystem() || !paymentData.isUsePaymentSystem()) {
			return;
		}
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(nncard.getUsePaymentSystem());
		
		if(Objects.nonNull(paymentData.getIdKupciCc())) {
			// This replaces any token already in paymentData. Freeway later picks web or POS by
			// whether a token is present.
			paymentData.setCreditCardToken(ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc()));
		}

		// A payment system not listed here makes no gateway call, but the temporary card is still
		// deactivated or persisted.
		if(paymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			makePaymentViaFreeway(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR) {
			makePaymentViaMerchantWarrior(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.SQUARE) {
			makePaymentViaSquare(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY) {
			makePaymentViaVistaMoney(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.APCOPAY) {
			makePaymentViaApcopay(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.NETWORK_INTERNATIONAL) {
			makePaymentViaNetworkInternational(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.NEXI) {
			makePaymentViaNexi(marinaProxy, paymentData);
		} else if(paymentSystem == NnpaymentSystem.PaymentSystem.STRIPE) {
			makePaymentViaStripe(marinaProxy, paymentData);
		} 

		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}

	private void makePaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			makePaymentViaFreewayWeb(marinaProxy, paymentData);
		} else {
			makePaymentViaFreewayPOS(marinaProxy, paymentData);
		}
	}
	
	private void makePaymentViaFreewayWeb(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());

		RequestMessage request = createCommonFreewayWebRequest(marinaProxy);
		request.setCcAuthService(getCCAuthService());
		request.setCcCaptureService(getCCCaptureService());
		
		request.setCard(getCardForToken(paymentData.getIdKupciCc(), paymentData.getCreditCardToken()));
		request.setPos(getPos());
		request.setPurchaseTotals(getPurchaseTotals(paymentData.getWholeAmount()));
		request.setInvoiceHeader(getInvoiceHeader(paymentData.getDocumentNumber(), Objects.nonNull(owner) ? owner.getId_2() : null));
		request.setBillTo(getBillToFromOwner(owner));
		// This sets the tax total on the message's purchase totals, so it must run after
		// setPurchaseTotals or that call fails.
		setLevel2AndLevel3DataInRequestMessage(marinaProxy, request, paymentData);
		
		ReplyMessage reply = sendFreewayWebRequest(marinaProxy, request);
		// The request and response rows are written only after handleFreewayWebReply accepts the
		// reply. A rejected reply throws before this point, so nothing is stored for it.
		Long paymentRequestId = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, paymentRequestId, reply, paymentData.getCreditCardToken());
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private RequestMessage createCommonFreewayWebRequest(MarinaProxy marinaProxy) throws CheckException {
		RequestMessage requestMessage = new RequestMessage();
		FreewayCredentialData freewayCredentialData = getFreewayCredentialData(marinaProxy);
		
		requestMessage.setStoreId(freewayCredentialData.getStoreId());
		requestMessage.setTerminalId(freewayCredentialData.getTerminalId());
		requestMessage.setEsKey(freewayCredentialData.getEsKey());
		requestMessage.setMerchantReferenceCode(getMerchantReferenceCode());
		requestMessage.setClientMetadata(getClientMetadata(marinaProxy));
		
		return requestMessage;
	}

	private ClientMetadata getClientMetadata(MarinaProxy marinaProxy) {
		ClientMetadata clientMetadata = new ClientMetadata();
		clientMetadata.setSellingSystemName("Marina Master"); //$NON-NLS-1$
		clientMetadata.setSellingSystemVersion(EnvBean.version);
		clientMetadata.setSellingMiddlewareName(marinaProxy.getApplicationName());
		// The same application version is reported for both system and middleware.
		clientMetadata.setSellingMiddlewareVersion(EnvBean.version);
		return clientMetadata;
	}

	private String getMerchantReferenceCode() {
		// Each new message gets a fresh 16-character code.
		return StringUtils.generateRandomUUID(16);
	}
	
	private String getClientEnvironmentString(MarinaProxy marinaProxy) {
		return new StringBuilder(String.valueOf(marinaProxy.getApplicationName()))
				.append(" ").append(EnvBean.version).toString(); //$NON-NLS-1$
	}

	private CCAuthService getCCAuthService() {
		CCAuthService ccAuthService = new CCAuthService();
		ccAuthService.setRun("true"); //$NON-NLS-1$
		ccAuthService.setCommerceIndicator("internet"); //$NON-NLS-1$
		
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK)) {
			ccAuthService.setEnableAVS(YesNoKey.YES.engVal());
		}
		
		return ccAuthService;
	}
	
	private CCCaptureService getCCCaptureService() {
		CCCaptureService ccCaptureService = new CCCaptureService();
		ccCaptureService.setRun("true"); //$NON-NLS-1$
		return ccCaptureService;
	}

	private Card getCardForToken(Long idKupciCc, String token) {
		Card card = new Card();
		card.setCardType("token"); //$NON-NLS-1$
		card.setAccountNumber(token);
		
		KupciCreditCard creditCard = utilsEJB.findEntity(KupciCreditCard.class, idKupciCc);
		if(Objects.nonNull(creditCard) && StringUtils.isNotBlank(creditCard.getCardOwner())) {
			// The name on the card is cut to 26 characters; a blank owner name leaves it unset.
			card.setNameOnCard(StringUtils.getMaxLengthString(creditCard.getCardOwner(), 26));
		}
		
		return card;
	}

	private Pos getPos() {
		Pos pos = new Pos();
		pos.setEntryMode("keyed"); //$NON-NLS-1$
		pos.setCardPresent(YesNoKey.NO.engVal());
		return pos;
	}

	private PurchaseTotals getPurchaseTotals(BigDecimal chargeAmount) {
		PurchaseTotals purchaseTotals = new PurchaseTotals();
		// A null amount is sent as "0.00". HALF_UP gives 12.345 -> "12.35".
		purchaseTotals.setChargeAmount(NumberUtils.zeroIfNull(chargeAmount).setScale(2, RoundingMode.HALF_UP).toString());		
		return purchaseTotals;
	}

	private InvoiceHeader getInvoiceHeader(String documentNumber, Long idLastnika) {
		InvoiceHeader invoiceHeader = new InvoiceHeader();
		invoiceHeader.setInvoiceNumber(documentNumber);
		// Without an owner, the document number also serves as the purchaser code.
		invoiceHeader.setPurchaserCode(Objects.nonNull(idLastnika) ? idLastnika.toString() : documentNumber);
		return invoiceHeader;
	}

	private BillTo getBillToFromOwner(Kupci owner) {
		if(Objects.isNull(owner)) {
			// Without an owner, no bill-to block is sent.
			return null;
		}
		
		Nnstate ownerState = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
		Nndrzave ownerCountry = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		
		BillTo billTo = new BillTo();
		billTo.setCustomerID(owner.getId_2().toString());
		billTo.setFirstName(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getIme(), 60));
		billTo.setLastName(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getPriimek(), 60));
		// Each field is cut to its length limit, and blank values become null.
		billTo.setPhoneNumber(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getTelex(), 15));
		billTo.setEmail(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getFirstEmail(), 255));
		billTo.setStreet1(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getNaslov(), 60));
		billTo.setCity(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getMesto(), 50));
		billTo.setPostalCode(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getPosta(), 9));
		// State and country are set only when a code exists, so a missing lookup leaves them out.
		if(Objects.nonNull(ownerState) && StringUtils.isNotBlank(ownerState.getCode())) {
			billTo.setState(ownerState.getCode());
		}
		if(Objects.nonNull(ownerCountry) && StringUtils.isNotBlank(ownerCountry.getOznaka())) {
			billTo.setCountry(ownerCountry.getOznaka());
		}
		return billTo;
	}
	
	private void setLevel2AndLevel3DataInRequestMessage(MarinaProxy marinaProxy, RequestMessage requestMessage, PaymentData paymentData) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA)) {
			return;
		}
		
		// Registration invoices use their own id; other payments use the invoice being closed.
		Long invoiceId = paymentData.getNknjizbaType().isRegisterInvoice() ? 
				paymentData.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		List<ItemData> items = getItemsForInvoiceOrWorkOrder(invoiceId, paymentData.getIdDn());
		// With no items, neither the item list nor the tax total is sent.
		if(Utils.isNotNullOrEmpty(items)) {
			ArrayOfItem arrayOfItems = new ArrayOfItem();
			arrayOfItems.getItem().addAll(items.stream().map(i -> new Item(i)).collect(Collectors.toList()));
			requestMessage.setItems(arrayOfItems);
			requestMessage.getPurchaseTotals().setTaxTotal(String.valueOf(getTaxAmountSumFromItems(items).setScale(2, RoundingMode.HALF_UP)));
		}
	}

	private ReplyMessage sendFreewayWebRequest(MarinaProxy marinaProxy, RequestMessage request) throws InternalException {
		// the store key is kept out of the log
		String esKey = request.getEsKey();
		request.setEsKey(null);
		Logger.log(request.convertToFormattedString());
		// The key is put back only after the log call and before submit; moving it after submit
		// would send the request without its key.
		request.setEsKey(esKey);
		FreewayServiceSoap freewayServiceSoap = getFreewayServiceSoap();
		try {
			ReplyMessage reply = freewayServiceSoap.submit(request);
			Logger.log(reply.convertToFormattedString());
			handleFreewayWebReply(marinaProxy, reply);
			return reply;			
		} catch (WebServiceException e) {
			if(Objects.nonNull(e.getCause()) && 
					e.getCause().getClass().isAssignableFrom(SocketTimeoutException.class)) {
				Logger.log("Connection timeout reached"); //$NON-NLS-1$
				// The outcome of a timed-out request is unknown, so the same message is sent again
				// with a TOR service added. Store, terminal and merchant reference code therefore
				// match the timed-out request. The caller still gets the timeout exception, unless
				// the cancel call itself throws first.
				cancelFreewayWebRequest(freewayServiceSoap, request);
				throw new InternalException("Connection timeout reached");	
			}
		}
		
		return null;
	}

	private FreewayServiceSoap getFreewayServiceSoap() {
		FreewayService freewayService = new FreewayService(settingsEJB.getFreewayWsdlUrl(false));
		FreewayServiceSoap freewayServiceSoap = freewayService.getFreewayServiceSoap();
		return freewayServiceSoap;
	}

	private void cancelFreewayWebRequest(FreewayServiceSoap freewayServiceSoap, RequestMessage request) {
		Logger.log("Trying to cancel current request..."); //$NON-NLS-1$
		request.setTorService(getTorService());
		// the store key is kept out of the log
		String esKey = request.getEsKey();
		request.setEsKey(null);
		Logger.log(request.convertToFormattedString());
		request.setEsKey(esKey);
		ReplyMessage cancelReply = freewayServiceSoap.submit(request);
		Logger.log(cancelReply.convertToFormattedString());
	}

	private TORService getTorService() {
		TORService torService = new TORService();
		torService.setRun("true"); //$NON-NLS-1$
		return torService;
	}

	private void handleFreewayWebReply(MarinaProxy marinaProxy, ReplyMessage reply) throws InternalException {
		if(Objects.isNull(reply) || Objects.isNull(reply.getReasonCode())) {
			throw new InternalException(marinaProxy.getTranslation("INSUFFICIENT_DATA_FROM_RESPONSE")); 
		} else if(reply.getReasonCode().intValue() != 100) {
			doActionOnNotAcceptedWebReply(marinaProxy, reply);
		}
	}

	private void doActionOnNotAcceptedWebReply(MarinaProxy marinaProxy, ReplyMessage reply) throws InternalException {
		// The AVS description replaces the generic message only when the auth reply is present,
		// the code is the not-whitelisted one and AVS checking is enabled. In every other case the
		// message looks like "<INVALID_RESPONSE_CODE> - (200) <decision> - Invalid fields: a,b".
		if(Objects.nonNull(reply.getCcAuthReply()) && reply.getReasonCode().intValue() == FreewayResponseCode.AVS_CVN_VALIDATION_CODE_NOT_WHITELISTED.getIntCode() && 
				settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK)) {
			Nnavs avsCode = getAvsByCode(reply.getCcAuthReply().getAvsCode());
			if(Objects.nonNull(avsCode) && StringUtils.isNotBlank(avsCode.getDescription())) {
				throw new InternalException(avsCode.getDescription()); //show description without prefix
			}
		}
		
		String errorMessage = new StringBuilder(String.valueOf(marinaProxy.getTranslation("INVALID_RESPONSE_CODE")))
				.append(" - (").append(reply.getReasonCode().toString()).append(") ")
				.append(reply.getDecision()).toString(); //$NON-NLS-1$		
		
		if(Objects.nonNull(reply.getInvalidFields())) {
			List<String> invalidFields = reply.getInvalidFields().getInvalidField();
			if(Utils.isNotNullOrEmpty(invalidFields)) {
				errorMessage = new StringBuilder(String.valueOf(errorMessage)).append(" - Invalid fields: ") //$NON-NLS-1$
						.append(invalidFields.stream().collect(Collectors.joining(","))).toString(); //$NON-NLS-1$
			}
		}
		
		throw new InternalException(errorMessage);
	}

	private Nnavs getAvsByCode(String code) {
		if(StringUtils.isBlank(code)) {
			return null;
		}

		TypedQuery<Nnavs> query = em.createNamedQuery("Nnavs.getAllByCode", Nnavs.class);
		query.setParameter("code", code); //$NON-NLS-1$
		return QueryUtils.getFirstResultOrNull(query);
	}

	private Long createAndInsertPaymentRequestFromFreewayWebRequest(MarinaProxy marinaProxy, RequestMessage request) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(request.convertToFormattedString());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

}
