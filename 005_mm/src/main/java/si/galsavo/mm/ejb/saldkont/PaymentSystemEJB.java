package si.galsavo.mm.ejb.saldkont;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardIssuerEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.DeviceEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.util.ImageEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPaymentResponse;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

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
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private OwnerCreditCardEJBLocal ownerCreditCardEJB;
	@EJB
	private ImageEJBLocal imageEJB;
	@EJB
	private PaymentLinkEJBLocal paymentLinkEJB;
	@EJB
	private CardIssuerEJBLocal cardIssuerEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private DeviceEJBLocal deviceEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	
	@Override
	public Long getPaymentResponseFilterResultsCount(MarinaProxy marinaProxy, VPaymentResponse paymentResponseFilterData) {
		// The count and the list use the same query builder, so the total always agrees with the
		// filtered rows that are paged.
		String queryStr = createQueryStringWithoutSortConditionForPaymentResponse(marinaProxy, paymentResponseFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPaymentResponse(marinaProxy, Long.class, paymentResponseFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<VPaymentResponse> getPaymentResponseFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VPaymentResponse paymentResponseFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getPaymentResponseSortCriteria(marinaProxy, "P", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForPaymentResponse(marinaProxy, paymentResponseFilterData, false) + sortCriteria;
		TypedQuery<VPaymentResponse> query = setParametersAndReturnQueryForPaymentResponse(marinaProxy, VPaymentResponse.class, paymentResponseFilterData, queryStr);
		List<VPaymentResponse> resultList = QueryUtils.getResultList(query, startIndex, count);
		setCalculatedValuesToPaymentResponseResultList(marinaProxy, resultList);
		return resultList;
	}
	
	private String createQueryStringWithoutSortConditionForPaymentResponse(MarinaProxy marinaProxy, VPaymentResponse filterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPaymentResponse P");
		} else {
			queryBuilder.append("SELECT P FROM VPaymentResponse P");
		}
		// The always-true condition lets every optional filter below begin with "AND", whichever
		// of them are present.
		queryBuilder.append(" WHERE P.id IS NOT NULL ");
		// Each clause added here must be matched by the same test in
		// setParametersAndReturnQueryForPaymentResponse. A clause without its parameter, or a
		// parameter without its clause, makes the query fail.
		if(Objects.nonNull(filterData.getId())) {
			queryBuilder.append("AND P.id = :id ");
		}
		if(Objects.nonNull(filterData.getResponseDateFrom())) {
			// Both date bounds compare whole days and are inclusive. With "from" and "to" set to
			// the same day, every response from that day matches, whatever its time.
			queryBuilder.append("AND TRUNC(P.responseDate) >= :responseDateFrom ");
		}
		if(Objects.nonNull(filterData.getResponseDateTo())) {
			queryBuilder.append("AND TRUNC(P.responseDate) <= :responseDateTo ");
		}
		if(StringUtils.isNotBlank(filterData.getTransactionId())) {
			queryBuilder.append("AND P.transactionId = :transactionId ");
		}
		if(StringUtils.isNotBlank(filterData.getReferenceCode())) {
			queryBuilder.append("AND P.referenceCode = :referenceCode ");
		}
		if(Objects.nonNull(filterData.getApprovedAmount())) {
			queryBuilder.append("AND P.approvedAmount = :approvedAmount ");
		}
		if(Objects.nonNull(filterData.getInternalStatus())) {
			queryBuilder.append("AND P.internalStatus = :internalStatus ");
		}
		if(Objects.nonNull(filterData.getIdSaldkont())) {
			// This matches responses that a Saldkont row points to through paymentResponseId. It
			// does not use the view's own columns.
			queryBuilder.append("AND P.id IN (SELECT S.paymentResponseId FROM Saldkont S WHERE S.idSaldkont = :idSaldkont) ");
		}
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForPaymentResponse(MarinaProxy marinaProxy, Class<T> targetClass,
			VPaymentResponse filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(filterData.getId())) {
			query.setParameter("id", filterData.getId());
		}
		if(Objects.nonNull(filterData.getResponseDateFrom())) {
			// atStartOfDay gives midnight, which matches the truncated responseDate the query
			// compares against.
			query.setParameter("responseDateFrom", filterData.getResponseDateFrom().atStartOfDay());
		}
		if(Objects.nonNull(filterData.getResponseDateTo())) {
			query.setParameter("responseDateTo", filterData.getResponseDateTo().atStartOfDay());
		}
		if(StringUtils.isNotBlank(filterData.getTransactionId())) {
			query.setParameter("transactionId", filterData.getTransactionId());
		}
		if(StringUtils.isNotBlank(filterData.getReferenceCode())) {
			query.setParameter("referenceCode", filterData.getReferenceCode());
		}
		if(Objects.nonNull(filterData.getApprovedAmount())) {
			query.setParameter("approvedAmount", filterData.getApprovedAmount());
		}
		if(Objects.nonNull(filterData.getInternalStatus())) {
			query.setParameter("internalStatus", filterData.getInternalStatus());
		}
		if(Objects.nonNull(filterData.getIdSaldkont())) {
			query.setParameter("idSaldkont", filterData.getIdSaldkont());
		}
		return query;
	}
	
	/**
	 * With no sort states given, this sorts by responseDate with the flag false. Otherwise it uses
	 * the caller's order unchanged.
	 */
	private String getPaymentResponseSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("responseDate", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}
	
	/**
	 * Rows with no internal status keep their description untouched. A status without a
	 * translation key gets a null description.
	 */
	private void setCalculatedValuesToPaymentResponseResultList(MarinaProxy marinaProxy, List<VPaymentResponse> resultList) {
		for(VPaymentResponse paymentResponse : resultList) {
			if(Objects.nonNull(paymentResponse.getInternalStatus())) {
				PaymentResponse.InternalStatus internalStatus = PaymentResponse.InternalStatus.fromCode(paymentResponse.getInternalStatus());
				paymentResponse.setInternalStatusDescription(StringUtils.isNotBlank(internalStatus.getTransKey()) ? marinaProxy.getTranslation(internalStatus.getTransKey()) : null);
			}
		}
	}
	
	/**
	 * The entity is persisted before its content is saved, because the file is named after the id
	 * read from it. The audit entry is written last, after the content may have moved to the file.
	 */
	private void insertPaymentRequest(MarinaProxy marinaProxy, PaymentRequest paymentRequest) {
		setDefaultPaymentRequestValues(paymentRequest);
		em.persist(paymentRequest);
		tryToSavePaymentRequestContentToFileSystemIfNeeded(marinaProxy, paymentRequest, true);
		actEJB.writeTableInsert(marinaProxy, paymentRequest);
	}
	
	private void setDefaultPaymentRequestValues(PaymentRequest paymentRequest) {
		if(Objects.isNull(paymentRequest.getRequestDate())) {
			paymentRequest.setRequestDate(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	/**
	 * On insert, the content goes to the file system only if that setting is on and no file exists
	 * yet. On update, it is rewritten only if it already lives in a file, so an entity stays where
	 * it was first stored.
	 */
	private void tryToSavePaymentRequestContentToFileSystemIfNeeded(MarinaProxy marinaProxy, PaymentRequest paymentRequest, boolean insert) {
		if(insert) {
			if(StringUtils.isBlank(paymentRequest.getContentFileReference()) && settingsEJB.isUseFileSystemForFiles(false)) {
				tryToSavePaymentRequestContentFile(paymentRequest);
			}
		} else {
			if(StringUtils.isNotBlank(paymentRequest.getContentFileReference())) {
				tryToSavePaymentRequestContentFile(paymentRequest);
			}
		}
	}
	
	/**
	 * On success the content is cleared from the entity and replaced by the file reference and
	 * extension. On failure the error is only logged and the content stays in the entity. Null
	 * content is written as an empty file.
	 */
	private void tryToSavePaymentRequestContentFile(PaymentRequest paymentRequest) {
		FileByteData fileData = new FileByteData(paymentRequest.getId().toString(), "content.txt", StringUtils.emptyIfNull(paymentRequest.getContent()).getBytes(StandardCharsets.UTF_8));
		try {
			FileCRUD.saveFile("PAYMENT_REQUEST", fileData);
			paymentRequest.setContentFileExtension(fileData.getFileExtension().toUpperCase());
			paymentRequest.setContentFileReference(fileData.getId());
			paymentRequest.setContent(null);
		} catch (InternalNRException e) {
			Logger.log(e);
		}
	}
	
	private void insertPaymentResponse(MarinaProxy marinaProxy, PaymentResponse paymentResponse) {
		setDefaultPaymentResponseValues(paymentResponse);
		em.persist(paymentResponse);
		tryToSavePaymentResponseContentToFileSystemIfNeeded(marinaProxy, paymentResponse, true);
		actEJB.writeTableInsert(marinaProxy, paymentResponse);
	}
	
	/**
	 * The "Org" fields copy the first response date, status code, internal status and message.
	 * They are filled only while blank, so later updates keep the values from the time of insert.
	 */
	private void setDefaultPaymentResponseValues(PaymentResponse paymentResponse) {
		if(Objects.isNull(paymentResponse.getResponseDate())) {
			paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		}
		if(Objects.isNull(paymentResponse.getResponseDateOrg())) {
			paymentResponse.setResponseDateOrg(paymentResponse.getResponseDate());
		}
		if(StringUtils.isBlank(paymentResponse.getStatusCodeOrg())) {
			paymentResponse.setStatusCodeOrg(paymentResponse.getStatusCode());
		}
		if(Objects.isNull(paymentResponse.getInternalStatusOrg())) {
			paymentResponse.setInternalStatusOrg(paymentResponse.getInternalStatus());
		}
		if(StringUtils.isBlank(paymentResponse.getMessageOrg())) {
			paymentResponse.setMessageOrg(paymentResponse.getMessage());
		}
	}
	
	/**
	 * Uses the same storage rules as tryToSavePaymentRequestContentToFileSystemIfNeeded.
	 */
	private void tryToSavePaymentResponseContentToFileSystemIfNeeded(MarinaProxy marinaProxy, PaymentResponse paymentResponse, boolean insert) {
		if(insert) {
			if(StringUtils.isBlank(paymentResponse.getContentFileReference()) && settingsEJB.isUseFileSystemForFiles(false)) {
				tryToSavePaymentResponseContentFile(paymentResponse);
			}
		} else {
			if(StringUtils.isNotBlank(paymentResponse.getContentFileReference())) {
				tryToSavePaymentResponseContentFile(paymentResponse);
			}
		}
	}
	
	private void tryToSavePaymentResponseContentFile(PaymentResponse paymentResponse) {
		FileByteData fileData = new FileByteData(paymentResponse.getId().toString(), "content.txt", StringUtils.emptyIfNull(paymentResponse.getContent()).getBytes(StandardCharsets.UTF_8));
		try {
			FileCRUD.saveFile("PAYMENT_RESPONSE", fileData);
			paymentResponse.setContentFileExtension(fileData.getFileExtension().toUpperCase());
			paymentResponse.setContentFileReference(fileData.getId());
			paymentResponse.setContent(null);
		} catch (InternalNRException e) {
			Logger.log(e);
		}
	}
	
	/**
	 * The content file is rewritten before the entity update, so the cleared content and the file
	 * reference are stored together.
	 */
	private void updatePaymentResponse(MarinaProxy marinaProxy, PaymentResponse paymentResponse) {
		tryToSavePaymentResponseContentToFileSystemIfNeeded(marinaProxy, paymentResponse, false);
		utilsEJB.updateEntity(marinaProxy, paymentResponse);
	}
	
	/**
	 * REQUIRES_NEW commits this status change apart from the caller's transaction, so it survives
	 * if the caller rolls back. An unknown link id is ignored without error. status must not be
	 * null.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updatePaymentLinkStatusAndResponseInNewTransaction(MarinaProxy marinaProxy, Long idPaymentLink, PaymentLink.PaymentLinkStatus status, String requestId, String message, Long idPaymentResponse) {
		PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, idPaymentLink);
		if(Objects.nonNull(paymentLink)) {
			paymentLink.setStatus(status.getCode());
			paymentLink.setRequestId(requestId);
			paymentLink.setResponseMessage(message);
			paymentLink.setIdPaymentResponse(idPaymentResponse);
			utilsEJB.updateEntity(marinaProxy, paymentLink);
		}
	}
	
	@Override
	public NnpaymentSystem getDefaultPaymentSystem() {
		return getPaymentSystemByCode(settingsEJB.getDefaultPaymentSystem(false));
	}
	
	@Override
	public NnpaymentSystem getPaymentSystemByCode(String sifra) {
		if(StringUtils.isBlank(sifra)) {
			return null;
		}	
		TypedQuery<NnpaymentSystem> query = em.createNamedQuery("NnpaymentSystem.getAllBySifra", NnpaymentSystem.class);
		query.setParameter("sifra", sifra);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * Lookup order is issuer code, then masked card number, then the card id, then the configured
	 * default.
	 */
	@Override
	public Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(
			String cardIssuerPaymentSystemCode, String maskedCreditCardNumber, String idCards) {
		Nncard creditCard = getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumber(cardIssuerPaymentSystemCode, maskedCreditCardNumber);
		if(Objects.nonNull(creditCard)) {
			return creditCard;
		}
		creditCard = utilsEJB.findEntity(Nncard.class, idCards);
		if(Objects.nonNull(creditCard)) {
			return creditCard;
		}
		return getDefaultCreditCard();
	}
	
	@Override
	public Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
			String cardIssuerPaymentSystemCode, String maskedCreditCardNumber) {
		Nncard creditCard = getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumber(cardIssuerPaymentSystemCode, maskedCreditCardNumber);
		if(Objects.nonNull(creditCard)) {
			return creditCard;
		}
		return getDefaultCreditCard();
	}
	
	/**
	 * The issuer code takes precedence over the masked number. Returns null when neither is given
	 * or neither matches.
	 */
	private Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumber(String cardIssuerPaymentSystemCode, String maskedCreditCardNumber) {
		Nncard creditCard = StringUtils.isNotBlank(cardIssuerPaymentSystemCode) ? 
				paymentTypeEJB.getNcardByCardIssuerPaymentSystemCode(cardIssuerPaymentSystemCode) : null;
		if(Objects.nonNull(creditCard)) {
			return creditCard;
		}
		creditCard = StringUtils.isNotBlank(maskedCreditCardNumber) ? 
				paymentTypeEJB.getNncardByMaskedCreditCardNumber(maskedCreditCardNumber) : null;
		if(Objects.nonNull(creditCard)) {
			return creditCard;
		}
		return null;
	}
	
	/**
	 * The configured default payment type wins. Otherwise the first credit-card type is used, and
	 * null is returned when there is none.
	 */
	@Override
	public Nncard getDefaultCreditCard() {
		String paymentSystemDefaultPaymentTypeCode = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_SYSTEM_DEFAULT_PAYMENT_TYPE, false);
		Nncard paymentSystemDefaultPaymentType = utilsEJB.findEntity(Nncard.class, paymentSystemDefaultPaymentTypeCode);
		if(Objects.nonNull(paymentSystemDefaultPaymentType)) {
			return paymentSystemDefaultPaymentType;
		}
		List<Nncard> creditCardList = paymentTypeEJB.getNncardListByVrstaDenarja(PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode());
		Nncard firstCreditCard = Utils.isNotNullOrEmpty(creditCardList) ? creditCardList.get(0) : null;
		return firstCreditCard;
	}
	
	/**
	 * Keeps only the active systems whose code is among the available types, in "opis" order.
	 */
	@Override
	public List<NnpaymentSystem> getAvailablePaymentSystems() {
		List<NameValueData> types = NnpaymentSystem.PaymentSystem.getAvailableTypes();
		List<String> codes = types.stream().map(vd -> vd.getValue()).map(Objects::toString).collect(Collectors.toList());
		List<NnpaymentSystem> paymentSystems = sifrantiEJB.getAllActiveEntriesOrdered(NnpaymentSystem.class, "akt", YesNoKey.YES.engVal(), "opis");
		return paymentSystems.stream().filter(ps -> codes.contains(ps.getSifra())).collect(Collectors.toList());
	}
	
	/**
	 * Returns null for a missing Saldkont, one that is not a payment, or when no default payment
	 * system is set, even if a response id is stored.
	 */
	@Override
	public PaymentResponse getPaymentResponseForSaldkont(Saldkont saldkont) {
		if(Objects.isNull(saldkont) || !saldkont.isPayment() || StringUtils.isBlank(settingsEJB.getDefaultPaymentSystem(false))) {
			return null;
		} else {
			// The response is looked up through the Saldkont's own id first, then through its
			// first Money row, and last through that row's payment link.
			if(Objects.nonNull(saldkont.getPaymentResponseId())) {
				return utilsEJB.findEntity(PaymentResponse.class, saldkont.getPaymentResponseId());
			} else {
				Money money = saldkontEJB.getFirstMoneyByIdSaldkont(saldkont.getIdSaldkont());
				if(Objects.isNull(money)) {
					return null;
				} else {
					Long paymentResponseIdFromMoney = null;
					if(Objects.nonNull(money.getPaymentResponseId())) {
						paymentResponseIdFromMoney = money.getPaymentResponseId();
					} else if (Objects.nonNull(money.getIdPaymentLink())) {
						PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, money.getIdPaymentLink());
						paymentResponseIdFromMoney = Objects.nonNull(paymentLink) ? paymentLink.getIdPaymentResponse() : null;
					}
					return utilsEJB.findEntity(PaymentResponse.class, paymentResponseIdFromMoney);
				}
			}
		}
	}
	
	/**
	 * The credentials are taken for the location of the given proxy.
	 */
	@Override
	public MWAuthData getMerchantWarriorAuthData(MarinaProxy marinaProxy) {
		return getMerchantWarriorAuthData(marinaProxy.getLocationId());
	}
	
}
