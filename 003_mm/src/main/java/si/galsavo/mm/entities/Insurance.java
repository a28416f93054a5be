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
@Table(name = "INSURANCE")
public class Insurance implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInsurance;

	@Id
	@SequenceGenerator(name = "INSURANCE_IDINSURANCE_GENERATOR", sequenceName = "INSURANCE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INSURANCE_IDINSURANCE_GENERATOR")
	@Column(name = "ID_INSURANCE")
	public Long getIdInsurance() {
		return idInsurance;
	}

	public void setIdInsurance(Long idInsurance) {
		this.idInsurance = idInsurance;
	}
}
