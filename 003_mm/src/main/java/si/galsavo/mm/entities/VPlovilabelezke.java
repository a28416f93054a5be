/*
 * Maps V_PLOVILABELEZKE rows to entities that each hold a note and its id.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_PLOVILABELEZKE over PLOVILABELEZKE, the notes of a vessel (PLOVILA).
 */
@Entity
@Table(name = "V_PLOVILABELEZKE")
public class VPlovilabelezke implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	/**
	 * The note text is mapped as a plain String, and JPA never writes it back.
	 */
	@Column(name = "BELEZKA", updatable = false)
	private String belezka;

	public Long getId() {
		return id;
	}

	public String getBelezka() {
		return belezka;
	}
}
