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
@Table(name = "LONG_OPERATION_DETAIL")
public class LongOperationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idLongOperationDetail;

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
}
