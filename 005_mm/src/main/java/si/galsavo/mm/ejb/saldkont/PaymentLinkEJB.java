/*
 * Creates, looks up and completes payment links: records that tie a work order, invoice, contract,
 * owner account or card-token request to a hosted payment page of whichever payment system the
 * settings name as default. Creation builds a PaymentData (amount, commission, ids, a random
 * unique code), asks the chosen system for a page URL, transaction id, order code or form HTML,
 * and inserts a PaymentLink that starts as CREATED. Response handlers find the link again by
 * unique code, transaction id or request id, check its status, book payments, close invoices,
 * store card tokens and mark it APPROVED, or record ERROR and rethrow. A processed flag and the
 * optional CREATED-status check stop a link from being completed twice, and a REQUIRES_NEW entry
 * point polls NEXI and RCB links one at a time.
 */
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
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTokenTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateVerificationTransactionRequest;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.NnpaymentSystem.PaymentSystem;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.PaymentData;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.Cipher;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.VKupciCreditCard;
import si.galsavo.networkinternational.data.NIRequestData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.nexi.data.NCreateHostedOrderRequest;
import si.galsavo.nexi.data.NCreateHostedOrderResponse;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.rcb.data.RcbException;
import si.galsavo.rcb.data.RcbOrderData;
import si.galsavo.rcb.data.RcbOrderParamData;
import si.galsavo.rcb.data.RcbRequest;
import si.galsavo.rcb.data.RcbRequestData;
import si.galsavo.rcb.data.RcbResponse;
import si.galsavo.rcb.main.Rcb;
import si.galsavo.rcb.main.RcbUtils;
import si.galsavo.vistamoney.main.VistaMoneyUtils;
import si.galsavo.vivawallet.data.VWRequestData;
import si.galsavo.vivawallet.data.VWResponseData;
import si.galsavo.vivawallet.main.VivaWallet;
import si.galsavo.vivawallet.main.VivaWalletUtils;
import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.stripe.model.checkout.Session;
import com.stripe.param.checkout.SessionCreateParams;
import java.util.Arrays;
import si.galsavo.common.enums.URLParam;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NnwebPageTemplateType;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.URLParamActionType;
import si.galsavo.nexi.data.NOrder;
import si.galsavo.nexi.data.NPaymentSession;
import si.galsavo.nexi.data.NRecurringSettings;
import si.galsavo.nexi.main.Nexi;
import si.galsavo.nexi.main.NexiUtils;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.WebPageTemplate;
import java.util.regex.Matcher;
import si.galsavo.common.utils.Logger;
import si.galsavo.merchantwarrior.data.other.MWTemplateTag;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransparentRedirectData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;
import si.galsavo.mm.enums.ParamTestProd;
import javax.ejb.Asynchronous;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnwebPageTemplateType.WebPageTemplateType;
import si.galsavo.mm.entities.PaymentLink.PaymentLinkStatus;
import si.galsavo.mm.entities.PaymentLink.RequestType;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.square.data.SquareCard;
import java.util.ArrayList;
import si.galsavo.common.enums.LogSeverity;
import si.galsavo.freedompay.hpp.checkoutservice.CheckoutStatus;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.utils.data.CommonParam;
import java.util.Date;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.freedompay.freeway.data.FreewayResponseCode;
import si.galsavo.freedompay.hpp.checkoutservice.ArrayOfCaptureResponse;
import si.galsavo.freedompay.hpp.checkoutservice.FreewayReply;
import si.galsavo.freedompay.hpp.checkoutservice.TokenInformation;
import si.galsavo.mm.entities.Nnavs;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.rcb.data.RcbPostResponseData;
import si.galsavo.vistamoney.data.VMResponseData;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.nexi.data.NOperation;

/**
 * Stateless local bean with no fields of its own beyond injected references, so every call starts
 * from the database and the settings. The dispatching methods read the default payment system from
 * settingsEJB on each call instead of keeping it, so a change of that setting applies from the
 * next call on. Creation paths and response paths meet only through the stored PaymentLink row,
 * which carries the unique code, transaction id, amounts and capture flag that the response side
 * relies on.
 */
@Stateless
@LocalBean
public class PaymentLinkEJB implements PaymentLinkEJBLocal {

	/**
	 * Container-managed persistence context used for the named PaymentLink and Nnavs queries, the
	 * dynamic JPQL of the filter view, and the direct merge and flush calls made while completing
	 * links.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Generic find, insert and update helper plus the database clock; insertPaymentLink takes its
	 * creation time from here and all link inserts and updates go through it.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Source of the default payment system and of every flag, URL and currency consulted below;
	 * values are fetched at the point of use rather than cached in this bean.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	/**
	 * Per-system credentials, request builders, remote senders and shared response helpers,
	 * including updatePaymentLinkStatusAndResponseInNewTransaction, which the response handlers
	 * call to record ERROR before rethrowing.
	 */
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	/**
	 * Reads stored card tokens for work orders and owners and creates or updates owner cards from
	 * the data the response handlers collect.
	 */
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
	/**
	 * Builds and saves the payment receipt report in createReportForInvoicePayment.
	 */
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;

	/**
	 * Fills missing status and application id, stamps the creation time from the database clock
	 * and the user from the proxy (or its default), then inserts. The returned id is the one the
	 * insert assigned; anything built from getId(), such as alarms or template query parameters,
	 * therefore has to run after this call.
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
	 * Only fills gaps: a status or application id the caller already set is kept. A null status
	 * becomes CREATED, the state that checkPaymentLinkAndAssignUnknownMarinaProxyValues expects
	 * when the optional status check is on; a blank application id becomes the code of the proxy's
	 * application type.
	 */
	private void setDefaultPaymentLinkValue(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if(Objects.isNull(paymentLink.getStatus())) {
			paymentLink.setStatus(PaymentLink.PaymentLinkStatus.CREATED.getCode());
		}
		if(StringUtils.isBlank(paymentLink.getApplicationId())) {
			paymentLink.setApplicationId(marinaProxy.getApplicationType().getCode());
		}
	}
	
