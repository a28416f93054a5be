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
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_HASH,
                query = "SELECT P FROM PaymentLink P WHERE P.idHash = :idHash"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_SALDKONT_AND_REQUEST_TYPE,
                query = "SELECT P FROM PaymentLink P WHERE "
                        + "P.idSaldkont = :idSaldkont AND "
                        + "P.requestType = :requestType"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_SALDKONT,
                query = "SELECT P FROM PaymentLink P WHERE "
                        + "P.idSaldkont = :idSaldkont"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_ID_DN_AND_REQUEST_TYPE,
                query = "SELECT P FROM PaymentLink P WHERE "
                        + "P.idDn = :idDn AND "
                        + "P.requestType = :requestType"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_UNIQUE_CODE,
                query = "SELECT P FROM PaymentLink P WHERE P.uniqueCode = :uniqueCode"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_TRANSACTION_ID,
                query = "SELECT P FROM PaymentLink P WHERE P.transactionId = :transactionId"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_REQUEST_ID,
                query = "SELECT P FROM PaymentLink P WHERE P.requestId = :requestId"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_BY_LINK_REFERENCE_ID,
                query = "SELECT P FROM PaymentLink P WHERE P.linkReferenceId = :linkReferenceId"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_ALL_UNCOMPLETED_FOR_OPEN_INVOICES,
                query = "SELECT P FROM PaymentLink P WHERE "
                        + "P.status = 0 AND "
                        + "P.idSaldkont IN (SELECT S.idSaldkont FROM Saldkont S WHERE "
                        + "S.sdkRnPl = 'R' AND "
                        + "S.zaprto = '0')"),
        @NamedQuery(name = PaymentLink.QUERY_NAME_GET_ALL_UNCOMPLETED_AFTER_DATE,
                query = "SELECT P FROM PaymentLink P WHERE "
                        + "P.status = 0 AND "
                        + "TRUNC(P.dateCreated) > :dateFrom "
                        + "ORDER BY P.dateCreated DESC"), })
public class PaymentLink implements Serializable, ApiDataConvertible<PaymentLinkData> {

	// Keep this unchanged while serialized instances of the old shape must still deserialize.
	// Adding fields alone does not require a new value.
	private static final long serialVersionUID = 1L;

	// Each constant must equal the name in its @NamedQuery above, because callers look queries up
	// by these strings.
	public static final String QUERY_NAME_GET_BY_ID_HASH = "PaymentLink.getByIdHash";
	public static final String QUERY_NAME_GET_BY_ID_SALDKONT_AND_REQUEST_TYPE = "PaymentLink.getByIdSaldkontAndRequestType";
	public static final String QUERY_NAME_GET_BY_ID_SALDKONT = "PaymentLink.getByIdSaldkont";
	public static final String QUERY_NAME_GET_BY_ID_DN_AND_REQUEST_TYPE = "PaymentLink.getByIdDnAndRequestType";
	public static final String QUERY_NAME_GET_BY_UNIQUE_CODE = "PaymentLink.getByUniqueCode";
	public static final String QUERY_NAME_GET_BY_TRANSACTION_ID = "PaymentLink.getByTransactionId";
	public static final String QUERY_NAME_GET_BY_REQUEST_ID = "PaymentLink.getByRequestId";
	public static final String QUERY_NAME_GET_BY_LINK_REFERENCE_ID = "PaymentLink.getByLinkReferenceId";
	public static final String QUERY_NAME_GET_ALL_UNCOMPLETED_FOR_OPEN_INVOICES = "PaymentLink.getAllUncompletedForOpenInvoices";
	public static final String QUERY_NAME_GET_ALL_UNCOMPLETED_AFTER_DATE = "PaymentLink.getAllUncompletedAfterDate";

	// These are JPA property names, not column names, for building queries and criteria. Each must
	// match a getter's property name.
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
	private Long status;
	private Long idDn;
	private String transactionId;
	private String capture;
	private Long idLastnika;
	private String requestType;
	private String requestId;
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

	public PaymentLink() {
		//JPA needs this
	}

	public enum PaymentLinkStatus {
		/**
		 * The codes are the values stored in the STATUS column, and the named queries hard-code 0
		 * for CREATED. Changing a code here needs the queries and stored data changed with it.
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
			if (this == CREATED) {
				return true;
			}
			return false;
		}

		public boolean isApproved() {
			if (this == APPROVED) {
				return true;
			}
			return false;
		}

		/**
		 * Any code that matches no constant, including a null status, falls back to UNKNOWN.
		 * UNKNOWN (-10) is only a fallback and is not offered in getAvailableTypes.
		 */
		public static PaymentLinkStatus fromCode(Long value) {
			for (PaymentLinkStatus type : values()) {
				if (NumberUtils.isEqualTo(type.getCode(), value)) {
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * The list deliberately leaves out UNKNOWN, so selection lists only offer the three real
		 * states, in the order CREATED, APPROVED, ERROR.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(CREATED.getTransKey()), CREATED.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(APPROVED.getTransKey()), APPROVED.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(ERROR.getTransKey()), ERROR.getCode()));
			return availableTypes;
		}
	}

