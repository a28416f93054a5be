/*
 * Maps the event view to a read-only JPA entity that exposes each event's id, its vessel and its
 * start time.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_DOGODKI over DOGODKI, the events of an owner's vessel.
 */
@Entity
@Table(name = "V_DOGODKI")
public class VDogodki implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_DOGODKI", updatable = false)
	private Long id;
	@Column(name = "ID_PLOVILA", updatable = false)
	private Long idPlovila;
	/**
	 * The start is read with its time of day, as a LocalDateTime rather than a LocalDate.
	 */
	@Column(name = "DATUM_ZACETKA", updatable = false)
	private LocalDateTime datumZacetka;

	public Long getId() {
		return id;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public LocalDateTime getDatumZacetka() {
		return datumZacetka;
	}
}
