/*
 * Maps M_NNVRSTESKLOPOV with only its generated id, and holds VrstaSklopaType, whose three codes
 * KAT, TIMEKAT and PROCKAT equal the constant names.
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
@Table(name = "M_NNVRSTESKLOPOV")
public class MNnvrstesklopov implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnvrstesklopov;

	/**
	 * There is no fromCode method, but each code equals its constant's name, so
	 * VrstaSklopaType.valueOf(code) resolves a stored code and throws IllegalArgumentException on
	 * unknown input.
	 */
	public enum VrstaSklopaType {
		KAT("KAT"),
		TIMEKAT("TIMEKAT"),
		PROCKAT("PROCKAT");

		private final String code;

		VrstaSklopaType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	@Id
	@SequenceGenerator(name = "M_NNVRSTESKLOPOV_IDMNNVRSTESKLOPOV_GENERATOR", sequenceName = "M_NNVRSTESKLOPOV_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNVRSTESKLOPOV_IDMNNVRSTESKLOPOV_GENERATOR")
	@Column(name = "ID_MNNVRSTESKLOPOV")
	public Long getIdMNnvrstesklopov() {
		return idMNnvrstesklopov;
	}

	public void setIdMNnvrstesklopov(Long idMNnvrstesklopov) {
		this.idMNnvrstesklopov = idMNnvrstesklopov;
	}
}
