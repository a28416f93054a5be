/*
 * Maps the CODE_LIST_TYPE table with only its sequence-generated id, and nests a Type enum whose
 * single constant, UNKNOWN, carries a string code.
 */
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
@Table(name = "CODE_LIST_TYPE")
public class CodeListType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCodeListType;

	/**
	 * Type keeps its code as a String, read back through getCode. The enum has no lookup from code
	 * to constant, so a caller holding a code must compare it with getCode itself.
	 */
	public enum Type {
		UNKNOWN("0");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	@Id
	@SequenceGenerator(name = "CODE_LIST_TYPE_IDCODELISTTYPE_GENERATOR", sequenceName = "CODE_LIST_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CODE_LIST_TYPE_IDCODELISTTYPE_GENERATOR")
	@Column(name = "ID_CODE_LIST_TYPE")
	public Long getIdCodeListType() {
		return idCodeListType;
	}

	public void setIdCodeListType(Long idCodeListType) {
		this.idCodeListType = idCodeListType;
	}
}
