package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_NNDATA_EXPORT over NNDATA_EXPORT, the code list of data exports.
 */
@Entity
@Table(name = "V_NNDATA_EXPORT")
public class VNndataExport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA", updatable = false)
	private String sifra;

	public String getSifra() {
		return sifra;
	}
}
