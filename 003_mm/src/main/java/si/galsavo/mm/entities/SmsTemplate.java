/*
 * Maps one row of SMS_TEMPLATE to a JPA entity that holds an SMS template: its name, value,
 * receiver, subject, content and type, plus optional links to a location and to timer data. JPA
 * reads and writes the row through the getters, because the id annotations are on
 * getIdSmsTemplate. The act flag holds "Y" or "N", and every "active" named query keeps only rows
 * where act is 'Y'. The form annotation describes the edit form. Two of its checkboxes write the
 * same "Y"/"N" strings, and three combo boxes store the id of the selected location, timer or
 * template type. The class also implements Template and ValueNameRetrievable by exposing name,
 * value and nnlocationId through overridden getters.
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
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.Template;

/**
 * The Active checkbox stores "Y" when ticked and "N" when not. Because the active queries compare
 * act with 'Y', unticking it removes the template from every active lookup.
 */
@Entity
@Table(name = "SMS_TEMPLATE")
@NamedQueries({ 
	// In the type-and-location query, a template with a null nnlocationId counts as global and
	// matches any :nnlocationId. One with a location set matches only that location. For example,
	// with nnlocationId 5, rows with a null location and rows with location 5 are both returned.
	@NamedQuery(name = SmsTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_TIMER_DATA, query = "SELECT S FROM SmsTemplate S WHERE S.idTimerData = :idTimerData AND S.act = 'Y'"),
	@NamedQuery(name = SmsTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE, query = "SELECT S FROM SmsTemplate S WHERE S.type = :type AND S.act = 'Y'"),
	@NamedQuery(name = SmsTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION, query = "SELECT S FROM SmsTemplate S WHERE S.type = :type AND (S.nnlocationId IS NULL OR S.nnlocationId = :nnlocationId) AND S.act = 'Y'"),
	@NamedQuery(name = SmsTemplate.QUERY_NAME_COUNT_ACTIVE_WITH_TAGS_BY_GIVEN_NAME, query = "SELECT COUNT(S) FROM EmailTemplate S WHERE S.act = 'Y' AND (S.value LIKE :name OR S.receiver LIKE :name OR S.content LIKE :name)"),
	@NamedQuery(name = SmsTemplate.QUERY_NAME_GET_ALL_BY_ID_LIST, query = "SELECT S FROM SmsTemplate S WHERE S.idSmsTemplate IN :idList")
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = SmsTemplate.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = SmsTemplate.ID_TIMER_DATA, captionKey = "TIMER_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = TimerData.class, beanIdClass = Long.class, beanPropertyId = "idTimerData"),
		@FormProperties(propertyId = SmsTemplate.NAME, captionKey = "TEMPLATE_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = SmsTemplate.VALUE, captionKey = "VALUE_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = SmsTemplate.RECEIVER, captionKey = "RECEIVER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = SmsTemplate.SUBJECT, captionKey = "SUBJECT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = SmsTemplate.CONTENT, captionKey = "CONTENT_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = SmsTemplate.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX,
				beanClass = NnsmsTemplateType.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = SmsTemplate.USER_SELECTABLE, captionKey = "SELECTABLE_FOR_USER", fieldType = FieldType.CHECK_BOX, 
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = SmsTemplate.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, 
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
	})
})
public class SmsTemplate implements Serializable, Template, ValueNameRetrievable{

	private static final long serialVersionUID = 1L;
	
	// Each constant must equal the name attribute of its @NamedQuery, because callers look queries
	// up by these strings.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_TIMER_DATA = "SmsTemplate.getAllActiveByIdTimerData";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE = "SmsTemplate.getAllActiveByType";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_TYPE_AND_LOCATION = "SmsTemplate.getAllActiveByTypeAndLocation";
	public static final String QUERY_NAME_COUNT_ACTIVE_WITH_TAGS_BY_GIVEN_NAME = "SmsTemplate.countActiveWithTagsByGivenName";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "SmsTemplate.getAllByIdList";

	// These strings must match the property names that come from the getters, because the form
	// annotation binds fields by them.
	public static final String ID_SMS_TEMPLATE = "idSmsTemplate";
	public static final String ACT = "act";
	public static final String SUBJECT = "subject";
	public static final String CONTENT = "content";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String NAME = "name";
	public static final String RECEIVER = "receiver";
	public static final String TYPE = "type";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String VALUE = "value";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String USER_SELECTABLE = "userSelectable";
	public static final String ID_TIMER_DATA = "idTimerData";

	// dateChanged, dateCreated, userChanged and userCreated are audit values. This class only
	// stores them, and the form does not show them.
	private Long idSmsTemplate;
	private String act;
	private String subject;
	private String content;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String name;
	private String receiver;
	private String type;
	private String userChanged;
	private String userCreated;
	private String value;
	private Long nnlocationId;
	private String userSelectable;
	private Long idTimerData;
	
	public SmsTemplate() {
		super();
	}

	
	// The id comes from SMS_TEMPLATE_SEQ on insert, one value per row since allocationSize is 1.
	// It stays null until the entity is persisted.
	@Column(name = "ID_SMS_TEMPLATE")
	@Id
	@SequenceGenerator(name = "SMS_TEMPLATE_IDSMSTEMPLATE_GENERATOR", sequenceName = "SMS_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SMS_TEMPLATE_IDSMSTEMPLATE_GENERATOR")
	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}
	public void setIdSmsTemplate(Long idSmsTemplate) {
		this.idSmsTemplate = idSmsTemplate;
	}
	
	
	// Holds "Y" or "N". The named queries match only the exact value 'Y', so any other value, or
	// null, counts as inactive.
	@Column(name = "ACT")
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	
	
	@Column(name = "SUBJECT")
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	
	@Column(name = "CONTENT")
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	
	
	@Column(name = "NAME")
	@Override
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	@Column(name = "RECEIVER")
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	
	
	// The column name is wrapped in double quotes so that the database treats TYPE as a delimited
	// identifier and not as a keyword. The same applies to VALUE below.
	@Column(name = "\"TYPE\"")
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	
	
	// This single method satisfies both interfaces, so the "value" these interfaces expose is this
	// stored text column and not the id.
	@Column(name = "\"VALUE\"")
	@Override
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
	// A null location marks a template that the type-and-location query returns for every
	// location.
	@Column(name = "NNLOCATION_ID")
	@Override
	public Long getNnlocationId() {
		return nnlocationId;
	}
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	

	// Stores "Y" or "N" from the Selectable for user checkbox. None of the named queries here
	// filter on it.
	@Column(name = "USER_SELECTABLE")
	public String getUserSelectable() {
		return userSelectable;
	}
	public void setUserSelectable(String userSelectable) {
		this.userSelectable = userSelectable;
	}
	

	// Holds the idTimerData of the TimerData picked in the form, and it is the key that the
	// active-by-timer query matches on.
	@Column(name = "ID_TIMER_DATA")
	public Long getIdTimerData() {
		return idTimerData;
	}
	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}
	
	
	// The internal description is simply the template name, so it is null whenever name is null.
	@Transient
	@Override
	public String getInternalDesc() {
		return name;
	}
}
