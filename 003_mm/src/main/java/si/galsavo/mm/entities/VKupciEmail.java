/*
 * Maps each row of the database view V_KUPCI_EMAIL to a read-mostly JPA entity and converts it
 * into NotificationData for API callers. It combines email fields (sender, recipients, subject,
 * text, status, send time) with fields about the linked record (kupciId, name, manager, vrsta).
 * Class-level annotations describe two table column sets and one search form. The form fills both
 * the mapped properties and several @Transient filter properties. None of the @Transient
 * properties are read or written by the persistence provider, so their values exist only on the
 * instance. Every mapped column is updatable=false, so an update never writes these columns back.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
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
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.mm.api.common.data.NotificationData;

/**
 * The "default" table set shows nine columns ordered by position. ATTACHMENT_PRESENT sits at 77 so
 * it falls between content (70) and status message (80). The customer-email set keeps only send
 * date and subject. The form set binds combo boxes to lookup beans by key: location by Long "id",
 * status by Long "sifra", manager by String "nuser", vrsta by String "sifra". The combo value type
 * must therefore match the type of the property here.
 */
@Entity
@Table(name = "V_KUPCI_EMAIL")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VKupciEmail.OWNER, captionKey = "OWNER_NS", position = 10),
				@TableProperties(propertyId = VKupciEmail.EMAIL_PREJEMNIK, captionKey = "TO", position = 20, widthPoints = 200),
				@TableProperties(propertyId = VKupciEmail.EMAIL_PREJEMNIK_CC, captionKey = "CC", position = 30),
				@TableProperties(propertyId = VKupciEmail.EMAIL_PREJEMNIK_BCC, captionKey = "BCC", position = 40),
				@TableProperties(propertyId = VKupciEmail.EMAIL_DATUM_POSILJANJA, captionKey = "DATE_SENT", position = 50, timeVisible = true),
				@TableProperties(propertyId = VKupciEmail.EMAIL_ZADEVA, captionKey = "SUBJECT_NS", position = 60),
				@TableProperties(propertyId = VKupciEmail.EMAIL_TEKST, captionKey = "CONTENT_NS", position = 70, widthPoints = 200, maxStringLength = 1000),
				@TableProperties(propertyId = VKupciEmail.ATTACHMENT_PRESENT, captionKey = "ATTACHMENT_NS", position = 77, booleanString = true),
				@TableProperties(propertyId = VKupciEmail.EMAIL_STATUS_MESSAGE, captionKey = "STATUS_MESSAGE", position = 80),
		}),
		@TablePropertiesSet(id = VKupciEmail.TABLE_PROPERTY_SET_ID_CUSTOMER_EMAIL, tableProperties = {
				@TableProperties(propertyId = VKupciEmail.EMAIL_DATUM_POSILJANJA, captionKey = "DATE_SENT", position = 10, timeVisible = true),
				@TableProperties(propertyId = VKupciEmail.EMAIL_ZADEVA, captionKey = "SUBJECT_NS", position = 20),
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VKupciEmail.EMAIL_NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VKupciEmail.EMAIL_DATUM_POSILJANJA_OD, captionKey = "DATE_SENT_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VKupciEmail.EMAIL_DATUM_POSILJANJA_DO, captionKey = "DATE_SENT_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VKupciEmail.EMAIL_ZADEVA, captionKey = "SUBJECT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciEmail.EMAIL_TEKST, captionKey = "CONTENT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciEmail.EMAIL_STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = NnemailStatus.class, beanIdClass = Long.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VKupciEmail.KUPCI_ID_MEMBER, captionKey = "MEMBER_NO", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciEmail.KUPCI_IME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciEmail.KUPCI_PRIIMEK, captionKey = "SURNAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VKupciEmail.KUPCI_MANAGER, captionKey = "MANAGER_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nuser.class, beanIdClass = String.class, beanPropertyId = "nuser"),
				@FormProperties(propertyId = VKupciEmail.KUPCI_VRSTA, captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = VKupciEmail.EMAIL_POSILJATELJ, captionKey = "SENDER_NS", fieldType = FieldType.TEXT_FIELD),
		}),
})
public class VKupciEmail implements Serializable, ApiDataConvertible<NotificationData> {

	private static final long serialVersionUID = 1L;

