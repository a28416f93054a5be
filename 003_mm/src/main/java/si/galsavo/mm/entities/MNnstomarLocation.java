/*
 * Maps one row of M_NNSTOMAR_LOCATION, which links a service code to one nnlocationId. All
 * locations of a code come back from getAllByServiceCode.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_NNSTOMAR_LOCATION")
@NamedQueries({
	// The parameter is compared with =, so binding null returns no rows at all, not the rows whose
	// code is missing.
	@NamedQuery(name = "MNnstomarLocation.getAllByServiceCode", query = "SELECT M FROM MNnstomarLocation M WHERE M.serviceCode = :serviceCode")
})
public class MNnstomarLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnstomarLocation;
	private Long nnlocationId;
	private String serviceCode;

	// Required by JPA to create instances when it loads rows.
	public MNnstomarLocation() {
		super();
	}

	// Builds an unsaved link. The id stays null until persist assigns the next
	// M_NNSTOMAR_LOCATION_SEQ value, one value per insert because allocationSize is 1.
	public MNnstomarLocation(String serviceCode, Long nnlocationId) {
		this.serviceCode = serviceCode;
		this.nnlocationId = nnlocationId;
	}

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

	@Column(name = "SERVICE_CODE")
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
}
