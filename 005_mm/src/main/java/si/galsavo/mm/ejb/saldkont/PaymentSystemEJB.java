/*
 * Connects the application's invoices, Money rows and payment links to a set of external payment
 * systems and picks one per call, either from the payment system code on an Nncard row or from the
 * default payment system setting. The public entry points captureOrMakeOrRefundPayment,
 * makePayment, refundPayment, capturePayment and voidPayment each dispatch on that code to a
 * provider branch. A branch builds the provider request from PaymentData and settings, sends it,
 * checks the reply and stores a PaymentRequest and PaymentResponse pair, then writes the new
 * response id back into PaymentData, which is the shared carrier between this bean and its
 * callers. Inbound flows (Stripe and Square webhooks, Merchant Warrior middleware and POS
 * callbacks, Apcopay status calls) find an existing PaymentResponse or PaymentLink and update it.
 * Other methods assemble credentials per location or from settings, search stored responses for
 * list views, and reconcile pending transactions and expired preauthorizations.
 */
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
import java.math.BigDecimal;
import java.time.LocalDateTime;
import si.galsavo.apcopay.data.APAuthData;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APStatusUrl;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.enums.ParamTestProd;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NIBillingAddressData;
import si.galsavo.networkinternational.data.NICustomerData;
import si.galsavo.nexi.data.NBillingAddress;
import si.galsavo.nexi.data.NCustomerInfo;
import si.galsavo.payment.data.OAuthData;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.vistamoney.data.VMAuthData;
import si.galsavo.vivawallet.data.VWCustomerData;
import si.galsavo.webecr.data.WEApiTokenRequest;
import si.galsavo.webecr.data.WEApiTokenResponse;
import si.galsavo.webecr.data.WEAuthCodeRequest;
import si.galsavo.webecr.data.WEAuthCodeResponse;
import si.galsavo.webecr.data.WEAuthData;
import si.galsavo.webecr.main.WebEcr;
import com.stripe.exception.StripeException;
import com.stripe.model.Customer;
import com.stripe.param.CustomerCreateParams;
import java.util.ArrayList;
import si.galsavo.apcopay.data.APException;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.apcopay.main.Apcopay;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWMiddlewareRequest;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareWebhookEvent;
import si.galsavo.square.data.SquareWebhookEventType;
import si.galsavo.square.main.SquareUtils;
import si.galsavo.vivawallet.main.VivaWalletUtils;
import com.stripe.Stripe;
import com.stripe.exception.SignatureVerificationException;
import com.stripe.model.Event;
import com.stripe.model.PaymentIntent;
import com.stripe.model.PaymentMethod;
import com.stripe.model.SetupIntent;
import com.stripe.model.StripeError;
import com.stripe.model.checkout.Session;
import com.stripe.net.Webhook;
import com.stripe.param.checkout.SessionListParams;
import java.time.LocalDate;
import java.util.Map;
import javax.ejb.Asynchronous;
import si.galsavo.mm.entities.Exchange;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import javax.xml.ws.WebServiceException;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;
import si.galsavo.freedompay.freeway.data.BillTo;
import si.galsavo.freedompay.freeway.data.Card;
import si.galsavo.freedompay.freeway.data.ClientMetadata;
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
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.Nnavs;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.payment.data.ItemData;
import si.galsavo.square.data.SquareCardDetail;
import si.galsavo.square.data.SquareException;
import si.galsavo.square.data.SquarePayment;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.square.main.Square;
import java.math.BigInteger;
import java.util.Date;
import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;
import si.galsavo.freedompay.fcc.main.FccService;
import si.galsavo.freedompay.fcc.main.FccServiceImpl;
import si.galsavo.freedompay.freeway.data.SignatureFormat;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Workstation;
import si.galsavo.mm.utils.data.CreditCardData;
import si.galsavo.common.enums.ImageExtension;
import si.galsavo.common.utils.Base64;
import si.galsavo.common.utils.ImageUtils;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWCardholderData;
import si.galsavo.merchantwarrior.data.request.MWCustomData;
import si.galsavo.merchantwarrior.data.request.MWRequestData;
import si.galsavo.merchantwarrior.data.request.MWTokenPaymentsData;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.square.data.SquareAmountMoney;
import si.galsavo.square.data.SquareCard;
import si.galsavo.square.data.SquareCardRequest;
import si.galsavo.square.data.SquareCardResponse;
import si.galsavo.square.data.SquareCheckout;
import si.galsavo.square.data.SquareCheckoutRequest;
import si.galsavo.square.data.SquareCustomer;
import si.galsavo.square.data.SquareCustomerResponse;
import si.galsavo.square.data.SquareDeviceOptions;
import si.galsavo.square.data.SquarePaymentRequest;
import si.galsavo.square.data.SquarePaymentResponse;
import si.galsavo.square.data.SquareTipSettings;
import si.galsavo.square.data.SquareTransactionStatus;
import si.galsavo.vistamoney.data.VMException;
import si.galsavo.vistamoney.data.VMRequestData;
import si.galsavo.vistamoney.data.VMResponseData;
import si.galsavo.vistamoney.main.VistaMoney;
import java.util.UUID;
import si.galsavo.apcopay.main.ApcopayUtils;
import si.galsavo.mm.entities.CreditCardToken;
import si.galsavo.networkinternational.data.NIAmountData;
import si.galsavo.networkinternational.data.NIAuthResponseData;
import si.galsavo.networkinternational.data.NIMerchantAttributesData;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIRequestData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.networkinternational.data.NISavedCardData;
import si.galsavo.networkinternational.main.NetworkInternational;
import si.galsavo.networkinternational.main.NetworkInternationalUtils;
import si.galsavo.payment.data.HttpMethod;
import com.stripe.param.PaymentIntentCreateParams;
import si.galsavo.mm.greece.data.GreekPosResponse;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.payment.data.RawContentSettable;
import si.galsavo.webecr.data.WEProviderData;
import si.galsavo.webecr.data.WETransactionData;
import si.galsavo.webecr.data.WETransactionIntentData;
import si.galsavo.webecr.data.WETransactionRequestData;
import si.galsavo.webecr.data.WETransactionResponseData;
import si.galsavo.webecr.data.WETransactionType;
import si.galsavo.webecr.main.WebEcrUtils;
import java.util.Arrays;
import si.galsavo.freedompay.freeway.service.CCCreditService;
import si.galsavo.merchantwarrior.data.request.MWPayoutData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeAddressData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeContactData;
import si.galsavo.merchantwarrior.data.request.MWPayoutPayeeData;
import si.galsavo.merchantwarrior.data.request.MWPayoutTransactionData;
import si.galsavo.merchantwarrior.data.request.MWPayoutsData;
import si.galsavo.merchantwarrior.data.response.MWJsonResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutResponseData;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.util.JsonUtils;
import si.galsavo.square.data.SquareRefund;
import si.galsavo.square.data.SquareRefundRequest;
import si.galsavo.square.data.SquareTerminalRefundRequest;
import com.stripe.model.Refund;
import com.stripe.param.RefundCreateParams;
import si.galsavo.freedompay.freeway.service.VoidService;
import si.galsavo.freedompay.hpp.checkoutservice.CaptureResponse;
import si.galsavo.freedompay.hpp.main.CheckoutService;
import si.galsavo.freedompay.hpp.main.ICheckoutServiceSoap;
import si.galsavo.merchantwarrior.data.response.MWCardResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutTransactionResponseData;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.webecr.data.WETransactionVoidRequestData;

/**
 * Stateless session bean. Apart from its injected collaborators it keeps no instance state, so
 * per-call context travels in MarinaProxy (user, location, translations) and PaymentData (amounts,
 * ids, and the response id written back). The Stripe branches set the library-wide static
 * Stripe.apiKey before calling the Stripe API rather than passing the key per request.
 */
@Stateless
@LocalBean
public class PaymentSystemEJB implements PaymentSystemEJBLocal {
	
