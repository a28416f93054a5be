package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_SERVICE_LOCATION over M_NNSTOMAR_LOCATION: the service codes (SIFRA) offered
 * at each location, one row per code and location (ID joins the two).
 */
@Entity
@Table(name = "V_SERVICE_LOCATION")
public class VServiceLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private String id;
	@Column(name = "SIFRA", updatable = false)
	private String sifra;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;

	public String getSifra() {
		return sifra;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}
}
