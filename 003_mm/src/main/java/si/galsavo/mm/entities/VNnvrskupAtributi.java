package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NNVRSKUP_ATRIBUTI over NNVRSKUP_ATRIBUTI, the attributes of the owner types
 * (NNVRSKUP).
 */
@Entity
@Table(name = "V_NNVRSKUP_ATRIBUTI")
public class VNnvrskupAtributi implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA", updatable = false)
	private String sifra;

	public String getSifra() {
		return sifra;
	}
}
