/*
 * Maps SURVEY rows. Each row holds a survey for a vessel, an owner and a berth, all as plain ids,
 * over a date range. It also holds a status string, an external id, the time the survey was sent
 * and a message of up to 400 characters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A satisfaction survey for a vessel's stay, sent to the owner through Qualtrics.
 */
@Entity
@Table(name = "SURVEY")
public class Survey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key column is ID_SURVEY rather than the ID used by the other entities here.
	 */
	@Id
	@SequenceGenerator(name = "SURVEY_IDSURVEY_GENERATOR", sequenceName = "SURVEY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SURVEY_IDSURVEY_GENERATOR")
	@Column(name = "ID_SURVEY")
	private Long idSurvey;
	/**
	 * The vessel, owner and berth are plain Long columns with no mapped relations, so loading a
	 * survey loads none of them.
	 */
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "ID_PRIVEZ")
	private Long idPrivez;
	/**
	 * dateFrom and dateTo are LocalDate and carry no time, while dateSent is a LocalDateTime and
	 * keeps the time of day.
	 */
	@Column(name = "DATE_FROM")
	private LocalDate dateFrom;
	@Column(name = "DATE_TO")
	private LocalDate dateTo;
	/**
	 * A free string whose values are not defined in this class.
	 */
	@Column(name = "STATUS")
	private String status;
	@Column(name = "EXTERNAL_ID")
	private String externalId;
	@Column(name = "DATE_SENT")
	private LocalDateTime dateSent;
	/**
	 * The length of 400 takes effect when JPA generates the schema. This class does not cut a
	 * longer message, so the database decides what happens to one.
	 */
	@Column(name = "MESSAGE", length = 400)
	private String message;

	public Long getIdSurvey() {
		return idSurvey;
	}

	public void setIdSurvey(Long idSurvey) {
		this.idSurvey = idSurvey;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public LocalDateTime getDateSent() {
		return dateSent;
	}

	public void setDateSent(LocalDateTime dateSent) {
		this.dateSent = dateSent;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
