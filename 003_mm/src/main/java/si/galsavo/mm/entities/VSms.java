/*
 * Maps rows of V_SMS onto a JPA entity and uses annotations to declare how the same properties
 * appear in a list table and in a filter form. Persistence uses property access because @Id sits
 * on a getter, so every getter not marked @Transient becomes a column mapping. The string
 * constants name those properties so that the annotations and other code can refer to them without
 * repeating literals. The transient properties hold values that have no column: a creation date
 * range bound to the form, a status check flag and a list of excluded statuses.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;

/**
 * The default table set orders its columns by position, from 10 to 60, so a column placed between
 * SUBJECT (25) and CONTENT (30) needs a value such as 27. Each propertyId must equal a property
 * name derived from a getter. Each combo box in the default form set names another entity class, a
 * key type and a property of that entity. The key type matches the field it fills: Long for
 * status, nnlocationId and idSmsTemplate, and String for kupciManager and kupciVrsta.
 */
@Entity
@Table(name = "V_SMS")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VSms.OWNER, captionKey = "OWNER_NS", position = 10),
				@TableProperties(propertyId = VSms.RECEIVER, captionKey = "TO", position = 20),
				@TableProperties(propertyId = VSms.SUBJECT, captionKey = "SUBJECT_NS", position = 25),
				@TableProperties(propertyId = VSms.CONTENT, captionKey = "CONTENT_NS", position = 30, widthPoints = 200),
				@TableProperties(propertyId = VSms.DATE_CREATED, captionKey = "CREATED_ON", timeVisible = true, position = 40),
				@TableProperties(propertyId = VSms.USER_CREATED, captionKey = "CREATED_BY", timeVisible = true, position = 50),
				@TableProperties(propertyId = VSms.STATUS_MESSAGE, captionKey = "STATUS_MESSAGE", position = 60)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VSms.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VSms.DATE_CREATED_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VSms.DATE_CREATED_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VSms.RECEIVER, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSms.CONTENT, captionKey = "MESSAGE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VSms.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NnsmsStatus.class, beanIdClass = Long.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VSms.ID_SMS_TEMPLATE, captionKey = "TEMPLATE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = SmsTemplate.class, beanIdClass = Long.class, beanPropertyId = "idSmsTemplate"),
				@FormProperties(propertyId = VSms.KUPCI_MANAGER, captionKey = "MANAGER_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
				@FormProperties(propertyId = VSms.KUPCI_VRSTA, captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra")
		})
})
public class VSms implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each constant equals the bean property name derived from its getter, as getKupciIme gives
	// kupciIme. Renaming a getter without also changing its constant breaks the annotation
	// references that use it.
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String DATE_CREATED = "dateCreated";
	public static final String ID = "id";
	public static final String KUPCI_ID = "kupciId";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_MANAGER = "kupciManager";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String RECEIVER = "receiver";
	public static final String STATUS = "status";
	public static final String SMS_FILE = "smsFile";
	public static final String USER_CREATED = "userCreated";
	public static final String STATUS_MESSAGE = "statusMessage";
	public static final String OWNER = "owner";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String ID_SMS_TEMPLATE = "idSmsTemplate";

	// Both names refer to transient properties, so they exist only for the form and have no column
	// in V_SMS.
	public static final String DATE_CREATED_FROM = "dateCreatedFrom";
	public static final String DATE_CREATED_TO = "dateCreatedTo";

	private String subject;
	private String content;
	private LocalDateTime dateCreated;
	private Long id;
	private Long kupciId;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciManager;
	private String kupciVrsta;
	private String receiver;
	private Long status;
	private String smsFile;
	private String userCreated;
	private String statusMessage;
	private String owner;
	private Long nnlocationId;
	private Long idSmsTemplate;

	// These hold dates without a time of day, while dateCreated is a LocalDateTime.
	private LocalDate dateCreatedFrom;
	private LocalDate dateCreatedTo;

	// It is a primitive, so it is false until set, unlike the nullable Long and String fields.
	private boolean checkStatus;
	// It stays null until setExcludeStatusList is called, and the getter returns whatever list
	// reference was last set.
	private List<Long> excludeStatusList;

	// updatable = false keeps the provider from writing this column in an UPDATE. The same holds
	// for every column from here through OWNER.
	@Column(name = "SUBJECT", updatable = false)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Column(name = "CONTENT", updatable = false)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	// Placing @Id on the getter makes the provider read and write all mapped state through getters
	// and setters rather than fields, so mapping annotations must stay on getters.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "KUPCI_ID", updatable = false)
	public Long getKupciId() {
		return kupciId;
	}

	public void setKupciId(Long kupciId) {
		this.kupciId = kupciId;
	}

	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "KUPCI_MANAGER", updatable = false)
	public String getKupciManager() {
		return kupciManager;
	}

	public void setKupciManager(String kupciManager) {
		this.kupciManager = kupciManager;
	}

	@Column(name = "KUPCI_VRSTA", updatable = false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}

	@Column(name = "RECEIVER", updatable = false)
	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	@Column(name = "STATUS", updatable = false)
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "SMS_FILE", updatable = false)
	public String getSmsFile() {
		return smsFile;
	}

	public void setSmsFile(String smsFile) {
		this.smsFile = smsFile;
	}

	@Column(name = "USER_CREATED", updatable = false)
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "STATUS_MESSAGE", updatable = false)
	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	// Unlike the columns above, this column and ID_SMS_TEMPLATE omit updatable = false, so a
	// changed value here is included when the provider writes an update.
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name = "ID_SMS_TEMPLATE")
	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}

	public void setIdSmsTemplate(Long idSmsTemplate) {
		this.idSmsTemplate = idSmsTemplate;
	}

	// @Transient stops the provider from mapping this getter to a column, which under property
	// access it would otherwise do for any getter.
	@Transient
	public LocalDate getDateCreatedFrom() {
		return dateCreatedFrom;
	}

	public void setDateCreatedFrom(LocalDate dateCreatedFrom) {
		this.dateCreatedFrom = dateCreatedFrom;
	}

	@Transient
	public LocalDate getDateCreatedTo() {
		return dateCreatedTo;
	}

	public void setDateCreatedTo(LocalDate dateCreatedTo) {
		this.dateCreatedTo = dateCreatedTo;
	}

	// Boolean getters named isX also count as properties under property access, so this one needs
	// @Transient as well.
	@Transient
	public boolean isCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(boolean checkStatus) {
		this.checkStatus = checkStatus;
	}

	// The list is never stored in the database. It may be null or empty, and callers must handle
	// both cases themselves.
	@Transient
	public List<Long> getExcludeStatusList() {
		return excludeStatusList;
	}

	public void setExcludeStatusList(List<Long> excludeStatusList) {
		this.excludeStatusList = excludeStatusList;
	}

	// The value is derived, not stored: it is true exactly when kupciId is non-null. For example,
	// a row with KUPCI_ID 42 gives true and a row with KUPCI_ID NULL gives false. There is no
	// setter, and @Transient keeps the provider from treating this getter as a mapped property.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(kupciId);
	}


}