	/**
	 * Used for the filtered JPQL searches, the named lookups by reference code, transaction id and
	 * response id, the persist of new request and response rows, and the explicit flush and merge
	 * calls further down.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Generic entity lookup, update and database clock. Code throughout passes ids that may be
	 * null to findEntity and then tests the result for null, so a missing id and a missing row are
	 * handled the same way.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Source of every provider URL, credential and feature switch read below, such as surcharge
	 * handling, AVS checks, level 2/3 data and the default payment system code.
	 */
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
	/**
	 * Accounting side: creates, cancels, updates and reverses Saldkont rows when payment results
	 * require it.
	 */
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
	/**
	 * Supplies the formatted counter value used as the invoice number of token-only Freeway
	 * authorizations.
	 */
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	/**
	 * Writes the audit entry for each inserted PaymentRequest and PaymentResponse row.
	 */
	@EJB
	private ActEJBLocal actEJB;
	/**
	 * Supplies the POS signature that the WebECR sale, refund and void requests carry as provider
	 * data.
	 */
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	
	/**
	 * Builds the same filtered JPQL as the list query but selects COUNT(P) and has no ORDER BY,
	 * binds the same parameters and returns the single count, or null when QueryUtils finds no
	 * result. Because both this and the list method use the same two helpers, the page total and
	 * the page content always agree on the filter.
	 */
	@Override
	public Long getPaymentResponseFilterResultsCount(MarinaProxy marinaProxy, VPaymentResponse paymentResponseFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPaymentResponse(marinaProxy, paymentResponseFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPaymentResponse(marinaProxy, Long.class, paymentResponseFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * Returns one page of VPaymentResponse rows: the filter text from the shared builder plus the
	 * sort clause, parameters bound by the shared setter, startIndex and count passed to
	 * QueryUtils for paging, and then each row gets its translated status description.
	 */
	@Override
	public List<VPaymentResponse> getPaymentResponseFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VPaymentResponse paymentResponseFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The sort clause is appended to the end of the filter text, so the builder must never end
		// with its own ORDER BY or trailing clause.
		String sortCriteria = getPaymentResponseSortCriteria(marinaProxy, "P", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForPaymentResponse(marinaProxy, paymentResponseFilterData, false) + sortCriteria;
		TypedQuery<VPaymentResponse> query = setParametersAndReturnQueryForPaymentResponse(marinaProxy, VPaymentResponse.class, paymentResponseFilterData, queryStr);
		List<VPaymentResponse> resultList = QueryUtils.getResultList(query, startIndex, count);
		// The description is a transient value filled after loading; it is not part of the query
		// and cannot be filtered or sorted on.
		setCalculatedValuesToPaymentResponseResultList(marinaProxy, resultList);
		return resultList;
	}
	
	/**
	 * Starts with WHERE P.id IS NOT NULL so every optional filter can be appended as "AND ..."
	 * without tracking whether it is the first condition. Each condition is added only when its
	 * filter value is set, and the parameter setter below repeats exactly the same tests; changing
	 * one without the other would leave a named parameter unbound or bind a name the query does
	 * not have.
	 */
	private String createQueryStringWithoutSortConditionForPaymentResponse(MarinaProxy marinaProxy, VPaymentResponse filterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPaymentResponse P");
		} else {
			queryBuilder.append("SELECT P FROM VPaymentResponse P");
		}
		queryBuilder.append(" WHERE P.id IS NOT NULL ");
		if(Objects.nonNull(filterData.getId())) {
			queryBuilder.append("AND P.id = :id ");
		}
		// Dates are compared on TRUNC(P.responseDate), so a filter from day D to day D keeps every
		// response of that day; the bound values are the filter dates at midnight.
		if(Objects.nonNull(filterData.getResponseDateFrom())) {
			queryBuilder.append("AND TRUNC(P.responseDate) >= :responseDateFrom ");
		}
		if(Objects.nonNull(filterData.getResponseDateTo())) {
			queryBuilder.append("AND TRUNC(P.responseDate) <= :responseDateTo ");
		}
		// Text filters use isNotBlank, so a filter holding only spaces is ignored rather than
		// matched literally.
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
		// The Saldkont filter goes through a subquery on Saldkont.paymentResponseId, so it only
		// finds responses that a Saldkont row points to directly, not those reached through a
		// Money row or a payment link.
		if(Objects.nonNull(filterData.getIdSaldkont())) {
			queryBuilder.append("AND P.id IN (SELECT S.paymentResponseId FROM Saldkont S WHERE S.idSaldkont = :idSaldkont) ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Creates the typed query and binds a parameter for each filter that
	 * createQueryStringWithoutSortConditionForPaymentResponse turned into a condition. targetClass
	 * is Long for the count and VPaymentResponse for the list, so one method serves both.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPaymentResponse(MarinaProxy marinaProxy, Class<T> targetClass,
			VPaymentResponse filterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(filterData.getId())) {
			query.setParameter("id", filterData.getId());
		}
		if(Objects.nonNull(filterData.getResponseDateFrom())) {
			// LocalDate filters are bound as LocalDateTime at the start of the day to match the
			// truncated column; for a "to" date of the 5th the bound value is the 5th at 00:00,
			// and TRUNC turns any time on the 5th into that same value, so the whole day is
			// included.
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
	 * Builds the ORDER BY part through QueryUtils with "id" passed as the additional key. When the
	 * caller gives no sort states, a one-entry map with responseDate and the value false is used
	 * instead, so the list always has a defined order.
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
	 * Fills the description on each row: the stored internal status code is mapped by
	 * PaymentResponse.InternalStatus.fromCode and its translation key, when not blank, is
	 * translated for the caller's MarinaProxy. Rows without a status are left alone, and a blank
	 * key gives a null description.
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
	 * Order matters: defaults are set before persist; the file helper uses getId(), so it must run
	 * after persist; and the audit insert entry is written last, so it sees the content already
	 * cleared when it was moved to a file.
	 */
	private void insertPaymentRequest(MarinaProxy marinaProxy, PaymentRequest paymentRequest) {
		setDefaultPaymentRequestValues(paymentRequest);
		em.persist(paymentRequest);
		tryToSavePaymentRequestContentToFileSystemIfNeeded(marinaProxy, paymentRequest, true);
		actEJB.writeTableInsert(marinaProxy, paymentRequest);
	}
	
	/**
	 * Only fills requestDate when the caller has not set it, and uses the database clock rather
	 * than the JVM clock so request and response times share one time source.
	 */
	private void setDefaultPaymentRequestValues(PaymentRequest paymentRequest) {
		if(Objects.isNull(paymentRequest.getRequestDate())) {
			paymentRequest.setRequestDate(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	/**
	 * On insert, the content moves to the file store only when the row has no file reference yet
	 * and the file-system setting is on. On update, the file is rewritten only when the row
	 * already has a reference, so rows first kept with inline content stay inline even if the
	 * setting is switched on later.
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
	 * Writes the content as UTF-8 bytes to folder PAYMENT_REQUEST, using the row id as file id and
	 * "content.txt" as the name; null content becomes an empty file. On success the entity records
	 * the upper-cased extension and the file reference and drops the inline content. If FileCRUD
	 * fails, the error is only logged and the content stays in the entity, so nothing is lost.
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
	
	/**
	 * Same sequence as insertPaymentRequest: defaults, persist, optional move of the content to
	 * the file store keyed by the new id, then the audit insert entry. Every provider branch
	 * inserts responses through this method.
	 */
	private void insertPaymentResponse(MarinaProxy marinaProxy, PaymentResponse paymentResponse) {
		setDefaultPaymentResponseValues(paymentResponse);
		em.persist(paymentResponse);
		tryToSavePaymentResponseContentToFileSystemIfNeeded(marinaProxy, paymentResponse, true);
		actEJB.writeTableInsert(marinaProxy, paymentResponse);
	}
	
	/**
	 * Fills a missing response date from the database clock and copies the first date, status
	 * code, internal status and message into the *Org fields. Each Org field is written only while
	 * it is blank, and updatePaymentResponse never calls this method, so later refreshes change
	 * the live fields while the originals keep their first values.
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
	 * Same rule as for requests: insert moves content to a file only when the setting is on and no
	 * reference exists; update rewrites the file only for rows that already have one.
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
	
	/**
	 * Same as the request variant but into folder PAYMENT_RESPONSE. A failed save is logged and
	 * leaves the content inline.
	 */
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
	 * Rewrites the content file first when the row already uses one, which clears the inline
	 * content, and then saves the entity through utilsEJB.updateEntity. No defaults are reapplied,
	 * so the *Org fields keep their first values.
	 */
	private void updatePaymentResponse(MarinaProxy marinaProxy, PaymentResponse paymentResponse) {
		tryToSavePaymentResponseContentToFileSystemIfNeeded(marinaProxy, paymentResponse, false);
		utilsEJB.updateEntity(marinaProxy, paymentResponse);
	}
	
	/**
	 * Runs in its own transaction, so the link status, request id, message and response id are
	 * committed even if the caller's transaction later rolls back. An unknown link id is ignored
	 * without error.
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
	
	/**
	 * Looks up the NnpaymentSystem row for the code stored in the default payment system setting;
	 * a blank setting gives null.
	 */
	@Override
	public NnpaymentSystem getDefaultPaymentSystem() {
		return getPaymentSystemByCode(settingsEJB.getDefaultPaymentSystem(false));
	}
	
	/**
	 * Returns the first row of the named query for the code, or null when the code is blank or
	 * nothing matches.
	 */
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
	 * Resolves the card type in this order, stopping at the first non-null result: issuer code
	 * reported by the payment system, masked card number, the given idCards, then the configured
	 * default card type.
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
	
	/**
	 * Same resolution without the idCards step; used when the payment system reports only a brand
	 * or a masked number.
	 */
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
	 * Tries the issuer code first and the masked number second, skipping a lookup whose input is
	 * blank. Returns null when neither finds an Nncard, so each caller chooses its own fallback.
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
	 * Uses the Nncard whose id is stored in the PAYMENT_SYSTEM_DEFAULT_PAYMENT_TYPE setting. If
	 * that setting is empty or names no row, it takes the first Nncard of money type CREDIT_CARD
	 * in the order paymentTypeEJB returns them, and null when there is none.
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
	 * Keeps only active NnpaymentSystem rows (akt equal to YES, ordered by opis) whose code
	 * appears in the enum's list of available types; the NameValueData values are turned into
	 * strings before comparing with the row codes.
	 */
	@Override
	public List<NnpaymentSystem> getAvailablePaymentSystems() {
		List<NameValueData> types = NnpaymentSystem.PaymentSystem.getAvailableTypes();
		List<String> codes = types.stream().map(vd -> vd.getValue()).map(Objects::toString).collect(Collectors.toList());
		List<NnpaymentSystem> paymentSystems = sifrantiEJB.getAllActiveEntriesOrdered(NnpaymentSystem.class, "akt", YesNoKey.YES.engVal(), "opis");
		return paymentSystems.stream().filter(ps -> codes.contains(ps.getSifra())).collect(Collectors.toList());
	}
	
	/**
	 * Returns null for a null Saldkont, a Saldkont that is not a payment, or when no default
	 * payment system is configured. Otherwise it uses the Saldkont's own paymentResponseId, else
	 * the first Money row's paymentResponseId, else the response id of that Money's PaymentLink;
	 * when none of these exist the final lookup gets a null id and returns null.
	 */
	@Override
	public PaymentResponse getPaymentResponseForSaldkont(Saldkont saldkont) {
		if(Objects.isNull(saldkont) || !saldkont.isPayment() || StringUtils.isBlank(settingsEJB.getDefaultPaymentSystem(false))) {
			return null;
		} else {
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
	 * Location-scoped overload; delegates with the location id taken from the proxy.
	 */
	@Override
	public MWAuthData getMerchantWarriorAuthData(MarinaProxy marinaProxy) {
		return getMerchantWarriorAuthData(marinaProxy.getLocationId());
	}

	

	/**
	 * When the locations module is on, UUID, API key and passphrase come from the Nnlocation row
	 * and are all null if that row is missing. Otherwise all three come from global settings. The
	 * two sources are never mixed for one call.
	 */
	@Override
	public MWAuthData getMerchantWarriorAuthData(Long nnlocationId) {
		MWAuthData authData = new MWAuthData();
		if(settingsEJB.isMarinaLocationsModule(false)) {
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
			authData.setMerchantUUID(Objects.nonNull(location) ? location.getMerchantUuid() : null);
			authData.setApiKey(Objects.nonNull(location) ? location.getApiKey() : null);
			authData.setApiPassphrase(Objects.nonNull(location) ? location.getApiPassphrase() : null);
		}else {
			authData.setMerchantUUID(settingsEJB.getMerchantWarriorUuid(false));
			authData.setApiKey(settingsEJB.getMerchantWarriorApiKey(false));
			authData.setApiPassphrase(settingsEJB.getMerchantWarriorApiPassphrase(false));
		}
		return authData;
	}

	/**
	 * The amount sent is the outstanding balance, zaPlacilo minus porabljeno; for example 150.00
	 * due with 40.00 already used gives 110.00. Currency comes from the Kupci payment currency,
	 * product from the invoice number, the link reference from the Saldkont id, and expiry from
	 * datumValutacije converted to LocalDateTime.
	 */
	@Override
	public MWTransactionData getMerchantWarriorTransactionData(Saldkont saldkont, Kupci kupci) {
		MWTransactionData transactionData = new MWTransactionData();

		BigDecimal transactionAmount = NumberUtils.subtract(saldkont.getZaPlacilo(), saldkont.getPorabljeno());

		transactionData.setTransactionAmount(transactionAmount);
		transactionData.setTransactionCurrency(kupci.getValutaPlacila());
		transactionData.setTransactionProduct(saldkont.getNRacuna());
		transactionData.setLinkReferenceID(saldkont.getIdSaldkont().toString());
		transactionData.setExpiry(DateUtils.convertDateToLocalDateTime(saldkont.getDatumValutacije()));

		return transactionData;
	}

	/**
	 * Prefers the owner id, then the reservation id, each only when non-zero, and returns an empty
	 * MWCustomerData when neither is set, so the caller always gets an object.
	 */
	@Override
	public MWCustomerData getMerchantWarriorCustomerDataFromPaymentData(PaymentData paymentData) {
		if(NumberUtils.isNotEmptyOrZero(paymentData.getIdLastnika())) {
			return getMerchantWarriorCustomerData(utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika()));
		} else if(NumberUtils.isNotEmptyOrZero(paymentData.getIdRezervac())) {
			return getMerchantWarriorCustomerDataFromReservation(utilsEJB.findEntity(Rezervac.class, paymentData.getIdRezervac()));
		}else {
			return new MWCustomerData();
		}
	}

	/**
	 * Returns an empty object rather than null for an unknown owner id, so callers can attach it
	 * to a request without a null check.
	 */
	@Override
	public MWCustomerData getMerchantWarriorCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		return Objects.nonNull(kupci) ? getMerchantWarriorCustomerData(kupci) : new MWCustomerData();
	}

	/**
	 * Fills the Merchant Warrior customer fields from the Kupci row. The full name is joined by
	 * CommonUtils from ime and priimek, the country is the oznaka of the Nndrzave row or null when
	 * that row is missing, and the phone field takes telex.
	 */
	@Override
	public MWCustomerData getMerchantWarriorCustomerData(Kupci kupci) {
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		MWCustomerData customerData = new MWCustomerData();
		customerData.setCustomerFirstName(kupci.getIme());
		customerData.setCustomerName(CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		customerData.setCustomerCountry(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		customerData.setCustomerState(kupci.getState());
		customerData.setCustomerCity(kupci.getMesto());
		customerData.setCustomerAddress(kupci.getNaslov());
		customerData.setCustomerPostCode(kupci.getPosta());
		customerData.setCustomerPhone(kupci.getTelex());
		customerData.setCustomerEmail(kupci.getFirstEmail());
		return customerData;
	}

	/**
	 * Same mapping from a Rezervac row, except that the phone field takes the mobile phone value.
	 */
	@Override
	public MWCustomerData getMerchantWarriorCustomerDataFromReservation(Rezervac rezervac) {
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, rezervac.getNdrzava());

		MWCustomerData customerData = new MWCustomerData();
		customerData.setCustomerFirstName(rezervac.getIme());
		customerData.setCustomerName(CommonUtils.getOwnerFromNameAndSurname(rezervac.getIme(), rezervac.getPriimek()));
		customerData.setCustomerCountry(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		customerData.setCustomerState(rezervac.getState());
		customerData.setCustomerCity(rezervac.getMesto());
		customerData.setCustomerAddress(rezervac.getNaslov());
		customerData.setCustomerPostCode(rezervac.getPosta());
		customerData.setCustomerPhone(rezervac.getMobilePhone());
		customerData.setCustomerEmail(rezervac.getFirstEmail());
		return customerData;
	}

	/**
	 * Bundles the three callback URLs Merchant Warrior receives: the portal return page, the REST
	 * notify endpoint postMwResponse and the mw/middleware endpoint, all built on the global
	 * application server address.
	 */
	@Override
	public MWNotifyData getMerchantWarriorNotifyData(MarinaProxy marinaProxy) {
		String returnUrl = getMWReturnUrl(marinaProxy);
		String notifyUrl = getMWNotifyUrl();
		String middlewareUrl = getMWMiddlewareUrl();
		MWNotifyData notifyData = new MWNotifyData(returnUrl, notifyUrl, middlewareUrl);
		return notifyData;
	}


	/**
	 * Returns the "portal" web path for PC clients and "portalmobile" for every other client.
	 */
	private String getMWReturnUrl(MarinaProxy marinaProxy) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		if(marinaProxy.isPcVersion()) {
			return CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		}
		return CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portalmobile");
	}

	private String getMWNotifyUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		return CommonUtils.getURLAddressForRestMethod(globalServerAddress, "postMwResponse");
	}	

	private String getMWMiddlewareUrl() {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		return CommonUtils.getURLAddressForRestMethod(globalServerAddress, "mw", "middleware");
	}

	/**
	 * Reads the card expiry from the response first. Only when that is missing and a card id is
	 * present does it ask Merchant Warrior for the card info, using the credentials of the link's
	 * location. Returns null when neither yields a date.
	 */
	@Override
	public LocalDateTime getTokenExpirationDateFromMWResponseDataOrApi(PaymentLink paymentLink, MWResponseData responseData) {
		LocalDateTime tokenExpirationDate = getTokenExpirationDateFromMWResponseData(responseData);
		if(Objects.nonNull(tokenExpirationDate)) {
			return tokenExpirationDate;
		}

		if(StringUtils.isNotBlank(responseData.getCardID())) {
			return getCreditCardTokenExpirationDateViaMerchantWarrior(paymentLink.getNnlocationId(), responseData.getCardID());
		}
		return null;
	}

	/**
	 * Location mode takes store id, terminal id and the es key from Nnlocation, each null if that
	 * row is missing. Global mode takes store and terminal ids from settings and leaves the es key
	 * unset.
	 */
	@Override
	public FreewayCredentialData getFreewayCredentialData(MarinaProxy marinaProxy) {
		FreewayCredentialData freewayCredentialData = new FreewayCredentialData();
		if(settingsEJB.isMarinaLocationsModule(false)) {			
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
			freewayCredentialData.setStoreId(location == null ? null : location.getStoreId());
			freewayCredentialData.setTerminalId(location == null ? null : location.getTerminalId());
			freewayCredentialData.setEsKey(location == null ? null : location.getApiPassphrase());
		}else {
			freewayCredentialData.setStoreId(settingsEJB.getFreewayStoreId(false));
			freewayCredentialData.setTerminalId(settingsEJB.getFreewayTerminalId(false));
		}
		return freewayCredentialData;
	}

	/**
	 * The two values fall back independently: a location with a terminal id but a blank passphrase
	 * sends the location terminal id with the password from settings.
	 */
	@Override
	public VMAuthData getVistaMoneyAuthData(MarinaProxy marinaProxy) {
		VMAuthData authData = new VMAuthData();
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getTerminalId())) {
			authData.setTerminalId(location.getTerminalId());
		} else {
			authData.setTerminalId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_ID, false));
		}
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getApiPassphrase())) {
			authData.setTerminalPassword(location.getApiPassphrase());
		} else {
			authData.setTerminalPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_TERMINAL_PASSWORD, false));
		}
		return authData;
	}

	/**
	 * Merchant id and password fall back to settings independently, whenever the location value is
	 * blank or the location row is missing.
	 */
	@Override
	public RcbAuthData getRcbAuthData(MarinaProxy marinaProxy) {
		RcbAuthData authData = new RcbAuthData();
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getMerchantUuid())) {
			authData.setMerchantId(location.getMerchantUuid());
		} else {
			authData.setMerchantId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_ID, false));
		}
		if(Objects.nonNull(location) && StringUtils.isNotBlank(location.getApiPassphrase())) {
			authData.setMerchantPassword(location.getApiPassphrase());
		} else {
			authData.setMerchantPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RCB_MERCHANT_PASSWORD, false));
		}
		return authData;
	}

	/**
	 * Client-credentials OAuth data read entirely from settings; there is no per-location override
	 * for this provider.
	 */
	@Override
	public OAuthData getVivaWalletAuthData(MarinaProxy marinaProxy) {
		OAuthData authData = new OAuthData();
		authData.setAuthServerUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_AUTH_SERVER_URL));
		authData.setClientId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_ID));
		authData.setClientSecret(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VIVA_WALLET_CLIENT_SECRET));
		authData.setGrantType(OAuthData.GrantType.CLIENT_CREDENTIALS);
		return authData;
	}

	/**
	 * Returns null for an unknown owner. The full name comes from CommonUtils, phone from telex,
	 * country from the Nndrzave oznaka, and the request language is fixed at en-GB.
	 */
	@Override
	public VWCustomerData getVivaWalletCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		VWCustomerData customerData = new VWCustomerData();
		customerData.setFullName(CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		customerData.setEmail(kupci.getFirstEmail());
		customerData.setPhone(kupci.getTelex());
		customerData.setCountryCode(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());
		customerData.setRequestLang("en-GB");
		return customerData;
	}

	/**
	 * The auth URL is the configured API URL with a trailing slash ensured, then
	 * identity/auth/access-token, so values ending in "api" and "api/" give the same result. The
	 * API key setting is passed as the base64 auth value exactly as stored.
	 */
	@Override
	public OAuthData getNetworkInternationalAuthData(MarinaProxy marinaProxy) {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_URL);

		OAuthData authData = new OAuthData();
		authData.setAuthServerUrl(StringUtils.addTrailingStringWithExistanceCheck(apiUrl, "/") + "identity/auth/access-token");
		authData.setBase64Auth(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_KEY));
		authData.setContentType("application/vnd.ni-identity.v1+json");
		return authData;
	}

	/**
	 * Returns null for an unknown owner. Otherwise sends the first e-mail plus a billing address
	 * built from ime, priimek, naslov, mesto and the Nndrzave oznaka as country code.
	 */
	@Override
	public NICustomerData getNetworkInternationalCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}
		Nndrzave customerCountry = utilsEJB.findEntity(Nndrzave.class, kupci.getNdrzava());

		NIBillingAddressData addressData = new NIBillingAddressData();
		addressData.setFirstName(kupci.getIme());
		addressData.setLastName(kupci.getPriimek());
		addressData.setAddress(kupci.getNaslov());
		addressData.setCity(kupci.getMesto());
		addressData.setCountryCode(Objects.isNull(customerCountry) ? null : customerCountry.getOznaka());

		NICustomerData customerData = new NICustomerData();
		customerData.setEmail(kupci.getFirstEmail());
		customerData.setBillingAddress(addressData);
		return customerData;
	}

	/**
	 * Read from global settings only; the proxy is not used.
	 */
	@Override
	public String getNexiApiKey(MarinaProxy marinaProxy) {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NEXI_API_KEY);
	}	


	/**
	 * Each call fetches a fresh access token from the old WebECR API before building the auth
	 * data. The device code id becomes the API key, or null when no device is given.
	 */
	@Override
	public WEAuthData getWebEcrAuthData(Device device) {
		WEAuthData authData = new WEAuthData(getWebEcrAccessToken());
		authData.setApiKey(Objects.nonNull(device) ? device.getDeviceCodeId() : null);
		return authData;
	}	

	/**
	 * Returns null and logs when the token call fails, so callers get auth data with a null token
	 * instead of an exception.
	 */
	private String getWebEcrAccessToken() {
		WEApiTokenRequest tokenRequest = new WEApiTokenRequest(
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_USER),
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_API_PASS));
		try {
			WEApiTokenResponse tokenResponse = WebEcr.getApiToken(getWebEcrOldApiUrl(), tokenRequest);
			return tokenResponse.getAccessToken();
		} catch (PaymentSystemException e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Token requests use the old API URL, while transactions, intents, voids and API-key creation
	 * use the new one.
	 */
	private String getWebEcrOldApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_OLD_API_URL);
	}

	private String getWebEcrNewApiUrl() {
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.WEB_ECR_NEW_API_URL);
	}

	/**
	 * Exchanges an authorization code for an API key on the new API, authenticated with a token
	 * and no device key. A reply with no id but a status is turned into IrmException carrying that
	 * status; transport failures are logged and rethrown as IrmException.
	 */
	@Override
	public String createWebEcrApiKeyFromAuthCode(String authCode) throws IrmException {
		try {
			WEAuthCodeResponse authCodeResponse = WebEcr.getApiKey(
					getWebEcrNewApiUrl(), getWebEcrAuthData(null), new WEAuthCodeRequest("webecr", authCode));
			if(StringUtils.isBlank(authCodeResponse.getId()) && StringUtils.isNotBlank(authCodeResponse.getStatus())) {
				throw new IrmException(authCodeResponse.getStatus());
			}
			return authCodeResponse.getId();
		} catch (PaymentSystemException e) {
			Logger.log(e);
			throw new IrmException(e);
		}
	}	

	/**
	 * Returns null for an unknown owner. Billing fields are cut to the limits used here (name and
	 * street 50, city 40, post code 10 characters) and blank values become null.
	 */
	@Override
	public NCustomerInfo getNexiCustomerData(Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		if(Objects.isNull(kupci)) {
			return null;
		}

		NCustomerInfo customerInfo = new NCustomerInfo();
		customerInfo.setCardHolderName(kupci.getName());
		customerInfo.setCardHolderEmail(kupci.getFirstEmail());

		NBillingAddress billingAddress = new NBillingAddress();
		billingAddress.setName(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getName(), 50));
		billingAddress.setStreet(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getNaslov(), 50));
		billingAddress.setCity(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getMesto(), 40));
		billingAddress.setPostCode(StringUtils.getMaxLengthStringOrNullIfBlank(kupci.getPosta(), 10));
		customerInfo.setBillingAddress(billingAddress);
		return customerInfo;
	}

	/**
	 * Common Apcopay request: merchant credentials, the build-token URL from settings, and a
	 * transaction preset with profile id, language "en" and the test marker in test mode. Callers
	 * then add the action type, amount, currency, order reference and return URLs.
	 */
	@Override
	public APRequestData getCommonApcopayRequestData(MarinaProxy marinaProxy) {
		APAuthData authData = getApcopayAuthData(marinaProxy);

		APRequestData requestData = new APRequestData();
		requestData.setMerchantId(authData.getMerchantId());
		requestData.setMerchantPassword(authData.getMerchantPassword());
		requestData.setBuildTokenUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_BUILD_TOKEN_URL));

		APTransaction transaction = createCommonApcopayTransaction(authData);
		requestData.setTransaction(transaction);

		return requestData;
	}

	/**
	 * Location mode reads merchant id, password and profile id from Nnlocation, each null if the
	 * row is missing; otherwise they come from the Apcopay settings.
	 */
	private APAuthData getApcopayAuthData(MarinaProxy marinaProxy) {
		APAuthData authData = new APAuthData();
		if(settingsEJB.isMarinaLocationsModule(false)) {			
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
			authData.setMerchantId(location == null ? null : location.getMerchantUuid());
			authData.setMerchantPassword(location == null ? null : location.getApiPassphrase());
			authData.setProfileId(location == null ? null : location.getStoreId());
		} else {
			authData.setMerchantId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_ID));
			authData.setMerchantPassword(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_MERCHANT_PASSWORD));
			authData.setProfileId(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.APCOPAY_PROFILE_ID));
		}
		return authData;
	}

	/**
	 * Test mode is signalled by setting the test field to an empty string; in production the field
	 * stays unset.
	 */
	private APTransaction createCommonApcopayTransaction(APAuthData authData) {
        APTransaction transaction = new APTransaction();
        transaction.setProfileId(authData.getProfileId());
        transaction.setLanguageCode("en");
        ParamTestProd testProd = ParamTestProd.fromCode(settingsEJB.getTestProd(false));
        if(testProd.isTest()) {
        	transaction.setTest("");
        }
        return transaction;
	}

	/**
	 * Success and failure both redirect to the portal page. The status URL calls
	 * apcopay/handleUserTransactionResponse when the action type needs user intervention and
	 * handleNonUserTransactionResponse otherwise, so the handler knows whether a browser is
	 * involved.
	 */
	@Override
	public void setReturnUrlsToApcopayTransaction(APTransaction transaction) {
		String globalServerAddress = settingsEJB.getGlobalApplicationServerAddress(false);
		String redirectionUrl = CommonUtils.getURLAddressForWebApplicationPath(globalServerAddress, "portal");
		String urlMethod = transaction.getActionTypeFromCode().isUserInterventionNeeded() ?
				"handleUserTransactionResponse" : "handleNonUserTransactionResponse";
		String statusUrl = getURLAddressForRestMethod(globalServerAddress, "apcopay", urlMethod);
		transaction.setRedirectionUrl(redirectionUrl);
		transaction.setFailedRedirectionURL(redirectionUrl);
		transaction.setStatusUrl(new APStatusUrl(statusUrl));
	}

	/**
	 * Builds the REST URL as server address, the fixed REST context and "rest" path segments, then
	 * service and method separated by slashes. The slash after the server address is added only
	 * when missing, so addresses with and without a trailing slash give the same URL.
	 */
	private String getURLAddressForRestMethod(String globalServerAddress, String serviceName, String methodName) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.addTrailingStringWithExistanceCheck(globalServerAddress, "/"));
		urlBuilder.append("MarinaMasterRest").append("/")
		.append("rest").append("/");
		urlBuilder.append(serviceName).append("/").append(methodName);
		return urlBuilder.toString();
	}
	
	/**
	 * A null or unsuccessful response becomes IrmException with the translated generic error,
	 * followed by " - " and the provider's error message when it has one. A library APException
	 * becomes IrmException with its message.
	 */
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
	
	/**
	 * Builds the app-to-app sale URI for the Viva Wallet POS app. The amount is converted by
	 * VivaWalletUtils into the provider's amount format, and the client transaction id carries the
	 * Plovila name, an item summary and the Saldkont id.
	 */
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
	
	/**
	 * Format is "<Plovila ime> - <item summary> - <idSaldkont>"; the first part and its separator
	 * are dropped when there is no Plovila row or its ime is blank.
	 */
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
	
	/**
	 * Collects the distinct non-blank base units in first-seen order and sums the quantities per
	 * unit, null quantities counting as zero. For example lines of 2 and 3 in unit X and 1 in unit
	 * Y give "5 X,1 Y", with numbers formatted for the proxy locale. Lines without a unit are left
	 * out.
	 */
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
	
	/**
	 * Entry point for the Merchant Warrior middleware callback. Builds a portal MarinaProxy from
	 * the customer name in the request and the default locale, then dispatches on the method name;
	 * methods other than getMerchantSession and processCard return null.
	 */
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
	
	/**
	 * Requests an Apple Pay merchant session using the UUID and API key carried in the middleware
	 * request itself, not the stored credentials.
	 */
	private MWResponseData sendMerchantWarriorGetMerchantSessionRequestAndReadResponse(MWMiddlewareRequest middlewareRequest) throws MWException {
		String applePayUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_APPLE_PAY_URL);
		MWAuthData authData = new MWAuthData(middlewareRequest.getMerchantUUID(), middlewareRequest.getApiKey());
		MWDirectApiData directApiData = MerchantWarriorUtils.getDirectApiDataFromMWMiddlewareMerchantSessionRequest(middlewareRequest);
		return MerchantWarrior.DirectApi.getMerchantSession(applePayUrl, authData, directApiData);
	}
	
	/**
	 * Finds the PaymentLink by the custom1 value as unique code and processes the card with the
	 * credentials of the link's location. paymentLinkEJB then acts on the result twice, once by
	 * the response alone and once asynchronously with the known link; errors from those follow-up
	 * actions are logged and the provider response is still returned.
	 */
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
	
	/**
	 * Returns null for an unknown owner and the stored external payment id when there is one.
	 * Otherwise an e-mail is required, a Stripe customer is created, and its id is saved on the
	 * Kupci row so later calls reuse it.
	 */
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
	
	/**
	 * Creates the Stripe customer with the owner's name and first e-mail; Stripe errors become
	 * IrmException with their message.
	 */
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
	
	/**
	 * Stores a new PaymentResponse from the Apcopay callback. When a PaymentLink has the order
	 * reference as its unique code, the link gets the response id and transaction id, and missing
	 * card data is filled from the extended card type. No explicit update call is made for the
	 * link here.
	 */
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
	
	/**
	 * Looks up by order reference first, so repeated callbacks for one order return the stored
	 * response instead of inserting another.
	 */
	@Override
	public PaymentResponse getOrCreatePaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy, APTransactionResponse transactionResponse) {
		PaymentResponse paymentResponse = getPaymentResponseByReferenceCode(transactionResponse.getOrderReference());
		if (Objects.nonNull(paymentResponse)) {
			return paymentResponse;
		}
		return createAndInsertPaymentResponseFromApcopayTransactionResponse(marinaProxy, transactionResponse);
	}
	
	/**
	 * First response with the given reference code, or null.
	 */
	private PaymentResponse getPaymentResponseByReferenceCode(String referenceCode) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByReferenceCode", PaymentResponse.class);
		query.setParameter("referenceCode", referenceCode);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * First response with the given transaction id, or null.
	 */
	private PaymentResponse getPaymentResponseByTransactionId(String transactionId) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByTransactionId", PaymentResponse.class);
		query.setParameter("transactionId", transactionId);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * First response with the given response id, or null; Square checkouts and terminal refunds
	 * are stored under this column.
	 */
	private PaymentResponse getPaymentResponseByResponseId(String responseId) {
		TypedQuery<PaymentResponse> query = em.createNamedQuery("PaymentResponse.getByResponseId", PaymentResponse.class);
		query.setParameter("responseId", responseId);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * Builds the response from the Apcopay fields and inserts it through the common insert path.
	 */
	private PaymentResponse createAndInsertPaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy, APTransactionResponse transactionResponse) {
		PaymentResponse paymentResponse = createPaymentResponseFromApcopayTransactionResponse(transactionResponse);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse;
	}
	
	/**
	 * Maps orderReference to referenceCode, pspId to transactionId, value to approvedAmount,
	 * result to statusCode and the ISO response to message; the internal status is SUCCESS or
	 * FAILED from isSuccess.
	 */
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
	
	/**
	 * Leaves the link untouched when both card type and issuer are already set. Otherwise the
	 * provider card type is mapped to an issuer code, the issuer is set only if blank, and idCards
	 * is derived from that issuer only if it is blank and a code was found.
	 */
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

	/**
	 * Parses the POS JSON and updates the PaymentResponse whose transaction id it carries; a JSON
	 * that yields no data raises IrmException.
	 */
	@Override
	public void updatePaymentResponseFromMerchantWarriorPosResponse(MarinaProxy marinaProxy, String jsonPosResponse) throws IrmException {
		MWResponseData posResponse = getMWResponseFromResponseJsonString(jsonPosResponse);
		updatePaymentResponseFromMerchantWarriorResponse(marinaProxy, posResponse, jsonPosResponse);
	}
	
	/**
	 * Overwrites date, message and raw content, and amount and status only when the reply has
	 * them. With SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM on, when the approved amount exceeds a
	 * non-negative amount on the linked Money, the difference is added to that Money as
	 * commission; for example approved 103.00 against 100.00 adds 3.00.
	 */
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
	
	/**
	 * Parse errors and a null parse result both become IrmException, so callers only see a usable
	 * response.
	 */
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
	
	/**
	 * Square webhook dispatcher. Terminal checkout updates go to the checkout handler; terminal
	 * refund and plain refund updates go to the refund handler with a flag saying which kind.
	 * Other known event types are ignored, and an unknown type raises IrmException.
	 */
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
	
	/**
	 * Events whose checkout is still pending or in progress are skipped, so only a final status is
	 * stored. The raw JSON becomes the stored content and the response is marked as coming from a
	 * terminal; after the update the linked Money receives refund-on-terminal and tip data when
	 * the status is a success.
	 */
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

	/**
	 * Finds the row by the checkout id, which was stored as responseId when the checkout was
	 * created. A missing row raises IrmException rather than creating one.
	 */
	private PaymentResponse updatePaymentResponseFromSquareCheckoutResponse(MarinaProxy marinaProxy, SquareCheckoutResponse checkoutResponse) throws IrmException {
		PaymentResponse paymentResponse = getPaymentResponseByResponseId(checkoutResponse.getCheckout().getId());
		if (Objects.nonNull(paymentResponse)) {
			fillPaymentResponseFieldsFromSquareCheckoutResponse(paymentResponse, checkoutResponse);
			updatePaymentResponse(marinaProxy, paymentResponse);
			return paymentResponse;
		}
		throw new IrmException("Payment response not found");
	}
	
	/**
	 * Pending or in-progress refunds are skipped. For a plain, non-terminal refund whose final
	 * status is not completed, the refund Saldkont reached through this response's Money and
	 * Exchange rows is cancelled.
	 */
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
	/**
	 * Terminal refunds keep the refund id in responseId and plain refunds keep it in transactionId
	 * (see fillPaymentResponseFieldsFromSquareRefundResponse), so the lookup column follows the
	 * terminal flag. A missing row raises IrmException.
	 */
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

	/**
	 * Walks from the response to Money by response id, from Money to Exchange by idMenjave, and
	 * from Exchange to Saldkont, then cancels that Saldkont with the current database date. A
	 * missing step anywhere in the chain leaves nothing cancelled.
	 */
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

	/**
	 * Parses the query part of the callback URI; a URI without "?" is parsed whole, since indexOf
	 * gives -1 and substring then starts at 0. On status "success" the card type is resolved from
	 * cardType or accountNumber and a card payment for the full zaPlacilo is created; any other
	 * status raises IrmException with the returned message, or an empty one.
	 */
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
			// Writes the newly created rows to the database before the after-create actions run on
			// them.
			em.flush();
			saldkontEJB.doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		} else {
			throw new IrmException(StringUtils.emptyIfNull(parameters.get("message")));
		}
	}

	/**
	 * Asynchronous, so the webhook HTTP call can return immediately; IrmException from the
	 * handling is only logged because no caller waits for the result.
	 */
	@Override
	@Asynchronous
	public void tryToHandleStripeWebhookResponse(MarinaProxy marinaProxy, String jsonResponse, String signature) {
		try {
			handleStripeWebhookResponse(marinaProxy, jsonResponse, signature);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * Verifies the payload signature with the configured signing secret before anything else, and
	 * a bad signature stops processing. Only then is the library API key set. Four event types are
	 * handled (payment intent succeeded or failed, setup intent succeeded or failed); every other
	 * type is ignored.
	 */
	private void handleStripeWebhookResponse(MarinaProxy marinaProxy, String jsonResponse, String signature) throws IrmException {
		StripeAuthData authData = getStripeAuthData();
		Event event;
		try {
			event = Webhook.constructEvent(jsonResponse, signature, authData.getSignatureSecret());
		} catch (SignatureVerificationException e) {
			throw new IrmException("Stripe error: Invalid signature");
		}
		// Later Stripe calls in this flow (session list, payment method retrieve) use this static
		// key.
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

	/**
	 * API key and signing secret both come from global settings.
	 */
	private StripeAuthData getStripeAuthData() {
		StripeAuthData authData = new StripeAuthData();
		authData.setApiKey(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_API_KEY));
		authData.setSignatureSecret(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.STRIPE_SIGNATURE_SECRET));
		return authData;
	}

	/**
	 * A payment intent is matched to its PaymentLink through the Checkout Session that created it;
	 * when none is found the event is dropped. The proxy takes the link's location before the
	 * response is stored, and a success also triggers the link's success actions.
	 */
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

	/**
	 * Deserializes the event data object; when the library returns nothing, IrmException names the
	 * event id.
	 */
	private PaymentIntent getStripePaymentIntentFromEvent(Event event) throws IrmException {
		PaymentIntent paymentIntent = (PaymentIntent) event.getDataObjectDeserializer().getObject().orElse(null);
		if (Objects.isNull(paymentIntent)) {
			throw new IrmException("Stripe payment intent not found for event: " + event.getId());
		}
		return paymentIntent;
	}

	/**
	 * Logs and returns null when no session exists for the intent or no link has the session id as
	 * its request id.
	 */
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

	/**
	 * Lists Checkout Sessions filtered by the payment intent and takes the first; Stripe errors
	 * are logged and treated as not found.
	 */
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

	/**
	 * Inserts a new response when the link has none yet; otherwise refills the existing entity in
	 * place without calling updatePaymentResponse.
	 */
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

	/**
	 * On success the payment method is fetched to derive the card type, and only when its
	 * allow_redisplay is "always" are cardholder name, expiry and the method id stored as a
	 * reusable token. The status code is the internal status code as text. Amounts come from
	 * cents, for example 2599 gives 25.99; on failure the message comes from the last payment
	 * error.
	 */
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

	/**
	 * Joins code, decline code and message with ", ", null parts becoming empty; for example a
	 * card_declined error with decline code insufficient_funds gives "card_declined,
	 * insufficient_funds, <message>". Without an error the generic failure text is used.
	 */
	private String getErrorMessageFromStripeError(StripeError stripeError) {
		if (Objects.nonNull(stripeError)) {
			return StringUtils.emptyIfNull(stripeError.getCode()) + ", "
					+ StringUtils.emptyIfNull(stripeError.getDeclineCode()) + ", "
					+ StringUtils.emptyIfNull(stripeError.getMessage());
		} else {
			return getTransactionFailedMessage();
		}
	}

	/**
	 * Uses the card brand as the issuer code for the lookup and falls back to the default card
	 * type, so a method without card data still maps to an Nncard when a default exists.
	 */
	private Nncard getPaymentTypeFromStripePaymentMethod(PaymentMethod paymentMethod) {
		String cardBrand = null;
		if (Objects.nonNull(paymentMethod)) {
			cardBrand = (Objects.nonNull(paymentMethod.getCard()) ? paymentMethod.getCard().getBrand() : null);
		}
		return getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(cardBrand, null);
	}

	/**
	 * Returns null and logs on Stripe errors, which the caller then treats as having no payment
	 * method.
	 */
	private PaymentMethod getStripePaymentMethod(String id) {
		try {
			PaymentMethod paymentMethod = PaymentMethod.retrieve(id);
			return paymentMethod;
		} catch (StripeException e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Copies response id, transaction id and card type onto the link, sets APPROVED or ERROR from
	 * isSuccessful, copies the message and saves the link.
	 */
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

	/**
	 * Setup intents are matched by the link reference id instead of through a Checkout Session;
	 * otherwise the flow mirrors the payment intent handler, including the location switch and the
	 * success actions.
	 */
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

	/**
	 * Same deserialization rule as for payment intents.
	 */
	private SetupIntent getStripeSetupIntentFromEvent(Event event) throws IrmException {
		SetupIntent setupIntent = (SetupIntent) event.getDataObjectDeserializer().getObject().orElse(null);
		if (Objects.isNull(setupIntent)) {
			throw new IrmException("Stripe setup intent not found for event: " + event.getId());
		}
		return setupIntent;
	}

	/**
	 * Inserts when the link has no response yet, otherwise refills the existing entity in place.
	 */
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

	/**
	 * Unlike the payment intent variant, the token and cardholder data are stored regardless of
	 * allow_redisplay, and no amount is set because a setup intent carries none.
	 */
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

	/**
	 * Expiry is the last day of the card's expiry month, for example month 4 gives the 30th of
	 * April of the expiry year. Returns null when the card or either expiry part is missing.
	 */
	private LocalDate getCardExpiryDateFromPaymentMethod(PaymentMethod paymentMethod) {
		PaymentMethod.Card card = paymentMethod.getCard();
		if (Objects.nonNull(card) && Objects.nonNull(card.getExpMonth()) && Objects.nonNull(card.getExpYear())) {
			LocalDate monthStart = LocalDate.of(card.getExpYear().intValue(), card.getExpMonth().intValue(), 1);
			return DateUtils.getLastDayOfMonth(monthStart);
		} else {
			return null;
		}
	}

	/**
	 * Re-checks a pending response. The payment system comes from the Money row's Nncard, or the
	 * default setting when that is missing; Merchant Warrior and Square are queried, and every
	 * other system returns null.
	 */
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

	/**
	 * Queries the transaction by id with the proxy location's credentials and applies the result
	 * through the same update path as POS callbacks, including the surcharge adjustment.
	 */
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

	/**
	 * Refund Money rows are checked as terminal refunds, all others as terminal checkouts.
	 */
	private PaymentResponse checkAndUpdatePendingPaymentResponseFromSquare(MarinaProxy marinaProxy, Money money,
			PaymentResponse paymentResponse) throws IrmException {
		if (money.isRefundTransaction()) {
			return checkAndUpdatePendingPaymentResponseFromSquareRefund(marinaProxy, paymentResponse);
		} else {
			return checkAndUpdatePendingPaymentResponseFromSquareCheckout(marinaProxy, paymentResponse);
		}
	}

	/**
	 * Holder for the two Stripe settings read together by getStripeAuthData.
	 */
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
	/**
	 * Fetches the terminal refund by the stored responseId and marks it as terminal, so the update
	 * finds the row by responseId.
	 */
	private PaymentResponse checkAndUpdatePendingPaymentResponseFromSquareRefund(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		SquareRequest request = new SquareRequest();
		setCommonValuesToSquareRequestData(request);

		try {
			SquareRefundResponse refundResponse = Square.getTerminalRefund(request, paymentResponse.getResponseId());
			refundResponse.setTerminalResponse(true);
			return updatePaymentResponseFromSquareRefundResponse(marinaProxy, refundResponse);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Fetches the terminal checkout by the stored responseId, updates the row, and then updates
	 * the Money row for successful payments.
	 */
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

	/**
	 * Runs only for successful responses with a Money row and a transaction id. Reads the payment
	 * from Square and raises CheckException when card details are missing. Refund-on-terminal is
	 * YES only for Interac brand cards; the tip is stored in major units, for example 150 becomes
	 * 1.50.
	 */
	private void updateMoneyFromSquarePaymentResponse(PaymentResponse paymentResponse) throws IrmException {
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
			
			money.setRefundOnTerminal(cardDetail.isInteracCardBrand() ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal());
			
			if(Objects.nonNull(squarePayment.getTipMoney())) {
				BigDecimal tipAmount = CommonUtils.divide(
						NumberUtils.getBigDecimalFromInteger(squarePayment.getTipMoney().getAmount()), Const.ONE_HUNDRED);
				money.setTipAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, tipAmount));
			}
		}		
	}

	/**
	 * Capture-only requests go to capturePayment; everything else is split by the sign of the
	 * amount in makeOrRefundPayment.
	 */
	@Override
	public void captureOrMakeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if(paymentData.isPerformOnlyCapture()) {
			capturePayment(marinaProxy, paymentData);
		} else {
			makeOrRefundPayment(marinaProxy, paymentData);
		}
	}

	/**
	 * Zero and positive amounts are payments and negative amounts are refunds; the comparison uses
	 * the precision helper from CommonUtils.
	 */
	@Override
	public void makeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if(CommonUtils.isBiggerThanOrEqualToWithPrecision(paymentData.getWholeAmount(), BigDecimal.ZERO)) {
			makePayment(marinaProxy, paymentData);
		} else {
			refundPayment(marinaProxy, paymentData);
		}
	}

	/**
	 * Does nothing unless the Nncard exists, is set to use a payment system and the call asks for
	 * one. A stored owner card id is turned into its token before dispatch, so every branch sees
	 * the token in PaymentData. Systems without a branch here send nothing; after the branch
	 * returns, the temporary owner card is deactivated or kept.
	 */
	@Override
	public void makePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if(Objects.isNull(nncard) || !nncard.shouldUsePaymentSystem() || !paymentData.isUsePaymentSystem()) {
			return;
		}
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(nncard.getUsePaymentSystem());
		
		if(Objects.nonNull(paymentData.getIdKupciCc())) {
			paymentData.setCreditCardToken(ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc()));
		}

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

		// Runs only after a branch returned normally; an exception from a branch skips it.
		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}

	/**
	 * A token means a card-not-present web request; without one the card is taken on the terminal.
	 */
	private void makePaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			makePaymentViaFreewayWeb(marinaProxy, paymentData);
		} else {
			makePaymentViaFreewayPOS(marinaProxy, paymentData);
		}
	}
	
	/**
	 * Authorization and capture run in one request. The reply is checked inside
	 * sendFreewayWebRequest before the request and response rows are stored, so a rejected reply
	 * throws and nothing is stored for this call.
	 */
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
		setLevel2AndLevel3DataInRequestMessage(marinaProxy, request, paymentData);
		
		ReplyMessage reply = sendFreewayWebRequest(marinaProxy, request);
		Long paymentRequestId = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, paymentRequestId, reply, paymentData.getCreditCardToken());
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * Fills credentials, a new random merchant reference and client metadata; callers add the
	 * service blocks, card, amount and addresses.
	 */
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

	/**
	 * Selling system version and middleware version both use EnvBean.version; the middleware name
	 * is the calling application's name.
	 */
	private ClientMetadata getClientMetadata(MarinaProxy marinaProxy) {
		ClientMetadata clientMetadata = new ClientMetadata();
		clientMetadata.setSellingSystemName("Marina Master"); //$NON-NLS-1$
		clientMetadata.setSellingSystemVersion(EnvBean.version);
		clientMetadata.setSellingMiddlewareName(marinaProxy.getApplicationName());
		clientMetadata.setSellingMiddlewareVersion(EnvBean.version);
		return clientMetadata;
	}

	/**
	 * Random reference of length 16 from StringUtils, created per request; also used as Merchant
	 * Warrior custom1 and the payout reference.
	 */
	private String getMerchantReferenceCode() {
		return StringUtils.generateRandomUUID(16);
	}
	
	/**
	 * Application name and version separated by a space; String.valueOf keeps a null name as the
	 * text "null".
	 */
	private String getClientEnvironmentString(MarinaProxy marinaProxy) {
		return new StringBuilder(String.valueOf(marinaProxy.getApplicationName()))
				.append(" ").append(EnvBean.version).toString(); //$NON-NLS-1$
	}

	/**
	 * Authorization with commerce indicator "internet"; AVS is requested only when
	 * FREEWAY_AVS_CHECK is on, and the same switch controls the AVS error message in
	 * doActionOnNotAcceptedWebReply.
	 */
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

	/**
	 * Token card entry. The name on card comes from the KupciCreditCard owner field, cut to 26
	 * characters, and stays unset when that row or field is missing.
	 */
	private Card getCardForToken(Long idKupciCc, String token) {
		Card card = new Card();
		card.setCardType("token"); //$NON-NLS-1$
		card.setAccountNumber(token);
		
		KupciCreditCard creditCard = utilsEJB.findEntity(KupciCreditCard.class, idKupciCc);
		if(Objects.nonNull(creditCard) && StringUtils.isNotBlank(creditCard.getCardOwner())) {
			card.setNameOnCard(StringUtils.getMaxLengthString(creditCard.getCardOwner(), 26));
		}
		
		return card;
	}

	/**
	 * Keyed entry with no card present, matching a token payment.
	 */
	private Pos getPos() {
		Pos pos = new Pos();
		pos.setEntryMode("keyed"); //$NON-NLS-1$
		pos.setCardPresent(YesNoKey.NO.engVal());
		return pos;
	}

	/**
	 * Amount as text with two decimals and HALF_UP rounding; null becomes "0.00" and 12.345
	 * becomes "12.35".
	 */
	private PurchaseTotals getPurchaseTotals(BigDecimal chargeAmount) {
		PurchaseTotals purchaseTotals = new PurchaseTotals();
		purchaseTotals.setChargeAmount(NumberUtils.zeroIfNull(chargeAmount).setScale(2, RoundingMode.HALF_UP).toString());		
		return purchaseTotals;
	}

	/**
	 * Purchaser code is the owner id when known, otherwise the document number.
	 */
	private InvoiceHeader getInvoiceHeader(String documentNumber, Long idLastnika) {
		InvoiceHeader invoiceHeader = new InvoiceHeader();
		invoiceHeader.setInvoiceNumber(documentNumber);
		invoiceHeader.setPurchaserCode(Objects.nonNull(idLastnika) ? idLastnika.toString() : documentNumber);
		return invoiceHeader;
	}

	/**
	 * Returns null for no owner. Each text field is cut to the limit shown and blanks become null;
	 * state and country are set only when their rows exist with a non-blank code. The customer id
	 * is getId_2 as text.
	 */
	private BillTo getBillToFromOwner(Kupci owner) {
		if(Objects.isNull(owner)) {
			return null;
		}
		
		Nnstate ownerState = utilsEJB.findEntity(Nnstate.class, owner.getIdState());
		Nndrzave ownerCountry = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		
		BillTo billTo = new BillTo();
		billTo.setCustomerID(owner.getId_2().toString());
		billTo.setFirstName(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getIme(), 60));
		billTo.setLastName(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getPriimek(), 60));
		billTo.setPhoneNumber(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getTelex(), 15));
		billTo.setEmail(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getFirstEmail(), 255));
		billTo.setStreet1(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getNaslov(), 60));
		billTo.setCity(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getMesto(), 50));
		billTo.setPostalCode(StringUtils.getMaxLengthStringOrNullIfBlank(owner.getPosta(), 9));
		if(Objects.nonNull(ownerState) && StringUtils.isNotBlank(ownerState.getCode())) {
			billTo.setState(ownerState.getCode());
		}
		if(Objects.nonNull(ownerCountry) && StringUtils.isNotBlank(ownerCountry.getOznaka())) {
			billTo.setCountry(ownerCountry.getOznaka());
		}
		return billTo;
	}
	
	/**
	 * Adds item lines and a tax total only when FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA is on. The
	 * invoice id is idSaldkont for register-invoice bookings and idSaldkontToClose otherwise, with
	 * the work order as a second source. Must run after setPurchaseTotals, because it writes the
	 * tax total into that object.
	 */
	private void setLevel2AndLevel3DataInRequestMessage(MarinaProxy marinaProxy, RequestMessage requestMessage, PaymentData paymentData) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA)) {
			return;
		}
		
		Long invoiceId = paymentData.getNknjizbaType().isRegisterInvoice() ? 
				paymentData.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		List<ItemData> items = getItemsForInvoiceOrWorkOrder(invoiceId, paymentData.getIdDn());
		if(Utils.isNotNullOrEmpty(items)) {
			ArrayOfItem arrayOfItems = new ArrayOfItem();
			arrayOfItems.getItem().addAll(items.stream().map(i -> new Item(i)).collect(Collectors.toList()));
			requestMessage.setItems(arrayOfItems);
			requestMessage.getPurchaseTotals().setTaxTotal(String.valueOf(getTaxAmountSumFromItems(items).setScale(2, RoundingMode.HALF_UP)));
		}
	}

	/**
	 * On a socket timeout the same request is resubmitted with a TOR service to cancel it, and
	 * InternalException is thrown. A reply that arrives is logged and checked by
	 * handleFreewayWebReply, which throws for anything except reason code 100.
	 */
	private ReplyMessage sendFreewayWebRequest(MarinaProxy marinaProxy, RequestMessage request) throws InternalException {
		// the store key is kept out of the log
		String esKey = request.getEsKey();
		request.setEsKey(null);
		Logger.log(request.convertToFormattedString());
		request.setEsKey(esKey);
		FreewayServiceSoap freewayServiceSoap = getFreewayServiceSoap();
		try {
			ReplyMessage reply = freewayServiceSoap.submit(request);
			Logger.log(reply.convertToFormattedString());
			handleFreewayWebReply(marinaProxy, reply);
			return reply;			
		} catch (WebServiceException e) {
			// Only a WebServiceException caused by SocketTimeoutException leads to the cancel;
			// other WebServiceExceptions leave this block and the method returns null.
			if(Objects.nonNull(e.getCause()) && 
					e.getCause().getClass().isAssignableFrom(SocketTimeoutException.class)) {
				Logger.log("Connection timeout reached"); //$NON-NLS-1$
				cancelFreewayWebRequest(freewayServiceSoap, request);
				throw new InternalException("Connection timeout reached");	
			}
		}
		
		return null;
	}

	/**
	 * Creates a new SOAP client per call from the configured WSDL URL.
	 */
	private FreewayServiceSoap getFreewayServiceSoap() {
		FreewayService freewayService = new FreewayService(settingsEJB.getFreewayWsdlUrl(false));
		FreewayServiceSoap freewayServiceSoap = freewayService.getFreewayServiceSoap();
		return freewayServiceSoap;
	}

	/**
	 * Reuses the timed-out request object with a TOR service added, hiding the es key while
	 * logging as in sendFreewayWebRequest; the cancel reply is only logged.
	 */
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

	/**
	 * A missing reply or reason code is an error; any reason code other than 100 goes to
	 * doActionOnNotAcceptedWebReply, which always throws.
	 */
	private void handleFreewayWebReply(MarinaProxy marinaProxy, ReplyMessage reply) throws InternalException {
		if(Objects.isNull(reply) || Objects.isNull(reply.getReasonCode())) {
			throw new InternalException(marinaProxy.getTranslation("INSUFFICIENT_DATA_FROM_RESPONSE")); 
		} else if(reply.getReasonCode().intValue() != 100) {
			doActionOnNotAcceptedWebReply(marinaProxy, reply);
		}
	}

	/**
	 * With AVS checking on, an AVS/CVN-not-whitelisted reason and an authorization reply, the
	 * description of the returned AVS code is thrown alone. Otherwise the message is the
	 * translated prefix, the reason code in brackets and the decision, then any invalid field
	 * names joined by commas, such as "<prefix> - (<code>) <decision> - Invalid fields: a,b".
	 */
	private void doActionOnNotAcceptedWebReply(MarinaProxy marinaProxy, ReplyMessage reply) throws InternalException {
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

	/**
	 * Returns null for a blank code; otherwise the first Nnavs row with that code.
	 */
	private Nnavs getAvsByCode(String code) {
		if(StringUtils.isBlank(code)) {
			return null;
		}

		TypedQuery<Nnavs> query = em.createNamedQuery("Nnavs.getAllByCode", Nnavs.class);
		query.setParameter("code", code); //$NON-NLS-1$
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Stores the request as formatted text after it was sent and returns the new row id so the
	 * response can point to it.
	 */
	private Long createAndInsertPaymentRequestFromFreewayWebRequest(MarinaProxy marinaProxy, RequestMessage request) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(request.convertToFormattedString());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	
	
	
	/**
	 * Links the response to the stored request before insert.
	 */
	private Long createAndInsertPaymentResponseFromFreewayWebReply(MarinaProxy marinaProxy, Long idPaymentRequest,
			ReplyMessage reply, String token) {
		PaymentResponse paymentResponse = getPaymentResponseFromFreewayWebReply(reply, token);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	/**
	 * Maps request id, merchant reference, reason code and decision. Transaction id and amount
	 * come from the capture reply when present, else from the credit reply, so sales and refunds
	 * share this mapping; a blank amount leaves approvedAmount null.
	 */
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

	/**
	 * Reason code 100 is the only value mapped to SUCCESS; null and every other code map to
	 * FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromFreewayWebReplyResponseCode(BigInteger responseCode) {
		if (Objects.nonNull(responseCode) && responseCode.intValue() == 100) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}

	/**
	 * Terminal sale: builds the POS request, attaches a stored token or asks for a new one,
	 * optionally adds item data, sends it, and saves a new owner card from the returned token when
	 * requested. Request and response rows are stored only after sendFreewayPosRequest accepted
	 * the reply. The customer code is the owner id, else the invoice number.
	 */
	private void makePaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, paymentData);
		request.setRequestType(POSRequest.RequestType.SALE.getCode());
		request.setSignatureFormat(SignatureFormat.PNG.getCode());
		request.setChargeAmount(paymentData.getWholeAmount());
		request.setInvoiceNumber(paymentData.getDocumentNumber());
		request.setCustomerCode(Objects.nonNull(paymentData.getIdLastnika()) 
				? paymentData.getIdLastnika().toString() : request.getInvoiceNumber());
		setOrRequestTokenInPosRequestIfNeeded(marinaProxy, request, paymentData);
		setLevel2AndLevel3DataInPosRequest(marinaProxy, request, paymentData);
		POSResponse response = sendFreewayPosRequest(marinaProxy, request);
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, response, paymentData);
		Long paymentRequestId = createAndInsertPaymentReqestFromPosRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromPosResponse(marinaProxy, paymentRequestId, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * The first device of the workstation overrides the terminal id and sets the lane id when
	 * those are present; without devices the credential terminal id stays. Throws CheckException
	 * through getWorkstation when user or workstation is unknown.
	 */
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

	/**
	 * The user and the workstation resolved by getWorkstationId must both exist, else
	 * CheckException with a translated message.
	 */
	private Workstation getWorkstation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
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

	/**
	 * Order: workstation on PaymentData; then, for negative amounts, the workstation of the
	 * original Money row; then the workstation of the current user.
	 */
	private Long getWorkstationId(MarinaProxy marinaProxy, PaymentData paymentData) {
		if (Objects.nonNull(paymentData) && Objects.nonNull(paymentData.getIdWorkstation())) {
			return paymentData.getIdWorkstation();
		}
		if (Objects.nonNull(paymentData.getIdMoneyOrg()) && paymentData.isNegativeAmount()) {
			Money moneyOrg = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
			if (Objects.nonNull(moneyOrg) && Objects.nonNull(moneyOrg.getIdWorkstation())) {
				return moneyOrg.getIdWorkstation();
			}
		}
		Nuser nuser = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		return Objects.nonNull(nuser) ? nuser.getIdWorkstation() : null;
	}
	
	/**
	 * A stored owner card token is sent as card number with card type TOKEN. Without one, a token
	 * of type SIX is requested when the card should be saved; otherwise no token field is set.
	 */
	private void setOrRequestTokenInPosRequestIfNeeded(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		String existingCreditCardStringToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(
				paymentData.getIdKupciCc());
		if (StringUtils.isNotBlank(existingCreditCardStringToken)) {
			posRequest.setCardNumber(existingCreditCardStringToken);
			posRequest.setCardType(POSRequest.CardType.TOKEN.getCode());
		} else if (Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard())) {
			posRequest.setTokenType(POSRequest.TokenType.SIX.getCode());
		}
	}
	
	/**
	 * Same selection rule as the web variant; the tax total is rounded to two decimals through
	 * RoundType.
	 */
	private void setLevel2AndLevel3DataInPosRequest(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FREEWAY_SEND_LEVEL_2_AND_LEVEL_3_DATA)) {
			return;
		}
		Long invoiceId = paymentData.getNknjizbaType().isRegisterInvoice() 
				? paymentData.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		List<ItemData> items = getItemsForInvoiceOrWorkOrder(invoiceId, paymentData.getIdDn());
		if (Utils.isNotNullOrEmpty(items)) {
			posRequest.setItems(items.stream().map(i -> new Item(i)).collect(Collectors.toList()));
			posRequest.setTaxAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, 
					getTaxAmountSumFromItems(items)));
		}
	}

	/**
	 * Invoice items take precedence over work order items; returns null when neither id is
	 * non-zero.
	 */
	@Override
	public List<ItemData> getItemsForInvoiceOrWorkOrder(Long idSaldkont, Long idDn) {
		if (NumberUtils.isNotEmptyOrZero(idSaldkont)) {
			return getItemsForInvoice(idSaldkont);
		}
		if (NumberUtils.isNotEmptyOrZero(idDn)) {
			return getItemsForWorkOrder(idDn);
		}
		return null;
	}

	/**
	 * One item per RacunData line, or null when the invoice has no lines.
	 */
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

	/**
	 * Totals are tax-inclusive: the total is the line amount, the unit price is the net unit price
	 * and the tax is the line tax amount.
	 */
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

	/**
	 * Product data comes from the service when the line has one, else from the material line;
	 * otherwise the item has no product data.
	 */
	private void fillItemProductDataFromInvoiceData(ItemData item, RacunData invoiceData) {
		if (Objects.nonNull(invoiceData.getIdStoritve())) {
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceData.getIdStoritve());
			fillItemProductDataFromService(item, service);
		} else if (Objects.nonNull(invoiceData.getIdObracun())) {
			SObracun obracun = utilsEJB.findEntity(SObracun.class, invoiceData.getIdObracun());
			fillItemProductDataFromMaterial(item, obracun);
		}
	}

	/**
	 * Code cut to 15 and name and description to 35 characters from the MNnstomar row; nothing is
	 * set when the service or its code row is missing.
	 */
	private void fillItemProductDataFromService(ItemData item, MStoritve service) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, 
				Objects.nonNull(service) ? service.getStoritev() : null);
		if (Objects.nonNull(serviceCode)) {
			item.setProductCode(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getSifra(), 15));
			item.setProductName(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getOpis(), 35));
			item.setProductDescription(StringUtils.getMaxLengthStringOrNullIfBlank(serviceCode.getOpis(), 35));
		}
	}

	/**
	 * From the SArtikli row: naziv as code cut to 15 characters, and naziv1 as both name and
	 * description cut to 35.
	 */
	private void fillItemProductDataFromMaterial(ItemData item, SObracun material) {
		SArtikli article = utilsEJB.findEntity(SArtikli.class, 
				Objects.nonNull(material) ? material.getIdArtikel() : null);
		if (Objects.nonNull(article)) {
			item.setProductCode(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv(), 15));
			item.setProductName(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv1(), 35));
			item.setProductDescription(StringUtils.getMaxLengthStringOrNullIfBlank(article.getNaziv1(), 35));
		}
	}

	/**
	 * Uses work order services with blank calculating and blank invoice number, plus uninvoiced
	 * materials, so items already billed elsewhere are left out. Returns null when both lists are
	 * empty.
	 */
	private List<ItemData> getItemsForWorkOrder(Long idDn) {
		List<MStoritve> services = servicesEJB.getAllServicesForWorkOrder(idDn);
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

	/**
	 * Unit price is the net value divided by quantity and tax is gross minus net; for example
	 * gross 122, net 100 and quantity 2 give a unit price of 50 and tax of 22.
	 */
	private ItemData getItemDataFromService(MStoritve service) {
		ItemData item = new ItemData();
		fillItemProductDataFromService(item, service);
		BigDecimal brutoValue = service.getBrutoServiceValue();
		BigDecimal netoValue = service.getNetoServiceValue();
		item.setTotalAmount(brutoValue);
		item.setQuantity(service.getKolicina());
		item.setUnitPrice(NumberUtils.divide(netoValue, service.getKolicina()));
		item.setTaxAmount(NumberUtils.subtract(brutoValue, netoValue));
		item.setTaxIncluded(true);
		return item;
	}

	/**
	 * Material lines use their own total, quantity, net unit price and tax amount, marked
	 * tax-inclusive.
	 */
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
	
	/**
	 * Sums the non-null tax amounts, starting from zero.
	 */
	private BigDecimal getTaxAmountSumFromItems(List<ItemData> items) {
		return items.stream().filter(i -> Objects.nonNull(i.getTaxAmount())).map(i -> i.getTaxAmount())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Creates a new FCC client per call. A socket timeout sends a cancel and throws; any other
	 * error is logged and rethrown as InternalException. The reply is then validated, so a
	 * returned response is always approved.
	 */
	private POSResponse sendFreewayPosRequest(MarinaProxy marinaProxy, POSRequest posRequest) throws InternalException {
		FccService freedompayFcc = new FccServiceImpl(settingsEJB.getFreewayFccXmlServerAddress(false));
		POSResponse response = null;
		try {
			response = freedompayFcc.submit(posRequest);

		} catch (SocketTimeoutException e) {
			Logger.log("Connection timeout reached");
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
	 * Changes the request type of the same object to CANCEL and resubmits; failures are only
	 * logged, so the original error is what the caller sees.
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

	/**
	 * A null response fails. Any four-character error code starting with "3" triggers a cancel,
	 * but processing still continues to the checks below. Code 251 gets a debit-card message, and
	 * any code that does not map to APPROVED throws with code and message.
	 */
	private void handleFreewayPosResponse(MarinaProxy marinaProxy, FccService freedompayFcc,
			POSRequest posRequest, POSResponse response) throws InternalException {
		if (response == null) {
			throw new InternalException(marinaProxy.getTranslation("INSUFFICIENT_DATA_FROM_RESPONSE"));
		}
		String errorCode = StringUtils.emptyIfNull(response.getErrorCode());
		if (errorCode.length() == 4 && errorCode.startsWith("3")) {
			cancelPosRequest(freedompayFcc, posRequest);
		}
		if (StringUtils.areTrimmedStrEql(errorCode, "251")) {
			throw new InternalException(response.getErrorCode() + " " 
					+ marinaProxy.getTranslation("TRANSACTION_NOT_SUPPORTED_FOR_DEBIT_CARD"));
		}
		if (POSResponse.ErrorCode.fromCode(response.getErrorCode()) != POSResponse.ErrorCode.APPROVED) {
			throw new InternalException(response.getErrorCode() + " " + response.getMessage());
		}
	}

	/**
	 * Acts only when no owner card was chosen and saving was requested; an existing card already
	 * has its token.
	 */
	private void createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(MarinaProxy marinaProxy,
			POSResponse posResponse, PaymentData paymentData) {
		if (paymentData.getIdKupciCc() == null && Utils.getPrimitiveFromBoolean(paymentData.getSaveCreditCard())) {
			CreditCardData creditCardData = getCreditCardDataFromResponseAndPaymentData(posResponse, paymentData);
			ownerCreditCardEJB.createNewCreditCardWithTokenOrUpdateExisting(marinaProxy, creditCardData);
		}
	}

	/**
	 * Parses the token expiry with pattern yyyy-MM-dd'T'HH:mm:ss.SSS and maps the issuer name to
	 * an issuer code; the owner, Plovila and card type come from PaymentData.
	 */
	private CreditCardData getCreditCardDataFromResponseAndPaymentData(POSResponse posResponse, PaymentData paymentData) {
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
	
	/**
	 * Stores the formatted POS request and returns the row id.
	 */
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

	/**
	 * Besides the usual ids and statuses, keeps the receipt text, signature format and decoded
	 * signature image from the terminal.
	 */
	private PaymentResponse getPaymentResponseFromPOSResponse(POSResponse posResponse) {
		PaymentResponse paymentResponse = new PaymentResponse();
		POSResponse.ErrorCode posResponseCode = POSResponse.ErrorCode.fromCode(posResponse.getErrorCode());
		paymentResponse.setRequestId(posResponse.getRequestId());
		paymentResponse.setTransactionId(posResponse.getTransactionId());
		paymentResponse.setReferenceCode(posResponse.getMerchantReferenceCode());
		paymentResponse.setApprovedAmount(posResponse.getApprovedAmount());
		paymentResponse.setToken(posResponse.getToken());
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setStatusCode(posResponse.getErrorCode());
		paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromFreewayPOSResponseCode(posResponseCode).getCode());
		paymentResponse.setMessage(posResponse.getMessage());
		paymentResponse.setReceiptText(posResponse.getReceiptText());
		paymentResponse.setSignatureFormat(posResponse.getSignatureFormat());
		paymentResponse.setSignature(getSignatureFromPOSResponse(posResponse));
		paymentResponse.setContent(posResponse.convertToFormattedString());
		return paymentResponse;
	}

	/**
	 * Approved codes map to SUCCESS and everything else to FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromFreewayPOSResponseCode(POSResponse.ErrorCode posResponseCode) {
		if (posResponseCode.isApproved()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}

	/**
	 * Returns null without a signature or a format. PNG signatures have their transparency removed
	 * after base64 decoding; other formats are stored exactly as decoded.
	 */
	private byte[] getSignatureFromPOSResponse(POSResponse posResponse) {
		String signatureBase64Encoded = posResponse.getSignature();
		if (StringUtils.isBlank(signatureBase64Encoded) || StringUtils.isBlank(posResponse.getSignatureFormat())) {
			return null;
		}
		byte[] signatureBase64Decoded = Base64.decode(signatureBase64Encoded);
		if (StringUtils.areTrimmedUpperStrEql(posResponse.getSignatureFormat(), ImageExtension.PNG.getExt())) {
			return ImageUtils.removeImageByteDataTransparency(signatureBase64Decoded, posResponse.getSignatureFormat());
		} else {
			return signatureBase64Decoded;
		}
	}
	
	/**
	 * Order of choice: token payment, then direct debit from a bank account, then POS through the
	 * workstation terminal. When none applies nothing is sent.
	 */
	private void makePaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {	
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		doChecksBeforeMerchantWarriorPayment(marinaProxy, paymentData, workstation);
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendMerchantWarriorTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		} else if (Objects.nonNull(paymentData.getIdRacuna())) {
			sendMerchantWarriorDirectApiDirectDebitRequestAndSaveResponse(marinaProxy, paymentData);
		} else if (Objects.nonNull(workstation)) {
			sendMerchantWarriorPOSRequestAndSaveResponse(marinaProxy, paymentData, workstation);
		}

	}
	
	/**
	 * Returns the workstation with its device list filled, or null when none resolves; unlike
	 * getWorkstation it does not throw.
	 */
	private Workstation getWorkstationWithDevices(MarinaProxy marinaProxy, PaymentData paymentData) {
		Workstation workstation = utilsEJB.findEntity(Workstation.class, getWorkstationId(marinaProxy, paymentData));
		if (Objects.isNull(workstation)) {
			return null;
		}
		List<Device> devices = deviceEJB.getAllDevicesForWorkstation(workstation.getId_2());
		workstation.setDevices(devices);
		return workstation;
	}

	/**
	 * Token or account is required only when the first device has no terminal id. A bank account
	 * must be complete and authorized for direct debit, and the owner must exist with a payment
	 * currency.
	 */
	private void doChecksBeforeMerchantWarriorPayment(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws CheckException {
		if (Objects.isNull(workstation) || StringUtils.isBlank(workstation.getTerminalIdFromFirstDevice())) {
			checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			checkBankAccountData(marinaProxy, paymentData.getIdRacuna(), true);
		}
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Either an owner card or an account is required, and without an account a token must exist.
	 */
	private void checkCreditCardTokenOrAccountOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getIdKupciCc()) && Objects.isNull(paymentData.getIdRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("CREDIT_CARD_OR_ACCOUNT_MUST_BE_SELECTED"));
		}
		if (StringUtils.isBlank(paymentData.getCreditCardToken()) && Objects.isNull(paymentData.getIdRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("TOKEN_DOES_NOT_EXIST"));
		}
	}
	
	/**
	 * Stores the Kupci row on PaymentData; later builders read the owner and currency from there.
	 */
	private void checkAndSetOwnerOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		if (Objects.isNull(kupci)) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_DOES_NOT_EXIST"));
		}
		if (StringUtils.isBlank(kupci.getValutaPlacila())) {
			throw new CheckException(marinaProxy.getTranslation("PAYMENT_CURRENCY_IS_UNKNOWN"));
		}
		paymentData.setKupci(kupci);
	}
	
	
	/**
	 * Preauthorizations use processAuth and others processCard. The request row is stored after
	 * the call, and the reply is checked before its row is saved, so a declined reply throws with
	 * no response row.
	 */
	private void sendMerchantWarriorTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String tokenPaymentsUrl = settingsEJB.getMerchantWarriorTokenPaymentsUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWTokenPaymentsData tokenPaymentsData = getMerchantWarriorTokenPaymentsDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = null;
			if (paymentData.isPreauthorization()) {
				responseData = MerchantWarrior.TokenPayments.processAuth(tokenPaymentsUrl, authData, tokenPaymentsData);
			} else {
				responseData = MerchantWarrior.TokenPayments.processCard(tokenPaymentsUrl, authData, tokenPaymentsData);
			}
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, tokenPaymentsData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
			performAdditionalActionsAfterMerchantWarriorCreditCardTokenPayment(marinaProxy, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}		
	}
	
	/**
	 * Combines transaction, customer, cardholder token and a random custom1 reference into one
	 * token payment request.
	 */
	private MWTokenPaymentsData getMerchantWarriorTokenPaymentsDataFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		MWCustomerData customerData = getMerchantWarriorCustomerData(paymentData.getKupci());
		MWCardholderData cardholderData = getMerchantWarriorCardholderDataForCreditCardToken(paymentData.getCreditCardToken());
		MWCustomData customData = getMerchantWarriorCustomDataForReferenceCode();
		MWTokenPaymentsData tokenPaymentsData = new MWTokenPaymentsData();
		tokenPaymentsData.setTransactionData(transactionData);
		tokenPaymentsData.setCustomerData(customerData);
		tokenPaymentsData.setCardholderData(cardholderData);
		tokenPaymentsData.setCustomData(customData);
		return tokenPaymentsData;
	}

	/**
	 * Content is the raw body the library kept on the request data, or null.
	 */
	private Long createAndInsertPaymentRequestFromMWRequestData(MarinaProxy marinaProxy, MWRequestData mwRequestData) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(Objects.nonNull(mwRequestData) ? mwRequestData.getRawContent() : null);
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}


	/**
	 * Direct debit through the Direct API; same store-and-check order as the token flow.
	 */
	private void sendMerchantWarriorDirectApiDirectDebitRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directDebitApiData = getMerchantWarriorDirectDebitDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.processDDebit(directApiUrl, authData, directDebitApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, directDebitApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Direct debit request with transaction, bank account, customer and reference data.
	 */
	private MWDirectApiData getMerchantWarriorDirectDebitDataFromPaymentData(PaymentData paymentData) {
		MWDirectApiData directDebitApiData = new MWDirectApiData();
		directDebitApiData.setTransactionData(getMerchantWarriorTransactionDataFromPaymentData(paymentData));
		directDebitApiData.setAccountData(getMerchantWarriorAccountDataFromPaymentData(paymentData));
		directDebitApiData.setCustomerData(getMerchantWarriorCustomerDataFromPaymentData(paymentData));
		directDebitApiData.setCustomData(getMerchantWarriorCustomDataForReferenceCode());
		return directDebitApiData;
	}

	/**
	 * The POS ID is the terminal id of the first device.
	 */
	private void sendMerchantWarriorPOSRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		authData.setPosID(workstation.getTerminalIdFromFirstDevice());
		MWDirectApiData posDirectApiData = getMerchantWarriorPOSDirectApiDataFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.POS.processPOS(directApiUrl, authData, posDirectApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, posDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * Product is the Saldkont id, or 0 when absent, and the amount is sent as an absolute value,
	 * so the same builder serves POS refunds.
	 */
	private MWDirectApiData getMerchantWarriorPOSDirectApiDataFromPaymentData(PaymentData paymentData) {
		MWDirectApiData directDebitApiData = new MWDirectApiData();
		MWTransactionData posTransactionData = getMerchantWarriorTransactionDataFromPaymentData(paymentData);
		posTransactionData.setTransactionProduct(NumberUtils.zeroIfNull(paymentData.getIdSaldkont()).toString());
		posTransactionData.setTransactionAmount(NumberUtils.absoluteValue(posTransactionData.getTransactionAmount()));
		directDebitApiData.setTransactionData(posTransactionData);
		directDebitApiData.setCustomerData(getMerchantWarriorCustomerDataFromPaymentData(paymentData));
		directDebitApiData.setCustomData(getMerchantWarriorCustomDataForReferenceCode());
		return directDebitApiData;
	}

	/**
	 * Currency falls back to the home currency. The surcharge flag is set when the provider
	 * applies surcharges, and invoice amount, commission amount and percentage are passed along.
	 */
	@Override
	public MWTransactionData getMerchantWarriorTransactionDataFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionProduct(paymentData.getDocumentNumber());
		transactionData.setTransactionAmount(paymentData.getWholeAmount());
		transactionData.setTransactionCurrency(StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_APPLIED_BY_PAYMENT_SYSTEM)) {
			transactionData.setSurcharge(true);
		}
		transactionData.setInvoiceAmount(paymentData.getAmountWithoutCommission());
		transactionData.setCommissionAmount(paymentData.getCommissionAmount());
		transactionData.setCommissionPercentage(paymentData.getCommissionPercentage());
		return transactionData;
	}
	

	@Override
	public MWAccountData getMerchantWarriorAccountDataFromPaymentData(PaymentData paymentData) {
		return getMerchantWarriorAccountDataFromAccount(paymentData.getIdRacuna());
	}
	
	/**
	 * Returns empty account data when the RacuniKupcev row is missing; the account name is the
	 * owner's name, or null when the owner is missing.
	 */
	@Override
	public MWAccountData getMerchantWarriorAccountDataFromAccount(Long idRacuna) {
		MWAccountData accountData = new MWAccountData();
		RacuniKupcev racunKupca = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		if (Objects.nonNull(racunKupca)) {
			Kupci kupci = utilsEJB.findEntity(Kupci.class, racunKupca.getIdLastnika());
			accountData.setAccountName(Objects.nonNull(kupci) ? kupci.getName() : null);
			accountData.setAccountBSB(racunKupca.getBanka());
			accountData.setAccountNumber(racunKupca.getStRacuna());
		}		
		return accountData;
	}
	
	/**
	 * Only the card id (token) is set.
	 */
	private MWCardholderData getMerchantWarriorCardholderDataForCreditCardToken(String token) {
		MWCardholderData cardData = new MWCardholderData();
		cardData.setCardID(token);
		return cardData;
	}
	
	private MWCustomData getMerchantWarriorCustomDataForReferenceCode() {
		MWCustomData customData = new MWCustomData();
		customData.setCustom1(getMerchantReferenceCode());	
		return customData;
	}
	
	
	/**
	 * Throws before saving when the reply is neither approved nor pending; otherwise stores the
	 * response and records its id on PaymentData.
	 */
	private void checkMerchantWarriorResponseDataSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, MWResponseData responseData, PaymentData paymentData) throws IrmException {
		handleMerchantWarriorResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, idPaymentRequest, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}
	
	/**
	 * The message is the provider's response message, else a translated generic text.
	 */
	private void handleMerchantWarriorResponseData(MarinaProxy marinaProxy, MWResponseData responseData) throws IrmException {
		if (!responseData.isTransactionApprovedOrPending()) {
			throw new IrmException(StringUtils.isNotBlank(responseData.getResponseMessage()) ? responseData.getResponseMessage() : marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	/**
	 * Public overload for callers that have no stored request row.
	 */
	@Override
	public Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy, MWResponseData responseData) {
		return createAndInsertPaymentResponseFromMerchantWarriorResponse(marinaProxy, null, responseData);
	}
	
	private Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy, Long idPaymentRequest, MWResponseData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromMerchantWarriorResponse(responseData);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromMerchantWarriorResponse(MWResponseData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromMerchantWarriorResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	/**
	 * Fields are overwritten only when the reply has them, so the same method can refresh an
	 * existing row during pending checks. A response code maps directly; when only a status is
	 * present, approved becomes SUCCESS with the approved code and anything else FAILED with the
	 * UNKNOWN code.
	 */
	private void fillPaymentResponseFieldsFromMerchantWarriorResponseData(PaymentResponse paymentResponse, MWResponseData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if (StringUtils.isNotBlank(responseData.getTransactionID())) {
			paymentResponse.setTransactionId(responseData.getTransactionID());
		}
		if (Objects.nonNull(responseData.getResponseCode())) {
			paymentResponse.setStatusCode(responseData.getResponseCode().getCode().toString());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(responseData.getResponseCode()).getCode());
		}
		if (StringUtils.isNotBlank(responseData.getStatus()) && Objects.isNull(responseData.getResponseCode())) {
			if (responseData.isTransactionStatusApproved()) {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_APPROVED.getCode().toString());
				paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
			} else {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.UNKNOWN.getCode().toString());
				paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.FAILED.getCode());
			}
		}
		if (StringUtils.isNotBlank(responseData.getResponseMessageOrMessageIfResponseMessageIsBlank())) {
			paymentResponse.setMessage(responseData.getResponseMessageOrMessageIfResponseMessageIsBlank());
		}
		if (StringUtils.isNotBlank(responseData.getCustom1())) {
			paymentResponse.setReferenceCode(responseData.getCustom1());
		}
		if (Objects.nonNull(responseData.getTransactionAmount())) {
			paymentResponse.setApprovedAmount(responseData.getTransactionAmount());
		}
		if (StringUtils.isNotBlank(responseData.getReceiptNo())) {
			paymentResponse.setReceiptText(responseData.getReceiptNo());
		}
		if (StringUtils.isNotBlank(responseData.getRawContent())) {
			paymentResponse.setContent(responseData.getRawContent());
		}
	}
	
	/**
	 * Approved maps to SUCCESS, pending to PENDING and anything else to FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode mwResponseCode) {
		if (mwResponseCode.isTransactionApproved()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else if (mwResponseCode.isTransactionPending()) {
			return PaymentResponse.InternalStatus.PENDING;
		} else {
			return PaymentResponse.InternalStatus.FAILED;
		}
	}
	/**
	 * Same surcharge rule as for POS callbacks, but uses the Money id on PaymentData and the
	 * reply's transaction amount, and skips the non-negative check on the Money amount.
	 */
	private void performAdditionalActionsAfterMerchantWarriorCreditCardTokenPayment(MarinaProxy marinaProxy,
			MWResponseData responseData, PaymentData paymentData) throws IrmException {
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SURCHARGE_RECEIVED_FROM_PAYMENT_SYSTEM)) {
			Money money = utilsEJB.findEntity(Money.class, paymentData.getIdMoney());
			if(Objects.nonNull(money) && NumberUtils.isBiggerThan(responseData.getTransactionAmount(), money.getZnesek())) {
				BigDecimal commissionAmount = NumberUtils.subtract(responseData.getTransactionAmount(), money.getZnesek());
				moneyEJB.increaseMoneyValueByCommissionAmount(marinaProxy, money.getIdMoney(), commissionAmount);
			}
		}
	}

	/**
	 * Token payments go through the payments API. Without a token, direct debit is refused and a
	 * terminal checkout is used when a workstation exists; with no workstation nothing is sent.
	 */
	private void makePaymentViaSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		doChecksBeforeSquarePayment(marinaProxy, paymentData, workstation);
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendSquarePaymentRequestAndSaveResponse(marinaProxy, paymentData);
		} else {
			if(Objects.nonNull(paymentData.getIdRacuna())) {
				throw new CheckException("Direct debit payments are not yet supported via Square");
			}
			if(Objects.nonNull(workstation)) {
				sendSquareTerminalCheckoutRequestAndSaveResponse(marinaProxy, paymentData, workstation);
			}
		}
	}

	/**
	 * The device id of the first device, rather than a terminal id, decides whether a token or
	 * account is required.
	 */
	private void doChecksBeforeSquarePayment(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws CheckException {
		if(Objects.isNull(workstation) || StringUtils.isBlank(workstation.getDeviceIdFromFirstDevice())) {
			checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		}
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Request row is stored after the call; the payment must be completed before a response row is
	 * saved.
	 */
	private void sendSquarePaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		SquarePaymentRequest paymentRequest = getSquarePaymentRequestFromPaymentData(marinaProxy, paymentData);
		setCommonValuesToSquareRequestData(paymentRequest);
		try {
			SquarePaymentResponse response = Square.createPayment(paymentRequest);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, paymentRequest);
			checkSquarePaymentResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch(SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Customer is the owner's external id and the source is the card token.
	 */
	private SquarePaymentRequest getSquarePaymentRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		SquarePaymentRequest squarePaymentRequest = new SquarePaymentRequest();
		squarePaymentRequest.setCustomerId(Objects.nonNull(owner) ? owner.getIdExternal() : null);
		squarePaymentRequest.setSourceId(paymentData.getCreditCardToken());
		squarePaymentRequest.setAmountMoney(getSquarePaymentAmountMoneyFromPaymentData(paymentData));
		return squarePaymentRequest;
	}

	/**
	 * Amount converted by SquareUtils to the provider's integer unit; currency from PaymentData or
	 * the home currency.
	 */
	private SquareAmountMoney getSquarePaymentAmountMoneyFromPaymentData(PaymentData paymentData) {
		Integer amount = SquareUtils.convertAmountToSquareAmount(paymentData.getWholeAmount());
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
		return new SquareAmountMoney(amount, currency);
	}

	private void checkSquarePaymentResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquarePaymentResponse response, PaymentData paymentData) throws IrmException {
		handleSquarePaymentResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquarePaymentResponse(marinaProxy, idPaymentRequest, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * Only a completed payment is accepted.
	 */
	private void handleSquarePaymentResponse(MarinaProxy marinaProxy, SquarePaymentResponse response) throws IrmException {
		if(Objects.isNull(response) || Objects.isNull(response.getPayment()) || !response.getPayment().getTransactionStatus().isCompleted()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	public Long createAndInsertPaymentResponseFromSquarePaymentResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquarePaymentResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquarePaymentResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquarePaymentResponse(SquarePaymentResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquarePaymentResponse(paymentResponse, response);
		return paymentResponse;
	}

	/**
	 * Square amounts are divided by 100 and rounded to two places, so 1999 becomes 19.99. The
	 * message is "Transaction " followed by the provider status.
	 */
	private void fillPaymentResponseFieldsFromSquarePaymentResponse(PaymentResponse paymentResponse, SquarePaymentResponse response) {
		SquarePayment squarePayment = response.getPayment();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if(StringUtils.isNotBlank(squarePayment.getId())) {
			paymentResponse.setTransactionId(squarePayment.getId());
		}
		if(StringUtils.isNotBlank(squarePayment.getStatus())) {
			paymentResponse.setStatusCode(squarePayment.getStatus());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromSquareTransactionStatus(squarePayment.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squarePayment.getStatus()).toString());
		}
		if(Objects.nonNull(squarePayment.getAmountMoney())) {
			BigDecimal amount = CommonUtils.divide(NumberUtils.getBigDecimalFromInteger(squarePayment.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if(StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
	}

	/**
	 * Creates a Square customer once and keeps its id in idExternal, so later calls reuse it;
	 * returns null for an unknown owner.
	 */
	@Override
	public String getOrCreateSquareCustomerIdFromOwner(MarinaProxy marinaProxy, Long idLastnika) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, idLastnika);
		if(Objects.isNull(owner)) {
			return null;
		}
		if(StringUtils.isNotBlank(owner.getIdExternal())) {
			return owner.getIdExternal();
		}
		String newCustomerId = createSquareCustomerFromOwner(owner);
		owner.setIdExternal(newCustomerId);
		utilsEJB.updateEntity(marinaProxy, owner);
		return newCustomerId;
	}

	/**
	 * Returns null when the response carries no customer.
	 */
	private String createSquareCustomerFromOwner(Kupci owner) throws IrmException {
		SquareCustomer customerRequest = getSquareCustomerFromOwner(owner);
		setCommonValuesToSquareRequestData(customerRequest);
		try {
			SquareCustomerResponse response = Square.createCustomer(customerRequest);
			return Objects.nonNull(response.getCustomer()) ? response.getCustomer().getId() : null;
		} catch(SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Reference id is the owner's getId_2 value as text.
	 */
	private SquareCustomer getSquareCustomerFromOwner(Kupci owner) {
		SquareCustomer customerRequest = new SquareCustomer();
		customerRequest.setGivenName(owner.getIme());
		customerRequest.setFamilyName(owner.getPriimek());
		customerRequest.setEmailAddress(owner.getFirstEmail());
		customerRequest.setReferenceId(owner.getId_2().toString());
		return customerRequest;
	}

	/**
	 * Stores the card nonce as a card on file for the given customer and returns the created card.
	 */
	@Override
	public SquareCard createSquareCardFromCustomerIdAndCardNonce(MarinaProxy marinaProxy, String customerId, String cardNonce) throws IrmException {
		SquareCardRequest cardRequest = new SquareCardRequest(cardNonce);
		setCommonValuesToSquareRequestData(cardRequest);
		SquareCard squareCard = new SquareCard();
		squareCard.setCustomerId(customerId);
		cardRequest.setCard(squareCard);
		try {
			SquareCardResponse response = Square.createCard(cardRequest);
			return response.getCard();
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Device options come from the first device. The response is marked as terminal before
	 * storage, so later lookups find it by responseId.
	 */
	private void sendSquareTerminalCheckoutRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Workstation workstation) throws IrmException {
		SquareCheckout squareCheckout = getSquareCheckoutDataFromPaymentData(paymentData);
		squareCheckout.setDeviceOptions(getSquareDeviceOptions(workstation.getFirstDevice()));
		SquareCheckoutRequest checkoutRequest = new SquareCheckoutRequest(squareCheckout);
		setCommonValuesToSquareRequestData(checkoutRequest);
		try {
			SquareCheckoutResponse response = Square.createTerminalCheckout(checkoutRequest);
			response.setTerminalResponse(true);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, checkoutRequest);
			checkSquareCheckoutResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch(SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Reference id is the Saldkont id as text, or null when absent.
	 */
	private SquareCheckout getSquareCheckoutDataFromPaymentData(PaymentData paymentData) {
		SquareCheckout squareCheckout = new SquareCheckout();
		Integer amount = SquareUtils.convertAmountToSquareAmount(paymentData.getWholeAmount());
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
		squareCheckout.setAmountMoney(new SquareAmountMoney(amount, currency));
		squareCheckout.setReferenceId(Objects.nonNull(paymentData.getIdSaldkont())
				? paymentData.getIdSaldkont().toString() : null);
		return squareCheckout;
	}

	/**
	 * Returns null without a device. Tipping with custom and smart tips is enabled when the device
	 * tip flag reads as true.
	 */
	private SquareDeviceOptions getSquareDeviceOptions(Device device) {
		if(Objects.isNull(device)) {
			return null;
		}
		SquareDeviceOptions deviceOptions = new SquareDeviceOptions(device.getDeviceId());
		if(StringUtils.getBoolFromEngStr(device.getTip())) {
			SquareTipSettings tipSettings = new SquareTipSettings();
			tipSettings.setAllowTipping(true);
			tipSettings.setCustomTipField(true);
			tipSettings.setSmartTipping(true);
			deviceOptions.setTipSettings(tipSettings);
		}
		return deviceOptions;
	}

	private Long createAndInsertPaymentRequestFromSquareRequest(MarinaProxy marinaProxy, SquareRequest squareRequest) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(squareRequest.getRawContent());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	/**
	 * A new terminal checkout must be pending; only then is the response row stored.
	 */
	private void checkSquareCheckoutResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquareCheckoutResponse response, PaymentData paymentData) throws IrmException {
		handleSquareCheckoutResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquareCheckoutResponse(marinaProxy, idPaymentRequest, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * A new terminal checkout must be PENDING; its final status arrives later by webhook or by
	 * recheck.
	 */
	private void handleSquareCheckoutResponse(MarinaProxy marinaProxy, SquareCheckoutResponse response) throws IrmException {
		if(Objects.isNull(response) || Objects.isNull(response.getCheckout()) || !response.getCheckout().getTransactionStatus().isPending()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	public Long createAndInsertPaymentResponseFromSquareCheckoutResponse(MarinaProxy marinaProxy, Long idPaymentRequest, SquareCheckoutResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquareCheckoutResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquareCheckoutResponse(SquareCheckoutResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquareCheckoutResponse(paymentResponse, response);
		return paymentResponse;
	}

	/**
	 * The checkout id goes to responseId and the first payment id to transactionId; webhook and
	 * recheck find the row by responseId, and updateMoneyFromSquarePaymentResponse reads the
	 * payment by transactionId.
	 */
	private void fillPaymentResponseFieldsFromSquareCheckoutResponse(PaymentResponse paymentResponse, SquareCheckoutResponse response) {
		SquareCheckout squareCheckout = response.getCheckout();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if(StringUtils.isNotBlank(squareCheckout.getId())) {
			paymentResponse.setResponseId(squareCheckout.getId());
		}
		String transactionId = squareCheckout.getFirstPaymentId();
		if(StringUtils.isNotBlank(transactionId)) {
			paymentResponse.setTransactionId(transactionId);
		}
		if(StringUtils.isNotBlank(squareCheckout.getStatus())) {
			paymentResponse.setStatusCode(squareCheckout.getStatus());
			paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromSquareTransactionStatus(squareCheckout.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squareCheckout.getStatus()).toString());
		}
		if(StringUtils.isNotBlank(squareCheckout.getReferenceId())) {
			paymentResponse.setReferenceCode(squareCheckout.getReferenceId());
		}
		if(Objects.nonNull(squareCheckout.getAmountMoney())) {
			BigDecimal amount = CommonUtils.divide(NumberUtils.getBigDecimalFromInteger(squareCheckout.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if(StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
		if(Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTerminal(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Completed maps to SUCCESS, pending or in progress to PENDING, the rest to FAILED.
	 */
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromSquareTransactionStatus(SquareTransactionStatus status) {
		if(status.isCompleted()) {
			return PaymentResponse.InternalStatus.SUCCESS;
		} else if(status.isPendingOrInProgress()) {
			return PaymentResponse.InternalStatus.PENDING;
		}
		return PaymentResponse.InternalStatus.FAILED;
	}

	/**
	 * Only token payments are sent. The checks also accept an account without a token, in which
	 * case nothing is sent.
	 */
	private void makePaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeVistaMoneyPayment(marinaProxy, paymentData);
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendVistaMoneyTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeVistaMoneyPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Provider exceptions become IrmException with their message.
	 */
	private void sendVistaMoneyTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyTokenPaymentRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Purchase with a new random track id; the URL comes from settings.
	 */
	private VMResponseData sendVistaMoneyTokenPaymentRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyTokenPaymentRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	private VMRequestData createCommonVistaMoneyDirectApiRequest(MarinaProxy marinaProxy) {
		VMAuthData authData = getVistaMoneyAuthData(marinaProxy);
		VMRequestData requestData = new VMRequestData();
		requestData.setTerminalId(authData.getTerminalId());
		requestData.setPassword(authData.getTerminalPassword());
		requestData.setUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.VISTA_MONEY_DIRECT_API_URL, false));
		return requestData;
	}

	private void setVistaMoneyTokenPaymentRequestDataValuesFromPaymentData(VMRequestData requestData, PaymentData paymentData) {
		requestData.setAction(VMRequestData.ActionType.PURCHASE.getCode());
		requestData.setTrackId(getMerchantReferenceCode());
		requestData.setAmount(paymentData.getWholeAmount());
		requestData.setCurrencyCode(StringUtils.isNotBlank(paymentData.getPaymentCurrency())
				? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		requestData.setToken(paymentData.getCreditCardToken());
	}

	/**
	 * Unsuccessful results throw before anything is stored; this provider's flows store no
	 * PaymentRequest row.
	 */
	private void checkVistaMoneyResponseDataAndSaveResponse(MarinaProxy marinaProxy, VMResponseData responseData, PaymentData paymentData) throws IrmException {
		handleVistaMoneyResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromVistaMoneyResponse(marinaProxy, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}
	
	private void handleVistaMoneyResponseData(MarinaProxy marinaProxy, VMResponseData responseData) throws IrmException {
		if (!responseData.isTransactionSuccessful()) {
			throw new IrmException(
					StringUtils.isNotBlank(responseData.getTransactionStatusMessage()) ? 
							responseData.getTransactionStatusMessage() : marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	private Long createAndInsertPaymentResponseFromVistaMoneyResponse(MarinaProxy marinaProxy, VMResponseData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromVistaMoneyResponse(responseData);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}
	
	private PaymentResponse createPaymentResponseFromVistaMoneyResponse(VMResponseData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromVistaMoneyResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	/**
	 * Blank ids and codes become null, while message, track id, token, eci and rrn become empty
	 * strings when null.
	 */
	private void fillPaymentResponseFieldsFromVistaMoneyResponseData(PaymentResponse paymentResponse, VMResponseData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setTransactionId(StringUtils.nullIfEmpty(responseData.getTranId()));		
		paymentResponse.setStatusCode(StringUtils.nullIfEmpty(responseData.getResponseCode()));
		paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromVMResponseData(responseData).getCode());
		paymentResponse.setMessage(StringUtils.emptyIfNull(responseData.getTransactionStatusMessage()));
		paymentResponse.setReferenceCode(StringUtils.emptyIfNull(responseData.getTrackId()));
		paymentResponse.setToken(StringUtils.emptyIfNull(responseData.getToken()));
		paymentResponse.setEci(StringUtils.emptyIfNull(responseData.getEci()));
		paymentResponse.setRrn(StringUtils.emptyIfNull(responseData.getRrn()));
	}
	
	private PaymentResponse.InternalStatus getPaymentResponseInternalStatusFromVMResponseData(VMResponseData responseData) {
		return responseData.isTransactionSuccessful() ? PaymentResponse.InternalStatus.SUCCESS : PaymentResponse.InternalStatus.FAILED;
	}
	
	/**
	 * Only token payments are sent; the checks accept an account without a token, which sends
	 * nothing.
	 */
	private void makePaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeApcopayPayment(marinaProxy, paymentData);
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendApcopayTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeApcopayPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendApcopayTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APTransactionResponse response = sendApcopayTokenPaymentRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	/**
	 * Builds a REPEAT_PURCHASE with the token as pspId and a new random order reference, adds
	 * return URLs, then reads the final result from the returned page URL.
	 */
	private APTransactionResponse sendApcopayTokenPaymentRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionTokenPaymentDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	/**
	 * Currency code is looked up by oznaka from the payment currency, or the home currency when
	 * blank.
	 */
	private void setApcopayTransactionTokenPaymentDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		String currencyCode = currencyEJB.getCurrencyCodeByOznaka(
				StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
						paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		transaction.setActionType(APTransaction.ActionType.REPEAT_PURCHASE.getCode());
		transaction.setPspId(paymentData.getCreditCardToken());
		transaction.setValue(paymentData.getWholeAmount());
		transaction.setCurrencyCode(currencyCode);
		transaction.setOrderReference(generateDefaultRandomUUID());
	}
	
	/**
	 * Random string of length 30 from StringUtils, used as order reference.
	 */
	private String generateDefaultRandomUUID() {
		return StringUtils.generateRandomUUID(30);
	}

	/**
	 * Two steps: the build-token call returns a payment page URL, and the transaction response is
	 * then read from that URL.
	 */
	private APTransactionResponse createApcopayTokenFromRequestAndReadResponseFromFinalUrl(MarinaProxy marinaProxy, APRequestData buildTokenRequest)
			throws IrmException {
		APResponseData linkResponse = sendApcopayRequestAndReadResponse(marinaProxy, buildTokenRequest);
		String finalUrl = linkResponse.getPaymentPageUrl();
		try {
			APTransactionResponse finalResponse = ApcopayUtils.getTransactionResponseFromUrl(finalUrl);
			return finalResponse;
		} catch (APException e) {
			throw new IrmException(e);
		}
	}

	/**
	 * Reuses an existing response with the same order reference instead of inserting another.
	 */
	private void checkApcopayTransactionResponseDataAndSaveResponse(MarinaProxy marinaProxy, APTransactionResponse response,
			PaymentData paymentData) throws IrmException {
		handleApcopayTransactionResponseData(marinaProxy, response);
		PaymentResponse paymentResponse = getOrCreatePaymentResponseFromApcopayTransactionResponse(marinaProxy, response);
		paymentData.setPaymentResponseId(Objects.nonNull(paymentResponse) ? paymentResponse.getId() : null);
	}
	
	/**
	 * Error responses throw with the ISO response text or a translated generic text.
	 */
	private void handleApcopayTransactionResponseData(MarinaProxy marinaProxy, APTransactionResponse response) throws IrmException {
		if (response.isError()) {
			throw new IrmException(StringUtils.isNotBlank(response.getIsoResponse()) ? response.getIsoResponse() :
				marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	/**
	 * Only token payments are sent; the checks accept an account without a token, which sends
	 * nothing.
	 */
	private void makePaymentViaNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeNetworkInternationalPayment(marinaProxy, paymentData);
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			sendNetworkInternationalTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	private void doChecksBeforeNetworkInternationalPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Creates an order, then PUTs the saved card data to the order's saved-card payment link; a
	 * missing link raises IrmException.
	 */
	private void sendNetworkInternationalTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		NIRequestData orderRequest = getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData);
		NIResponseData orderResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, orderRequest);
		String savedCardPaymentLink = orderResponse.getPaymentSavedCardLink();
		if (StringUtils.isBlank(savedCardPaymentLink)) {
			throw new IrmException(marinaProxy.getTranslation("PAYMENT_LINK_DOES_NOT_EXIST"));
		}
		NIPaymentData paymentResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class,
				savedCardPaymentLink, HttpMethod.PUT.getCode(), getNISavedCardDataFromPaymentData(paymentData));
		checkNetworkInternationalResponseDataAndSaveResponse(marinaProxy, paymentResponse, paymentData);
	}
	
	/**
	 * Returns null when the owner card or its token row is missing. Expiry is formatted as yyyy-MM
	 * and CSC recapture is requested.
	 */
	private NISavedCardData getNISavedCardDataFromPaymentData(PaymentData paymentData) {
		KupciCreditCard ownerCreditCard = utilsEJB.findEntity(KupciCreditCard.class, paymentData.getIdKupciCc());
		CreditCardToken creditCardToken = utilsEJB.findEntity(CreditCardToken.class, 
				Objects.nonNull(ownerCreditCard) ? ownerCreditCard.getIdCreditCardToken() : null);
		if (Objects.isNull(creditCardToken)) {
			return null;
		}
		NISavedCardData savedCardData = new NISavedCardData();
		savedCardData.setMaskedPan(ownerCreditCard.getCardNumber());
		savedCardData.setCardholderName(ownerCreditCard.getCardOwner());
		savedCardData.setCardToken(creditCardToken.getToken());
		savedCardData.setExpiry(
				FormatUtils.formatLocalDateTimeByPattern(creditCardToken.getExpirationDate(), "yyyy-MM"));
		savedCardData.setRecaptureCsc(true);
		return savedCardData;
	}
		
	private NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		return getNetworkInternationalOrderRequestFromPaymentData(marinaProxy, paymentData, false);
	}
	
	/**
	 * AUTH when the operation creates a card token transaction, else PURCHASE. Payment links get a
	 * portal redirect and skip the confirmation page; direct payments skip 3DS instead.
	 */
	@Override
	public NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			boolean paymentLink) {
		NIRequestData requestData = new NIRequestData();
		requestData.setApiUrl(getNIOrdersApiUrl());
		requestData.setHttpMethod(HttpMethod.POST);
		if (Objects.nonNull(paymentData.getPaymentSystemOperation()) 
				&& paymentData.getPaymentSystemOperation().isCreateCreditCardTokenTransaction()) {
			requestData.setAction(NIRequestData.Action.AUTH.getCode());
		} else {
			requestData.setAction(NIRequestData.Action.PURCHASE.getCode());	
		}
		requestData.setAmount(getNIAmountDataFromPaymentData(paymentData));
		requestData.setMerchantAttributes(getNIMerchantAttributes(paymentLink));
		NICustomerData customerData = getNetworkInternationalCustomerData(paymentData.getIdLastnika());
		if (Objects.nonNull(customerData)) {
			requestData.setEmailAddress(customerData.getEmail());
			requestData.setBillingAddress(customerData.getBillingAddress());
		}
		return requestData;
	}
	
	/**
	 * Builds the orders endpoint as API URL, transactions, outlets, the outlet reference from
	 * settings, then orders.
	 */
	private String getNIOrdersApiUrl() {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_API_URL);
		String outletReference = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.NETWORK_INTERNATIONAL_OUTLET_REFERENCE);
		return new StringBuilder(StringUtils.addTrailingStringWithExistanceCheck(apiUrl, "/")).
				append("transactions").append("/").append("outlets").append("/").append(outletReference).append("/").append("orders").toString();
	}

	/**
	 * Amount converted to provider units by NetworkInternationalUtils, currency from PaymentData
	 * or home.
	 */
	private NIAmountData getNIAmountDataFromPaymentData(PaymentData paymentData) {
		NIAmountData amountData = new NIAmountData();
		amountData.setCurrencyCode(getPaymentCurrencyFromPaymentData(paymentData));
		amountData.setValue(NetworkInternationalUtils.convertAmountToNetworkInternationalAmount(paymentData.getWholeAmount()));
		return amountData;
	}

	private String getPaymentCurrencyFromPaymentData(PaymentData paymentData) {
		return StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
				paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false);
	}
	
	/**
	 * Redirect plus skipped confirmation for links; skipped 3DS for direct payments.
	 */
	private NIMerchantAttributesData getNIMerchantAttributes(boolean paymentLink) {
		NIMerchantAttributesData merchantAttributes = new NIMerchantAttributesData();
		if (paymentLink) {
			merchantAttributes.setRedirectUrl(CommonUtils.getURLAddressForWebApplicationPath(
					settingsEJB.getGlobalApplicationServerAddress(false), "portal"));
			merchantAttributes.setSkipConfirmationPage(true);
		} else {
			merchantAttributes.setSkip3DS(true);
		}
		return merchantAttributes;
	}
	
	/**
	 * Uses the URL and method stored on the request data.
	 */
	private NIResponseData sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, NIRequestData orderRequest) throws IrmException {
		return sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIResponseData.class, orderRequest.getApiUrl(),
				orderRequest.getHttpMethod().getCode(), orderRequest);
	}
	
	/**
	 * Generic call. NIPaymentData and NIResponseData replies are validated, other types are
	 * returned as read. Library exceptions become IrmException with their message after the stack
	 * trace is printed.
	 */
	@Override
	public <T> T sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, Class<T> responseClass, String apiUrl,
			String httpMethod, Object request) throws IrmException {
		try {
			T response = (T) NetworkInternational.getNetworkInternationalResponseFromRequest(responseClass, getNetworkInternationalAuthData(marinaProxy), apiUrl, httpMethod, request);
			if (responseClass.isAssignableFrom(NIPaymentData.class)) {
				checkNIPaymentResponseData(marinaProxy, (NIPaymentData) response);
			} else if (responseClass.isAssignableFrom(NIResponseData.class)) {
				checkNIResponseData(marinaProxy, (NIResponseData) response);
			}
			return response;
		} catch (PaymentSystemException e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * A reply without a reference is a failure; when errors are listed, the provider's error
	 * message replaces the generic one.
	 */
	private void checkNIPaymentResponseData(MarinaProxy marinaProxy, NIPaymentData response) throws IrmException {
		if (Objects.isNull(response) || StringUtils.isBlank(response.getReference())) {
			String errorMessage = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
			if (Objects.nonNull(response) && Utils.isNotNullOrEmpty(response.getErrors())) {
				errorMessage = response.getErrorMessage();
			}
			throw new IrmException(errorMessage);
		}
	}

	/**
	 * Same rule for order replies.
	 */
	private void checkNIResponseData(MarinaProxy marinaProxy, NIResponseData response) throws IrmException {
		if (Objects.isNull(response) || StringUtils.isBlank(response.getReference())) {
			String errorMessage = marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED");
			if (Objects.nonNull(response) && Utils.isNotNullOrEmpty(response.getErrors())) {
				errorMessage = response.getErrorMessage();
			}
			throw new IrmException(errorMessage);
		}
	}
	
	private void checkNetworkInternationalResponseDataAndSaveResponse(MarinaProxy marinaProxy, NIPaymentData responseData,
			PaymentData paymentData) throws IrmException {
		handleNIPaymentResponseData(marinaProxy, responseData);
		Long paymentResponseId = createAndInsertPaymentResponseFromNetworkInternationalResponse(marinaProxy, responseData);
		paymentData.setPaymentResponseId(paymentResponseId);
	}
	
	/**
	 * A missing auth response means the payment did not run.
	 */
	private void handleNIPaymentResponseData(MarinaProxy marinaProxy, NIPaymentData response) throws IrmException {
		if (Objects.isNull(response.getAuthResponse())) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}
	
	@Override
	public Long createAndInsertPaymentResponseFromNetworkInternationalResponse(MarinaProxy marinaProxy, NIPaymentData responseData) {
		PaymentResponse paymentResponse = createPaymentResponseFromNetworkInternationalResponse(responseData);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}
	
	private PaymentResponse createPaymentResponseFromNetworkInternationalResponse(NIPaymentData responseData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromNetworkInternationalResponseData(paymentResponse, responseData);
		return paymentResponse;
	}
	
	/**
	 * The status comes from the auth response's success flag; result code, message and rrn are
	 * copied, and the whole reply is kept as JSON content.
	 */
	private void fillPaymentResponseFieldsFromNetworkInternationalResponseData(PaymentResponse paymentResponse, NIPaymentData responseData) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setReferenceCode(responseData.getOrderReference());
		paymentResponse.setTransactionId(responseData.getReference());
		NIAuthResponseData authResponse = responseData.getAuthResponse();
		PaymentResponse.InternalStatus internalStatus = Utils.getPrimitiveFromBoolean(authResponse.getSuccess()) ? 
				PaymentResponse.InternalStatus.SUCCESS : PaymentResponse.InternalStatus.FAILED;
		paymentResponse.setInternalStatus(internalStatus.getCode());
		paymentResponse.setStatusCode(authResponse.getResultCode());
		paymentResponse.setMessage(authResponse.getResultMessage());
		paymentResponse.setRrn(authResponse.getRrn());
		paymentResponse.setContent(responseData.toJsonString());
	}
	
	/**
	 * Returns null for a blank reference; otherwise GETs the order at orders/<reference>.
	 */
	@Override
	public NIResponseData getNetworkInternationalOrderDetails(MarinaProxy marinaProxy, String reference) throws IrmException {
		if (StringUtils.isBlank(reference)) {
			return null;
		}
		NIRequestData requestData = new NIRequestData();
		requestData.setApiUrl(new StringBuilder(getNIOrdersApiUrl()).append("/").append(reference).toString());
		requestData.setHttpMethod(HttpMethod.GET);
		NIResponseData responseData = sendNetworkInternationalRequestAndReadResponse(marinaProxy, requestData);
		return responseData;
	}
	
	/**
	 * Each request object gets a new random UUID as idempotency key; the API base URL and access
	 * token come from settings.
	 */
	@Override
	public void setCommonValuesToSquareRequestData(SquareRequest squareRequest) {
		squareRequest.setIdempotencyKey(UUID.randomUUID().toString());
		squareRequest.setApiBaseUrl(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_API_URL));
		squareRequest.setAccessToken(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.SQUARE_ACCESS_TOKEN));
	}
	
	/**
	 * WebECR payments run only on a terminal: tokens and direct debit are refused, and nothing is
	 * sent without a workstation.
	 */
	private void makePaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeWebEcrPayment(marinaProxy, paymentData);
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (StringUtils.isNotBlank(paymentData.getCreditCardToken())) {
			throw new CheckException("Credit card payments are not yet supported via WebECR");
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			throw new CheckException("Direct debit payments are not yet supported via WebECR");
		}
		if (Objects.nonNull(workstation)) {
			checkWebEcrTransactionOrMakePaymentRequestAndSaveResponse(marinaProxy, paymentData, workstation);
		}
	}

	private void doChecksBeforeWebEcrPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}
	/**
	 * A recheck flag set by an earlier unknown result switches from sending a new sale to querying
	 * that earlier intent.
	 */
	private void checkWebEcrTransactionOrMakePaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			Workstation workstation) throws IrmException{
		Device device = workstation.getFirstDevice();
		if(paymentData.isRecheckPaymentSystemTransactionStatus()){
			checkWebEcrTransactionAndSaveResponse(marinaProxy, paymentData, device);
		}else{
			sendWebEcrPaymentRequestAndSaveResponse(marinaProxy, paymentData, device);
		}
	}

	/**
	 * Reads the intent by the responseId kept on the unsaved PaymentResponse in PaymentData, loads
	 * its transaction, stores the response, and copies signature and POS input from the unsaved
	 * response onto the stored one.
	 */
	private void checkWebEcrTransactionAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Device device) throws IrmException{
		try{
			WETransactionIntentData transactionIntent = WebEcr.getTransactionIntent(getWebEcrNewApiUrl(),
					paymentData.getPaymentResponse().getResponseId(), getWebEcrAuthData(device));
			WETransactionResponseData response = getWebEcrTransactionResponseFromIntent(transactionIntent, device);
			checkWebEcrResponseAndSaveResponse(marinaProxy, null, null, response, paymentData, true);
			transferPaymentResponseDataFromPaymentDataMemoryToActualResponse(paymentData);
		}catch(PaymentSystemException e){
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Wraps the intent as a response, keeping its raw content, and loads the transaction only when
	 * the intent names one.
	 */
	private WETransactionResponseData getWebEcrTransactionResponseFromIntent(WETransactionIntentData transactionIntent, Device device)
			throws IrmException{
		WETransactionResponseData responseData = new WETransactionResponseData(transactionIntent);
		responseData.setRawContent(transactionIntent.getRawContent());
		if(StringUtils.isNotBlank(transactionIntent.getTransaction())){
			WETransactionData transactionData = getWebEcrTransactionData(transactionIntent.getTransaction(), device);
			responseData.setTransaction(transactionData);
		}
		return responseData;
	}

	private WETransactionData getWebEcrTransactionData(String transactionId, Device device) throws IrmException{
		try{
			WETransactionData transaction = WebEcr.getTransaction(getWebEcrNewApiUrl(), transactionId, getWebEcrAuthData(device));
			return transaction;
		}catch(PaymentSystemException e){
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Copies provider signature and POS input from the unsaved response held in PaymentData to the
	 * stored row, then merges it. Does nothing when either side is missing.
	 */
	private void transferPaymentResponseDataFromPaymentDataMemoryToActualResponse(PaymentData paymentData){
		PaymentResponse originalResponse = paymentData.getPaymentResponse();
		PaymentResponse currentResponse = utilsEJB.findEntity(PaymentResponse.class, paymentData.getPaymentResponseId());
		if(Objects.isNull(originalResponse) || Objects.isNull(currentResponse)){
			return;
		}
		currentResponse.setProviderSignature(originalResponse.getProviderSignature());
		currentResponse.setPosInput(originalResponse.getPosInput());
		em.merge(currentResponse);
	}

	private void sendWebEcrPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, Device device)
			throws IrmException{
		WETransactionRequestData request = getWebEcrTransactionRequestFromPaymentData(marinaProxy, paymentData, device);
		sendWebEcrTransactionRequestAndSaveResponse(marinaProxy, request, paymentData, device);
	}

	/**
	 * Request row is stored after the call; only sale types get the unknown-status handling.
	 */
	private void sendWebEcrTransactionRequestAndSaveResponse(MarinaProxy marinaProxy, WETransactionRequestData request,
			PaymentData paymentData, Device device) throws IrmException{
		try{
			WETransactionResponseData response = WebEcr.createTransaction(getWebEcrNewApiUrl(), device.getLocationId(),
					getWebEcrAuthData(device), request);
			Long idPaymentRequest = createAndInsertPaymentRequestFromWebEcrTransactionRequest(marinaProxy, request);
			checkWebEcrResponseAndSaveResponse(marinaProxy, idPaymentRequest, request, response,
					paymentData, request.getTransactionType().isSale());
		}catch(PaymentSystemException e){
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Sale amount converted to provider units, a 32-character secure random customer reference,
	 * and provider data from the fiscal signature.
	 */
	private WETransactionRequestData getWebEcrTransactionRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			Device device) throws IrmException{
		WETransactionRequestData requestData = new WETransactionRequestData();
		requestData.setTxnType(WETransactionType.SALE.getCode());
		requestData.setAmount(WebEcrUtils.convertAmountToWebEcrAmount(paymentData.getWholeAmount()).longValue());
		requestData.setCustomerReference(SecurityUtils.generateSecureRandomString(32));
		requestData.setProviderData(createProviderDataFromPaymentData(marinaProxy, paymentData, device, false));
		return requestData;
	}

	/**
	 * Gets the POS signature from fiscalizationEJB for the invoice, the device terminal id and the
	 * absolute amount, and copies the terminal id into the provider data.
	 */
	private WEProviderData createProviderDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, Device device,
			boolean refund) throws IrmException{
		Saldkont invoice = getInvoiceFromPaymentData(paymentData);
		GreekPosResponse posResponse = fiscalizationEJB.callGetPosSignatureFromSloveniaFiscalization(marinaProxy, invoice,
				device.getTerminalId(), NumberUtils.absoluteValue(paymentData.getWholeAmount()), refund);
		WEProviderData providerData = getWebEcrProviderDataFromGreekPosResponse(posResponse);
		providerData.setTerminalId(device.getTerminalId());
		return providerData;
	}

	/**
	 * Returns the Saldkont itself when it is a register invoice transaction. Otherwise the
	 * original Saldkont if it is an invoice, else the one its idSaldkontGen points to; with no
	 * original, the first Saldkont, which may be null.
	 */
	private Saldkont getInvoiceFromPaymentData(PaymentData paymentData){
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
		if(Objects.nonNull(saldkont) && saldkont.isRegisterInvoiceTransaction()){
			return saldkont;
		}
		Saldkont saldkontOrg = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		if(Objects.nonNull(saldkontOrg)){
			if(saldkontOrg.isInvoice()){
				return saldkontOrg;
			}
			return utilsEJB.findEntity(Saldkont.class, saldkontOrg.getIdSaldkontGen());
		}
		return saldkont;
	}

	/**
	 * Splits the POS input on ";" and reads uid, signature timestamp and net, VAT and total
	 * amounts at positions taken from config properties with defaults; the provider id also comes
	 * from config. The base64 signature is stored both as is and converted to hex.
	 */
	private WEProviderData getWebEcrProviderDataFromGreekPosResponse(GreekPosResponse posResponse){
		String[] posInput = StringUtils.emptyIfNull(posResponse.getInput()).split(";");
		WEProviderData providerData = new WEProviderData();
		providerData.setPosInput(posResponse.getInput());
		providerData.setProviderSignature(posResponse.getSignature());
		providerData.setUid(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.uid.position", "0"))]);
		providerData.setSignatureTimestamp(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.datetime.position", "2"))]);
		providerData.setNetAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.netamount.position", "3"))]));
		providerData.setVatAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.vatamount.position", "4"))]));
		providerData.setTotalAmount(StringUtils.getLongFromStr(posInput[Integer.parseInt(ConfigUtils.getProperty("greece.provider.input.totalamount.position", "5"))]));
		providerData.setProviderId(Integer.parseInt(ConfigUtils.getProperty("greece.provider.id", "3")));
		providerData.setSignature(StringUtils.convertBase64ToHex(posResponse.getSignature()));
		return providerData;
	}

	/**
	 * Stores the raw request content of any request type that exposes it.
	 */
	private Long createAndInsertPaymentRequestFromWebEcrTransactionRequest(MarinaProxy marinaProxy, RawContentSettable request){
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(request.getRawContent());
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	/**
	 * For a sale with unknown status, the first time sets the recheck flag and keeps an unsaved
	 * response in PaymentData; every time throws CheckException of type TRANSACTION_STATUS_UNKNOWN
	 * so the caller can retry with the recheck. Non-approved results throw IrmException; approved
	 * ones are stored.
	 */
	private void checkWebEcrResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest, WETransactionRequestData request,
			WETransactionResponseData response, PaymentData paymentData, boolean saleTransaction) throws IrmException{
		if(saleTransaction && Objects.nonNull(response) && response.isTransactionUnknown()){
			if(!paymentData.isRecheckPaymentSystemTransactionStatus()){
				paymentData.setRecheckPaymentSystemTransactionStatus(true);
				paymentData.setPaymentResponse(
						createPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response));
			}
			throw new CheckException(CheckException.CheckType.TRANSACTION_STATUS_UNKNOWN,
					marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
		if(Objects.isNull(response) || !response.isTransactionApproved()){
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
		Long paymentResponseId = createAndInsertPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * Public path that builds and inserts in one step.
	 */
	public Long createAndInsertPaymentResponseFromWebEcrRequestAndResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			WETransactionRequestData request, WETransactionResponseData response){
		PaymentResponse paymentResponse = createPaymentResponseFromWebEcrRequestAndResponse(marinaProxy, idPaymentRequest, request, response);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	/**
	 * Request-derived fields are filled first so response fields are written after them; the
	 * request is null for rechecks and voids.
	 */
	private PaymentResponse createPaymentResponseFromWebEcrRequestAndResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			WETransactionRequestData request, WETransactionResponseData response){
		PaymentResponse paymentResponse = new PaymentResponse();
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		if(Objects.nonNull(request)){
			fillPaymentResponseFieldsFromWebEcrTransactionRequest(paymentResponse, request);
		}
		fillPaymentResponseFieldsFromWebEcrResponse(paymentResponse, response);
		return paymentResponse;
	}

	/**
	 * Copies provider signature and POS input from the request's provider data when not blank.
	 */
	private void fillPaymentResponseFieldsFromWebEcrTransactionRequest(PaymentResponse paymentResponse,
			WETransactionRequestData request){
		if(StringUtils.isNotBlank(request.getProviderData().getProviderSignature())){
			paymentResponse.setProviderSignature(request.getProviderData().getProviderSignature());
		}
		if(StringUtils.isNotBlank(request.getProviderData().getPosInput())){
			paymentResponse.setPosInput(request.getProviderData().getPosInput());
		}
	}

	/**
	 * Response id falls back to secondaryId; txn id, terminal id, rrn and reference come from the
	 * transaction part, and the amount is converted back from provider units. Status is set only
	 * when a result is present.
	 */
	private void fillPaymentResponseFieldsFromWebEcrResponse(PaymentResponse paymentResponse, WETransactionResponseData response){
		WETransactionData transaction = Objects.nonNull(response.getTransaction()) ? response.getTransaction() : new WETransactionData();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setTerminal(YesNoKey.YES.engVal());
		if(StringUtils.isNotBlank(response.getId())){
			paymentResponse.setResponseId(response.getId());
		}else if(StringUtils.isNotBlank(response.getSecondaryId())){
			paymentResponse.setResponseId(response.getSecondaryId());
		}
		if(StringUtils.isNotBlank(response.getTransactionId())){
			paymentResponse.setTransactionId(response.getTransactionId());
		}
		if(StringUtils.isNotBlank(transaction.getId())){
			paymentResponse.setTxnId(transaction.getId());
		}
		if(StringUtils.isNotBlank(transaction.getTid())){
			paymentResponse.setTerminalId(transaction.getTid());
		}
		if(StringUtils.isNotBlank(transaction.getRrn())){
			paymentResponse.setRrn(transaction.getRrn());
		}
		if(StringUtils.isNotBlank(transaction.getCustomerReference())){
			paymentResponse.setReferenceCode(transaction.getCustomerReference());
		}
		if(Objects.nonNull(transaction.getAmount())){
			paymentResponse.setApprovedAmount(WebEcrUtils.convertWebEcrAmountToAmount(transaction.getAmount()));
		}
		if(Objects.nonNull(response.getResult())){
			paymentResponse.setStatusCode(response.getResult().toString());
			paymentResponse.setInternalStatus(response.isTransactionApproved() ?
					PaymentResponse.InternalStatus.SUCCESS.getCode() : PaymentResponse.InternalStatus.FAILED.getCode());
		}
		if(StringUtils.isNotBlank(response.getRawContent())){
			paymentResponse.setContent(response.getRawContent());
		}
	}

	/**
	 * Sets the library API key and sends only when there is a token; the checks accept an account
	 * without a token, which sends nothing.
	 */
	private void makePaymentViaStripe(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		doChecksBeforeStripePayment(marinaProxy, paymentData);
		Stripe.apiKey = getStripeAuthData().getApiKey();
		if(StringUtils.isNotBlank(paymentData.getCreditCardToken())){
			sendStripeTokenPaymentRequestAndSaveResponse(marinaProxy, paymentData);
		}
	}

	/**
	 * Besides the common checks, the owner must already have a Stripe customer id.
	 */
	private void doChecksBeforeStripePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException{
		checkCreditCardTokenOrAccountOnPaymentData(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
		if(StringUtils.isBlank(paymentData.getKupci().getIdExternalPayment())){
			throw new CheckException("Customer is not connected to the Stripe payment system yet.");
		}
	}

	private void sendStripeTokenPaymentRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		PaymentIntent paymentIntent = sendStripeTokenPaymentRequestAndReadResponse(paymentData);
		checkStripePaymentIntentAndSaveResponse(marinaProxy, paymentIntent, paymentData);
	}

	private PaymentIntent sendStripeTokenPaymentRequestAndReadResponse(PaymentData paymentData) throws IrmException{
		PaymentIntentCreateParams params = createStripePaymentIntentParamsFromPaymentData(paymentData);
		try{
			PaymentIntent paymentIntent = PaymentIntent.create(params);
			return paymentIntent;
		}catch(StripeException e){
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Off-session, confirmed PaymentIntent for the customer and stored method; the amount is in
	 * cents, so 25.99 becomes 2599.
	 */
	private PaymentIntentCreateParams createStripePaymentIntentParamsFromPaymentData(PaymentData paymentData){
		PaymentIntentCreateParams.Builder paramBuilder = PaymentIntentCreateParams.builder();
		paramBuilder.setAmount(NumberUtils.getLongAmountInCents(paymentData.getWholeAmount()));
		paramBuilder.setCurrency(getPaymentCurrencyFromPaymentData(paymentData));
		paramBuilder.setCustomer(paymentData.getKupci().getIdExternalPayment());
		paramBuilder.setPaymentMethod(paymentData.getCreditCardToken());
		paramBuilder.setConfirm(true);
		paramBuilder.setOffSession(true);
		return paramBuilder.build();
	}

	/**
	 * Stored as a success after the checks, reusing the webhook mapping.
	 */
	private void checkStripePaymentIntentAndSaveResponse(MarinaProxy marinaProxy, PaymentIntent paymentIntent,
			PaymentData paymentData) throws IrmException{
		handleStripePaymentIntentResponse(marinaProxy, paymentIntent);
		PaymentResponse paymentResponse = createPaymentResponseFromStripePaymentIntent(paymentIntent, true);
		insertPaymentResponse(marinaProxy, paymentResponse);
		paymentData.setPaymentResponseId(paymentResponse.getId());
	}

	/**
	 * Any last payment error, or a status other than "succeeded", fails the payment.
	 */
	private void handleStripePaymentIntentResponse(MarinaProxy marinaProxy, PaymentIntent paymentIntent) throws IrmException{
		if(Objects.nonNull(paymentIntent.getLastPaymentError())){
			throw new IrmException(getErrorMessageFromStripeError(paymentIntent.getLastPaymentError()));
		}
		if(!StringUtils.areTrimmedStrEql(paymentIntent.getStatus(), "succeeded")){
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	/**
	 * Exits unless there is an original Money or a card type and the call asks for a payment
	 * system. A found original Money not processed through a payment system is skipped unless the
	 * card type allows standalone refunds. Void is used when shouldVoidBeExecuted agrees,
	 * otherwise the per-system refund.
	 */
	@Override
	public void refundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException{
		if(Objects.isNull(paymentData.getIdMoneyOrg()) && StringUtils.isBlank(paymentData.getIdCards())){
			return;
		}
		if(!paymentData.isUsePaymentSystem()){
			return;
		}
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		boolean standaloneRefund = Objects.nonNull(nncard) && nncard.canBeUsedAsStandaloneRefund();
		Money money = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		if(Objects.nonNull(money) && !money.wasPaymentOnPaymentSystemPeformed() && !standaloneRefund){
			return;
		}
		// Without an Nncard the default payment system setting decides the branch.
		String paymentSystemCode = Objects.nonNull(nncard) ?
				nncard.getUsePaymentSystem() : settingsEJB.getDefaultPaymentSystem(false);
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(paymentSystemCode);
		if(shouldVoidBeExecuted(marinaProxy, paymentData, nncard)){
			voidPayment(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY){
			refundPaymentViaFreeway(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.MERCHANT_WARRIOR){
			refundPaymentViaMerchantWarrior(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.SQUARE){
			refundPaymentViaSquare(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY){
			refundPaymentViaVistaMoney(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.APCOPAY){
			refundPaymentViaApcopay(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.NETWORK_INTERNATIONAL){
			voidOrRefundPaymentViaNetworkInternational(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.NEXI){
			refundPaymentViaNexi(marinaProxy, paymentData);
		}else if(paymentSystem == NnpaymentSystem.PaymentSystem.STRIPE){
			refundPaymentViaStripe(marinaProxy, paymentData);
		}
		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}
	/**
	 * An explicit void request always wins. Otherwise a void happens only within the issuer's void
	 * duration in hours from the original Saldkont creation, and only for the full amount; for
	 * example a duration of 24 with the original created 10:00 yesterday and now 09:00 gives a
	 * void when the absolute amounts match.
	 */
	private boolean shouldVoidBeExecuted(MarinaProxy marinaProxy, PaymentData paymentData, Nncard card) throws IrmException {
		if (Objects.nonNull(paymentData.getPaymentSystemReversalType()) && paymentData.getPaymentSystemReversalType().isVoid()) {
			return true;
		}
		if (Objects.nonNull(card) && StringUtils.isNotBlank(card.getCardIssuer()) && Objects.nonNull(paymentData.getIdSaldkontOrg())) {
			NncardIssuer issuer = utilsEJB.findEntity(NncardIssuer.class, card.getCardIssuer());
			if (Objects.isNull(issuer) || Objects.isNull(issuer.getVoidDuration())) {
				return false;
			}
			Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
			if (Objects.isNull(originalSaldkont) || Objects.isNull(originalSaldkont.getDatumKreiranja())) {
				return false;
			}
			LocalDateTime originalTransactionDateTime = DateUtils.convertDateToLocalDateTime(originalSaldkont.getDatumKreiranja());
			if (originalTransactionDateTime.plusHours(issuer.getVoidDuration().intValue()).isAfter(utilsEJB.getCurrentDBLocalDateTime())) {
				return CommonUtils.isEqualToWithPrecision(NumberUtils.absoluteValue(originalSaldkont.getZaPlacilo()),
						NumberUtils.absoluteValue(paymentData.getWholeAmount())); 
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * A stored owner card token leads to a web credit; without one the refund runs on the
	 * terminal.
	 */
	private void refundPaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String existingCreditCardStringToken = ownerCreditCardEJB.getCreditCardStringTokenForCreditCard(paymentData.getIdKupciCc());
		if (StringUtils.isNotBlank(existingCreditCardStringToken)) {
			refundPaymentViaFreewayWeb(marinaProxy, paymentData, existingCreditCardStringToken);
		} else {
			refundPaymentViaFreewayPOS(marinaProxy, paymentData);
		}
	}

	/**
	 * Credit service with the absolute amount; the response row follows the same store-after-check
	 * order as the sale.
	 */
	private void refundPaymentViaFreewayWeb(MarinaProxy marinaProxy, PaymentData paymentData,
			String existingCreditCardStringToken) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		RequestMessage freewayRequest = createCommonFreewayWebRequest(marinaProxy);
		freewayRequest.setCcCreditService(getCCCreditService());
		freewayRequest.setCard(getCardForToken(paymentData.getIdKupciCc(), existingCreditCardStringToken));
		freewayRequest.setPos(getPos());
		freewayRequest.setPurchaseTotals(getPurchaseTotals(NumberUtils.absoluteValue(paymentData.getWholeAmount())));
		freewayRequest.setInvoiceHeader(getInvoiceHeader(paymentData.getDocumentNumber(), owner.getId_2()));
		freewayRequest.setBillTo(getBillToFromOwner(owner));
		ReplyMessage freewayReply = sendFreewayWebRequest(marinaProxy, freewayRequest);
		Long idPaymentRequest = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, freewayRequest);
		Long idPaymentResponse = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, idPaymentRequest, freewayReply,
				existingCreditCardStringToken);
		paymentData.setPaymentResponseId(idPaymentResponse);
	}

	/**
	 * Credit service marked to run.
	 */
	private CCCreditService getCCCreditService() {
		CCCreditService service = new CCCreditService();
		service.setRun("true");
		return service;
	}

	/**
	 * Same sequence as a terminal sale, with refund request data.
	 */
	private void refundPaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		POSRequest posRequest = createCommonFreewayPosRequest(marinaProxy, paymentData);
		setFreewayPosRefundRequestDataValuesFromPaymentData(marinaProxy, posRequest, paymentData);
		POSResponse posResponse = sendFreewayPosRequest(marinaProxy, posRequest);
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, posResponse, paymentData);
		Long idPaymentRequest = createAndInsertPaymentReqestFromPosRequest(marinaProxy, posRequest);
		Long idPaymentResponse = createAndInsertPaymentResponseFromPosResponse(marinaProxy, idPaymentRequest, posResponse);
		paymentData.setPaymentResponseId(idPaymentResponse);
	}

	/**
	 * With an original Money row, its request id links the refund to the sale. The invoice number
	 * is the original Saldkont number when that row exists; the amount is absolute.
	 */
	private void setFreewayPosRefundRequestDataValuesFromPaymentData(MarinaProxy marinaProxy, POSRequest posRequest,
			PaymentData paymentData) {
		RefundData refundData = Objects.nonNull(paymentData.getIdMoneyOrg()) ? getRefundDataFromPaymentData(paymentData) : null;
		posRequest.setRequestType(POSRequest.RequestType.REFUND.getCode());
		if (Objects.nonNull(refundData)) {
			posRequest.setRequestId(refundData.getRequestId());
		}
		posRequest.setSignatureFormat(SignatureFormat.PNG.getCode());
		posRequest.setChargeAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		posRequest.setInvoiceNumber(Objects.nonNull(originalSaldkont) ? originalSaldkont.getNRacuna() : paymentData.getDocumentNumber());
		setOrRequestTokenInPosRequestIfNeeded(marinaProxy, posRequest, paymentData);
	}

	/**
	 * Account refunds become payouts; card refunds use the POS refund when the original was taken
	 * on a terminal, else the Direct API refund.
	 */
	private void refundPaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeMerchantWarriorRefund(marinaProxy, paymentData);
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			sendMerchantWarriorAccountRefundRequestAndSaveResponse(marinaProxy, paymentData);
		} else {
			Money originalMoney = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
			if (originalMoney.wasPaymentPerformedByPOS()) {
				sendMerchantWarriorPOSRefundRequestAndSaveResponse(marinaProxy, paymentData);
			} else {
				sendMerchantWarriorDirectApiRefundRequestAndSaveResponse(marinaProxy, paymentData);
			}
		}
	}

	/**
	 * Preauthorizations cannot be refunded. Account refunds need complete account data but not
	 * direct debit authorization; card refunds need a processed original payment.
	 */
	private void doChecksBeforeMerchantWarriorRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (paymentData.isPreauthorization()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
		if (Objects.nonNull(paymentData.getIdRacuna())) {
			checkBankAccountData(marinaProxy, paymentData.getIdRacuna(), false);
		} else {
			checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		}
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Rejects account refunds and preauthorizations; used for providers that only refund card
	 * payments.
	 */
	private void checkAccountOrPreauthorizationRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.nonNull(paymentData.getIdRacuna()) || paymentData.isPreauthorization()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
	}

	/**
	 * Checks that the account exists, then bank, then account number, in that order. Direct debit
	 * authorization is checked only when asked, and requires both the direct debit and
	 * authorization flags to read as true.
	 */
	private void checkBankAccountData(MarinaProxy marinaProxy, Long idRacuna, boolean checkDdAuth) throws CheckException {
		RacuniKupcev racun = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		if (Objects.isNull(racun)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NS")));
		} else if (StringUtils.isBlank(racun.getBanka())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BANK_NS")));
		} else if (StringUtils.isBlank(racun.getStRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NUMBER")));
		}
		if (checkDdAuth && (!StringUtils.getBoolFromEngStr(racun.getDirectDebit()) || !StringUtils.getBoolFromEngStr(racun.getDirectDebitAuth()))) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_IS_NOT_AUTHORIZED_FOR_DD"));
		}
	}

	/**
	 * The original Money must exist and have been processed through a payment system.
	 */
	private void checkOriginalTransactionOnRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Money originalMoney = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		if (Objects.isNull(originalMoney) || !originalMoney.wasPaymentOnPaymentSystemPeformed()) {
			throw new CheckException(marinaProxy.getTranslation("ORIGINAL_PAYMENT_TRANSACTION_DOES_NOT_EXIST"));
		}
	}

	/**
	 * Payout flow; request row stored after the call, then success checked before the response row
	 * is saved.
	 */
	private void sendMerchantWarriorAccountRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_API_URL);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWPayoutsData payoutsData = getMerchantWarriorPayoutsDataFromPaymentData(paymentData);
		try {
			MWJsonResponseData<MWPayoutResponseData> responseData = MerchantWarrior.Payouts.processPayout(apiUrl, authData, payoutsData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWPayoutsData(marinaProxy, payoutsData);
			checkMerchantWarriorPayoutResponseDataAndSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * One payout to the owner, with a fresh random reference.
	 */
	private MWPayoutsData getMerchantWarriorPayoutsDataFromPaymentData(PaymentData paymentData) {
		MWPayoutsData mwPayoutsData = new MWPayoutsData();
		mwPayoutsData.setReference(getMerchantReferenceCode());
		MWPayoutPayeeData payeeData = getMerchantWarriorPayeeDataFromOwner(paymentData.getKupci());
		MWPayoutTransactionData transactionData = getMerchantWarriorPayoutTransactionDataFromPaymentData(paymentData);
		MWPayoutData payoutData = new MWPayoutData(payeeData, transactionData);
		mwPayoutsData.setPayouts(Arrays.asList(payoutData));
		return mwPayoutsData;
	}

	/**
	 * Country is sent as the Nndrzave opis rather than its oznaka.
	 */
	private MWPayoutPayeeData getMerchantWarriorPayeeDataFromOwner(Kupci owner) {
		Nndrzave country = utilsEJB.findEntity(Nndrzave.class, owner.getNdrzava());
		MWPayoutPayeeAddressData addressData = new MWPayoutPayeeAddressData();
		addressData.setStreet(owner.getNaslov());
		addressData.setCity(owner.getMesto());
		addressData.setState(owner.getState());
		addressData.setPostcode(owner.getPosta());
		addressData.setCountry(Objects.isNull(country) ? null : country.getOpis());
		MWPayoutPayeeContactData contactData = new MWPayoutPayeeContactData();
		contactData.setPhone(owner.getTelex());
		contactData.setEmail(owner.getFirstEmail());
		MWPayoutPayeeData payeeData = new MWPayoutPayeeData();
		payeeData.setName(owner.getPriimekAndIme());
		payeeData.setAddress(addressData);
		payeeData.setContact(contactData);
		return payeeData;
	}

	/**
	 * Reference is the Saldkont id, product "Refund", amount absolute, and bank details from the
	 * account when found.
	 */
	private MWPayoutTransactionData getMerchantWarriorPayoutTransactionDataFromPaymentData(PaymentData paymentData) {
		MWPayoutTransactionData transactionData = new MWPayoutTransactionData();
		transactionData.setReference(paymentData.getIdSaldkont().toString());
		transactionData.setProduct("Refund");
		transactionData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		RacuniKupcev racunKupca = utilsEJB.findEntity(RacuniKupcev.class, paymentData.getIdRacuna());
		if (Objects.nonNull(racunKupca)) {
			transactionData.setBsb(racunKupca.getBanka());
			transactionData.setAccNumber(racunKupca.getStRacuna());
		}
		return transactionData;
	}

	/**
	 * Request content is the payouts data as JSON.
	 */
	private Long createAndInsertPaymentRequestFromMWPayoutsData(MarinaProxy marinaProxy, MWPayoutsData payoutsData) {
		PaymentRequest paymentRequest = new PaymentRequest();
		paymentRequest.setContent(JsonUtils.getJsonStringFromObjectWithoutException(payoutsData));
		insertPaymentRequest(marinaProxy, paymentRequest);
		return paymentRequest.getId();
	}

	/**
	 * Success requires a successful operation and a payout id; otherwise the message comes from
	 * the first invalid payout detail or the top-level message.
	 */
	private void checkMerchantWarriorPayoutResponseDataAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			MWJsonResponseData<MWPayoutResponseData> responseData, PaymentData paymentData) throws IrmException {
		if (!isSuccessfulOperationOnPayoutResponse(responseData)) {
			String messageFromMWResponse = getResponseMessageFromMWPayoutResponseData(responseData);
			throw new IrmException(StringUtils.isNotBlank(messageFromMWResponse) ? messageFromMWResponse :
				marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		} else {
			Long idPaymentResponse = createAndInsertPaymentResponseFromMerchantWarriorPayoutResponse(marinaProxy, idPaymentRequest, responseData);
			paymentData.setPaymentResponseId(idPaymentResponse);
		}
	}

	/**
	 * False for a null response.
	 */
	private boolean isSuccessfulOperationOnPayoutResponse(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.nonNull(responseData)) {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			return responseData.isSuccessfulOperation() && Objects.nonNull(mwPayoutResponseData) 
							&& StringUtils.isNotBlank(mwPayoutResponseData.getPayoutId());
		}
		return false;
	}

	private Long createAndInsertPaymentResponseFromMerchantWarriorPayoutResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			MWJsonResponseData<MWPayoutResponseData> response) {
		PaymentResponse paymentResponse = createPaymentResponseFromMerchantWarriorPayoutResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromMerchantWarriorPayoutResponse(MWJsonResponseData<MWPayoutResponseData> processPaymentData) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromMerchantWarriorPayoutResponseData(paymentResponse, processPaymentData);
		return paymentResponse;
	}

	/**
	 * Response code and message come from the first invalid payout detail when present.
	 */
	private void fillPaymentResponseFieldsFromMerchantWarriorPayoutResponseData(PaymentResponse paymentResponse,
			MWJsonResponseData<MWPayoutResponseData> responseData) {
		MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setContent(responseData.toJsonString());
		if (StringUtils.isNotBlank(mwPayoutResponseData.getPayoutId())) {
			paymentResponse.setTransactionId(mwPayoutResponseData.getPayoutId());
		}
		if (StringUtils.isNotBlank(mwPayoutResponseData.getReference())) {
			paymentResponse.setReferenceCode(mwPayoutResponseData.getReference());
		}
		Integer responseCode = getResponseCodeFromMWPayoutResponseData(responseData);
		String responseMessage = getResponseMessageFromMWPayoutResponseData(responseData);
		if (Objects.nonNull(responseCode)) {
			MWResponseData.MWResponseCode mwResponseCode = MWResponseData.MWResponseCode.fromCode(responseCode);
			// An approved payout is saved with the pending status
			if (mwResponseCode.isTransactionApproved()) {
				paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_PENDING.getCode().toString());
				paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode.TRANSACTION_PENDING).getCode());
				paymentResponse.setMessage("Transaction pending");
			} else {
				paymentResponse.setStatusCode(responseCode.toString());
				paymentResponse.setInternalStatus(getPaymentResponseInternalStatusFromMWResponseCode(MWResponseData.MWResponseCode.fromCode(responseCode)).getCode());
				paymentResponse.setMessage(responseMessage);
			}
		}
	}

	/**
	 * Prefers the reason code of the first invalid payout detail over the top-level response code.
	 */
	private Integer getResponseCodeFromMWPayoutResponseData(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		} else {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			if (Objects.nonNull(mwPayoutResponseData) && Objects.nonNull(mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail())) {
				return mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail().getReasonCode();
			} else {
				return responseData.getResponseCode();
			}
		}
	}

	/**
	 * Same preference for the message.
	 */
	private String getResponseMessageFromMWPayoutResponseData(MWJsonResponseData<MWPayoutResponseData> responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		} else {
			MWPayoutResponseData mwPayoutResponseData = responseData.getResult();
			if (Objects.nonNull(mwPayoutResponseData) && Objects.nonNull(mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail())) {
				return mwPayoutResponseData.getFirstInvalidPayoutSummaryDetail().getReason();
			} else {
				return responseData.getResponseMessage();
			}
		}
	}
	/**
	 * The refund references the original transaction and its amount from RefundData, and refunds
	 * the absolute amount in the owner's currency.
	 */
	private MWDirectApiData getMerchantWarriorRefundDataFromPaymentData(PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(refundData.getTransactionId());
		transactionData.setTransactionAmount(refundData.getOriginalAmount());
		transactionData.setRefundAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		transactionData.setTransactionCurrency(paymentData.getKupci().getValutaPlacila());
		return new MWDirectApiData(transactionData);
	}

	/**
	 * Queries the original transaction and returns true only when it is fully refunded or voided;
	 * blank ids and query errors count as false.
	 */
	private boolean isMerchantWarriorTransactionAlreadyFullyRefundedOrVoided(MarinaProxy marinaProxy,
			String transactionId) {
		if (StringUtils.isBlank(transactionId)) {
			return false;
		}
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		try {
			MWResponseData queryData = MerchantWarrior.DirectApi.queryCard(directApiUrl, authData,
					new MWDirectApiData(new MWTransactionData(transactionId)));
			if (Objects.nonNull(queryData) && queryData.isFullyRefundedOrVoided()) {
				return true;
			}
		} catch (MWException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Returns without sending or storing when the original is already fully refunded or voided, so
	 * repeated refunds do not reach the provider.
	 */
	private void sendMerchantWarriorDirectApiRefundRequestAndSaveResponse(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData refundDirectApiData = getMerchantWarriorRefundDataFromPaymentData(paymentData);
		if (isMerchantWarriorTransactionAlreadyFullyRefundedOrVoided(marinaProxy,
				refundDirectApiData.getTransactionData().getTransactionID())) {
			return;
		}
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.refundCard(directApiUrl, authData,
					refundDirectApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, refundDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * POS refunds need a workstation whose first device has a terminal id.
	 */
	private void sendMerchantWarriorPOSRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation) || StringUtils.isBlank(workstation.getTerminalIdFromFirstDevice())) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		authData.setPosID(workstation.getTerminalIdFromFirstDevice());
		MWDirectApiData posDirectApiData = getMerchantWarriorPOSDirectApiDataFromPaymentData(paymentData);

		try {
			MWResponseData responseData = MerchantWarrior.POS.refundPOS(directApiUrl, authData, posDirectApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, posDirectApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Prefers the stored response of the original Money and falls back to its payment link;
	 * returns null when neither exists.
	 */
	private RefundData getRefundDataFromPaymentData(PaymentData paymentData) {
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class,
				originalMoneyTransaction.getPaymentResponseId());
		if (Objects.nonNull(paymentResponse)) {
			return new RefundData(paymentResponse.getTransactionId(), paymentResponse.getTxnId(),
					paymentResponse.getRequestId(), paymentResponse.getReferenceCode(), paymentResponse.getApprovedAmount());
		}

		// Fall back to the payment link the original payment was made through
		PaymentLink paymentLink = utilsEJB.findEntity(PaymentLink.class, originalMoneyTransaction.getIdPaymentLink());
		if (Objects.nonNull(paymentLink)) {
			return new RefundData(paymentLink.getTransactionId(), null, paymentLink.getRequestId(),
					paymentLink.getUniqueCode(), paymentLink.getAmount());
		}
		return null;
	}

	/**
	 * Original Money's response, or null.
	 */
	private PaymentResponse getOriginalPaymentResponseForRefund(PaymentData paymentData) {
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		return originalMoneyTransaction != null ? utilsEJB.findEntity(PaymentResponse.class,
				originalMoneyTransaction.getPaymentResponseId()) : null;
	}

	/**
	 * The original must have a transaction id. Terminal payments are refunded on the terminal only
	 * when the Money row says so; everything else uses the refunds API.
	 */
	private void refundPaymentViaSquare(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeSquareRefund(marinaProxy, paymentData);
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		if (Objects.isNull(refundData) || StringUtils.isBlank(refundData.getTransactionId())) {
			throw new CheckException(marinaProxy.getTranslation("ORIGINAL_PAYMENT_TRANSACTION_DOES_NOT_EXIST"));
		}

		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		if (originalMoneyTransaction.wasPaymentPerformedByPOS()) {
			if (StringUtils.getBoolFromEngStr(originalMoneyTransaction.getRefundOnTerminal())) {
				sendSquareTerminalRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
			} else {
				sendSquareRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
			}
		} else {
			sendSquareRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData.getTransactionId());
		}
	}

	/**
	 * Account refunds and preauthorizations are refused; the original must be processed and the
	 * owner valid.
	 */
	private void doChecksBeforeSquareRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkAccountOrPreauthorizationRefund(marinaProxy, paymentData);
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	/**
	 * Reads one payment by id; provider errors become IrmException.
	 */
	private SquarePayment getSquarePayment(String paymentId) throws IrmException {
		SquareRequest squareRequest = new SquareRequest();
		setCommonValuesToSquareRequestData(squareRequest);

		try {
			SquarePaymentResponse response = Square.getPayment(squareRequest, paymentId);
			return response.getPayment();
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Terminal refund on the first device; the response is marked as terminal so it is stored and
	 * found by responseId.
	 */
	private void sendSquareTerminalRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId) throws IrmException {
		Workstation workstation = getAndCheckSquareWorkstation(marinaProxy, paymentData);
		SquareRefund squareRefund = getSquareRefundFromPaymentData(paymentData, transactionId);
		squareRefund.setDeviceId(workstation.getDeviceIdFromFirstDevice());
		SquareTerminalRefundRequest refundRequest = new SquareTerminalRefundRequest(squareRefund);
		setCommonValuesToSquareRequestData(refundRequest);

		try {
			SquareRefundResponse response = Square.createTerminalRefund(refundRequest);
			response.setTerminalResponse(true);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, refundRequest);
			checkSquareRefundResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Requires a workstation whose first device has a device id.
	 */
	private Workstation getAndCheckSquareWorkstation(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation) || Objects.isNull(workstation.getDeviceIdFromFirstDevice())) {
			throw new CheckException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		return workstation;
	}

	/**
	 * Refund of the original payment with the absolute amount and reason "Refund".
	 */
	private SquareRefund getSquareRefundFromPaymentData(PaymentData paymentData, String transactionId) {
		SquareRefund squareRefund = new SquareRefund();
		squareRefund.setAmountMoney(getSquareRefundAmountMoneyFromPaymentData(paymentData));
		squareRefund.setPaymentId(transactionId);
		squareRefund.setReason("Refund");
		return squareRefund;
	}

	/**
	 * Absolute amount converted to the provider's integer unit; currency from PaymentData or home.
	 */
	private SquareAmountMoney getSquareRefundAmountMoneyFromPaymentData(PaymentData paymentData) {
		Integer amount = SquareUtils.convertAmountToSquareAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		String currency = StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency()
				: settingsEJB.getHomeCurrency(false);
		return new SquareAmountMoney(amount, currency);
	}

	/**
	 * Plain refund through the refunds API; request row stored after the call.
	 */
	private void sendSquareRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			String transactionId) throws IrmException {
		SquareRefundRequest refundRequest = getSquareRefundRequestFromPaymentData(paymentData, transactionId);
		setCommonValuesToSquareRequestData(refundRequest);

		try {
			SquareRefundResponse response = Square.createRefund(refundRequest);
			Long idPaymentRequest = createAndInsertPaymentRequestFromSquareRequest(marinaProxy, refundRequest);
			checkSquareRefundResponseAndSaveResponse(marinaProxy, idPaymentRequest, response, paymentData);
		} catch (SquareException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private SquareRefundRequest getSquareRefundRequestFromPaymentData(PaymentData paymentData, String transactionId) {
		SquareRefundRequest squareRefundRequest = new SquareRefundRequest();
		squareRefundRequest.setAmountMoney(getSquareRefundAmountMoneyFromPaymentData(paymentData));
		squareRefundRequest.setPaymentId(transactionId);
		squareRefundRequest.setReason("Refund");
		return squareRefundRequest;
	}

	/**
	 * Checks the refund is pending, stores the response and records its id.
	 */
	private void checkSquareRefundResponseAndSaveResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			SquareRefundResponse response, PaymentData paymentData) throws IrmException {
		handleSquareRefundResponse(marinaProxy, response);
		Long paymentResponseId = createAndInsertPaymentResponseFromSquareRefundResponse(marinaProxy, idPaymentRequest,
				response);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * A newly created refund must be PENDING; its final status comes by webhook or recheck.
	 */
	private void handleSquareRefundResponse(MarinaProxy marinaProxy, SquareRefundResponse response)
			throws IrmException {
		if (Objects.isNull(response) || Objects.isNull(response.getRefund())
				|| !response.getRefund().getTransactionStatus().isPending()) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	public Long createAndInsertPaymentResponseFromSquareRefundResponse(MarinaProxy marinaProxy, Long idPaymentRequest,
			SquareRefundResponse response) {
		PaymentResponse paymentResponse = createPaymentResponseFromSquareRefundResponse(response);
		paymentResponse.setIdPaymentRequest(idPaymentRequest);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromSquareRefundResponse(SquareRefundResponse response) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromSquareRefundResponse(paymentResponse, response);
		return paymentResponse;
	}

	/**
	 * Terminal refunds put the refund id in responseId and refundId in transactionId; plain
	 * refunds put the id in transactionId. The webhook and recheck lookups depend on this split.
	 */
	private void fillPaymentResponseFieldsFromSquareRefundResponse(PaymentResponse paymentResponse,
			SquareRefundResponse response) {
		SquareRefund squareRefund = response.getRefund();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if (StringUtils.isNotBlank(squareRefund.getId())) {
			if (Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
				paymentResponse.setResponseId(squareRefund.getId());
			} else {
				paymentResponse.setTransactionId(squareRefund.getId());
			}
		}
		if (StringUtils.isNotBlank(squareRefund.getRefundId())
				&& Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTransactionId(squareRefund.getRefundId());
		}
		if (StringUtils.isNotBlank(squareRefund.getStatus())) {
			paymentResponse.setStatusCode(squareRefund.getStatus());
			paymentResponse.setInternalStatus(
					getPaymentResponseInternalStatusFromSquareTransactionStatus(
							squareRefund.getTransactionStatus()).getCode());
			paymentResponse.setMessage(new StringBuilder("Transaction ").append(squareRefund.getStatus()).toString());
		}
		if (Objects.nonNull(squareRefund.getAmountMoney())) {
			BigDecimal amount = CommonUtils.divide(
					NumberUtils.getBigDecimalFromInteger(squareRefund.getAmountMoney().getAmount()), Const.ONE_HUNDRED);
			paymentResponse.setApprovedAmount(NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, amount));
		}
		if (StringUtils.isNotBlank(response.getRawContent())) {
			paymentResponse.setContent(response.getRawContent());
		}
		if (Utils.getPrimitiveFromBoolean(response.getTerminalResponse())) {
			paymentResponse.setTerminal(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Checks the original and the owner, then sends the refund.
	 */
	private void refundPaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeVistaMoneyRefund(marinaProxy, paymentData);
		sendVistaMoneyRefundRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void doChecksBeforeVistaMoneyRefund(MarinaProxy marinaProxy, PaymentData paymentData)
			throws CheckException {
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendVistaMoneyRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyRefundRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Refund request built on the common request.
	 */
	private VMResponseData sendVistaMoneyRefundRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyRefundRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	/**
	 * Track id is the original reference code and trans id the original transaction; the amount is
	 * absolute in the owner's currency.
	 */
	private void setVistaMoneyRefundRequestDataValuesFromPaymentData(VMRequestData requestData,
			PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		requestData.setAction(VMRequestData.ActionType.REFUND.getCode());
		requestData.setTrackId(refundData.getReferenceCode());
		requestData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		requestData.setCurrencyCode(paymentData.getKupci().getValutaPlacila());
		requestData.setTransId(refundData.getTransactionId());
	}

	/**
	 * Checks the original and the owner, then sends the refund.
	 */
	private void refundPaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		doChecksBeforeApcopayRefund(marinaProxy, paymentData);
		sendApcopayRefundRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void doChecksBeforeApcopayRefund(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		checkOriginalTransactionOnRefund(marinaProxy, paymentData);
		checkAndSetOwnerOnPaymentData(marinaProxy, paymentData);
	}

	private void sendApcopayRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		APTransactionResponse response = sendApcopayRefundRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	/**
	 * Refund built like the token payment, through the two-step page URL read.
	 */
	private APTransactionResponse sendApcopayRefundRequestAndReadResponse(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionRefundDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	/**
	 * Refunds the original pspId with the absolute amount in the owner's currency and a new order
	 * reference.
	 */
	private void setApcopayTransactionRefundDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		transaction.setActionType(APTransaction.ActionType.REFUND.getCode());
		transaction.setPspId(refundData.getTransactionId());
		transaction.setValue(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(paymentData.getKupci().getValutaPlacila()));
		transaction.setOrderReference(generateDefaultRandomUUID());
	}

	/**
	 * Refund on the first device of the workstation; a missing workstation raises IrmException.
	 */
	private void refundPaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation)) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}

		Device device = workstation.getFirstDevice();

		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		sendWebEcrRefundRequestAndSaveResponse(marinaProxy, paymentData, refundData, device);
	}

	private void sendWebEcrRefundRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData, RefundData refundData, Device device)
			throws IrmException {
		WETransactionRequestData request = getWebEcrTransactionRefundRequestFromPaymentData(marinaProxy, paymentData, refundData, device);
		sendWebEcrTransactionRequestAndSaveResponse(marinaProxy, request, paymentData, device);
	}

	/**
	 * Refers to the original txnId as initial transaction; the fiscal signature is requested with
	 * the refund flag.
	 */
	private WETransactionRequestData getWebEcrTransactionRefundRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData,
			RefundData refundData, Device device) throws IrmException {
		WETransactionRequestData requestData = new WETransactionRequestData();
		requestData.setTxnType(WETransactionType.REFUND.getCode());
		requestData.setInitialTransaction(refundData.getTxnId());
		requestData.setAmount(WebEcrUtils.convertAmountToWebEcrAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount())).longValue());
		requestData.setCustomerReference(SecurityUtils.generateSecureRandomString(32));
		requestData.setProviderData(createProviderDataFromPaymentData(marinaProxy, paymentData, device, true));
		return requestData;
	}

	/**
	 * Sets the library API key before sending the refund.
	 */
	private void refundPaymentViaStripe(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Stripe.apiKey = getStripeAuthData().getApiKey();
		Refund refund = sendStripeRefundRequestAndReadResponse(paymentData);
		checkStripeRefundAndSaveResponse(marinaProxy, refund, paymentData);
	}

	private Refund sendStripeRefundRequestAndReadResponse(PaymentData paymentData) throws IrmException {
		RefundCreateParams params = getStripeRefundParamsFromPaymentData(paymentData);
		try {
			Refund refund = Refund.create(params);
			return refund;
		} catch (StripeException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Refunds the original PaymentIntent by the absolute amount in cents.
	 */
	private RefundCreateParams getStripeRefundParamsFromPaymentData(PaymentData paymentData) {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		RefundCreateParams.Builder paramBuilder = RefundCreateParams.builder();
		paramBuilder.setPaymentIntent(refundData.getTransactionId());
		paramBuilder.setAmount(NumberUtils.getLongAmountInCents(NumberUtils.absoluteValue(paymentData.getWholeAmount())));
		return paramBuilder.build();
	}

	private void checkStripeRefundAndSaveResponse(MarinaProxy marinaProxy, Refund refund, PaymentData paymentData) throws IrmException {
		handleStripeRefundResponse(marinaProxy, refund);
		Long paymentResponseId = createAndInsertPaymentResponseFromStripeRefund(marinaProxy, refund);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * Only status "succeeded" is accepted.
	 */
	private void handleStripeRefundResponse(MarinaProxy marinaProxy, Refund refund) throws IrmException {
		if (!StringUtils.areTrimmedStrEql(refund.getStatus(), "succeeded")) {
			throw new IrmException(marinaProxy.getTranslation("TRANSACTION_WAS_NOT_SUCCESSFUL"));
		}
	}

	private Long createAndInsertPaymentResponseFromStripeRefund(MarinaProxy marinaProxy, Refund refund) {
		PaymentResponse paymentResponse = createPaymentResponseFromStripeRefund(refund);
		insertPaymentResponse(marinaProxy, paymentResponse);
		return paymentResponse.getId();
	}

	private PaymentResponse createPaymentResponseFromStripeRefund(Refund refund) {
		PaymentResponse paymentResponse = new PaymentResponse();
		fillPaymentResponseFieldsFromStripeRefund(paymentResponse, refund);
		return paymentResponse;
	}

	/**
	 * Stored as a success; the reference code is the PaymentIntent id and the amount converted
	 * from cents.
	 */
	private void fillPaymentResponseFieldsFromStripeRefund(PaymentResponse paymentResponse, Refund refund) {
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		paymentResponse.setTransactionId(StringUtils.nullIfEmpty(refund.getId()));
		paymentResponse.setReferenceCode(StringUtils.emptyIfNull(refund.getPaymentIntent()));
		paymentResponse.setApprovedAmount(NumberUtils.getAmountFromCents(refund.getAmount()));
		paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
		paymentResponse.setStatusCode(paymentResponse.getInternalStatus().toString());
		paymentResponse.setMessage(getTransactionApprovedMessage());
		paymentResponse.setContent(refund.toString());
	}

	/**
	 * Only Freeway and Merchant Warrior captures exist; without a transaction id nothing is sent.
	 */
	@Override
	public void capturePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if (Objects.isNull(nncard) || !nncard.shouldUsePaymentSystem() || !paymentData.isUsePaymentSystem()) {
			return;
		}
		fillMissingPaymentDataBeforePaymentCapture(paymentData);
		if (StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(nncard.getUsePaymentSystem());
		if (paymentSystem.isFreeway()) {
			captureTransactionViaFreepay(marinaProxy, paymentData);
		} else if (paymentSystem.isMerchantWarrior()) {
			capturePaymentViaMerchantWarrior(marinaProxy, paymentData);
		}
		ownerCreditCardEJB.deactivateTemporaryOwnerCreditCardOrSetItAsPersistent(marinaProxy, paymentData);
	}

	/**
	 * Fills transaction id and original amount from the original Money's response when either is
	 * missing.
	 */
	private void fillMissingPaymentDataBeforePaymentCapture(PaymentData paymentData) {
		if (StringUtils.isNotBlank(paymentData.getTransactionId()) && Objects.nonNull(paymentData.getOriginalAmount())) {
			return;
		}
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class,
				Objects.nonNull(originalMoneyTransaction) ? originalMoneyTransaction.getPaymentResponseId() : null);
		if (Objects.nonNull(paymentResponse)) {
			paymentData.setTransactionId(paymentResponse.getTransactionId());
			paymentData.setOriginalAmount(paymentResponse.getApprovedAmount());
		}
	}

	/**
	 * Any non-blank response message is treated as an error; no response row is stored for this
	 * capture.
	 */
	private void captureTransactionViaFreepay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		CaptureResponse captureResponse = getFreewayHPPCheckoutServiceSoap()
				.captureTransaction(paymentData.getTransactionId());
		String responseMessage = captureResponse.getResponseMessage().getValue();
		if (StringUtils.isNotBlank(responseMessage)) {
			throw new IrmException(responseMessage);
		}
	}

	private ICheckoutServiceSoap getFreewayHPPCheckoutServiceSoap() {
		CheckoutService checkoutService = new CheckoutService(settingsEJB.getFreewayHppWsdlUrl(false));
		ICheckoutServiceSoap checkoutServiceSoap = checkoutService.getSoapEndPoint();
		return checkoutServiceSoap;
	}

	/**
	 * Capture through the Direct API, stored like other Merchant Warrior calls.
	 */
	private void capturePaymentViaMerchantWarrior(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWDirectApiData directApiData = getMerchantWarriorDirectApiDataForCaptureFromPaymentData(paymentData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.processCapture(directApiUrl, authData, directApiData);
			Long idPaymentRequest = createAndInsertPaymentRequestFromMWRequestData(marinaProxy, directApiData);
			checkMerchantWarriorResponseDataSaveResponse(marinaProxy, idPaymentRequest, responseData, paymentData);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Sends the original amount and the capture amount, which may be lower.
	 */
	private MWDirectApiData getMerchantWarriorDirectApiDataForCaptureFromPaymentData(PaymentData paymentData) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionID(paymentData.getTransactionId());
		transactionData.setTransactionAmount(paymentData.getOriginalAmount());
		transactionData.setCaptureAmount(paymentData.getWholeAmount());
		transactionData.setTransactionCurrency(
				StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? paymentData.getPaymentCurrency() : settingsEJB.getHomeCurrency(false));
		MWDirectApiData directApiData = new MWDirectApiData(transactionData);
		return directApiData;
	}

	/**
	 * The system comes from the default setting, not from the card; there is no void branch for
	 * Merchant Warrior, Square or Stripe.
	 */
	@Override
	public void voidPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		NnpaymentSystem.PaymentSystem paymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (paymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			voidPaymentViaFreeway(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.VISTA_MONEY) {
			voidPaymentViaVistaMoney(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.APCOPAY) {
			voidPaymentViaApcopay(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.NETWORK_INTERNATIONAL) {
			voidOrRefundPaymentViaNetworkInternational(marinaProxy, paymentData);
		} else if (paymentSystem == NnpaymentSystem.PaymentSystem.NEXI) {
			voidPaymentViaNexi(marinaProxy, paymentData);
		}
	}

	/**
	 * No request id means nothing to void. The payment link is marked voided before the request is
	 * sent.
	 */
	private void voidPaymentViaFreeway(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		String requestId = getRequestIdForPaymentVoidViaFreeway(paymentData);
		if (StringUtils.isBlank(requestId)) {
			return;
		}
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByRequestId(marinaProxy, requestId);
		Money originalMoneyTransaction = utilsEJB.findEntity(Money.class, paymentData.getIdMoneyOrg());
		if (Objects.nonNull(originalMoneyTransaction) && originalMoneyTransaction.wasPaymentPerformedByPOS()) {
			voidPaymentViaFreewayPOS(marinaProxy, paymentData, requestId);
		} else {
			voidPaymentViaFreewayWeb(marinaProxy, paymentData, requestId);
		}
	}

	/**
	 * Request id from PaymentData, else from the original response or link.
	 */
	private String getRequestIdForPaymentVoidViaFreeway(PaymentData paymentData) {
		if (StringUtils.isNotBlank(paymentData.getRequestId())) {
			return paymentData.getRequestId();
		}
		if (Objects.nonNull(paymentData.getIdMoneyOrg())) {
			RefundData refundData = getRefundDataFromPaymentData(paymentData);
			return Objects.nonNull(refundData) ? refundData.getRequestId() : null;
		}
		return null;
	}

	/**
	 * Voids the original request id; the invoice number is the original Saldkont number when
	 * found.
	 */
	private void voidPaymentViaFreewayWeb(MarinaProxy marinaProxy, PaymentData paymentData, String requestId) throws IrmException {
		Kupci owner = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		RequestMessage request = createCommonFreewayWebRequest(marinaProxy);
		request.setVoidService(getVoidService());
		request.setOrderRequestID(requestId);
		Saldkont originalTransaction = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		String documentNumber = Objects.nonNull(originalTransaction) ? originalTransaction.getNRacuna() : paymentData.getDocumentNumber();
		request.setInvoiceHeader(getInvoiceHeader(documentNumber, owner.getId_2()));
		ReplyMessage reply = sendFreewayWebRequest(marinaProxy, request);
		Long paymentRequestId = createAndInsertPaymentRequestFromFreewayWebRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromFreewayWebReply(marinaProxy, paymentRequestId, reply, null);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	private VoidService getVoidService() {
		VoidService voidService = new VoidService();
		voidService.setRun("true");
		return voidService;
	}

	/**
	 * Terminal void of the original request id; stored like a terminal sale.
	 */
	private void voidPaymentViaFreewayPOS(MarinaProxy marinaProxy, PaymentData paymentData, String requestId) throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, paymentData);
		request.setRequestType(POSRequest.RequestType.VOID.getCode());
		request.setRequestId(requestId);
		Saldkont originalTransaction = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontOrg());
		request.setInvoiceNumber(Objects.nonNull(originalTransaction) ? originalTransaction.getNRacuna() : paymentData.getDocumentNumber());
		POSResponse posResponse = sendFreewayPosRequest(marinaProxy, request);
		Long paymentRequestId = createAndInsertPaymentReqestFromPosRequest(marinaProxy, request);
		Long paymentResponseId = createAndInsertPaymentResponseFromPosResponse(marinaProxy, paymentRequestId, posResponse);
		paymentData.setPaymentResponseId(paymentResponseId);
	}

	/**
	 * Needs both uuid and transaction id; the payment link is marked voided first.
	 */
	private void voidPaymentViaVistaMoney(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if (StringUtils.isBlank(paymentData.getUuid()) || StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByTransactionId(marinaProxy, paymentData.getTransactionId());
		sendVistaMoneyVoidRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void sendVistaMoneyVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		try {
			VMResponseData responseData = sendVistaMoneyVoidRequestAndReadResponse(marinaProxy, paymentData);
			checkVistaMoneyResponseDataAndSaveResponse(marinaProxy, responseData, paymentData);
		} catch (VMException e) {
			throw new IrmException(e.getMessage());
		}
	}

	private VMResponseData sendVistaMoneyVoidRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws VMException {
		VMRequestData requestData = createCommonVistaMoneyDirectApiRequest(marinaProxy);
		setVistaMoneyVoidRequestDataValuesFromPaymentData(requestData, paymentData);
		VMResponseData responseData = VistaMoney.getVistaMoneyResponseFromRequest(requestData);
		return responseData;
	}

	/**
	 * Track id is the PaymentData uuid; the currency is used as given, with no fallback.
	 */
	private void setVistaMoneyVoidRequestDataValuesFromPaymentData(VMRequestData requestData, PaymentData paymentData) {
		requestData.setAction(VMRequestData.ActionType.VOID.getCode());
		requestData.setTrackId(paymentData.getUuid());
		requestData.setAmount(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		requestData.setCurrencyCode(paymentData.getPaymentCurrency());
		requestData.setTransId(paymentData.getTransactionId());
	}

	private void voidPaymentViaApcopay(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if (StringUtils.isBlank(paymentData.getUuid()) || StringUtils.isBlank(paymentData.getTransactionId())) {
			return;
		}
		paymentLinkEJB.setTransactionOnPaymentLinkAsVoidedByTransactionId(marinaProxy, paymentData.getTransactionId());
		sendApcopayVoidRequestAndSaveResponse(marinaProxy, paymentData);
	}

	private void sendApcopayVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APTransactionResponse response = sendApcopayVoidRequestAndReadResponse(marinaProxy, paymentData);
		checkApcopayTransactionResponseDataAndSaveResponse(marinaProxy, response, paymentData);
	}

	private APTransactionResponse sendApcopayVoidRequestAndReadResponse(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		APRequestData buildTokenRequest = getCommonApcopayRequestData(marinaProxy);
		setApcopayTransactionVoidDataFromPaymentData(buildTokenRequest.getTransaction(), paymentData);
		setReturnUrlsToApcopayTransaction(buildTokenRequest.getTransaction());
		return createApcopayTokenFromRequestAndReadResponseFromFinalUrl(marinaProxy, buildTokenRequest);
	}

	/**
	 * Voids the original pspId with a new order reference; currency used as given.
	 */
	private void setApcopayTransactionVoidDataFromPaymentData(APTransaction transaction, PaymentData paymentData) {
		transaction.setActionType(APTransaction.ActionType.VOID_PURCHASE.getCode());
		transaction.setPspId(paymentData.getTransactionId());
		transaction.setValue(NumberUtils.absoluteValue(paymentData.getWholeAmount()));
		transaction.setCurrencyCode(currencyEJB.getCurrencyCodeByOznaka(paymentData.getPaymentCurrency()));
		transaction.setOrderReference(generateDefaultRandomUUID());
	}

	/**
	 * Reads the order details by the original reference code, then sends the void or refund to the
	 * link taken from them. A missing link raises IrmException with MISSING_DATA.
	 */
	private void voidOrRefundPaymentViaNetworkInternational(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		NIResponseData response = getNetworkInternationalOrderDetails(marinaProxy, refundData.getReferenceCode());
		// A cancel link means the payment can still be voided, otherwise it has to be refunded
		boolean voidOperation = StringUtils.isNotBlank(response.getPaymentCancelLink());
		String paymentCancelLink = voidOperation ? response.getPaymentCancelLink() : response.getPaymentRefundLink();
		if (StringUtils.isBlank(paymentCancelLink)) {
			throw new IrmException(marinaProxy.getTranslation("MISSING_DATA"));
		}
		HttpMethod httpMethod = voidOperation ? HttpMethod.PUT : HttpMethod.POST;
		NIPaymentData paymentResponse = sendNetworkInternationalRequestAndReadResponse(marinaProxy, NIPaymentData.class,
				paymentCancelLink, httpMethod.getCode(), null);
		checkNetworkInternationalResponseDataAndSaveResponse(marinaProxy, paymentResponse, paymentData);
	}
	/**
	 * Void on the first device; a missing workstation raises IrmException.
	 */
	private void voidPaymentViaNexi(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		Workstation workstation = getWorkstationWithDevices(marinaProxy, paymentData);
		if (Objects.isNull(workstation)) {
			throw new IrmException(marinaProxy.getTranslation("WORKSTATION_NOT_FOUND"));
		}
		Device device = workstation.getFirstDevice();
		RefundData refundData = getRefundDataFromPaymentData(paymentData);
		sendWebEcrTransactionVoidRequestAndSaveResponse(marinaProxy, paymentData, refundData, device);
	}

	/**
	 * Void of the original transaction id; stored without unknown-status handling, then the
	 * original data is copied over.
	 */
	private void sendWebEcrTransactionVoidRequestAndSaveResponse(MarinaProxy marinaProxy, PaymentData paymentData,
			RefundData refundData, Device device) throws IrmException {
		WETransactionVoidRequestData request = new WETransactionVoidRequestData(refundData.getTransactionId());
		WETransactionResponseData response;
		try {
			response = WebEcr.voidTransaction(getWebEcrNewApiUrl(), device.getLocationId(), getWebEcrAuthData(device),
					request);
			Long idPaymentRequest = createAndInsertPaymentRequestFromWebEcrTransactionRequest(marinaProxy, request);
			checkWebEcrResponseAndSaveResponse(marinaProxy, idPaymentRequest, null, response, paymentData, false);
			transferPaymentResponseDataForWebEcrVoidTransaction(paymentData);
		} catch (PaymentSystemException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Copies the original transaction id, provider signature and POS input onto the void response
	 * and merges it.
	 */
	private void transferPaymentResponseDataForWebEcrVoidTransaction(PaymentData paymentData) {
		PaymentResponse originalResponse = getOriginalPaymentResponseForRefund(paymentData);
		PaymentResponse currentResponse = utilsEJB.findEntity(PaymentResponse.class,
				paymentData.getPaymentResponseId());
		if (Objects.nonNull(originalResponse) && Objects.nonNull(currentResponse)) {
			currentResponse.setTransactionId(originalResponse.getTransactionId());
			currentResponse.setProviderSignature(originalResponse.getProviderSignature());
			currentResponse.setPosInput(originalResponse.getPosInput());
			em.merge(currentResponse);
		}
	}

	/**
	 * Only Merchant Warrior can report token expiry; other systems give null.
	 */
	@Override
	public LocalDateTime getCreditCardTokenExpirationDate(Long nnlocationId, String token) {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem.isMerchantWarrior()) {
			return getCreditCardTokenExpirationDateViaMerchantWarrior(nnlocationId, token);
		}
		return null;
	}

	private LocalDateTime getCreditCardTokenExpirationDateViaMerchantWarrior(Long nnlocationId, String token) {
		MWResponseData response = sendMerchantWarriorCardInfoRequestAndReadResponse(nnlocationId, token);
		return getTokenExpirationDateFromMWResponseData(response);
	}

	/**
	 * Card info request for the token; errors are logged and give null.
	 */
	private MWResponseData sendMerchantWarriorCardInfoRequestAndReadResponse(Long nnlocationId, String cardID) {
		String tokenPaymentsUrl = settingsEJB.getMerchantWarriorTokenPaymentsUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(nnlocationId);
		MWCardholderData cardData = new MWCardholderData();
		cardData.setCardID(cardID);
		MWTokenPaymentsData tokenPaymentsData = new MWTokenPaymentsData();
		tokenPaymentsData.setCardholderData(cardData);
		try {
			MWResponseData response = MerchantWarrior.TokenPayments.cardInfo(tokenPaymentsUrl, authData,
					tokenPaymentsData);
			return response;
		} catch (MWException e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Expiry date at the start of the day, or null.
	 */
	private LocalDateTime getTokenExpirationDateFromMWResponseData(MWResponseData responseData) {
		if (Objects.isNull(responseData)) {
			return null;
		}
		LocalDate tokenExpirationDate = null;
		MWCardResponseData cardResponse = responseData.getCardResponseData();
		if (Objects.nonNull(cardResponse)) {
			tokenExpirationDate = cardResponse.getCardExpirationDate();
		}
		return Objects.nonNull(tokenExpirationDate) ? tokenExpirationDate.atStartOfDay() : null;
	}

	/**
	 * Only Freeway can create a card token without a payment; an UNKNOWN system does nothing.
	 */
	@Override
	public void createAndInsertCreditCardWithToken(MarinaProxy marinaProxy, Long idKupca, Long idPlovila)
			throws IrmException {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.UNKNOWN) {
			return;
		}
		if (defaultPaymentSystem == NnpaymentSystem.PaymentSystem.FREEWAY) {
			createAndInsertCreditCardWithTokenViaFreeway(marinaProxy, idKupca, idPlovila);
		}
	}

	/**
	 * Zero-amount AUTH asking for a token of type SIX; the invoice number is the next AUTH_ZVAV
	 * counter value for today.
	 */
	private void createAndInsertCreditCardWithTokenViaFreeway(MarinaProxy marinaProxy, Long idKupca, Long idPlovila)
			throws IrmException {
		POSRequest request = createCommonFreewayPosRequest(marinaProxy, null);
		request.setRequestType(POSRequest.RequestType.AUTH.getCode());
		request.setTokenType(POSRequest.TokenType.SIX.getCode());
		request.setChargeAmount(BigDecimal.ZERO);
		request.setInvoiceNumber(sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.AUTH_ZVAV.getCode(),
				utilsEJB.getCurrentDBDate(), true).getCounterFormattedValue());
		POSResponse response = sendFreewayPosRequest(marinaProxy, request);
		PaymentData creditCardParamData = createPaymentDataForOwnerCreditCardTokenCreation(idKupca, idPlovila);
		createOrUpdateCreditCardWithTokenFromPOSResponseIfNeeded(marinaProxy, response, creditCardParamData);
	}

	/**
	 * Minimal PaymentData telling the card helper to save the card for this owner and Plovila.
	 */
	private PaymentData createPaymentDataForOwnerCreditCardTokenCreation(Long idKupca, Long idPlovila) {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(idKupca);
		paymentData.setIdPlovila(idPlovila);
		paymentData.setSaveCreditCard(true);
		return paymentData;
	}

	/**
	 * Selects open preauthorizations dated before today minus the shortest issuer auth duration;
	 * each is reversed only when older than its own issuer's duration. For example minimum 7 and
	 * issuer 30 select an entry 10 days old but leave it open.
	 */
	@Override
	public void reverseExpiredPreauthorizations(MarinaProxy marinaProxy) {
		Integer minAuthDuration = cardIssuerEJB.getMinAuthDuration();
		if (Objects.isNull(minAuthDuration)) {
			return;
		}
		LocalDate dateNow = utilsEJB.getCurrentDBLocalDate();
		LocalDate todayMinusMinAuthDate = dateNow.minusDays(minAuthDuration);
		List<Saldkont> preauthorizations = saldkontEJB
				.getOpenSaldkontListByVrstaRacunaWithOriginalDateBeforeDate(Nknjizba.NknjizbaType.PREAUTHORIZATION.getCode(), todayMinusMinAuthDate);
		for (Saldkont preauthorization : preauthorizations) {
			marinaProxy.setLocationId(preauthorization.getNnlocationId());
			reversePreauthorizationIfNeeded(marinaProxy, dateNow, preauthorization);
		}
	}

	/**
	 * Skips entries without an original date or issuer duration; the reversal runs in a new
	 * transaction.
	 */
	private void reversePreauthorizationIfNeeded(MarinaProxy marinaProxy, LocalDate dateNow, Saldkont preauthorization) {
		if (Objects.isNull(preauthorization.getDatumOrg())) {
			return;
		}
		NncardIssuer cardIssuer = saldkontEJB.getFirstCardIssuerByIdSaldkont(preauthorization.getIdSaldkont());
		if (Objects.isNull(cardIssuer) || Objects.isNull(cardIssuer.getAuthDuration())) {
			return;
		}
		LocalDate todayMinusCardIssuerAuthDate = dateNow.minusDays(cardIssuer.getAuthDuration());
		if (DateUtils.convertDateToLocalDate(preauthorization.getDatumOrg()).isBefore(todayMinusCardIssuerAuthDate)) {
			saldkontEJB.reversePreauthorizationInNewTransaction(marinaProxy, preauthorization);
		}
	}

	/**
	 * Own transaction; IrmException is logged and null returned.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<Saldkont> performActionsOnPendingPaymentTransactionsInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont) {
		try {
			return performActionsOnPendingPaymentTransactions(marinaProxy, idSaldkont);
		} catch (IrmException e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Only direct debit and account refund transactions are handled.
	 */
	private List<Saldkont> performActionsOnPendingPaymentTransactions(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		marinaProxy.setLocationId(saldkont.getNnlocationId());
		if (saldkont.isDirectDebitOrAccountRefundTransaction()) {
			return performActionsOnAccountPendingTransaction(marinaProxy, saldkont);
		}
		return null;
	}

	/**
	 * Success creates the account transfer and closes the original, failure cancels it; a
	 * non-pending status is saved on the original.
	 */
	private List<Saldkont> performActionsOnAccountPendingTransaction(MarinaProxy marinaProxy, Saldkont accountTransaction) throws IrmException {
		PaymentResponse paymentResponse = utilsEJB.findEntity(PaymentResponse.class, accountTransaction.getPaymentResponseId());
		if (Objects.isNull(paymentResponse)) {
			return null;
		}
		Saldkont.Status status = checkAndUpdatePaymentResponseAndReturnSaldkontStatus(marinaProxy, accountTransaction, paymentResponse);
		if (Objects.isNull(status)) {
			return null;
		}
		List<Saldkont> saldkontList = new ArrayList<>();
		if (status.isSuccess()) {
			List<Saldkont> createdList = saldkontEJB.createAccountTransferFromAccountTransactionAndCloseOriginalTransaction(
					marinaProxy, accountTransaction);
			saldkontList.addAll(createdList);
		} else if (status.isFailed()) {
			Saldkont cancel = saldkontEJB.cancelSaldkontInternal(marinaProxy, accountTransaction.getIdSaldkont(), false, null,
					utilsEJB.getCurrentDBDate(), null, true, false, null);
			saldkontList.add(cancel);
		}
		if (!status.isPending()) {
			accountTransaction.setStatus(status.getCode());
			saldkontEJB.updateSaldkont(marinaProxy, accountTransaction);
		}
		return saldkontList;
	}

	/**
	 * Only Merchant Warrior is checked; other systems give null.
	 */
	private Saldkont.Status checkAndUpdatePaymentResponseAndReturnSaldkontStatus(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentResponse paymentResponse) {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(settingsEJB.getDefaultPaymentSystem(false));
		if (defaultPaymentSystem.isMerchantWarrior()) {
			return checkAndUpdatePaymentResponseByMerchantWarriorAndReturnSaldkontStatus(marinaProxy, saldkont, paymentResponse);
		}
		return null;
	}

	/**
	 * Returns null when there is no transaction id or a query fails.
	 */
	private Saldkont.Status checkAndUpdatePaymentResponseByMerchantWarriorAndReturnSaldkontStatus(MarinaProxy marinaProxy,
			Saldkont saldkont, PaymentResponse paymentResponse) {
		if (StringUtils.isBlank(paymentResponse.getTransactionId())) {
			return null;
		}
		try {
			if (saldkont.isDirectDebitTransaction()) {
				sendMerchantWarriorDirectApiDirectDebitQueryRequestAndUpdateResponse(marinaProxy, paymentResponse);
			} else if (saldkont.isAccountRefundTransaction()) {
				sendMerchantWarriorPayoutTransactionRequestAndUpdateResponse(marinaProxy, saldkont, paymentResponse);
			}
			return getSaldkontStatusFromPaymentResponse(paymentResponse);
		} catch (IrmException e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Maps the response internal status onto the Saldkont status.
	 */
	private Saldkont.Status getSaldkontStatusFromPaymentResponse(PaymentResponse paymentResponse) {
		if (paymentResponse.getInternalStatusType().isSuccess()) {
			return Saldkont.Status.SUCCESS;
		} else if (paymentResponse.getInternalStatusType().isPending()) {
			return Saldkont.Status.PENDING;
		} else {
			return Saldkont.Status.FAILED;
		}
	}

	/**
	 * Queries the payout by transaction id and Saldkont id; the row is updated only when a result
	 * comes back.
	 */
	private void sendMerchantWarriorPayoutTransactionRequestAndUpdateResponse(MarinaProxy marinaProxy, Saldkont directDebit,
			PaymentResponse paymentResponse) throws IrmException {
		String apiUrl = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.MERCHANT_WARRIOR_API_URL);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		try {
			MWJsonResponseData<MWPayoutTransactionResponseData> responseData = MerchantWarrior.Payouts
					.getPayoutTransactionStatus(apiUrl, authData, paymentResponse.getTransactionId(),
							directDebit.getIdSaldkont().toString());
			if (Objects.nonNull(responseData) && Objects.nonNull(responseData.getResult())) {
				fillPaymentResponseFieldsFromMerchantWarriorTransactionResponseData(paymentResponse, responseData);
				updatePaymentResponse(marinaProxy, paymentResponse);
			}
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Any approved payout means success; all declined means failed; otherwise the status stays as
	 * stored.
	 */
	private void fillPaymentResponseFieldsFromMerchantWarriorTransactionResponseData(PaymentResponse paymentResponse,
			MWJsonResponseData<MWPayoutTransactionResponseData> responseData) {
		MWPayoutTransactionResponseData transactionResponse = responseData.getResult();
		paymentResponse.setResponseDate(utilsEJB.getCurrentDBLocalDateTime());
		if (transactionResponse.isAnyPayoutApproved()) {
			paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_APPROVED.getCode().toString());
			paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.SUCCESS.getCode());
			paymentResponse.setMessage(getTransactionApprovedMessage());
		} else if (transactionResponse.areAllPayoutsDeclined()) {
			paymentResponse.setStatusCode(MWResponseData.MWResponseCode.TRANSACTION_DECLINED.getCode().toString());
			paymentResponse.setInternalStatus(PaymentResponse.InternalStatus.FAILED.getCode());
			paymentResponse.setMessage(getTransactionDeclinedMessage());
		}
	}

	private String getTransactionApprovedMessage() {
		return "Transaction approved";
	}

	private String getTransactionDeclinedMessage() {
		return "Transaction declined";
	}

	private String getTransactionFailedMessage() {
		return "Transaction failed";
	}

	/**
	 * Queries the direct debit and refreshes the stored row.
	 */
	private void sendMerchantWarriorDirectApiDirectDebitQueryRequestAndUpdateResponse(MarinaProxy marinaProxy,
			PaymentResponse paymentResponse) throws IrmException {
		String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
		MWAuthData authData = getMerchantWarriorAuthData(marinaProxy);
		MWTransactionData transactionQueryData = getMerchantWarriorTransactionDataForTransactionQuery(
				paymentResponse.getTransactionId());
		MWDirectApiData directApiData = new MWDirectApiData(transactionQueryData);
		try {
			MWResponseData responseData = MerchantWarrior.DirectApi.queryDD(directApiUrl, authData, directApiData);
			fillPaymentResponseFieldsFromMerchantWarriorResponseData(paymentResponse, responseData);
			updatePaymentResponse(marinaProxy, paymentResponse);
		} catch (MWException e) {
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * Marks the transaction data as a query for the given id.
	 */
	private MWTransactionData getMerchantWarriorTransactionDataForTransactionQuery(String transactionId) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setQuery(true);
		transactionData.setTransactionID(transactionId);
		return transactionData;
	}

	/**
	 * Values of the original payment needed to refund or void it, from the stored response or the
	 * payment link.
	 */
	class RefundData {
		private String transactionId;
		private String txnId;
		private String requestId;
		private String referenceCode;
		private BigDecimal originalAmount;

		public RefundData(String transactionId, String txnId, String requestId, String referenceCode,
				BigDecimal originalAmount) {
			super();
			this.transactionId = transactionId;
			this.txnId = txnId;
			this.requestId = requestId;
			this.referenceCode = referenceCode;
			this.originalAmount = originalAmount;
		}

		public String getTransactionId() {
			return transactionId;
		}

		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}

		public String getTxnId() {
			return txnId;
		}

		public void setTxnId(String txnId) {
			this.txnId = txnId;
		}

		public String getRequestId() {
			return requestId;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getReferenceCode() {
			return referenceCode;
		}

		public void setReferenceCode(String referenceCode) {
			this.referenceCode = referenceCode;
		}

		public BigDecimal getOriginalAmount() {
			return originalAmount;
		}

		public void setOriginalAmount(BigDecimal originalAmount) {
			this.originalAmount = originalAmount;
		}
	}

	}
