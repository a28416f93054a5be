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

	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}
}
