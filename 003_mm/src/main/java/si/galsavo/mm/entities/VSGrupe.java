/*
 * Maps VS_GRUPE to an entity holding only its String key ID_GRUPA, read through a single getter;
 * no other column of the row is loaded.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_S_GRUPE over S_GRUPE, the warehouse material groups.
 */
@Entity
@Table(name = "VS_GRUPE")
public class VSGrupe implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_GRUPA", updatable = false)
	private String idGrupa;

	public String getIdGrupa() {
		return idGrupa;
	}
}
