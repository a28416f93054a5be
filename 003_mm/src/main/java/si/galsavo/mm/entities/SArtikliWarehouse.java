/*
 * Maps table S_ARTIKLI_WAREHOUSE, where each row says that article idArtikel uses quantity units
 * of article idArtikelDetail. The named queries follow this link both ways. From a recipe they
 * load its rows, its SArtikli ingredients or ArticleRecipeData pairs. From an ingredient they load
 * the recipes that use it, or count those uses. isNewEntry tells unsaved rows from stored ones.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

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
 * An ingredient of a recipe article: the article (idArtikelDetail) and its quantity in the recipe (idArtikel).
 */
@Entity
@Table(name = "S_ARTIKLI_WAREHOUSE")
@NamedQueries({
	// JPQL COUNT returns a Long, and a count above zero means the article appears as an
	// ingredient. The ArticleRecipeData query joins on plain ids rather than mapped relations and
	// needs a constructor of that class taking (SArtikli, SArtikliWarehouse) in that order.
	@NamedQuery(name = "SArtikliWarehouse.countAllByIdArtikelDetailList", query = "SELECT COUNT(S) FROM SArtikliWarehouse S WHERE S.idArtikelDetail IN :idArtikelDetailList"),
	@NamedQuery(name = "SArtikliWarehouse.countAllRecipesByIdArtikelDetail", query = "SELECT COUNT(S) FROM SArtikliWarehouse S WHERE S.idArtikelDetail = :idArtikelDetail"),
	@NamedQuery(name = "SArtikliWarehouse.getAllArticleRecipeDataByIdArtikel", query = "SELECT NEW si.galsavo.mm.utils.data.ArticleRecipeData(A, S) FROM SArtikliWarehouse S, SArtikli A WHERE A.idArtikel = S.idArtikelDetail AND S.idArtikel = :idArtikel"),
	@NamedQuery(name = "SArtikliWarehouse.getAllByIdArtikel", query = "SELECT S FROM SArtikliWarehouse S WHERE S.idArtikel = :idArtikel ORDER BY S.id"),
	@NamedQuery(name = "SArtikliWarehouse.getAllRecipeArtcilesByIdArtikel", query = "SELECT A FROM SArtikli A, SArtikliWarehouse S WHERE A.idArtikel = S.idArtikelDetail AND S.idArtikel = :idArtikel ORDER BY S.id"),
	@NamedQuery(name = "SArtikliWarehouse.getAllRecipesByIdArtikelDetail", query = "SELECT A FROM SArtikli A WHERE A.idArtikel IN (SELECT S.idArtikel FROM SArtikliWarehouse S WHERE S.idArtikelDetail = :idArtikelDetail)")
})
public class SArtikliWarehouse implements Serializable {

	private static final long serialVersionUID = 1L;

	// Filled from S_ARTIKLI_WAREHOUSE_SEQ on persist, one value at a time.
	@Id
	@SequenceGenerator(name = "S_ARTIKLI_WAREHOUSE_ID_GENERATOR", sequenceName = "S_ARTIKLI_WAREHOUSE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_ARTIKLI_WAREHOUSE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	// The id of the article that contains the ingredient.
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	// The id of the article that is used.
	@Column(name = "ID_ARTIKEL_DETAIL")
	private Long idArtikelDetail;
	// BigDecimal, so fractional amounts keep their exact scale.
	@Column(name = "QUANTITY")
	private BigDecimal quantity;

	// True until persist sets id from the sequence. Callers can use it to choose between an insert
	// and an update.
	public boolean isNewEntry() {
		return Objects.isNull(id);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	public Long getIdArtikelDetail() {
		return idArtikelDetail;
	}

	public void setIdArtikelDetail(Long idArtikelDetail) {
		this.idArtikelDetail = idArtikelDetail;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
}
