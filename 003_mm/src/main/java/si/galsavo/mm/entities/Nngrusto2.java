/*
 * Maps a second-level service group from NNGRUSTO2 as a code and a description. getId returns the
 * code to callers that use IDRetrievable.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * Service group of the second level, by its code.
 */
@Entity
@Table(name = "NNGRUSTO2")
public class Nngrusto2 implements Serializable, IDRetrievable<String> {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "NGRUPA")
	private String ngrupa;
	@Column(name = "OPIS")
	private String opis;

	public String getNgrupa() {
		return ngrupa;
	}

	public void setNgrupa(String ngrupa) {
		this.ngrupa = ngrupa;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Override
	public String getId() {
		return ngrupa;
	}
}
