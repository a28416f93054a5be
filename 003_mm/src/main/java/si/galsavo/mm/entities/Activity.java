/*
 * JPA entity for ACTIVITY rows: a dated record tied to idLastnika and idEmail, with a description,
 * a source and a completed marker, all mapped through the getters.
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

@Entity
@Table(name = "ACTIVITY")
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idActivity;
	private LocalDate dateFrom;
	private Long idLastnika;
	private Long idEmail;
	private String description;
	private String source;
	private String completed;

	/**
	 * The only constant, NEW, has the one-letter code N. Nothing in this class converts between
	 * the enum and a column, and completed is a plain String.
	 */
	public enum ActivityStatus {
		NEW("N");

		private final String code;

		ActivityStatus(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * allocationSize 1 takes one sequence value per insert, so no ids are reserved in blocks.
	 */
	@Id
	@SequenceGenerator(name = "ACTIVITY_IDACTIVITY_GENERATOR", sequenceName = "ACTIVITY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ACTIVITY_IDACTIVITY_GENERATOR")
	@Column(name = "ID_ACTIVITY")
	public Long getIdActivity() {
		return idActivity;
	}

	public void setIdActivity(Long idActivity) {
		this.idActivity = idActivity;
	}

	/**
	 * A java.time type mapped directly to the column, with no conversion in this class.
	 */
	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_EMAIL")
	public Long getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Long idEmail) {
		this.idEmail = idEmail;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "SOURCE")
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Column(name = "COMPLETED")
	public String getCompleted() {
		return completed;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}
}
