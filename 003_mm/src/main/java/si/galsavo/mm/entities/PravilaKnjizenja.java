/*
 * Maps one row of PRAVILA_KNJIZENJA, a rule that gives an account (konto) for a combination of
 * condition strings, either for every location or for a single one. The named queries come in
 * pairs: one form requires NNLOCATION_ID to be null and the other binds a location id, so the
 * general rule and the location rule are fetched by separate calls. Lookups use either two or
 * three conditions, and KontoType supplies the condition codes by constant name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A posting rule: the account (konto) for a combination of conditions, optionally per location.
 */
@Entity
@Table(name = "PRAVILA_KNJIZENJA")
@NamedQueries({
	// The general rule is found with IS NULL because comparing a column with a bound null
	// parameter matches no row. The two-condition queries put no restriction on POGOJ2, so they
	// can also return rules that have POGOJ2 set.
	@NamedQuery(name = "PravilaKnjizenja.findByPogojAndPogoj1", query = "SELECT P FROM PravilaKnjizenja P WHERE P.pogoj = :pogoj AND P.pogoj1 = :pogoj1 AND P.nnlocationId IS NULL"),
	@NamedQuery(name = "PravilaKnjizenja.findByPogojAndPogoj1AndLocation", query = "SELECT P FROM PravilaKnjizenja P WHERE P.pogoj = :pogoj AND P.pogoj1 = :pogoj1 AND P.nnlocationId = :locationId"),
	@NamedQuery(name = "PravilaKnjizenja.findByPogojAndPogoj1AndPogoj2", query = "SELECT P FROM PravilaKnjizenja P WHERE P.pogoj = :pogoj AND P.pogoj1 = :pogoj1 AND P.pogoj2 = :pogoj2 AND P.nnlocationId IS NULL"),
	@NamedQuery(name = "PravilaKnjizenja.findByPogojAndPogoj1AndPogoj2AndLocation", query = "SELECT P FROM PravilaKnjizenja P WHERE P.pogoj = :pogoj AND P.pogoj1 = :pogoj1 AND P.pogoj2 = :pogoj2 AND P.nnlocationId = :locationId")
})
public class PravilaKnjizenja implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRAVILA_KNJIZENJA_ID_GENERATOR", sequenceName = "PRAVILA_KNJIZENJA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRAVILA_KNJIZENJA_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "POGOJ")
	private String pogoj;
	@Column(name = "POGOJ1")
	private String pogoj1;
	@Column(name = "POGOJ2")
	private String pogoj2;
	// Null marks a rule that applies at every location; only the queries ending in Location match
	// a non-null value.
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "KONTO")
	private String konto;

	// The conditions a rule is looked up by; the code is stored in POGOJ, POGOJ1 and POGOJ2.
	public enum KontoType {
		KUPCI, DOMACI, TUJI, TUJI_EU, DOMACA, TUJA, DEVIZNI, AKONTACIJA, NKNJIZBA, ZIRORACUN;

		/**
		 * Returns the constant name itself, so renaming a constant stops it matching rows already
		 * stored under the old name.
		 */
		public String getCode() {
			return name();
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPogoj() {
		return pogoj;
	}

	public void setPogoj(String pogoj) {
		this.pogoj = pogoj;
	}

	public String getPogoj1() {
		return pogoj1;
	}

	public void setPogoj1(String pogoj1) {
		this.pogoj1 = pogoj1;
	}

	public String getPogoj2() {
		return pogoj2;
	}

	public void setPogoj2(String pogoj2) {
		this.pogoj2 = pogoj2;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}
}
