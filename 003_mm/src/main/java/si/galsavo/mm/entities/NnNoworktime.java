/*
 * Maps one row of NN_NOWORKTIME: a generated id, an optional day, and a start and an end kept as
 * plain strings. No format or ordering of timeFrom and timeTo is checked here, so whatever reads
 * them has to parse and validate the text.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Hours in which the cranes do not work.
 */
@Entity
@Table(name = "NN_NOWORKTIME")
public class NnNoworktime implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private LocalDate day;
	private String timeFrom;
	private String timeTo;

	/**
	 * Drawn from NN_NOWORKTIME_SEQ on persist, one value per insert since allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "NN_NOWORKTIME_ID_GENERATOR", sequenceName = "NN_NOWORKTIME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NN_NOWORKTIME_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// Empty for the rule that holds on every day.
	@Column(name = "DAN")
	public LocalDate getDay() {
		return day;
	}

	public void setDay(LocalDate day) {
		this.day = day;
	}

	/**
	 * Stored as text rather than a time type, so comparing two values compares strings.
	 */
	@Column(name = "TIME_FROM")
	public String getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Column(name = "TIME_TO")
	public String getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}
}