	// Id of the second, narrower table set. Passing it instead of "default" selects just send date
	// at position 10 and subject at position 20.
	public static final String TABLE_PROPERTY_SET_ID_CUSTOMER_EMAIL = "tablePropertySetIdCustomerEmail";
	
	// These constants are the property ids the annotations above refer to. Apart from
	// EMAIL_ID_EMAIL, whose value is the column name, each value equals the name of a bean
	// property of this class. A renamed getter therefore needs its constant changed as well.
	public static final String ID = "id";
	public static final String EMAIL_ID_EMAIL = "EMAIL_ID_EMAIL";
	public static final String EMAIL_AVTOMATSKO_KREIRANJE = "emailAvtomatskoKreiranje";
	public static final String EMAIL_DATUM_KREIRANJA = "emailDatumKreiranja";
	public static final String EMAIL_DATUM_POSILJANJA = "emailDatumPosiljanja";
	public static final String EMAIL_POSILJATELJ = "emailPosiljatelj";
	public static final String EMAIL_PREJEMNIK = "emailPrejemnik";
	public static final String EMAIL_PREJEMNIK_BCC = "emailPrejemnikBcc";
	public static final String EMAIL_PREJEMNIK_CC = "emailPrejemnikCc";
	public static final String EMAIL_STATUS = "emailStatus";
	public static final String EMAIL_TEKST = "emailTekst";
	public static final String EMAIL_USER_KREIRANJA = "emailUserKreiranja";
	public static final String EMAIL_ZADEVA = "emailZadeva";
	public static final String EMAIL_PREBRANO = "emailPrebrano";
	public static final String EMAIL_STATUS_MESSAGE = "emailStatusMessage";
	public static final String EMAIL_NNLOCATION_ID = "emailNnlocationId";
	public static final String ATTACHMENT_PRESENT = "attachmentPresent";
	public static final String KUPCI_ID = "kupciId";
	public static final String KUPCI_ID_MEMBER = "kupciIdMember";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_MANAGER = "kupciManager";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String LASTNIK_OBVESCEN = "lastnikObvescen";
	public static final String OWNER = "owner";
	// Ids of the two @Transient LocalDate properties. Only the form set uses them, as the "from"
	// and "to" date fields.
	public static final String EMAIL_DATUM_POSILJANJA_OD = "emailDatumPosiljanjaOd";
	public static final String EMAIL_DATUM_POSILJANJA_DO = "emailDatumPosiljanjaDo";
	// No table or form set in this class refers to this id.
	public static final String REVERSE_SEND_AND_RECEIVE_STATUS = "reverseSendAndReceiveStatus";
	
	// Primary key of the view row, mapped through getId.
	private Long id;
	private Long emailIdEmail;
	private String emailAvtomatskoKreiranje;
	private LocalDateTime emailDatumKreiranja;
	// Send timestamp. It is a LocalDateTime, and the default table set turns on timeVisible so the
	// time of day is shown alongside the date.
	private LocalDateTime emailDatumPosiljanja;
	private String emailPosiljatelj;
	private String emailPrejemnik;
	private String emailPrejemnikBcc;
	private String emailPrejemnikCc;
	// Status key. The form offers it through a combo box whose items are NnemailStatus beans
	// matched on their Long "sifra".
	private Long emailStatus;
	// Full text. The default table set cuts the displayed value at maxStringLength 1000, but this
	// field keeps the whole string.
	private String emailTekst;
	private String emailUserKreiranja;
	private String emailZadeva;
	private String emailPrebrano;
	private String emailStatusMessage;
	// The form picks this value from Nnlocation beans by their Long "id".
	private Long emailNnlocationId;
	// Mapped to EMAIL_CONFIDENTIAL, but it has no property-id constant and appears in no table or
	// form set.
	private String emailConfidential;
	// Stored as a String. The table set marks it booleanString so the value is rendered as a
	// boolean.
	private String attachmentPresent;
	// May be null. isOwnerKnown tests exactly this field, and toApiData copies it as the customer
	// id.
	private Long kupciId;
	private String kupciIdMember;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciManager;
	private String kupciVrsta;
	private String lastnikObvescen;
	private String owner;
	
