/*
 * Declares the local EJB view over payment-system integration. It has a filtered count and list of
 * VPaymentResponse rows and lookups of payment systems and Nncard records. It provides
 * per-provider builders for auth, customer, account, transaction and notify data. Request senders
 * and response handlers cover Merchant Warrior, Freeway, Vista Money, RCB, Viva Wallet, Network
 * International, Nexi, WebECR, Apcopay, Square and Stripe. Last come the generic payment
 * operations driven by PaymentData and the maintenance runs over pending transactions and expired
 * preauthorizations. Almost all sending, creating and payment methods declare IrmException;
 * Merchant Warrior middleware declares MWException instead.
 */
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

@Local
public interface PaymentSystemEJBLocal {

	/**
	 * This pairs with the list below on the same VPaymentResponse filter type. The list's
	 * LinkedHashMap keeps sort entries in the order they were put.
	 */
	Long getPaymentResponseFilterResultsCount(MarinaProxy marinaProxy, VPaymentResponse vPaymentResponseFilter);

	List<VPaymentResponse> getPaymentResponseFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VPaymentResponse vPaymentResponseFilter, LinkedHashMap<String, Boolean> sortFields);

	/**
	 * This takes only the link id and scalar status, message and response id values rather than a
	 * PaymentLink entity. Callers therefore need no managed instance to pass in.
	 */
	void updatePaymentLinkStatusAndResponseInNewTransaction(MarinaProxy marinaProxy, Long idPaymentLink,
			PaymentLink.PaymentLinkStatus paymentLinkStatus, String paymentLinkResponseStatus, String paymentLinkResponseMessage,
			Long idPaymentResponse);

	NnpaymentSystem getDefaultPaymentSystem();
	
	NnpaymentSystem getPaymentSystemByCode(String paymentSystemCode);

	/**
	 * The two card lookups differ only by the extra nncardId String on this one. Both return an
	 * Nncard, never a list.
	 */
	Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrIdOrDefaultIfUnknown(String cardIssuerCode,
			String maskedCreditCardNumber, String nncardId);
	
	Nncard getCreditCardByCardIssuerFromCodeOrMaskedCreditCardNumberOrDefaultIfUnknown(String cardIssuerCode, String maskedCreditCardNumber);

	Nncard getDefaultCreditCard();
	
	List<NnpaymentSystem> getAvailablePaymentSystems();

	PaymentResponse getPaymentResponseForSaldkont(Saldkont saldkont);
	
	List<ItemData> getItemsForInvoiceOrWorkOrder(Long idSaldkont, Long idWorkOrder);
	
	/**
	 * These overloads pick auth data either from the caller's MarinaProxy or from an
	 * idPaymentSystemPayment, for callers that have no proxy at hand.
	 */
	MWAuthData getMerchantWarriorAuthData(MarinaProxy marinaProxy);

	MWAuthData getMerchantWarriorAuthData(Long idPaymentSystemPayment);

	MWTransactionData getMerchantWarriorTransactionData(Saldkont saldkont, Kupci kupec);

	MWTransactionData getMerchantWarriorTransactionDataFromPaymentData(PaymentData paymentData);

	MWAccountData getMerchantWarriorAccountDataFromPaymentData(PaymentData paymentData);

	MWAccountData getMerchantWarriorAccountDataFromAccount(Long idKupec);

	MWCustomerData getMerchantWarriorCustomerDataFromPaymentData(PaymentData paymentData);

	/**
	 * Customer data can come from an account id, a Kupci entity or a Rezervac. Each of these
	 * returns the same MWCustomerData type.
	 */
	MWCustomerData getMerchantWarriorCustomerData(Long idKupec);
	
	MWCustomerData getMerchantWarriorCustomerData(Kupci kupec);
	
	MWCustomerData getMerchantWarriorCustomerDataFromReservation(Rezervac reservation);

	MWNotifyData getMerchantWarriorNotifyData(MarinaProxy marinaProxy);

	/**
	 * This takes both the link and a Merchant Warrior response and returns a LocalDateTime.
	 */
	LocalDateTime getTokenExpirationDateFromMWResponseDataOrApi(PaymentLink paymentLink, MWResponseData mwResponseData);

	FreewayCredentialData getFreewayCredentialData(MarinaProxy marinaProxy);

	VMAuthData getVistaMoneyAuthData(MarinaProxy marinaProxy);

	RcbAuthData getRcbAuthData(MarinaProxy marinaProxy);
	
	OAuthData getVivaWalletAuthData(MarinaProxy marinaProxy);
	
	VWCustomerData getVivaWalletCustomerData(Long idKupec);
	
	OAuthData getNetworkInternationalAuthData(MarinaProxy marinaProxy);
	
	NICustomerData getNetworkInternationalCustomerData(Long idKupec);
	
	String getNexiApiKey(MarinaProxy marinaProxy);
	
	NCustomerInfo getNexiCustomerData(Long idKupec);
	
	/**
	 * WebECR auth is keyed by a Device, unlike the other providers, which use MarinaProxy.
	 */
	WEAuthData getWebEcrAuthData(Device device);
	
	/**
	 * This is the only auth-related method here that declares IrmException.
	 */
	String createWebEcrApiKeyFromAuthCode(String authCode) throws IrmException;

	APRequestData getCommonApcopayRequestData(MarinaProxy marinaProxy);
	
	void setReturnUrlsToApcopayTransaction(APTransaction apTransaction);

	APResponseData sendApcopayRequestAndReadResponse(MarinaProxy marinaProxy, APRequestData apRequestData) throws IrmException;

	String generateVivaWalletPosSaleRequestForInvoice(MarinaProxy marinaProxy, Saldkont saldkont);
	
	/**
	 * isTokenPayment selects between two kinds of order request built from the same PaymentData.
	 */
	NIRequestData getNetworkInternationalOrderRequestFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, boolean isTokenPayment);
	
	<T> T sendNetworkInternationalRequestAndReadResponse(MarinaProxy marinaProxy, Class<T> objectClass, String methodType,
			String urlWithQueryParamaters, Object object) throws IrmException;
	
	/**
	 * The generic sender above is parameterised by the response Class, the HTTP method type, the
	 * URL with its query string and a request body Object. This order-details call fixes the
	 * response type to NIResponseData.
	 */
	NIResponseData getNetworkInternationalOrderDetails(MarinaProxy marinaProxy, String orderReference) throws IrmException;
	
	void setCommonValuesToSquareRequestData(SquareRequest squareRequest);
	
	String getOrCreateSquareCustomerIdFromOwner(MarinaProxy marinaProxy, Long idKupec) throws IrmException;
	
	SquareCard createSquareCardFromCustomerIdAndCardNonce(MarinaProxy marinaProxy, String squareCustomerId, String cardNonce) throws IrmException;
	
	/**
	 * This is the only method declaring MWException rather than IrmException. It takes no
	 * MarinaProxy.
	 */
	MWResponseData sendMerchantWarriorMiddlewareRequestAndReadResponse(MWMiddlewareRequest mwMiddlewareRequest) throws MWException;

	String getOrCreateStripeCustomerIdFromOwner(MarinaProxy marinaProxy, Long idKupec) throws IrmException;
	
	void createPaymentResponseAndUpdatePaymentLinkFromApcopayTransactionResponse(MarinaProxy marinaProxy,
			APTransactionResponse apTransactionResponse);
	
	PaymentResponse getOrCreatePaymentResponseFromApcopayTransactionResponse(MarinaProxy marinaProxy,
			APTransactionResponse apTransactionResponse);
	
	void updatePaymentResponseFromMerchantWarriorPosResponse(MarinaProxy marinaProxy, String posResponse) throws IrmException;
	
	void handleSquareBackendJsonResponse(MarinaProxy marinaProxy, String squareBackendJsonResponse) throws IrmException;
	
	void createInvoicePaymentFromVivaWalletPosResponse(MarinaProxy marinaProxy, Saldkont saldkont, String responsePayload)
			throws IrmException;

	Long createAndInsertPaymentResponseFromNetworkInternationalResponse(MarinaProxy marinaProxy,
			NIPaymentData niPaymentData);

	Long createAndInsertPaymentResponseFromMerchantWarriorResponse(MarinaProxy marinaProxy,
			MWResponseData terminalResponse);

	/**
	 * This returns void and declares no checked exception, so callers get no signal of whether the
	 * webhook was handled.
	 */
	void tryToHandleStripeWebhookResponse(MarinaProxy marinaProxy, String payload, String sigHeader);

	PaymentResponse checkAndUpdatePendingPaymentResponseFromMoney(MarinaProxy marinaProxy, Money money)
			throws IrmException;

	/**
	 * The payment operations from here to voidPayment all take a PaymentData and declare
	 * IrmException. They differ only in which operation they name.
	 */
	void captureOrMakeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	void makeOrRefundPayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	void makePayment(MarinaProxy marinaProxy, PaymentData invoicePaymentData) throws IrmException;
	
	void refundPayment(MarinaProxy marinaProxy, PaymentData invoicePaymentData) throws IrmException;
	
	void capturePayment(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	void voidPayment(MarinaProxy marinaProxy, PaymentData invoicePaymentData) throws IrmException;

	/**
	 * This returns a LocalDateTime for a card given by Nncard id and token. It takes no
	 * MarinaProxy.
	 */
	LocalDateTime getCreditCardTokenExpirationDate(Long idNncard, String cardToken);

	void createAndInsertCreditCardWithToken(MarinaProxy marinaProxy, Long idKupec, Long idNncard) throws IrmException;

	void reverseExpiredPreauthorizations(MarinaProxy marinaProxy);

	/**
	 * This returns the affected Saldkont records for the given payment system so the caller can
	 * act on them.
	 */
	List<Saldkont> performActionsOnPendingPaymentTransactionsInNewTransaction(MarinaProxy marinaProxy, Long idPaymentSystem);
}
