/*
 * Maps PREGLEDI_PRIVEZ through its ID column alone; the key is drawn from PREGLEDI_PRIVEZ_SEQ one
 * value at a time when a row is persisted, and no other column of the table is read or written
 * through this class.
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
 * A berth review (inspection) row.
 */
@Entity
@Table(name = "PREGLEDI_PRIVEZ")
public class PreglediPrivez implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PREGLEDI_PRIVEZ_ID_GENERATOR", sequenceName = "PREGLEDI_PRIVEZ_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PREGLEDI_PRIVEZ_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