	// Date-only bounds for the form, unlike the LocalDateTime send timestamp. They are @Transient
	// on their getters, so no column backs them.
	private LocalDate emailDatumPosiljanjaOd;
	private LocalDate emailDatumPosiljanjaDo;
	// A primitive, so it starts as false. The two Boolean fields below start as null, which gives
	// them a third "not set" state.
	private boolean reverseSendAndReceiveStatus;
	private Boolean locationCanBeEmpty;
	private Boolean excludeConfidential;

	// JPA needs this public no-argument constructor to instantiate rows read from the view.
	public VKupciEmail() {
		//prazen konstruktur
	}

	// Because @Id is on a getter, JPA uses property access for the whole class. Mappings and
	// @Transient must therefore go on getters, not on fields.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	// Like every mapped column here, updatable=false keeps merged changes from being written to
	// the view.
	@Column(name = "EMAIL_ID_EMAIL", updatable = false)
	public Long getEmailIdEmail() {
		return emailIdEmail;
	}

	public void setEmailIdEmail(Long emailIdEmail) {
		this.emailIdEmail = emailIdEmail;
	}

	@Column(name = "EMAIL_AVTOMATSKO_KREIRANJE", updatable = false)
	public String getEmailAvtomatskoKreiranje() {
		return emailAvtomatskoKreiranje;
	}

	public void setEmailAvtomatskoKreiranje(String emailAvtomatskoKreiranje) {
		this.emailAvtomatskoKreiranje = emailAvtomatskoKreiranje;
	}

	@Column(name = "EMAIL_DATUM_KREIRANJA", updatable = false)
	public LocalDateTime getEmailDatumKreiranja() {
		return emailDatumKreiranja;
	}

	public void setEmailDatumKreiranja(LocalDateTime emailDatumKreiranja) {
		this.emailDatumKreiranja = emailDatumKreiranja;
	}

	@Column(name = "EMAIL_DATUM_POSILJANJA", updatable = false)
	public LocalDateTime getEmailDatumPosiljanja() {
		return emailDatumPosiljanja;
	}

	public void setEmailDatumPosiljanja(LocalDateTime emailDatumPosiljanja) {
		this.emailDatumPosiljanja = emailDatumPosiljanja;
	}

	@Column(name = "EMAIL_POSILJATELJ", updatable = false)
	public String getEmailPosiljatelj() {
		return emailPosiljatelj;
	}

	public void setEmailPosiljatelj(String emailPosiljatelj) {
		this.emailPosiljatelj = emailPosiljatelj;
	}

	@Column(name = "EMAIL_PREJEMNIK", updatable = false)
	public String getEmailPrejemnik() {
		return emailPrejemnik;
	}

	public void setEmailPrejemnik(String emailPrejemnik) {
		this.emailPrejemnik = emailPrejemnik;
	}

	@Column(name = "EMAIL_PREJEMNIK_BCC", updatable = false)
	public String getEmailPrejemnikBcc() {
		return emailPrejemnikBcc;
	}

	public void setEmailPrejemnikBcc(String emailPrejemnikBcc) {
		this.emailPrejemnikBcc = emailPrejemnikBcc;
	}

	@Column(name = "EMAIL_PREJEMNIK_CC", updatable = false)
	public String getEmailPrejemnikCc() {
		return emailPrejemnikCc;
	}

	public void setEmailPrejemnikCc(String emailPrejemnikCc) {
		this.emailPrejemnikCc = emailPrejemnikCc;
	}

	@Column(name = "EMAIL_STATUS", updatable = false)
	public Long getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(Long emailStatus) {
		this.emailStatus = emailStatus;
	}

	@Column(name = "EMAIL_TEKST", updatable = false)
	public String getEmailTekst() {
		return emailTekst;
	}

	public void setEmailTekst(String emailTekst) {
		this.emailTekst = emailTekst;
	}

	@Column(name = "EMAIL_USER_KREIRANJA", updatable = false)
	public String getEmailUserKreiranja() {
		return emailUserKreiranja;
	}

	public void setEmailUserKreiranja(String emailUserKreiranja) {
		this.emailUserKreiranja = emailUserKreiranja;
	}

	@Column(name = "EMAIL_ZADEVA", updatable = false)
	public String getEmailZadeva() {
		return emailZadeva;
	}

	public void setEmailZadeva(String emailZadeva) {
		this.emailZadeva = emailZadeva;
	}

	@Column(name = "EMAIL_PREBRANO", updatable = false)
	public String getEmailPrebrano() {
		return emailPrebrano;
	}

