package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_DE_NA_VALUE over M_DE_NA, the value totals of a work order computed from its
 * services and material.
 */
@Entity
@Table(name = "V_DE_NA_VALUE")
public class VDeNaValue implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_DN", updatable = false)
	private Long idDn;

	public Long getIdDn() {
		return idDn;
	}
}
