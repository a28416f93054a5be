/*
 * JPA entity mapped to table S_INV_PROMET, where each instance is one row whose identifier comes
 * from a database sequence and whose idInventura links it to an inventory. The @Id sits on a
 * getter, so JPA uses property access and reads column mappings from the getters, not the fields.
 * The single named query returns every row with a given idInventura.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="S_INV_PROMET")
@NamedQueries({
	// The idInventura parameter must be bound before the query runs; binding null matches no row,
	// since comparing with null is never true in JPQL.
	@NamedQuery(name = SInvPromet.QUERY_NAME_GET_ALL_BY_ID_INVENTURA,
	query = "SELECT SP FROM SInvPromet SP WHERE SP.idInventura = :idInventura"),
})
public class SInvPromet implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// The annotation above reads this constant, so code that passes it to createNamedQuery always
	// uses the same name as the query.
	public static final String QUERY_NAME_GET_ALL_BY_ID_INVENTURA = "SInvPromet.getAllByIdInventura";
	
	// These strings repeat the property names; the compiler does not check them against the
	// getters, so renaming a property means changing its constant by hand.
	public static final String ID_INV_PROMET = "idInvPromet";
	public static final String DT_VNOSA = "dtVnosa";
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String ID_ENOTA = "idEnota";
	public static final String ID_INVENTURA = "idInventura";
	public static final String KOLICINA = "kolicina";
	public static final String UPORABNIK = "uporabnik";
	public static final String ZALOGA = "zaloga";
	public static final String UPDATED = "updated";
	public static final String USER_COMMENT = "userComment";
	
	private Long idInvPromet;
	private LocalDateTime dtVnosa;
	private Long idArtikel;
	private String idEnota;
	private Long idInventura;
	private BigDecimal kolicina;
	private String uporabnik;
	private BigDecimal zaloga;
	private String updated;
	private String userComment;


	public SInvPromet() {
	}


	// allocationSize=1 makes the provider take one value from S_INV_PROMET_SEQ for each new row
	// instead of reserving a block.
	@Id
	@SequenceGenerator(name="S_INV_PROMET_IDINVPROMET_GENERATOR", sequenceName="S_INV_PROMET_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="S_INV_PROMET_IDINVPROMET_GENERATOR")
	@Column(name="ID_INV_PROMET")
	public Long getIdInvPromet() {
		return this.idInvPromet;
	}

	public void setIdInvPromet(Long idInvPromet) {
		this.idInvPromet = idInvPromet;
	}


	@Column(name="DT_VNOSA")
	public LocalDateTime getDtVnosa() {
		return this.dtVnosa;
	}

	public void setDtVnosa(LocalDateTime dtVnosa) {
		this.dtVnosa = dtVnosa;
	}


	@Column(name="ID_ARTIKEL")
	public Long getIdArtikel() {
		return this.idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}


	@Column(name="ID_ENOTA")
	public String getIdEnota() {
		return this.idEnota;
	}

	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}


	@Column(name="ID_INVENTURA")
	public Long getIdInventura() {
		return this.idInventura;
	}

	public void setIdInventura(Long idInventura) {
		this.idInventura = idInventura;
	}


	// With no @Column here, this property and the next three map to columns named after the
	// property by JPA defaults.
	public BigDecimal getKolicina() {
		return this.kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}


	public String getUporabnik() {
		return this.uporabnik;
	}

	public void setUporabnik(String uporabnik) {
		this.uporabnik = uporabnik;
	}


	public BigDecimal getZaloga() {
		return this.zaloga;
	}
	
	public void setZaloga(BigDecimal zaloga) {
		this.zaloga = zaloga;
	}

	public String getUpdated() {
		return this.updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}


	@Column(name="USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

}
