/*
 * Maps service code rows to a read-only JPA entity keyed by the text code SIFRA. Rows can be
 * narrowed by activity flag, filter number, group and location. One field is not a column; it
 * carries a caller's choice on whether a row may lack a location.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_M_NNSTOMAR over M_NNSTOMAR, the service codes by location, group and filter.
 */
@Entity
@Table(name = "VM_NNSTOMAR")
public class VMNnstomar implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is a text code, not a generated number, so lookups by id pass a String.
	 */
	@Id
	@Column(name = "SIFRA", updatable = false)
	private String sifra;
	@Column(name = "OPIS", updatable = false)
	private String opis;
	@Column(name = "AKT", updatable = false)
	private String akt;
	/**
	 * FILTER is numeric while NGRUPA and TEMGRU are text.
	 */
	@Column(name = "FILTER", updatable = false)
	private Long filter;
	@Column(name = "NGRUPA", updatable = false)
	private String ngrupa;
	@Column(name = "TEMGRU", updatable = false)
	private String temgru;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Transient
	private Boolean locationCanBeEmpty;

	public String getSifra() {
		return sifra;
	}

	public String getOpis() {
		return opis;
	}

	public String getAkt() {
		return akt;
	}

	public Long getFilter() {
		return filter;
	}

	public String getNgrupa() {
		return ngrupa;
	}

	public String getTemgru() {
		return temgru;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
}