	/**
	 * Plain update through utilsEJB; the capture, voided, processed-free status and approval
	 * changes made below all funnel through here.
	 */
	@Override
	public void updatePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		utilsEJB.updateEntity(marinaProxy, paymentLink);
	}

	/**
	 * Uses the same WHERE text as the list method, built with count set to true, so the count
	 * always reflects exactly the filter the list applies. No sort clause is appended because
	 * ordering has no effect on a COUNT result.
	 */
	@Override
	public Long getPaymentLinkFilterResultsCount(MarinaProxy marinaProxy, VPaymentLink paymentLinkFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, paymentLinkFilterData, true);
		
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, paymentLinkFilterData, queryStr);
		
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Pages through the VPaymentLink view: startIndex and count go to QueryUtils.getResultList,
	 * the sort clause is appended after the shared WHERE text, and the rows get translated
	 * request-type and status descriptions before being returned.
	 */
	@Override
	public List<VPaymentLink> getPaymentLinkFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VPaymentLink paymentLinkFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The alias "P" passed here must match the alias used in the FROM clause of
		// createQueryStringWithoutSortCondition, or the generated ORDER BY refers to an unknown
		// identifier.
		String sortCriteria = getPaymentLinkSortCriteria(marinaProxy, "P", propSortStates);
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, paymentLinkFilterData, false) + sortCriteria;
		
		TypedQuery<VPaymentLink> query = setParametersAndReturnQuery(marinaProxy, VPaymentLink.class, paymentLinkFilterData, queryStr);
		
		List<VPaymentLink> resultList = QueryUtils.getResultList(query, startIndex, count);
		
		// Descriptions are filled after paging, so only the rows of the requested page are
		// translated.
		setCalculatedValuesToPaymentLinkResultList(marinaProxy, resultList);
		
		return resultList;
	}

	/**
	 * Builds only the JPQL text. Each optional condition added here needs the same guard in
	 * setParametersAndReturnQuery, because a named parameter that appears in the text but is not
	 * bound, or is bound but absent, makes the query fail. The leading "P.id IS NOT NULL" lets
	 * every filter start with AND without tracking which one comes first.
	 */
	private String createQueryStringWithoutSortCondition(MarinaProxy marinaProxy, VPaymentLink filterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPaymentLink P");
		} else {
			queryBuilder.append("SELECT P FROM VPaymentLink P");
		}
		queryBuilder.append(" WHERE P.id IS NOT NULL ");
		if (Objects.nonNull(filterData.getNnlocationId())) {
			// With locationCanBeEmpty set, rows without a location match as well, e.g.
			// nnlocationId 5 returns rows with location 5 and rows with none. Both branches use
			// the same :nnlocationId placeholder, so the binding side needs no second flag.
			if(Utils.getPrimitiveFromBoolean(filterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (P.nnlocationId IS NULL OR P.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND P.nnlocationId = :nnlocationId ");
			}
		}
		// Owner and product are compared in upper case in the query; setParametersAndReturnQuery
		// upper-cases the search values with the proxy locale so both sides agree.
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
	 * Binds exactly the parameters whose guards in createQueryStringWithoutSortCondition added a
	 * placeholder; the two sets of guards mirror each other one for one and must be changed
	 * together. The same method serves the Long count query and the VPaymentLink list query
	 * through the type parameter.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, 
			VPaymentLink filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("nnlocationId", filterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(filterData.getOwner())) {
			// Owner matches anywhere in the text after trimming and upper-casing: "ab" becomes
			// "%AB%", so "XABY" is found.
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), filterData.getOwner()) + "%");
		}
		if (StringUtils.isNotBlank(filterData.getProduct())) {
			// Product matches only as a prefix: "ab" becomes "AB%", so "AB12" is found but "XAB1"
			// is not.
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
	 * With a null or empty sort map, a one-entry map holding dateCreated with flag false is used
	 * instead; in both cases "id" and the entity prefix are handed to
	 * QueryUtils.createSortCriteria together with the map.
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
	 * Each code is resolved to its enum; the description is the translation of the enum's key when
	 * that key is non-blank and null otherwise. Rows with a null request type or status keep
	 * whatever description they had.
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
	 * Returns the first WORK_ORDER link for the work order;
	 * doesPaymentLinkAlreadyExistForWorkOrder relies on it to allow only one such link per work
	 * order.
	 */
	@Override
	public PaymentLink getPaymentLinkForWorkOrder(Long idDn) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdDnAndRequestType", PaymentLink.class);
		query.setParameter("idDn", idDn);
		query.setParameter("requestType", PaymentLink.RequestType.WORK_ORDER.getCode());
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * A blank code returns null without querying; the response handlers then turn that null into
	 * PAYMENT_LINK_DOES_NOT_EXIST through checkPaymentLinkAndAssignUnknownMarinaProxyValues.
	 */
	@Override
	public PaymentLink getPaymentLinkByUniqueCode(String uniqueCode) {
		if (StringUtils.isBlank(uniqueCode)) {
			return null;
		}
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByUniqueCode", PaymentLink.class);
		query.setParameter("uniqueCode", uniqueCode);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Returns the first link with the transaction id; the capture, void, FREEWAY and NEXI response
	 * paths all locate their link through this lookup.
	 */
	@Override
	public PaymentLink getPaymentLinkByTransactionId(String transactionId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByTransactionId", PaymentLink.class);
		query.setParameter("transactionId", transactionId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Looks links up by request id, which holds a Stripe session id or a request id recorded by
	 * the FREEWAY paths; used when voiding by request id.
	 */
	@Override
	public PaymentLink getPaymentLinkByRequestId(String requestId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByRequestId", PaymentLink.class);
		query.setParameter("requestId", requestId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Looks links up by linkReferenceId, which setPaymentLinkValuesForStripe fills with the setup
	 * intent id of token sessions.
	 */
	@Override
	public PaymentLink getPaymentLinkByLinkReferenceId(String linkReferenceId) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByLinkReferenceId", PaymentLink.class);
		query.setParameter("linkReferenceId", linkReferenceId);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * INVOICE counterpart of getPaymentLinkForWorkOrder for one Saldkont id; the first matching
	 * link is returned.
	 */
	public PaymentLink getPaymentLinkForSaldkont(Long idSaldkont) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdSaldkontAndRequestType", PaymentLink.class);
		query.setParameter("idSaldkont", idSaldkont);
		query.setParameter("requestType", PaymentLink.RequestType.INVOICE.getCode());
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Uses getSingleResultOrNull rather than a first result, so the id hash is expected to match
	 * at most one link.
	 */
	@Override
	public PaymentLink getPaymentLinkByIdHash(String idHash) {
		TypedQuery<PaymentLink> query = em.createNamedQuery("PaymentLink.getByIdHash", PaymentLink.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * True when any WORK_ORDER link exists for idDn, whatever its status, so an ERROR or voided
	 * link still prevents creating a second one.
	 */
	private boolean doesPaymentLinkAlreadyExistForWorkOrder(Long idDn) {
		if(getPaymentLinkForWorkOrder(idDn) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL; shouldMwPaymentLinkResponseBeSaved and
	 * shouldCheckAlreadyProcessedPaymentLinks both depend on this flag.
	 */
	@Override
	public boolean shouldPaymentLinkResponsesBeHandledByNotifyUrl() {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL);
	}
	
	/**
	 * Returns null rather than throwing when no default system is configured, the work order does
	 * not exist, it already has a link, or the default system is none of FREEWAY, MERCHANT_WARRIOR
	 * and VISTA_MONEY. The checks run in that order, so the existence query is skipped when no
	 * system is set. capture selects authorize-only or authorize-and-capture where the branch
	 * supports it.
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
	 * Reuses the token stored for the work order's idKupciCc when there is one and otherwise asks
	 * the page to create one. A null response message means success and the link is saved; any
	 * message is thrown as IrmException and nothing is inserted.
	 */
	private PaymentLink createPaymentLinkForWorkOrderFromFreeway(MarinaProxy marinaProxy, MDeNa workOrder, boolean capture) throws IrmException {
		String existingToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(workOrder.getIdKupciCc());
		boolean createToken = StringUtils.isBlank(existingToken);
		CreateTransactionResponse response = callFreewayHPPTransactionForPaymentLink(marinaProxy, null, workOrder.getIdDn(), workOrder.getIdLastnika(),
				workOrder.getStevilka(), workOrder.getZnesekAvans(), existingToken, createToken, capture);
		if(response.getResponseMessage().getValue() == null) {
			return savePaymentLinkOnFreewayHppResponseSuccess(marinaProxy,  response, workOrder, capture);
		}
		throw new IrmException(response.getResponseMessage().getValue());
	}
	
	/**
	 * Builds and sends one create-transaction call. customerCode is idLastnika as text, or the
	 * invoice number when idLastnika is null. With a token the page charges it and no new token is
	 * requested; without one, requestToken follows createToken and a SIX-type token is asked for.
	 * Request and response are both logged through FreedompayUtils.
	 */
	private CreateTransactionResponse callFreewayHPPTransactionForPaymentLink(MarinaProxy marinaProxy, Long idSaldkont, Long idDn, Long idLastnika, String invoiceNumber, 
			BigDecimal transactionTotal, String token, boolean createToken, boolean capture) {
		CreateTransactionRequest request = createFreewayHPPTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setCaptureMode(capture);
		request.setTransactionTotal(transactionTotal);
		request.setInvoiceNumber(objectFactory.createCreateTransactionRequestInvoiceNumber(invoiceNumber));
		String customerCode = (Objects.nonNull(idLastnika) ? idLastnika.toString() : invoiceNumber);
		request.setCustomerCode(objectFactory.createCreateTransactionRequestCustomerCode(customerCode));
		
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
		// Address and item data are added last; the address step does nothing when
		// FREEWAY_AVS_CHECK is off and the item step does nothing when there are no items.
		setOwnerAddressDataInCreateTransactionRequest(request, idLastnika);
		setLevel2AndLevel3DataInCreateTransactionRequest(marinaProxy, request, idSaldkont, idDn);
		
		FreedompayUtils.logCreateTransactionRequest(request);
		
		CreateTransactionResponse response = getFreewayHPPCheckoutServiceSoap().createTransaction(request);
		
		FreedompayUtils.logCreateTransactionResponse(response);
		
		return response;
	}
	
	/**
	 * Every request built here gets store and terminal ids from the configured credentials and a
	 * fresh 16-character random merchant reference code; the timeout is set only when a value is
	 * configured.
	 */
	private CreateTransactionRequest createFreewayHPPTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateTransactionRequest request = objectFactory.createCreateTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		request.setMerchantReferenceCode(objectFactory.createCreateTransactionRequestMerchantReferenceCode(StringUtils.generateRandomUUID(16)));
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if(transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}
	
	/**
	 * Creates a new service client from the configured WSDL URL on each call, so a changed URL
	 * setting is picked up immediately.
	 */
	private ICheckoutServiceSoap getFreewayHPPCheckoutServiceSoap() {
		CheckoutService checkoutService = new CheckoutService(settingsEJB.getFreewayHppWsdlUrl(false));
		ICheckoutServiceSoap checkoutServiceSoap = checkoutService.getSoapEndPoint();
		return checkoutServiceSoap;
	}
	
	/**
	 * Active only with FREEWAY_AVS_CHECK: the page must show and require an address, international
	 * input follows shouldInternationalAddressInputBeAllowed, and the owner's address is prefilled
	 * only when getNaslov and getPosta, the fields mapped to street1 and postal code, are both
	 * non-blank.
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
		if(Objects.nonNull(owner) && StringUtils.isNotBlank(owner.getNaslov()) && StringUtils.isNotBlank(owner.getPosta())) {
			AddressData addressData = createAddressDataFromOwner(ObjectFactory.getInstance(), owner);
			request.setBillingAddress(ObjectFactory.getInstance().createCreateTransactionRequestBillingAddress(addressData));
		}
	}
	
	/**
	 * Items come from the Saldkont or the work order, either id may be null. When there are items,
	 * each becomes a LevelThreeItemData and the tax total is the sum of their non-null tax amounts
	 * rounded by TWO_DECIMAL_PLACES, e.g. 1.20, 0.35 and null give 1.55. With no items neither
	 * field is sent.
	 */
	private void setLevel2AndLevel3DataInCreateTransactionRequest(MarinaProxy marinaProxy, CreateTransactionRequest request, Long idSaldkont, Long idDn) {
		List<ItemData> items = paymentSystemEJB.getItemsForInvoiceOrWorkOrder(idSaldkont, idDn);
		if (Utils.isNotNullOrEmpty(items)) {
			ArrayOfLevelThreeItemData arrayOfItems = new ArrayOfLevelThreeItemData();
			arrayOfItems.getLevelThreeItemData().addAll(items.stream().map(i -> new LevelThreeItemData(i)).collect(Collectors.toList()));
			request.setLevelThreeItems(ObjectFactory.getInstance().createCreateTransactionRequestLevelThreeItems(arrayOfItems));
			BigDecimal taxTotal = NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, getTaxAmountSumFromItems(items));
			request.setTaxTotal(ObjectFactory.getInstance().createCreateTransactionRequestTaxTotal(taxTotal));
		}
	}
	/**
	 * Null tax amounts are skipped instead of failing the sum; a list of only nulls sums to zero.
	 */
	private BigDecimal getTaxAmountSumFromItems(List<ItemData> items) {
		return items.stream().filter(i -> Objects.nonNull(i.getTaxAmount())).map(i -> i.getTaxAmount())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Stores a WORK_ORDER link with the remote transaction id and checkout URL. The amount is the
	 * work order's znesekAvans with no commission added, and capture is kept as a yes/no string so
	 * the response handler knows whether to book a payment.
	 */
	private PaymentLink savePaymentLinkOnFreewayHppResponseSuccess(MarinaProxy marinaProxy, CreateTransactionResponse response, 
			MDeNa workOrder, boolean capture) {
		PaymentLink paymentLink = new PaymentLink();
		paymentLink.setRequestType(PaymentLink.RequestType.WORK_ORDER.getCode());
		paymentLink.setIdDn(workOrder.getIdDn());
		paymentLink.setIdLastnika(workOrder.getIdLastnika());
		paymentLink.setTransactionId(response.getTransactionId());
		paymentLink.setLink(response.getCheckoutUrl().getValue());
		paymentLink.setProduct(workOrder.getStevilka());
		paymentLink.setAmount(workOrder.getZnesekAvans());
		paymentLink.setCapture(StringUtils.getStringFromBoolean(capture));
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	/**
	 * capture picks the operation, authorize-and-capture when true and authorize-only when false;
	 * the resulting link holds the filled form HTML rather than a remote URL.
	 */
	private PaymentLink createPaymentLinkForWorkOrderFromMerchantWarrior(MarinaProxy marinaProxy, MDeNa workOrder, boolean capture) throws IrmException {
		PaymentSystemOperation paymentSystemOperation = capture ? PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION : 
			PaymentSystemOperation.AUTHORIZE_CREDIT_CARD_TRANSACTION;
		PaymentData paymentData = getPaymentDataForPaymentLinkFromWorkOrder(marinaProxy, paymentSystemOperation, workOrder);
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, paymentData);
	}

	/**
	 * Amount due is znesekAvans plus commission at the location's default card percentage: with
	 * 200.00 and 2.5, 2.5 / 100 = 0.025 and 200.00 x 0.025 = 5.00 after home-currency rounding, so
	 * 205.00 is charged and 5.00 kept as commission. A new 30-character uuid becomes the link's
	 * unique code.
	 */
	private PaymentData getPaymentDataForPaymentLinkFromWorkOrder(MarinaProxy marinaProxy, PaymentSystemOperation paymentSystemOperation, MDeNa workOrder) {
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(workOrder.getNnlocationId());
		BigDecimal commissionAmount = 
				currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(workOrder.getZnesekAvans(), CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		BigDecimal amountToBePaid = NumberUtils.sum(workOrder.getZnesekAvans(), commissionAmount);
		
		PaymentData paymentData = new PaymentData();
		paymentData.setPaymentSystemOperation(paymentSystemOperation);
		paymentData.setUuid(generateDefaultRandomUUID());
		paymentData.setIdRezervac(workOrder.getIdRezervac());
		paymentData.setIdDn(workOrder.getIdDn());
		paymentData.setIdLastnika(workOrder.getIdLastnika());
		paymentData.setIdPlovila(workOrder.getIdPlovila());
		paymentData.setDocumentNumber(workOrder.getStevilka());
		paymentData.setWholeAmount(amountToBePaid);
		paymentData.setCommissionAmount(commissionAmount);
		paymentData.setCommissionPercentage(creditCardCommissionPercentage);
		paymentData.setIdKupciCc(workOrder.getIdKupciCc());
		paymentData.setInternalCall(isInternalCall(marinaProxy));
		return paymentData;
	}

	/**
	 * On the master side a proxy counts as internal when it carries a user; elsewhere when it
	 * carries a Kupci. The result ends up in the link's internal flag.
	 */
	private boolean isInternalCall(MarinaProxy marinaProxy) {
		if (marinaProxy.isMarinaMaster()) {
			return Objects.nonNull(marinaProxy.getNuser());
		} else {
			return Objects.nonNull(marinaProxy.getKupci());
		}
	}

	/**
	 * Always uses authorize-and-capture; this branch receives no capture argument.
	 */
	private PaymentLink createPaymentLinkForWorkOrderFromVistaMoney(MarinaProxy marinaProxy, MDeNa workOrder) throws IrmException {
		PaymentData paymentData = getPaymentDataForPaymentLinkFromWorkOrder(marinaProxy, 
				PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION, workOrder);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Starts a card-token link when a default system is set and the data names an owner or a
	 * questionnaire answer master; otherwise, and for default systems not listed below, returns
	 * null. The uuid is regenerated here, replacing any value the caller put in paymentData.
	 */
	@Override
	public PaymentLink createPaymentLinkForCreditCardToken(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem != PaymentSystem.UNKNOWN && 
				(!Objects.isNull(paymentData.getIdLastnika()) || !Objects.isNull(paymentData.getIdQuestionnaireAnswerMaster()))) {
			paymentData.setUuid(generateDefaultRandomUUID());
			if (defaultPaymentSystem == PaymentSystem.FREEWAY) {
				return createPaymentLinkForCreditCardTokenFromFreeway(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.VISTA_MONEY) {
				return createPaymentLinkForCreditCardTokenFromVistaMoney(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.APCOPAY) {
				return createPaymentLinkForCreditCardTokenFromApcopay(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.NETWORK_INTERNATIONAL) {
				return createPaymentLinkForCreditCardTokenFromNetworkInternational(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.SQUARE) {
				return createPaymentLinkForCreditCardTokenFromSquare(marinaProxy, paymentData);
			} else if (defaultPaymentSystem == PaymentSystem.STRIPE) {
				return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
			}
		}
		return null;
	}

	/**
	 * With FREEWAY_AVS_CHECK on, a verification transaction collects and checks the billing
	 * address; otherwise a plain token transaction is created. The response is logged, a null
	 * message stores a TOKEN link, and any message is thrown with nothing inserted.
	 */
	private PaymentLink createPaymentLinkForCreditCardTokenFromFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		CreateTransactionResponse response = null;
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK)) {
			response = callFreewayHPPTokenVerificationTransactionForPaymentLink(marinaProxy, paymentData);
		} else {
			response = callFreewayHPPTokenTransactionForPaymentLink(marinaProxy);
		}
		FreedompayUtils.logCreateTransactionResponse(response);
		if (response.getResponseMessage().getValue() == null) {
			return savePaymentLinkOnFreewayHppTokenTransactionResponseSuccess(marinaProxy, paymentData, response.getTransactionId(), response.getCheckoutUrl().getValue());
		} else {
			throw new IrmException(response.getResponseMessage().getValue());
		}
	}

	/**
	 * Requests a SIX-type token with the address required and shown and DCCenabled false. The
	 * owner is paymentData.getKupci() when set, otherwise it is loaded by idLastnika; the address
	 * is prefilled only when both mapped fields are non-blank, as in
	 * setOwnerAddressDataInCreateTransactionRequest.
	 */
	private CreateTransactionResponse callFreewayHPPTokenVerificationTransactionForPaymentLink(MarinaProxy marinaProxy, PaymentData paymentData) {
		CreateVerificationTransactionRequest request = createFreewayHPPTokenVerificationTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setAddressRequired(true);
		request.setShowAddress(true);
		request.setDCCenabled(false);
		request.setRequestToken(true);
		request.setTokenType(objectFactory.createCreateTokenTransactionRequestTokenType(POSRequest.TokenType.SIX.getCode()));
		Kupci owner = Objects.nonNull(paymentData.getKupci()) ? paymentData.getKupci() : utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		if(shouldInternationalAddressInputBeAllowed(owner)) {
			request.setAllowInternationalAddresses(true);
		}
		if (Objects.nonNull(owner) && StringUtils.isNotBlank(owner.getNaslov()) && StringUtils.isNotBlank(owner.getPosta())) {
			AddressData addressData = createAddressDataFromOwner(objectFactory, owner);
			request.setBillingAddress(objectFactory.createCreateVerificationTransactionRequestBillingAddress(addressData));
		}
		FreedompayUtils.logCreateVerificationTransactionRequest(request);
		return getFreewayHPPCheckoutServiceSoap().createVerificationTransaction(request);
	}

	/**
	 * Same credentials and optional timeout as createFreewayHPPTransactionRequest, but this
	 * request type gets no merchant reference code.
	 */
	private CreateVerificationTransactionRequest createFreewayHPPTokenVerificationTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateVerificationTransactionRequest request = objectFactory.createCreateVerificationTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if (transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateVerificationTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}

	/**
	 * A known owner decides by country: a country code resolving to USA disallows international
	 * input, any other or a blank country allows it. Only when there is no owner does
	 * FREEWAY_ALLOW_INTERNATIONAL_ADDRESSES decide.
	 */
	private boolean shouldInternationalAddressInputBeAllowed(Kupci owner) {
		if(Objects.nonNull(owner)) {
			if(StringUtils.isNotBlank(owner.getNdrzava()) && Nndrzave.CountryType.fromCode(owner.getNdrzava()) == Nndrzave.CountryType.USA) {
				return false;
			}
			return true;
		}
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_ALLOW_INTERNATIONAL_ADDRESSES);
	}

	/**
	 * Copies only non-blank owner fields. The name joins ime and priimek with a space and then
	 * trims, so a missing part leaves no stray space. Country uses the Nndrzave oznaka and state
	 * the Nnstate code, each only when that lookup finds a row with a non-blank value.
	 */
	private AddressData createAddressDataFromOwner(ObjectFactory objectFactory, Kupci owner) {
		Nndrzave ownerCountry = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		Nnstate ownerState = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
		AddressData addressData = objectFactory.createAddressData();
		if (StringUtils.isNotBlank(owner.getIme()) || StringUtils.isNotBlank(owner.getPriimek())) {
			String name = new StringBuilder(StringUtils.emptyIfNull(owner.getIme())).append(" ").append(StringUtils.emptyIfNull(owner.getPriimek())).toString();
			addressData.setName(objectFactory.createAddressDataName(name.trim()));															  
		}
		if (StringUtils.isNotBlank(owner.getMesto())) {
			addressData.setCity(objectFactory.createAddressDataCity(owner.getMesto()));
		}
		if (StringUtils.isNotBlank(owner.getPosta())) {
			addressData.setPostalCode(objectFactory.createAddressDataPostalCode(owner.getPosta()));
		}
		if (StringUtils.isNotBlank(owner.getNaslov())) {
			addressData.setStreet1(objectFactory.createAddressDataStreet1(owner.getNaslov()));
		}
		if (Objects.nonNull(ownerCountry) && StringUtils.isNotBlank(ownerCountry.getOznaka())) {
			addressData.setCountryCode(objectFactory.createAddressDataCountryCode(ownerCountry.getOznaka()));
		}
		if (Objects.nonNull(ownerState) && StringUtils.isNotBlank(ownerState.getCode())) {
			addressData.setState(objectFactory.createAddressDataState(ownerState.getCode()));
		}
		return addressData;
	}

	/**
	 * Plain token transaction with no address data; only the SIX token type is set on top of the
	 * common fields.
	 */
	private CreateTransactionResponse callFreewayHPPTokenTransactionForPaymentLink(MarinaProxy marinaProxy) {
		CreateTokenTransactionRequest request = createFreewayHPPTokenTransactionRequest(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		request.setTokenType(objectFactory.createCreateTokenTransactionRequestTokenType(POSRequest.TokenType.SIX.getCode()));
		return getFreewayHPPCheckoutServiceSoap().createTokenTransaction(request);
	}

	private CreateTokenTransactionRequest createFreewayHPPTokenTransactionRequest(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = paymentSystemEJB.getFreewayCredentialData(marinaProxy);
		ObjectFactory objectFactory = new ObjectFactory();
		CreateTokenTransactionRequest request = objectFactory.createCreateTokenTransactionRequest();
		request.setStoreId(freewayCredentialData.getStoreId());
		request.setTerminalId(freewayCredentialData.getTerminalId());
		Integer transactionTimeout = settingsEJB.getFreewayHppTransactionTimeoutInMinutes(false);
		if (transactionTimeout != null) {
			request.setTimeoutMinutes(objectFactory.createCreateTokenTransactionRequestTimeoutMinutes(transactionTimeout));
		}
		return request;
	}


	/**
	 * TOKEN link carrying what the later card insert needs: owner, boat, contract, questionnaire
	 * answer, temporary flag, card type and issuer, plus the caller's URL action and the proxy's
	 * location. Lookups on the response side use the transaction id stored here.
	 */
	private PaymentLink savePaymentLinkOnFreewayHppTokenTransactionResponseSuccess(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId, String link) {
		PaymentLink paymentLink = new PaymentLink();
		paymentLink.setRequestType(PaymentLink.RequestType.TOKEN.getCode());
		paymentLink.setIdLastnika(paymentData.getIdLastnika());
		paymentLink.setIdPlovila(paymentData.getIdPlovila());
		paymentLink.setIdPogodbe(paymentData.getIdPogodbe());
		paymentLink.setIdQuestionnaireAnswerMaster(paymentData.getIdQuestionnaireAnswerMaster());
		paymentLink.setCallerUrlAction(paymentData.getUrlAction());
		paymentLink.setNnlocationId(marinaProxy.getLocationId());
		paymentLink.setTransactionId(transactionId);
		paymentLink.setLink(link);
		paymentLink.setTemporaryCreditCard(StringUtils.getStringFromBoolean(paymentData.isTemporaryCreditCard()));
		paymentLink.setIdCards(paymentData.getIdCards());
		paymentLink.setCreditCardIssuer(paymentData.getCreditCardIssuer());
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	/**
	 * The verification charge is fixed at 1; performActionOnVistaMoneyTokenResponse voids it once
	 * the token is stored.
	 */
	private PaymentLink createPaymentLinkForCreditCardTokenFromVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		paymentData.setWholeAmount(BigDecimal.ONE);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * Token verification at 0.01, voided by performActionOnApcopayTokenResponse after the token is
	 * stored.
	 */
	private PaymentLink createPaymentLinkForCreditCardTokenFromApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		paymentData.setWholeAmount(new BigDecimal("0.01"));
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Zero amount; for token links the response check requires an authorized state and the handler
	 * then cancels the payment.
	 */
	private PaymentLink createPaymentLinkForCreditCardTokenFromNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		paymentData.setWholeAmount(BigDecimal.ZERO);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * Zero amount; the link points to the token-building page and the card is created from the
	 * returned nonce in performActionOnPaymentLinkResponse.
	 */
	private PaymentLink createPaymentLinkForCreditCardTokenFromSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		paymentData.setWholeAmount(BigDecimal.ZERO);
		return insertPaymentLinkFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * Finds the link by transaction id, reporting a missing one as CheckException, captures
	 * remotely for FREEWAY or MERCHANT_WARRIOR and then sets the link's capture flag to YES. A
	 * remote failure throws before the flag is changed; an unset default system returns without
	 * any lookup.
	 */
	@Override
	public void captureTransaction(MarinaProxy marinaProxy, String transactionId) throws IrmException {
		PaymentSystem defaultPaymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem == PaymentSystem.UNKNOWN) {
			return;
		}
		PaymentLink paymentLink = getPaymentLinkByTransactionId(transactionId);		
		if (Objects.isNull(paymentLink)) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		if (defaultPaymentSystem == PaymentSystem.FREEWAY) {
			captureTransactionViaFreepay(paymentLink);
		} else if (defaultPaymentSystem == PaymentSystem.MERCHANT_WARRIOR) {
			captureTransactionViaMerchantWarrior(marinaProxy, paymentLink);
		}
		setPaymentLinkAsCaptured(marinaProxy, paymentLink);
	}

	private void setPaymentLinkAsCaptured(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		paymentLink.setCapture(YesNoKey.YES.engVal());
		updatePaymentLink(marinaProxy, paymentLink);
	}

	/**
	 * A blank response message means success; any other text is thrown as IrmException.
	 */
	private void captureTransactionViaFreepay(PaymentLink paymentLink) throws IrmException {
		CaptureResponse captureResponse = getFreewayHPPCheckoutServiceSoap().captureTransaction(paymentLink.getTransactionId());
		String responseMessage = captureResponse.getResponseMessage().getValue();
		if (!StringUtils.isBlank(responseMessage)) {
			throw new IrmException(responseMessage);
		}
	}

	/**
	 * Library errors are rethrown as IrmException with the same message, so callers handle one
	 * exception type.
	 */
	private void captureTransactionViaMerchantWarrior(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directApiData = getMerchantWarriorDirectApiDataForCaptureFromPaymentLink(paymentLink);
		try {
			MerchantWarrior.DirectApi.processCapture(directApiUrl, authData, directApiData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Captures the stored amount in full: transaction amount and capture amount are both the
	 * link's amount, in the link's currency.
	 */
	private MWDirectApiData getMerchantWarriorDirectApiDataForCaptureFromPaymentLink(PaymentLink paymentLink) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(paymentLink.getTransactionId());
		transactionData.setTransactionAmount(paymentLink.getAmount());
		transactionData.setCaptureAmount(paymentLink.getAmount());
		transactionData.setTransactionCurrency(paymentLink.getCurrency());
		MWDirectApiData directApiData = new MWDirectApiData(transactionData);
		return directApiData;
	}

	/**
	 * A blank id or an unknown request id is ignored silently, unlike the transaction-id variant,
	 * which throws.
	 */
	@Override
	public void setTransactionOnPaymentLinkAsVoidedByRequestId(MarinaProxy marinaProxy, String requestId) {
		if (StringUtils.isBlank(requestId)) {
			return;
		}
		PaymentLink paymentLink = getPaymentLinkByRequestId(requestId);
		if (Objects.nonNull(paymentLink)) {
			setPaymentLinkAsVoided(marinaProxy, paymentLink);
		}
	}

	private void setPaymentLinkAsVoided(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		paymentLink.setVoided(YesNoKey.YES.engVal());
		updatePaymentLink(marinaProxy, paymentLink);
	}

	/**
	 * Throws CheckException with PAYMENT_LINK_DOES_NOT_EXIST when no link has the transaction id;
	 * otherwise marks it voided.
	 */
	@Override
	public void setTransactionOnPaymentLinkAsVoidedByTransactionId(MarinaProxy marinaProxy, String transactionId) throws CheckException {
		PaymentLink paymentLink = getPaymentLinkByTransactionId(transactionId);
		if (Objects.isNull(paymentLink)) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		setPaymentLinkAsVoided(marinaProxy, paymentLink);
	}
	/**
	 * Builds the public portal URL from the global server address, then action, type and hash in
	 * that order. The location sifra is appended only when the proxy's location exists and has a
	 * non-blank one, e.g. action "pay", type "INVOICE" and hash "h1" end in
	 * portal?action=pay&type=INVOICE&hash=h1 followed by the location parameter.
	 */
	@Override
	public String createGlobalPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String type, String hash) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal"));
		urlBuilder.append("?action=").append(action);
		urlBuilder.append("&type=").append(type);
		urlBuilder.append("&hash=").append(hash);
		
		if (Objects.nonNull(location)
				&& StringUtils.isNotBlank(location.getSifra())) {
			urlBuilder.append("&location=").append(location.getSifra());
		}
		return urlBuilder.toString();
	}
	
	/**
	 * Only authorize-and-capture creates a link, picked by type (upper-cased, null treated as
	 * empty): INVOICE, WORK_ORDER or CONTRACT. An unknown action throws; any other known action or
	 * type returns null. amount, when given, replaces the document's own base amount before
	 * commission, and internalCall is copied onto the link.
	 */
	@Override
	public PaymentLink createPaymentLinkFromActionAndHash(MarinaProxy marinaProxy, String action, String type, String hash, String parameterDataHash, BigDecimal amount, boolean internalCall) throws IrmException {
		PaymentSystemOperation paymentSystemOperation = PaymentSystemOperation.fromAction(action);
		if (paymentSystemOperation.isUnknown()) {
			throw new IrmException(marinaProxy.getTranslation("UNKNOWN_OPERATION"));
		}
		
		if (paymentSystemOperation.isAuthorizeAndCaptureCreditCardTransaction()) {
			PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(StringUtils.emptyIfNull(type).toUpperCase());
			if (requestType.isInvoice()) {
				return createPaymentLinkForCreditCardInvoicePaymentFromHash(marinaProxy, hash, parameterDataHash, amount, internalCall);
			} else if (requestType.isWorkOrder()) {
				return createPaymentLinkForCreditCardOfferPaymentFromHash(marinaProxy, hash, amount, internalCall);
			} else if (requestType.isContract()) {
				return createPaymentLinkForCreditCardContractPaymentFromHash(marinaProxy, hash, amount, internalCall);
			}
		}
		return null;
	}

	/**
	 * Builds the data from the invoice hash or the parameter-data hash, then gives it a fresh uuid
	 * and the internal flag and inserts it through the default system.
	 */
	private PaymentLink createPaymentLinkForCreditCardInvoicePaymentFromHash(MarinaProxy marinaProxy, String hash,
			String parameterDataHash, BigDecimal amount, boolean internalCall) throws IrmException {
		
		PaymentData invoicePaymentData = getInvoicePaymentDataFromHashes(marinaProxy, hash, parameterDataHash, amount);
		
		invoicePaymentData.setUuid(generateDefaultRandomUUID());
		invoicePaymentData.setInternalCall(internalCall);

		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, invoicePaymentData);
		return paymentLink;
	}
	
	/**
	 * Builds the PaymentLink from the data, lets the default system fill link URL, ids or codes,
	 * and only then inserts it. Several of those steps call remote services and may throw, in
	 * which case nothing is inserted. Returns null when no system is configured.
	 */
	private PaymentLink insertPaymentLinkFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return null;
		}
		
		PaymentLink paymentLink = createPaylinkFromPaymentData(marinaProxy, paymentData);
		// The link object exists before this dispatch because the NEXI branch derives its order id
		// from it.
		if (defaultPaymentSystem.isFreeway()) {
			setPaymentLinkValuesForFreeway(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isVistaMoney()) {
			setPaymentLinkValuesForVistaMoney(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isRcb()) {
			setPaymentLinkValuesForRcb(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isApcopay()) {
			setPaymentLinkValuesForApcopay(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isVivaWallet()) {
			setPaymentLinkValuesForVivaWallet(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isNetworkInternational()) {
			setPaymentLinkValuesForNetworkInternational(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isNexi()) {
			setPaymentLinkValuesForNexi(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isSquare()) {
			setPaymentLinkValuesForSquare(marinaProxy, paymentData, paymentLink);
		} else if (defaultPaymentSystem.isStripe()) {
			setPaymentLinkValuesForStripe(marinaProxy, paymentData, paymentLink);
		}
		
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}

	/**
	 * Looks for a preferred stored token of the owner and boat; with one the page charges it,
	 * without one it asks for a new token. The capture flag follows the operation. Success stores
	 * transaction id and checkout URL; a response message is thrown.
	 */
	private void setPaymentLinkValuesForFreeway(MarinaProxy marinaProxy, PaymentData paymentData,
			PaymentLink paymentLink) throws IrmException {
		String existingToken = getCreditCardTokenFromOwnerAndBoat(marinaProxy, paymentData.getIdPlovila(), paymentData.getIdLastnika());
		boolean createToken = StringUtils.isBlank(existingToken);
		
		CreateTransactionResponse response = callFreewayHPPTransactionForPaymentLink(
				marinaProxy, 
				paymentData.getIdSaldkont(),
				paymentData.getIdDn(),
				paymentData.getIdLastnika(),
				paymentData.getDocumentNumber(),
				paymentData.getWholeAmount(),
				existingToken,
				createToken,
				paymentData.getPaymentSystemOperation().isAuthorizeAndCaptureCreditCardTransaction());
		
		if (response.getResponseMessage().getValue() == null){
			paymentLink.setTransactionId((response.getTransactionId()));
			paymentLink.setLink((String) response.getCheckoutUrl().getValue());
		} else {
			throw new IrmException((String) response.getResponseMessage().getValue());
		}
	}

	/**
	 * Returns the token of the first preferred card for owner and boat, passing true as the last
	 * argument, or null when none is found, which makes the caller request a new token.
	 */
	private String getCreditCardTokenFromOwnerAndBoat(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika) {
		VKupciCreditCard creditCard = ownerCreditCardEJB.getFirstPreferredCreditCardForOwnerAndBoat(marinaProxy, idLastnika, idPlovila, true);
		return Objects.nonNull(creditCard) ? creditCard.getCreditCardToken() : null;
	}
	
	private void setPaymentLinkValuesForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		paymentLink.setLink(createPaymentLinkUrlFromPaymentDataForVistaMoney(marinaProxy, paymentData));
	}
	
	/**
	 * The URL is the configured VISTA_MONEY_PAYLINK_URL followed by ?epay= and the encrypted,
	 * encoded parameter string.
	 */
	private String createPaymentLinkUrlFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String encodedParametersData = getBase64EncodedEncrypedParametersDataFromPaymentDataForVistaMoney(marinaProxy, paymentData);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PAYLINK_URL, false));
		urlBuilder.append("?epay=").append(encodedParametersData);
		return urlBuilder.toString();
	}
	
	/**
	 * Checks that the key path is set and exists before building anything, reporting a missing key
	 * as FILE_DOES_NOT_EXIST. Any read or encryption failure is wrapped in IrmException with its
	 * message.
	 */
	private String getBase64EncodedEncrypedParametersDataFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String publicKeyFilePath = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_PUBLIC_KEY_FILE_PATH, false);
		if (StringUtils.isBlank(publicKeyFilePath) || Files.notExists(Paths.get(publicKeyFilePath))) {
            throw new CheckException(marinaProxy.getTranslation("FILE_DOES_NOT_EXIST", marinaProxy.getTranslation("PUBLIC_KEY_NS")));
        }
		String urlParametersData = getPaymentLinkUrlParametersDataFromPaymentDataForVistaMoney(marinaProxy, paymentData);
		try {
			String encodedData = encryptAndEncodeVistaMoneyUrlParameters(urlParametersData, publicKeyFilePath);
			return encodedData;
        } catch (Exception e) {
            throw new IrmException(e.getMessage());
        }
	}
	
	/**
	 * Plain query string that travels inside the encrypted value: trackId is the uuid, later
	 * matched as the link's unique code, then terminal id, amount formatted by VistaMoneyUtils,
	 * currency and isrecurring=yes.
	 */
	private String getPaymentLinkUrlParametersDataFromPaymentDataForVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) {
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("trackId=").append(paymentData.getUuid());
		paramBuilder.append("&terminalId=").append(paymentSystemEJB.getVistaMoneyAuthData(marinaProxy).getTerminalId());
		paramBuilder.append("&amount=").append(VistaMoneyUtils.convertAmountToString(paymentData.getWholeAmount()));
		paramBuilder.append("&currency=").append(getPaymentCurrencyFromPaymentData(paymentData));
		paramBuilder.append("&isrecurring=yes");
		return paramBuilder.toString();
	}
	
	/**
	 * Currency from the data when non-blank, otherwise the home currency setting; the same rule
	 * sets the link currency and every provider request below.
	 */
	private String getPaymentCurrencyFromPaymentData(PaymentData paymentData) {
		return StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
	}
	
	/**
	 * RSA/ECB/PKCS1Padding with an X.509-encoded public key read from the file. With PKCS#1 v1.5
	 * padding one block holds at most the key size in bytes minus 11, e.g. 245 bytes for a
	 * 2048-bit key, so the parameter string must stay within that or doFinal throws. The
	 * ciphertext is Base64-encoded and then URL-encoded because Base64 output may contain '+', '/'
	 * and '='.
	 */
	private String encryptAndEncodeVistaMoneyUrlParameters(String urlParametersData, String publicKeyFilePath) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PublicKey publicKey = null;
        byte[] bytes = Files.readAllBytes(Paths.get(publicKeyFilePath));
        X509EncodedKeySpec ks = new X509EncodedKeySpec(bytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        publicKey = kf.generatePublic(ks);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        
        byte[] encryptedMessage = cipher.doFinal(urlParametersData.getBytes("UTF-8"));
		return URLEncoder.encode(new String(Base64.getEncoder().encodeToString(encryptedMessage)), "UTF-8");
	}
	
	/**
	 * Creates a remote order, stores the payment URL built by the order object and sets the unique
	 * code to orderId-sessionId, e.g. 123 and "abc" give "123-abc", the form
	 * checkAndCreatePaymentFromPaymentLinkForRcb later splits on '-'.
	 */
	private void setPaymentLinkValuesForRcb(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		RcbRequest rcbPurchaseRequest = createRcbPurchaseRequestFromPaymentData(marinaProxy, paymentData);
		RcbResponse response = sendRcbRequestAndReadResponse(marinaProxy, rcbPurchaseRequest);
		paymentLink.setLink(response.getData().getOrder().createPaymentUrl());
		paymentLink.setUniqueCode(new StringBuilder(String.valueOf(response.getData().getOrder().getOrderId()))
				.append("-").append(response.getData().getOrder().getSessionId()).toString());
	}
	
	/**
	 * Purchase order for the whole amount with the document number as description. The currency
	 * code is looked up from the currency oznaka, and approve, cancel and decline URLs all point
	 * to the portal.
	 */
	private RcbRequest createRcbPurchaseRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		RcbAuthData authData = paymentSystemEJB.getRcbAuthData(marinaProxy);
		RcbRequestData requestData = createCommonRcbRequestData(authData);
		requestData.setOperation(RcbRequestData.OperationType.CREATE_ORDER.getCode());
		RcbOrderData orderData = createCommonRcbOrderData(authData);
		requestData.setOrder(orderData);
		orderData.setOrderType(RcbOrderData.OrderType.PURCHASE.getCode());
		orderData.setDescription(paymentData.getDocumentNumber());
		orderData.setAmount(RcbUtils.convertAmountToRcbAmount(paymentData.getWholeAmount()));
		orderData.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(getPaymentCurrencyFromPaymentData(paymentData)));
		setReturnUrlsToRcbOrderData(orderData);
		
		RcbOrderParamData orderParamData = new RcbOrderParamData();
		orderData.setOrderParameters(orderParamData);
		orderParamData.setTransType("01");
		orderParamData.setOrderExpirationPeriod(60);
		return new RcbRequest(requestData);
	}
	
	/**
	 * Credentials, API URL and language EN shared by the create-order and order-status requests.
	 */
	private RcbRequestData createCommonRcbRequestData(RcbAuthData authData) {
		RcbRequestData requestData = new RcbRequestData();
		requestData.setMerchantId(authData.getMerchantId());
		requestData.setMerchantPassword(authData.getMerchantPassword());
		requestData.setUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_DIRECT_API_URL, false));
		requestData.setLanguage("EN");
		return requestData;
	}
	
	private RcbOrderData createCommonRcbOrderData(RcbAuthData authData) {
		RcbOrderData orderData = new RcbOrderData();
		orderData.setMerchant(authData.getMerchantId());
		return orderData;
	}
	
	private void setReturnUrlsToRcbOrderData(RcbOrderData orderData) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String returnUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		orderData.setApproveUrl(returnUrl);
		orderData.setCancelUrl(returnUrl);
		orderData.setDeclineUrl(returnUrl);
	}
	
	/**
	 * A null or unsuccessful response becomes the generic INTERNAL_ERROR_HAS_OCCURED; library
	 * exceptions keep their own message.
	 */
	private RcbResponse sendRcbRequestAndReadResponse(MarinaProxy marinaProxy, RcbRequest request) throws IrmException {
		try {
			RcbResponse response = Rcb.getRcbResponseFromRequest(request);
			if (Objects.isNull(response)
					|| !response.isSuccessful()) {
				throw new IrmException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
			}
			return response;
		} catch (RcbException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * Only the payment page URL is stored; the order reference sent is the uuid, which
	 * performActionOnApcopayPaymentLinkResponse later receives to find the link.
	 */
	private void setPaymentLinkValuesForApcopay(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		APRequestData purchaseRequest = createApcopayPurchaseRequestFromPaymentData(marinaProxy, paymentData);
		APResponseData response = paymentSystemEJB.sendApcopayRequestAndReadResponse(marinaProxy, purchaseRequest);
		paymentLink.setLink(response.getPaymentPageUrl());
	}
	
	/**
	 * Starts from the common request of paymentSystemEJB and sets purchase type, amount, currency
	 * code and the uuid as order reference; return URLs are set by paymentSystemEJB.
	 */
	private APRequestData createApcopayPurchaseRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		APRequestData requestData = paymentSystemEJB.getCommonApcopayRequestData(marinaProxy);
		APTransaction transaction = requestData.getTransaction();
		transaction.setActionType(APTransaction.ActionType.PURCHASE.getCode());
		transaction.setValue(paymentData.getWholeAmount());
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(getPaymentCurrencyFromPaymentData(paymentData)));
		transaction.setOrderReference(paymentData.getUuid());
		paymentSystemEJB.setReturnUrlsToApcopayTransaction(transaction);
		requestData.setTransaction(transaction);
		return requestData;
	}
	
	/**
	 * Creates an order and links to the configured payment URL with ?ref= and the order code. The
	 * order code also becomes the unique code, which is what
	 * performActionOnVivaWalletPaymentLinkResponse receives as orderId.
	 */
	private void setPaymentLinkValuesForVivaWallet(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		VWRequestData requestData = createVivaWalletOrderRequestFromPaymentData(marinaProxy, paymentData);
		VWResponseData responseData = sendVivaWalletRequestAndReadResponse(marinaProxy, requestData);
		String link = new StringBuilder(String.valueOf(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_URL)))
			.append("?ref=").append(responseData.getOrderCode())
			.toString();
		paymentLink.setLink(link);
		paymentLink.setUniqueCode(responseData.getOrderCode());
	}
	
	/**
	 * Order request: amount converted by VivaWalletUtils, the document number as both customer and
	 * merchant text, and customer data derived from the owner.
	 */
	private VWRequestData createVivaWalletOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		VWRequestData requestData = new VWRequestData();
		requestData.setApiUrl(getVivaWalletApiUrlForEndpoint(VWRequestData.ApiEndpoint.ORDERS));
		requestData.setApiEndpoint(VWRequestData.ApiEndpoint.ORDERS);
		requestData.setSourceCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_PAYMENT_SOURCE_CODE));
		requestData.setAmount(VivaWalletUtils.convertAmountToVivaWalletAmount(paymentData.getWholeAmount()));
		requestData.setCustomerTrns(paymentData.getDocumentNumber());
		requestData.setMerchantTrns(paymentData.getDocumentNumber());
		requestData.setCustomer(paymentSystemEJB.getVivaWalletCustomerData(paymentData.getIdLastnika()));
		return requestData;
	}
	
	/**
	 * Appends "/" to the base URL only when it is missing and then the endpoint path, so a base
	 * with or without a trailing slash yields the same URL.
	 */
	private String getVivaWalletApiUrlForEndpoint(VWRequestData.ApiEndpoint apiEndpoint) {
		String baseApiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_API_URL);
		String finalUrl = new StringBuilder(String.valueOf(StringUtils.addTrailingStringWithExistanceCheck(baseApiUrl, "/")))
				.append(apiEndpoint.getUrlEndpoint())
				.toString();
		return finalUrl;
	}
	
	/**
	 * A null response or a blank order code counts as failure; library exceptions are printed and
	 * rethrown as IrmException with their message.
	 */
	private VWResponseData sendVivaWalletRequestAndReadResponse(MarinaProxy marinaProxy, VWRequestData requestData) throws IrmException {
		try {
			VWResponseData response = VivaWallet.getVivaWalletResponseFromRequest(paymentSystemEJB.getVivaWalletAuthData(marinaProxy), requestData);
			if (Objects.isNull(response)
					|| StringUtils.isBlank(response.getOrderCode())) {
				throw new IrmException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * paymentSystemEJB builds the order request with true as last flag, and it is sent with its
	 * own URL and HTTP method. The payment href is stored only when present; the order reference
	 * becomes the unique code used by performActionOnNetworkInternationalPaymentLinkResponse.
	 */
	private void setPaymentLinkValuesForNetworkInternational(
			MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		NIRequestData requestData = paymentSystemEJB.getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData, true);
		NIResponseData responseData = paymentSystemEJB.sendNetworkInternationalRequestAndReadResponse(
				marinaProxy, NIResponseData.class, requestData.getApiUrl(),
				requestData.getHttpMethod().getCode(), requestData);
		if (Objects.nonNull(responseData.getLinks()) && Objects.nonNull(responseData.getLinks().getPayment())) {
			paymentLink.setLink(responseData.getLinks().getPayment().getHref());
		}
		paymentLink.setUniqueCode(responseData.getReference());
	}
	
	/**
	 * A fresh random UUID replaces the data's uuid and is used as correlation id of the create
	 * call. The hosted page URL becomes the link, and the payment id taken from it becomes the
	 * transaction id that performActionOnNexiPaymentLinkResponse later searches for.
	 */
	private void setPaymentLinkValuesForNexi(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		paymentData.setUuid(UUID.randomUUID().toString());
		NCreateHostedOrderRequest requestData = createNexiOrderRequestFromPaymentData(marinaProxy, paymentData, paymentLink);
		NCreateHostedOrderResponse responseData = sendNexiOrderRequestAndReadResponse(marinaProxy, paymentData.getUuid(), requestData);
		paymentLink.setLink(responseData.getHostedPage());
		paymentLink.setTransactionId(responseData.getPaymentIdFromHostedPageUrl());
	}
	/**
	 * The order id comes from getIdBasedOnTransactionType of the not yet inserted link, so
	 * createPaylinkFromPaymentData must have set its ids first. Language is the owner's ISO 639-2
	 * code or "eng"; recurrence is off and result and cancel share the same portal /nexi URL.
	 */
	private NCreateHostedOrderRequest createNexiOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) {
		NOrder order = new NOrder();
		order.setOrderId(StringUtils.getStringFromLong(paymentLink.getIdBasedOnTransactionType()));
		order.setDescription(paymentData.getDocumentNumber());
		order.setAmount(NexiUtils.convertAmountToNexiAmount(paymentData.getWholeAmount()));
		order.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		order.setCustomerInfo(paymentSystemEJB.getNexiCustomerData(paymentData.getIdLastnika()));

		String iso6392Language = kupciEJB.getIso6392LanguageCodeForOwner(paymentData.getIdLastnika());
		NPaymentSession paymentSession = new NPaymentSession();
		paymentSession.setActionType(NPaymentSession.ActionType.PAY);
		paymentSession.setRecurrence(new NRecurringSettings(NRecurringSettings.RecurringAction.NO_RECURRING));
		paymentSession.setAmount(order.getAmount());
		paymentSession.setLanguage(StringUtils.isNotBlank(iso6392Language) ? iso6392Language : "eng");//Nexi uporablja ISO 639-2 language codes
		paymentSession.setResultUrl(getNexiResultUrl());
		paymentSession.setCancelUrl(paymentSession.getResultUrl());
		return new NCreateHostedOrderRequest(order, paymentSession);
	}

	/**
	 * Portal address of the global server with "/nexi" appended.
	 */
	private String getNexiResultUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String resultUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		return new StringBuilder(String.valueOf(resultUrl)).append("/nexi").toString();
	}

	/**
	 * Posts to the API URL plus /orders/hpp with the correlation id. A missing response or hosted
	 * page throws the generic error, with the provider's message appended after two <br /> tags
	 * when there is one.
	 */
	private NCreateHostedOrderResponse sendNexiOrderRequestAndReadResponse(MarinaProxy marinaProxy, String correlationId, NCreateHostedOrderRequest request) throws IrmException {
		try {
			NCreateHostedOrderResponse response = Nexi.getCreateHostedOrderResponse(new StringBuilder(String.valueOf(getNexiApiUrl())).append("/orders/hpp").toString(), HttpMethod.POST.getCode(),
					paymentSystemEJB.getNexiApiKey(marinaProxy), correlationId, request);
			if (Objects.isNull(response) || StringUtils.isBlank(response.getHostedPage())) {
				String message = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
				String errorMessage = Objects.nonNull(response) ? response.getErrorMessage() : null;
				if (StringUtils.isNotBlank(errorMessage)) {
					message = new StringBuilder(String.valueOf(message)).append("<br /><br />").append(errorMessage).toString();
				}
				throw new IrmException(message);
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}

	private String getNexiApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_URL);
	}

	/**
	 * The link is the base URL, then the action parameter set to PAYMENT_LINK_RESPONSE and the
	 * unique-code parameter set to the uuid; performActionOnPaymentLinkResponse later finds the
	 * link by that code. A missing base leaves a link that starts with "?".
	 */
	private void setPaymentLinkValuesForSquare(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.emptyIfNull(getSquareBaseUrl(paymentData)));
		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=").append(URLParamActionType.PAYMENT_LINK_RESPONSE.getCode());
		urlBuilder.append("&").append(URLParam.UNIQUE_CODE.getName()).append("=").append(paymentData.getUuid());

		paymentLink.setLink(urlBuilder.toString());
	}

	/**
	 * A base URL exists only for token operations; other operations get null, which the caller
	 * turns into an empty prefix.
	 */
	private String getSquareBaseUrl(PaymentData paymentData) {
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_BUILD_TOKEN_URL);
		}
		return null;
	}

	/**
	 * Sets the library-wide static Stripe.apiKey from settings before each session, since all
	 * calls share it. The session URL becomes the link and the session id the request id; for
	 * token sessions the setup intent id goes to linkReferenceId for
	 * getPaymentLinkByLinkReferenceId.
	 */
	private void setPaymentLinkValuesForStripe(MarinaProxy marinaProxy, PaymentData paymentData, PaymentLink paymentLink) throws IrmException {
		Stripe.apiKey = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_API_KEY);
		Session session = getStripeSessionFromPaymentData(marinaProxy, paymentData);

		paymentLink.setLink(session.getUrl());
		paymentLink.setRequestId(session.getId());
		if(paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			String setupIntentId = session.getSetupIntent();
			paymentLink.setLinkReferenceId(setupIntentId);
		}
	}

	/**
	 * Gets or creates the provider customer for the owner before the session; a StripeException is
	 * wrapped in IrmException.
	 */
	private Session getStripeSessionFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String customerId = paymentSystemEJB.getOrCreateStripeCustomerIdFromOwner(marinaProxy, paymentData.getIdLastnika());
		SessionCreateParams sessionCreateParams = getStripeSessionParamsFromPaymentData(marinaProxy, paymentData, customerId);
		try {
			Session session = Session.create(sessionCreateParams);
			return session;
		} catch (StripeException e) {
			throw new IrmException(e);
		}
	}

	/**
	 * Token operations open a SETUP session, all others a PAYMENT session. clientReferenceId is
	 * the uuid, success and cancel URLs are the template action URLs or empty when there is no
	 * template, and the currency follows getPaymentCurrencyFromPaymentData.
	 */
	private SessionCreateParams getStripeSessionParamsFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, String customerId) {
		SessionCreateParams.Mode sessionMode = paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction() ? SessionCreateParams.Mode.SETUP : SessionCreateParams.Mode.PAYMENT;
		SessionCreateParams.Builder paramsBuilder = SessionCreateParams.builder();
		paramsBuilder.setMode(sessionMode);
		paramsBuilder.setCustomer(customerId);
		paramsBuilder.setClientReferenceId(paymentData.getUuid());
		paramsBuilder.setSuccessUrl(StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, true)));
		paramsBuilder.setCancelUrl(StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, false)));
		paramsBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		//autorização pagamento com cartão de crédito
		if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			// One line item is added only for authorize or authorize-and-capture operations, so a
			// token session carries none.
			paramsBuilder.addLineItem(getStripeSessionParamsLineItemFromPaymentData(paymentData));
		}
		if (sessionMode == SessionCreateParams.Mode.PAYMENT) { //ako je setup mode, se vedno shrani plačilna metoda
			paramsBuilder.setSavedPaymentMethodOptions(SessionCreateParams.SavedPaymentMethodOptions.builder()
					.setPaymentMethodSave(SessionCreateParams.SavedPaymentMethodOptions.PaymentMethodSave.ENABLED)
					.build());
		}
		return paramsBuilder.build();
	}

	/**
	 * One unit priced at the whole amount in cents and named after the document number, e.g.
	 * 205.00 becomes 20500.
	 */
	private SessionCreateParams.LineItem getStripeSessionParamsLineItemFromPaymentData(PaymentData paymentData) {
		SessionCreateParams.LineItem.Builder lineItemBuilder = SessionCreateParams.LineItem.builder();
		lineItemBuilder.setQuantity(1L);
		SessionCreateParams.LineItem.PriceData.Builder priceBuilder = SessionCreateParams.LineItem.PriceData.builder();
		priceBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		priceBuilder.setUnitAmount(NumberUtils.getLongAmountInCents(paymentData.getWholeAmount()));
		priceBuilder.setProductData(
				SessionCreateParams.LineItem.PriceData.ProductData.builder()
				.setName(paymentData.getDocumentNumber())
				.build());
		lineItemBuilder.setPriceData(priceBuilder.build());
		return lineItemBuilder.build();
	}

	/**
	 * Checks the offer (exists, not already paid, right location), builds its data with the
	 * optional amount override, gives it a uuid and the internal flag, and inserts through the
	 * default system.
	 */
	private PaymentLink createPaymentLinkForCreditCardOfferPaymentFromHash(MarinaProxy marinaProxy, String hash, BigDecimal amount, boolean internalCall) throws IrmException {
		MDeNa offer = getAndCheckOfferFromIdHash(marinaProxy, hash);
		PaymentData offerPaymentData = getCreditCardPaymentDataFromOffer(offer, amount);
		offerPaymentData.setUuid(generateDefaultRandomUUID());
		offerPaymentData.setInternalCall(internalCall);
		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, offerPaymentData);
		return paymentLink;
	}

	/**
	 * Already paid means any unreversed ADVANCE_PAYMENT Saldkont of type PAYMENT for the offer's
	 * idDn; the exception carries WORK_ORDER_ALREADY_PAID_INFO and the idDn as parameters for the
	 * caller. With the locations module on, the proxy location must equal the offer's.
	 */
	private MDeNa getAndCheckOfferFromIdHash(MarinaProxy marinaProxy, String idHash) throws CheckException {
		MDeNa offer = workOrderEJB.getWorkOrderByIdHash(idHash);
		if (Objects.isNull(offer)) {
			throw new CheckException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}

		List<Saldkont> existingAdvancePayments = saldkontEJB.getUnreversedSaldkontListByIdDnAndSdkRnPlAndVrstaRacuna(offer.getIdDn(), SdkRnPlType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		if (Utils.isNotNullOrEmpty(existingAdvancePayments)) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("OFFER_WAS_ALREADY_PAID"));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.WORK_ORDER_ALREADY_PAID_INFO, offer.getIdDn() }));
			throw alreadyPaidException;
		}
		if(settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), offer.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
		return offer;
	}

	/**
	 * Same commission rule as getPaymentDataForPaymentLinkFromWorkOrder, applied to amount when
	 * given and znesekAvans otherwise, e.g. an override of 100.00 at 2.5 % charges 102.50.
	 * Currency is the home currency, card saving is off and the cancel action is NONE.
	 */
	private PaymentData getCreditCardPaymentDataFromOffer(MDeNa offer, BigDecimal amount) {
		BigDecimal offerAmount = Objects.nonNull(amount) ? amount : offer.getZnesekAvans();
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(offer.getNnlocationId());
		BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(offerAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		BigDecimal amountToBePaid = NumberUtils.sum(offerAmount, commissionAmount);

		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.WORK_ORDER.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdDn(offer.getIdDn());
		creditCardPaymentData.setIdLastnika(offer.getIdLastnika());
		creditCardPaymentData.setIdPlovila(offer.getIdPlovila());
		creditCardPaymentData.setIdRezervac(offer.getIdRezervac());
		creditCardPaymentData.setDocumentNumber(offer.getStevilka());
		creditCardPaymentData.setPaymentCurrency(settingsEJB.getHomeCurrency(false));
		creditCardPaymentData.setWholeAmount(amountToBePaid);
		creditCardPaymentData.setCommissionAmount(commissionAmount);
		creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		return creditCardPaymentData;
	}

	/**
	 * Contract counterpart of createPaymentLinkForCreditCardOfferPaymentFromHash: check, build
	 * data, assign uuid and internal flag, insert.
	 */
	private PaymentLink createPaymentLinkForCreditCardContractPaymentFromHash(MarinaProxy marinaProxy, String hash, BigDecimal amount, boolean internalCall) throws IrmException {
		MPogodbe contract = getAndCheckContractFromIdHash(marinaProxy, hash);
		PaymentData contractPaymentData = getCreditCardPaymentDataFromContract(marinaProxy, contract, amount);
		contractPaymentData.setUuid(generateDefaultRandomUUID());
		contractPaymentData.setInternalCall(internalCall);
		PaymentLink paymentLink = insertPaymentLinkFromPaymentData(marinaProxy, contractPaymentData);
		return paymentLink;
	}

	/**
	 * Same checks as for offers, against unreversed ADVANCE_PAYMENT rows of the contract; the
	 * already-paid exception carries CONTRACT_ALREADY_PAID_INFO and idPogodbe.
	 */
	private MPogodbe getAndCheckContractFromIdHash(MarinaProxy marinaProxy, String idHash) throws CheckException {
		MPogodbe contract = contractEJB.getContractByIdHash(idHash);
		if (Objects.isNull(contract)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}

		List<Saldkont> existingPayments = saldkontEJB.getUnreversedSaldkontListByIdPogodbeAndSdkRnPlAndVrstaRacuna(contract.getIdPogodbe(), SdkRnPlType.PAYMENT.getCode(), Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
		if (Utils.isNotNullOrEmpty(existingPayments)) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("CONTRACT_WAS_ALREADY_PAID"));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.CONTRACT_ALREADY_PAID_INFO, contract.getIdPogodbe() }));
			throw alreadyPaidException;
		}
		if(settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), contract.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
		return contract;
	}

	/**
	 * Base is the given amount or the contract's gross value for advance payment from contractEJB;
	 * commission, currency, card saving and cancel action follow the offer rules.
	 */
	private PaymentData getCreditCardPaymentDataFromContract(MarinaProxy marinaProxy, MPogodbe contract, BigDecimal amount) throws IrmException {
		BigDecimal contractAmount = Objects.nonNull(amount) ? amount : contractEJB.getBrutoContractValueForAdvancePayment(marinaProxy, contract.getIdPogodbe());
		BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(contract.getNnlocationId());
		BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(contractAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
		BigDecimal amountToBePaid = NumberUtils.sum(contractAmount, commissionAmount);

		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.CONTRACT.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdPogodbe(contract.getIdPogodbe());
		creditCardPaymentData.setIdLastnika(contract.getIdLastnika());
		creditCardPaymentData.setIdPlovila(contract.getIdPlovila());
		creditCardPaymentData.setDocumentNumber(contract.getNPogodbe());
		creditCardPaymentData.setPaymentCurrency(settingsEJB.getHomeCurrency(false));
		creditCardPaymentData.setWholeAmount(amountToBePaid);
		creditCardPaymentData.setCommissionAmount(commissionAmount);
		creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		return creditCardPaymentData;
	}

	/**
	 * Form-template counterpart of createPaymentLinkFromActionAndHash: the same dispatch by type
	 * for authorize-and-capture, plus direct-debit authorization by owner-account hash. No amount
	 * override exists here, so full outstanding or advance amounts apply.
	 */
	@Override
	public PaymentLink createPaymentlinkFromActionAndHashAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, String action, String type, String hash, String parameterDataHash) throws IrmException {
		PaymentSystemOperation paymentSystemOperation = PaymentSystemOperation.fromAction(action);
		if (paymentSystemOperation.isUnknown()) {
			throw new IrmException(marinaProxy.getTranslation("UNKNOWN_OPERATION"));
		}
		if (paymentSystemOperation.isAuthorizeAndCaptureCreditCardTransaction()) {
			PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(StringUtils.emptyIfNull(type).toUpperCase());
			if (requestType.isInvoice()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardInvoicePaymentFromHash(marinaProxy, hash, parameterDataHash);
			} else if (requestType.isWorkOrder()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardOfferPaymentFromHash(marinaProxy, hash);
			} else if (requestType.isContract()) {
				return createPaymentLinkAndFillFormTemplateForCreditCardContractPaymentFromHash(marinaProxy, hash);
			}
		} else if (paymentSystemOperation.isAuthorizeDirectDebitTransaction()) {
			return createPaymentLinkAndFillFormTemplateForDirectDebitAuthorizationFromHash(marinaProxy, hash);
		}
		return null;
	}

	/**
	 * Full outstanding amount (null override) and a form instead of a redirect link.
	 */
	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardInvoicePaymentFromHash(MarinaProxy marinaProxy, String hash, String parameterDataHash) throws IrmException {
		PaymentData invoicePaymentData = getInvoicePaymentDataFromHashes(marinaProxy, hash, parameterDataHash, null);
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, invoicePaymentData);
	}

	/**
	 * The invoice hash takes precedence over the parameter-data hash. With parameter data, the id
	 * of the parameter data is stored so the response side reloads the same invoice list. Both
	 * blank returns null.
	 */
	private PaymentData getInvoicePaymentDataFromHashes(MarinaProxy marinaProxy, String hash, String parameterDataHash, BigDecimal amount) throws IrmException {
		if (StringUtils.isNotBlank(hash)) {
			Saldkont invoice = getAndCheckInvoiceFromHash(marinaProxy, hash);
			return getCreditCardPaymentDataFromInvoice(invoice, amount);
		} else if (StringUtils.isNotBlank(parameterDataHash)) {
			ParameterData parameterData = parameterManagerEJB.getParameterDataByIdHash(parameterDataHash);
			PaymentData paymentData = getCreditCardPaymentDataFromInvoices(getAndCheckInvoicesFromParameterData(marinaProxy, parameterData));//amount is not used, takes the invoices from parameter data instead
			paymentData.setIdParameterData(parameterData.getIdParameterData());
			return paymentData;
		}
		return null;
	}

	/**
	 * A missing invoice is a CheckException; a found one must pass checkInvoice.
	 */
	private Saldkont getAndCheckInvoiceFromHash(MarinaProxy marinaProxy, String hash) throws CheckException {
		Saldkont invoice = saldkontEJB.getSaldkontByIdHash(hash);
		if (Objects.isNull(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		checkInvoice(marinaProxy, invoice);
		return invoice;
	}
	
	/**
	 * A closed invoice throws with its number appended and INVOICE_ALREADY_PAID_INFO plus its id
	 * as parameters; the location rule is the same as for offers.
	 */
	private void checkInvoice(MarinaProxy marinaProxy,
			Saldkont saldkont) throws CheckException {
		if (saldkont.isClosed()) {
			CheckException alreadyPaidException = new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALREADY_PAID") + " - " + StringUtils.emptyIfNull(saldkont.getNRacuna()));
			alreadyPaidException.setParameters(Arrays.asList(new Object[] { NnwebPageTemplateType.WebPageTemplateType.INVOICE_ALREADY_PAID_INFO, saldkont.getIdSaldkont() }));
			throw alreadyPaidException;
		}
		if (settingsEJB.isMarinaLocationsModule(false) && NumberUtils.isNotEqualTo(marinaProxy.getLocationId(), saldkont.getNnlocationId())) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_LOCATION"));
		}
	}
	
	/**
	 * Base is amount when given, otherwise the invoice's outstanding amount, in the invoice
	 * currency.
	 */
	private PaymentData getCreditCardPaymentDataFromInvoice(Saldkont invoice,
			BigDecimal amount) {
		BigDecimal invoiceAmount = null;
		
		if (Objects.nonNull(amount)) {
			invoiceAmount = amount;
		} else {
			invoiceAmount = invoice.getOutstandingAmount();
		}
		
		PaymentData creditCardPaymentData = new PaymentData();
		creditCardPaymentData.setPaymentLinkRequestType(PaymentLink.RequestType.INVOICE.getCode());
		creditCardPaymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION);
		creditCardPaymentData.setIdSaldkont(invoice.getIdSaldkont());
		creditCardPaymentData.setIdLastnika(invoice.getIdKupca());
		creditCardPaymentData.setIdPlovila(invoice.getIdPlovila());
		creditCardPaymentData.setDocumentNumber(invoice.getNRacuna());
		creditCardPaymentData.setPaymentCurrency(invoice.getValutaRn());
		creditCardPaymentData.setWholeAmount(invoiceAmount);
		creditCardPaymentData.setSaveCreditCard(false);
		creditCardPaymentData.setCancelAction("NONE");
		
		// The commission is added here unless the payment system applies the surcharge itself
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM)) {
			// Commission as for offers: outstanding 80.00 at 2.5 % gives 2.00, so 82.00 becomes
			// both whole and domestic amount. When the payment system applies the surcharge, the
			// whole amount stays the base and no commission is stored.
			BigDecimal creditCardCommissionPercentage = paymentTypeEJB.getDefaultCreditCardCommissionPercentage(invoice.getNnlocationId());
			BigDecimal commissionAmount = currencyEJB.roundAmountForHomeCurrency(
					NumberUtils.multiply(invoiceAmount, CommonUtils.divide(creditCardCommissionPercentage, Const.ONE_HUNDRED)));
			BigDecimal amountToBePaid = NumberUtils.sum(invoiceAmount, commissionAmount);
			creditCardPaymentData.setWholeAmount(amountToBePaid);
			creditCardPaymentData.setWholeAmountDomestic(amountToBePaid);
			creditCardPaymentData.setCommissionAmount(commissionAmount);
			creditCardPaymentData.setCommissionPercentage(creditCardCommissionPercentage);
		}
		return creditCardPaymentData;
	}
	
	/**
	 * Null parameter data and an empty invoice list both report INVOICE_DOES_NOT_EXIST. Every
	 * invoice must pass checkInvoice, so a single paid invoice blocks the whole statement.
	 */
	private List<Saldkont> getAndCheckInvoicesFromParameterData(MarinaProxy marinaProxy,
			ParameterData parameterData) throws CheckException {
		if (Objects.isNull(parameterData)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		List<Saldkont> invoices = getInvoicesForParameterData(parameterData.getIdParameterData());
		if (Utils.isNullOrEmpty(invoices)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		for (Saldkont invoice : invoices) {
			checkInvoice(marinaProxy, invoice);
		}
		return invoices;
	}
	
	/**
	 * The first invoice supplies ids, currency and percentage; document numbers are joined with ",
	 * " and the amounts of the rest are added. E.g. 100.00 and 50.00 at 2 % give 102.00 + 51.00 =
	 * 153.00 whole and 2.00 + 1.00 = 3.00 commission. The caller has already rejected an empty
	 * list.
	 */
	private PaymentData getCreditCardPaymentDataFromInvoices(List<Saldkont> invoices) {
		PaymentData mainPaymentData = getCreditCardPaymentDataFromInvoice(invoices.get(0), null);
		mainPaymentData.setDocumentNumber(invoices.stream().map(s -> StringUtils.emptyIfNull(s.getNRacuna())).collect(Collectors.joining(", ")));
		
		for (int i = 1; i < invoices.size(); i++) {
			PaymentData paymentDataDetail = getCreditCardPaymentDataFromInvoice(invoices.get(i), null);
			
			mainPaymentData.setWholeAmount(NumberUtils.sum(mainPaymentData.getWholeAmount(), paymentDataDetail.getWholeAmount()));
			mainPaymentData.setWholeAmountDomestic(NumberUtils.sum(mainPaymentData.getWholeAmountDomestic(), paymentDataDetail.getWholeAmountDomestic()));
			mainPaymentData.setCommissionAmount(NumberUtils.sum(mainPaymentData.getCommissionAmount(), paymentDataDetail.getCommissionAmount()));
		}
		
		return mainPaymentData;
	}
	
	/**
	 * Offer form for the full advance amount.
	 */
	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardOfferPaymentFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		MDeNa offer = getAndCheckOfferFromIdHash(marinaProxy, hash);
		PaymentData offerPaymentData = getCreditCardPaymentDataFromOffer(offer, null);
		
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, offerPaymentData);
	}
	
	/**
	 * Contract form for the full advance value.
	 */
	private PaymentLink createPaymentLinkAndFillFormTemplateForCreditCardContractPaymentFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		MPogodbe contract = getAndCheckContractFromIdHash(marinaProxy, hash);
		PaymentData contractPaymentData = getCreditCardPaymentDataFromContract(marinaProxy, contract, null);
		
		return createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, contractPaymentData);
	}
	
	/**
	 * Rejects unknown accounts and accounts already authorized for direct debit, then builds a
	 * form for AUTHORIZE_DIRECT_DEBIT_TRANSACTION.
	 */
	private PaymentLink createPaymentLinkAndFillFormTemplateForDirectDebitAuthorizationFromHash(MarinaProxy marinaProxy,
			String hash) throws IrmException {
		RacuniKupcev racunKupca = ownerAccountEJB.getAccountForOwnerByIdHash(hash);
		if (Objects.isNull(racunKupca)) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_DOES_NOT_EXIST"));
		}
		if (StringUtils.getBoolFromEngStr(racunKupca.getDirectDebitAuth())) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_ALREADY_AUTHORIZED"));
		}
		PaymentData ddAuthData = getDirectDebitAuthorizationDataFromOwnerAccount(racunKupca);
		
		return  createPaymentlinkAndFillFormTemplateAndReturnStringContent(marinaProxy, ddAuthData);
	}
	
	/**
	 * Only owner and account ids are needed; no amount, currency or document number is set.
	 */
	private PaymentData getDirectDebitAuthorizationDataFromOwnerAccount(RacuniKupcev racunKupca) {
		PaymentData ddAuthData = new PaymentData();
		ddAuthData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_DIRECT_DEBIT_TRANSACTION);
		ddAuthData.setIdLastnika(racunKupca.getIdLastnika());
		ddAuthData.setIdRacuna(racunKupca.getIdRacuna());
		return ddAuthData;
	}

	/**
	 * Only MERCHANT_WARRIOR produces a form; no configured system, any other system or a missing
	 * operation returns null.
	 */
	@Override
	public PaymentLink createPaymentlinkAndFillFormTemplateAndReturnStringContent(MarinaProxy marinaProxy, PaymentData paymentData) 
			throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN || Objects.isNull(paymentData.getPaymentSystemOperation())) {
			return null;
		}
		
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR) {
			return makeChecksAndCreatePaylinkAndFillFormTemplateAndReturnStringContentForMerchantWarrior(marinaProxy, paymentData);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets customer, transaction and account data, attaches the stored token of idKupciCc and a
	 * new uuid, validates, fills the template, collapses whitespace with normalizeSpace (each run
	 * becomes one space, ends are trimmed) and inserts the link holding the HTML.
	 */
	private PaymentLink makeChecksAndCreatePaylinkAndFillFormTemplateAndReturnStringContentForMerchantWarrior(
			MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		MWCustomerData customerData = paymentSystemEJB.getMerchantWarriorCustomerDataFromPaymentData(paymentData); 
		MWTransactionData transactionData = paymentSystemEJB.getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		MWAccountData accountData = paymentSystemEJB.getMerchantWarriorAccountDataFromPaymentData(paymentData);
		
		String creditCardToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc());
		paymentData.setCreditCardToken(creditCardToken);
		// The uuid must exist before template filling because CUSTOM_1 and the action URLs embed
		// it, and the response later returns it as custom1 to find this link.
		paymentData.setUuid(generateDefaultRandomUUID());
		
		doChecksBeforeFormTemplateFillingForMerchantWarrior(marinaProxy, paymentData, transactionData, accountData, customerData);
		
		String templateContent = getFormTemplateAndReturnStringContentForMerchantWarrior(marinaProxy, paymentData, customerData, transactionData, accountData);
		templateContent = org.apache.commons.lang3.StringUtils.normalizeSpace(templateContent);
		
		return createAndInsertPaylinkFromPaymentDataAndTemplateContent(marinaProxy, paymentData, templateContent);
	}
	
	/**
	 * 30-character random id used as the link's unique code; the FREEWAY merchant reference uses
	 * 16 characters and NEXI a UUID instead.
	 */
	private String generateDefaultRandomUUID() {
		return StringUtils.generateRandomUUID(30);
	}
	
	/**
	 * Runs transaction, account and customer checks in that order; the first missing or malformed
	 * value stops with a CheckException naming the field.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData,
			MWTransactionData transactionData, MWAccountData accountData, MWCustomerData customerData) throws CheckException {
		doChecksBeforeFormTemplateFillingForMerchantWarriorTransactionData(marinaProxy, paymentData, transactionData);
		doChecksBeforeFormTemplateFillingForMerchantWarriorPaymentData(marinaProxy, paymentData, accountData);
		doChecksBeforeFormTemplateFillingForMerchantWarriorCustomerData(marinaProxy, paymentData, customerData);
	}
	
	/**
	 * Card payment operations need an amount and a product (document number); operations for which
	 * isAuthorizeTransaction is true also need a currency.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorTransactionData(MarinaProxy marinaProxy,
			PaymentData paymentData, MWTransactionData transactionData) throws CheckException {
		if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			if (Objects.isNull(transactionData.getTransactionAmount())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("AMOUNT_NP")));
			}
			if (StringUtils.isBlank(transactionData.getTransactionProduct())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("DOCUMENT_NUMBER")));
			}
		}
		if (paymentData.getPaymentSystemOperation().isAuthorizeTransaction() &&
				StringUtils.isBlank(transactionData.getTransactionCurrency())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("CURRENCY_NS")));
		}
	}
	
	/**
	 * Direct-debit authorization needs account name, BSB and account number, each reported by its
	 * own translated field name.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			MWAccountData accountData) throws CheckException {
		if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			if (StringUtils.isBlank(accountData.getAccountName())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("ACCOUNT_NAME")));
			}
			if (StringUtils.isBlank(accountData.getAccountBSB())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("BANK_NS")));
			}
			if (StringUtils.isBlank(accountData.getAccountNumber())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("ACCOUNT_NUMBER")));
			}
		}
	}
	
	/**
	 * A customer name is always required; for direct debit the e-mail must be present and valid
	 * and the phone present and in phone-number form.
	 */
	private void doChecksBeforeFormTemplateFillingForMerchantWarriorCustomerData(MarinaProxy marinaProxy,
			PaymentData paymentData, MWCustomerData customerData) throws CheckException {
		if (StringUtils.isBlank(customerData.getCustomerName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("NAME_NS")));
		}
		if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			if (StringUtils.isBlank(customerData.getCustomerEmail())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("EMAIL_NS")));
			}
			if (!Utils.isEmailValid(customerData.getCustomerEmail())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", 
						marinaProxy.getTranslation("EMAIL_NS")));
			}
			if (StringUtils.isBlank(customerData.getCustomerPhone())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("MOBILE_PHONE")));
			}
			if (!StringUtils.doesStringRepresentsPhoneNumber(customerData.getCustomerPhone())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_IS_IN_WRONG_FORMAT", 
						marinaProxy.getTranslation("MOBILE_PHONE")));
			}
		}
	}
	
	/**
	 * Replaces tags in a fixed sequence, each step working on the previous step's output; a value
	 * inserted early that happened to contain a later tag's text would be replaced by that later
	 * step as well.
	 */
	private String getFormTemplateAndReturnStringContentForMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData,
			MWCustomerData customerData, MWTransactionData transactionData, MWAccountData accountData) throws IrmException {
		String templateContent = getMerchantWarriorFormTemplateFromPaymentData(marinaProxy, paymentData);
		
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCommonValues(marinaProxy, templateContent, paymentData, transactionData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithPaymentCardValues(marinaProxy, templateContent, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithTransactionValues(marinaProxy, templateContent, transactionData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithAccountDataValues(marinaProxy, templateContent, accountData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithGlobalCreditCardData(marinaProxy, templateContent, paymentData, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCustomerValues(marinaProxy, templateContent, customerData);
		templateContent = replaceMerchantWarriorFormTemplateContentTagsWithCommonFormValues(marinaProxy, templateContent, paymentData);
		
		return templateContent;
	}
	
	/**
	 * Picks the template by operation: card addition, card payment or direct-debit authorization.
	 * A missing template or blank content throws FILE_DOES_NOT_EXIST for the template.
	 */
	private String getMerchantWarriorFormTemplateFromPaymentData(MarinaProxy marinaProxy, 
			PaymentData paymentData) throws CheckException {
		WebPageTemplate webPageTemplate = null;
		
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.CREDIT_CARD_ADDITION);
		} else if (paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.CREDIT_CARD_PAYMENT);
		} else if (paymentData.getPaymentSystemOperation().isAuthorizeDirectDebitTransaction()) {
			webPageTemplate = webPageTemplateEJB.getWebPageTemplateByType(marinaProxy, NnwebPageTemplateType.WebPageTemplateType.DIRECT_DEBIT_AUTHORIZATION);
		}
		
		if (Objects.nonNull(webPageTemplate) && !StringUtils.isBlank(webPageTemplate.getContent())) {
			return webPageTemplate.getContent();
		} else {
			throw new CheckException(marinaProxy.getTranslation("FILE_DOES_NOT_EXIST", 
					marinaProxy.getTranslation("TEMPLATE_NS")));
		}
		
	}
	/**
	 * String.replaceAll treats each tag as a regular expression and each value as a replacement in
	 * which '$' and '\' are special; keys, URLs and hashes here go in as they are, while user data
	 * elsewhere passes through toHtmlReplacement.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithCommonValues(MarinaProxy marinaProxy, String templateContent, PaymentData paymentData,
			MWTransactionData transactionData) throws IrmException {
		MWAuthData mwAuthData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		templateContent = templateContent.replaceAll(MWTemplateTag.MERCHANT_UUID.getTag(), mwAuthData.getMerchantUUID());
		templateContent = templateContent.replaceAll(MWTemplateTag.API_KEY.getTag(), mwAuthData.getApiKey());
		if (paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()
				|| paymentData.getPaymentSystemOperation().isAuthorizeOrAuthorizeAndCaptureCreditCardTransaction()) {
			// The access token needs a remote call to the transfer URL, made only for token and
			// card payment operations; a null token leaves the tag empty.
			String accessToken = getAccessTokenForMerchantWarriorTransparentRedirect(marinaProxy, transactionData);
			templateContent = templateContent.replaceAll(MWTemplateTag.ACCESS_TOKEN.getTag(), StringUtils.emptyIfNull(accessToken));
		}
		ParamTestProd testProd = ParamTestProd.fromCode(settingsEJB.getTestProd(false));
		// A test setting maps to "development", any other value to "production".
		String environment = testProd.isTest() ? "development" : "production";
		templateContent = templateContent.replaceAll(MWTemplateTag.ENVIRONMENT.getTag(), environment);

		MWNotifyData mwNotifyData = paymentSystemEJB.getMerchantWarriorNotifyData(marinaProxy);
		templateContent = templateContent.replaceAll(MWTemplateTag.NOTIFY_URL.getTag(), mwNotifyData.getNotifyURL());
		templateContent = templateContent.replaceAll(MWTemplateTag.RETURN_URL.getTag(), mwNotifyData.getReturnURL());
		templateContent = templateContent.replaceAll(MWTemplateTag.MIDDLEWARE_URL.getTag(), mwNotifyData.getMiddlewareURL());

		templateContent = templateContent.replaceAll(MWTemplateTag.ACTION_SUCCESS_URL.getTag(),
				StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, true)));
		templateContent = templateContent.replaceAll(MWTemplateTag.ACTION_FAILURE_URL.getTag(),
				StringUtils.emptyIfNull(getWebPageTemplateActionUrlFromPaymentData(marinaProxy, paymentData, false)));

		// The same URL hash fills both URL_HASH and HASH_SALT; the transaction hash is added only
		// when transaction data exists.
		String urlHash = MerchantWarriorUtils.generateUrlHash(mwAuthData, mwNotifyData);
		templateContent = templateContent.replaceAll(MWTemplateTag.URL_HASH.getTag(), urlHash);
		templateContent = templateContent.replaceAll(MWTemplateTag.HASH_SALT.getTag(), urlHash);

		if (Objects.nonNull(transactionData)) {
			String transactionHash = MerchantWarriorUtils.generateTransactionHash(mwAuthData, transactionData);
			templateContent = templateContent.replaceAll(MWTemplateTag.HASH.getTag(), transactionHash);
		}

		//custom tags
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOM_1.getTag(), paymentData.getUuid());
		// CUSTOM_1 holds the uuid that the MERCHANT_WARRIOR response paths read back through
		// getCustom1() to find this link; CUSTOM_2 is cleared.
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOM_2.getTag(), "");
		return templateContent;
	}

	/**
	 * Requests the transparent-redirect access token for the transaction data; library errors are
	 * logged and rethrown as IrmException.
	 */
	private String getAccessTokenForMerchantWarriorTransparentRedirect(MarinaProxy marinaProxy, MWTransactionData transactionData) throws IrmException {
		String transferUrl = settingsEJB.getMerchantWarriorTransferUrl(false);
		MWAuthData authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
		MWTransparentRedirectData transparentRedirectData = new MWTransparentRedirectData(transactionData);
		try {
			MWResponseData responseData = MerchantWarrior.TransparentRedirect.getAccessToken(transferUrl, authData, transparentRedirectData);
			return responseData.getToken();
		} catch (MWException e) {
			Logger.log(e);
			throw new IrmException(e);
		}
	}

	/**
	 * Null when no template fits the operation. Otherwise a portal URL with action
	 * WEB_PAGE_TEMPLATE, the template's hash and the uuid as payment link code, plus the location
	 * sifra when the proxy's location exists.
	 */
	private String getWebPageTemplateActionUrlFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, boolean success) {
		WebPageTemplate template = getWebPageTemplateByPaymentDataForAction(marinaProxy, paymentData, success);
		if (Objects.isNull(template)) {
			return null;
		}
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String baseUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(baseUrl);
		urlBuilder.append("?").append(URLParam.ACTION.getName()).append("=").append(URLParamActionType.WEB_PAGE_TEMPLATE.getCode());
		urlBuilder.append("&").append(URLParam.HASH.getName()).append("=").append(template.getIdHash());
		urlBuilder.append("&").append(URLParam.PAYMENT_LINK_CODE.getName()).append("=").append(paymentData.getUuid());

		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		if (Objects.nonNull(location)) {
			urlBuilder.append("&").append(URLParam.LOCATION.getName()).append("=").append(location.getSifra());
		}
		return urlBuilder.toString();
	}

	/**
	 * Card section labels come from translations with " *" appended; the name field is prefilled
	 * with the escaped customer name.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithPaymentCardValues(MarinaProxy marinaProxy, String templateContent,
			MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.CREDIT_CARD_DATA_TITLE.getTag(), marinaProxy.getTranslation("CREDIT_CARD_DATA"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_LABEL.getTag(), marinaProxy.getTranslation("CARDHOLDER_NS") + " *");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_HINT.getTag(), "John Smith");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerName()));

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NUMBER_LABEL.getTag(), marinaProxy.getTranslation("CARD_NUMBER") + " *");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_NUMBER_HINT.getTag(), "4444333322221111");

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_EXPIRY_LABEL.getTag(), marinaProxy.getTranslation("EXPIRY_DATE") + " *");
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_CARD_EXPIRY_HINT.getTag(), "0127");
		return templateContent;
	}

	/**
	 * The product is cut to 40 characters before escaping. The fee label is the translation, a
	 * space, the percentage formatted by MerchantWarriorUtils and " %", e.g. "... 2.50 %".
	 * SURCHARGE becomes "1" or "0".
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithTransactionValues(MarinaProxy marinaProxy, String templateContent,
			MWTransactionData transactionData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_DATA_TITLE.getTag(), marinaProxy.getTranslation("TRANSACTION_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_PRODUCT_LABEL.getTag(), marinaProxy.getTranslation("DOCUMENT_NUMBER"));
		int maxLengthRestriction = 40;
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_PRODUCT_VALUE.getTag(),
				toHtmlReplacement(StringUtils.getMaxLengthString(transactionData.getTransactionProduct(), maxLengthRestriction)));
		templateContent = templateContent.replaceAll(MWTemplateTag.INVOICE_AMOUNT_LABEL.getTag(), marinaProxy.getTranslation("INVOICE_TOTAL"));
		templateContent = templateContent.replaceAll(MWTemplateTag.INVOICE_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getInvoiceAmount()));

		String creditCardFeePercentage = marinaProxy.getTranslation("CREDIT_CARD_FEE") + " "
				+ MerchantWarriorUtils.convertAmountToString(transactionData.getCommissionPercentage()) + " %";
		templateContent = templateContent.replaceAll(MWTemplateTag.COMMISSION_AMOUNT_LABEL.getTag(), creditCardFeePercentage);
		templateContent = templateContent.replaceAll(MWTemplateTag.COMMISSION_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getCommissionAmount()));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_AMOUNT_LABEL.getTag(), marinaProxy.getTranslation("TOTAL_PAYABLE"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_AMOUNT_VALUE.getTag(),
				MerchantWarriorUtils.convertAmountToString(transactionData.getTransactionAmount()));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_CURRENCY_LABEL.getTag(), marinaProxy.getTranslation("CURRENCY_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.TRANSACTION_CURRENCY_VALUE.getTag(),
				toHtmlReplacement(transactionData.getTransactionCurrency()));
		templateContent = templateContent.replaceAll(MWTemplateTag.SURCHARGE.getTag(),
				Utils.getPrimitiveFromBoolean(transactionData.getSurcharge()) ? "1" : "0");
		return templateContent;
	}

	private String replaceMerchantWarriorFormTemplateContentTagsWithAccountDataValues(MarinaProxy marinaProxy, String templateContent,
			MWAccountData accountData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.ACCOUNT_DATA_TITLE.getTag(), marinaProxy.getTranslation("ACCOUNT_NS"));

		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NAME_LABEL.getTag(), marinaProxy.getTranslation("ACCOUNT_NAME"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NAME_VALUE.getTag(), toHtmlReplacement(accountData.getAccountName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_BSB_LABEL.getTag(), marinaProxy.getTranslation("BANK_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_BSB_VALUE.getTag(), toHtmlReplacement(accountData.getAccountBSB()));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NUMBER_LABEL.getTag(), marinaProxy.getTranslation("ACCOUNT_NUMBER"));
		templateContent = templateContent.replaceAll(MWTemplateTag.PAYMENT_ACCOUNT_NUMBER_VALUE.getTag(),
				toHtmlReplacement(accountData.getAccountNumber()));
		return templateContent;
	}

	/**
	 * Escapes the five HTML-special characters, then quotes the result for replaceAll so '$' and
	 * '\' are kept literally: "A&B $5" becomes "A&amp;B \$5" as replacement text and shows as
	 * "A&amp;B $5" in the page. Null gives an empty string.
	 */
	private String toHtmlReplacement(String value) {
		String text = StringUtils.emptyIfNull(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return Matcher.quoteReplacement(sb.toString());
	}

	/**
	 * ADD_CARD is "1" or "0" by shouldCreditCardBeSaved; CARD_GLOBAL is always "0".
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithGlobalCreditCardData(MarinaProxy marinaProxy, String templateContent,
			PaymentData paymentData, MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.PREFERRED_CARD_LABEL.getTag(), marinaProxy.getTranslation("PREFERRED"));
		templateContent = templateContent.replaceAll(MWTemplateTag.ADD_CARD_LABEL.getTag(), marinaProxy.getTranslation("SAVE_CREDIT_CARD"));
		templateContent = templateContent.replaceAll(MWTemplateTag.ADD_CARD.getTag(), shouldCreditCardBeSaved(paymentData) ? "1" : "0");
		templateContent = templateContent.replaceAll(MWTemplateTag.CARD_GLOBAL.getTag(), "0");
		return templateContent;
	}

	/**
	 * An explicit saveCreditCard value decides; otherwise the card is saved only when no token is
	 * stored yet. Offer, contract and invoice data set it to false.
	 */
	private boolean shouldCreditCardBeSaved(PaymentData paymentData) {
		if (Objects.nonNull(paymentData.getSaveCreditCard())) {
			return Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard());
		}
		return StringUtils.isBlank(paymentData.getCreditCardToken());
	}

	/**
	 * Missing country, state, city, address and post code show "NA"; the phone is reduced by
	 * formatStringAsPhoneNumberWithoutSpecialCharactersExceptPlus and the e-mail trimmed, both
	 * before escaping.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithCustomerValues(MarinaProxy marinaProxy, String templateContent,
			MWCustomerData customerData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_DATA_TITLE.getTag(), marinaProxy.getTranslation("CUSTOMER_NS"));

		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_FIRST_NAME_LABEL.getTag(), marinaProxy.getTranslation("FIRST_NAME"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_FIRST_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerFirstName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_NAME_LABEL.getTag(), marinaProxy.getTranslation("NAME_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_NAME_VALUE.getTag(), toHtmlReplacement(customerData.getCustomerName()));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_COUNTRY_LABEL.getTag(), marinaProxy.getTranslation("COUNTRY_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_COUNTRY_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerCountry(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_STATE_LABEL.getTag(), marinaProxy.getTranslation("STATE_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_STATE_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerState(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_CITY_LABEL.getTag(), marinaProxy.getTranslation("CITY_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_CITY_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerCity(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_ADDRESS_LABEL.getTag(), marinaProxy.getTranslation("ADDRESS_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_ADDRESS_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerAddress(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_POST_CODE_LABEL.getTag(), marinaProxy.getTranslation("POST_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_POST_CODE_VALUE.getTag(), toHtmlReplacement(StringUtils.defaultValueIfNull(customerData.getCustomerPostCode(), "NA")));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_PHONE_LABEL.getTag(), marinaProxy.getTranslation("TELEPHONE_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_PHONE_VALUE.getTag(),
				toHtmlReplacement(StringUtils.formatStringAsPhoneNumberWithoutSpecialCharactersExceptPlus(StringUtils.emptyIfNull(customerData.getCustomerPhone()))));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_EMAIL_LABEL.getTag(), marinaProxy.getTranslation("EMAIL_NS"));
		templateContent = templateContent.replaceAll(MWTemplateTag.CUSTOMER_EMAIL_VALUE.getTag(), toHtmlReplacement(StringUtils.emptyIfNull(customerData.getCustomerEmail()).trim()));
		return templateContent;
	}

	/**
	 * Method, form action and the shared title come from the operation; the cancel action is the
	 * data's value, else "CLOSE" on the master side and "RELOAD" elsewhere.
	 */
	private String replaceMerchantWarriorFormTemplateContentTagsWithCommonFormValues(MarinaProxy marinaProxy, String templateContent,
			PaymentData paymentData) {
		templateContent = templateContent.replaceAll(MWTemplateTag.METHOD.getTag(), getMerchantWarriorFormTemplateMethodFromPaymentData(paymentData));
		templateContent = templateContent.replaceAll(MWTemplateTag.FORM_ACTION.getTag(), getMerchantWarriorFormTemplateActionFromPaymentData(paymentData));

		String title = getMerchantWarriorFormTemplateTitleFromPaymentData(marinaProxy, paymentData);
		templateContent = templateContent.replaceAll(MWTemplateTag.BAR_TITLE.getTag(), title);
		templateContent = templateContent.replaceAll(MWTemplateTag.MAIN_TITLE.getTag(), title);

		String cancelAction = StringUtils.isNotBlank(paymentData.getCancelAction()) ? paymentData.getCancelAction() 
				: marinaProxy.isMarinaMaster() ? "CLOSE" : "RELOAD";
		templateContent = templateContent.replaceAll(MWTemplateTag.CANCEL_ACTION.getTag(), cancelAction);
		templateContent = templateContent.replaceAll(MWTemplateTag.CANCEL_LABEL.getTag(), marinaProxy.getTranslation("CANCEL_V"));
		templateContent = templateContent.replaceAll(MWTemplateTag.SUBMIT_LABEL.getTag(), marinaProxy.getTranslation("CONFIRM_V"));
		return templateContent;
	}

	/**
	 * Maps each supported operation to the form method name; any other operation gives an empty
	 * string.
	 */
	private String getMerchantWarriorFormTemplateMethodFromPaymentData(PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
				return "addCard";
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
				return "processAuth";
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return "processCard";
			case AUTHORIZE_DIRECT_DEBIT_TRANSACTION:
				return "processDDebitAuth";
			default:
				return "";
		}
	}

	/**
	 * Card operations post to the transfer URL and direct debit to the hosted payments URL; a
	 * missing setting becomes an empty string.
	 */
	private String getMerchantWarriorFormTemplateActionFromPaymentData(PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return StringUtils.emptyIfNull(settingsEJB.getMerchantWarriorTransferUrl(false));
			case AUTHORIZE_DIRECT_DEBIT_TRANSACTION:
				return StringUtils.emptyIfNull(settingsEJB.getMerchantWarriorHostedPaymentsUrl(false));
			default:
				return "";
		}
	}

	/**
	 * Title by operation from translations; other operations give an empty title.
	 */
	private String getMerchantWarriorFormTemplateTitleFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		switch (paymentData.getPaymentSystemOperation()) {
			case CREATE_CREDIT_CARD_TOKEN_TRANSACTION:
				return marinaProxy.getTranslation("ADD_CREDIT_CARD");
			case AUTHORIZE_CREDIT_CARD_TRANSACTION:
			case AUTHORIZE_AND_CAPTURE_CREDIT_CARD_TRANSACTION:
				return marinaProxy.getTranslation("PAYMENT_NS");
			case AUTHORIZE_DIRECT_DEBIT_TRANSACTION:
				return marinaProxy.getTranslation("DIRECT_DEBIT_AUTHORIZATION");
			default:
				return "";
		}
	}

	/**
	 * Same link building as the redirect path, but the page content holds the form HTML and no
	 * remote call is made.
	 */
	private PaymentLink createAndInsertPaylinkFromPaymentDataAndTemplateContent(MarinaProxy marinaProxy, PaymentData paymentData, String templateContent) {
		PaymentLink paymentLink = createPaylinkFromPaymentData(marinaProxy, paymentData);
		paymentLink.setPageContent(templateContent);
		insertPaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}
	/**
	 * Zero or null ids become null so no link points at id 0. Currency follows
	 * getPaymentCurrencyFromPaymentData, capture is true only for authorize-and-capture, internal
	 * is "YES" or null. Status and application id are left to setDefaultPaymentLinkValue.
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
		paymentLink.setCapture(StringUtils.getStringFromBoolean(paymentData.getPaymentSystemOperation().isAuthorizeAndCaptureCreditCardTransaction()));
		paymentLink.setIdCards(paymentData.getIdCards());
		paymentLink.setCreditCardIssuer(paymentData.getCreditCardIssuer());
		paymentLink.setTemporaryCreditCard(StringUtils.getStringFromBoolean(paymentData.isTemporaryCreditCard()));
		paymentLink.setInternal(paymentData.isInternalCall() ? YesNoKey.YES.engVal() : null);
		return paymentLink;
	}
	
	/**
	 * An explicit request type wins; then idDn gives WORK_ORDER, idSaldkont INVOICE, a
	 * direct-debit operation DIRECT_DEBIT_AUTH, and anything else TOKEN.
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
	
	/**
	 * A null link gives null; otherwise the success page content for the link's kind.
	 */
	@Override
	public String getWebPageTemplateContentForPaymentLinkOnSuccess(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.isNull(paymentLink)) {
			return null;
		}
		return getWebPageTemplateContentByPaymentLinkForSuccess(marinaProxy, paymentLink);
	}

	/**
	 * Token links tied to a questionnaire answer use that questionnaire's own success template;
	 * other token, payment and direct-debit links use the template for their kind with the link id
	 * as query parameter. Any other kind gives null.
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
	 * Null when the answer, its questionnaire or its success template id is missing; the answer id
	 * is passed as query parameter.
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
	 * Picks the success or failure template matching the operation; null data or operation gives
	 * null.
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
	
	/**
	 * A null link gives null; otherwise the failure page content for the link's kind.
	 */
	@Override
	public String getWebPageTemplateContentForPaymentLinkOnFailure(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.isNull(paymentLink)) {
			return null;
		}
		return getWebPageTemplateContentByPaymentLinkForFailure(marinaProxy, paymentLink);
	}
	
	/**
	 * Failure templates per kind with the link id as query parameter; any other kind gives null.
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

	/**
	 * Generic response path used by SQUARE: finds the link by uuid, throwing when missing or
	 * already handled, runs the provider step and approves. A failing step records ERROR with the
	 * message through paymentSystemEJB and rethrows, so the link is not approved. Under any other
	 * default system it approves without a provider step.
	 */
	@Override
	public PaymentLink performActionOnPaymentLinkResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentSystem paymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, paymentData.getUuid());
		try {
			if (paymentSystem.isSquare()) {
				performActionOnSquarePaymentLinkResponse(marinaProxy, paymentLink, paymentData);
			}
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
		approvePaymentLink(marinaProxy, paymentLink);
		return paymentLink;
	}
	
	/**
	 * Only token links with an owner get a provider step; other links go straight to approval.
	 */
	private void performActionOnSquarePaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, PaymentData paymentData) throws IrmException {
		if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnSquareTokenPaymentLinkResponse(marinaProxy, paymentLink, paymentData);
		}
	}
	
	/**
	 * Gets or creates the owner's provider customer, turns the nonce into a stored card and
	 * inserts it; a blank customer id or no card throws with a fixed message.
	 */
	private void performActionOnSquareTokenPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, PaymentData paymentData) throws IrmException {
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

	/**
	 * Card type resolves from brand or masked number with a default; the number falls back to the
	 * card id when the mask is blank. Without a resolved Nncard the link's stored card type and
	 * issuer are used.
	 */
	private KupciCreditCard insertOwnerCreditCardTokenFromSquarePaymentLinkAndCard(
			MarinaProxy marinaProxy, PaymentLink paymentLink, SquareCard squareCard) {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				squareCard.getCardBrand(), squareCard.getMaskedCardNumber());
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(paymentLink.getIdLastnika());
		creditCardData.setIdPlovila(paymentLink.getIdPlovila());
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(StringUtils.isNotBlank(squareCard.getMaskedCardNumber()) ? squareCard.getMaskedCardNumber() : squareCard.getId());
		creditCardData.setToken(squareCard.getId());
		creditCardData.setTokenExpirationDate(squareCard.getExpirationDateTime());
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	/**
	 * Saves the raw response first when shouldMwPaymentLinkResponseBeSaved allows it, so its id
	 * reaches both branches. A response counts as rejected only when both approval flags are
	 * false; rejection records ERROR and throws, acceptance returns the approved link.
	 */
	@Override
	public PaymentLink performActionOnMerchantWarriorPaymentLinkResponse(MarinaProxy marinaProxy, MWResponseData responseData)
			throws InternalNRException {
		Long idPaymentResponse = shouldMwPaymentLinkResponseBeSaved(marinaProxy) ?
				paymentSystemEJB.createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, responseData) : null;
		if (!responseData.isTransactionStatusApproved() && !responseData.isTransactionApproved()) {
			doActionOnMerchantWarriorNotAcceptedTransaction(marinaProxy, responseData, idPaymentResponse);
			return null;
		}
		return doActionOnMerchantWarriorAcceptedTransaction(marinaProxy, responseData, idPaymentResponse);
	}

	/**
	 * Background calls always save; foreground calls save only when notify-URL handling is off.
	 */
	private boolean shouldMwPaymentLinkResponseBeSaved(MarinaProxy marinaProxy) {
		if (marinaProxy.isForeground()) {
			return !shouldPaymentLinkResponsesBeHandledByNotifyUrl();
		} else {
			return true;
		}
	}

	/**
	 * The message is the response message, or the plain message when that is blank. The link is
	 * updated only when custom1 matches one, and the exception is thrown either way.
	 */
	private void doActionOnMerchantWarriorNotAcceptedTransaction(MarinaProxy marinaProxy, MWResponseData responseData, Long idPaymentResponse) throws InternalNRException {
		String responseMessage = responseData.getResponseMessageOrMessageIfResponseMessageIsBlank();
		PaymentLink paymentLink = getPaymentLinkByUniqueCode(responseData.getCustom1());
		if (Objects.nonNull(paymentLink)) {
			updatePaymentLinkStatusAndResponse(marinaProxy, paymentLink.getId(), PaymentLinkStatus.ERROR, null, responseMessage, idPaymentResponse);
		}
		throw new InternalNRException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + "<br />" + responseMessage);
	}
	
	/**
	 * Reloads the link by id so the update works on a current entity; requestId and message are
	 * overwritten, so null clears them, while the response id is set only when given.
	 */
	private void updatePaymentLinkStatusAndResponse(MarinaProxy marinaProxy, Long idPaymentLink, PaymentLinkStatus status, String requestId, String message, Long idPaymentResponse) {
		PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, idPaymentLink);
		if (Objects.nonNull(paymentLink)) {
			paymentLink.setStatus(status.getCode());
			paymentLink.setRequestId(requestId);
			paymentLink.setResponseMessage(message);
			if (Objects.nonNull(idPaymentResponse)) {
				paymentLink.setIdPaymentResponse(idPaymentResponse);
			}
			utilsEJB.updateEntity(marinaProxy, paymentLink);
		}
	}
	
	/**
	 * Approves with the remote transaction id and message but without an alarm; the alarm is
	 * created when performActionOnMerchantWarriorPaylinkResponseWithKnownPaylink processes the
	 * link.
	 */
	private PaymentLink doActionOnMerchantWarriorAcceptedTransaction(MarinaProxy marinaProxy, MWResponseData responseData, Long idPaymentResponse) throws InternalNRException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getCustom1());
		if (Objects.nonNull(idPaymentResponse)) {
			paymentLink.setIdPaymentResponse(idPaymentResponse);
		}
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, responseData.getTransactionID(), responseData.getResponseMessageOrMessageIfResponseMessageIsBlank(), false);
		return paymentLink;
	}
	
	/**
	 * Lookup by unique code followed by the shared status check and proxy completion.
	 */
	private PaymentLink getAndCheckPaymentLinkByUniqueCode(MarinaProxy marinaProxy, String uniqueCode) throws InternalNRException {
		PaymentLink paymentLink = getPaymentLinkByUniqueCode(uniqueCode);
		checkPaymentLinkAndAssignUnknownMarinaProxyValues(marinaProxy, paymentLink);
		return paymentLink;
	}
	
	/**
	 * Rejects a missing link. With the status check on, a link no longer CREATED is rejected, as
	 * TRANSACTION_ALREADY_PROCESSED when APPROVED and as not existing otherwise, e.g. for ERROR.
	 * Then fills unknown proxy values from the link.
	 */
	private void checkPaymentLinkAndAssignUnknownMarinaProxyValues(MarinaProxy marinaProxy, PaymentLink paymentLink) throws InternalNRException {
		if (Objects.isNull(paymentLink)) {
			throw new InternalNRException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		if (shouldCheckAlreadyProcessedPaymentLinks() && paymentLink.getPaymentLinkStatus() != PaymentLinkStatus.CREATED) {
			if (paymentLink.getPaymentLinkStatus() == PaymentLinkStatus.APPROVED) {
				throw new InternalNRException(marinaProxy.getTranslation("TRANSACTION_ALREADY_PROCESSED"));
			} else {
				throw new InternalNRException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
			}
		}
		assignUnknownMarinaProxyValuesFromPaymentLink(marinaProxy, paymentLink);
	}

	/**
	 * Returns false for MERCHANT_WARRIOR with notify-URL handling on; otherwise the
	 * REQUIRE_PAYMENT_LINK_STATUS_CREATED setting decides.
	 */
	private boolean shouldCheckAlreadyProcessedPaymentLinks() {
		PaymentSystem paymentSystem = PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (paymentSystem.isMerchantWarrior() && settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MW_HANDLE_PAYMENT_LINK_RESPONSES_BY_NOTIFY_URL)) {
			return false;
		}
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.REQUIRE_PAYMENT_LINK_STATUS_CREATED);
	}

	/**
	 * Only when the proxy's location or user is unknown, fills them from the first present of
	 * idSaldkont, idDn, idRacuna and idLastnika, in that order.
	 */
	private void assignUnknownMarinaProxyValuesFromPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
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
			marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
			performActionOnMerchantWarriorPaylinkResponseWithKnownPaylink(marinaProxy, responseData, paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
			throw e;
		}
	}

	/**
	 * Already processed links return at once. The first kind whose id is present runs its booking;
	 * then the alarm is created, processed set to YES and the link merged. If a step throws,
	 * processed stays unset and a later call runs the booking again.
	 */
	private void performActionOnMerchantWarriorPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) throws IrmException {
		if (StringUtils.getBoolFromEngStr(paymentLink.getProcessed())) {
			return;
		}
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

	/**
	 * A missing work order throws. When the work order has no card and the response carries a card
	 * id, the new owner card is stored and linked to it. A payment is booked only when the link
	 * was created with capture.
	 */
	private void performActionOnMerchantWarriorWorkOrderResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(workOrder)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getPaymentCardNumber());
		if (Objects.isNull(workOrder.getIdKupciCc()) && StringUtils.isNotBlank(responseData.getCardID())) {
			KupciCreditCard newCreditCard = insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(marinaProxy, responseData, paymentLink,
					workOrder.getIdLastnika(), workOrder.getIdPlovila(), creditCard);
			workOrder.setIdKupciCc(Objects.isNull(newCreditCard) ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, workOrder);
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	/**
	 * The number falls back to the card id when the masked number is blank; preferred is set only
	 * when the PREFERRED_CARD custom value trims to "true"; the token expiry comes from the
	 * response or the provider API through paymentSystemEJB.
	 */
	private KupciCreditCard insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink, Long idLastnika, Long idPlovila, Nncard creditCard) {
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(responseData.getPaymentCardNumberOrCardIDIfPaymentCardNumberIsBlank());
		creditCardData.setToken(responseData.getCardID());
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		String preferredCard = responseData.getCustomParameterValue(MWResponseData.CustomParameter.PREFERRED_CARD);
		creditCardData.setMarkAsPreferred(StringUtils.areTrimmedStrEql(preferredCard, "true"));
		creditCardData.setTokenExpirationDate(paymentSystemEJB.getTokenExpirationDateFromMWResponseDataOrApi(paymentLink, responseData));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	/**
	 * Books the invoice payment with amounts chosen by the SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM
	 * rule, then stores the card for the payment's customer and boat when a card id came back.
	 */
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
	 * With the surcharge taken from the payment system, the booked amount is the response total;
	 * otherwise the link amount.
	 */
	private BigDecimal getTransactionAmountForMerchantWarrior(MWResponseData responseData, PaymentLink paymentLink) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			return responseData.getTransactionAmount();
		}
		return paymentLink.getAmount();
	}

	/**
	 * The surcharge is then total minus link amount, e.g. 102.50 - 100.00 = 2.50; otherwise the
	 * commission stored on the link.
	 */
	private BigDecimal getSurchargeAmountForMerchantWarrior(MWResponseData responseData, PaymentLink paymentLink) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			return NumberUtils.subtract(responseData.getTransactionAmount(), paymentLink.getAmount());
		}
		return paymentLink.getCommissionAmount();
	}

	/**
	 * Uses the link's stored amount and commission.
	 */
	private Saldkont createPaymentLinkInvoicePayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		return createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard, paymentLink.getAmount(), paymentLink.getCommissionAmount());
	}

	/**
	 * Creates one payment Saldkont against the first invoice and uses it to close every invoice of
	 * the link, then builds the receipt report with e-mail and runs the post-commit actions for
	 * Saldkont rows generated along the way. No invoices throws INVOICE_DOES_NOT_EXIST.
	 */
	private Saldkont createPaymentLinkInvoicePayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard, BigDecimal amount,
			BigDecimal commissionAmount) throws IrmException {
		List<Saldkont> invoices = getInvoicesFromPaymentLink(marinaProxy, paymentLink);
		if (Utils.isNullOrEmpty(invoices)) {
			throw new IrmException(marinaProxy.getTranslation("INVOICE_DOES_NOT_EXIST"));
		}
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		Saldkont payment = saldkontEJB.createCreditCardPaymentForInvoice(marinaProxy, invoices.get(0), creditCard, amount, commissionAmount,
				paymentLink.getId(), false, generatedSaldkont);
		// Copies the saved raw response id onto the payment.
		if (Objects.nonNull(paymentLink.getIdPaymentResponse())) {
			payment.setPaymentResponseId(paymentLink.getIdPaymentResponse());
		}
		for (Saldkont invoice : invoices) {
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoice, payment);
		}
		createReportForInvoicePayment(marinaProxy, invoices, payment, true);
		saldkontEJB.doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		return payment;
	}

	/**
	 * Parameter data, when set, yields the whole statement list; otherwise a one-element list with
	 * the idSaldkont row.
	 */
	private List<Saldkont> getInvoicesFromPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.nonNull(paymentLink.getIdParameterData())) {
			return getInvoicesForParameterData(paymentLink.getIdParameterData());
		}
		return Arrays.asList(utilsEJB.findEntity(Saldkont.class, paymentLink.getIdSaldkont()));
	}

	/**
	 * Reads the STATEMENT_OF_ACCOUNT ids stored with the parameter data and loads them.
	 */
	private List<Saldkont> getInvoicesForParameterData(Long idParameterData) {
		List<Long> ids = parameterManagerEJB.getLongParameterDetailsByType(idParameterData, ParameterData.ParameterDataType.STATEMENT_OF_ACCOUNT);
		return getInvoicesFromSaldkontIds(ids);
	}

	/**
	 * Keeps only rows that are invoices; the order is whatever the unordered fetch returns.
	 */
	private List<Saldkont> getInvoicesFromSaldkontIds(List<Long> ids) {
		List<Saldkont> saldkonts = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(ids);
		return saldkonts.stream().filter(s -> s.isInvoice()).collect(Collectors.toList());
	}

	/**
	 * The receipt report comes from the first invoice's questionnaire. A report is built when such
	 * a report exists or PORTAL_CREATE_PDF_FOR_PAYMENTS is on, after a flush that writes pending
	 * payment and invoice changes. E-mails use the report's template when it has one and
	 * PORTAL_ONLINE_PAYMENT otherwise.
	 */
	private void createReportForInvoicePayment(MarinaProxy marinaProxy, List<Saldkont> invoices, Saldkont payment, boolean alsoSendEmail)
			throws IrmException {
		PrintPrevod paymentReceiptReport = getPaymentReceiptReportFromInvoice(invoices.get(0).getIdSaldkont());
		if (Objects.nonNull(paymentReceiptReport) || settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PORTAL_CREATE_PDF_FOR_PAYMENTS)) {
			em.flush();
			if (Objects.nonNull(paymentReceiptReport)) {
				saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, payment, false, BatchPrint.fromPrintPrevod(paymentReceiptReport));
			} else {
				saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, payment);
			}
		}
		em.flush();
		if (alsoSendEmail) {
			if (Objects.nonNull(paymentReceiptReport) && Objects.nonNull(paymentReceiptReport.getIdEmailTemplate())) {
				emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, paymentReceiptReport.getIdEmailTemplate(), payment.getIdSaldkont());
			} else {
				emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.PORTAL_ONLINE_PAYMENT.getCode(), payment.getIdSaldkont());
			}
		}
	}

	/**
	 * Null unless the invoice has a questionnaire answer whose questionnaire has paymentReport
	 * set; then the PrintPrevod of idPrintPrevodPayment.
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

	/**
	 * A missing contract throws; otherwise books the contract advance payment with the link's
	 * amount and commission, the card type id possibly null.
	 */
	private void performActionOnMerchantWarriorContractResponse(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink)
			throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, paymentLink.getIdPogodbe());
		if (Objects.isNull(contract)) {
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getPaymentCardNumber());
		contractEJB.createAdvancePaymentForContract(marinaProxy, contract, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null,
				paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId());
	}

	/**
	 * Stores the card under the link's owner and boat; card type resolves from getCardNumber here
	 * instead of getPaymentCardNumber.
	 */
	private void performActionOnMerchantWarriorTokenResponse(MarinaProxy marinaProxy, MWResponseData responseData, PaymentLink paymentLink) {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				responseData.getCardType(), responseData.getCardNumber());
		insertOwnerCreditCardWithTokenFromMerchantWarriorResponse(marinaProxy, responseData, paymentLink,
				paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
	}

	/**
	 * Marks the owner account as authorized for direct debit; nothing from the response is used.
	 */
	private void performActionOnMerchantWarriorDirectDebitAuthResponse(MarinaProxy marinaProxy, MWResponseData responseData,
			PaymentLink paymentLink) {
		ownerAccountEJB.authorizeOwnerAccountForDirectDebit(marinaProxy, paymentLink.getIdRacuna());
	}

	/**
	 * Approves with the transaction id, no message and an alarm.
	 */
	private void approvePaymentLinkWithTransactionId(MarinaProxy marinaProxy, PaymentLink paymentLink, String transactionId) {
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, transactionId, null, true);
	}

	/**
	 * Stores the transaction id before approving so the single update writes both.
	 */
	private void approvePaymentLinkWithTransactionId(MarinaProxy marinaProxy, PaymentLink paymentLink,
			String transactionId, String responseMessage, boolean createAlarm) {
		paymentLink.setTransactionId(transactionId);
		approvePaymentLink(marinaProxy, paymentLink, responseMessage, createAlarm);
	}

	/**
	 * Approves with no message and an alarm.
	 */
	private void approvePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		approvePaymentLink(marinaProxy, paymentLink, null, true);
	}

	/**
	 * Sets APPROVED and the message, where null clears an earlier one, updates, and creates the
	 * approval alarm only when asked.
	 */
	private void approvePaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink, String responseMessage,
			boolean createAlarm) {
		paymentLink.setStatus(PaymentLink.PaymentLinkStatus.APPROVED.getCode());
		paymentLink.setResponseMessage(responseMessage);
		updatePaymentLink(marinaProxy, paymentLink);
		if (createAlarm) {
			createPaymentLinkApprovalAlarm(marinaProxy, paymentLink);
		}
	}

	/**
	 * Alarms only for links whose application type is portal and that are token or payment links;
	 * topic and check type follow token versus payment.
	 */
	private void createPaymentLinkApprovalAlarm(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		boolean createAlarm = paymentLink.getAplicationType().isPortal() && (paymentLink.isTokenTransaction() || paymentLink.isPaymentTransaction());
		if (!createAlarm) {
			return;
		}
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_UPDATE, "PAYMENT_LINK",
				String.valueOf(paymentLink.getId()), paymentLink.getIdLastnika(), paymentLink.getIdPlovila());
		alarmData.setTopicType(paymentLink.isTokenTransaction() ? Nntopic.TopicType.CREDIT_CARD_TOKEN : Nntopic.TopicType.CREDIT_CARD_PAYMENT);
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(paymentLink.getIdLastnika()).setIdPlovila(paymentLink.getIdPlovila()).build());
		AlarmCheck.AlarmCheckType alarmCheckType = paymentLink.isTokenTransaction() ? AlarmCheck.AlarmCheckType.CREDIT_CARD_TOKEN
				: AlarmCheck.AlarmCheckType.CREDIT_CARD_PAYMENT;
		alarmData.setAlarmCheck(alarmCheckType.getCode());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}

	/**
	 * Fetches and logs the transaction details. A non-null status other than ACCEPT takes the
	 * rejected path, which always throws; a null status is handled as accepted.
	 */
	@Override
	public PaymentLink performActionOnFreewayPaymentLinkResponse(MarinaProxy marinaProxy, String transactionId, String status)
			throws IrmException {
		CheckoutStatus checkoutStatus = CheckoutStatus.fromCode(status);
		ICheckoutServiceSoap checkoutServiceSoap = getFreewayHPPCheckoutServiceSoap();
		TransactionDetailsResponse transactionDetails = checkoutServiceSoap.getTransaction(transactionId);
		FreedompayUtils.logTransactionDetailsResponse(transactionDetails);
		if (status != null && checkoutStatus != CheckoutStatus.ACCEPT) {
			doActionOnFreewayNotAcceptedTransaction(marinaProxy, checkoutStatus, transactionId, transactionDetails);
			return null;
		} else {
			return doActionOnFreewayAcceptedTransaction(marinaProxy, transactionId, transactionDetails);
		}
	}

	/**
	 * Finds and checks the link, books by kind, saves the returned address, records the request id
	 * and approves.
	 */
	private PaymentLink doActionOnFreewayAcceptedTransaction(MarinaProxy marinaProxy, String transactionId,
			TransactionDetailsResponse transactionDetails) throws IrmException {
		Logger.log(LogSeverity.INFO, new StringBuilder("Freeway HPP transaction success for transactionId: ").append(transactionId).toString());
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

	/**
	 * Skipped unless FREEWAY_UPDATE_OWNER_ADDRESS_DATA is on and an auth response exists; that
	 * response is read as CaptureResponse.
	 */
	private void saveOwnerAddressDataFromTransactionResponse(MarinaProxy marinaProxy, TransactionDetailsResponse transactionResponse,
			Long idLastnika) {
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_UPDATE_OWNER_ADDRESS_DATA)
				|| Objects.isNull(transactionResponse.getAuthResponse().getValue())) {
			return;
		}
		AddressData addressData = ((CaptureResponse) transactionResponse.getAuthResponse().getValue()).getBillingAddress().getValue();
		if (Objects.nonNull(addressData)) {
			saveAddressDataToOwner(marinaProxy, addressData, idLastnika);
		}
	}
	/**
	 * Overwrites only fields returned non-blank. Country maps through getCountryByCountryCode to
	 * the Nndrzave sifra and stays unchanged when unknown; a known state sets id and description,
	 * an unknown state stores the raw text and leaves the id as it was.
	 */
	private void saveAddressDataToOwner(MarinaProxy marinaProxy, AddressData addressData, Long idLastnika) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if (Objects.isNull(owner)) {
			return;
		}
		if (StringUtils.isNotBlank(addressData.getCity().getValue())) {
			owner.setMesto(addressData.getCity().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getPostalCode().getValue())) {
			owner.setPosta(addressData.getPostalCode().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getStreet1().getValue())) {
			owner.setNaslov(addressData.getStreet1().getValue());
		}
		if (StringUtils.isNotBlank(addressData.getCountryCode().getValue())) {
			Nndrzave country = countryEJB.getCountryByCountryCode(addressData.getCountryCode().getValue());
			if (Objects.nonNull(country)) {
				owner.setNdrzava(country.getSifra());
			}
		}
		if (StringUtils.isNotBlank(addressData.getState().getValue())) {
			Nnstate state = countryEJB.getStateByCode(addressData.getState().getValue());
			if (Objects.nonNull(state)) {
				owner.setIdState(state.getIdState());
				owner.setState(state.getDescription());
			} else {
				owner.setState(addressData.getState().getValue());
			}
		}

		utilsEJB.updateEntity(marinaProxy, owner);
	}

	/**
	 * Walks the nested wrappers with a null check at each level; any gap gives null.
	 */
	private String getFreewayRequestIdFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		boolean requestIdFilled = transactionDetails != null && transactionDetails.getAuthResponse() != null && transactionDetails.getAuthResponse().getValue() != null
				&& transactionDetails.getAuthResponse().getValue().getFreewayResponse() != null && transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue() != null
				&& transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue().getFreewayRequestId() != null;
		if (requestIdFilled) {
			return transactionDetails.getAuthResponse().getValue().getFreewayResponse().getValue().getFreewayRequestId().getValue();
		}
		return null;
	}

	/**
	 * Dispatches by stored request type only when the matching id exists; TOKEN links need an
	 * owner or a questionnaire answer.
	 */
	private void processAcceptedTransactionBasedOnRequestType(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		PaymentLink.RequestType requestType = PaymentLink.RequestType.fromCode(paymentLink.getRequestType());
		if (requestType == PaymentLink.RequestType.WORK_ORDER && Objects.nonNull(paymentLink.getIdDn())) {
			doActionOnFreewayAcceptedTransactionForOffer(marinaProxy, paymentLink, transactionDetails);
		} else if (requestType == PaymentLink.RequestType.INVOICE && Objects.nonNull(paymentLink.getIdSaldkont())) {
			doActionOnFreewayAcceptedTransactionForInvoice(marinaProxy, paymentLink, transactionDetails);
		} else if (requestType == PaymentLink.RequestType.TOKEN && (Objects.nonNull(paymentLink.getIdLastnika()) || Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster()))) {
			doActionOnFreewayAcceptedTransactionForToken(marinaProxy, paymentLink, transactionDetails);
		}
	}

	/**
	 * A missing offer throws. Card type resolves from issuer, masked number or the link's idCards.
	 * An offer without a card gets the returned token card, or null when no token came back;
	 * capture links also book the payment.
	 */
	private void doActionOnFreewayAcceptedTransactionForOffer(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		MDeNa offer = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		if (Objects.isNull(offer.getIdKupciCc())) {
			KupciCreditCard newCreditCard = createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, offer.getIdLastnika(),
					offer.getIdPlovila(), creditCard);
			offer.setIdKupciCc(newCreditCard == null ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, offer);
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	/**
	 * Returns null when no token information came back. Otherwise stores the card marked
	 * preferred, with masked number, token and an expiry parsed with yyyy-MM-dd'T'HH:mm:ss.SSS.
	 */
	private KupciCreditCard createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(MarinaProxy marinaProxy, TransactionDetailsResponse transactionDetails, PaymentLink paymentLink,
			Long idLastnika, Long idPlovila, Nncard creditCard) {
		if (Objects.isNull(transactionDetails.getTokenInformation().getValue())) {
			return null;
		}
		CreditCardData creditCardData = new CreditCardData();
		creditCardData.setIdKupca(idLastnika);
		creditCardData.setIdPlovila(idPlovila);
		creditCardData.setNnlocationId(paymentLink.getNnlocationId());
		creditCardData.setNumber(transactionDetails.getMaskedCardNumber().getValue());
		creditCardData.setToken(transactionDetails.getTokenInformation().getValue().getToken().getValue());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		creditCardData.setMarkAsPreferred(true);
		if (Objects.nonNull(creditCard)) {
			creditCardData.setIdCards(creditCard.getIdCards());
			creditCardData.setIssuerCode(creditCard.getCardIssuer());
		}
		Date tokenExpirationDate = StringUtils.getDateFromStr(transactionDetails.getTokenInformation().getValue().getTokenExpiration().getValue(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
		creditCardData.setTokenExpirationDate(DateUtils.convertDateToLocalDateTime(tokenExpirationDate));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	/**
	 * Reloads the offer by idDn, throws when missing, and books only for capture links.
	 */
	private void createPaymentLinkOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		MDeNa offer = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	/**
	 * Reservation offers first, then charter offers, otherwise a standalone advance payment.
	 */
	private void doActionOnOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		if (Objects.isNull(offer)) {
			throw new IrmException(marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST"));
		}
		if (Objects.nonNull(offer.getIdRezervac())) {
			doActionOnReservationOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		} else if (Objects.nonNull(offer.getIdRezervacije())) {
			doActionOnCharterOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		} else {
			doActionOnStandaloneOfferPayment(marinaProxy, paymentLink, offer, creditCard);
		}
	}

	/**
	 * If the reservation's owner or vessel is unknown, creates them, assigns them to the work
	 * order and its dependants and moves the link to the new owner. Then books the payment with
	 * the record type from settings, closes the offer, optionally creates a by-post invoice closed
	 * by this payment with reports but no e-mail, and confirms the reservation.
	 */
	private void doActionOnReservationOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, offer.getIdRezervac());

		if (!rezervac.isOwnerKnown() || !rezervac.isVesselKnown()) {
			rezervacEJB.createNewOwnerAndBoatFromReservation(marinaProxy, rezervac);
			workOrderEJB.assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, offer.getIdDn(), rezervac.getIdLastnika(), rezervac.getIdPlovila());
			paymentLink.setIdLastnika(rezervac.getIdLastnika());
		}
		//create payment with the record type from settings
		String paymentRecordType = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RESERVATION_OFFER_PAYMENT_RECORD_TYPE);
		Saldkont payment = workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, paymentRecordType, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(),
				paymentLink.getCommissionAmount(), paymentLink.getId(), false);

		workOrderEJB.closeOffer(marinaProxy, offer.getIdDn());

		//optional create invoice by post and close with payment
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CREATE_INVOICE_ON_RESERVATION_PAYMENT)) {
			Saldkont invoiceByPost = rezervacEJB.createInvoiceByPostForReservationServices(marinaProxy, rezervac);
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoiceByPost, payment);
			rezervacEJB.createAndSaveInvoiceReportForReservation(marinaProxy, invoiceByPost);
			createReportForInvoicePayment(marinaProxy, Arrays.asList(invoiceByPost), payment, false);
		}

		rezervacEJB.confirmReservationAndSendFeedback(marinaProxy, rezervac, true);
	}

	/**
	 * Books an ADVANCE_PAYMENT, closes the first unreversed by-post invoice of the charter
	 * reservation with it when one exists, and builds charter reports with that invoice or null.
	 */
	private void doActionOnCharterOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		Saldkont advancePayment = workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Objects.nonNull(creditCard) ? creditCard.getIdCards() : null,
				paymentLink.getAmount(), paymentLink.getCommissionAmount(), paymentLink.getId(), false);
		Rezervacije charterReservation = utilsEJB.findEntity(Rezervacije.class, offer.getIdRezervacije());
		List<Saldkont> existingInvoicesByPost = saldkontEJB.getUnreversedSaldkontListByIdRezervacijeAndSdkRnPlAndVrstaRacuna(offer.getIdRezervacije(), SdkRnPlType.INVOICE.getCode(),
				Nknjizba.NknjizbaType.BY_POST.getCode());
		Saldkont invoiceByPost = Utils.isNotNullOrEmpty(existingInvoicesByPost) ? existingInvoicesByPost.get(0) : null;
		if (Objects.nonNull(invoiceByPost)) {
			saldkontEJB.closeInvoiceWithPaymentInternal(marinaProxy, invoiceByPost, advancePayment);
			createReportForInvoicePayment(marinaProxy, Arrays.asList(invoiceByPost), advancePayment, false);
		}
		reservationCharterEJB.createCharterReportsAndSendFeedback(marinaProxy, charterReservation, invoiceByPost);
	}

	/**
	 * Books only the ADVANCE_PAYMENT.
	 */
	private void doActionOnStandaloneOfferPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, MDeNa offer, Nncard creditCard) throws IrmException {
		workOrderEJB.createPaymentForOfferInternal(marinaProxy, offer, Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode(), Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(),
				paymentLink.getCommissionAmount(), paymentLink.getId(), false);
	}

	/**
	 * A missing contract throws; otherwise books the advance payment with the link's amount and
	 * commission.
	 */
	private void createPaymentLinkContractPayment(MarinaProxy marinaProxy, PaymentLink paymentLink, Nncard creditCard) throws IrmException {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, paymentLink.getIdPogodbe());
		if (Objects.isNull(contract)) {
			throw new IrmException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("CONTRACT_NS")));
		}
		contractEJB.createAdvancePaymentForContract(marinaProxy, contract, Objects.nonNull(creditCard) ? creditCard.getIdCards() : null, paymentLink.getAmount(), paymentLink.getCommissionAmount(),
				paymentLink.getId());
	}

	/**
	 * Stores the token when one came back, then books the invoice payment with the link's own
	 * amounts.
	 */
	private void doActionOnFreewayAcceptedTransactionForInvoice(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}

	/**
	 * For questionnaire-backed links the answer is processed first and its owner and boat copied
	 * to the link, so the card is stored under them.
	 */
	private void doActionOnFreewayAcceptedTransactionForToken(MarinaProxy marinaProxy, PaymentLink paymentLink, TransactionDetailsResponse transactionDetails) throws IrmException {
		checkQuestionnaireAnswerMasterAndPerformActions(marinaProxy, paymentLink);
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(transactionDetails.getCardIssuer().getValue(),
				transactionDetails.getMaskedCardNumber().getValue(), paymentLink.getIdCards());
		createOrUpdateOwnerCreditCardWithTokenFromHPPTransactionDetailsResponse(marinaProxy, transactionDetails, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
	}

	private void checkQuestionnaireAnswerMasterAndPerformActions(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		if (Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster())) {
			QuestionnaireAnswerMaster questionnaireAnswerMaster = utilsEJB.findEntity(QuestionnaireAnswerMaster.class, paymentLink.getIdQuestionnaireAnswerMaster());
			questionnaireEJB.doActionsAfterQuestionnaireAnswerMasterInsert(marinaProxy, questionnaireAnswerMaster);
			paymentLink.setIdLastnika(questionnaireAnswerMaster.getIdLastnika());
			paymentLink.setIdPlovila(questionnaireAnswerMaster.getIdPlovila());
		}
	}

	/**
	 * Records ERROR with the request id of the first failed response and the description with "<br
	 * />" turned into " - " (e.g. "Status: DECLINE<br />Bad zip" becomes "Status: DECLINE - Bad
	 * zip"), cancels a linked questionnaire answer, then throws the HTML text.
	 */
	private void doActionOnFreewayNotAcceptedTransaction(MarinaProxy marinaProxy, CheckoutStatus checkoutStatus, String transactionId, TransactionDetailsResponse transactionDetails)
			throws IrmException {
		Logger.log(LogSeverity.ERROR, "Freeway HPP transaction error for transactionId: " + transactionId);
		String requestId = getFreewayRequestIdFromFailedTransactionDetails(transactionDetails);
		String errorDescription = getFreewayErrorDescriptionFromTransactionDetails(marinaProxy, checkoutStatus, transactionDetails);
		PaymentLink paymentLink = getAndCheckPaymentLinkByTransactionId(marinaProxy, transactionId);
		paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(), PaymentLink.PaymentLinkStatus.ERROR, requestId,
				errorDescription.replaceAll("<br />", " - "), null);
		performAdditionalActionsOnFreewayNotAcceptedTransaction(marinaProxy, paymentLink);
		throw new IrmException(errorDescription);
	}

	private void performAdditionalActionsOnFreewayNotAcceptedTransaction(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		if (Objects.nonNull(paymentLink.getIdQuestionnaireAnswerMaster())) {
			questionnaireEJB.markQuestionnaireAnswerMasterAsCancelledInNewTransaction(marinaProxy, paymentLink.getIdQuestionnaireAnswerMaster());
		}
	}

	/**
	 * Starts with the translated status name; an AVS description is appended only when
	 * FREEWAY_AVS_CHECK is on and isAvsCvnValidationCodeNotWhitelisted holds.
	 */
	private String getFreewayErrorDescriptionFromTransactionDetails(MarinaProxy marinaProxy, CheckoutStatus errorStatus, TransactionDetailsResponse transactionDetails) {
		FreewayResponseCode responseCode = getFreewayResponseCodeFromTransactionDetails(transactionDetails);
		String error = marinaProxy.getTranslation("TRANSACTION_STATUS") + ": " + errorStatus.name();
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_AVS_CHECK) && responseCode.isAvsCvnValidationCodeNotWhitelisted()) {
			Nnavs avsCode = getAvsByCode(getFreewayFailedAvsResponseCodeFromTransactionDetails(transactionDetails));
			if (Objects.nonNull(avsCode) && StringUtils.isNotBlank(avsCode.getDescription())) {
				error += "<br />" + avsCode.getDescription();
			}
		}
		return error;
	}

	/**
	 * UNKNOWN when details or the response code are missing.
	 */
	private FreewayResponseCode getFreewayResponseCodeFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		if (Objects.nonNull(transactionDetails) && Objects.nonNull(transactionDetails.getFreewayResponseCode())) {
			return FreewayResponseCode.fromCode(transactionDetails.getFreewayResponseCode().getValue());
		}
		return FreewayResponseCode.UNKNOWN;
	}

	/**
	 * AVS code of the first failed response, or null.
	 */
	private String getFreewayFailedAvsResponseCodeFromTransactionDetails(TransactionDetailsResponse transactionDetails) {
		ArrayOfCaptureResponse arrayResponse = Objects.nonNull(transactionDetails.getFailedResponses()) ? transactionDetails.getFailedResponses().getValue() : null;
		if (Objects.nonNull(arrayResponse) && Objects.nonNull(arrayResponse.getCaptureResponse()) && !arrayResponse.getCaptureResponse().isEmpty()) {
			CaptureResponse response = arrayResponse.getCaptureResponse().get(0);
			if (Objects.nonNull(response.getFreewayResponse().getValue()) && Objects.nonNull(response.getFreewayResponse().getValue().getAvsResponse().getValue())) {
				return response.getFreewayResponse().getValue().getAvsResponse().getValue();
			}
		}
		return null;
	}
	/**
	 * Blank codes return null without a query.
	 */
	private Nnavs getAvsByCode(String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		TypedQuery<Nnavs> query = em.createNamedQuery("Nnavs.getAllByCode", Nnavs.class);
		query.setParameter("code", code);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Request id of the first failed response, or null when any level is missing.
	 */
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

	/**
	 * Rejects unsuccessful responses, finds the link by trackId (the uuid sent in the encrypted
	 * parameters) and processes it.
	 */
	@Override
	public PaymentLink performActionOnVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		checkVistaMoneyPaymentLinkResponse(marinaProxy, responseData);
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, responseData.getTrackId());
		performActionOnVistaMoneyPaylinkResponseWithKnownPaylink(marinaProxy, responseData, paymentLink);
		return paymentLink;
	}

	/**
	 * The error is the translation, "<br />" and udf5, or nothing after the tag when the response
	 * is null.
	 */
	private void checkVistaMoneyPaymentLinkResponse(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		if (!Objects.isNull(responseData) && responseData.isTransactionSuccessful()) {
			//NOOP: if response is not null and response status is success
		} else {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + "<br />"
					+ (Objects.isNull(responseData) ? "" : StringUtils.emptyIfNull(responseData.getUdf5())));
		}
	}

	/**
	 * The charged amount must equal the link amount within CommonUtils precision. The link is
	 * approved with tranId before the booking step by kind.
	 */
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

	/**
	 * Mismatch throws REQUESTED_AND_ACTUAL_PAYMENT_AMOUNT_DO_NOT_MATCH.
	 */
	private void checkPaymentLinkAmountWithActualAmount(MarinaProxy marinaProxy, BigDecimal paymentLinkAmount, BigDecimal actualAmount) throws CheckException {
		if (!CommonUtils.isEqualToWithPrecision(paymentLinkAmount, actualAmount)) {
			throw new CheckException(marinaProxy.getTranslation("REQUESTED_AND_ACTUAL_PAYMENT_AMOUNT_DO_NOT_MATCH"));
		}		
	}

	/**
	 * Card type is always the default card. A work order without a card gets the returned token
	 * card; capture links also book the payment.
	 */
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

	/**
	 * Number and token are both the returned token.
	 */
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

	/**
	 * Books the invoice payment, then stores the token for the payment's customer and boat when
	 * one came back.
	 */
	private void performActionOnVistaMoneyInvoiceResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getDefaultCreditCard();
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(responseData.getToken())) {
			insertOwnerCreditCardWithTokenFromVistaMoneyResponse(marinaProxy, responseData, paymentLink, payment.getIdKupca(), payment.getIdPlovila(), creditCard);
		}
	}

	/**
	 * Stores the token, then voids the verification charge of 1 made when the link was created.
	 */
	private void performActionOnVistaMoneyTokenResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentLink paymentLink) throws IrmException {
		insertOwnerCreditCardWithTokenFromVistaMoneyResponse(marinaProxy, responseData, paymentLink,
				paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), paymentSystemEJB.getDefaultCreditCard());
		paymentSystemEJB.voidPayment(marinaProxy, getVistaMoneyPaymentDataForVoidFromPaymentLink(paymentLink));
	}

	/**
	 * Void data copies the link's transaction id, unique code, amount and currency.
	 */
	private PaymentData getVistaMoneyPaymentDataForVoidFromPaymentLink(PaymentLink paymentLink) {
		PaymentData voidData = new PaymentData();
		voidData.setTransactionId(paymentLink.getTransactionId());
		voidData.setUuid(paymentLink.getUniqueCode());
		voidData.setWholeAmount(paymentLink.getAmount());
		voidData.setPaymentCurrency(paymentLink.getCurrency());
		return voidData;
	}

	/**
	 * Finds the link by unique code; any failure after the lookup records ERROR and rethrows. The
	 * approval code is passed on as the invoice payment's reference.
	 */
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

	/**
	 * An approved order status passes. Otherwise the message is the response description or the
	 * generic text, with the order status appended after " - " when present.
	 */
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

	/**
	 * Books by kind, then approves.
	 */
	private void performActionOnRcbPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String paymentReferenceCode) throws IrmException {
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnRcbWorkOrderResponse(marinaProxy, paymentLink);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnRcbInvoiceResponse(marinaProxy, paymentLink, paymentReferenceCode);
		}
		approvePaymentLink(marinaProxy, paymentLink);
	}

	/**
	 * Capture links book the offer payment with the default card type.
	 */
	private void performActionOnRcbWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, paymentSystemEJB.getDefaultCreditCard());
		}
	}

	/**
	 * A non-blank reference becomes the payment's nListine and the payment is merged.
	 */
	private void performActionOnRcbInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, String paymentReferenceCode) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getDefaultCreditCard();
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(paymentReferenceCode)) {
			payment.setnListine(paymentReferenceCode);
			em.merge(payment);
		}
	}

	/**
	 * Synchronous part: only checks success and returns the link; booking happens in
	 * performActionOnApcopayPaymentLinkResponseWithKnownPaylinkAsync.
	 */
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

	/**
	 * Failure message is the translation, " - " and the result.
	 */
	private void checkApcopayPaymentLinkResponse(MarinaProxy marinaProxy, APTransactionResponse responseData) throws IrmException {
		if (!responseData.isSuccess()) {
			String errorMessage = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL") + " - " + responseData.getResult();
			throw new IrmException(errorMessage);
		}
	}

	/**
	 * Same pattern as the other asynchronous method: a new proxy built from the caller's, errors
	 * logged and rethrown.
	 */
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

	/**
	 * Books by kind, then approves.
	 */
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

	/**
	 * Capture links book the offer payment with the link's card type or the default.
	 */
	private void performActionOnApcopayWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			Nncard creditCard = getCreditCardByIdOrDefault(paymentLink.getIdCards());
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	/**
	 * Nncard by id, or the default card when not found.
	 */
	private Nncard getCreditCardByIdOrDefault(String idCards) {
		Nncard creditCard = utilsEJB.findEntity(Nncard.class, idCards);
		return Objects.nonNull(creditCard) ? creditCard : paymentSystemEJB.getDefaultCreditCard();
	}

	private void performActionOnApcopayInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = getCreditCardByIdOrDefault(paymentLink.getIdCards());
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}

	/**
	 * Stores the token, then voids the 0.01 verification charge.
	 */
	private void performActionOnApcopayTokenResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		insertOwnerCreditCardWithTokenFromApcopayResponse(marinaProxy, paymentLink);
		paymentSystemEJB.voidPayment(marinaProxy, getApcopayPaymentDataForVoidFromPaymentLink(paymentLink));
	}

	/**
	 * Token and number are both the link's transaction id.
	 */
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

	/**
	 * Void data copies the link's transaction id, unique code, amount and currency.
	 */
	private PaymentData getApcopayPaymentDataForVoidFromPaymentLink(PaymentLink paymentLink) {
		PaymentData voidData = new PaymentData();
		voidData.setTransactionId(paymentLink.getTransactionId());
		voidData.setUuid(paymentLink.getUniqueCode());
		voidData.setWholeAmount(paymentLink.getAmount());
		voidData.setPaymentCurrency(paymentLink.getCurrency());
		return voidData;
	}

	/**
	 * orderId is the order code stored as unique code. The transaction is fetched and must carry
	 * eventId "0"; any failure records ERROR and rethrows.
	 */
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

	/**
	 * A blank transaction id returns null, which the check then rejects.
	 */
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

	/**
	 * eventId is compared after trimming, so " 0 " passes; other values are appended to the
	 * message.
	 */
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

	/**
	 * Books by kind, then approves with the transaction id.
	 */
	private void performActionOnVivaWalletPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String transactionId, VWResponseData response)
			throws IrmException {
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnVivaWalletWorkOrderResponse(marinaProxy, paymentLink, response);
		} else if (paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnVivaWalletInvoiceResponse(marinaProxy, paymentLink, response);
		}
		approvePaymentLinkWithTransactionId(marinaProxy, paymentLink, transactionId);
	}

	/**
	 * Capture links book the offer payment with the card type from the masked number.
	 */
	private void performActionOnVivaWalletWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, VWResponseData response) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			Nncard creditCard = getCreditCardByMaskedCreditCardNumberOrDefault(response.getCardNumber());
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}

	/**
	 * Card type by masked number, or the default card.
	 */
	private Nncard getCreditCardByMaskedCreditCardNumberOrDefault(String maskedCreditCardNumber) {
		Nncard creditCard = paymentTypeEJB.getNncardByMaskedCreditCardNumber(maskedCreditCardNumber);
		return Objects.nonNull(creditCard) ? creditCard : paymentSystemEJB.getDefaultCreditCard();
	}

	/**
	 * Books the invoice payment with that card type.
	 */
	private void performActionOnVivaWalletInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, VWResponseData response) throws IrmException {
		Nncard creditCard = getCreditCardByMaskedCreditCardNumberOrDefault(response.getCardNumber());
		createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
	}
	
	/**
	 * reference is the order reference stored as unique code; order details are fetched, checked
	 * and processed, and failures record ERROR.
	 */
	@Override
	public PaymentLink performActionOnNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, String reference) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByUniqueCode(marinaProxy, reference);
		try {
			NIResponseData response = paymentSystemEJB.getNetworkInternationalOrderDetails(marinaProxy, reference);
			checkNetworkInternationalPaymentLinkResponse(marinaProxy, paymentLink, response);
			performActionOnNetworkInternationalPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, reference, response);
			return paymentLink;
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}

	/**
	 * Requires payment data; token links must be authorized and other links purchased.
	 */
	private void checkNetworkInternationalPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		if (Objects.isNull(response) || !response.isPaymentDataPresent()
				|| (paymentLink.isTokenTransaction() ? !response.isPaymentStateAuthorized() : !response.isPaymentStatePurchased())) {
			String translation = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			throw new IrmException(translation);
		}
	}

	/**
	 * Saves the first embedded payment as raw response and links it, books by kind, then approves.
	 */
	private void performActionOnNetworkInternationalPaylinkResponseWithKnownPaylink(MarinaProxy marinaProxy, PaymentLink paymentLink, String reference, NIResponseData response) throws IrmException {
		if (Objects.nonNull(response.getEmbedded()) && Utils.isNotNullOrEmpty(response.getEmbedded().getPayments())) {
			Long idPaymentResponse = paymentSystemEJB.createAndInsertPaymentResponseFromNetworkInternationalResponse(marinaProxy, response.getEmbedded().getPayments().get(0));
			paymentLink.setIdPaymentResponse(idPaymentResponse);
		}
		if (paymentLink.isWorkOrderTransaction() && Objects.nonNull(paymentLink.getIdDn())) {
			performActionOnNetworkInternationalWorkOrderResponse(marinaProxy, paymentLink, response);
		} else if(paymentLink.isInvoiceTransaction() && Objects.nonNull(paymentLink.getIdSaldkont())) {
			performActionOnNetworkInternationalInvoiceResponse(marinaProxy, paymentLink, response);
		} else if (paymentLink.isTokenTransaction() && Objects.nonNull(paymentLink.getIdLastnika())) {
			performActionOnNetworkInternationalTokenResponse(marinaProxy, response, paymentLink);
		}
		approvePaymentLink(marinaProxy, paymentLink);
	}

	/**
	 * A missing work order throws. A work order without a card gets the saved card; capture links
	 * book the payment.
	 */
	private void performActionOnNetworkInternationalWorkOrderResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, paymentLink.getIdDn());
		if (Objects.isNull(workOrder)) {
			String translation = marinaProxy.getTranslation("OFFER_DOES_NOT_EXIST");
			throw new IrmException(translation);
		}
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		if (Objects.isNull(workOrder.getIdKupciCc()) && StringUtils.isNotBlank(response.getSavedCardToken())) {
			KupciCreditCard newCreditCard = insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, workOrder.getIdLastnika(), workOrder.getIdPlovila(), creditCard);
			workOrder.setIdKupciCc(Objects.isNull(newCreditCard) ? null : newCreditCard.getIdKupciCc());
			workOrderEJB.updateMDeNa(marinaProxy, workOrder);
		}
		if (StringUtils.getBoolFromEngStr(paymentLink.getCapture())) {
			doActionOnOfferPayment(marinaProxy, paymentLink, workOrder, creditCard);
		}
	}
	
	/**
	 * Number is the saved card's masked PAN, with cardholder name, token and expiry from the saved
	 * card.
	 */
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
		creditCardData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : paymentLink.getIdCards());
		creditCardData.setIssuerCode(Objects.nonNull(creditCard) ? creditCard.getCardIssuer() : paymentLink.getCreditCardIssuer());
		creditCardData.setTemporary(StringUtils.getBoolFromEngStr(paymentLink.getTemporaryCreditCard()));
		return ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}
	
	/**
	 * Books the invoice payment, then stores the saved card when a token came back.
	 */
	private void performActionOnNetworkInternationalInvoiceResponse(MarinaProxy marinaProxy, PaymentLink paymentLink, NIResponseData response) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		Saldkont payment = createPaymentLinkInvoicePayment(marinaProxy, paymentLink, creditCard);
		if (StringUtils.isNotBlank(response.getSavedCardToken())) {
			insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, payment.getIdKupca(), payment.getIdPlovila(), creditCard);
		}
	}
	
	/**
	 * Stores the card, then cancels the zero-amount authorization with PUT on the cancel link when
	 * present.
	 */
	private void performActionOnNetworkInternationalTokenResponse(MarinaProxy marinaProxy, NIResponseData response, PaymentLink paymentLink) throws IrmException {
		Nncard creditCard = paymentSystemEJB.getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
				response.getPaymentMethodName(), response.getPaymentMethodMaskedPan());
		insertOwnerCreditCardWithTokenFromNIResponse(marinaProxy, response, paymentLink, paymentLink.getIdLastnika(), paymentLink.getIdPlovila(), creditCard);
		if (Objects.nonNull(response.getPaymentCancelLink())) {
			paymentSystemEJB.sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class, response.getPaymentCancelLink(), HttpMethod.PUT.getCode(), null);
		}
	}
	
	/**
	 * paymentId matches the transaction id taken from the hosted page URL at creation.
	 */
	@Override
	public PaymentLink performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, String paymentId) throws IrmException {
		PaymentLink paymentLink = getAndCheckPaymentLinkByTransactionId(marinaProxy, paymentId);
		performActionOnNexiPaymentLinkResponse(marinaProxy, paymentLink);
		return paymentLink;
	}

	/**
	 * A blank transaction id yields no operation and returns without approving or recording an
	 * error; other failures record ERROR and rethrow.
	 */
	private void performActionOnNexiPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		try {
			NOperation transactionResponse = getNexiTransactionResponse(marinaProxy, paymentLink.getTransactionId());
			if (Objects.isNull(transactionResponse)) {
				return;
			}
			checkNexiTransactionResponse(marinaProxy, transactionResponse);
			performActionOnNexiPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, transactionResponse);
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}
	
	/**
	 * GET on /operations/ plus the id with a fresh correlation id; library errors become
	 * IrmException.
	 */
	private NOperation getNexiTransactionResponse(MarinaProxy marinaProxy, String operationId) throws IrmException {
		if (StringUtils.isBlank(operationId)) {
			return null;
		}
		try {
			NOperation transactionResponse = Nexi.getOperationResponse(getNexiApiUrl() + "/operations/", HttpMethod.GET.getCode(),
					paymentSystemEJB.getNexiApiKey(marinaProxy), UUID.randomUUID().toString(), operationId);
			return transactionResponse;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * A missing or unsuccessfully executed operation throws, with the operation result appended
	 * when present.
	 */
	private void checkNexiTransactionResponse(MarinaProxy marinaProxy, NOperation transactionResponse) throws IrmException {
		if (Objects.isNull(transactionResponse) || !transactionResponse.wasSuccessfullyExecuted()) {
			String errorMessage = marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL");
			if (Objects.nonNull(transactionResponse) && StringUtils.isNotBlank(transactionResponse.getOperationResult())) {
				errorMessage += (" - " + transactionResponse.getOperationResult());
			}
			throw new IrmException(errorMessage);
		}
	}
	
	/**
	 * Card type from payment circuit and masked PAN; books by kind, then approves.
	 */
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

	/**
	 * Errors are logged and swallowed, leaving the link unprocessed.
	 */
	@Override
	public void performActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) {
		try {
			tryToPerformActionsOnSuccessfulPaymentLink(marinaProxy, paymentLink);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * Requires a card type found by idCards; books by kind, stores a token from the saved
	 * PaymentResponse when it has one, creates the alarm and marks processed.
	 */
	private void tryToPerformActionsOnSuccessfulPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		if (StringUtils.getBoolFromEngStr(paymentLink.getProcessed())) {
			return;
		}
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

	/**
	 * Cardholder from the response or the owner's name; the expiry date becomes the start of that
	 * day.
	 */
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
		creditCardData.setCardholderName(StringUtils.isNotBlank(paymentResponse.getCardholderName()) ? paymentResponse.getCardholderName() : ownerName);
		creditCardData.setNumber(paymentResponse.getToken());
		creditCardData.setToken(paymentResponse.getToken());
		creditCardData.setTokenExpirationDate(Objects.nonNull(paymentResponse.getCardExpiryDate()) ? paymentResponse.getCardExpiryDate().atStartOfDay() : null);
		ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
	}

	/**
	 * REQUIRES_NEW makes the container suspend any caller transaction and run this link in its
	 * own, so its outcome stays apart from the caller's work. Errors are printed, not thrown.
	 */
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

	/**
	 * Only NEXI and RCB links are polled; other systems do nothing.
	 */
	private void processPaymentLink(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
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
	
	/**
	 * Records ERROR and rethrows on any failure of the status check.
	 */
	private void performActionOnRcbPaymentLinkResponse(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		try {
			checkAndCreatePaymentFromPaymentLinkForRcb(marinaProxy, paymentLink);
		} catch (IrmException e) {
			paymentSystemEJB.updatePaymentLinkStatusAndResponseInNewTransaction(marinaProxy, paymentLink.getId(),
					PaymentLink.PaymentLinkStatus.ERROR, null, e.getMessage(), null);
			throw e;
		}
	}
	
	/**
	 * Polls the order status; an approved order is booked and approved with no reference code, any
	 * other status throws its code.
	 */
	private void checkAndCreatePaymentFromPaymentLinkForRcb(MarinaProxy marinaProxy, PaymentLink paymentLink) throws IrmException {
		// The unique code holds the order id and the session id, separated by "-"
		String[] uniqueCodeSplitted = StringUtils.emptyIfNull(paymentLink.getUniqueCode()).split("-");
		// Any other number of parts returns quietly: a blank code splits into one empty part and
		// "12-ab-c" into three.
		if (uniqueCodeSplitted.length != 2) {
			return;
		}
		RcbRequest rcbRequest = createRcbGetOrderStatusRequestFromIds(marinaProxy, uniqueCodeSplitted[0], uniqueCodeSplitted[1]);
		RcbResponse response = sendRcbRequestAndReadResponse(marinaProxy, rcbRequest);
		if (Objects.isNull(response.getData()) || Objects.isNull(response.getData().getOrder())) {
			throw new IrmException("Empty RCB response data");
		}
		RcbOrderData.OrderStatus status = response.getData().getOrder().getOrderStatusType();
		if (status.isApproved()) {
			performActionOnRcbPaylinkResponseWithKnownPaylink(marinaProxy, paymentLink, null);
		} else {
			throw new IrmException(status.getCode());
		}
	}

	/**
	 * Status request with the order id on the order data and the session id on the request.
	 */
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
