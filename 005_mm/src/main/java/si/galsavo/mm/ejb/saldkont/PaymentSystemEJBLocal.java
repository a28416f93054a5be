package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransaction;
import si.galsavo.apcopay.data.APTransactionResponse;
import si.galsavo.freedompay.freeway.data.FreewayCredentialData;
import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAccountData;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCustomerData;
import si.galsavo.merchantwarrior.data.request.MWMiddlewareRequest;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;
import si.galsavo.mm.entities.Device;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPaymentResponse;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.networkinternational.data.NICustomerData;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIRequestData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.nexi.data.NCustomerInfo;
import si.galsavo.payment.data.ItemData;
import si.galsavo.payment.data.OAuthData;
import si.galsavo.rcb.data.RcbAuthData;
import si.galsavo.square.data.SquareCard;
import si.galsavo.square.data.SquareRequest;
import si.galsavo.vistamoney.data.VMAuthData;
import si.galsavo.vivawallet.data.VWCustomerData;
import si.galsavo.webecr.data.WEAuthData;

/**
 * Local business view only; not exposed to remote clients.
 */
@Local
public interface PaymentSystemEJBLocal {

	/**
	 * Takes the same filter type as the list query below.
	 */
	Long getPaymentResponseFilterResultsCount(MarinaProxy marinaProxy, VPaymentResponse filter);

	/**
	 * startPosition and maxResult select one page; the LinkedHashMap keeps sort keys in the order
	 * they are put.
	 */
	List<VPaymentResponse> getPaymentResponseFilterResultList(MarinaProxy marinaProxy, int startPosition,
			int maxResult, VPaymentResponse filter, LinkedHashMap<String, Boolean> sortingCriteria);
	
	/**
	 * The link is given by id, and the new status is a type nested in PaymentLink; the response,
	 * the transaction id and the payment response id come along in the same call.
	 */
	void updatePaymentLinkStatusAndResponseInNewTransaction(MarinaProxy marinaProxy,
			Long paymentLinkId, PaymentLink.PaymentLinkStatus newStatus,
			String response, String transactionId, Long paymentResponseId);

	NnpaymentSystem getDefaultPaymentSystem();

	NnpaymentSystem getPaymentSystemByCode(String code);
	
	/**
	 * Three-argument form of the lookup below; idNnCard is taken as a String, not a Long.
	 */
	Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(
			String cardIssuerCode, String maskedCreditCardNumber, String idNnCard);

	Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(
			String cardIssuerCode, String maskedCreditCardNumber);

	Nncard getDefaultCreditCard();

	List<NnpaymentSystem> getAvailablePaymentSystems();

	PaymentResponse getPaymentResponseForSaldkont(Saldkont saldkont);
	
	List<ItemData> getItemsForInvoiceOrWorkOrder(Long invoiceId, Long workOrderId);

	/**
	 * Two overloads: one reads auth data from the proxy, the other from an id.
	 */
	MWAuthData getMerchantWarriorAuthData(MarinaProxy marinaProxy);

	MWAuthData getMerchantWarriorAuthData(Long idData);

	MWTransactionData getMerchantWarriorTransactionData(Saldkont saldkont, Kupci customer);

	MWTransactionData getMerchantWarriorTransactionDataFromPaymentData(PaymentData paymentData);

	MWAccountData getMerchantWarriorAccountDataFromPaymentData(PaymentData paymentData);

	MWAccountData getMerchantWarriorAccountDataFromAccount(Long customerId);

	MWCustomerData getMerchantWarriorCustomerDataFromPaymentData(PaymentData paymentData);

	/**
	 * Overloaded by customer id and by Kupci entity.
	 */
	MWCustomerData getMerchantWarriorCustomerData(Long customerId);

	MWCustomerData getMerchantWarriorCustomerData(Kupci customer);

	MWCustomerData getMerchantWarriorCustomerDataFromReservation(Rezervac reservation);
	
	MWNotifyData getMerchantWarriorNotifyData(MarinaProxy marinaProxy);

	/**
	 * Returns a LocalDateTime, which holds no zone or offset; the card token expiry method further
	 * down does the same.
	 */
	LocalDateTime getTokenExpirationDateFromMWResponseDataOrApi(PaymentLink paymentLink, MWResponseData responseData);

	FreewayCredentialData getFreewayCredentialData(MarinaProxy marinaProxy);
	
    VMAuthData getVistaMoneyAuthData(MarinaProxy marinaProxy);

