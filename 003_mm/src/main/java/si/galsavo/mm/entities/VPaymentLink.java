/*
 * Maps rows of the V_PAYMENT_LINK view to a JPA entity with property access, so its getters define
 * the columns. Getters without @Column use the default column name derived from the property name.
 * Class-level annotations describe a "default" table and a "default" form by property name, using
 * the string constants declared below. Three transient properties hold values the view does not
 * supply, two of which are the descriptions shown in table columns, so callers must fill them
 * before display.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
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
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;

/**
 * The table set lists fourteen properties with positions in steps of ten, except commission at 65,
 * between amount (60) and status (70). Commission, code and link have visible = false, and only
 * the creation date has timeVisible = true. STATUS_DESCRIPTION and REQUEST_TYPE_DESCRIPTION are
 * transient, so their columns show only what callers have set. In the form, the location combo
 * binds Nnlocation by its Long id, matching nnlocationId. The application combo binds Nnaplication
 * by its String sifra, matching applicationId. Type and status bind NameValueData by value.
 */
@Entity
@Table(name = "V_PAYMENT_LINK")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default",
							tableProperties = {
											@TableProperties(propertyId = VPaymentLink.ID, captionKey = "ID_NS", position = 10),
											@TableProperties(propertyId = VPaymentLink.REQUEST_TYPE_DESCRIPTION, captionKey = "TYPE_NS", position = 20),
											@TableProperties(propertyId = VPaymentLink.OWNER, captionKey = "OWNER_NS", position = 30),
											@TableProperties(propertyId = VPaymentLink.BOAT_NAME, captionKey = "VESSEL_NS", position = 40),
											@TableProperties(propertyId = VPaymentLink.PRODUCT, captionKey = "PRODUCT_NS", position = 50),
											@TableProperties(propertyId = VPaymentLink.AMOUNT, captionKey = "AMOUNT_NS", position = 60),
											@TableProperties(propertyId = VPaymentLink.COMMISSION_AMOUNT, captionKey = "COMMISSION_AMOUNT", position = 65, visible = false),
											@TableProperties(propertyId = VPaymentLink.STATUS_DESCRIPTION, captionKey = "STATUS_NS", position = 70),
											@TableProperties(propertyId = VPaymentLink.TRANSACTION_ID, captionKey = "TRANSACTION_ID", position = 80),
											@TableProperties(propertyId = VPaymentLink.UNIQUE_CODE, captionKey = "CODE_NS", position = 90, visible = false),
											@TableProperties(propertyId = VPaymentLink.LINK, captionKey = "LINK_NS", position = 100, visible = false),
											@TableProperties(propertyId = VPaymentLink.USER_CREATED, captionKey = "CREATED_BY", position = 110),
											@TableProperties(propertyId = VPaymentLink.DATE_CREATED, captionKey = "CREATED_ON", position = 120, timeVisible = true),
											@TableProperties(propertyId = VPaymentLink.RESPONSE_MESSAGE, captionKey = "RESPONSE_NS", position = 130)
											})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default",
						  formProperties = {
								  	@FormProperties(propertyId = VPaymentLink.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
								  	@FormProperties(propertyId = VPaymentLink.REQUEST_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
								  	@FormProperties(propertyId = VPaymentLink.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
								  	@FormProperties(propertyId = VPaymentLink.APPLICATION_ID, captionKey = "APPLICATION_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnaplication.class, beanIdClass = String.class, beanPropertyId = "sifra"),
								  	@FormProperties(propertyId = VPaymentLink.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
								  	@FormProperties(propertyId = VPaymentLink.PRODUCT, captionKey = "PRODUCT_NS", fieldType = FieldType.TEXT_FIELD),
								  	@FormProperties(propertyId = VPaymentLink.AMOUNT, captionKey = "AMOUNT_NS", fieldType = FieldType.TEXT_FIELD),
								  	@FormProperties(propertyId = VPaymentLink.TRANSACTION_ID, captionKey = "TRANSACTION_ID", fieldType = FieldType.TEXT_FIELD)
								  	})
})
public class VPaymentLink implements Serializable {
	private static final long serialVersionUID = 1L;

	// Each constant must equal the property name JPA derives from its getter, such as getIdCards
	// giving idCards. The annotations above and other code refer to properties only through these
	// strings.
	public static final String ID = "id";
	public static final String AMOUNT = "amount";
	public static final String APPLICATION_ID = "applicationId";
	public static final String COMMISSION_AMOUNT = "commissionAmount";
	public static final String CREDIT_CARD_ISSUER = "creditCardIssuer";
	public static final String CURRENCY = "currency";
	public static final String DATE_CREATED = "dateCreated";
	public static final String ID_CARDS = "idCards";
	public static final String ID_DN = "idDn";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PARAMETER_DATA = "idParameterData";
	public static final String ID_PAYMENT_RESPONSE = "idPaymentResponse";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_RACUNA = "idRacuna";
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String LINK = "link";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String OWNER = "owner";
	public static final String PAGE_CONTENT = "pageContent";
	public static final String PRODUCT = "product";
	public static final String REQUEST_TYPE = "requestType";
	public static final String RESPONSE_MESSAGE = "responseMessage";
	public static final String STATUS = "status";
	public static final String TEMPORARY_CREDIT_CARD = "temporaryCreditCard";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String UNIQUE_CODE = "uniqueCode";
	public static final String USER_CREATED = "userCreated";
	
	// Only boatName here is mapped to a view column (BOAT_NAME); the two description properties
	// are transient.
	public static final String BOAT_NAME = "boatName";
	public static final String STATUS_DESCRIPTION = "statusDescription";
	public static final String REQUEST_TYPE_DESCRIPTION = "requestTypeDescription";
	
	// Status is a Long code and requestType a String code, while the table displays
	// statusDescription and requestTypeDescription instead.
	private Long id;
	private BigDecimal amount;
	private String applicationId;
	private BigDecimal commissionAmount;
	private String creditCardIssuer;
	private String currency;
	private LocalDateTime dateCreated;
	private String idCards;
	private Long idDn;
	private Long idLastnika;
	private Long idParameterData;
	private Long idPaymentResponse;
	private Long idPlovila;
	private Long idPogodbe;
	private Long idRacuna;
	private Long idSaldkont;
	private String link;
	private Long nnlocationId;
	private String owner;
	private String pageContent;
	private String product;
	private String requestType;
	private String responseMessage;
	private Long status;
	private String temporaryCreditCard;
	private String transactionId;
	private String uniqueCode;
	private String userCreated;
	
	private String boatName;
	// Transient and without a name constant, so no annotation on this class can refer to it by
	// name.
	private Boolean locationCanBeEmpty;
	private String statusDescription;
	private String requestTypeDescription;
	
	public VPaymentLink() {
		// Empty constructor
	}
	
	// With @Id on a getter, property access applies to every accessor pair. The getters for id,
	// amount, currency, owner, product and status have no @Column, so they map to columns named
	// after those properties.
	@Id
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

	@Column(name = "APPLICATION_ID")
	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	@Column(name = "COMMISSION_AMOUNT")
	public BigDecimal getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(BigDecimal commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	@Column(name = "CREDIT_CARD_ISSUER")
	public String getCreditCardIssuer() {
		return creditCardIssuer;
	}

	public void setCreditCardIssuer(String creditCardIssuer) {
		this.creditCardIssuer = creditCardIssuer;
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

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PARAMETER_DATA")
	public Long getIdParameterData() {
		return idParameterData;
	}

	public void setIdParameterData(Long idParameterData) {
		this.idParameterData = idParameterData;
	}

	@Column(name = "ID_PAYMENT_RESPONSE")
	public Long getIdPaymentResponse() {
		return idPaymentResponse;
	}

	public void setIdPaymentResponse(Long idPaymentResponse) {
		this.idPaymentResponse = idPaymentResponse;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "ID_RACUNA")
	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Quoted so the name is sent exactly as written, which lets a keyword-like name serve as a
	// column.
	@Column(name = "\"LINK\"")
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	// @Lob maps the column as a large object, so the whole page content is loaded into this String
	// with the entity.
	@Lob
	@Column(name = "PAGE_CONTENT")
	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	@Column(name = "REQUEST_TYPE")
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	@Column(name = "RESPONSE_MESSAGE")
	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	// Status is a numeric code. The form's status combo binds NameValueData by its value property,
	// which is typed as Object.
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "TEMPORARY_CREDIT_CARD")
	public String getTemporaryCreditCard() {
		return temporaryCreditCard;
	}

	public void setTemporaryCreditCard(String temporaryCreditCard) {
		this.temporaryCreditCard = temporaryCreditCard;
	}

	@Column(name = "TRANSACTION_ID")
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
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

	@Column(name = "BOAT_NAME")
	public String getBoatName() {
		return boatName;
	}

	public void setBoatName(String boatName) {
		this.boatName = boatName;
	}

	// Transient, so this value is neither read from nor written to the view and stays null until a
	// caller sets it.
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
	
	// Not stored in the view. The table lists it at position 70, so it must be set on each row for
	// that column to show anything.
	@Transient
	public String getStatusDescription() {
		return statusDescription;
	}
	
	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}
	
	// Like statusDescription, this must be filled in by callers, since the table's type column at
	// position 20 reads this property and not requestType.
	@Transient
	public String getRequestTypeDescription() {
		return requestTypeDescription;
	}
	
	public void setRequestTypeDescription(String requestTypeDescription) {
		this.requestTypeDescription = requestTypeDescription;
	}
	
}
