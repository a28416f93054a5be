/*
 * Maps the worker view to a JPA entity that exposes only the worker id; the column is marked
 * updatable=false, so JPA never writes it back.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_DELAVCI over DELAVCI, the workers.
 */
@Entity
@Table(name = "V_DELAVCI")
public class VDelavci implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_DELAVCI", updatable = false)
	private Long idDelavci;

	public Long getIdDelavci() {
		return idDelavci;
	}
}
