/*
 * Maps a row of S_RD_PROMET that holds only a sequence-generated id and an article id; nothing in
 * the shown code links it to a work order.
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

/**
 * External material used on a work order.
 */
@Entity
@Table(name = "S_RD_PROMET")
public class SRdPromet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from S_RD_PROMET_SEQ one value per insert, so it stays null until the row is
	 * persisted.
	 */
	@Id
	@SequenceGenerator(name = "S_RD_PROMET_ID_GENERATOR", sequenceName = "S_RD_PROMET_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_RD_PROMET_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}
}
