/*
 * Maps rows of V_EMAIL_TEMPLATE to an entity whose mapping sits on the getters, so JPA reads and
 * writes state through them rather than through the fields. Every mapped column is marked
 * updatable = false, so changing a loaded instance never reaches that column in an update. The
 * class annotations describe a default table layout and a default edit form, both keyed by the
 * property-name constants. Transient properties carry filter settings alongside the row data but
 * are never persisted. Through ValueNameRetrievable, the id serves as the value and the name
 * serves as the description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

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

/**
 * The table set orders columns by position, so a column placed between two others needs a value
 * between theirs, and it hides the id and audit columns by default. The table shows TYPE_OPIS
 * while the form edits TYPE through a combo bound to NnemailTemplateType by its sifra property.
 * The location combo binds Nnlocation by id into NNLOCATION_ID, and the ACT check box stores "Y"
 * when ticked and "N" when not.
 */
@Entity
@Table(name = "V_EMAIL_TEMPLATE")
@TablePropertiesSets(
	tablePropertiesSets = {
    	@TablePropertiesSet(id = "default", tableProperties = {
    			@TableProperties(propertyId = VEmailTemplate.ID_EMAIL_TEMPLATE, captionKey = "ID_NS", position = 5, visible = false),
    			@TableProperties(propertyId = VEmailTemplate.NAME, captionKey = "TEMPLATE_NAME", position = 10),
    			@TableProperties(propertyId = VEmailTemplate.TEMPLATE_VALUE, captionKey = "VALUE_NS", position = 15),
    			@TableProperties(propertyId = VEmailTemplate.SENDER, captionKey = "SENDER_NS", position = 20),
    			@TableProperties(propertyId = VEmailTemplate.RECEIVER, captionKey = "RECEIVER_NS", position = 30),
    			@TableProperties(propertyId = VEmailTemplate.SUBJECT, captionKey = "SUBJECT_NS", position = 40),
    			@TableProperties(propertyId = VEmailTemplate.TYPE_OPIS, captionKey = "TYPE_NS", position = 55),
    			@TableProperties(propertyId = VEmailTemplate.DATE_CREATED, captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 60),
    			@TableProperties(propertyId = VEmailTemplate.USER_CREATED, captionKey = "CREATED_BY", position = 70, visible = false),
    			@TableProperties(propertyId = VEmailTemplate.DATE_CHANGED, captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 80),
    			@TableProperties(propertyId = VEmailTemplate.USER_CHANGED, captionKey = "CHANGED_BY", position = 90, visible = false)
    		})
	}
)
@FormPropertiesSets(
	formPropertiesSets = {
    	@FormPropertiesSet(id = "default", formProperties = {
    			@FormProperties(propertyId = VEmailTemplate.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
    					beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
    			@FormProperties(propertyId = VEmailTemplate.TEMPLATE_VALUE, captionKey = "VALUE_NS", fieldType = FieldType.TEXT_AREA),
    			@FormProperties(propertyId = VEmailTemplate.CONTENT, captionKey = "CONTENT_NS", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.NAME, captionKey = "TEMPLATE_NAME", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.RECEIVER, captionKey = "TO", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.RECEIVER_CC, captionKey = "CC", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.RECEIVER_BCC, captionKey = "BCC", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.SENDER, captionKey = "SENDER_NS", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.SUBJECT, captionKey = "SUBJECT_NS", fieldType = FieldType.TEXT_FIELD),
    			@FormProperties(propertyId = VEmailTemplate.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
    					beanClass = NnemailTemplateType.class, beanIdClass = String.class, beanPropertyId = "sifra"),
    			@FormProperties(propertyId = VEmailTemplate.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
    					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
    		})
	}
)
public class VEmailTemplate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These constants must equal the bean property names derived from the getters, not the field
	// names; for example TEMPLATE_VALUE is "templateValue" because the getter is getTemplateValue,
	// even though the field is named value.
	public static final String ID_EMAIL_TEMPLATE = "idEmailTemplate";
	public static final String CONTENT = "content";
	public static final String NAME = "name";
	public static final String RECEIVER = "receiver";
	public static final String RECEIVER_CC = "receiverCc";
	public static final String RECEIVER_BCC = "receiverBcc";
	public static final String SENDER = "sender";
	public static final String SUBJECT = "subject";
	public static final String TYPE = "type";
	public static final String TYPE_INTERNI_OPIS = "typeInterniOpis";
	public static final String TYPE_OPIS = "typeOpis";
	public static final String TEMPLATE_VALUE = "templateValue";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ACT = "act";
	public static final String USER_SELECTABLE = "userSelectable";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String SUBTYPE = "subtype";
	public static final String LANGUAGE_CODE = "languageCode";
	public static final String CONFIDENTIAL = "confidential";

	// Persistent state; the fields carry no annotations because the mapping is read from the
	// getters.
	private Long idEmailTemplate;
	private String content;
	private String name;
	private String receiver;
	private String receiverCc;
	private String receiverBcc;
	private String sender;
	private String subject;
	private String type;
	private String typeInterniOpis;
	private String typeOpis;
	// Holds the VALUE column but is exposed only as the templateValue property, because getValue
	// returns the id.
	private String value;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String userChanged;
	private String userCreated;
	private String act;
	private String userSelectable;
	private Long nnlocationId;
	private String subtype;
	private String languageCode;
	private String confidential;
	
	// Transient filter settings; the boxed ones start as null, while filterByOwnerLanguages starts
	// as false.
	private Boolean locationCanBeEmpty;
	private boolean filterByOwnerLanguages;
	private List<Long> idKupciList;
	private List<String> types;
	private Boolean excludeConfidential;

	// Putting @Id on a getter makes property access the mode for the whole entity, so every other
	// getter is treated as mapped unless it is marked @Transient.
	@Id
    @Column(name = "ID_EMAIL_TEMPLATE", updatable = false)
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}

    @Column(name = "CONTENT", updatable = false)
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// Overrides the interface method and is also the persisted NAME column; getInternalDesc
	// returns the same field.
	@Override
	@Column(name = "NAME", updatable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    @Column(name = "RECEIVER", updatable = false)
	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

    @Column(name = "RECEIVER_CC", updatable = false)
	public String getReceiverCc() {
		return receiverCc;
	}

	public void setReceiverCc(String receiverCc) {
		this.receiverCc = receiverCc;
	}

    @Column(name = "RECEIVER_BCC", updatable = false)
	public String getReceiverBcc() {
		return receiverBcc;
	}

	public void setReceiverBcc(String receiverBcc) {
		this.receiverBcc = receiverBcc;
	}

    @Column(name = "SENDER", updatable = false)
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

    @Column(name = "SUBJECT", updatable = false)
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

    // The escaped quotes make the column name a delimited identifier, so it reaches the database
    // quoted, as it also does for VALUE and SUBTYPE.
    @Column(name = "\"TYPE\"", updatable = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "TYPE_INTERNI_OPIS", updatable = false)
	public String getTypeInterniOpis() {
		return typeInterniOpis;
	}

	public void setTypeInterniOpis(String typeInterniOpis) {
		this.typeInterniOpis = typeInterniOpis;
	}

	@Column(name = "TYPE_OPIS", updatable = false)
	public String getTypeOpis() {
		return typeOpis;
	}

	public void setTypeOpis(String typeOpis) {
		this.typeOpis = typeOpis;
	}

    // Form and table bindings must use TEMPLATE_VALUE for this text, since the value property
    // belongs to getValue and yields the id.
    @Column(name = "\"VALUE\"", updatable = false)
	public String getTemplateValue() {
		return value;
	}

	public void setTemplateValue(String value) {
		this.value = value;
	}

    // Shown in the table with its time part when made visible; like the other audit columns it is
    // never written by an update through this entity.
    @Column(name = "DATE_CHANGED", updatable = false)
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

    @Column(name = "DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

    @Column(name = "USER_CHANGED", updatable = false)
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

    @Column(name = "USER_CREATED", updatable = false)
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

    // Stored as text rather than a boolean; the form check box maps its state to "Y" or "N", so
    // other values read from the database will not match either state.
    @Column(name = "ACT", updatable = false)
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

    @Column(name = "USER_SELECTABLE", updatable = false)
	public String getUserSelectable() {
		return userSelectable;
	}

	public void setUserSelectable(String userSelectable) {
		this.userSelectable = userSelectable;
	}

    // Filled from the location combo, which writes the selected Nnlocation id; it may be null when
    // no location is chosen.
    @Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

    @Column(name = "\"SUBTYPE\"", updatable = false)
	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

    @Column(name = "LANGUAGE_CODE", updatable = false)
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

    // Kept as raw column text; excludeConfidential is the transient setting that stands beside it.
    @Column(name = "CONFIDENTIAL", updatable = false)
	public String getConfidential() {
		return confidential;
	}

	public void setConfidential(String confidential) {
		this.confidential = confidential;
	}

    // Boxed, so it has three states: null, true and false, and null is what a new instance holds.
    @Transient
    public Boolean getLocationCanBeEmpty() {
        return locationCanBeEmpty;
    }

    public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
        this.locationCanBeEmpty = locationCanBeEmpty;
    }

	// Primitive, so unlike the other transient settings it can never be null and defaults to
	// false.
	@Transient
	public boolean isFilterByOwnerLanguages() {
		return filterByOwnerLanguages;
	}

	public void setFilterByOwnerLanguages(boolean filterByOwnerLanguages) {
		this.filterByOwnerLanguages = filterByOwnerLanguages;
	}

	// Not persisted; it stays null until a caller sets it, and the list is stored as given, not
	// copied.
	@Transient
	public List<Long> getIdKupciList() {
		return idKupciList;
	}

	public void setIdKupciList(List<Long> idKupciList) {
		this.idKupciList = idKupciList;
	}

	// Not persisted; a null list and an empty list are separate states here, since the reference
	// is kept exactly as set.
	@Transient
	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	// Boxed like locationCanBeEmpty, so an unset value is null rather than false.
	@Transient
	public Boolean getExcludeConfidential() {
		return excludeConfidential;
	}

	public void setExcludeConfidential(Boolean excludeConfidential) {
		this.excludeConfidential = excludeConfidential;
	}

	// Marked @Transient because under property access an unmarked getValue would be mapped as a
	// persistent property named value. It returns the id, so a selection built from these objects
	// yields idEmailTemplate, for example 42, rather than the template text.
	@Override
	@Transient
	public Object getValue() {
		return idEmailTemplate;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return name;
	}

}
