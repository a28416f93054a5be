/*
 * Maps SECTION rows, each holding a name and a repeatable-questions flag, with ids taken one at a
 * time from SECTION_SEQ.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A section of questionnaires; its questions may repeat.
 */
@Entity
@Table(name = "SECTION")
public class Section implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SECTION_ID_GENERATOR", sequenceName = "SECTION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SECTION_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	private String name;
	/**
	 * Stored as a plain string rather than a boolean, so the accepted values are set only by code
	 * that reads and writes it.
	 */
	@Column(name = "REPEATABLE_QUESTIONS")
	private String repeatableQuestions;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRepeatableQuestions() {
		return repeatableQuestions;
	}

	public void setRepeatableQuestions(String repeatableQuestions) {
		this.repeatableQuestions = repeatableQuestions;
	}
}
