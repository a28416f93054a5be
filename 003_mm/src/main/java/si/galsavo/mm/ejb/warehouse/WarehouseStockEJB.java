/*
 * Keeps per-warehouse article stock rows (SZaloge): it reads them through named and built JPQL
 * queries, checks whether a quantity change would push stock below zero, and applies such a change
 * by updating the existing row or inserting a new one. The check and the update are separate
 * public calls, and updateStockForWarehouseArticle adds the quantity without checking anything
 * itself. Recipe articles are checked by expanding them into their component articles, each scaled
 * by the requested quantity. Inserts pass through setDefaultSZalogeValues, which fills a missing
 * warehouse id and location id from the MarinaProxy.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SArtikliWarehouse;
import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ArticleStock;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WarehouseStockEJB implements WarehouseStockEJBLocal {
	
	/**
	 * Used only for reads; every insert and update goes through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private WarehouseArticleEJBLocal warehouseArticleEJB;
	
	/**
	 * Returns the row's article id, not a separately generated stock key.
	 */
	@Override
	public Long insertSZaloge(MarinaProxy marinaProxy, SZaloge sZaloge) {
		setDefaultSZalogeValues(marinaProxy, sZaloge);
		utilsEJB.insertEntity(marinaProxy, sZaloge);
		return sZaloge.getIdArtikel();
	}
	
	/**
	 * A blank idLokacija is replaced by the proxy's warehouse id, so rows built without a location
	 * land in the caller's current warehouse.
	 */
	private void setDefaultSZalogeValues(MarinaProxy marinaProxy, SZaloge sZaloge) {
		if (StringUtils.isBlank(sZaloge.getIdLokacija())) {
			sZaloge.setIdLokacija(marinaProxy.getWarehouseId());
		}
		// The null test comes first, so the settings lookup is skipped when a location id is
		// already set; the id is filled only when the warehouse-by-locations setting is on.
		if (Objects.isNull(sZaloge.getNnlocationId()) && settingsEJB.isWarehouseByLocations(false)) {
			sZaloge.setNnlocationId(marinaProxy.getLocationId());
		}
	}

	@Override
	public void updateSZaloge(MarinaProxy marinaProxy, SZaloge sZaloge) {
		utilsEJB.updateEntity(marinaProxy, sZaloge);
	}

	@Override
	public List<SZaloge> getSZalogeByIdLokacija(String idLokacija) {
		TypedQuery<SZaloge> query = em.createNamedQuery("SZaloge.getAllByIdLokacija", SZaloge.class);
		query.setParameter("idLokacija", idLokacija);
		return query.getResultList();
	}

	@Override
	public List<SZaloge> getSZalogeByIdLokacijaAndIdArtikelList(String idLokacija, List<Long> idArtikelList) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT Z FROM SZaloge Z ");
		queryBuilder.append(" WHERE Z.idLokacija = :idLokacija AND ");
		// Parentheses keep the generated IN condition together as one operand of the AND.
		queryBuilder.append("(").append(QueryUtils.createInQueryForIdList("Z", "idArtikel", idArtikelList)).append(")");
		TypedQuery<SZaloge> query = em.createQuery(queryBuilder.toString(), SZaloge.class);
		query.setParameter("idLokacija", idLokacija);
		QueryUtils.setQueryParametersForIdList(query, idArtikelList);		
		return query.getResultList();
	}
	
	@Override
	public List<ArticleStock> getArticleStockForWarehouseInDateRange(String idLokacija, LocalDate dateFrom, LocalDate dateTo) {
		// The named query projects its rows straight into ArticleStock objects, filtered by
		// location and the dateFrom to dateTo range.
		TypedQuery<ArticleStock> query = em.createNamedQuery("SZaloge.getAllArticleStockByIdLokacijaAndDataRange", ArticleStock.class);
		query.setParameter("idLokacija", idLokacija);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	/**
	 * An article id that finds no SArtikli returns without error, so an unknown article never
	 * blocks the caller.
	 */
	@Override
	public void checkStockForWarehouseArticle(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina) throws CheckException {
		SArtikli article = utilsEJB.findEntity(SArtikli.class, idArtikel);
		if (Objects.isNull(article)) {
			return;
		}
		if (StringUtils.getBoolFromEngStr(article.getRecipe())) {
			checkStockForWarehouseArticleRecipe(marinaProxy, idLokacija, article, kolicina);
		} else {
			checkStockForRegularWarehouseArticle(marinaProxy, idLokacija, article, kolicina);
		}
	}
	
	/**
	 * Each component is checked with its recipe quantity times kolicina, e.g. component quantity 2
	 * and kolicina -3 gives -6. The first component that would go negative throws, and the
	 * components after it are not checked.
	 */
	private void checkStockForWarehouseArticleRecipe(MarinaProxy marinaProxy, String idLokacija, SArtikli articleRecipe, BigDecimal kolicina) throws CheckException {
		List<SArtikliWarehouse> articleWarehouses = warehouseArticleEJB.getWarehouseArticlesByIdArtikel(articleRecipe.getIdArtikel());
		for (SArtikliWarehouse articleWarehouse : articleWarehouses) {
			SArtikli article = utilsEJB.findEntity(SArtikli.class, articleWarehouse.getIdArtikelDetail());
			checkStockForRegularWarehouseArticle(marinaProxy, idLokacija, article, NumberUtils.multiply(articleWarehouse.getQuantity(), kolicina));
		}
	}
	
	/**
	 * kolicina is added to the stock, so a withdrawal arrives negative. Example: stock 5 and
	 * kolicina -7 give -2, which throws; a result of exactly 0 passes. The check is skipped for
	 * articles not flagged as stocked, and when ALLOW_NEGATIVE_STOCKS is true for "MARINA" and
	 * this location.
	 */
	private void checkStockForRegularWarehouseArticle(MarinaProxy marinaProxy, String idLokacija, SArtikli article, BigDecimal kolicina) throws CheckException {
		if (!StringUtils.getBoolFromEngStr(article.getStocks())) {
			return;
		}
		if (settingsEJB.getCustomNastavitevBoolean("MARINA", idLokacija, 
				SNastavitveNaziv.ALLOW_NEGATIVE_STOCKS.getName(), 
				(Boolean) SNastavitveNaziv.ALLOW_NEGATIVE_STOCKS.getDefaultValue())) {
			return;
		}
		SZaloge stock = getSZalogeByIdLokacijaAndIdArtikel(idLokacija, article.getIdArtikel());
		// A missing row and a null stored quantity both count as zero stock.
		BigDecimal stockQuantity = Objects.nonNull(stock) ? NumberUtils.zeroIfNull(stock.getKolicina()) : BigDecimal.ZERO;
		BigDecimal quantityAfterCompletion = stockQuantity.add(NumberUtils.zeroIfNull(kolicina));
		if (NumberUtils.isSmallerThanZero(quantityAfterCompletion)) {
			// The absolute value is used so the message shows 7 rather than -7 for a withdrawal of
			// 7.
			String message = getMessageForNegativeStock(marinaProxy, article, stockQuantity, NumberUtils.absoluteValue(kolicina));
			throw new CheckException(message);
		}
	}
	
	/**
	 * Builds "<no stock text> - naziv1 (naziv), <current stock text>, <inserted quantity text>"
	 * from proxy translations. Both numbers are formatted in the proxy's locale, and the
	 * parenthesised naziv appears only when it is not blank.
	 */
	private String getMessageForNegativeStock(MarinaProxy marinaProxy, SArtikli article, BigDecimal currentStock, BigDecimal quantity) {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("THERE_IS_NO_AVAILABLE_STOCK")).append(" - ");
		messageBuilder.append(StringUtils.emptyIfNull(article.getNaziv1()));
		if (StringUtils.isNotBlank(article.getNaziv())) {
			messageBuilder.append(" (").append(article.getNaziv()).append(")");
		}
		messageBuilder.append(", ");
		messageBuilder.append(marinaProxy.getTranslation("CURRENT_STOCK", 
				FormatUtils.formatNumberByLocale(currentStock, marinaProxy.getLocale()))).append(", ");
		messageBuilder.append(marinaProxy.getTranslation("INSERTED_QUANTITY",
				FormatUtils.formatNumberByLocale(quantity, marinaProxy.getLocale())));
		return messageBuilder.toString();
	}
	
	@Override
	public void updateStockForWarehouseArticle(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina) {
		insertOrUpdateStockArticleQuantity(marinaProxy, idLokacija, idArtikel, kolicina);
	}
	
	/**
	 * Looks up the row for this location and article; if one exists, kolicina is added to it,
	 * otherwise a new row is created with kolicina as its starting quantity.
	 */
	private void insertOrUpdateStockArticleQuantity(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina) {
		SZaloge stock = getSZalogeByIdLokacijaAndIdArtikel(idLokacija, idArtikel);
		if (Objects.nonNull(stock)) {
			updateStockQuantity(marinaProxy, stock, kolicina);
		} else {
			insertStockArticleQuantity(marinaProxy, idLokacija, idArtikel, kolicina);
		}
	}
	
	@Override
	public SZaloge getSZalogeByIdLokacijaAndIdArtikel(String idLokacija, Long idArtikel) {
		TypedQuery<SZaloge> query = em.createNamedQuery("SZaloge.getAllByIdLokacijaAndIdArtikel", SZaloge.class);
		query.setParameter("idLokacija", idLokacija);
		query.setParameter("idArtikel", idArtikel);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private void updateStockQuantity(MarinaProxy marinaProxy, SZaloge sZaloge, BigDecimal kolicina) {
		// A null stored quantity and a null delta both count as zero, so a stored null plus 4
		// becomes 4.
		sZaloge.setKolicina(NumberUtils.zeroIfNull(sZaloge.getKolicina()).add(NumberUtils.zeroIfNull(kolicina)));
		updateSZaloge(marinaProxy, sZaloge);
	}
	
	private void insertStockArticleQuantity(MarinaProxy marinaProxy, String idLokacija, Long idArtikel, BigDecimal kolicina) {
		SZaloge sZaloge = new SZaloge();
		// Only the location and the article are set here; the nnlocation id is added by the
		// defaults inside insertSZaloge.
		sZaloge.setIdLokacija(idLokacija);
		sZaloge.setIdArtikel(idArtikel);
		sZaloge.setKolicina(kolicina);
		insertSZaloge(marinaProxy, sZaloge);
	}

}
