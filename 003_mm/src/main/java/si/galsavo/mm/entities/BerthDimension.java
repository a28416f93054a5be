/*
 * Maps one row of BERTH_DIMENSION to an entity holding a description, a color and a pair of
 * decimal bounds. It also exposes the key and both descriptions through the ValueNameRetrievable
 * accessors. The identifier annotations sit on a getter, so the provider uses property access:
 * every column is read and written through its getter and setter pair. Any new getter that is not
 * a column therefore needs @Transient, as the three lookup accessors have.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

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
@Table(name = "BERTH_DIMENSION")
public class BerthDimension implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The string values equal the matching field names, so code that refers to properties by name
	 * can use these constants instead of literals.
	 */
	public static final String ENTITY_NAME = "BERTH_DIMENSION";
	public static final String ID_BERTH_DIMENSION = "idBerthDimension";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idBerthDimension;
	private String description;
	private String color;
	private BigDecimal dimensionFrom;
	private BigDecimal dimensionTo;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idBerthDimension;
	}

	/**
	 * The name side of the value/name pair is the description column.
	 */
	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * Each newly persisted entity takes the next value of BERTH_DIMENSION_SEQ, one value per
	 * insert, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "BERTH_DIMENSION_IDBERTHDIMENSION_GENERATOR", sequenceName = "BERTH_DIMENSION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_DIMENSION_IDBERTHDIMENSION_GENERATOR")
	@Column(name = "ID_BERTH_DIMENSION")
	public Long getIdBerthDimension() {
		return idBerthDimension;
	}

	public void setIdBerthDimension(Long idBerthDimension) {
		this.idBerthDimension = idBerthDimension;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Both bounds are BigDecimal, so decimal values are kept without binary rounding. Nothing in
	 * this class checks that dimensionFrom is at most dimensionTo.
	 */
	@Column(name = "DIMENSION_FROM")
	public BigDecimal getDimensionFrom() {
		return dimensionFrom;
	}

	public void setDimensionFrom(BigDecimal dimensionFrom) {
		this.dimensionFrom = dimensionFrom;
	}

	@Column(name = "DIMENSION_TO")
	public BigDecimal getDimensionTo() {
		return dimensionTo;
	}

	public void setDimensionTo(BigDecimal dimensionTo) {
		this.dimensionTo = dimensionTo;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
