/*
 * JPA entity for one row of QUESTIONNAIRE_ANSWER_MASTER, which ties a questionnaire to an event
 * and to several other records by their numeric IDs, along with a status code, a creation time and
 * a hash string. Mapping annotations sit on the getters, so the provider reads and writes state
 * through the getter and setter pairs, and getters marked @Transient carry in-memory values that
 * are never stored. The STATUS column holds a raw Long that the nested Status enum translates to
 * and from named constants. Three named queries fetch rows by hash, by a list of IDs or by
 * idSaldkont, and getMainDataId picks one of the reference IDs by a fixed precedence.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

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

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.NumberUtils;

@Entity
@Table(name = "QUESTIONNAIRE_ANSWER_MASTER")
@NamedQueries({
	// Each query name comes from a constant below, so callers pass the same string to
	// createNamedQuery; :idList in the second query takes a collection as its parameter value.
	@NamedQuery(name = QuestionnaireAnswerMaster.QUERY_NAME_GET_BY_ID_HASH,
			query = "SELECT Q FROM QuestionnaireAnswerMaster Q WHERE Q.idHash = :idHash"),
	@NamedQuery(name = QuestionnaireAnswerMaster.QUERY_NAME_GET_BY_ID_LIST,
			query = "SELECT Q FROM QuestionnaireAnswerMaster Q WHERE Q.id IN :idList"),
	@NamedQuery(name = QuestionnaireAnswerMaster.QUERY_NAME_GET_BY_ID_SALDKONT,
			query = "SELECT Q FROM QuestionnaireAnswerMaster Q WHERE Q.idSaldkont = :idSaldkont")
})
public class QuestionnaireAnswerMaster implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// The @NamedQuery annotations reference these constants, so annotation and callers share one
	// key; changing a value renames the query for every user of the constant.
	public static final String QUERY_NAME_GET_BY_ID_HASH = "QuestionnaireAnswerMaster.getByIdHash";
	public static final String QUERY_NAME_GET_BY_ID_LIST = "QuestionnaireAnswerMaster.getByIdList";
	public static final String QUERY_NAME_GET_BY_ID_SALDKONT = "QuestionnaireAnswerMaster.getByIdSaldkont";

	// Maps the Long stored in STATUS to named states; the codes are persisted values, so changing
	// one would misread rows already saved.
	public static enum Status {
		
		/**
		 * UNKNOWN is what fromCode returns when no other constant matches, e.g. fromCode(5L) gives
		 * UNKNOWN; getAvailableTypes leaves it out.
		 */
		UNKNOWN(-10L),
		
		CANCELLED(-2L),
		DELETED(-1L),
		NEW(1L),
		COMPLETED(2L);

		private final Long code;

		private Status(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		/**
		 * Scans all constants in declaration order, comparing through NumberUtils.isEqualTo; e.g.
		 * fromCode(2L) returns COMPLETED, and a code with no match falls through to UNKNOWN
		 * instead of throwing.
		 */
		public static Status fromCode(Long code) {
			for(Status type: values()) {
				if(NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
	        }
	        return UNKNOWN;
		}

		/**
		 * Builds a new list of label and code pairs, with labels looked up by key for the given
		 * locale; it holds four entries in the order NEW, COMPLETED, CANCELLED, DELETED.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "NEW_A_1PM"), Status.NEW.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "COMPLETED_A_1PM"), Status.COMPLETED.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "CANCELLED_A_1PM"), Status.CANCELLED.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "DELETED_A_1PM"), Status.DELETED.getCode()));
			return availableTypes;
		}
	}


	// Property names as plain strings, matching the getter names; keep them in step if a property
	// is renamed.
	public static final String ID = "id";
	public static final String ID_MARINA_EVENT = "idMarinaEvent";
	public static final String ID_QUESTIONNAIRE = "idQuestionnaire";
	public static final String STATUS = "status";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String DATE_CREATED = "dateCreated";
	
	public static final String ID_DN = "idDn";
	public static final String ID_LASTNIKA_PARENT = "idLastnikaParent";
	
	// References are plain Long values, not entity associations, so nothing in this class loads or
	// checks the rows they point to.
	private Long id;
	private Long idMarinaEvent;
	private Long idQuestionnaire;
	// Raw status code; Status.fromCode(getStatus()) turns it into the enum.
	private Long status;
	private Long idLastnika;
	private Long idPlovila;
	private LocalDateTime dateCreated;
	
	private Long idDn;
	private Long idLastnikaParent;

	// Matched by the QUERY_NAME_GET_BY_ID_HASH query; this class neither generates nor checks it.
	private String idHash;

	private Long idPogodbe;
	private Long idStoritve;
	private Long idRezervac;
	private Long idWaitlist;
	private Long idNajave;
	private Long idSaldkont;
	
	//transient
	private Long idRacuna;
	
	// These fields back @Transient getters, like idRacuna above, so they hold only what calling
	// code sets and are empty again on any reload.
	private String questionnaireCaption;
	private QuestionnaireType.Type questionnaireType;

	private boolean showWebPageTemplateAfterInsert;
	
	
    // No-argument constructor that JPA needs to instantiate rows read from the database.
    public QuestionnaireAnswerMaster() {
    }
    
    // Starts an unsaved answer for the given questionnaire; id, status and every other field stay
    // null until set.
    public QuestionnaireAnswerMaster(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}


	// No @Column, so the column takes the default name from the property; allocationSize=1 makes
	// the provider take one sequence value per new row instead of reserving a block.
	@Id
	@SequenceGenerator(name="QUESTIONNAIRE_ANSWER_MASTER_ID_GENERATOR", sequenceName = "QUESTIONNAIRE_ANS_MASTER_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="QUESTIONNAIRE_ANSWER_MASTER_ID_GENERATOR")
    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	
	@Column(name = "ID_MARINA_EVENT")
	public Long getIdMarinaEvent() {
		return idMarinaEvent;
	}

	public void setIdMarinaEvent(Long idMarinaEvent) {
		this.idMarinaEvent = idMarinaEvent;
	}

	
	@Column(name = "ID_QUESTIONNAIRE")
	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	
	@Column(name = "STATUS")
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	
	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	
	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	
	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	
	@Column(name = "ID_LASTNIKA_PARENT")
	public Long getIdLastnikaParent() {
		return idLastnikaParent;
	}

	public void setIdLastnikaParent(Long idLastnikaParent) {
		this.idLastnikaParent = idLastnikaParent;
	}

	
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	
	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	
	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	
	@Column(name = "ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	
	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	
	@Column(name = "ID_NAJAVE")
	public Long getIdNajave() {
		return idNajave;
	}

	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}

	
	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Not mapped, yet getMainDataId still consults idRacuna.
	@Transient
	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	@Transient
	public String getQuestionnaireCaption() {
		return questionnaireCaption;
	}

	public void setQuestionnaireCaption(String questionnaireCaption) {
		this.questionnaireCaption = questionnaireCaption;
	}

	@Transient
	public QuestionnaireType.Type getQuestionnaireType() {
		return questionnaireType;
	}

	public void setQuestionnaireType(QuestionnaireType.Type questionnaireType) {
		this.questionnaireType = questionnaireType;
	}

	@Transient
	public boolean isShowWebPageTemplateAfterInsert() {
		return showWebPageTemplateAfterInsert;
	}

	public void setShowWebPageTemplateAfterInsert(boolean showWebPageTemplateAfterInsert) {
		this.showWebPageTemplateAfterInsert = showWebPageTemplateAfterInsert;
	}


	// Returns the first non-null reference in the order waitlist, najave, rezervac, pogodbe, dn,
	// storitve, racuna, plovila, lastnika. Example: with idWaitlist null, idNajave 7 and
	// idRezervac 3 it returns 7. idMarinaEvent, idQuestionnaire and idSaldkont are never
	// considered. @Transient keeps this derived value out of the mapping, which with getter-based
	// access would otherwise treat it as a column.
	@Transient
	public Long getMainDataId() {
		if(Objects.nonNull(idWaitlist)) {
			return idWaitlist;
		}
		if(Objects.nonNull(idNajave)) {
			return idNajave;
		}
		if(Objects.nonNull(idRezervac)) {
			return idRezervac;
		}
		if(Objects.nonNull(idPogodbe)) {
			return idPogodbe;
		}
		if(Objects.nonNull(idDn)) {
			return idDn;
		}
		if(Objects.nonNull(idStoritve)) {
			return idStoritve;
		}
		// idRacuna is transient, so on a freshly loaded row this check only hits if calling code
		// set it.
		if(Objects.nonNull(idRacuna)) {
			return idRacuna;
		}
		if(Objects.nonNull(idPlovila)) {
			return idPlovila;
		}
		if(Objects.nonNull(idLastnika)) {
			return idLastnika;
		}
		// Null when none of the nine references is set.
		return null;
	}
}