	public void setEmailPrebrano(String emailPrebrano) {
		this.emailPrebrano = emailPrebrano;
	}

	@Column(name = "EMAIL_STATUS_MESSAGE", updatable = false)
	public String getEmailStatusMessage() {
		return emailStatusMessage;
	}

	public void setEmailStatusMessage(String emailStatusMessage) {
		this.emailStatusMessage = emailStatusMessage;
	}
	
	@Column(name = "EMAIL_NNLOCATION_ID", updatable = false)
	public Long getEmailNnlocationId() {
		return emailNnlocationId;
	}

	public void setEmailNnlocationId(Long emailNnlocationId) {
		this.emailNnlocationId = emailNnlocationId;
	}

	@Column(name = "EMAIL_CONFIDENTIAL", updatable = false)
	public String getEmailConfidential() {
		return emailConfidential;
	}

	public void setEmailConfidential(String emailConfidential) {
		this.emailConfidential = emailConfidential;
	}

	@Column(name = "ATTACHMENT_PRESENT", updatable = false)
	public String getAttachmentPresent() {
		return attachmentPresent;
	}

	public void setAttachmentPresent(String attachmentPresent) {
		this.attachmentPresent = attachmentPresent;
	}

	@Column(name = "KUPCI_ID", updatable = false)
	public Long getKupciId() {
		return kupciId;
	}

	public void setKupciId(Long kupciId) {
		this.kupciId = kupciId;
	}

	@Column(name = "KUPCI_ID_MEMBER", updatable = false)
	public String getKupciIdMember() {
		return kupciIdMember;
	}

	public void setKupciIdMember(String kupciIdMember) {
		this.kupciIdMember = kupciIdMember;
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

	@Column(name = "LASTNIK_OBVESCEN", updatable = false)
	public String getLastnikObvescen() {
		return lastnikObvescen;
	}

	public void setLastnikObvescen(String lastnikObvescen) {
		this.lastnikObvescen = lastnikObvescen;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	// @Transient: the value is only what the form or a caller sets, never loaded from a row.
	@Transient
	public LocalDate getEmailDatumPosiljanjaOd() {
		return emailDatumPosiljanjaOd;
	}

	public void setEmailDatumPosiljanjaOd(LocalDate emailDatumPosiljanjaOd) {
		this.emailDatumPosiljanjaOd = emailDatumPosiljanjaOd;
	}

	@Transient
	public LocalDate getEmailDatumPosiljanjaDo() {
		return emailDatumPosiljanjaDo;
	}

	public void setEmailDatumPosiljanjaDo(LocalDate emailDatumPosiljanjaDo) {
		this.emailDatumPosiljanjaDo = emailDatumPosiljanjaDo;
	}
	
	@Transient
	public boolean isReverseSendAndReceiveStatus() {
		return reverseSendAndReceiveStatus;
	}

	public void setReverseSendAndReceiveStatus(boolean reverseSendAndReceiveStatus) {
		this.reverseSendAndReceiveStatus = reverseSendAndReceiveStatus;
	}

	// Returns a Boolean, so null stays distinguishable from false for any code reading it.
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	// Also @Transient. It pairs with the mapped emailConfidential, but nothing in this class
	// compares the two.
	@Transient
	public Boolean getExcludeConfidential() {
		return excludeConfidential;
	}

	public void setExcludeConfidential(Boolean excludeConfidential) {
		this.excludeConfidential = excludeConfidential;
	}
	
	// @Transient is needed because under property access an is-getter would otherwise be taken as
	// a persistent property "ownerKnown". Example: kupciId 42 gives true, and null gives false.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(kupciId);
	}

	// Carries over only id, kupciId, subject and text. Sender, recipients, status and dates are
	// dropped, and the notification is always marked active.
	@Override
	@Transient
	public NotificationData toApiData() {
		NotificationData data = new NotificationData();
		data.setNotificationId(getId());
		data.setCustomerId(getKupciId());
		// The type is fixed to the EMAILS code, because every row of this view is an email.
		data.setMessageType(NotificationData.NotificationType.EMAILS.getCode());
		data.setTitle(getEmailZadeva());
		data.setMessage(getEmailTekst());
		// Set to true unconditionally; emailPrebrano and emailStatus play no part in it.
		data.setActive(true);
		return data;
	}
	
}
