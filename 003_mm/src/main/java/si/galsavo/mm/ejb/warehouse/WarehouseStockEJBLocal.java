/*
 * Local EJB view of the warehouse stock bean, covering SZaloge insert and update, lookups by
 * location and article, a stock report over a date range, a negative-stock check that signals a
 * shortfall by throwing CheckException, and a quantity update. Checking and updating are separate
 * calls, so a caller that needs both must make both.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.ArticleStock;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WarehouseStockEJBLocal {

	Long insertSZaloge(MarinaProxy marinaProxy, SZaloge sZaloge);

	void updateSZaloge(MarinaProxy marinaProxy, SZaloge sZaloge);

	List<SZaloge> getSZalogeByIdLokacija(String idLokacija);

	List<SZaloge> getSZalogeByIdLokacijaAndIdArtikelList(String idLokacija, List<Long> idArtikelList);
	
	List<ArticleStock> getArticleStockForWarehouseInDateRange(String idLokacija, LocalDate dateFrom, LocalDate dateTo);

	/**
	 * kolicina is added to the current stock, so withdrawals are passed as negative amounts; a
	 * shortfall throws CheckException with a translated message.
	 */
	void checkStockForWarehouseArticle(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina) throws CheckException;
	
	void updateStockForWarehouseArticle(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina);

	SZaloge getSZalogeByIdLokacijaAndIdArtikel(String idLokacija, Long idArtikel);

}
