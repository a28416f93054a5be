/*
 * Maps NNPRIVEZ_SVG rows by the Long idPrivez alone, the same kind of berth key that NnprikljBerth
 * and NnprivezHistoryDetail store in their idPrivez.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Drawing of a berth on the marina graphics.
 */
@Entity
@Table(name = "NNPRIVEZ_SVG")
public class NnprivezSvg implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPrivez;

	@Id
	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
}
