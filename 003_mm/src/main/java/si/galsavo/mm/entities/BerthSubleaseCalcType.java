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
@Table(name = "BERTH_SUBLEASE_CALC_TYPE")
public class BerthSubleaseCalcType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBerthSubleaseCalcType;

	@Id
	@SequenceGenerator(name = "BERTH_SUBLEASE_CALC_TYPE_IDBERTHSUBLEASECALCTYPE_GENERATOR", sequenceName = "BERTH_SUBLEASE_CALC_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_SUBLEASE_CALC_TYPE_IDBERTHSUBLEASECALCTYPE_GENERATOR")
	@Column(name = "ID_BERTH_SUBLEASE_CALC_TYPE")
	public Long getIdBerthSubleaseCalcType() {
		return idBerthSubleaseCalcType;
	}

	public void setIdBerthSubleaseCalcType(Long idBerthSubleaseCalcType) {
		this.idBerthSubleaseCalcType = idBerthSubleaseCalcType;
	}
}
