package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.freedompay.hpp.checkoutservice.AddressData;
import si.galsavo.freedompay.hpp.checkoutservice.ArrayOfLevelThreeItemData;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.freedompay.hpp.checkoutservice.LevelThreeItemData;
import si.galsavo.freedompay.hpp.checkoutservice.ObjectFactory;
import si.galsavo.freedompay.hpp.main.CheckoutService;
import si.galsavo.freedompay.hpp.main.ICheckoutServiceSoap;
import si.galsavo.freedompay.utils.FreedompayUtils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardIssuerEJBLocal;
import si.galsavo.mm.ejb.sifranti.CountryEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.ejb.util.ParameterManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.VPaymentLink;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.payment.data.ItemData;

/**
 * Stateless bean that stores, filters and looks up payment links, and creates them for work orders
 * through the configured payment system.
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
	private MoneyEJBLocal moneyEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private CardIssuerEJBLocal cardIssuerEJB;
	@EJB
	private WebPageTemplateEJBLocal webPageTemplateEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private QuestionnaireEJBLocal questionnaireEJB;
	@EJB
	private CountryEJBLocal countryEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private ParameterManagerEJBLocal parameterManagerEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;

	/**
	 * Defaults are applied before the creation stamp and insert, so a stored link always has a
	 * status and an application id. The returned id is the one set on the entity by the insert.
	 */
	@Override
	public Long insertPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		setDefaultPaymentLinkValue(marinaProxy, paymentLink);
		paymentLink.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		paymentLink.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		utilsEJB.insertEntity(marinaProxy, paymentLink);
		return paymentLink.getId();
	}

	/**
	 * Only fills values the caller left empty. A status or application id already set on the link
	 * is kept.
	 */
	private void setDefaultPaymentLinkValue(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if(Objects.isNull(paymentLink.getStatus())) {
			paymentLink.setStatus(PaymentLink.PaymentLinkStatus.CREATED.getCode());
		}
		if(StringUtils.isBlank(paymentLink.getApplicationId())) {
			paymentLink.setApplicationId(marinaProxy.getApplicationType().getCode());
		}
	}
	
	@Override
	public void updatePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		utilsEJB.updateEntity(marinaProxy, paymentLink);
	}

	@Override
	public Long getPaymentLinkFilterResultsCount(MarinaProxy marinaProxy, VPaymentLink paymentLinkFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, paymentLinkFilterData, true);
		
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, paymentLinkFilterData, queryStr);
		
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VPaymentLink> getPaymentLinkFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VPaymentLink paymentLinkFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// "P" must equal the alias used in createQueryStringWithoutSortCondition.
		String sortCriteria = getPaymentLinkSortCriteria(marinaProxy, "P", propSortStates);
		// Sorting is added only here, after all WHERE clauses. The count query never carries an
		// ORDER BY.
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, paymentLinkFilterData, false) + sortCriteria;
		
		TypedQuery<VPaymentLink> query = setParametersAndReturnQuery(marinaProxy, VPaymentLink.class, paymentLinkFilterData, queryStr);
		
		List<VPaymentLink> resultList = QueryUtils.getResultList(query, startIndex, count);
		
		setCalculatedValuesToPaymentLinkResultList(marinaProxy, resultList);
		
		return resultList;
	}

	private String createQueryStringWithoutSortCondition(MarinaProxy marinaProxy, VPaymentLink filterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPaymentLink P");
		} else {
			queryBuilder.append("SELECT P FROM VPaymentLink P");
		}
		// The always-true condition lets every optional filter below start with "AND", whichever
		// ones are present.
		queryBuilder.append(" WHERE P.id IS NOT NULL ");
		if (Objects.nonNull(filterData.getNnlocationId())) {
			if(Utils.getPrimitiveFromBoolean(filterData.getLocationCanBeEmpty())) {
				// With locationCanBeEmpty set, links without a location are listed along with
				// those of the requested location.
				queryBuilder.append("AND (P.nnlocationId IS NULL OR P.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND P.nnlocationId = :nnlocationId ");
			}
		}
		if (StringUtils.isNotBlank(filterData.getOwner())) {
			queryBuilder.append("AND UPPER(P.owner) LIKE :owner ");
		}
		if (StringUtils.isNotBlank(filterData.getProduct())) {
			queryBuilder.append("AND UPPER(P.product) LIKE :product ");
		}
		if (Objects.nonNull(filterData.getAmount())) {
			queryBuilder.append("AND P.amount = :amount ");
		}
		if (StringUtils.isNotBlank(filterData.getRequestType())) {
			queryBuilder.append("AND P.requestType = :requestType ");
		}
		if (Objects.nonNull(filterData.getStatus())) {
			queryBuilder.append("AND P.status = :status ");
		}
		if (StringUtils.isNotBlank(filterData.getTransactionId())) {
			queryBuilder.append("AND P.transactionId = :transactionId ");
		}
		if (StringUtils.isNotBlank(filterData.getApplicationId())) {
			queryBuilder.append("AND P.applicationId = :applicationId ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Each parameter is bound under exactly the same condition as its clause in
	 * createQueryStringWithoutSortCondition. If the two drift apart, JPA rejects a parameter
	 * missing from the query or fails on an unbound one.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, 
			VPaymentLink filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("nnlocationId", filterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(filterData.getOwner())) {
			// Owner matches anywhere in the text, while product below matches only as a prefix.
			// Both are trimmed and upper-cased with the caller's locale to match the UPPER() in
			// the query.
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getOwner()) + "%");
		}
		if (StringUtils.isNotBlank(filterData.getProduct())) {
			query.setParameter("product", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getProduct()) + "%");
		}
		if (Objects.nonNull(filterData.getAmount())) {
			query.setParameter("amount", filterData.getAmount());
		}
		if (StringUtils.isNotBlank(filterData.getRequestType())) {
			query.setParameter("requestType", filterData.getRequestType());
		}
		if (Objects.nonNull(filterData.getStatus())) {
			query.setParameter("status", filterData.getStatus());
		}
		if (StringUtils.isNotBlank(filterData.getTransactionId())) {
			query.setParameter("transactionId", filterData.getTransactionId());
		}
		if (StringUtils.isNotBlank(filterData.getApplicationId())) {
			query.setParameter("applicationId", filterData.getApplicationId());
		}
		return query;
	}
	
	/**
	 * With a null or empty sort map, results are ordered by dateCreated with the flag false. "id"
	 * is passed to createSortCriteria in both branches.
	 */
	private String getPaymentLinkSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateCreated", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}

	/**
	 * A description is translated only when the code maps to a non-blank translation key.
	 * Otherwise it is set to null.
	 */
	private void setCalculatedValuesToPaymentLinkResultList(MarinaProxy marinaProxy, List<VPaymentLink> resultList) {
		for(VPaymentLink paymentLink : resultList) {
			if(Objects.nonNull(paymentLink.getRequestType())) {
				PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(paymentLink.getRequestType());
				paymentLink.setRequestTypeDescription(StringUtils.isNotBlank(requestType.getTransKey()) 
						? marinaProxy.getTranslation(requestType.getTransKey()) : null);
			}
			if(Objects.nonNull(paymentLink.getStatus())) {
				PaymentLink.PaymentLinkStatus status = PaymentLink.PaymentLinkStatus.fromCode(paymentLink.getStatus());
				paymentLink.setStatusDescription(StringUtils.isNotBlank(status.getTransKey()) 
						? marinaProxy.getTranslation(status.getTransKey()) : null);
			}
		}
	}
	
	/**
	 * Returns the first match only, or null when the work order has no link of the WORK_ORDER
	 * request type.
	 */
	@Override
	public PaymentLink getPaymentLinkForWorkOrder(Long idDn) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdDnAndRequestType", PaymentLink.class);
		query.setParameter("idDn", idDn);
		query.setParameter("requestType", PaymentLink.RequestType.WORK_ORDER.getCode());
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public PaymentLink getPaymentLinkByUniqueCode(String uniqueCode) {
		// A blank code returns null without running a query.
		if (StringUtils.isBlank(uniqueCode)) {
			return null;
		}
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByUniqueCode", PaymentLink.class);
		query.setParameter("uniqueCode", uniqueCode);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public PaymentLink getPaymentLinkByTransactionId(String transactionId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByTransactionId", PaymentLink.class);
		query.setParameter("transactionId", transactionId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public PaymentLink getPaymentLinkByRequestId(String requestId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByRequestId", PaymentLink.class);
		query.setParameter("requestId", requestId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public PaymentLink getPaymentLinkByLinkReferenceId(String linkReferenceId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByLinkReferenceId", PaymentLink.class);
		query.setParameter("linkReferenceId", linkReferenceId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	public PaymentLink getPaymentLinkForSaldkont(Long idSaldkont) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdSaldkontAndRequestType", PaymentLink.class);
		query.setParameter("idSaldkont", idSaldkont);
		query.setParameter("requestType", PaymentLink.RequestType.INVOICE.getCode());
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public PaymentLink getPaymentLinkByIdHash(String idHash) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdHash", PaymentLink.class);
		query.setParameter("idHash", idHash);
		// Unlike the other lookups, this one expects a single row rather than taking the first of
		// several.
		return QueryUtils.getSingleResultOrNull(query);
	}

	private boolean doesPaymentLinkAlreadyExistForWorkOrder(Long idDn) {
		if(getPaymentLinkForWorkOrder(idDn) != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean shouldPaymentLinkResponsesBeHandledByNotifyUrl() {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL);
	}
	
	/**
	 * Returns null, without throwing, when no payment system is configured, the work order does
	 * not exist, a link already exists for it, or the configured system has no branch here. Only
	 * the provider calls can raise IrmException.
	 */
	@Override
	public PaymentLink createPaymentLinkForWorkOrder(MarinaProxy marinaProxy, Long idDn, boolean capture) throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if(defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return null;
		}
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, idDn);
		if(Objects.isNull(workOrder)) {
			return null;
		}
		if(doesPaymentLinkAlreadyExistForWorkOrder(idDn)) {
			return null;
		}
		if(defaultPaymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			return createPaymentLinkForWorkOrderFromFreeway(marinaProxy, workOrder, capture);
		} else if(defaultPaymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR) {
			return createPaymentLinkForWorkOrderFromMerchantWarrior(marinaProxy, workOrder, capture);
		} else if(defaultPaymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY) {
			return createPaymentLinkForWorkOrderFromVistaMoney(marinaProxy, workOrder);
		}
		return null;
	}
	
	/**
	 * A new card token is requested only when the card stored on the work order has none.
	 */
	private PaymentLink createPaymentLinkForWorkOrderFromFreeway(MarinaProxy marinaProxy, MDeNa workOrder, boolean capture) throws IrmException {
		String existingToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(workOrder.getIdKupciCc());
		boolean createToken = StringUtils.isBlank(existingToken);
		// No invoice id is passed, so item data is looked up by work order id only. The amount
		// sent is the work order's znesekAvans.
		CreateTransactionResponse response = callFreewayHPPTransactionForPaymentLink(marinaProxy, null, workOrder.getIdDn(), workOrder.getIdLastnika(),
				workOrder.getStevilka(), workOrder.getZnesekAvans(), existingToken, createToken, capture);
		// A null response message is treated as success. Any message is raised as the exception
		// text.
		if(response.getResponseMessage().getValue() == null) {
			return savePaymentLinkOnFreewayHppResponseSuccess(marinaProxy,  response, workOrder, capture);
		}
		throw new IrmException(response.getResponseMessage().getValue());
	}
	
	private CreateTransactionResponse callFreewayHPPTransactionForPaymentLink(MarinaProxy marinaProxy, Long idSaldkont, Long idDn, Long idLastnika, String invoiceNumber, 
			BigDecimal transactionTotal, String token, boolean createToken, boolean capture) {
		CreateTransactionRequest request = createFreewayHPPTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setCaptureMode(capture);
		request.setTransactionTotal(transactionTotal);
		request.setInvoiceNumber(objectFactory.createCreateTransactionRequestInvoiceNumber(invoiceNumber));
		// Falls back to the invoice number when the owner id is null, so the customer code is
		// never left unset by a missing owner.
		String customerCode = (Objects.nonNull(idLastnika) ? idLastnika.toString() : invoiceNumber);
		request.setCustomerCode(objectFactory.createCreateTransactionRequestCustomerCode(customerCode));
		
		// An existing token is sent with token requesting turned off. Without one, a token of type
		// SIX is requested only when createToken is true.
		if(!StringUtils.isBlank(token)) {
			request.setRequestToken(false);
			request.setTokenValue(objectFactory.createCreateTransactionRequestTokenValue(token));
		} else {
			request.setRequestToken(createToken);
			if(createToken) {
				request.setTokenType(objectFactory.createCreateTransactionRequestTokenType(
						POSRequest.TokenType.SIX.getCode()));
			}
		}
		// Address and item data are added before logging, so the logged request is the one
		// actually sent.
		setOwnerAddressDataInCreateTransactionRequest(request, idLastnika);
		setLevel2AndLevel3DataInCreateTransactionRequest(marinaProxy, request, idSaldkont, idDn);
		
		FreedompayUtils.logCreateTransactionRequest(request);
		
		CreateTransactionResponse response = getFreewayHPPCheckoutServiceSoap().createTransaction(request);
		
		FreedompayUtils.logCreateTransactionResponse(response);
		
		return response;
	}
	
	private CreateTransactionRequest createFreewayHPPTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateTransactionRequest request = objectFactory.createCreateTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		// A new random 16-character merchant reference is generated for every request.
		request.setMerchantReferenceCode(objectFactory.createCreateTransactionRequestMerchantReferenceCode(StringUtils.generateRandomUUID(16)));
		// With no configured timeout the field is left out of the request entirely.
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if(transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}
	
	private ICheckoutServiceSoap getFreewayHPPCheckoutServiceSoap() {
		// A new service client is built from the configured WSDL URL on every call, so a settings
		// change takes effect on the next request.
		CheckoutService checkoutService = new CheckoutService(settingsEJB.getFreewayHppWsdlUrl(false));
		ICheckoutServiceSoap checkoutServiceSoap = checkoutService.getSoapEndPoint();
		return checkoutServiceSoap;
	}
	
	/**
	 * Does nothing unless the FREEWAY_AVS_CHECK setting is on. When it is on, the address is
	 * always required and shown.
	 */
	private void setOwnerAddressDataInCreateTransactionRequest(CreateTransactionRequest request, Long idLastnika) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK)) {
			return;
		}
		request.setAddressRequired(true);
		request.setShowAddress(true);
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if(shouldInternationalAddressInputBeAllowed(owner)) {
			request.setAllowInternationalAddresses(true);
		}
		// The billing address is prefilled only when the owner exists and has both naslov and
		// posta. Otherwise the payer enters it on the hosted page.
		if(Objects.nonNull(owner) && StringUtils.isNotBlank(owner.getNaslov()) && StringUtils.isNotBlank(owner.getPosta())) {
			AddressData addressData = createAddressDataFromOwner(ObjectFactory.getInstance(), owner);
			request.setBillingAddress(ObjectFactory.getInstance().createCreateTransactionRequestBillingAddress(addressData));
		}
	}
	
	/**
	 * Level three items and the tax total are sent only when the invoice or work order yields
	 * items. With no items, neither field is set.
	 */
	private void setLevel2AndLevel3DataInCreateTransactionRequest(MarinaProxy marinaProxy, CreateTransactionRequest request, Long idSaldkont, Long idDn) {
		List<ItemData> items = paymentSystemEJB.getItemsForInvoiceOrWorkOrder(idSaldkont, idDn);
		if (Utils.isNotNullOrEmpty(items)) {
			ArrayOfLevelThreeItemData arrayOfItems = new ArrayOfLevelThreeItemData();
			arrayOfItems.getLevelThreeItemData().addAll(items.stream().map(i -> new LevelThreeItemData(i)).collect(Collectors.toList()));
			request.setLevelThreeItems(ObjectFactory.getInstance().createCreateTransactionRequestLevelThreeItems(arrayOfItems));
			// The summed item tax is rounded to two decimal places before sending, so a sum such
			// as 4.1667 goes out with two decimals.
			BigDecimal taxTotal = NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, getTaxAmountSumFromItems(items));
			request.setTaxTotal(ObjectFactory.getInstance().createCreateTransactionRequestTaxTotal(taxTotal));
		}
	}
}
