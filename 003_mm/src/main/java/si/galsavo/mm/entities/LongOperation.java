/*
 * Holds one LONG_OPERATION row: a type, a step total (count), a counter of steps done
 * (executionCounter), batch and location keys, the creating user, start and end timestamps and a
 * description. The getter annotations give property access, and the key comes one value at a time
 * from LONG_OPERATION_SEQ. LongOperationDetail rows carry this key in their ID_LONG_OPERATION
 * column.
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

/**
 * A long batch operation and its progress: how many steps it has, how many are done, and when it
 * started and ended; it is in progress while DATE_END is empty.
 */
@Entity
@Table(name = "LONG_OPERATION")
public class LongOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idLongOperation;
	private String type;
	/**
	 * count and executionCounter are Integer wrappers, so either may be null. Progress such as 50
	 * done out of a count of 200 gives 25 percent, but a null or zero count must be checked before
	 * dividing.
	 */
	private Integer count;
	private Integer executionCounter;
	private Long idBatch;
	private Long nnlocationId;
	private String userCreated;
	private LocalDateTime dateStart;
	private LocalDateTime dateEnd;
	private String description;

	@Id
	@SequenceGenerator(name = "LONG_OPERATION_IDLONGOPERATION_GENERATOR", sequenceName = "LONG_OPERATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LONG_OPERATION_IDLONGOPERATION_GENERATOR")
	@Column(name = "ID_LONG_OPERATION")
	public Long getIdLongOperation() {
		return idLongOperation;
	}

	public void setIdLongOperation(Long idLongOperation) {
		this.idLongOperation = idLongOperation;
	}

	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "COUNT")
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Column(name = "EXECUTION_COUNTER")
	public Integer getExecutionCounter() {
		return executionCounter;
	}

	public void setExecutionCounter(Integer executionCounter) {
		this.executionCounter = executionCounter;
	}

	/**
	 * ID_BATCH and NNLOCATION_ID are plain Long keys with no mapped relation, so no batch or
	 * location rows are loaded with this entity.
	 */
	@Column(name = "ID_BATCH")
	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "DATE_START")
	public LocalDateTime getDateStart() {
		return dateStart;
	}

	public void setDateStart(LocalDateTime dateStart) {
		this.dateStart = dateStart;
	}

	@Column(name = "DATE_END")
	public LocalDateTime getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(LocalDateTime dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * The length of 4000 shapes only the generated schema. A longer string is not cut here, and it
	 * is left to the database to accept or reject.
	 */
	@Column(name = "DESCRIPTION", length = 4000)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
