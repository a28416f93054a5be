package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "LONG_OPERATION")
public class LongOperation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idLongOperation;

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
}
