/*
 * Maps KUPCI_ADDRESS rows to an entity that carries only its generated key. Because @Id sits on
 * the getter, the JPA provider uses property access and reads and writes the id through
 * getIdKupciAddress and setIdKupciAddress, not through the field.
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
@Table(name = "KUPCI_ADDRESS")
public class KupciAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKupciAddress;

	@Id
	@SequenceGenerator(name = "KUPCI_ADDRESS_IDKUPCIADDRESS_GENERATOR", sequenceName = "KUPCI_ADDRESS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_ADDRESS_IDKUPCIADDRESS_GENERATOR")
	@Column(name = "ID_KUPCI_ADDRESS")
	public Long getIdKupciAddress() {
		return idKupciAddress;
	}

	public void setIdKupciAddress(Long idKupciAddress) {
		this.idKupciAddress = idKupciAddress;
	}
}
