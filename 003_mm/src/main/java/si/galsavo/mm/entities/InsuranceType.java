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
@Table(name = "INSURANCE_TYPE")
public class InsuranceType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInsuranceType;
	private String boat;

	@Id
	@SequenceGenerator(name = "INSURANCE_TYPE_IDINSURANCETYPE_GENERATOR", sequenceName = "INSURANCE_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INSURANCE_TYPE_IDINSURANCETYPE_GENERATOR")
	@Column(name = "ID_INSURANCE_TYPE")
	public Long getIdInsuranceType() {
		return idInsuranceType;
	}

	public void setIdInsuranceType(Long idInsuranceType) {
		this.idInsuranceType = idInsuranceType;
	}

	@Column(name = "BOAT")
	public String getBoat() {
		return boat;
	}

	public void setBoat(String boat) {
		this.boat = boat;
	}
}
