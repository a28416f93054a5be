package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.freedompay.fcc.main.FccService;
import si.galsavo.freedompay.fcc.main.FccServiceImpl;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.freedompay.freeway.data.Item;
import si.galsavo.freedompay.freeway.data.SignatureFormat;
import si.galsavo.freedompay.freeway.data.message.ReplyMessage;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardIssuerEJBLocal;
import si.galsavo.mm.ejb.sifranti.DeviceEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.payment.data.ItemData;

/**
 * Card payments through the Freeway POS gateway: it builds the request, sends it, checks the
 * reply, and stores the request and reply records. It can also save a card token for the owner.
 */
@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB 
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	
	@EJB
	private CardIssuerEJBLocal cardIssuerEJB;
	
	@EJB
	private DeviceEJBLocal deviceEJB;
	
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	
	@EJB
	private ServicesEJBLocal servicesEJB;

	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	
	
	
	/**
	 * Links the reply to its stored request and returns the id of the new response record.
	 */
	private Long createAndInsertPaymentResponseFromFreewayWebReply(MarinaProxy marinaProxy, Long idPaymentRequest,
			ReplyMessage reply, String token) {
		PaymentResponse paymentResponse = getPaymentResponseFromFreewayWebReply(reply, token);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse getPaymentResponseFromFreewayWebReply(ReplyMessage reply, String token) {
		PaymentResponse paymentResponse = new PaymentResponse();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setRequestId(reply.getRequestID());
		paymentResponse.setReferenceCode(reply.getMerchantReferenceCode());
		paymentResponse.setStatusCode(reply.getReasonCode().toString());
		paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromFreewayWebReplyResponseCode(
				reply.getReasonCode()).getCode());
		paymentResponse.setMessage(reply.getDecision());
		paymentResponse.setToken(token);
		paymentResponse.setContent(reply.convertToFormattedString());
		// The capture reply is preferred over the credit reply. A blank amount is stored as null
		// instead of being parsed.
		if (Objects.nonNull(reply.getCcCaptureReply())) {
			paymentResponse.setTransactionId(reply.getCcCaptureReply().getProcessorTransactionID());
			String amountStr = Objects.nonNull(reply.getCcCaptureReply().getAmount()) 
					? reply.getCcCaptureReply().getAmount() : null;
			paymentResponse.setApprovedAmount(StringUtils.isNotBlank(amountStr) ? new BigDecimal(amountStr) : null);
		} else if (Objects.nonNull(reply.getCcCreditReply())) {
			paymentResponse.setTransactionId(reply.getCcCreditReply().getProcessorTransactionID());
			String amountStr = Objects.nonNull(reply.getCcCreditReply().getAmount()) 
					? reply.getCcCreditReply().getAmount() : null;
			paymentResponse.setApprovedAmount(StringUtils.isNotBlank(amountStr) ? new BigDecimal(amountStr) : null);
		}
		return paymentResponse;
	}

	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromFreewayWebReplyResponseCode(BigInteger responseCode) {
		// Only reason code 100 counts as success. A null or any other code is stored as FAILED.
		if (Objects.nonNull(responseCode) && responseCode.intValue() == 100) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}

	private void makePaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, paymentData);
		request.setRequestType(POSRequest.RequestType.SALE.getCode());
		request.setSignatureFormat(SignatureFormat.PNG.getCode());
		request.setChargeAmount(paymentData.getWholeAmount());
		request.setInvoiceNumber(paymentData.getDocumentNumber());
		// The owner id is used when present. Otherwise the customer code repeats the invoice
		// number.
		request.setCustomerCode(Objects.nonNull(paymentData.getIdLastnika()) 
				? paymentData.getIdLastnika().toString() : request.getInvoiceNumber());
		setOrRequestTokenInPosRequestIfNeeded(marinaProxy, request, paymentData);
		setLevel2AndLevel3DataInPosRequest(marinaProxy, request, paymentData);
		// The request and reply records are written only after the gateway approves. A timeout or
		// a rejection throws before any record or token is stored.
		POSResponse response = sendFreewayPosRequest(marinaProxy, request);
		// The card is saved before the request record is inserted, so a saved token never depends
		// on that insert.
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, response, paymentData);
		Long paymentRequestId = createAndInsertPaymentReqestFromPosRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromPosResponse(marinaProxy, paymentRequestId, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private POSRequest createCommonFreewayPosRequest(MarinaProxy marinaProxy, PaymentData paymentData)
			throws CheckException {
		POSRequest posRequest = new POSRequest();
		FreewayCredentialData freewayCredentialData = getFreewayCredentialData(marinaProxy);
		posRequest.setStoreId(freewayCredentialData.getStoreId());
		posRequest.setTerminalId(freewayCredentialData.getTerminalId());
		posRequest.setMerchantReferenceCode(getMerchantReferenceCode());
		posRequest.setClientEnvironment(getClientEnvironmentString(marinaProxy));
		Workstation workstation = getWorkstation(marinaProxy, paymentData);
		posRequest.setWorkstationId(workstation.getWorkstationId());
		// Only the first device counts. Its lane id and non-blank terminal id override the values
		// taken from the credentials.
		List<Device> devices = deviceEJB.getAllDevicesForWorkstation(workstation.getId_2());
		if (Utils.isNotNullOrEmpty(devices)) {
			Device device = devices.get(0);
			if (Objects.nonNull(device.getLaneId())) {
				posRequest.setLaneId(device.getLaneId());
			}
			if (StringUtils.isNotBlank(device.getTerminalId())) {
				posRequest.setTerminalId(device.getTerminalId());
			}
		}
		return posRequest;
	}

	private Workstation getWorkstation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// The user must exist even when the workstation id comes from the payment data.
		Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		if (nuser == null) {
			throw new CheckException(marinaProxy.getTranslation("USER_UNKNOWN"));
		}
		Workstation workstation = utilsEJB.findEntity(Workstation.class, getWorkstationId(marinaProxy, paymentData));
		if (Objects.isNull(workstation)) {
			throw new CheckException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		return workstation;
	}

	private Long getWorkstationId(MarinaProxy marinaProxy, PaymentData paymentData) {
		if (Objects.nonNull(paymentData) && Objects.nonNull(paymentData.getIdWorkstation())) {
			return paymentData.getIdWorkstation();
		}
		// Negative amounts reuse the workstation of the original money record. When that record is
		// missing, the user's default workstation is used.
		if (Objects.nonNull(paymentData.getIdMoneyOrg()) && paymentData.isNegativeAmount()) {
			Money moneyOrg = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
			if (Objects.nonNull(moneyOrg) && Objects.nonNull(moneyOrg.getIdWorkstation())) {
				return moneyOrg.getIdWorkstation();
			}
		}
		Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		return Objects.nonNull(nuser) ? nuser.getIdWorkstation() : null;
	}
	
	private void setOrRequestTokenInPosRequestIfNeeded(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		// A stored token is sent in place of a card number. Only when there is none and saving was
		// asked for does the request ask the gateway to issue a token.
		String existingCreditCardStringToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(
				paymentData.getIdKupciCc());
		if (StringUtils.isNotBlank(existingCreditCardStringToken)) {
			posRequest.setCardNumber(existingCreditCardStringToken);
			posRequest.setCardType(POSRequest.CardType.TOKEN.getCode());
		} else if (Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard())) {
			posRequest.setTokenType(POSRequest.TokenType.SIX.getCode());
		}
	}
	
	private void setLevel2AndLevel3DataInPosRequest(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		// Item-level and tax data are sent only when the marina setting is on. Otherwise the
		// request carries just the charge amount.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA)) {
			return;
		}
		// Register invoices use their own record. Other booking types use the record the payment
		// closes.
		Long invoiceId = paymentData.getNknjizbaType().isRegisterInvoice() 
				? paymentData.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		List<ItemData> items = getItemsForInvoiceOrWorkOrder(invoiceId, paymentData.getIdDn());
		if (Utils.isNotNullOrEmpty(items)) {
			posRequest.setItems(items.stream().map(i -> new Item(i)).collect(Collectors.toList()));
			posRequest.setTaxAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, 
					getTaxAmountSumFromItems(items)));
		}
	}

	@Override
	public List<ItemData> getItemsForInvoiceOrWorkOrder(Long idSaldkont, Long idDn) {
		// An invoice id takes precedence over a work order. The result is null when both ids are
		// null or zero, or when no rows are found.
		if (NumberUtils.isNotEmptyOrZero(idSaldkont)) {
			return getItemsForInvoice(idSaldkont);
		}
		if (NumberUtils.isNotEmptyOrZero(idDn)) {
			return getItemsForWorkOrder(idDn);
		}
		return null;
	}

	private List<ItemData> getItemsForInvoice(Long idSaldkont) {
		List<RacunData> invoiceDataList = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkont);
		if (Utils.isNullOrEmpty(invoiceDataList)) {
			return null;
		}
		List<ItemData> items = new ArrayList<>(invoiceDataList.size());
		for (RacunData invoiceData : invoiceDataList) {
			items.add(getItemDataFromInvoiceData(invoiceData));
		}
		return items;
	}

	private ItemData getItemDataFromInvoiceData(RacunData invoiceData) {
		ItemData item = new ItemData();
		fillItemProductDataFromInvoiceData(item, invoiceData);
		item.setTotalAmount(invoiceData.getZnesek());
		item.setQuantity(invoiceData.getKolicina());
		item.setUnitPrice(invoiceData.getNetUnitPrice());
		item.setTaxAmount(invoiceData.getZnDavka());
		item.setTaxIncluded(true);
		return item;
	}

	private void fillItemProductDataFromInvoiceData(ItemData item, RacunData invoiceData) {
		if (Objects.nonNull(invoiceData.getIdStoritve())) {
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceData.getIdStoritve());
			fillItemProductDataFromService(item, service);
		} else if (Objects.nonNull(invoiceData.getIdObracun())) {
			SObracun obracun = utilsEJB.findEntity(SObracun.class, invoiceData.getIdObracun());
			fillItemProductDataFromMaterial(item, obracun);
		}
	}

	private void fillItemProductDataFromService(ItemData item, MStoritve service) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, 
				Objects.nonNull(service) ? service.getStoritev() : null);
		if (Objects.nonNull(serviceCode)) {
			// Codes are cut to 15 characters and names to 35. A blank value becomes null.
			item.setProductCode(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getSifra(), 15));
			item.setProductName(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getOpis(), 35));
			item.setProductDescription(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getOpis(), 35));
		}
	}

	private void fillItemProductDataFromMaterial(ItemData item, SObracun material) {
		SArtikli article = utilsEJB.findEntity(SArtikli.class, 
				Objects.nonNull(material) ? material.getIdArtikel() : null);
		if (Objects.nonNull(article)) {
			// For materials, the article's first name is the product code and the second name is
			// the product name.
			item.setProductCode(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv(), 15));
			item.setProductName(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv1(), 35));
			item.setProductDescription(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv1(), 35));
		}
	}

	private List<ItemData> getItemsForWorkOrder(Long idDn) {
		List<MStoritve> services = servicesEJB.getAllServicesForWorkOrder(idDn);
		// Only services with a blank calculating value and a blank invoice number are kept.
		// Materials come from the uninvoiced list.
		services = services.stream().filter(
				m -> StringUtils.isBlank(m.getCalculating()) && StringUtils.isBlank(m.getNRacuna())).collect(
				Collectors.toList());
		List<SObracun> materials = warehouseInvoiceEJB.getUninvoicedMaterialsForWorkOrder(idDn);
		if (services.isEmpty() && materials.isEmpty()) {
			return null;
		}
		List<ItemData> items = new ArrayList<>(services.size() + materials.size());
		for (MStoritve service : services) {
			items.add(getItemDataFromService(service));
		}
		for (SObracun material : materials) {
			items.add(getItemDataFromMaterial(material));
		}
		return items;
	}

	private ItemData getItemDataFromService(MStoritve service) {
		ItemData item = new ItemData();
		fillItemProductDataFromService(item, service);
		BigDecimal brutoValue = service.getBrutoServiceValue();
		BigDecimal netoValue = service.getNetoServiceValue();
		item.setTotalAmount(brutoValue);
		item.setQuantity(service.getKolicina());
		// For example, bruto 122, neto 100 and quantity 4 give a unit price of 25 and a tax of 22.
		item.setUnitPrice(NumberUtils.divide(netoValue, service.getKolicina()));
		item.setTaxAmount(NumberUtils.subtract(brutoValue, netoValue));
		item.setTaxIncluded(true);
		return item;
	}

	private ItemData getItemDataFromMaterial(SObracun material) {
		ItemData item = new ItemData();
		fillItemProductDataFromMaterial(item, material);
		item.setTotalAmount(material.getSkupaj());
		item.setQuantity(material.getKolicina());
		item.setUnitPrice(material.getNetUnitPrice());
		item.setTaxAmount(material.getZnDavka());
		item.setTaxIncluded(true);
		return item;
	}
	
	private BigDecimal getTaxAmountSumFromItems(List<ItemData> items) {
		// Items without a tax amount are skipped. For example, 1.20, null and 0.35 sum to 1.55,
		// which the caller rounds to two decimals.
		return items.stream().filter(i -> Objects.nonNull(i.getTaxAmount())).map(i -> i.getTaxAmount())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * A timeout first tries to cancel the pending terminal request and then throws. Any other
	 * failure is only logged and rethrown. In both cases nothing is stored by
	 * makePaymentViaFreewayPOS.
	 */
	private POSResponse sendFreewayPosRequest(MarinaProxy marinaProxy, POSRequest posRequest) throws InternalException {
		FccService freedompayFcc = new FccServiceImpl(settingsEJB.getFreewayFccXmlServerAddress(false));
		POSResponse response = null;
		try {
			response = freedompayFcc.submit(posRequest);

		} catch (SocketTimeoutException e) {
			Logger.log("Connection timeout reached");
			// Any failure of the cancel is logged inside cancelPosRequest, so the caller still
			// gets the timeout exception.
			cancelPosRequest(freedompayFcc, posRequest);
			throw new InternalException(e.getMessage());
		} catch (Exception e) {
			Logger.log(e);
			throw new InternalException(e.getMessage());
		}
		handleFreewayPosResponse(marinaProxy, freedompayFcc, posRequest, response);
		return response;
	}

	/**
	 * This changes the type of the same request object to CANCEL before resending it. Anything
	 * that reads the request afterwards sees CANCEL, not SALE.
	 */
	private void cancelPosRequest(FccService freedompayFcc, POSRequest posRequest) {
		Logger.log("Trying to cancel current request...");
		posRequest.setRequestType(POSRequest.RequestType.CANCEL.getCode());
		try {
			freedompayFcc.submit(posRequest);
			Logger.log("Request cancelled");
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	private void handleFreewayPosResponse(MarinaProxy marinaProxy, FccService freedompayFcc,
			POSRequest posRequest, POSResponse response) throws InternalException {
		if (response == null) {
			throw new InternalException(marinaProxy.getTranslation("INSUFFICIENT_DATA_FROM_RESPONSE"));
		}
		// emptyIfNull lets the length and prefix checks run on a missing error code without extra
		// null checks.
		String errorCode = StringUtils.emptyIfNull(response.getErrorCode());
		// A four-character code starting with "3" triggers a cancel, but the checks below still
		// run, so the reply can still be rejected.
		if (errorCode.length() == 4 && errorCode.startsWith("3")) {
			cancelPosRequest(freedompayFcc, posRequest);
		}
		// Code 251 gets its own translated message for debit cards. Every other code except
		// APPROVED falls through to the generic message below.
		if (StringUtils.areTrimmedStrEql(errorCode, "251")) {
			throw new InternalException(response.getErrorCode() + " " 
					+ marinaProxy.getTranslation("TRANSACTION_NOT_SUPPORTED_FOR_DEBIT_CARD"));
		}
		if (POSResponse.ErrorCode.fromCode(response.getErrorCode()) != POSResponse.ErrorCode.APPROVED) {
			throw new InternalException(response.getErrorCode() + " " + response.getMessage());
		}
	}

	private void createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(MarinaProxy marinaProxy,
			POSResponse posResponse, PaymentData paymentData) {
		// A token is stored only for a card that is not on file yet and only when saving was asked
		// for. A payment with a stored token never creates a new card here.
		if (paymentData.getIdKupciCc() == null && Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard())) {
			CreditCardData creditCardData = getCreditCardDataFromResponseAndPaymentData(posResponse, paymentData);
			ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
		}
	}

	private CreditCardData getCreditCardDataFromResponseAndPaymentData(POSResponse posResponse, PaymentData paymentData) {
		// The expiration string is parsed with this exact millisecond pattern before being
		// converted to a local date-time.
		Date tokenExpirationDate = StringUtils.getDateFromStr(posResponse.getTokenExpiration(),
				"yyyy-MM-dd'T'HH:mm:ss.SSS");
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(paymentData.getIdLastnika());
		creditCardData.setIdPlovila(paymentData.getIdPlovila());
		creditCardData.setIdCards(paymentData.getIdCards());
		creditCardData.setIssuerCode(cardIssuerEJB.getCardIssuerCodeByPaymentSystemCode(
				posResponse.getIssuerName()));
		creditCardData.setNumber(posResponse.getMaskedCardNumber());
		creditCardData.setToken(posResponse.getToken());
		creditCardData.setTokenExpirationDate(DateUtils.convertDateToLocalDateTime(tokenExpirationDate));
		return creditCardData;
	}
	
	private Long createAndInsertPaymentReqestFromPosRequest(MarinaProxy marinaProxy, POSRequest posRequest) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(posRequest.convertToFormattedString());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}
	
	private Long createAndInsertPaymentResponseFromPosResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			POSResponse posResponse) {
		PaymentResponse paymentResponse = getPaymentResponseFromPOSResponse(posResponse);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}
}
