/*
 * Maps one row of M_NNSTOMAR_BOAT_TYPE, which pairs a service code with one boat type. A code with
 * several boat types has several rows, and getAllByServiceCode fetches them together.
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
@Table(name = "M_NNSTOMAR_BOAT_TYPE")
@NamedQueries({
	@NamedQuery(name = "MNnstomarBoatType.getAllByServiceCode", query = "SELECT M FROM MNnstomarBoatType M WHERE M.serviceCode = :serviceCode")
})
public class MNnstomarBoatType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNnstomarBoatType;
	private String boatType;
	private String serviceCode;

	// JPA needs this no-argument constructor to create instances when it loads rows.
	public MNnstomarBoatType() {
		super();
	}

	// The argument order is serviceCode then boatType, the reverse of the field order. Both are
	// Strings, so swapping them still compiles. The id stays null until the entity is persisted.
	public MNnstomarBoatType(String serviceCode, String boatType) {
		this.serviceCode = serviceCode;
		this.boatType = boatType;
	}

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

	@Column(name = "SERVICE_CODE")
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
}
