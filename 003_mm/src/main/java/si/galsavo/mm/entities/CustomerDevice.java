/*
 * Maps one row of CUSTOMER_DEVICE, pairing a registration token string with an ID_LASTNIKA id
 * under a sequence-generated key that is read and written through the getters.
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

@Entity
@Table(name = "CUSTOMER_DEVICE")
public class CustomerDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCustomerDevice;
	private String registrationToken;
	private Long idLastnika;

	/**
	 * Ids are drawn from CUSTOMER_DEVICE_SEQ, one per new row, since allocationSize is 1; no block
	 * of ids is held in memory.
	 */
	@Id
	@SequenceGenerator(name = "CUSTOMER_DEVICE_IDCUSTOMERDEVICE_GENERATOR", sequenceName = "CUSTOMER_DEVICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CUSTOMER_DEVICE_IDCUSTOMERDEVICE_GENERATOR")
	@Column(name = "ID_CUSTOMER_DEVICE")
	public Long getIdCustomerDevice() {
		return idCustomerDevice;
	}

	public void setIdCustomerDevice(Long idCustomerDevice) {
		this.idCustomerDevice = idCustomerDevice;
	}

	@Column(name = "REGISTRATION_TOKEN")
	public String getRegistrationToken() {
		return registrationToken;
	}

	public void setRegistrationToken(String registrationToken) {
		this.registrationToken = registrationToken;
	}

	/**
	 * A bare Long column, not a JPA relationship, so nothing here checks that the id points at an
	 * existing row.
	 */
	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
}
