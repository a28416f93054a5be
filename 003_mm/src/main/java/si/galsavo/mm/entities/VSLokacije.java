/*
 * Maps VS_LOKACIJE to an entity carrying only its String key ID_LOKACIJA, the same type
 * VSInventura uses for its location column.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_S_LOKACIJE over S_LOKACIJE, the warehouses.
 */
@Entity
@Table(name = "VS_LOKACIJE")
public class VSLokacije implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_LOKACIJA", updatable = false)
	private String idLokacija;

	public String getIdLokacija() {
		return idLokacija;
	}
}
