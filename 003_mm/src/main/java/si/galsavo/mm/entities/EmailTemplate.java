/*
 * Maps one row of the EMAIL_TEMPLATE table to a JPA entity that holds an e-mail template:
 * recipients, sender, subject, content, flags and audit columns for who created or changed it and
 * when. JPA reads and writes state through the getters, since the mapping annotations, @Id
 * included, sit on them, and getters marked @Transient carry form values that are never stored.
 * The class-level annotations declare the JPQL queries that find templates by activity, type,
 * location and id. They also say which properties the quick-selection table and the default edit
 * form show, and with which widget. The string constants name those queries and properties, so
 * annotations and callers refer to them by the same value.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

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

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.utils.data.Template;

@Entity
@Table(name = "EMAIL_TEMPLATE")
@NamedQueries({
	// Every query except the id-list lookup keeps only rows whose ACT is the literal 'Y', the
	// value the ACT check box stores for true. The location variants also accept templates with no
	// location: for location 5 they return rows whose NNLOCATION_ID is 5 or null, but not 7. The
	// tag-count query uses :name as a LIKE pattern against value, sender, receiver, subject and
	// content, so the caller must supply any % wildcards; receiverCc, receiverBcc and name are not
	// searched. Only the first query sorts its results.
	@NamedQuery(name = EmailTemplate.QUERY_NAME_GET_ALL_ACTIVE, 
			query = "SELECT E FROM EmailTemplate E WHERE E.act = 'Y' ORDER BY E.name ASC"),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE, 
			query = "SELECT E FROM EmailTemplate E WHERE E.type = :type AND E.act = 'Y' "),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION, 
			query = "SELECT E FROM EmailTemplate E WHERE E.type = :type AND (E.nnlocationId IS NULL OR E.nnlocationId = :nnlocationId) AND E.act = 'Y' "),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE, 
			query = "SELECT COUNT(E) FROM EmailTemplate E WHERE E.type = :type AND E.act = 'Y' "),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE_AND_LOCATION, 
			query = "SELECT COUNT(E) FROM EmailTemplate E WHERE E.type = :type AND (E.nnlocationId IS NULL OR E.nnlocationId = :nnlocationId) AND E.act = 'Y' "),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_COUNT_ACTIVE_WITH_TAGS_BY_GIVEN_NAME, 
			query = "SELECT COUNT(E) FROM EmailTemplate E WHERE E.act = 'Y' AND (E.value LIKE :name OR E.sender LIKE :name "
					+ "OR E.receiver LIKE :name OR E.subject LIKE :name OR E.content LIKE :name)"),
	@NamedQuery(name = EmailTemplate.QUERY_NAME_GET_ALL_BY_ID_LIST,
			query = "SELECT E FROM EmailTemplate E WHERE E.idEmailTemplate IN :idList")
	})
@TablePropertiesSets(tablePropertiesSets = {
    @TablePropertiesSet(id = EmailTemplate.TABLE_PROPERTY_QUICK_SELECTION,
	tableProperties = {
    	@TableProperties(propertyId = EmailTemplate.NAME, captionKey = "NAME_NS", position = 10)}),
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default",
			formProperties = {
			@FormProperties(propertyId = EmailTemplate.VALUE, captionKey = "VALUE_NS", fieldType = FieldType.TEXT_AREA),
			@FormProperties(propertyId = EmailTemplate.CONTENT, captionKey = "CONTENT_NS", fieldType = FieldType.RICH_TEXT_AREA),
			@FormProperties(propertyId = EmailTemplate.NAME, captionKey = "TEMPLATE_NAME", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.RECEIVER, captionKey = "TO", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.RECEIVER_CC, captionKey = "CC", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.RECEIVER_BCC, captionKey = "BCC", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.SENDER, captionKey = "SENDER_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.SUBJECT, captionKey = "SUBJECT_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = EmailTemplate.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NnemailTemplateType.class, beanIdClass = String.class, beanPropertyId = "sifra"),
			@FormProperties(propertyId = EmailTemplate.LANGUAGE_CODE, captionKey = "LANGUAGE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
			@FormProperties(propertyId = EmailTemplate.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
			@FormProperties(propertyId = EmailTemplate.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
			@FormProperties(propertyId = EmailTemplate.USER_SELECTABLE, captionKey = "SELECTABLE_FOR_USER", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
			@FormProperties(propertyId = EmailTemplate.RETURN_RECEIPT, captionKey = "RETURN_RECEIPT", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
			@FormProperties(propertyId = EmailTemplate.CONFIDENTIAL, captionKey = "CONFIDENTIAL_A_1ST", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
			@FormProperties(propertyId = EmailTemplate.TEXT_SHOW_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.OPTION_GROUP, 
				beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value",
				orientationType = OrientationType.HORIZONTAL),
			@FormProperties(propertyId = EmailTemplate.CONTENT_PLAIN, captionKey = "CONTENT_NS", fieldType = FieldType.TEXT_AREA),
			@FormProperties(propertyId = EmailTemplate.QUERY_NAME_LOCATION, captionKey = "MARINA_LOCATION", fieldType = FieldType.TEXT_FIELD)
		})
})
public class EmailTemplate implements Serializable, Template {

	private static final long serialVersionUID = 1L;
	// Id of the table-properties set declared above, which shows only the name column, captioned
	// by the NAME_NS key.
	public static final String TABLE_PROPERTY_QUICK_SELECTION = "tablePropertyQuickSelection";
	
	// Each query-name constant must stay equal to the name in its @NamedQuery, because the
	// annotation reads the constant and callers look the query up by the same string.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "EmailTemplate.getAllActive";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE = "EmailTemplate.getAllActiveByType";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION = "EmailTemplate.getAllActiveByTypeAndLocation";
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE = "EmailTemplate.countAllActiveByType";
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_TYPE_AND_LOCATION = "EmailTemplate.countAllActiveByTypeAndLocation";
	public static final String QUERY_NAME_COUNT_ACTIVE_WITH_TAGS_BY_GIVEN_NAME = "EmailTemplate.countActiveWithTagsByGivenName";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "EmailTemplate.getAllByIdList";

	// Each property-name constant must match the bean property derived from its getter, because
	// the form and table annotations bind widgets by these strings; a mismatch would point a
	// widget at a property that does not exist.
	public static final String ID_EMAIL_TEMPLATE = "idEmailTemplate";
	public static final String VALUE = "value";
	public static final String CONTENT = "content";
	public static final String NAME = "name";
	public static final String RECEIVER = "receiver";
	public static final String RECEIVER_CC = "receiverCc";
	public static final String RECEIVER_BCC = "receiverBcc";
	public static final String SENDER = "sender";
	public static final String SUBJECT = "subject";
	public static final String TYPE = "type";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ACT = "act";
	public static final String USER_SELECTABLE = "userSelectable";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String RETURN_RECEIPT = "returnReceipt";
	public static final String LANGUAGE_CODE = "languageCode";
	public static final String CONFIDENTIAL = "confidential";
	public static final String ID_QUERY_LOCATION = "idQueryLocation";
	public static final String TEXT_SHOW_TYPE = "textShowType";
	public static final String CONTENT_PLAIN = "contentPlain";
	public static final String SUBTYPE = "subtype";
	public static final String QUERY_NAME_LOCATION = "queryNameLocation";

	// Backing fields for the accessors below; with the mapping on the getters, JPA goes through
	// those accessors rather than touching these fields directly.
	private Long idEmailTemplate;
	private String value;
	private String content;
	private String name;
	private String receiver;
	private String receiverCc;
	private String receiverBcc;
	private String sender;
	private String subject;
	private String type;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String userChanged;
	private String userCreated;
	// The form writes Y or N here through its check-box mapping, and the active queries return
	// only rows holding Y.
	private String act;
	private String userSelectable;
	// A null location makes the template match any location in the location-filtered queries.
	private Long nnlocationId;
	private String returnReceipt;
	private String languageCode;
	private String confidential;
	// Persisted in ID_QUERY_LOCATION but not listed among the default form properties.
	private Long idQueryLocation;
	// Bound to a horizontal option group of NameValueData items, whose value property becomes this
	// string.
	private String textShowType;
	private String contentPlain;
	private String subtype;
	// The only state without a property-name constant; it is neither persisted nor listed in the
	// form.
	private String referenceTable;
	private String queryNameLocation;

	// allocationSize 1 makes the provider take one value from EMAIL_TEMPLATE_SEQ per insert
	// instead of reserving a block, so each id is a sequence value assigned when the entity is
	// persisted.
	@Id
	@SequenceGenerator(name = "EMAIL_TEMPLATE_IDEMAILTEMPLATE_GENERATOR", sequenceName = "EMAIL_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EMAIL_TEMPLATE_IDEMAILTEMPLATE_GENERATOR")
	@Column(name = "ID_EMAIL_TEMPLATE")
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}
	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	@Column(name = "RECEIVER_CC")
	public String getReceiverCc() {
		return receiverCc;
	}
	public void setReceiverCc(String receiverCc) {
		this.receiverCc = receiverCc;
	}

	@Column(name = "RECEIVER_BCC")
	public String getReceiverBcc() {
		return receiverBcc;
	}
	public void setReceiverBcc(String receiverBcc) {
		this.receiverBcc = receiverBcc;
	}

	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}
	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}
	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}
	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}

	// Stored as Y or N like the other flag columns; none of the named queries filter on it.
	@Column(name = "USER_SELECTABLE")
	public String getUserSelectable() {
		return userSelectable;
	}
	public void setUserSelectable(String userSelectable) {
		this.userSelectable = userSelectable;
	}
	
	// Implements the Template accessor, so code working through that interface reads the location
	// from this column.
	@Override
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "RETURN_RECEIPT")
	public String getReturnReceipt() {
		return returnReceipt;
	}
	public void setReturnReceipt(String returnReceipt) {
		this.returnReceipt = returnReceipt;
	}

	@Column(name = "LANGUAGE_CODE")
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	@Column(name = "CONFIDENTIAL")
	public String getConfidential() {
		return confidential;
	}
	public void setConfidential(String confidential) {
		this.confidential = confidential;
	}

	@Column(name = "ID_QUERY_LOCATION")
	public Long getIdQueryLocation() {
		return idQueryLocation;
	}
	public void setIdQueryLocation(Long idQueryLocation) {
		this.idQueryLocation = idQueryLocation;
	}

	// This and the following @Transient getters hold values that JPA never writes to or reads from
	// the table, so on a freshly loaded entity they stay null until something sets them.
	@Transient
	public String getTextShowType() {
		return textShowType;
	}
	public void setTextShowType(String textShowType) {
		this.textShowType = textShowType;
	}
	
	@Transient
	public String getContentPlain() {
		return contentPlain;
	}
	public void setContentPlain(String contentPlain) {
		this.contentPlain = contentPlain;
	}
	
	@Transient
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	
	@Transient
	public String getReferenceTable() {
		return referenceTable;
	}
	public void setReferenceTable(String referenceTable) {
		this.referenceTable = referenceTable;
	}
	
	// Shown as a text field under the MARINA_LOCATION caption, while the stored location ids live
	// in nnlocationId and idQueryLocation.
	@Transient
	public String getQueryNameLocation() {
		return queryNameLocation;
	}
	public void setQueryNameLocation(String queryNameLocation) {
		this.queryNameLocation = queryNameLocation;
	}
	// Derives the enum from the stored type code on every call instead of keeping it in a field;
	// @Transient stops JPA, which uses property access here, from treating this getter as a
	// persistent property.
	@Transient
	public EmailTemplateType getEmailTemplateType() {
		return EmailTemplateType.fromCode(getType());
	}

	
}
