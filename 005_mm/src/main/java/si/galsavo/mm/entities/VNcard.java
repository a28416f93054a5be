/*
 * JPA entity mapped to V_NCARD. The getters carry the mapping, and several annotation sets declare
 * which of its properties appear as list columns and as edit-form fields. Every property column
 * declared before REG_NUMBER is marked updatable = false, so JPA leaves them out of UPDATE
 * statements; the columns declared from REG_NUMBER onward are writable. Getters marked @Transient
 * hold values that live only on the in-memory object and are never stored. Through
 * ValueNameRetrievable, the row exposes its NCARD key as the value and a label made from the type
 * description and serial number.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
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
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * The "default" table set orders its columns by ascending position, with COMMENT and
 * CAMERA_ACCESS_CONTROL both at position 100. TIME_FROM and TIME_TO show only the time part and
 * start hidden, as do EMAIL and MOBILE_NR. The form set binds NNLOCATION_ID and NCARD_TYPE to
 * combo boxes filled from Nnlocation and NcardType beans, keyed by their Long "id". STATUS is a
 * check box that writes the Integer 1 when ticked and -1 when cleared.
 */
@Entity
@Table(name = "V_NCARD")
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(id = "default", tableProperties = {
						@TableProperties(propertyId = VNcard.OWNER, captionKey = "OWNER_NS", position = 10),
						@TableProperties(propertyId = VNcard.PLOVILA_IME, captionKey = "VESSEL_NS", position = 15),
						@TableProperties(propertyId = VNcard.NCARD_TYPE_OPIS, captionKey = "TYPE_NS", position = 20),
						@TableProperties(propertyId = VNcard.SERIALNUMBER, captionKey = "NUMBER_NS", position = 30),
						@TableProperties(propertyId = VNcard.CARD_NUMBER, captionKey = "NUMBER_2_NS", position = 35),
						@TableProperties(propertyId = VNcard.VELJA_OD, captionKey = "VALID_FROM", position = 40),
						@TableProperties(propertyId = VNcard.VELJA_DO, captionKey = "VALID_TO", position = 50),
						@TableProperties(propertyId = VNcard.INVOICE_NUMBER, captionKey = "INVOICE_NS", position = 55),
						@TableProperties(propertyId = VNcard.INVOICE_VALUE, captionKey = "INVOICED_A_1ST", position = 60),
						@TableProperties(propertyId = VNcard.DEPOSIT_VALUE, captionKey = "DEPOSIT_NS", position = 70),
						@TableProperties(propertyId = VNcard.REFUND_VALUE, captionKey = "REFUNDED_A_1ST", position = 80),
						@TableProperties(propertyId = VNcard.RETURNED, captionKey = "RETURNED_A_1SF", booleanString = true, position = 90),
						@TableProperties(propertyId = VNcard.COMMENT, captionKey = "COMMENT_NS", position = 100),
						@TableProperties(propertyId = VNcard.CAMERA_ACCESS_CONTROL, captionKey = "CAMERA_ACCESS_CONTROL", booleanString = false, position = 100),
						@TableProperties(propertyId = VNcard.TIME_FROM, captionKey = "TIME_FROM", position = 110, dateVisible = false, timeVisible = true, visible = false),
						@TableProperties(propertyId = VNcard.TIME_TO, captionKey = "TIME_TO", position = 120, dateVisible = false, timeVisible = true, visible = false),
						@TableProperties(propertyId = VNcard.PERSON_NAME, captionKey = "NAME_NS", position = 130),
						@TableProperties(propertyId = VNcard.EMAIL, captionKey = "EMAIL_NS", position = 140, visible = false),
						@TableProperties(propertyId = VNcard.MOBILE_NR, captionKey = "MOBILE_V", position = 150, visible = false)
				})
		}
)
@FormPropertiesSets(
		formPropertiesSets = {
			@FormPropertiesSet(id = "default", formProperties = {
					@FormProperties(propertyId = VNcard.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
					@FormProperties(propertyId = VNcard.SERIALNUMBER, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
					@FormProperties(propertyId = VNcard.CARD_NUMBER, captionKey = "NUMBER_2_NS", fieldType = FieldType.TEXT_FIELD),
					@FormProperties(propertyId = VNcard.KUPCI_IME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
					@FormProperties(propertyId = VNcard.KUPCI_PRIIMEK, captionKey = "SURNAME_NS", fieldType = FieldType.TEXT_FIELD),
					@FormProperties(propertyId = VNcard.NCARD_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NcardType.class, beanIdClass = Long.class, beanPropertyId = "id"),
					@FormProperties(propertyId = VNcard.STATUS, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Integer.class, checkBoxTrueAndFalseValue = {"1", "-1"})
			})
		}
)
public class VNcard implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
	// Each constant equals the bean property name derived from its getter, for example getVeljaOd
	// gives "veljaOd". The annotations above refer to properties only through these strings, so
	// renaming a getter without changing its constant leaves that column or field bound to a
	// property that no longer exists.
	public static final String COMMENT = "comment";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String NCARD = "ncard";
	public static final String NCARD_TYPE = "ncardType";
	public static final String NCARD_TYPE_INTERNI_OPIS = "ncardTypeInterniOpis";
	public static final String NCARD_TYPE_OPIS = "ncardTypeOpis";
	public static final String SERIALNUMBER = "serialnumber";
	public static final String VELJA_OD = "veljaOd";
	public static final String VELJA_DO = "veljaDo";
	public static final String STATUS = "status";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String OWNER = "owner";
	public static final String INVOICE_NUMBER = "invoiceNumber";
	public static final String INVOICE_VALUE = "invoiceValue";
	public static final String DEPOSIT_VALUE = "depositValue";
	public static final String REFUND_VALUE = "refundValue";
	public static final String RETURNED = "returned";
	public static final String CAMERA_ACCESS_CONTROL = "cameraAccessControl";
	public static final String TIME_FROM = "timeFrom";
	public static final String TIME_TO = "timeTo";
	public static final String REG_NUMBER = "regNumber";
	public static final String CARD_ACTION = "cardAction";
	public static final String PERSON_NAME = "personName";
	public static final String EMAIL = "email";
	public static final String MOBILE_NR = "mobileNr";
	public static final String ID_OSEBE = "idOsebe";
	public static final String VISITOR_TYPE = "visitorType";
	public static final String CARD_NUMBER = "cardNumber";
	
	// Primary key, mapped through the @Id getter. getValue also returns it, so it is null until
	// the row has been loaded or assigned.
	private Long ncard;
	private String comment;
	private Long idLastnika;
	private Long idPlovila;
	private Long ncardType;
	private String ncardTypeInterniOpis;
	private String ncardTypeOpis;
	private String serialnumber;
	private LocalDate veljaDo;
	private LocalDate veljaOd;
	// Under the form's check box mapping this holds 1 or -1. Any other stored value matches
	// neither state of the box.
	private Integer status;
	private String kupciIme;
	private String kupciPriimek;
	private String plovilaIme;
	private Long nnlocationId;
	private String owner;
	private String invoiceNumber;
	private BigDecimal invoiceValue;
	private BigDecimal depositValue;
	private BigDecimal refundValue;
	// Stored as a String, not a Boolean. In the table set only RETURNED is flagged booleanString =
	// true; CAMERA_ACCESS_CONTROL carries the same column type but is flagged false.
	private String returned;
	private String cameraAccessControl;
	private LocalDateTime timeFrom;
	private LocalDateTime timeTo;
	private String regNumber;
	private String cardAction;
	private String personName;
	private String email;
	private String mobileNr;
	private Long idOsebe;
	private String visitorType;
	private String cardNumber;
	
	// The fields from here down have @Transient getters, so JPA neither reads nor writes them.
	// They are still serialized with the object, because @Transient affects only persistence and
	// not Java serialization.
	private Boolean locationCanBeEmpty;
	private Boolean filterExactSerialNumber;
	private Boolean filterExactCardNumber;
	private List<Long> ncardTypes;
	// These two fields are primitive booleans and default to false. The Boolean fields above
	// default to null, so callers of those getters must handle null as well as true and false.
	private boolean returnSelection;
	private Long idExclude;
	private BigDecimal multipleInsert;
	private boolean callFromContract;

	// Placing @Id on a getter selects property access, which is why every mapping annotation in
	// this class sits on a getter rather than a field. updatable = false keeps the key out of
	// UPDATE statements.
	@Id
	@Column(name = "NCARD", updatable = false)
	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}

	// The column name is quoted so the database reads COMMENT as an identifier and not as a
	// keyword. In most databases a quoted name is also matched case-sensitively, so the exact
	// upper-case spelling matters.
	@Column(name = "\"COMMENT\"", updatable = false)
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA", updatable = false)
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "NCARD_TYPE", updatable = false)
	public Long getNcardType() {
		return ncardType;
	}

	public void setNcardType(Long ncardType) {
		this.ncardType = ncardType;
	}

	@Column(name = "NCARD_TYPE_INTERNI_OPIS", updatable = false)
	public String getNcardTypeInterniOpis() {
		return ncardTypeInterniOpis;
	}

	public void setNcardTypeInterniOpis(String ncardTypeInterniOpis) {
		this.ncardTypeInterniOpis = ncardTypeInterniOpis;
	}

	@Column(name = "NCARD_TYPE_OPIS", updatable = false)
	public String getNcardTypeOpis() {
		return ncardTypeOpis;
	}

	public void setNcardTypeOpis(String ncardTypeOpis) {
		this.ncardTypeOpis = ncardTypeOpis;
	}

	@Column(name = "SERIALNUMBER", updatable = false)
	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	@Column(name = "VELJA_DO", updatable = false)
	public LocalDate getVeljaDo() {
		return veljaDo;
	}

	public void setVeljaDo(LocalDate veljaDo) {
		this.veljaDo = veljaDo;
	}

	@Column(name = "VELJA_OD", updatable = false)
	public LocalDate getVeljaOd() {
		return veljaOd;
	}

	public void setVeljaOd(LocalDate veljaOd) {
		this.veljaOd = veljaOd;
	}

	@Column(name = "STATUS", updatable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}

	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name = "INVOICE_NUMBER", updatable = false)
	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	@Column(name = "INVOICE_VALUE", updatable = false)
	public BigDecimal getInvoiceValue() {
		return invoiceValue;
	}

	public void setInvoiceValue(BigDecimal invoiceValue) {
		this.invoiceValue = invoiceValue;
	}

	@Column(name = "DEPOSIT_VALUE", updatable = false)
	public BigDecimal getDepositValue() {
		return depositValue;
	}

	public void setDepositValue(BigDecimal depositValue) {
		this.depositValue = depositValue;
	}

	@Column(name = "REFUND_VALUE", updatable = false)
	public BigDecimal getRefundValue() {
		return refundValue;
	}

	public void setRefundValue(BigDecimal refundValue) {
		this.refundValue = refundValue;
	}

	@Column(name = "RETURNED", updatable = false)
	public String getReturned() {
		return returned;
	}

	public void setReturned(String returned) {
		this.returned = returned;
	}
	
	@Column(name = "CAMERA_ACCESS_CONTROL", updatable = false)
	public String getCameraAccessControl() {
		return cameraAccessControl;
	}

	public void setCameraAccessControl(String cameraAccessControl) {
		this.cameraAccessControl = cameraAccessControl;
	}

	@Column(name = "TIME_FROM", updatable = false)
	public LocalDateTime getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(LocalDateTime timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Column(name = "TIME_TO", updatable = false)
	public LocalDateTime getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(LocalDateTime timeTo) {
		this.timeTo = timeTo;
	}
	
	// Unlike the columns above, this column has no updatable = false, so its value is written on
	// update. The same holds for every mapped column declared after it.
	@Column(name = "REG_NUMBER")
	public String getRegNumber() {
		return regNumber;
	}

	public void setRegNumber(String regNumber) {
		this.regNumber = regNumber;
	}

	@Column(name = "CARD_ACTION")
	public String getCardAction() {
		return cardAction;
	}

	public void setCardAction(String cardAction) {
		this.cardAction = cardAction;
	}

	@Column(name = "PERSON_NAME")
	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	// This getter has no @Column. Under property access it is still persistent, mapped by JPA's
	// default naming for the "email" property.
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "MOBILE_NR")
	public String getMobileNr() {
		return mobileNr;
	}

	public void setMobileNr(String mobileNr) {
		this.mobileNr = mobileNr;
	}
	
	@Column(name = "ID_OSEBE")
    public Long getIdOsebe() {
        return idOsebe;
    }

    public void setIdOsebe(Long idOsebe) {
        this.idOsebe = idOsebe;
    }

    @Column(name = "VISITOR_TYPE")
	public String getVisitorType() {
		return visitorType;
	}

	public void setVisitorType(String visitorType) {
		this.visitorType = visitorType;
	}
	
	@Column(name = "CARD_NUMBER")
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	// Under property access a getter without @Transient would be treated as a column. Each getter
	// in this group therefore needs the annotation, while the setters need none.
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	@Transient
	public Boolean getFilterExactSerialNumber() {
		return filterExactSerialNumber;
	}

	public void setFilterExactSerialNumber(Boolean filterExactSerialNumber) {
		this.filterExactSerialNumber = filterExactSerialNumber;
	}

	@Transient
	public Boolean getFilterExactCardNumber() {
		return filterExactCardNumber;
	}

	public void setFilterExactCardNumber(Boolean filterExactCardNumber) {
		this.filterExactCardNumber = filterExactCardNumber;
	}

	// The setter stores the list it is given by reference. Changes the caller later makes to that
	// list show through this getter.
	@Transient
	public List<Long> getNcardTypes() {
		return ncardTypes;
	}

	public void setNcardTypes(List<Long> ncardTypes) {
		this.ncardTypes = ncardTypes;
	}

	@Transient
	public boolean isReturnSelection() {
		return returnSelection;
	}

	public void setReturnSelection(boolean returnSelection) {
		this.returnSelection = returnSelection;
	}

	@Transient
	public Long getIdExclude() {
	    return idExclude;
	}

	public void setIdExclude(Long idExclude) {
	    this.idExclude = idExclude;
	}

	@Transient
	public BigDecimal getMultipleInsert() {
	    return multipleInsert;
	}

	public void setMultipleInsert(final BigDecimal multipleInsert) {
	    this.multipleInsert = multipleInsert;
	}

	@Transient
	public boolean isCallFromContract() {
		return callFromContract;
	}

	public void setCallFromContract(boolean callFromContract) {
		this.callFromContract = callFromContract;
	}

	// Needs @Transient because, under property access, a boolean "is" getter would otherwise be
	// treated as a persistent property named ownerOrBoatKnown.
	@Transient
	public boolean isOwnerOrBoatKnown() {
		// !Objects.nonNull(x) is the same test as x == null. The method therefore returns false
		// only when both ids are null. For example, idLastnika = null and idPlovila = 42 gives
		// true, and both null gives false.
		if(!Objects.nonNull(idLastnika) && !Objects.nonNull(idPlovila)) {
			return false;
		}
		return true;
	}

	// Supplies the row's identity to ValueNameRetrievable consumers. It returns the NCARD key
	// unchanged, including null for a row with no key.
	@Override
	@Transient
	public Object getValue() {
		return ncard;
	}

	// Builds a display label. The type description passes through StringUtils.emptyIfNull, and
	// when StringUtils.isNotBlank accepts the serial number, " (serial)" is appended. For example,
	// ncardTypeOpis "Gate" with serialnumber "A12" gives "Gate (A12)", while the same description
	// with a blank serial number stays "Gate".
	@Override
	@Transient
	public String getName() {
		String name = StringUtils.emptyIfNull(getNcardTypeOpis());
		if(StringUtils.isNotBlank(serialnumber)) {
			// The description is read through its getter but the serial number straight from the
			// field. Only an override of getNcardTypeOpis would change this part of the label.
			name = new StringBuilder(name).append(" (").append(serialnumber).append(")").toString();
		}
		return name;
	}
	
	// Delegates to getName, so the internal description and the display name always match. A
	// change to getName's format changes both.
	@Override
	@Transient
	public String getInternalDesc() {
		return getName();
	}

}
