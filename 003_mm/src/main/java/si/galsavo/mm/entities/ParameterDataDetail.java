/*
 * Maps PARAMETER_DATA_DETAIL rows, each pairing one ParameterData id with one Saldkont id. Several
 * rows sharing an idParameterData form one stored set.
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
 * A value of a stored parameter set (ParameterData), e.g. an invoice of a statement of account.
 */
@Entity
@Table(name = "PARAMETER_DATA_DETAIL")
public class ParameterDataDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PARAMETER_DATA_DETAIL_ID_GENERATOR", sequenceName = "PARAMETER_DATA_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PARAMETER_DATA_DETAIL_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * A plain id column, not a JPA association: JPA neither loads the parent nor cascades persist
	 * or remove to it. The parent must already have its generated id before this value can be set.
	 */
	@Column(name = "ID_PARAMETER_DATA")
	private Long idParameterData;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdParameterData() {
		return idParameterData;
	}

	public void setIdParameterData(Long idParameterData) {
		this.idParameterData = idParameterData;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
