/*
 * Maps each row of the berth file view to a JPA entity with getters only, so callers can list a
 * berth's files by name, status, valid flag and creation time. Every column is marked
 * updatable=false, so JPA never writes these values back.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_DATOTEKE_PRIVEZOV over DATOTEKE_PRIVEZOV, the files attached to a berth
 * (NNPRIVEZ), without their content.
 */
@Entity
@Table(name = "V_DATOTEKE_PRIVEZOV")
public class VDatotekePrivezov implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The file id is the entity identity, so within one persistence context JPA keeps at most one
	 * instance per file id.
	 */
	@Id
	@Column(name = "ID_DATOTEKE_PRIVEZOV", updatable = false)
	private Long idDatotekePrivezov;
	@Column(name = "ID_PRIVEZ", updatable = false)
	private Long idPrivez;
	@Column(name = "IME_DATOTEKE", updatable = false)
	private String imeDatoteke;
	/**
	 * STATUS is read as a number while VALID is read as text, so compare them with Long and String
	 * values.
	 */
	@Column(name = "STATUS", updatable = false)
	private Long status;
	@Column(name = "VALID", updatable = false)
	private String valid;
	@Column(name = "DATUM_KREIRANJA", updatable = false)
	private LocalDateTime datumKreiranja;

	public Long getIdDatotekePrivezov() {
		return idDatotekePrivezov;
	}

	public Long getIdPrivez() {
		return idPrivez;
	}

	public String getImeDatoteke() {
		return imeDatoteke;
	}

	public Long getStatus() {
		return status;
	}

	public String getValid() {
		return valid;
	}

	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}
}
