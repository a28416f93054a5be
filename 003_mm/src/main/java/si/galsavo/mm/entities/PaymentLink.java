/*
 * JPA entity for a PAYMENT_LINK row, mapped through its getters, with two enums that turn the
 * stored STATUS number and REQUEST_TYPE string into typed values. The named queries look rows up
 * by a single key such as idHash, uniqueCode or transactionId, or select links still in status 0,
 * which is the CREATED code. The @Transient helpers parse requestType and status again on every
 * call, so they always follow the current field values. getIdBasedOnTransactionType uses the
 * parsed request type to choose which of idSaldkont, idDn or idPogodbe identifies the linked
 * record, and toApiData copies a subset of the fields into PaymentLinkData.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.PaymentLinkData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Entity
@Table(name = "PAYMENT_LINK")
@NamedQueries({
	// Each name attribute takes one of the constants declared below, so each query is registered
	// under exactly that string and a lookup with the constant cannot drift from the annotation.
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_HASH, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.idHash = :idHash"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_SALDKONT_AND_REQUEST_TYPE, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.idSaldkont = :idSaldkont AND P.requestType = :requestType"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_SALDKONT, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.idSaldkont = :idSaldkont"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_DN_AND_REQUEST_TYPE, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.idDn = :idDn AND P.requestType = :requestType"),
	
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_UNIQUE_CODE, query = "SELECT P FROM PaymentLink P WHERE P.uniqueCode = :uniqueCode"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_TRANSACTION_ID, query = "SELECT P FROM PaymentLink P WHERE P.transactionId = :transactionId"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_REQUEST_ID, query = "SELECT P FROM PaymentLink P WHERE P.requestId = :requestId"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_LINK_REFERENCE_ID, query = "SELECT P FROM PaymentLink P WHERE P.linkReferenceId = :linkReferenceId"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_ALL_UNCOMPLETED_FOR_OPEN_INVOICES, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.status = 0 AND P.idSaldkont IN (SELECT S.idSaldkont FROM Saldkont S WHERE S.sdkRnPl = 'R' AND S.zaprto = '0')"),
	@NamedQuery(name = PaymentLink.QUERY_NAME_GET_ALL_UNCOMPLETED_AFTER_DATE, query = "SELECT P FROM PaymentLink P "
			+ "WHERE P.status = 0 AND TRUNC(P.dateCreated) > :dateFrom ORDER BY P.dateCreated DESC"),
})
public class PaymentLink implements Serializable, ApiDataConvertible<PaymentLinkData> {

	private static final long serialVersionUID = 1L;
	// Named query names share one namespace across the persistence unit, so these values must stay
	// unique there, which is why each carries the entity prefix.
	public static final String QUERY_NAME_GET_BY_ID_HASH = "PaymentLink.getByIdHash";
	public static final String QUERY_NAME_GET_BY_ID_SALDKONT_AND_REQUEST_TYPE = "PaymentLink.getByIdSaldkontAndRequestType";
	public static final String QUERY_NAME_GET_BY_ID_SALDKONT = "PaymentLink.getByIdSaldkont";
	public static final String QUERY_NAME_GET_BY_ID_DN_AND_REQUEST_TYPE = "PaymentLink.getByIdDnAndRequestType";
	
	public static final String QUERY_NAME_GET_BY_UNIQUE_CODE = "PaymentLink.getByUniqueCode";
	public static final String QUERY_NAME_GET_BY_TRANSACTION_ID = "PaymentLink.getByTransactionId";
	public static final String QUERY_NAME_GET_BY_REQUEST_ID = "PaymentLink.getByRequestId";
	public static final String QUERY_NAME_GET_BY_LINK_REFERENCE_ID = "PaymentLink.getByLinkReferenceId";
	// Selects links with status 0 (CREATED) whose idSaldkont belongs to a Saldkont row with
	// sdkRnPl 'R' and zaprto '0'. A link with a null idSaldkont never satisfies the IN subquery.
	public static final String QUERY_NAME_GET_ALL_UNCOMPLETED_FOR_OPEN_INVOICES = "PaymentLink.getAllUncompletedForOpenInvoices";
	// Selects CREATED links whose TRUNC(dateCreated) is strictly greater than :dateFrom, newest
	// first. With dateFrom at midnight of a day, links created on that same day are excluded
	// because their truncated value equals dateFrom.
	public static final String QUERY_NAME_GET_ALL_UNCOMPLETED_AFTER_DATE = "PaymentLink.getAllUncompletedAfterDate";

	// Each constant spells a property name of this entity exactly; a field rename needs the
	// matching constant changed with it.
	public static final String ID = "id";
	public static final String AMOUNT = "amount";
	public static final String CURRENCY = "currency";
	public static final String DATE_CREATED = "dateCreated";
	public static final String EXPIRY = "expiry";
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String LINK = "link";
	public static final String LINK_REFERENCE_ID = "linkReferenceId";
	public static final String PRODUCT = "product";
	public static final String UNIQUE_CODE = "uniqueCode";
	public static final String USER_CREATED = "userCreated";
	public static final String STATUS = "status";
	public static final String ID_DN = "idDn";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String CAPTURE = "capture";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String REQUEST_TYPE = "requestType";
	public static final String REQUEST_ID = "requestId";
	public static final String VOIDED = "voided";
	public static final String PAGE_CONTENT = "pageContent";
	public static final String CREDIT_CARD_ISSUER = "creditCardIssuer";
	public static final String ID_RACUNA = "idRacuna";
	public static final String TEMPORARY_CREDIT_CARD = "temporaryCreditCard";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String COMMISSION_AMOUNT = "commissionAmount";
	public static final String ID_CARDS = "idCards";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String CALLER_URL_ACTION = "callerUrlAction";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String APPLICATION_ID = "applicationId";
	public static final String INTERNAL = "internal";
	public static final String RESPONSE_MESSAGE = "responseMessage";
	public static final String ID_PAYMENT_RESPONSE = "idPaymentResponse";
	public static final String ID_QUESTIONNAIRE_ANSWER_MASTER = "idQuestionnaireAnswerMaster";
	public static final String ID_PARAMETER_DATA = "idParameterData";
	
	// The backing fields carry no mapping annotations; under property access the provider reads
	// and writes them only through the getters and setters.
	private Long id;
	private BigDecimal amount;
	private String currency;
	private LocalDateTime dateCreated;
	private LocalDateTime expiry;
	private Long idSaldkont;
	private String link;
	private String linkReferenceId;
	private String product;
	private String uniqueCode;
	private String userCreated;
	// Holds a PaymentLinkStatus code (0, 1 or -1). The queries above filter on the raw 0 rather
	// than on the enum.
	private Long status;
	private Long idDn;
	private String transactionId;
	// Text flag read by isAlreadyCaptured through StringUtils.getBoolFromEngStr, not a Boolean
	// column.
	private String capture;
	private Long idLastnika;
	// Holds a RequestType code string, not the enum constant name; getRequestTypeObj parses it.
	private String requestType;
	private String requestId;
	// Text flag read by isAlreadyVoided through StringUtils.getBoolFromEngStr.
	private String voided;
	private String pageContent;
	private String creditCardIssuer;
	private Long idRacuna;
	private String temporaryCreditCard;
	private Long nnlocationId;
	private BigDecimal commissionAmount;
	private String idCards;
	private Long idPogodbe;
	private String callerUrlAction;
	private Long idPlovila;
	private String applicationId;
	private String internal;
	private String responseMessage;
	private Long idPaymentResponse;
	private Long idQuestionnaireAnswerMaster;
	private Long idParameterData;
	private String processed;
	private String idHash;
	private String token;
	
	// Maps the numeric STATUS column to named states, each paired with a translation key for
	// display.
	public enum PaymentLinkStatus {
		/**
		 * UNKNOWN is only produced by fromCode as its fallback. getAvailableTypes leaves it out,
		 * so its null transKey never reaches getTranslation.
		 */
		UNKNOWN(-10L, null),
		CREATED(0L, "CREATED_A_1PT"),
		APPROVED(1L, "APPROVED_A_1SF"),
		ERROR(-1L, "FAILED_A_1ST");
		
		private final Long code;
		private final String transKey;
		
		private PaymentLinkStatus(Long code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}

		public Long getCode() {
			return code;
		}

		public String getTransKey() {
			return transKey;
		}
		
		public boolean isCreated() {
			return this == CREATED ? true : false;
		}
		
		public boolean isApproved() {
			return this == APPROVED ? true : false;
		}
		
		/**
		 * Linear search over values() comparing codes with NumberUtils.isEqualTo. A code matching
		 * no constant, such as 5, yields UNKNOWN rather than null, so callers can invoke methods
		 * on the result directly.
		 */
		public static PaymentLinkStatus fromCode(Long value) {
			for (PaymentLinkStatus type : PaymentLinkStatus.values()) {
				if (NumberUtils.isEqualTo(type.getCode(), value)) {
					return type;
				}
			}
			return PaymentLinkStatus.UNKNOWN;
		}
		
		/**
		 * Builds the status options as translated label plus numeric code, in the fixed order
		 * CREATED, APPROVED, ERROR. A new list is built on every call.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(CREATED.getTransKey()), CREATED.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(APPROVED.getTransKey()), APPROVED.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(ERROR.getTransKey()), ERROR.getCode()));
			return availableTypes;
		}
	}
	
	// Maps the REQUEST_TYPE column string to the kind of record a link serves, each with a
	// translation key.
	public enum RequestType {
		UNKNOWN("UNKNOWN", null),
		INVOICE("INVOICE", "INVOICE_NS"),
		WORK_ORDER("WORK_ORDER", "QUOTE_NS"),
		CONTRACT("CONTRACT", "CONTRACT_NS"),
		TOKEN("TOKEN", "TOKEN_NS"),
		/**
		 * Its stored code is DIRECT_DEBIT_AUTHORIZATION, which differs from the constant name.
		 * Stored values must therefore be parsed with fromCode; RequestType.valueOf on the column
		 * value would throw IllegalArgumentException for this type.
		 */
		DIRECT_DEBIT_AUTH("DIRECT_DEBIT_AUTHORIZATION", "DIRECT_DEBIT_AUTHORIZATION");
		
		private final String code;
		private final String transKey;
		
		private RequestType(String code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}
		
		public String getCode() {
			return code;
		}

		public String getTransKey() {
			return transKey;
		}
		
		/**
		 * True for INVOICE, WORK_ORDER and CONTRACT only; TOKEN, DIRECT_DEBIT_AUTH and UNKNOWN
		 * count as non-payment requests.
		 */
		public boolean isPayment() {
			return (isInvoice() || isWorkOrder() || isContract()) ? true : false;
		}

		public boolean isInvoice() {
			return this == INVOICE ? true : false;
		}
		
		public boolean isWorkOrder() {
			return this == WORK_ORDER ? true : false;
		}
		
		public boolean isContract() {
			return this == CONTRACT ? true : false;
		}
		
		public boolean isToken() {
			return this == TOKEN ? true : false;
		}
		
		public boolean isDirectDebitAuth() {
			return this == DIRECT_DEBIT_AUTH ? true : false;
		}
		
		/**
		 * Compares the given string with each constant's code through StringUtils.areTrimmedStrEql
		 * and returns the first match. When nothing matches it returns UNKNOWN, never null; for
		 * example "CONTRACT" gives CONTRACT.
		 */
		public static RequestType fromCode(String code) {
			for (RequestType type : RequestType.values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return RequestType.UNKNOWN;
		}
		
		/**
		 * Lists every type except UNKNOWN with its translated label. The value is the code string,
		 * so a chosen value can be stored in requestType as it is and parsed back by fromCode.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(INVOICE.getTransKey()), INVOICE.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(WORK_ORDER.getTransKey()), WORK_ORDER.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(CONTRACT.getTransKey()), CONTRACT.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(TOKEN.getTransKey()), TOKEN.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(DIRECT_DEBIT_AUTH.getTransKey()), DIRECT_DEBIT_AUTH.getCode()));
			return availableTypes;
		}
	}
	
	// No-argument constructor, which JPA needs to instantiate rows loaded from the database.
	public PaymentLink() {
	}
	
	// With allocationSize 1, each new row takes the next PAYMENT_LINK_SEQ value from the database
	// with no cached block. The size must match the sequence's increment, or generated ids can
	// collide or skip.
	@Id
	@SequenceGenerator(name = "PAYMENT_LINK_ID_GENERATOR", sequenceName = "PAYMENT_LINK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PAYMENT_LINK_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public LocalDateTime getExpiry() {
		return expiry;
	}

	public void setExpiry(LocalDateTime expiry) {
		this.expiry = expiry;
	}

	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// The escaped quotes make the provider send LINK as a delimited identifier, which the database
	// matches exactly, including case.
	// Long enough for the providers' links: a VistaMoney link with a 2048-bit key is over 400
	// characters.
	@Column(name = "\"LINK\"", length = 4000)
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Column(name = "LINK_REFERENCE_ID")
	public String getLinkReferenceId() {
		return linkReferenceId;
	}

	public void setLinkReferenceId(String linkReferenceId) {
		this.linkReferenceId = linkReferenceId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	@Column(name = "UNIQUE_CODE")
	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "TRANSACTION_ID")
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Column(name = "CAPTURE")
	public String getCapture() {
		return capture;
	}

	public void setCapture(String capture) {
		this.capture = capture;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Column(name = "REQUEST_TYPE")
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	@Column(name = "REQUEST_ID")
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Column(name = "VOIDED")
	public String getVoided() {
		return voided;
	}

	public void setVoided(String voided) {
		this.voided = voided;
	}

	@Column(name = "PAGE_CONTENT")
	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	@Column(name = "CREDIT_CARD_ISSUER")
	public String getCreditCardIssuer() {
		return creditCardIssuer;
	}

	public void setCreditCardIssuer(String creditCardIssuer) {
		this.creditCardIssuer = creditCardIssuer;
	}

	@Column(name = "ID_RACUNA")
	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	@Column(name = "TEMPORARY_CREDIT_CARD")
	public String getTemporaryCreditCard() {
		return temporaryCreditCard;
	}

	public void setTemporaryCreditCard(String temporaryCreditCard) {
		this.temporaryCreditCard = temporaryCreditCard;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "COMMISSION_AMOUNT")
	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "CALLER_URL_ACTION")
	public String getCallerUrlAction() {
		return callerUrlAction;
	}

	public void setCallerUrlAction(String callerUrlAction) {
		this.callerUrlAction = callerUrlAction;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "APPLICATION_ID")
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	@Column(name = "INTERNAL")
	public String getInternal() {
		return internal;
	}

	public void setInternal(String internal) {
		this.internal = internal;
	}

	@Column(name = "RESPONSE_MESSAGE")
	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Column(name = "ID_PAYMENT_RESPONSE")
	public Long getIdPaymentResponse() {
		return idPaymentResponse;
	}

	public void setIdPaymentResponse(Long idPaymentResponse) {
		this.idPaymentResponse = idPaymentResponse;
	}

	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER")
	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}

	public void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
	}

	@Column(name = "ID_PARAMETER_DATA")
	public Long getIdParameterData() {
		return idParameterData;
	}

	public void setIdParameterData(Long idParameterData) {
		this.idParameterData = idParameterData;
	}

	@Column(name = "PROCESSED")
	public String getProcessed() {
		return processed;
	}

	public void setProcessed(String processed) {
		this.processed = processed;
	}

	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}
	
	@Column(name = "TOKEN")
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	// @Transient keeps this and the other derived getters out of the mapping; without it property
	// access would treat them as extra columns. It parses requestType on each call, so it reflects
	// any later setRequestType.
	@Transient
	public RequestType getRequestTypeObj() {
		return RequestType.fromCode(requestType);
	}
	
	// A plain == comparison is enough because enum constants are singletons.
	@Transient
	public boolean isTokenTransaction() {
		return getRequestTypeObj() == RequestType.TOKEN ? true : false;
	}
	
	@Transient
	public boolean isDirectDebitAuthTransaction() {
		return getRequestTypeObj() == RequestType.DIRECT_DEBIT_AUTH ? true : false;
	}
	
	// Delegates to RequestType.isPayment. fromCode never returns null, so an unrecognised
	// requestType yields false through UNKNOWN instead of failing.
	@Transient
	public boolean isPaymentTransaction() {
		return getRequestTypeObj().isPayment();
	}
	
	@Transient
	public boolean isContractTransaction() {
		return getRequestTypeObj() == RequestType.CONTRACT ? true : false;
	}
	
	@Transient
	public boolean isWorkOrderTransaction() {
		return getRequestTypeObj() == RequestType.WORK_ORDER ? true : false;
	}
	
	@Transient
	public boolean isInvoiceTransaction() {
		return getRequestTypeObj() == RequestType.INVOICE ? true : false;
	}
	
	// isNotAlreadyCaptured is the exact negation, so any capture value that getBoolFromEngStr does
	// not read as true counts as not captured.
	@Transient
	public boolean isAlreadyCaptured() {
		return StringUtils.getBoolFromEngStr(getCapture());
	}
	
	@Transient
	public boolean isNotAlreadyCaptured() {
		return !isAlreadyCaptured();
	}
	
	// As with capture, isNotAlreadyVoided negates this, so the two always disagree.
	@Transient
	public boolean isAlreadyVoided() {
		return StringUtils.getBoolFromEngStr(getVoided());
	}
	
	@Transient
	public boolean isNotAlreadyVoided() {
		return !isAlreadyVoided();
	}
	
	// Parses applicationId on every call through Nnaplication.NnaplicationType.fromCode.
	@Transient
	public Nnaplication.NnaplicationType getAplicationType() {
		return Nnaplication.NnaplicationType.fromCode(applicationId);
	}
	
	// Parses status on every call; for example status 1 gives APPROVED, -1 gives ERROR, and an
	// unlisted value such as 7 gives UNKNOWN.
	@Transient
	public PaymentLinkStatus getPaymentLinkStatus() {
		return PaymentLinkStatus.fromCode(status);
	}
	
	// Picks the key column that matches the parsed request type. For example, requestType
	// "WORK_ORDER" returns idDn and "INVOICE" returns idSaldkont. TOKEN, DIRECT_DEBIT_AUTH and
	// UNKNOWN fall through to null, even when the id fields are set.
	@Transient
	public Long getIdBasedOnTransactionType() {
		if (isInvoiceTransaction()) {
			return idSaldkont;
		} else if (isWorkOrderTransaction()) {
			return idDn;
		} else if (isContractTransaction()) {
			return idPogodbe;
		}
		return null;
	}
	
	@Override
	@Transient
	public PaymentLinkData toApiData() {
		PaymentLinkData data = new PaymentLinkData();
		data.setPaymentLinkId(id);
		data.setCustomerId(idLastnika);
		data.setRecordId(idSaldkont);
		data.setAmount(amount);
		data.setLink(link);
		return data;
	}
}