	RcbAuthData getRcbAuthData(MarinaProxy marinaProxy);

	OAuthData getVivaWalletAuthData(MarinaProxy marinaProxy);

	VWCustomerData getVivaWalletCustomerData(Long customerId);

	OAuthData getNetworkInternationalAuthData(MarinaProxy marinaProxy);

	NICustomerData getNetworkInternationalCustomerData(Long customerId);
	
	String getNexiApiKey(MarinaProxy marinaProxy);

	NCustomerInfo getNexiCustomerData(Long customerId);

	WEAuthData getWebEcrAuthData(Device device);

	String createWebEcrApiKeyFromAuthCode(String authCode) throws IrmException;

	APRequestData getCommonApcopayRequestData(MarinaProxy marinaProxy);

	/**
	 * Returns nothing, so any effect shows only on the passed transaction.
	 */
	void setReturnUrlsToApcopayTransaction(APTransaction transaction);

	APResponseData sendApcopayRequestAndReadResponse(MarinaProxy marinaProxy, APRequestData requestData) throws IrmException;

	String generateVivaWalletPosSaleRequestForInvoice(MarinaProxy marinaProxy, Saldkont saldkont);

	NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData, boolean sendNotification);

	<T> T sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, Class<T> clazz, String method,
			String restApiUrl, Object requestData) throws IrmException;
	
	NIResponseData getNetworkInternationalOrderDetails(MarinaProxy marinaProxy, String orderId)
			throws IrmException;

	/**
	 * Returns nothing; any values set appear on the passed request.
	 */
	void setCommonValuesToSquareRequestData(SquareRequest squareRequest);

	String getOrCreateSquareCustomerIdFromOwner(MarinaProxy marinaProxy, Long idOwner) throws IrmException;

	SquareCard createSquareCardFromCustomerIdAndCardNonce(MarinaProxy marinaProxy, String customerId, String cardNonce)
			throws IrmException;

	/**
	 * Declares MWException from the Merchant Warrior library instead of IrmException, so callers
	 * catch it separately.
	 */
	MWResponseData sendMerchantWarriorMiddlewareRequestAndReadResponse(
			MWMiddlewareRequest mwMiddlewareRequest) throws MWException;

	String getOrCreateStripeCustomerIdFromOwner(MarinaProxy marinaProxy, Long idOwner) throws IrmException;

	void createPaymentResponseAndUpdatePaymentLinkFromApcopayTransactionResponse(MarinaProxy marinaProxy,
			APTransactionResponse transactionResponse);

	PaymentResponse getOrCreatePaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy,
			APTransactionResponse transactionResponse);

	void updatePaymentResponseFromMerchantWarriorPosResponse(MarinaProxy marinaProxy,
			String response) throws IrmException;

	void handleSquareBackendJsonResponse(MarinaProxy marinaProxy, String response) throws IrmException;

	void createInvoicePaymentFromVivaWalletPosResponse(MarinaProxy marinaProxy, Saldkont parentInvoice,
			String response) throws IrmException;

	/**
	 * Returns the id as a Long rather than the entity; the Merchant Warrior variant below does the
	 * same.
	 */
	Long createAndInsertPaymentResponseFromNetworkInternationalResponse(MarinaProxy marinaProxy, NIPaymentData niPaymentData);

	Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy,
			MWResponseData merchantWarriorResponse);

    /**
     * Declares no checked exception and returns nothing, so a caller learns of a failure only
     * through an unchecked exception.
     */
    void tryToHandleStripeWebhookResponse(MarinaProxy marinaProxy, String requestPayload, String sigHeader);

	PaymentResponse checkAndUpdatePendingPaymentResponseFromMoney(MarinaProxy marinaProxy, Money money) throws IrmException;

    /**
     * The payment entry points from here down all take a PaymentData and declare IrmException.
     */
    void captureOrMakeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
    
    void makeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	void makePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	void refundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	void capturePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	void voidPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	LocalDateTime getCreditCardTokenExpirationDate(Long ownerId, String cardToken);

	void createAndInsertCreditCardWithToken(MarinaProxy marinaProxy, Long ownerId, Long customerId) throws IrmException;

	void reverseExpiredPreauthorizations(MarinaProxy marinaProxy);

	List<Saldkont> performActionsOnPendingPaymentTransactionsInNewTransaction(MarinaProxy marinaProxy, Long idOwner);
	
}
