package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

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
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Read model mapped onto V_QUESTIONNAIRE_ANSWER_MASTER. The grid shows only the questionnaire
 * name, referenced by literal rather than by constant. The form holds the filters. The ACTIVE
 * check box stores "Y" when ticked and "N" when not, matching the String type of the active
 * property.
 */
@Entity
@Table(name = "V_QUESTIONNAIRE_ANSWER_MASTER")
@TablePropertiesSets(tablePropertiesSets={ @TablePropertiesSet(id="default", tableProperties={
	@TableProperties(propertyId = "questionnaireName", captionKey = "QUESTIONNAIRE_NS", position = 10)
	})
})
@FormPropertiesSets(formPropertiesSets={
	@FormPropertiesSet(id="default", formProperties={
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.ID_QUESTIONNAIRE, captionKey = "QUESTIONNAIRE_NS", fieldType = FieldType.COMBO_BOX, beanClass = Questionnaire.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.DATE_CREATED_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.DATE_CREATED_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId=VQuestionnaireAnswerMaster.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass=String.class, checkBoxTrueAndFalseValue={"Y", "N"})
	})
})
public class VQuestionnaireAnswerMaster implements Serializable,ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
	public static final String ID = "id";
	public static final String ID_MARINA_EVENT = "idMarinaEvent";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String STATUS = "status";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String DATE_CREATED = "dateCreated";
	public static final String EXPIRY_DATE = "expiryDate";
	public static final String ID_DN = "idDn";

	// The constant names keep the triple N as they stand. Only the string values have to match the
	// getter property names, and they do.
	public static final String QUESTIONNNAIRE_NAME = "questionnaireName";
	public static final String QUESTIONNNAIRE_TYPE = "questionnaireType";
	public static final String QUESTIONNNAIRE_TYPE_DESCRIPTION = "questionnaireTypeDescription";
	public static final String QUESTIONNAIRE_ID_PRINT_MODULE = "questionnaireIdPrintModule";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String OWNER = "owner";
	public static final String OWNER_PARENT = "ownerParent";

	// Filter-only properties with @Transient getters and no column.
	public static final String DATE_CREATED_FROM = "dateCreatedFrom";
	public static final String DATE_CREATED_TO = "dateCreatedTo";
	public static final String ACTIVE = "active";

	private Long id;
	private Long idMarinaEvent;
	private Long idQuestionnaire;
	private Long status;
	private Long idLastnika;
	private Long idPlovila;
	private LocalDateTime dateCreated;
	private LocalDateTime expiryDate;
	private Long idDn;
	private String questionnaireName;
	private Long questionnaireType;
	private String questionnaireTypeDescription;
	private String questionnaireIdPrintModule;
	private String plovilaIme;
	private String owner;
	private String ownerParent;
	//transient
	private LocalDate dateCreatedFrom;
	private LocalDate dateCreatedTo;
	private String active;
	private Boolean positiveStatus;
	// This is the only flag that starts true. A fresh instance therefore asks for defaults unless
	// the caller turns it off. partiallyFilledAnswers starts false.
	private boolean assignDefaultValues = true;
	private boolean partiallyFilledAnswers;
	private Integer numberOfRows;


	public VQuestionnaireAnswerMaster() {
		super();
	}
	// Copies only the persistent values the full constructor accepts. expiryDate is not carried
	// over, and transient state is reset: filters and counts are null, positiveStatus is null,
	// assignDefaultValues is true. All copied values are immutable types, so the two objects share
	// no mutable state. A null argument throws NullPointerException.
	public VQuestionnaireAnswerMaster(VQuestionnaireAnswerMaster q) {
		this(q.getId(), q.getIdMarinaEvent(), q.getIdQuestionnaire(), q.getStatus(), q.getIdLastnika(), q.getIdPlovila(), q.getDateCreated(), q.getIdDn(),
			q.getQuestionnaireName(), q.getQuestionnaireType(), q.getQuestionnaireTypeDescription(), q.getQuestionnaireIdPrintModule(), q.getPlovilaIme(),
			q.getOwner(), q.getOwnerParent());
	}
	// expiryDate is not a parameter here and stays null; set it afterwards if it is needed.
	public VQuestionnaireAnswerMaster(Long id, Long idMarinaEvent, Long idQuestionnaire, Long status,  Long idLastnika, Long idPlovila, LocalDateTime dateCreated, Long idDn,
			String questionnaireName, Long questionnaireType, String questionnaireTypeDescription, String questionnaireIdPrintModule, String plovilaIme,
			String owner, String ownerParent) {
		this.id = id;
		this.idMarinaEvent = idMarinaEvent;
		this.idQuestionnaire = idQuestionnaire;
		this.status = status;
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
		this.dateCreated = dateCreated;
		this.idDn = idDn;
		this.questionnaireName = questionnaireName;
		this.questionnaireType = questionnaireType;
		this.questionnaireTypeDescription = questionnaireTypeDescription;
		this.questionnaireIdPrintModule = questionnaireIdPrintModule;
		this.plovilaIme = plovilaIme;
		this.owner = owner;
		this .ownerParent = ownerParent;
	}
	// @Id on the getter gives property access, so mapping annotations belong on getters. Every
	// column in this entity is updatable=false. Hibernate leaves them out of UPDATE statements, so
	// values changed through setters on a managed instance are not written back, although they are
	// still included on insert.
	@Id
	@Column(name="ID", updatable=false)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	@Column(name="ID_MARINA_EVENT", updatable=false)
	public Long getIdMarinaEvent() {
		return idMarinaEvent;
	}
	public void setIdMarinaEvent(Long idMarinaEvent) {
		this.idMarinaEvent = idMarinaEvent;
	}
	@Column(name="ID_QUESTIONNAIRE", updatable=false)
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}
	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}
	// Held as Long although the status combo box is configured with an Object bean id and a
	// NameValueData "value" property. Whatever value the combo supplies must convert to Long.
	@Column(name="STATUS", updatable=false)
	public Long getStatus() {
		return status;
	}
	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name="ID_LASTNIKA", updatable=false)
	public Long getIdLastnika() {
		return idLastnika;
	}
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	@Column(name="ID_PLOVILA", updatable=false)
	public Long getIdPlovila() {
		return idPlovila;
	}
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	@Column(name="DATE_CREATED", updatable=false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name="EXPIRY_DATE", updatable=false)
	public LocalDateTime getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDateTime expiryDate) {
		this.expiryDate = expiryDate;
	}
	@Column(name="ID_DN", updatable=false)
	public Long getIdDn() {
		return idDn;
	}
	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}
	@Column(name="QUESTIONNAIRE_NAME", updatable=false)
	public String getQuestionnaireName() {
		return questionnaireName;
	}
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	@Column(name="QUESTIONNAIRE_TYPE", updatable=false)
	public Long getQuestionnaireType() {
		return questionnaireType;
	}
	public void setQuestionnaireType(Long questionnaireType) {
		this.questionnaireType = questionnaireType;
	}

	@Column(name="QUESTIONNAIRE_TYPE_DESCRIPTION", updatable=false)
	public String getQuestionnaireTypeDescription() {
		return questionnaireTypeDescription;
	}
	public void setQuestionnaireTypeDescription(String questionnaireTypeDescription) {
		this.questionnaireTypeDescription = questionnaireTypeDescription;
	}
	@Column(name="QUESTIONNAIRE_ID_PRINT_MODULE", updatable=false)
	public String getQuestionnaireIdPrintModule() {
		return questionnaireIdPrintModule;
	}
	public void setQuestionnaireIdPrintModule(String questionnaireIdPrintModule) {
		this.questionnaireIdPrintModule = questionnaireIdPrintModule;
	}
	@Column(name="PLOVILA_IME", updatable=false)
	public String getPlovilaIme() {
		return plovilaIme;
	}
	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}
	@Column(name="OWNER", updatable=false)
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name="OWNER_PARENT", updatable=false)
	public String getOwnerParent() {
		return ownerParent;
	}

	public void setOwnerParent(String ownerParent) {
		this.ownerParent = ownerParent;
	}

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
	// Filter value holding "Y" or "N" as set by the form check box, or null when untouched.
	@Transient
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	// Boxed Boolean, so null is a third state distinct from false.
	@Transient
	public Boolean getPositiveStatus() {
		return positiveStatus;
	}
	public void setPositiveStatus(Boolean positiveStatus) {
		this.positiveStatus = positiveStatus;
	}
	@Transient
	public boolean isAssignDefaultValues() {
		return assignDefaultValues;
	}
	public void setAssignDefaultValues(boolean assignDefaultValues) {
		this.assignDefaultValues = assignDefaultValues;
	}
	@Transient
	public boolean isPartiallyFilledAnswers() {
		return partiallyFilledAnswers;
	}
	public void setPartiallyFilledAnswers(boolean partiallyFilledAnswers) {
		this.partiallyFilledAnswers = partiallyFilledAnswers;
	}
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	// The id serves as the value. Name and description below are its text, for example 42 becomes
	// "42". A null id yields the text "null", because String.valueOf(Object) maps null to that
	// string.
	@Override
	@Transient
	public Object getValue() {
		return id;
	}
	@Override
	@Transient
	public String getName() {
		return String.valueOf(id);
	}
	@Override
	@Transient
	public String getInternalDesc() {
		return String.valueOf(id);
	}
}
