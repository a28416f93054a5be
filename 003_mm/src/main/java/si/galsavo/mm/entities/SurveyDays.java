/*
 * Maps SURVEY_DAYS rows, each holding a sequence id, an opis text and an integer day count. The id
 * is exposed through IDRetrievable.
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

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * The days after a stay on which its survey is sent.
 */
@Entity
@Table(name = "SURVEY_DAYS")
public class SurveyDays implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SURVEY_DAYS_ID_GENERATOR", sequenceName = "SURVEY_DAYS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SURVEY_DAYS_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "OPIS")
	private String opis;
	/**
	 * Declared as Integer, so a row may have no day count, and unboxing a null value into an int
	 * throws NullPointerException.
	 */
	@Column(name = "DAYS")
	private Integer days;

	/**
	 * Implements IDRetrievable by returning the sequence id.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}
}
