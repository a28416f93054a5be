/*
 * Stores per-record outcomes in LONG_OPERATION_DETAIL: the parent operation key, the record
 * (ID_RECORD within TABLE_NAME), a status code, a message and a creation timestamp. The status is
 * persisted as a plain String, and the nested Status enum maps between its one-letter codes and
 * named constants. Mapping uses property access through the annotated getters, and the key comes
 * from LONG_OPERATION_DETAIL_SEQ one value at a time.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/** A record that a step of a long operation could not handle, with the reason. */
@Entity
@Table(name = "LONG_OPERATION_DETAIL")
public class LongOperationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idLongOperationDetail;
	/**
	 * This is the plain key of the parent LongOperation. No relation is mapped, so the parent is
	 * not loaded with the detail and no operation cascades to it.
	 */
	private Long idLongOperation;
	private Long idRecord;
	private String tableName;
	private String status;
	private String message;
	private LocalDateTime dateCreated;

	/**
	 * The status column holds these codes as text; for example, setStatus(Status.ERROR.getCode())
	 * writes E. setStatus accepts any String, so values other than P and E can also be stored.
	 */
	public enum Status {
		PENDING("P"),
		ERROR("E");

		private final String code;

		Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Scans both constants with a case-sensitive equals. fromCode("E") gives ERROR, while "e",
		 * any unknown code or null gives null. No exception is thrown, because code.equals(null)
		 * is false.
		 */
		public static Status fromCode(String code) {
			for (Status t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return null;
		}
	}

	@Id
	@SequenceGenerator(name = "LONG_OPERATION_DETAIL_IDLONGOPERATIONDETAIL_GENERATOR", sequenceName = "LONG_OPERATION_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LONG_OPERATION_DETAIL_IDLONGOPERATIONDETAIL_GENERATOR")
	@Column(name = "ID_LONG_OPERATION_DETAIL")
	public Long getIdLongOperationDetail() {
		return idLongOperationDetail;
	}

	public void setIdLongOperationDetail(Long idLongOperationDetail) {
		this.idLongOperationDetail = idLongOperationDetail;
	}

	@Column(name = "ID_LONG_OPERATION")
	public Long getIdLongOperation() {
		return idLongOperation;
	}

	public void setIdLongOperation(Long idLongOperation) {
		this.idLongOperation = idLongOperation;
	}

	@Column(name = "ID_RECORD")
	public Long getIdRecord() {
		return idRecord;
	}

	public void setIdRecord(Long idRecord) {
		this.idRecord = idRecord;
	}

	@Column(name = "TABLE_NAME")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "MESSAGE", length = 4000)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
}
