/*
 * Maps an NCARD_READER row that holds only a generated id and a description (opis), and exposes
 * the id through IDRetrievable<Long> via getId. The annotations sit on the fields, so JPA reads
 * and writes the fields directly rather than going through the accessors.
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

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * A card reader of the marina's access cards.
 */
@Entity
@Table(name = "NCARD_READER")
public class NcardReader implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "NCARD_READER_ID_GENERATOR", sequenceName = "NCARD_READER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NCARD_READER_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "OPIS")
	private String opis;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
