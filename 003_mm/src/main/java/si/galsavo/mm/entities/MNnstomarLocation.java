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
@Table(name = "M_NNSTOMAR_LOCATION")
public class MNnstomarLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnstomarLocation;
	private Long nnlocationId;

	@Id
	@SequenceGenerator(name = "M_NNSTOMAR_LOCATION_IDMNNSTOMARLOCATION_GENERATOR", sequenceName = "M_NNSTOMAR_LOCATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNSTOMAR_LOCATION_IDMNNSTOMARLOCATION_GENERATOR")
	@Column(name = "ID_MNNSTOMAR_LOCATION")
	public Long getIdMNnstomarLocation() {
		return idMNnstomarLocation;
	}

	public void setIdMNnstomarLocation(Long idMNnstomarLocation) {
		this.idMNnstomarLocation = idMNnstomarLocation;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
}
