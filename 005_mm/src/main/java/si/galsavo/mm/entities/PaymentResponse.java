/*
 * JPA entity for one row of PAYMENT_RESPONSE, holding a payment response's status, identifiers,
 * amounts, card details and raw content. Mapping uses property access: every column annotation
 * sits on a getter, so each public getter is a persistent property unless it is marked transient.
 * Three named queries look rows up by reference code, transaction id or response id. A few derived
 * getters interpret stored values: the terminal flag, the integer internal status (through the
 * nested enum), and the response body, which is read either from the CONTENT column or from a
 * referenced file.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.data.MarinaProxy;

@Entity
@Table(name = "PAYMENT_RESPONSE")
@NamedQueries({
	// Each query binds one named parameter whose name must match the property compared. Nothing in
	// this mapping makes these columns unique, so a query may return zero rows or several.
	@NamedQuery(name = PaymentResponse.QUERY_NAME_GET_BY_REFERENCE_CODE, 
		query = "SELECT P FROM PaymentResponse P "
			+ "WHERE P.referenceCode = :referenceCode"),
	@NamedQuery(name = PaymentResponse.QUERY_NAME_GET_BY_TRANSACTION_ID, 
		query = "SELECT P FROM PaymentResponse P "
			+ "WHERE P.transactionId = :transactionId"),
	@NamedQuery(name = PaymentResponse.QUERY_NAME_GET_BY_RESPONSE_ID, 
		query = "SELECT P FROM PaymentResponse P "
			+ "WHERE P.responseId = :responseId")
	})
public class PaymentResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	// Query names are defined once here and referenced by the annotations above, so callers and
	// mapping cannot drift apart.
	public static final String QUERY_NAME_GET_BY_REFERENCE_CODE = "PaymentResponse.getByReferenceCode";
	public static final String QUERY_NAME_GET_BY_TRANSACTION_ID = "PaymentResponse.getByTransactionId";
	public static final String QUERY_NAME_GET_BY_RESPONSE_ID = "PaymentResponse.getByResponseId";
	
	// These constants spell out property names exactly as JPQL and criteria code must use them;
	// renaming a property requires changing its constant too. Not every property has one:
	// terminal, providerSignature, posInput, terminalId and idCards have none.
	public static final String ID = "id";
	public static final String MESSAGE = "message";
	public static final String RECEIPT_TEXT = "receiptText";
	public static final String REQUEST_ID = "requestId";
	public static final String RESPONSE_DATE = "responseDate";
	public static final String SIGNATURE = "signature";
	public static final String SIGNATURE_FORMAT = "signatureFormat";
	public static final String STATUS_CODE = "statusCode";
	public static final String INTERNAL_STATUS = "internalStatus";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String REFERENCE_CODE = "referenceCode";
	public static final String TOKEN = "token";
	public static final String APPROVED_AMOUNT = "approvedAmount";
	public static final String RESPONSE_DATE_ORG = "responseDateOrg";
	public static final String STATUS_CODE_ORG = "statusCodeOrg";
	public static final String MESSAGE_ORG = "messageOrg";
	public static final String INTERNAL_STATUS_ORG = "internalStatusOrg";
	public static final String ECI = "eci";
	public static final String RRN = "rrn";
	public static final String CONTENT = "content";
	public static final String CONTENT_FILE_EXTENSION = "contentFileExtension";
	public static final String CONTENT_FILE_REFERENCE = "contentFileReference";
	public static final String ID_PAYMENT_REQUEST = "idPaymentRequest";
	public static final String RESPONSE_ID = "responseId";
	public static final String TXN_ID = "txnId";
	public static final String CARDHOLDER_NAME = "cardholderName";
	public static final String CARD_EXPIRY_DATE = "cardExpiryDate";

	// Fields carry no annotations because the mapping comes from the getters, as the @Id placement
	// dictates.
	private Long id;
	private String message;
	private String receiptText;
	private String requestId;
	private LocalDateTime responseDate;
	private byte[] signature;
	private String signatureFormat;
	private String statusCode;
	private Integer internalStatus;
	private String transactionId;
	private String referenceCode;
	private String token;
	private BigDecimal approvedAmount;
	// These four columns mirror the types of responseDate, statusCode, message and internalStatus.
	// Nothing in this class copies values between the two sets.
	private LocalDateTime responseDateOrg;
	private String statusCodeOrg;
	private String messageOrg;
	private Integer internalStatusOrg;
	private String eci;
	private String rrn;
	private String content;
	private String contentFileExtension;
	private String contentFileReference;
	// Stored as a plain numeric column, not a JPA relationship, so no request entity is loaded or
	// cascaded through it.
	private Long idPaymentRequest;
	private String responseId;
	// Kept as text; isTerminalResponse turns it into a boolean.
	private String terminal;
	private String providerSignature;
	private String posInput;
	private String terminalId;
	private String txnId;
	private String idCards;
	private String cardholderName;
	private LocalDate cardExpiryDate;

	// JPA needs a no-argument constructor to build instances when loading rows.
	public PaymentResponse() {
		super();
	}

	// With allocationSize 1, each insert takes the next PAYMENT_RESPONSE_SEQ value directly, so
	// ids match the sequence with no preallocated gaps. The id is filled in on persist.
	@Id
	@SequenceGenerator(name = "PAYMENT_RESPONSE_ID_GENERATOR", sequenceName = "PAYMENT_RESPONSE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PAYMENT_RESPONSE_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	// The escaped quotes make the column name a delimited identifier, so the database matches
	// MESSAGE exactly as written instead of applying its usual identifier rules.
	@Column(name = "\"MESSAGE\"")
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column(name = "RECEIPT_TEXT")
	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	@Column(name = "REQUEST_ID")
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Column(name = "RESPONSE_DATE")
	public LocalDateTime getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(LocalDateTime responseDate) {
		this.responseDate = responseDate;
	}

	// With no @Column, the column name defaults to the property name. The bytes are mapped as a
	// large object, separate from the text providerSignature column.
	@Lob
    public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	@Column(name = "SIGNATURE_FORMAT")
	public String getSignatureFormat() {
		return signatureFormat;
	}

	public void setSignatureFormat(String signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	@Column(name = "STATUS_CODE")
	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Column(name = "INTERNAL_STATUS")
	public Integer getInternalStatus() {
		return internalStatus;
	}

	public void setInternalStatus(Integer internalStatus) {
		this.internalStatus = internalStatus;
	}

	@Column(name = "TRANSACTION_ID")
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Column(name = "REFERENCE_CODE")
	public String getReferenceCode() {
		return referenceCode;
	}

	public void setReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
	}

	@Column(name = "TOKEN")
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Column(name = "APPROVED_AMOUNT")
	public BigDecimal getApprovedAmount() {
		return approvedAmount;
	}

	public void setApprovedAmount(BigDecimal approvedAmount) {
		this.approvedAmount = approvedAmount;
	}

	@Column(name = "RESPONSE_DATE_ORG")
	public LocalDateTime getResponseDateOrg() {
		return responseDateOrg;
	}

	public void setResponseDateOrg(LocalDateTime responseDateOrg) {
		this.responseDateOrg = responseDateOrg;
	}

	@Column(name = "STATUS_CODE_ORG")
	public String getStatusCodeOrg() {
		return statusCodeOrg;
	}

	public void setStatusCodeOrg(String statusCodeOrg) {
		this.statusCodeOrg = statusCodeOrg;
	}

	@Column(name = "MESSAGE_ORG")
	public String getMessageOrg() {
		return messageOrg;
	}

	public void setMessageOrg(String messageOrg) {
		this.messageOrg = messageOrg;
	}

	@Column(name = "INTERNAL_STATUS_ORG")
	public Integer getInternalStatusOrg() {
		return internalStatusOrg;
	}

	public void setInternalStatusOrg(Integer internalStatusOrg) {
		this.internalStatusOrg = internalStatusOrg;
	}

	@Column(name = "ECI")
	public String getEci() {
		return eci;
	}

	public void setEci(String eci) {
		this.eci = eci;
	}

	@Column(name = "RRN")
	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}

	@Column(name = "CONTENT")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "CONTENT_FILE_EXTENSION")
	public String getContentFileExtension() {
		return contentFileExtension;
	}

	public void setContentFileExtension(String contentFileExtension) {
		this.contentFileExtension = contentFileExtension;
	}

	@Column(name = "CONTENT_FILE_REFERENCE")
	public String getContentFileReference() {
		return contentFileReference;
	}

	public void setContentFileReference(String contentFileReference) {
		this.contentFileReference = contentFileReference;
	}

	@Column(name = "ID_PAYMENT_REQUEST")
	public Long getIdPaymentRequest() {
		return idPaymentRequest;
	}

	public void setIdPaymentRequest(Long idPaymentRequest) {
		this.idPaymentRequest = idPaymentRequest;
	}
	
	@Column(name = "RESPONSE_ID")
	public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	@Column(name = "TERMINAL")
	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	@Column(name = "PROVIDER_SIGNATURE")
	public String getProviderSignature() {
		return providerSignature;
	}

	public void setProviderSignature(String providerSignature) {
		this.providerSignature = providerSignature;
	}

	@Column(name = "POS_INPUT")
	public String getPosInput() {
		return posInput;
	}

	public void setPosInput(String posInput) {
		this.posInput = posInput;
	}

	@Column(name = "TERMINAL_ID")
	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	@Column(name = "TXN_ID")
	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "CARDHOLDER_NAME")
	public String getCardholderName() {
		return cardholderName;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	@Column(name = "CARD_EXPIRY_DATE")
	public LocalDate getCardExpiryDate() {
		return cardExpiryDate;
	}

	public void setCardExpiryDate(LocalDate cardExpiryDate) {
		this.cardExpiryDate = cardExpiryDate;
	}
	
	
	
	// @Transient is required here: under property access this boolean getter would otherwise be
	// mapped as a column named terminalResponse. The value comes from parsing the stored terminal
	// text with StringUtils.getBoolFromEngStr.
	@Transient
	public boolean isTerminalResponse() {
		return StringUtils.getBoolFromEngStr(terminal);
	}
	
	// Never returns null, because fromCode falls back to UNKNOWN. For example, a stored 1 gives
	// SUCCESS, while 2 or null give UNKNOWN.
	@Transient
	public InternalStatus getInternalStatusType() {
		return InternalStatus.fromCode(internalStatus);
	}
	
	// True only when the stored code is 1. Pending (0), failed (-1) and any unknown or missing
	// code all give false.
	@Transient
	public boolean isSuccessful() {
		return getInternalStatusType().isSuccess();
	}
	
	// A non-blank file reference takes precedence over the inline column. The file is fetched from
	// the PAYMENT_RESPONSE file category and its bytes are decoded as UTF-8. Otherwise the CONTENT
	// column is returned as is, which may be null.
	@Transient
	public String getResponseContent() {
		if (StringUtils.isNotBlank(contentFileReference)) {
			FileByteData fileByteData = FileCRUD.getFileWithoutException("PAYMENT_RESPONSE", contentFileReference);
			return new String(fileByteData.getFileData(), StandardCharsets.UTF_8);
		}
		return content;
	}
	
	// Each constant pairs a stored integer code with a translation key. UNKNOWN (-10) has no key
	// and is the fallback for codes that match nothing.
	public enum InternalStatus {
		UNKNOWN(-10, null),
		FAILED(-1, "FAILED_A_1ST"),
		PENDING(0, "PENDING_A_1ST"),
		SUCCESS(1, "SUCCESSFUL_A_1ST");
		
		/**
		 * Codes are boxed Integers, so fromCode compares them with equals rather than ==.
		 */
		private final Integer code;
		private final String transKey;
		
		private InternalStatus(Integer code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}
		
		/**
		 * Enum constants are singletons, so identity comparison is enough for these checks.
		 */
		public boolean isUnknown() {
			if (this == UNKNOWN) { return true; } return false;
		}
		
		public boolean isFailed() {
			if (this == FAILED) { return true; } return false;
		}
		
		public boolean isPending() {
			if (this == PENDING) { return true; } return false;
		}
		
		public boolean isSuccess() {
			if (this == SUCCESS) { return true; } return false;
		}
		
		public Integer getCode() {
			return code;
		}
		
		public String getTransKey() {
			return transKey;
		}

		/**
		 * Scans all constants in declaration order and returns the first whose code equals the
		 * argument. The nonNull guard means a null argument matches nothing and ends at UNKNOWN,
		 * while -10 reaches UNKNOWN through the loop itself.
		 */
		public static InternalStatus fromCode(Integer code) {
	        for (InternalStatus type : InternalStatus.values()) {
	            if (Objects.nonNull(code) && code.equals(type.getCode())) {
	                return type;
	            }
	        }
	        return UNKNOWN;
	    }
		
		/**
		 * Builds a new list on each call, in the fixed order SUCCESS, PENDING, FAILED, leaving out
		 * UNKNOWN because it has no translation key. Each entry pairs the translated label with
		 * the code; for example, SUCCESS yields the translation of SUCCESSFUL_A_1ST with value 1.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(SUCCESS.getTransKey()), SUCCESS.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(PENDING.getTransKey()), PENDING.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(FAILED.getTransKey()), FAILED.getCode()));
			return availableTypes;
		}
	}
	
}
