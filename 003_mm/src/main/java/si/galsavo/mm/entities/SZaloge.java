/*
 * JPA entity for table S_ZALOGE, where each row ties an article to a location with a quantity and
 * money values, plus named queries that read those rows by location and article. Four queries
 * return SZaloge entities. The fifth builds ArticleStock objects from a constructor expression and
 * computes the quantity from document movements instead of reading this table's kolicina. The @Id
 * on a getter selects property access.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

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
@Table(name="S_ZALOGE")
@NamedQueries({
	// Every query here needs idLokacija bound; the third also needs idArtikel and the fourth a
	// collection bound to idArtikelList.
	@NamedQuery(name = SZaloge.QUERY_NAME_GET_ALL_BY_ID_LOKACIJA,
			query = "SELECT Z FROM SZaloge Z WHERE Z.idLokacija = :idLokacija"),
	@NamedQuery(name = SZaloge.QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_SORTED,
			query = "SELECT Z FROM SZaloge Z, SArtikli A WHERE Z.idArtikel=A.idArtikel AND "
					+ "Z.idLokacija = :idLokacija ORDER BY A.naziv1"),
	@NamedQuery(name = SZaloge.QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_AND_ID_ARTIKEL,
			query = "SELECT Z FROM SZaloge Z WHERE Z.idLokacija = :idLokacija AND Z.idArtikel = :idArtikel"),
	@NamedQuery(name = SZaloge.QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_AND_ID_ARTIKEL_LIST,
			query = "SELECT Z FROM SZaloge Z WHERE Z.idLokacija = :idLokacija AND Z.idArtikel IN :idArtikelList"),
	@NamedQuery(name = SZaloge.QUERY_NAME_GET_ALL_ARTICLE_STOCK_BY_ID_LOKACIJA_AND_DATE_RANGE,
			query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.ArticleStock(Z.idArtikel, " 
					+ "SA.idEnota, "
					
					//Zaloga v obdobju: vsota prejemkov (P) minus vsota potrošenj (I)
					+ "(SELECT COALESCE(SUM(P.kolicina), 0) FROM SPromet P, SDokument D "
					+ "WHERE D.idDokument = P.idDokument AND P.idArtikel = Z.idArtikel AND D.tip = 'P' "
					+ "AND D.idLokacija = :idLokacija AND D.datum >= :dateFrom AND D.datum <= :dateTo)"
					+ " - "
					+ "(SELECT COALESCE(SUM(P.kolicina), 0) FROM SPromet P, SDokument D "
					+ "WHERE D.idDokument = P.idDokument AND P.idArtikel = Z.idArtikel AND D.tip = 'I' "
					+ "AND D.idLokacija = :idLokacija AND D.datum >= :dateFrom AND D.datum <= :dateTo) "
					
					+ ") "
					+ "FROM SZaloge Z, SArtikli SA WHERE Z.idArtikel = SA.idArtikel AND Z.idLokacija = :idLokacija"),
})
public class SZaloge implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String QUERY_NAME_GET_ALL_BY_ID_LOKACIJA = "SZaloge.getAllByIdLokacija";
	// The sorted query joins SArtikli in its WHERE clause, so a stock row whose idArtikel has no
	// matching article is dropped, and results come back ordered by the article's naziv1.
	public static final String QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_SORTED = "SZaloge.getAllByIdLokacijaSorted";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_AND_ID_ARTIKEL = "SZaloge.getAllByIdLokacijaAndIdArtikel";
	public static final String QUERY_NAME_GET_ALL_BY_ID_LOKACIJA_AND_ID_ARTIKEL_LIST = "SZaloge.getAllByIdLokacijaAndIdArtikelList";
	public static final String QUERY_NAME_GET_ALL_ARTICLE_STOCK_BY_ID_LOKACIJA_AND_DATE_RANGE = "SZaloge.getAllArticleStockByIdLokacijaAndDataRange";
	
	// These strings mirror the property names; the compiler does not tie them to the getters, so
	// renaming a property needs its constant changed by hand.
	public static final String ID_ZALOGA = "idZaloga";
	public static final String CENA_SKL = "cenaSkl";
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String ID_LOKACIJA = "idLokacija";
	public static final String KOLICINA = "kolicina";
	public static final String PROD_VREDNOST = "prodVrednost";
	public static final String VREDNOST = "vrednost";
	public static final String NNLOCATION_ID = "nnlocationId";
	
	private Long idZaloga;
	private BigDecimal cenaSkl;
	private Long idArtikel;
	private String idLokacija;
	private BigDecimal kolicina;
	private BigDecimal prodVrednost;
	private BigDecimal vrednost;
	private Long nnlocationId;


	public SZaloge() {
	}


	// Copies every value through the full constructor, including idZaloga, so the copy has the
	// same identifier as the source. A null argument throws NullPointerException at the first
	// getter call.
	public SZaloge(SZaloge sZaloge) {
		this(sZaloge.getIdZaloga(), sZaloge.getCenaSkl(), sZaloge.getIdArtikel(), sZaloge.getIdLokacija(),
				sZaloge.getKolicina(), sZaloge.getProdVrednost(), sZaloge.getVrednost(), sZaloge.getNnlocationId());
	}


	public SZaloge(Long idZaloga, BigDecimal cenaSkl, Long idArtikel, String idLokacija,
			BigDecimal kolicina, BigDecimal prodVrednost, BigDecimal vrednost, Long nnlocationId) {
		super();
		this.idZaloga = idZaloga;
		this.cenaSkl = cenaSkl;
		this.idArtikel = idArtikel;
		this.idLokacija = idLokacija;
		this.kolicina = kolicina;
		this.prodVrednost = prodVrednost;
		this.vrednost = vrednost;
		this.nnlocationId = nnlocationId;
	}


	// allocationSize=1 takes one value from S_ZALOGE_SEQ for each new row instead of reserving a
	// block.
	@Id
	@SequenceGenerator(name="S_ZALOGE_IDZALOGA_GENERATOR", sequenceName="S_ZALOGE_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="S_ZALOGE_IDZALOGA_GENERATOR")
	@Column(name="ID_ZALOGA")
	public Long getIdZaloga() {
		return this.idZaloga;
	}

	public void setIdZaloga(Long idZaloga) {
		this.idZaloga = idZaloga;
	}


	@Column(name="CENA_SKL")
	public BigDecimal getCenaSkl() {
		return this.cenaSkl;
	}

	public void setCenaSkl(BigDecimal cenaSkl) {
		this.cenaSkl = cenaSkl;
	}


	@Column(name="ID_ARTIKEL")
	public Long getIdArtikel() {
		return this.idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}


	@Column(name="ID_LOKACIJA")
	public String getIdLokacija() {
		return this.idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}


	// With no @Column, kolicina and vrednost map to columns named after the property by JPA
	// defaults.
	public BigDecimal getKolicina() {
		return this.kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}


	@Column(name="PROD_VREDNOST")
	public BigDecimal getProdVrednost() {
		return this.prodVrednost;
	}

	public void setProdVrednost(BigDecimal prodVrednost) {
		this.prodVrednost = prodVrednost;
	}


	public BigDecimal getVrednost() {
		return this.vrednost;
	}

	public void setVrednost(BigDecimal vrednost) {
		this.vrednost = vrednost;
	}


	@Column(name="NNLOCATION_ID")
	public Long getNnlocationId() {
		return this.nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
}
