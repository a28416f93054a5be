/*
 * A read-only JPA entity over V_QUESTIONNAIRE_ANSWER_MASTER: one answered questionnaire, joined
 * with its questionnaire name and type, vessel name and owner. Every mapped column is declared
 * updatable=false, so the persistence provider never writes changes to these fields back. The
 * @Transient fields hold no stored data; they carry search criteria and caller flags. The
 * class-level annotations tell the UI layer which properties to show in result tables and in the
 * search form. Through ValueNameRetrievable, the id serves as both the value and the name when the
 * row appears in selection components.
 */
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

@Entity
@Table(name = "V_QUESTIONNAIRE_ANSWER_MASTER")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VQuestionnaireAnswerMaster.QUESTIONNNAIRE_NAME, captionKey = "QUESTIONNAIRE_NS", position = 10)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.ID_QUESTIONNAIRE, captionKey = "QUESTIONNAIRE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Questionnaire.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.PLOVILA_IME, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.DATE_CREATED_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.DATE_CREATED_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VQuestionnaireAnswerMaster.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
		})
})
public class VQuestionnaireAnswerMaster implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant must equal the bean property name of its getter, because the annotations and
	// callers look properties up by these strings. Renaming a getter without its constant would
	// silently break that lookup. The QUESTIONNNAIRE_ constants keep their spelling; only their
	// string values matter.
	public static final String ID = "id";
	public static final String ID_MARINA_EVENT = "idMarinaEvent";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String STATUS = "status";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String DATE_CREATED = "dateCreated";
	public static final String EXPIRY_DATE = "expiryDate";
	public static final String ID_DN = "idDn";
	public static final String QUESTIONNNAIRE_NAME = "questionnaireName";
	public static final String QUESTIONNNAIRE_TYPE = "questionnaireType";
	public static final String QUESTIONNNAIRE_TYPE_DESCRIPTION = "questionnaireTypeDescription";
	public static final String QUESTIONNAIRE_ID_PRINT_MODULE = "questionnaireIdPrintModule";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String OWNER = "owner";
	public static final String OWNER_PARENT = "ownerParent";
	// These three constants name transient criteria fields, not database columns.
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

    // Transient state not loaded from the view. assignDefaultValues starts as true, positiveStatus
    // and numberOfRows start as null, and partiallyFilledAnswers starts as false.
    private LocalDate dateCreatedFrom;
    private LocalDate dateCreatedTo;
    private String active;
    private Boolean positiveStatus;
    private boolean assignDefaultValues = true;
    private boolean partiallyFilledAnswers;
    private Integer numberOfRows;

	public VQuestionnaireAnswerMaster() {
	}

	// Copies only the fifteen values the full constructor accepts. expiryDate and all transient
	// fields are not carried over, so the copy has a null expiryDate, null criteria, and
	// assignDefaultValues back at true. The LocalDateTime reference is shared, which is harmless
	// because that type is immutable. A null q throws NullPointerException on the first getter.
	public VQuestionnaireAnswerMaster(VQuestionnaireAnswerMaster q) {
		this(q.getId(), q.getIdMarinaEvent(), q.getIdQuestionnaire(), q.getStatus(), q.getIdLastnika(), q.getIdPlovila(),
				q.getDateCreated(), q.getIdDn(), q.getQuestionnaireName(), q.getQuestionnaireType(), q.getQuestionnaireTypeDescription(),
				q.getQuestionnaireIdPrintModule(), q.getPlovilaIme(), q.getOwner(), q.getOwnerParent());
	}

	// expiryDate is not a parameter here, so instances built this way have a null expiryDate until
	// setExpiryDate is called.
	public VQuestionnaireAnswerMaster(Long id, Long idMarinaEvent, Long idQuestionnaire, Long status, Long idLastnika, Long idPlovila, LocalDateTime dateCreated,
			Long idDn, String questionnaireName, Long questionnaireType, String questionnaireTypeDescription, String questionnaireIdPrintModule, String plovilaIme,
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
		this.ownerParent = ownerParent;
	}

	// Because @Id sits on a getter, JPA uses property access for the whole entity. Column mappings
	// and @Transient therefore take effect only when placed on getters, never on the fields. The
	// same holds for any property added later.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ID_MARINA_EVENT", updatable = false)
	public Long getIdMarinaEvent() {
		return idMarinaEvent;
	}

	public void setIdMarinaEvent(Long idMarinaEvent) {
		this.idMarinaEvent = idMarinaEvent;
	}

	@Column(name = "ID_QUESTIONNAIRE", updatable = false)
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	@Column(name = "STATUS", updatable = false)
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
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

	// dateCreated holds a full LocalDateTime, while the dateCreatedFrom and dateCreatedTo criteria
	// are plain LocalDate. Any comparison between them has to convert one side, for example to the
	// start of the day.
	@Column(name = "DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	// Mapped and loaded like the other columns, but neither constructor fills it.
	@Column(name = "EXPIRY_DATE", updatable = false)
	public LocalDateTime getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDateTime expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Column(name = "ID_DN", updatable = false)
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "QUESTIONNAIRE_NAME", updatable = false)
	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	@Column(name = "QUESTIONNAIRE_TYPE", updatable = false)
	public Long getQuestionnaireType() {
		return questionnaireType;
	}

	public void setQuestionnaireType(Long questionnaireType) {
		this.questionnaireType = questionnaireType;
	}

	@Column(name = "QUESTIONNAIRE_TYPE_DESCRIPTION", updatable = false)
	public String getQuestionnaireTypeDescription() {
		return questionnaireTypeDescription;
	}

	public void setQuestionnaireTypeDescription(String questionnaireTypeDescription) {
		this.questionnaireTypeDescription = questionnaireTypeDescription;
	}

	@Column(name = "QUESTIONNAIRE_ID_PRINT_MODULE", updatable = false)
	public String getQuestionnaireIdPrintModule() {
		return questionnaireIdPrintModule;
	}

	public void setQuestionnaireIdPrintModule(String questionnaireIdPrintModule) {
		this.questionnaireIdPrintModule = questionnaireIdPrintModule;
	}

	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}

	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name = "OWNER_PARENT", updatable = false)
	public String getOwnerParent() {
		return ownerParent;
	}

	public void setOwnerParent(String ownerParent) {
		this.ownerParent = ownerParent;
	}

	// The lower bound of the creation-date search range. It is excluded from persistence by the
	// @Transient on this getter.
	@Transient
    public LocalDate getDateCreatedFrom() {
        return dateCreatedFrom;
    }

    public void setDateCreatedFrom(LocalDate dateCreatedFrom) {
        this.dateCreatedFrom = dateCreatedFrom;
    }

    // The upper bound of the creation-date search range. Like the lower bound, it is never stored.
    @Transient
    public LocalDate getDateCreatedTo() {
        return dateCreatedTo;
    }

    public void setDateCreatedTo(LocalDate dateCreatedTo) {
        this.dateCreatedTo = dateCreatedTo;
    }

    // The form's check-box mapping stores "Y" when checked and "N" when unchecked. Before the form
    // touches it, the value stays null, which is distinct from "N".
    @Transient
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	// A Boolean rather than a boolean, so null is a third state alongside true and false.
	@Transient
	public Boolean getPositiveStatus() {
		return positiveStatus;
	}

	public void setPositiveStatus(Boolean positiveStatus) {
		this.positiveStatus = positiveStatus;
	}

	// Unlike the other transient flags, this one defaults to true. An instance made with new or
	// the copy constructor reports true until setAssignDefaultValues(false) is called.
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

	// An Integer with no mapping; it stays null until a caller sets it.
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	// Returns the boxed Long id as the selection value; it is null for an instance whose id was
	// never set.
	@Override
	@Transient
	public Object getValue() {
		return id;
	}

	@Override
	@Transient
	public String getName() {
		// Java resolves this to String.valueOf(Object), so id 42 gives "42" and a null id gives
		// the four-character string "null" rather than throwing.
		return String.valueOf(id);
	}

	@Override
	@Transient
	public String getInternalDesc() {
		// Same text as getName, so a null id also gives "null" here.
		return String.valueOf(id);
	}
}
