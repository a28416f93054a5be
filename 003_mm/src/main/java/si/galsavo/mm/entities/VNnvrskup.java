package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NNVRSKUP over NNVRSKUP, the code list of owner types.
 */
@Entity
@Table(name = "V_NNVRSKUP")
public class VNnvrskup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA", updatable = false)
	private String sifra;

	public String getSifra() {
		return sifra;
	}
}
