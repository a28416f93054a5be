/*
 * Stores the outcome of one record: status, record number and date, description and creation time.
 * Each row is tied by plain Long ids to an exchange, a saldkont row, a voucher or a saldkont_zap
 * row. The four named queries each fetch the rows for one of those ids. STATUS holds a
 * KnjizbeLogStatusType code. The second constructor fills the fields a caller knows up front and
 * leaves id, dateCreate and idExchange unset.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "KNJIZBE_LOG")
@NamedQueries({
	// Each of the four queries compares one id column with its parameter. A null parameter matches
	// no row, because = NULL is never true in SQL.
	@NamedQuery(name = "KnjizbeLog.getByIdExchange", query = "SELECT K FROM KnjizbeLog K WHERE K.idExchange = :idExchange"),
	@NamedQuery(name = "KnjizbeLog.getByIdSaldkont", query = "SELECT K FROM KnjizbeLog K WHERE K.idSaldkont = :idSaldkont"),
	@NamedQuery(name = "KnjizbeLog.getByIdSaldkontZap", query = "SELECT K FROM KnjizbeLog K WHERE K.idSaldkontZap = :idSaldkontZap"),
	@NamedQuery(name = "KnjizbeLog.getByIdVoucher", query = "SELECT K FROM KnjizbeLog K WHERE K.idVoucher = :idVoucher")
})
public class KnjizbeLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKnjizbeLog;
	private String status;
	private String recordNumber;
	private String description;
	private LocalDateTime dateCreate;
	private Long idExchange;
	private LocalDate recordDate;
	private Long idSaldkont;
	private Long idVoucher;
	private Long idSaldkontZap;

	public enum KnjizbeLogStatusType {
		OK("OK"),
		ERROR("ERROR");

		private final String code;

		KnjizbeLogStatusType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Unknown codes fall back to OK, not ERROR. fromCode("ERROR") gives ERROR, but
		 * fromCode("error"), fromCode("X") and fromCode(null) all give OK, because equals is
		 * case-sensitive and returns false for null.
		 */
		public static KnjizbeLogStatusType fromCode(String code) {
			for (KnjizbeLogStatusType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return OK;
		}

		public boolean isError() {
			return this == ERROR;
		}
	}

	// JPA needs this no-argument constructor to build instances when it loads rows.
	public KnjizbeLog() {
		super();
	}

	// Sets seven fields. idKnjizbeLog stays null so the sequence assigns it on persist. dateCreate
	// and idExchange stay null unless set afterwards. status should be a KnjizbeLogStatusType
	// code, or fromCode will read it back as OK.
	public KnjizbeLog(LocalDate recordDate, String recordNumber, String status, String description, Long idSaldkont, Long idVoucher, Long idSaldkontZap) {
		this.recordDate = recordDate;
		this.recordNumber = recordNumber;
		this.status = status;
		this.description = description;
		this.idSaldkont = idSaldkont;
		this.idVoucher = idVoucher;
		this.idSaldkontZap = idSaldkontZap;
	}

	// allocationSize 1 means one KNJIZBE_LOG_SEQ call per insert.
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

	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	@Column(name = "ID_VOUCHER")
	public Long getIdVoucher() {
		return idVoucher;
	}

	public void setIdVoucher(Long idVoucher) {
		this.idVoucher = idVoucher;
	}

	@Column(name = "ID_SALDKONT_ZAP")
	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public void setIdSaldkontZap(Long idSaldkontZap) {
		this.idSaldkontZap = idSaldkontZap;
	}
}
