/*
 * JPA entity for rows of V_PAYMENT_RESPONSE, each recording one response to a payment request,
 * linked to it by idPaymentRequest. The string constants name its bean properties, and the
 * class-level annotations use them to lay out a list table and an entry form. The list table shows
 * a status description, and the form has a date range; neither is stored, so both live in
 * transient properties that other code fills. The response body is kept either inline in content
 * or in a file store referenced by contentFileReference, and getResponseContent picks between the
 * two.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.FileCRUD;

/**
 * The "default" table set orders its columns by position, 10 to 70, and shows
 * internalStatusDescription rather than the raw internalStatus number. The "default" form set
 * binds the status combo box to NameValueData items through their "value" property, and uses the
 * two transient date bounds instead of responseDate.
 */
@Entity
@Table(name="V_PAYMENT_RESPONSE")
@TablePropertiesSets(tablePropertiesSets={
	@TablePropertiesSet(id="default", tableProperties={
		@TableProperties(propertyId = VPaymentResponse.ID,  captionKey = "ID_NS", position = 10), 
		@TableProperties(propertyId = VPaymentResponse.RESPONSE_DATE, captionKey = "DATE_NS", timeVisible = true, position = 20),
		@TableProperties(propertyId = VPaymentResponse.TRANSACTION_ID, captionKey = "TRANSACTION_ID", position = 30),
		@TableProperties(propertyId = VPaymentResponse.REFERENCE_CODE, captionKey = "REFERENCE_NUMBER", position = 40),
		@TableProperties(propertyId = VPaymentResponse.APPROVED_AMOUNT, captionKey = "AMOUNT_NS", position = 50),
		@TableProperties(propertyId = VPaymentResponse.INTERNAL_STATUS_DESCRIPTION, captionKey = "STATUS_NS", position = 60),
		@TableProperties(propertyId = VPaymentResponse.MESSAGE, captionKey = "MESSAGE_NS", position = 70)
		}),
})
@FormPropertiesSets(formPropertiesSets={
	@FormPropertiesSet(id="default", formProperties={
		@FormProperties(propertyId=VPaymentResponse.INTERNAL_STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId=VPaymentResponse.TRANSACTION_ID, captionKey = "TRANSACTION_ID", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VPaymentResponse.REFERENCE_CODE, captionKey = "REFERENCE_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VPaymentResponse.APPROVED_AMOUNT, captionKey = "AMOUNT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VPaymentResponse.RESPONSE_DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId=VPaymentResponse.RESPONSE_DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD)
		}),
})
public class VPaymentResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// Each value must match a getter's bean property name, because the annotations look properties
	// up by these strings. Renaming a getter without changing its constant breaks the table or
	// form binding.
	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String CONTENT_FILE_EXTENSION = "contentFileExtension";
	public static final String CONTENT_FILE_REFERENCE = "contentFileReference";
	public static final String INTERNAL_STATUS = "internalStatus";
	public static final String MESSAGE = "message";
	public static final String REFERENCE_CODE = "referenceCode";
	public static final String RESPONSE_DATE = "responseDate";
	public static final String RESPONSE_ID = "responseId";
	public static final String STATUS_CODE = "statusCode";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String ID_PAYMENT_REQUEST = "idPaymentRequest";
	public static final String APPROVED_AMOUNT = "approvedAmount";

	// These name transient properties that have no column.
	public static final String RESPONSE_DATE_FROM = "responseDateFrom";
	public static final String RESPONSE_DATE_TO = "responseDateTo";
	public static final String INTERNAL_STATUS_DESCRIPTION = "internalStatusDescription";

	// The mapping annotations sit on the getters, so JPA uses property access, and these fields
	// need no annotations of their own.
	private Long id;
	private String content;
	private String contentFileExtension;
	private String contentFileReference;
	private Integer internalStatus;
	private String message;
	private String referenceCode;
	private LocalDateTime responseDate;
	private String responseId;
	private String statusCode;
	private String transactionId;
	private Long idPaymentRequest;
	private BigDecimal approvedAmount;

	//transient
	private LocalDate responseDateFrom;
	private LocalDate responseDateTo;
	private String internalStatusDescription;
	// Transient like the three above, but it has no name constant and appears in neither
	// annotation set.
	private Long idSaldkont;

	public VPaymentResponse() {
		super();
	}

	// There is no @GeneratedValue, so the provider does not generate the key; a new instance needs
	// its id set before it is persisted.
	@Id
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	// Having no @Column, the column name defaults from the property name.
	@Lob
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}


	@Column(name="CONTENT_FILE_EXTENSION")
	public String getContentFileExtension() {
		return contentFileExtension;
	}
	public void setContentFileExtension(String contentFileExtension) {
		this.contentFileExtension = contentFileExtension;
	}
	@Column(name="CONTENT_FILE_REFERENCE")
	public String getContentFileReference() {
		return contentFileReference;
	}
	public void setContentFileReference(String contentFileReference) {
		this.contentFileReference = contentFileReference;
	}

	@Column(name = "INTERNAL_STATUS")
	public Integer getInternalStatus() {
		return internalStatus;
	}

	public void setInternalStatus(Integer internalStatus) {
		this.internalStatus = internalStatus;
	}

	// The escaped quotes make the provider emit a quoted identifier, so the column name's case
	// must match the table exactly.
	@Column(name="\"MESSAGE\"")
	@Lob
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Column(name = "REFERENCE_CODE")
	public String getReferenceCode() {
		return referenceCode;
	}
	public void setReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
	}
	@Column(name = "RESPONSE_DATE")
	public LocalDateTime getResponseDate() {
		return responseDate;
	}
	public void setResponseDate(LocalDateTime responseDate) {
		this.responseDate = responseDate;
	}
	@Column(name = "RESPONSE_ID")
	public String getResponseId() {
		return responseId;
	}
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}
	@Column(name = "STATUS_CODE")
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	@Column(name = "TRANSACTION_ID")
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	@Column(name = "ID_PAYMENT_REQUEST")
	public Long getIdPaymentRequest() {
		return idPaymentRequest;
	}

	public void setIdPaymentRequest(Long idPaymentRequest) {
		this.idPaymentRequest = idPaymentRequest;
	}

	@Column(name = "APPROVED_AMOUNT")
	public BigDecimal getApprovedAmount() {
		return approvedAmount;
	}
	public void setApprovedAmount(BigDecimal approvedAmount) {
		this.approvedAmount = approvedAmount;
	}

	// Being @Transient, this value is never read from or written to the table; it exists only in
	// memory, for the form's date-from field.
	@Transient
	public LocalDate getResponseDateFrom() {
		return responseDateFrom;
	}

	public void setResponseDateFrom(LocalDate responseDateFrom) {
		this.responseDateFrom = responseDateFrom;
	}

	@Transient
	public LocalDate getResponseDateTo() {
		return responseDateTo;
	}

	public void setResponseDateTo(LocalDate responseDateTo) {
		this.responseDateTo = responseDateTo;
	}

	// Filled by other code; the list table shows it at position 60 in place of the numeric
	// internalStatus.
	@Transient
	public String getInternalStatusDescription() {
		return internalStatusDescription;
	}

	public void setInternalStatusDescription(String internalStatusDescription) {
		this.internalStatusDescription = internalStatusDescription;
	}

	// Not persisted; it is carried in memory alongside the entity.
	@Transient
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Marked @Transient so JPA does not look for a responseContent column. The result is computed
	// on every call, with no caching, so each call with a file reference reads the store again.
	@Transient
	public String getResponseContent() {
		// A file reference that is not blank takes priority over inline content; both are checked
		// through StringUtils.isNotBlank.
		if (StringUtils.isNotBlank(contentFileReference)) {
			// The "PAYMENT_RESPONSE" argument must match the category the file was stored under,
			// or the lookup will not find it.
			FileByteData fileByteData = FileCRUD.getFileWithoutException("PAYMENT_RESPONSE", contentFileReference);
			// The bytes are always decoded as UTF-8, whatever contentFileExtension holds.
			return new String(fileByteData.getFileData(), StandardCharsets.UTF_8);
		} else {
			// Without a file reference the inline value is returned as is, and it may be null.
			return content;
		}
	}
}
