/*
 * Maps PARAMETER_DATA, a header row whose generated id the ParameterDataDetail rows point to
 * through their idParameterData column, alongside a string idHash.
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

/**
 * A stored parameter set, handed to a public link by its hash; its details are read by type.
 */
@Entity
@Table(name = "PARAMETER_DATA")
public class ParameterData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come one at a time from PARAMETER_DATA_SEQ (allocationSize = 1), so a new instance has a
	 * null id until it is persisted.
	 */
	@Id
	@SequenceGenerator(name = "PARAMETER_DATA_IDPARAMETERDATA_GENERATOR", sequenceName = "PARAMETER_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PARAMETER_DATA_IDPARAMETERDATA_GENERATOR")
	@Column(name = "ID_PARAMETER_DATA")
	private Long idParameterData;
	@Column(name = "ID_HASH")
	private String idHash;

	/**
	 * Not stored by this entity. Each constant carries a short code, e.g. STATEMENT_OF_ACCOUNT
	 * gives "SOA" from getCode.
	 */
	public enum ParameterDataType {
		STATEMENT_OF_ACCOUNT("SOA");

		private final String code;

		ParameterDataType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public Long getIdParameterData() {
		return idParameterData;
	}

	public void setIdParameterData(Long idParameterData) {
		this.idParameterData = idParameterData;
	}

	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}
}
