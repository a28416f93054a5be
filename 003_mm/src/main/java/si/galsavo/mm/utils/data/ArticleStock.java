/*
 * A serializable, read-only stock quantity for one idArtikel and idEnota. The constructor sets all
 * three fields, and no setter can change them afterwards.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class ArticleStock implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idArtikel;
	private String idEnota;
	private BigDecimal stock;

	public ArticleStock(Long idArtikel, String idEnota, BigDecimal stock) {
		this.idArtikel = idArtikel;
		this.idEnota = idEnota;
		this.stock = stock;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public String getIdEnota() {
		return idEnota;
	}

	public BigDecimal getStock() {
		return stock;
	}
}