	public enum RequestType {
		UNKNOWN("UNKNOWN", null),
		INVOICE("INVOICE", "INVOICE_NS"),
		/**
		 * The label for work orders comes from the QUOTE_NS translation key, not a WORK_ORDER key.
		 */
		WORK_ORDER("WORK_ORDER", "QUOTE_NS"),
		CONTRACT("CONTRACT", "CONTRACT_NS"),
		TOKEN("TOKEN", "TOKEN_NS"),
		/**
		 * The stored code differs from the constant name. Persist and compare getCode(), never
		 * name() or valueOf(), or existing DIRECT_DEBIT_AUTHORIZATION rows will not round-trip.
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
		 * Only INVOICE, WORK_ORDER and CONTRACT count as payments. TOKEN, DIRECT_DEBIT_AUTH and
		 * UNKNOWN return false.
		 */
		public boolean isPayment() {
			if (isInvoice() || isWorkOrder() || isContract()) {
				return true;
			}
			return false;
		}

		public boolean isInvoice() {
			if (this == INVOICE) {
				return true;
			}
			return false;
		}

		public boolean isWorkOrder() {
			if (this == WORK_ORDER) {
				return true;
			}
			return false;
		}

		public boolean isContract() {
			if (this == CONTRACT) {
				return true;
			}
			return false;
		}

		public boolean isToken() {
			if (this == TOKEN) {
				return true;
			}
			return false;
		}

		public boolean isDirectDebitAuth() {
			if (this == DIRECT_DEBIT_AUTH) {
				return true;
			}
			return false;
		}

		/**
		 * A null, unmatched or unrecognised code yields UNKNOWN rather than null. Callers such as
		 * isPaymentTransaction can therefore dereference the result without a null check.
		 */
		public static RequestType fromCode(String code) {
			for (RequestType type : values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * UNKNOWN is left out because it has no translation key. Labels come from translating each
		 * transKey.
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

	// Mapping annotations sit on getters, so JPA uses property access for the whole entity. Put
	// new mappings on getters, not on fields. Getters without @Column map to a column named after
	// the property.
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

	// The escaped quotes make the provider send a delimited identifier, so LINK reaches the
	// database exactly as written and is not parsed as a keyword. Keep the quotes if the column
	// mapping changes.
	@Column(name = "\"LINK\"")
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

	// Every derived getter needs @Transient. Without it, property access would treat the getter as
	// a persistent property and look for a matching column.
	@Transient
	public PaymentLink.RequestType getRequestTypeObj() {
		return PaymentLink.RequestType.fromCode(requestType);
	}

	@Transient
	public boolean isTokenTransaction() {
		if (getRequestTypeObj() == PaymentLink.RequestType.TOKEN) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isDirectDebitAuthTransaction() {
		if (getRequestTypeObj() == PaymentLink.RequestType.DIRECT_DEBIT_AUTH) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isPaymentTransaction() {
		return getRequestTypeObj().isPayment();
	}

	@Transient
	public boolean isContractTransaction() {
		if (getRequestTypeObj() == PaymentLink.RequestType.CONTRACT) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isWorkOrderTransaction() {
		if (getRequestTypeObj() == PaymentLink.RequestType.WORK_ORDER) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isInvoiceTransaction() {
		if (getRequestTypeObj() == PaymentLink.RequestType.INVOICE) {
			return true;
		}
		return false;
	}

	// CAPTURE is stored as a text flag. Its meaning depends on StringUtils.getBoolFromEngStr, so
	// write values that parser reads as true.
	@Transient
	public boolean isAlreadyCaptured() {
		return StringUtils.getBoolFromEngStr(getCapture());
	}

	@Transient
	public boolean isNotAlreadyCaptured() {
		return !isAlreadyCaptured();
	}

	// VOIDED is a text flag read the same way as CAPTURE.
	@Transient
	public boolean isAlreadyVoided() {
		return StringUtils.getBoolFromEngStr(getVoided());
	}

	@Transient
	public boolean isNotAlreadyVoided() {
		return !isAlreadyVoided();
	}

	// applicationId is stored as a plain string and mapped on each call, so an unrecognised value
	// depends on how Nnaplication.NnaplicationType.fromCode handles it.
	@Transient
	public Nnaplication.NnaplicationType getAplicationType() {
		return Nnaplication.NnaplicationType.fromCode(applicationId);
	}

	@Transient
	public PaymentLinkStatus getPaymentLinkStatus() {
		return PaymentLinkStatus.fromCode(status);
	}

	// Returns the record id that matches the request type: idSaldkont for INVOICE, idDn for
	// WORK_ORDER, idPogodbe for CONTRACT. TOKEN, DIRECT_DEBIT_AUTH and UNKNOWN give null, so
	// callers must handle null.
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

	// recordId is always filled from idSaldkont, whatever the request type. For a work order or
	// contract link this is not the id that getIdBasedOnTransactionType would return.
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
