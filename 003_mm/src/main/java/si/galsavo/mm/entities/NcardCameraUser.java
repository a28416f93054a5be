/*
 * Maps one NCARD_CAMERA_USER row, tying a card number (ncard) to an idDatotekeKupcev value. JPA
 * reads the mapping from the getters, because the id annotation sits on getId.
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

/**
 * A person registered for camera access with a card.
 */
@Entity
@Table(name = "NCARD_CAMERA_USER")
@NamedQueries({
	// Returns every row with the given idDatotekeKupcev as a list, so a caller that expects one
	// user must handle zero or several matches.
	@NamedQuery(name = "NcardCameraUser.getByIdDatotekeKupcev", query = "SELECT N FROM NcardCameraUser N WHERE N.idDatotekeKupcev = :idDatotekeKupcev")
})
public class NcardCameraUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long ncard;
	private Long idDatotekeKupcev;

	// With allocationSize 1, each new id is taken straight from NCARD_CAMERA_USER_SEQ and no block
	// of values is reserved in memory.
	@Id
	@SequenceGenerator(name = "NCARD_CAMERA_USER_ID_GENERATOR", sequenceName = "NCARD_CAMERA_USER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NCARD_CAMERA_USER_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "NCARD")
	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}

	// Photo of the person the camera recognises.
	@Column(name = "ID_DATOTEKE_KUPCEV")
	public Long getIdDatotekeKupcev() {
		return idDatotekeKupcev;
	}

	public void setIdDatotekeKupcev(Long idDatotekeKupcev) {
		this.idDatotekeKupcev = idDatotekeKupcev;
	}
}
