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
@Table(name = "MATH_FORMULA")
public class MathFormula implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMathFormula;

	@Id
	@SequenceGenerator(name = "MATH_FORMULA_IDMATHFORMULA_GENERATOR", sequenceName = "MATH_FORMULA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MATH_FORMULA_IDMATHFORMULA_GENERATOR")
	@Column(name = "ID_MATH_FORMULA")
	public Long getIdMathFormula() {
		return idMathFormula;
	}

	public void setIdMathFormula(Long idMathFormula) {
		this.idMathFormula = idMathFormula;
	}
}
