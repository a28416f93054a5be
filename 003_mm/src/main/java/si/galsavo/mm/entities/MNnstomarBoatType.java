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
@Table(name = "M_NNSTOMAR_BOAT_TYPE")
public class MNnstomarBoatType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnstomarBoatType;
	private String boatType;

	@Id
	@SequenceGenerator(name = "M_NNSTOMAR_BOAT_TYPE_IDMNNSTOMARBOATTYPE_GENERATOR", sequenceName = "M_NNSTOMAR_BOAT_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNSTOMAR_BOAT_TYPE_IDMNNSTOMARBOATTYPE_GENERATOR")
	@Column(name = "ID_MNNSTOMAR_BOAT_TYPE")
	public Long getIdMNnstomarBoatType() {
		return idMNnstomarBoatType;
	}

	public void setIdMNnstomarBoatType(Long idMNnstomarBoatType) {
		this.idMNnstomarBoatType = idMNnstomarBoatType;
	}

	@Column(name = "BOAT_TYPE")
	public String getBoatType() {
		return boatType;
	}

	public void setBoatType(String boatType) {
		this.boatType = boatType;
	}
}
