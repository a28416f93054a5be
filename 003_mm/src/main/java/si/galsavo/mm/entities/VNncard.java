/*
 * Maps each V_NNCARD row to an entity that exposes only its string key.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NNCARD over NNCARDS, the payment types.
 */
@Entity
@Table(name = "V_NNCARD")
public class VNncard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is a string column, and updatable=false keeps JPA from writing it in any UPDATE.
	 */
	@Id
	@Column(name = "ID_CARDS", updatable = false)
	private String idCards;

	public String getIdCards() {
		return idCards;
	}
}
