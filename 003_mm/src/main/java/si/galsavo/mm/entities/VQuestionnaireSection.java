/*
 * Holds one V_QUESTIONNAIRE_SECTION row: its key, its questionnaire id and its sort value. Only
 * idQuestionnaire has a setter, and like every column here it is marked updatable = false, so a
 * value set through it stays in memory.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_QUESTIONNAIRE_SECTION over QUESTIONNAIRE_SECTION, the sections of a
 * questionnaire in their order.
 */
@Entity
@Table(name = "V_QUESTIONNAIRE_SECTION")
public class VQuestionnaireSection implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_QUESTIONNAIRE", updatable = false)
	private Long idQuestionnaire;
	@Column(name = "SORT", updatable = false)
	private Integer sort;

	public Long getId() {
		return id;
	}

	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	public Integer getSort() {
		return sort;
	}
}
