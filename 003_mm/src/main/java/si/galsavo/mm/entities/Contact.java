/*
 * Maps the CONTACT table with only its id, taken one value at a time from CONTACT_SEQ when the
 * entity is persisted; the class holds no other state.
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
@Table(name = "CONTACT")
public class Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContact;

	@Id
	@SequenceGenerator(name = "CONTACT_IDCONTACT_GENERATOR", sequenceName = "CONTACT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTACT_IDCONTACT_GENERATOR")
	@Column(name = "ID_CONTACT")
	public Long getIdContact() {
		return idContact;
	}

	public void setIdContact(Long idContact) {
		this.idContact = idContact;
	}
}
