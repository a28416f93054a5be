/*
 * Maps the MATH_FORMULA lookup table, where each row holds an id from a sequence plus a
 * description and an internal description. Through ValueNameRetrievable it offers the id as the
 * value and the description as the name. Because the annotations are on the getters, the mapping
 * follows the accessor pairs rather than the fields.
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
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "MATH_FORMULA")
public class MathFormula implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Apart from ENTITY_NAME, these strings repeat the property names verbatim, so a property
	 * rename must be mirrored here.
	 */
	public static final String ENTITY_NAME = "MATH_FORMULA";
	public static final String ID_MATH_FORMULA = "idMathFormula";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idMathFormula;
	private String description;
	private String internalDescription;

	/**
	 * The transient marks on this getter, getName and getInternalDesc stop property-based mapping
	 * from reading them as columns.
	 */
	@Transient
	public Object getValue() {
		return idMathFormula;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * allocationSize 1 means one MATH_FORMULA_SEQ call per inserted row.
	 */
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

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
