/*
 * Links a person to a boat, with a CO_OWNER flag string, one row per link under a sequence id.
 * Nothing in the mapping stops the same person from being linked twice to one boat, and the named
 * query lists such repeats.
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
@Table(name = "KONT_OSB_PLOVILA")
@NamedQueries({
	// For one boat, returns each row whose person already has a row with a smaller id on that
	// boat, so the earliest link is left out. For example, rows 3, 7 and 9 for one person on the
	// boat give rows 7 and 9. A person with a single row on the boat is never returned.
	@NamedQuery(name = "KontOsbPlovila.getAllsameContactsByIdPlovila", query = "SELECT K FROM KontOsbPlovila K WHERE K.idPlovila = :idPlovila AND EXISTS (SELECT K2.id FROM KontOsbPlovila K2 WHERE K2.idPlovila = K.idPlovila AND K2.idOsebe = K.idOsebe AND K2.id < K.id)")
})
public class KontOsbPlovila implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long idPlovila;
	private Long idOsebe;
	private String coOwner;

	@Id
	@SequenceGenerator(name = "KONT_OSB_PLOVILA_ID_GENERATOR", sequenceName = "KONT_OSB_PLOVILA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KONT_OSB_PLOVILA_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_OSEBE")
	public Long getIdOsebe() {
		return idOsebe;
	}

	public void setIdOsebe(Long idOsebe) {
		this.idOsebe = idOsebe;
	}

	@Column(name = "CO_OWNER")
	public String getCoOwner() {
		return coOwner;
	}

	public void setCoOwner(String coOwner) {
		this.coOwner = coOwner;
	}
}
