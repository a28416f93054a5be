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

@Entity
@Table(name = "KNJIZBE_LOG")
public class KnjizbeLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKnjizbeLog;
	private String status;
	private String recordNumber;
	private String description;
	private LocalDateTime dateCreate;
	private Long idExchange;
	private LocalDate recordDate;

	@Id
	@SequenceGenerator(name = "KNJIZBE_LOG_IDKNJIZBELOG_GENERATOR", sequenceName = "KNJIZBE_LOG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KNJIZBE_LOG_IDKNJIZBELOG_GENERATOR")
	@Column(name = "ID_KNJIZBE_LOG")
	public Long getIdKnjizbeLog() {
		return idKnjizbeLog;
	}

	public void setIdKnjizbeLog(Long idKnjizbeLog) {
		this.idKnjizbeLog = idKnjizbeLog;
	}

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "RECORD_NUMBER")
	public String getRecordNumber() {
		return recordNumber;
	}

	public void setRecordNumber(String recordNumber) {
		this.recordNumber = recordNumber;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "DATE_CREATE")
	public LocalDateTime getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(LocalDateTime dateCreate) {
		this.dateCreate = dateCreate;
	}

	@Column(name = "ID_EXCHANGE")
	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}

	@Column(name = "RECORD_DATE")
	public LocalDate getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(LocalDate recordDate) {
		this.recordDate = recordDate;
	}
}
