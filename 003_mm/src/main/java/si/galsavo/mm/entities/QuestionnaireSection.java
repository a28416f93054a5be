/*
 * Joins a questionnaire to a section with a sort position, so one section can be placed in several
 * questionnaires. The named queries load the links for many questionnaires, find the highest sort
 * position, and return a questionnaire's Section entities in sort order.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Places a section in a questionnaire, in sort order.
 */
@Entity
@Table(name = "QUESTIONNAIRE_SECTION")
@NamedQueries({
	// MAX over no rows yields null, so a caller of getMaxSortByIdQuestionnaire must handle a
	// questionnaire without sections. getSectionsByIdQuestionnaire joins Section through the
	// matching idSection and orders by this table's sort, so a section appears once per link row.
	@NamedQuery(name = "QuestionnaireSection.getByIdQuestionnaireList", query = "SELECT Q FROM QuestionnaireSection Q WHERE Q.idQuestionnaire IN :idQuestionnaireList"),
	@NamedQuery(name = "QuestionnaireSection.getMaxSortByIdQuestionnaire", query = "SELECT MAX(Q.sort) FROM QuestionnaireSection Q WHERE Q.idQuestionnaire = :idQuestionnaire"),
	@NamedQuery(name = "QuestionnaireSection.getSectionsByIdQuestionnaire", query = "SELECT S FROM Section S, QuestionnaireSection Q WHERE Q.idSection = S.id AND Q.idQuestionnaire = :idQuestionnaire ORDER BY Q.sort")
})
public class QuestionnaireSection implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id comes from QUESTIONNAIRE_SECTION_SEQ, one value per insert because allocationSize is
	// 1.
	@Id
	@SequenceGenerator(name = "QUESTIONNAIRE_SECTION_ID_GENERATOR", sequenceName = "QUESTIONNAIRE_SECTION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUESTIONNAIRE_SECTION_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_QUESTIONNAIRE")
	private Long idQuestionnaire;
	@Column(name = "ID_SECTION")
	private Long idSection;
	// Orders sections within one questionnaire. It is nullable, and duplicates are not prevented
	// here, so equal values leave the relative order to the database.
	@Column(name = "SORT")
	private Integer sort;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdQuestionnaire() {
		return idQuestionnaire;
	}

	public void setIdQuestionnaire(Long idQuestionnaire) {
		this.idQuestionnaire = idQuestionnaire;
	}

	public Long getIdSection() {
		return idSection;
	}

	public void setIdSection(Long idSection) {
		this.idSection = idSection;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
