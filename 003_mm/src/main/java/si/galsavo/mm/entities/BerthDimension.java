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
@Table(name = "BERTH_DIMENSION")
public class BerthDimension implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBerthDimension;
	private String description;
	private String color;
	private String dimensionFrom;
	private String dimensionTo;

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

	@Column(name = "DIMENSION_FROM")
	public String getDimensionFrom() {
		return dimensionFrom;
	}

	public void setDimensionFrom(String dimensionFrom) {
		this.dimensionFrom = dimensionFrom;
	}

	@Column(name = "DIMENSION_TO")
	public String getDimensionTo() {
		return dimensionTo;
	}

	public void setDimensionTo(String dimensionTo) {
		this.dimensionTo = dimensionTo;
	}
}
