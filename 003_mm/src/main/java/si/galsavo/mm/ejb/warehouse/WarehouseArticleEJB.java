/*
 * Manages warehouse articles (SArtikli) and the records around them: it validates and saves
 * articles with defaults, audit stamps, location links, recipe price updates and bookkeeping
 * rules, and it builds filtered, paged JPQL queries over the article and recipe-component views.
 * It also raises a minimum-stock alarm, writes an xlsx price list and reads the same layout back
 * to update prices, merges one article into another together with its stock, and upserts material
 * supplier rows. The export and import share a layout: row 0 carries field codes that the import
 * searches for, and data starts at row 2. Every dynamic query is built in two steps, a string
 * builder and a parameter binder, and both must test the same conditions.
 */
package si.galsavo.mm.ejb.warehouse;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.fb.FbViewProductEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.MaterialSupplier;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SArtikliDavek;
import si.galsavo.mm.entities.SArtikliLocation;
import si.galsavo.mm.entities.SArtikliWarehouse;
import si.galsavo.mm.entities.SArtikliZdruzeni;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SGrupe;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.SZaloge;
import si.galsavo.mm.entities.VFbViewProduct;
import si.galsavo.mm.entities.VMaterialSupplier;
import si.galsavo.mm.entities.VSArtikli;
import si.galsavo.mm.entities.VSArtikliWarehouse;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.ExportUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ArticleRecipeData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.WarehouseArticlePriceListImportData;

/**
 * Keeps no per-call data of its own; each method works only through the injected EntityManager and
 * the collaborating beans, so the container can hand any pooled instance to any caller.
 */
@Stateless
@LocalBean
public class WarehouseArticleEJB implements WarehouseArticleEJBLocal {

	/**
	 * Used for dynamic, named and bulk-update queries; most single-entity writes go through
	 * utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Supplies the warehouse-by-locations flag, the margin alert percentage and the
	 * bookkeeping-on-web switch that change how articles are saved and filtered.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Source of the SZaloge stock rows read for result lists and moved during a merge.
	 */
	@EJB
	private WarehouseStockEJBLocal warehouseStockEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private WarehouseMaterialGroupEJBLocal warehouseMaterialGroupEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookkeepingRulesEJB;
	@EJB
	private FbViewProductEJBLocal fbViewProductEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	
	/**
	 * Defaults are applied before the audit stamps and the insert, so a new row never lacks vrsta,
	 * sale, stocks, allowPriceChange or VUporabi. The returned id is read from the entity after
	 * insertEntity returns, which lets callers chain work that needs the key.
	 */
	@Override
	public Long insertSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli) {
		setDefaultSArtikliValues(marinaProxy, sArtikli);
		sArtikli.setUporVpis(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		sArtikli.setDtVpisa(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, sArtikli);
		return sArtikli.getIdArtikel();
	}
	
	/**
	 * Only fills fields that are null or blank and never overwrites a value the caller set. For
	 * example, an article with idDavek set and davStopnja null gets the stopnja of that SDavek
	 * row, and it keeps a null rate if findEntity returns nothing.
	 */
	@Override
	public void setDefaultSArtikliValues(MarinaProxy marinaProxy, SArtikli sArtikli) {
		// The proxy's location is copied only when the warehouse-by-locations setting is on;
		// otherwise nnlocationId stays null.
		if(Objects.isNull(sArtikli.getNnlocationId()) && settingsEJB.isWarehouseByLocations(false)) {
			sArtikli.setNnlocationId(marinaProxy.getLocationId());
		}
		if(Objects.isNull(sArtikli.getDavStopnja()) && Objects.nonNull(sArtikli.getIdDavek())) {
			SDavek tax = utilsEJB.findEntity(SDavek.class, sArtikli.getIdDavek());
			sArtikli.setDavStopnja(Objects.nonNull(tax) ? tax.getStopnja() : null);
		}
		if(StringUtils.isBlank(sArtikli.getVrsta())) {
			sArtikli.setVrsta(SArtikli.Vrsta.SERVICE_AND_STORE.getCode());
		}
		if(StringUtils.isBlank(sArtikli.getSale())) {
			sArtikli.setSale(YesNoKey.YES.engVal());
		}
		if(StringUtils.isBlank(sArtikli.getStocks())) {
			sArtikli.setStocks(YesNoKey.YES.engVal());
		}
		if(StringUtils.isBlank(sArtikli.getAllowPriceChange())) {
			sArtikli.setAllowPriceChange(YesNoKey.YES.engVal());
		}
		if(StringUtils.isBlank(sArtikli.getVUporabi())) {
			sArtikli.setVUporabi(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Stamps the modifying user and the database time before the update; defaults are not
	 * reapplied here, so blank fields stay blank on update.
	 */
	@Override
	public void updateSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli) {
		sArtikli.setUporSprem(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		sArtikli.setDtSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, sArtikli);
	}

	/**
	 * Validation runs first, so a CheckException leaves nothing written. Insert or update must
	 * come before the location, recipe and bookkeeping steps, because those read getIdArtikel,
	 * which a new entry only has after insertArtikli.
	 */
	@Override
	public void checkAndInsertOrUpdateSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli) throws CheckException {
		checkSArtikli(marinaProxy, sArtikli);
		if(sArtikli.isNewEntry()) {
			insertSArtikli(marinaProxy, sArtikli);			
		} else {
			updateSArtikli(marinaProxy, sArtikli);			
		}
		// A null list leaves the links untouched, while an empty list removes every
		// SArtikliLocation row of the article.
		if(Objects.nonNull(sArtikli.getLocationIds())) {
			insertOrUpdateArticleLocations(marinaProxy, sArtikli, sArtikli.getLocationIds());
		}
		// Recipe totals are recomputed only for a component article, not a recipe, and only when
		// the caller asked for it through isUpdateRecipePrices.
		if(!StringUtils.getBoolFromEngStr(sArtikli.getRecipe()) && sArtikli.isUpdateRecipePrices()) {
			updatePricesOnAllRecipesForArticleDetail(marinaProxy, sArtikli.getIdArtikel());
		}
		// Two rules are kept per article when web bookkeeping is enabled, one for income and one
		// for discount. Both are keyed by the article id as text and the proxy's location.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB)) {
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(
					marinaProxy, AccountType.PRODUCT_INCOME, marinaProxy.getLocationId(), 
					sArtikli.getKonto(), sArtikli.getKontoT(), sArtikli.getNaziv1(), sArtikli.getIdArtikel().toString(), null, null);
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(
					marinaProxy, AccountType.PRODUCT_DISCOUNT, marinaProxy.getLocationId(), 
					sArtikli.getKontoPopust(), sArtikli.getKontoPopustT(), sArtikli.getNaziv1(), sArtikli.getIdArtikel().toString(), null, null);
		}
	}
	
	/**
	 * Checks run in a fixed order and the first missing field raises the exception, so a user sees
	 * one message at a time; the margin check runs only after all four required fields pass.
	 */
	public void checkSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli) throws CheckException {
		if(StringUtils.isBlank(sArtikli.getNaziv())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CODE_NS")));
		}
		if(StringUtils.isBlank(sArtikli.getNaziv1())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TITLE_NS")));
		}
		if(StringUtils.isBlank(sArtikli.getIdEnota())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("UNIT_NS")));
		}
		if(Objects.isNull(sArtikli.getIdDavek())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TAX_NS")));
		}
		checkSArtikliMarginPercentage(marinaProxy, sArtikli);
	}
	
	/**
	 * With no MARGIN_ALERT_PERCENTAGE setting the check is skipped. Otherwise either margin below
	 * the threshold fails the save; a null margin is not compared. Example: threshold 20, margin
	 * 15 and marginPos 30 fails, while margin null and marginPos 25 passes.
	 */
	private void checkSArtikliMarginPercentage(MarinaProxy marinaProxy, SArtikli sArtikli) throws CheckException {
		BigDecimal marginAlertPercentage = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.MARGIN_ALERT_PERCENTAGE);
		if(Objects.isNull(marginAlertPercentage)) {
			return;
		}
		boolean marginSmaller = Objects.nonNull(sArtikli.getMargin()) &&
				NumberUtils.isSmallerThan(sArtikli.getMargin(), marginAlertPercentage);
		boolean marginPosSmaller = Objects.nonNull(sArtikli.getMarginPos()) &&
				NumberUtils.isSmallerThan(sArtikli.getMarginPos(), marginAlertPercentage);
		if(marginSmaller || marginPosSmaller) {
			throw new CheckException(marinaProxy.getTranslation("MARGIN_FOR_MATERIAL_IS_LOWER_THAN_PERCENTAGE", 
					sArtikli.getNaziv1(), FormatUtils.formatNumberByLocale(marginAlertPercentage, marinaProxy.getLocale())));
		}
	}

	/**
	 * Syncs by difference instead of delete-all-and-reinsert, so matching links keep their rows.
	 * Example: existing links {1, 2} and requested [2, 3] delete 1, keep 2 and insert 3.
	 * articleLocations is read once before both loops, so a location id repeated in locationIds
	 * gets one insert for each occurrence.
	 */
	private void insertOrUpdateArticleLocations(MarinaProxy marinaProxy, SArtikli article, List<Long> locationIds) {
		List<SArtikliLocation> articleLocations = getArticleLocationsForArticle(article.getIdArtikel());
		for(SArtikliLocation articleLocation : articleLocations) {
			if(locationIds.stream().noneMatch(l -> NumberUtils.isEqualTo(l, articleLocation.getNnlocationId()))) {
				utilsEJB.deleteEntity(marinaProxy, articleLocation);
			}
		}
		for(Long locationId : locationIds) {
			if(articleLocations.stream().noneMatch(sl -> NumberUtils.isEqualTo(sl.getNnlocationId(), locationId))) {
				utilsEJB.insertEntity(marinaProxy, new SArtikliLocation(article.getIdArtikel(), locationId));
			}
		}
	}

	/**
	 * Uses the same builder and binder as the list query, but with count set and no ORDER BY. The
	 * count returns whatever getSingleResultOrNull gives, so callers may receive null.
	 */
	@Override
	public Long getSArtikliFilterResultsCount(MarinaProxy marinaProxy, VSArtikli artikliFilterData) {
		setCalculatedValuesToArticleFilterData(marinaProxy, artikliFilterData);
		String queryStr = createQueryStringWithoutSortConditionForSArtikli(artikliFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSArtikli(marinaProxy, Long.class, artikliFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Changes the caller's filter object. The department restriction is switched on automatically
	 * only when the caller left the flag null, chose no group and is a marina master; in that case
	 * its value depends on whether the user has department-based group assignments.
	 */
	private void setCalculatedValuesToArticleFilterData(MarinaProxy marinaProxy, VSArtikli artikliFilterData) {
		if(Objects.isNull(artikliFilterData.getFilterGroupsByUserDepartments()) && StringUtils.isBlank(artikliFilterData.getIdGrupa()) && marinaProxy.isMarinaMaster()) {
			artikliFilterData.setFilterGroupsByUserDepartments(warehouseMaterialGroupEJB.isUserAssignedToMaterialGroupByDepartment(marinaProxy.getUser()));
		}
	}

	/**
	 * startIndex and count both equal to -1 means every row; any other pair pages the query.
	 * allResults is passed on so that F&B group strings are built only for paged results.
	 */
	@Override
	public List<VSArtikli> getSArtikliFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VSArtikli artikliFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		setCalculatedValuesToArticleFilterData(marinaProxy, artikliFilterData);
		String sortCriteria = getSArtikliSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = new StringBuilder()
									.append(createQueryStringWithoutSortConditionForSArtikli(artikliFilterData, false))
									.append(sortCriteria).toString();
		TypedQuery<VSArtikli> query = setParametersAndReturnQueryForSArtikli(marinaProxy, VSArtikli.class, artikliFilterData, queryIdStr);
		List<VSArtikli> resultList;
		boolean allResults = false;
		// Both values must be -1 to fetch everything. A pair such as (0, -1) reaches
		// setMaxResults, and JPA rejects negative arguments there.
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
			allResults = true;
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		setCalculatedValuesToSArtikliResultList(artikliFilterData, resultList, allResults);
		return resultList;
	}
	
	/**
	 * Runs after the fetch because stock and F&B groups come from other tables, matched by
	 * idArtikel against the rows on this page.
	 */
	private void setCalculatedValuesToSArtikliResultList(VSArtikli artikliFilterData, List<VSArtikli> sArtikliList, boolean allResults) {
		if(artikliFilterData.isCalculateStock()) {			
			calculateStocksForArticleResultList(artikliFilterData, sArtikliList);
		}
		if(artikliFilterData.isFoodAndBeverage() && !allResults) {		
			assignFbGroupsToArticleResultList(artikliFilterData, sArtikliList);
		}
	}
	
	/**
	 * Fetches the stock for all ids on the page in one query and then matches each article in
	 * memory. If several SZaloge rows match an article, the first one is used. An article with no
	 * stock row keeps whatever stock value it already had.
	 */
	private void calculateStocksForArticleResultList(VSArtikli artikliFilterData, List<VSArtikli> sArtikliList) {
		List<Long> idArtikelList = sArtikliList.stream().map(sa -> sa.getIdArtikel()).collect(Collectors.toList());
		// An empty page returns early, so no query runs with an empty id list.
		if(Utils.isNullOrEmpty(idArtikelList)) {
			return;
		}

		List<SZaloge> sZalogeList = warehouseStockEJB.getSZalogeByIdLokacijaAndIdArtikelList(artikliFilterData.getIdLokacija(), idArtikelList);
		for(VSArtikli sArtikli : sArtikliList) {
			Optional<SZaloge> sZalogeOpt = sZalogeList.stream().filter(sz -> NumberUtils.isEqualTo(sz.getIdArtikel(), sArtikli.getIdArtikel())).findFirst();
			sZalogeOpt.ifPresent(sz -> sArtikli.setStock(sz.getKolicina()));
		}
	}
	
	/**
	 * Gives each article its distinct F&B group descriptions, sorted and joined with ", ". For
	 * example, groups Drinks, Bar and Drinks become "Bar, Drinks". An article with no matching
	 * product gets an empty string.
	 */
	private void assignFbGroupsToArticleResultList(VSArtikli artikliFilterData, List<VSArtikli> sArtikliList) {
		List<Long> idArtikelList = sArtikliList.stream().map(sa -> sa.getIdArtikel()).collect(Collectors.toList());
		if(Utils.isNullOrEmpty(idArtikelList)) {
			return;
		}
		
		List<VFbViewProduct> fbViewProducts = fbViewProductEJB.getFbViewProductsByIdArtikelList(idArtikelList);
		for(VSArtikli sArtikli : sArtikliList) {
			String fbGroups = fbViewProducts.stream()
											.filter(fp -> NumberUtils.isEqualTo(fp.getIdArtikel(), sArtikli.getIdArtikel()))
											.map(fp -> fp.getGroupDescription())
											.distinct()
											.sorted()
											.collect(Collectors.joining(", "));
			sArtikli.setFbGroups(fbGroups);
		}
	}
	
	/**
	 * The base condition on a non-null idArtikel lets every optional clause start with AND. Each
	 * clause added here uses a named parameter that setParametersAndReturnQueryForSArtikli binds
	 * under the same test; if the two drift apart, JPA fails on a missing or unknown parameter.
	 */
	private String createQueryStringWithoutSortConditionForSArtikli(VSArtikli artikliFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {			
			queryBuilder.append("SELECT COUNT(V) FROM VSArtikli V ");
		} else {
			queryBuilder.append("SELECT V FROM VSArtikli V ");
		}
		queryBuilder.append("WHERE V.idArtikel IS NOT NULL ");
		if (Objects.nonNull(artikliFilterData.getIdArtikel())) {
			queryBuilder.append("AND V.idArtikel = :idArtikel ");
		}
		// Articles with no warehouse (null idLokacija) are kept as well as those in the requested
		// one. The clause is added only when isFilterByWarehouse is true, not just when a
		// warehouse id is present.
		if(StringUtils.isNotBlank(artikliFilterData.getIdLokacija()) && artikliFilterData.isFilterByWarehouse()) {
			queryBuilder.append("AND (V.idLokacija IS NULL OR V.idLokacija = :idLokacija) ");
		}
		// An article matches a location by its own nnlocationId or by a link row in
		// SArtikliLocation. With locationCanBeEmpty, articles whose own nnlocationId is null are
		// also accepted, even when they have no link.
		if(Objects.nonNull(artikliFilterData.getNnlocationId())) {
			String locationCondition =  "(V.nnlocationId = :nnlocationId OR EXISTS (SELECT SL.idArtikel FROM SArtikliLocation SL WHERE SL.idArtikel = V.idArtikel AND SL.nnlocationId = :nnlocationId) )";
			if(Utils.getPrimitiveFromBoolean(artikliFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (V.nnlocationId IS NULL OR ").append(locationCondition).append(") ");
			} else {				
				queryBuilder.append("AND ").append(locationCondition).append(" ");
			}
		}
		if (!StringUtils.isBlank(artikliFilterData.getNaziv())) {
			queryBuilder.append("AND UPPER(V.naziv) LIKE :naziv ");
		}
		if (!StringUtils.isBlank(artikliFilterData.getBarKoda())) {
			queryBuilder.append("AND UPPER(V.barKoda) LIKE :barKoda ");
		}
		if (!StringUtils.isBlank(artikliFilterData.getNaziv1())) {
			queryBuilder.append("AND UPPER(V.naziv1) LIKE :naziv1 ");
		}
		if(StringUtils.isNotBlank(artikliFilterData.getProductName())) {
			queryBuilder.append("AND (UPPER(V.naziv1) LIKE :productName OR UPPER(V.interniOpis) LIKE :productName) ");
		}
		if (!StringUtils.isBlank(artikliFilterData.getIdGrupa())) {
			queryBuilder.append("AND V.idGrupa = :idGrupa ");
		}
		if (Objects.nonNull(artikliFilterData.getDobavitelj())) {
			queryBuilder.append("AND V.dobavitelj = :dobavitelj ");
		}
		// The name filter is ignored when a supplier id is given, so the exact id wins over the
		// text search.
		if (StringUtils.isNotBlank(artikliFilterData.getSupplierName()) && Objects.isNull(artikliFilterData.getDobavitelj())) {
			queryBuilder.append("AND UPPER(V.supplierName) LIKE :supplierName ");
		}
		if (Objects.nonNull(artikliFilterData.getIdFbViewGroup())) {
			queryBuilder.append("AND V.idArtikel IN (SELECT FP.idArtikel FROM FbViewProduct FP WHERE FP.idFbViewGroup = :idFbViewGroup) ");
		}
		// Limits results to ungrouped articles and groups tied to any department of the current
		// user. It is skipped when a specific group is chosen, which already narrows the results.
		if(StringUtils.isBlank(artikliFilterData.getIdGrupa()) && Utils.getPrimitiveFromBoolean(artikliFilterData.getFilterGroupsByUserDepartments())) {
			queryBuilder.append("AND (V.idGrupa IS NULL OR V.idGrupa IN (SELECT DISTINCT(DMG.idGrupa) FROM DepartmentMaterialGroup DMG ");
			queryBuilder.append("WHERE DMG.departmentCode IN (SELECT UD.ndepartment FROM Nuserdep UD WHERE UD.nuser = :nuser) ");
			queryBuilder.append(")) ");
		}
		// These flag filters only narrow to 'Y' when the filter value reads as true; any other
		// value leaves the column unconstrained rather than selecting 'N'.
		if(StringUtils.getBoolFromEngStr(artikliFilterData.getRecipe())) {
			queryBuilder.append("AND V.recipe = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(artikliFilterData.getStocks())) {
			queryBuilder.append("AND V.stocks = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(artikliFilterData.getSale())) {
			queryBuilder.append("AND V.sale = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(artikliFilterData.getFb())) {
			queryBuilder.append("AND V.fb = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(artikliFilterData.getVUporabi())) {
			queryBuilder.append("AND V.VUporabi = 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(artikliFilterData.getMinStockFilled())) {
			queryBuilder.append("AND V.minZaloga IS NOT NULL ");
		}
		if(Utils.getPrimitiveFromBoolean(artikliFilterData.getSupplierFilled())) {
			queryBuilder.append("AND V.dobavitelj IS NOT NULL ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Binds exactly the parameters that the builder emitted, under the same conditions. Text
	 * values go through trimAndSetToUpperCase with the proxy locale to match the UPPER() columns.
	 * naziv, naziv1 and productName become contains-patterns, so a value X becomes "%X%", while
	 * barKoda and supplierName become prefix-patterns ("X%").
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForSArtikli(MarinaProxy marinaProxy, Class<T> targetClass, VSArtikli artikliFilterData,
			String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(artikliFilterData.getIdArtikel())) {
			query.setParameter("idArtikel", artikliFilterData.getIdArtikel());
		}
		if(StringUtils.isNotBlank(artikliFilterData.getIdLokacija()) && artikliFilterData.isFilterByWarehouse()) {
			query.setParameter("idLokacija", artikliFilterData.getIdLokacija());
		}
		if(Objects.nonNull(artikliFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", artikliFilterData.getNnlocationId());
		}
		if (!StringUtils.isBlank(artikliFilterData.getNaziv())) {
			query.setParameter("naziv", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliFilterData.getNaziv())).append("%").toString());
		}
		if (!StringUtils.isBlank(artikliFilterData.getBarKoda())) {
			query.setParameter("barKoda", 
					new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliFilterData.getBarKoda())).append("%").toString());
		}
		if (!StringUtils.isBlank(artikliFilterData.getNaziv1())) {
			query.setParameter("naziv1", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliFilterData.getNaziv1())).append("%").toString());
		}
		// One binding covers both uses of :productName in the naziv1-or-interniOpis clause.
		if(StringUtils.isNotBlank(artikliFilterData.getProductName())) {
			query.setParameter("productName", 
					new StringBuilder("%").append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliFilterData.getProductName())).append("%").toString());
		}
		if (!StringUtils.isBlank(artikliFilterData.getIdGrupa())) {
			query.setParameter("idGrupa", artikliFilterData.getIdGrupa());
		}
		if (Objects.nonNull(artikliFilterData.getDobavitelj())) {
			query.setParameter("dobavitelj", artikliFilterData.getDobavitelj());
		}
		if (StringUtils.isNotBlank(artikliFilterData.getSupplierName()) && Objects.isNull(artikliFilterData.getDobavitelj())) {
			query.setParameter("supplierName", 
					new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliFilterData.getSupplierName())).append("%").toString());
		}
		if (Objects.nonNull(artikliFilterData.getIdFbViewGroup())) {
			query.setParameter("idFbViewGroup", artikliFilterData.getIdFbViewGroup());
		}
		// :nuser is bound only when the department subquery was appended; it uses the same test on
		// idGrupa and the flag.
		if(StringUtils.isBlank(artikliFilterData.getIdGrupa()) && Utils.getPrimitiveFromBoolean(artikliFilterData.getFilterGroupsByUserDepartments())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}
	
	/**
	 * With no sort states given, a single entry for naziv1 set to true is used. idArtikel is
	 * passed to createSortCriteria in both branches.
	 */
	private String getSArtikliSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("naziv1", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idArtikel", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idArtikel", propertiesSortStates);
	}

	/**
	 * The article's group decides rounding when it has a non-blank rounding string. Otherwise,
	 * including when no group is found, the amount is rounded by the home-currency rule.
	 */
	@Override
	public BigDecimal roundAmountForArticle(Long idArtikel, BigDecimal amount) {
		SArtikli article = utilsEJB.findEntity(SArtikli.class, idArtikel);
		SGrupe group = utilsEJB.findEntity(SGrupe.class, Objects.nonNull(article) ? article.getIdGrupa() : null);
		if(Objects.nonNull(group) && StringUtils.isNotBlank(group.getRounding())) {
			return NumberUtils.roundByRoundTypeString(group.getRounding(), amount);
		} else {
			return currencyEJB.roundAmountForHomeCurrency(amount);
		}
	}

	/**
	 * A null or empty list returns an immutable empty list without running the IN query.
	 */
	@Override
	public List<SArtikli> getAllArticlesByIdArtikelList(List<Long> idArtikelList) {
		if(Utils.isNotNullOrEmpty(idArtikelList)) {			
			TypedQuery<SArtikli> query = em.createNamedQuery("SArtikli.getAllByIdArtikelList", SArtikli.class);
			query.setParameter("idArtikelList", idArtikelList);
			return query.getResultList();
		}
		return Collections.emptyList();
	}

	@Override
	public List<SArtikliLocation> getArticleLocationsForArticle(Long idArtikel) {
		TypedQuery<SArtikliLocation> query = em.createNamedQuery("SArtikliLocation.getAllByIdArtikel", SArtikliLocation.class);
		query.setParameter("idArtikel", idArtikel);
		return query.getResultList();
	}
	
	/**
	 * Reads every matching row (-1, -1) with the default sort, then keeps articles whose computed
	 * stock isSmallerThan minZaloga. For example, stock 3 with minimum 5 is kept, while an article
	 * with no stock row (stock null) is dropped.
	 */
	@Override
	public List<VSArtikli> getAllMinimumStockArticles(MarinaProxy marinaProxy) {
		VSArtikli minimumStockFilterData = getMinimumStockFilterData(marinaProxy);
		List<VSArtikli> materials = getSArtikliFilterResultList(marinaProxy, -1, -1, minimumStockFilterData, null);
		Predicate<VSArtikli> minStockPredicate = m -> Objects.nonNull(m.getStock()) && NumberUtils.isSmallerThan(m.getStock(), m.getMinZaloga());
		materials = materials.stream().filter(minStockPredicate).collect(Collectors.toList());
		return materials;
	}
	
	/**
	 * Builds the filter that getAllMinimumStockArticles needs: stock calculation on, minimum stock
	 * and supplier required, and in-use articles only. The warehouse is the proxy's, or the
	 * default one when the proxy has none.
	 */
	private VSArtikli getMinimumStockFilterData(MarinaProxy marinaProxy) {
		VSArtikli materialFilterData = new VSArtikli();
		materialFilterData.setCalculateStock(true);
		materialFilterData.setMinStockFilled(true);
		materialFilterData.setSupplierFilled(true);
		materialFilterData.setVUporabi(YesNoKey.YES.engVal());
		materialFilterData.setIdLokacija(Objects.nonNull(marinaProxy.getWarehouseId()) ? marinaProxy.getWarehouseId() : warehouseEJB.getDefaultWarehouseId());
		// When warehouse-by-locations is on, articles must belong to the proxy's location, and
		// unassigned articles are excluded by turning locationCanBeEmpty off.
		if(settingsEJB.isWarehouseByLocations(false)) {
			materialFilterData.setNnlocationId(marinaProxy.getLocationId());
			materialFilterData.setLocationCanBeEmpty(false);
		}
		return materialFilterData;
	}

	/**
	 * One alarm is raised per check, however many articles are below minimum, and none is raised
	 * when the list is empty.
	 */
	@Override
	public void createAlarmsForMinimumStockArticles(MarinaProxy marinaProxy, AlarmCheck alarmCheck) {
		List<VSArtikli> minStockMaterials = getAllMinimumStockArticles(marinaProxy);
		if(Utils.isNotNullOrEmpty(minStockMaterials)) {			
			createMinimumStockArticleAlarm(marinaProxy, alarmCheck);
		}
	}
	
	/**
	 * The alarm carries only its module, type, topic and check code, with no article details.
	 */
	private void createMinimumStockArticleAlarm(MarinaProxy marinaProxy, AlarmCheck alarmCheck) {
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.USER_MESSAGE);
		alarmData.setTopicType(Nntopic.TopicType.MINIMUM_STOCK_MATERIALS);
		alarmData.setAlarmCheck(AlarmCheck.AlarmCheckType.MINIMUM_STOCK_MATERIALS.getCode());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.MINIMUM_STOCK_MATERIALS, alarmData);
	}

	@Override
	public void insertSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) {
		utilsEJB.insertEntity(marinaProxy, sArtikliWarehouse);
	}

	@Override
	public void updateSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) {
		utilsEJB.updateEntity(marinaProxy, sArtikliWarehouse);
	}

	/**
	 * Loads the entity by id before deletion because deleteEntity takes an entity, not a key.
	 */
	@Override
	public void deleteSArtikliWarehouse(MarinaProxy marinaProxy, Long idArtikelWarehouse) {
		SArtikliWarehouse sArtikliWarehouse = utilsEJB.findEntity(SArtikliWarehouse.class, idArtikelWarehouse);
		utilsEJB.deleteEntity(marinaProxy, sArtikliWarehouse);
	}
	
	/**
	 * Validation comes first, so a rejected recipe line is never written; isNewEntry picks insert
	 * or update.
	 */
	@Override
	public void checkAndInsertOrUpdateSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) throws CheckException {
		checkSArtikliWarehouse(marinaProxy, sArtikliWarehouse);
		if(sArtikliWarehouse.isNewEntry()) {			
			insertSArtikliWarehouse(marinaProxy, sArtikliWarehouse);
		} else {
			updateSArtikliWarehouse(marinaProxy, sArtikliWarehouse);
		}
	}
	
	/**
	 * Each SArtikliWarehouse row pairs idArtikel with idArtikelDetail and a quantity, as used when
	 * recipe prices are summed below. All three are required before the nesting check runs.
	 */
	public void checkSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) throws CheckException {
		if(Objects.isNull(sArtikliWarehouse.getIdArtikel())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("MATERIAL_NS")));
		}
		if(Objects.isNull(sArtikliWarehouse.getIdArtikelDetail())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("MATERIAL_NS")));
		}
		if(Objects.isNull(sArtikliWarehouse.getQuantity())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("QUANTITY_NS")));
		}
		checkMaxRecipeLevelForReceipt(marinaProxy, sArtikliWarehouse);
	}
	
	/**
	 * Both checks raise the same message. The first rejects when the recipe data read for
	 * idArtikelDetail contains an article with the recipe flag set. The second reads the recipes
	 * that list idArtikel as a detail and rejects when any of them is itself counted as a detail
	 * elsewhere.
	 */
	private void checkMaxRecipeLevelForReceipt(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) throws CheckException {
		List<ArticleRecipeData> recipeData = getAllArticleRecipeDataByIdArtikel(sArtikliWarehouse.getIdArtikelDetail());
		if(recipeData.stream().anyMatch(ard -> StringUtils.getBoolFromEngStr(ard.getArticle().getRecipe()))) {
			throw new CheckException(marinaProxy.getTranslation("EACH_PRODUCT_CAN_HAVE_MAX_TWO_LEVELS_OF_RECIPE_PRODUCTS"));
		}
		List<SArtikli> recipes = getAllRecipesForArticleDetail(sArtikliWarehouse.getIdArtikel());
		List<Long> recipeIds = recipes.stream().map(a -> a.getIdArtikel()).collect(Collectors.toList());
		// Skips the count query when no recipe uses idArtikel, so the IN list is never empty.
		if(Utils.isNotNullOrEmpty(recipeIds)) {
			if(countRecipesForArticleDetailList(recipeIds) > 0) {
				throw new CheckException(marinaProxy.getTranslation("EACH_PRODUCT_CAN_HAVE_MAX_TWO_LEVELS_OF_RECIPE_PRODUCTS"));
			}
		}
	}
	
	/**
	 * zeroIfNull turns a missing count into 0, so the caller can compare with > 0 without a null
	 * check.
	 */
	private Long countRecipesForArticleDetailList(List<Long> idArtikelDetailList) {
		TypedQuery<Long> query = em.createNamedQuery("SArtikliWarehouse.countAllByIdArtikelDetailList", Long.class);
		query.setParameter("idArtikelDetailList", idArtikelDetailList);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * Works like the article count but with no calculated filter values; it returns null if the
	 * query yields no result.
	 */
	@Override
	public Long getSArtikliWarehouseFilterResultsCount(MarinaProxy marinaProxy, VSArtikliWarehouse artikliWarehouseFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForSArtikliWarehouse(artikliWarehouseFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSArtikliWarehouse(marinaProxy, Long.class, artikliWarehouseFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Uses the same -1/-1 rule as the article list: both values -1 return every row, and anything
	 * else is passed to paging.
	 */
	@Override
	public List<VSArtikliWarehouse> getSArtikliWarehouseFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VSArtikliWarehouse artikliWarehouseFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSArtikliWarehouseSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = new StringBuilder()
									.append(createQueryStringWithoutSortConditionForSArtikliWarehouse(artikliWarehouseFilterData, false))
									.append(sortCriteria).toString();
		TypedQuery<VSArtikliWarehouse> query = setParametersAndReturnQueryForSArtikliWarehouse(marinaProxy, VSArtikliWarehouse.class, artikliWarehouseFilterData, queryIdStr);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * The recipe-line view can be narrowed by recipe id and by prefix match on the component code
	 * and description; the clauses and their bindings below must stay paired.
	 */
	private String createQueryStringWithoutSortConditionForSArtikliWarehouse(VSArtikliWarehouse artikliWarehouseFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {			
			queryBuilder.append("SELECT COUNT(V) FROM VSArtikliWarehouse V ");
		} else {
			queryBuilder.append("SELECT V FROM VSArtikliWarehouse V ");
		}
		queryBuilder.append("WHERE V.idArtikelWarehouse IS NOT NULL ");
		if (Objects.nonNull(artikliWarehouseFilterData.getIdArtikel())) {
			queryBuilder.append("AND V.idArtikel = :idArtikel ");
		}
		if (StringUtils.isNotBlank(artikliWarehouseFilterData.getArtikelDetailCode())) {
			queryBuilder.append("AND UPPER(V.artikelDetailCode) LIKE :artikelDetailCode ");
		}
		if (StringUtils.isNotBlank(artikliWarehouseFilterData.getArtikelDetailDescription())) {
			queryBuilder.append("AND UPPER(V.artikelDetailDescription) LIKE :artikelDetailDescription ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Code and description are trimmed and upper-cased, then given a trailing %, so "ab" searches
	 * for "AB%".
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForSArtikliWarehouse(MarinaProxy marinaProxy, Class<T> targetClass, VSArtikliWarehouse artikliWarehouseFilterData,
			String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(artikliWarehouseFilterData.getIdArtikel())) {
			query.setParameter("idArtikel", artikliWarehouseFilterData.getIdArtikel());
		}
		if (StringUtils.isNotBlank(artikliWarehouseFilterData.getArtikelDetailCode())) {
			query.setParameter("artikelDetailCode", 
					new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliWarehouseFilterData.getArtikelDetailCode())).append("%").toString());
		}
		if (StringUtils.isNotBlank(artikliWarehouseFilterData.getArtikelDetailDescription())) {
			query.setParameter("artikelDetailDescription", 
					new StringBuilder(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), artikliWarehouseFilterData.getArtikelDetailDescription())).append("%").toString());
		}
		return query;
	}
	
	/**
	 * Default ordering is by artikelDetailDescription; idArtikelWarehouse is passed to
	 * createSortCriteria in both branches.
	 */
	private String getSArtikliWarehouseSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("artikelDetailDescription", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idArtikelWarehouse", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idArtikelWarehouse", propertiesSortStates);
	}

	/**
	 * Returns 0 rather than null when the count is missing.
	 */
	@Override
	public Long countRecipesForArticleDetail(Long idArtikelDetail) {
		TypedQuery<Long> query = em.createNamedQuery("SArtikliWarehouse.countAllRecipesByIdArtikelDetail", Long.class);
		query.setParameter("idArtikelDetail", idArtikelDetail);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public List<SArtikliWarehouse> getWarehouseArticlesByIdArtikel(Long idArtikel) {
		TypedQuery<SArtikliWarehouse> query = em.createNamedQuery("SArtikliWarehouse.getAllByIdArtikel", SArtikliWarehouse.class);
		query.setParameter("idArtikel", idArtikel);
		return query.getResultList();
	}
	
	@Override
	public List<SArtikli> getRecipeArticlesByIdArtikel(Long idArtikel) {
		TypedQuery<SArtikli> query = em.createNamedQuery("SArtikliWarehouse.getAllRecipeArtcilesByIdArtikel", SArtikli.class);
		query.setParameter("idArtikel", idArtikel);
		return query.getResultList();
	}

	/**
	 * Each recipe containing the given component is recomputed and saved one after another through
	 * updateSArtikli, so every one also gets a fresh modifier stamp.
	 */
	@Override
	public void updatePricesOnAllRecipesForArticleDetail(MarinaProxy marinaProxy, Long idArtikelDetail) {
		List<SArtikli> recipes = getAllRecipesForArticleDetail(idArtikelDetail);
		for(SArtikli recipe : recipes) {			
			updatePricesOnRecipe(marinaProxy, recipe);
		}
	}
	
	private List<SArtikli> getAllRecipesForArticleDetail(Long idArtikelDetail) {
		TypedQuery<SArtikli> query = em.createNamedQuery("SArtikliWarehouse.getAllRecipesByIdArtikelDetail", SArtikli.class);
		query.setParameter("idArtikelDetail", idArtikelDetail);
		return query.getResultList();
	}
	
	/**
	 * Recipe prices are replaced by the sum of each line's component price times its quantity.
	 * Example: lines of cenaMp 2.00 x 3 and 1.50 x 2 give cenaMp 9.00. A recipe with no lines gets
	 * zero for both prices.
	 */
	private void updatePricesOnRecipe(MarinaProxy marinaProxy, SArtikli recipe) {
		List<ArticleRecipeData> recipeData = getAllArticleRecipeDataByIdArtikel(recipe.getIdArtikel());
		Function<ArticleRecipeData, BigDecimal> cenaMpMultipliedByQuantityFunction = ar -> NumberUtils.multiply(ar.getArticle().getCenaMp(), ar.getArticleWarehouse().getQuantity()); 
		Function<ArticleRecipeData, BigDecimal> cenazddvMultipliedByQuantityFunction = ar -> NumberUtils.multiply(ar.getArticle().getCenazddv(), ar.getArticleWarehouse().getQuantity());
		BigDecimal cenaMpSum = recipeData.stream().map(cenaMpMultipliedByQuantityFunction).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal cenazddvSum = recipeData.stream().map(cenazddvMultipliedByQuantityFunction).reduce(BigDecimal.ZERO, BigDecimal::add);
		recipe.setCenaMp(cenaMpSum);
		recipe.setCenazddv(cenazddvSum);
		updateSArtikli(marinaProxy, recipe);
	}
	
	private List<ArticleRecipeData> getAllArticleRecipeDataByIdArtikel(Long idArtikel) {
		TypedQuery<ArticleRecipeData> query = em.createNamedQuery("SArtikliWarehouse.getAllArticleRecipeDataByIdArtikel", ArticleRecipeData.class);
		query.setParameter("idArtikel", idArtikel);
		return query.getResultList();
	}
	
	/**
	 * Sets complexTaxes to null, not an empty list, when the article has no tax rows.
	 */
	@Override
	public void loadSArtikliComplexTaxes(SArtikli sArtikli){
		sArtikli.setComplexTaxes(getSArtikliComplexTaxList(sArtikli.getIdArtikel()));
	}
	
	/**
	 * Callers must handle null, which is returned when no SArtikliDavek rows exist. Each row is
	 * copied into a new SDavek object that is never persisted and holds only vrsta and stopnja.
	 */
	@Override
	public List<SDavek> getSArtikliComplexTaxList(Long idArtikel){
		List<SArtikliDavek> taxesList = em.createNamedQuery("SArtikliDavek.getByIdArtikel", SArtikliDavek.class).setParameter("idArtikel", idArtikel).getResultList();
		if(Utils.isNullOrEmpty(taxesList)){
			return null;
		}
		List<SDavek> davekList = new ArrayList<>();
		for (SArtikliDavek tax : taxesList) {
			SDavek davek = new SDavek();
			davek.setVrsta(tax.getVrsta());
			if (davek.getTaxType().isAmount()) {
				davek.setStopnja(tax.getStopnja());
			} else {
				davek.setStopnja(tax.getStopnja());
			}
			davekList.add(davek);
		}
		return davekList;
	}

	/**
	 * An empty or null list is refused before a workbook is created. The file name uses the
	 * database date formatted dd_MM_yyyy, so exports on different days get different names.
	 */
	@Override
	public FileByteData exportWarehouseArticlePrices(MarinaProxy marinaProxy, List<VSArtikli> articles) throws IrmException {
		if(Utils.isNullOrEmpty(articles)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RESULTS"));
		}
		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("priceList");
		createSpreadsheetPriceListHeader(marinaProxy, sheet);
		createSpreadsheetPriceListContent(sheet, articles);
		String exportFileName = new StringBuilder().append("price_list_").append(FormatUtils.formatLocalDateByPattern(utilsEJB.getCurrentDBLocalDate(), "dd_MM_yyyy")).append(".xlsx").toString();
		return ExportUtils.getFileByteDataFromWorkbook(exportFileName, workbook);
	}
	
	// Row 0 holds the field codes used on import, row 1 the translated column titles
	private void createSpreadsheetPriceListHeader(MarinaProxy marinaProxy, Sheet sheet) {
		// Row 0 receives the machine-readable codes that
		// importWarhouseArticlePriceListFromWorkbook searches for; their order must match the six
		// cells written per article.
		createRowFromStringValues(sheet, 0, getSpreadsheetPriceListFields());
		String[] fieldNames = {marinaProxy.getTranslation("ID_NS"), marinaProxy.getTranslation("CODE_NS"), marinaProxy.getTranslation("TITLE_NS"),
				marinaProxy.getTranslation("PRICE_INCL_GST_WORK_ORDER"), marinaProxy.getTranslation("PRICE_INCL_GST_POS"), marinaProxy.getTranslation("PURCHASE_PRICE_INCL_GST")};
		createRowFromStringValues(sheet, 1, fieldNames);
	}
	
	/**
	 * The order here, ID, CODE, TITLE, PRICE_WO, PRICE_POS and PRICE_PURCHASE, sets columns 0 to 5
	 * and must match createSpreadsheetRowFromArticle.
	 */
	private String[] getSpreadsheetPriceListFields() {
		String[] fields = {WarehouseArticlePriceListImportData.PriceListFields.ID.getCode(), WarehouseArticlePriceListImportData.PriceListFields.CODE.getCode(),
				WarehouseArticlePriceListImportData.PriceListFields.TITLE.getCode(), WarehouseArticlePriceListImportData.PriceListFields.PRICE_WO.getCode(),
				WarehouseArticlePriceListImportData.PriceListFields.PRICE_POS.getCode(), WarehouseArticlePriceListImportData.PriceListFields.PRICE_PURCHASE.getCode()};
		return fields;
	}

	/**
	 * Writes one string cell per value at the same column index.
	 */
	private void createRowFromStringValues(Sheet sheet, int rowIndex, String [] values) {
		Row row = sheet.createRow(rowIndex);
		for(int i = 0; i < values.length; i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(values[i]);
		}
	}
	
	/**
	 * Rows start at 2, below the two header rows, and follow the order of the list.
	 */
	private void createSpreadsheetPriceListContent(Sheet sheet, List<VSArtikli> articles) {
		int rowIndex = 2;
		for(VSArtikli article : articles) {			
			createSpreadsheetRowFromArticle(sheet, rowIndex++, article);
		}
	}

	/**
	 * idArtikel must be non-null because longValue is called on it. Column 4 takes cenazddv
	 * unchanged, while columns 3 and 5 take the view's gross work-order and purchase prices.
	 */
	private void createSpreadsheetRowFromArticle(Sheet sheet, int rowIndex, VSArtikli article) {
		Row row = sheet.createRow(rowIndex);
		
		Cell idCell = row.createCell(0);
		idCell.setCellValue(article.getIdArtikel().longValue());
		Cell codeCell = row.createCell(1);
		codeCell.setCellValue(article.getNaziv());
		Cell titleCell = row.createCell(2);
		titleCell.setCellValue(article.getNaziv1());
		Cell priceWoCell = row.createCell(3);
		ExportUtils.setBigDecimalCellValue(priceWoCell, article.getWorkOrderPriceInclGst());
		Cell pricePosCell = row.createCell(4);
		ExportUtils.setBigDecimalCellValue(pricePosCell, article.getCenazddv());
		Cell pricePurchaseCell = row.createCell(5);
		ExportUtils.setBigDecimalCellValue(pricePurchaseCell, article.getPurchasePriceInclGst());
	}

	/**
	 * Missing import data or file is rejected before any I/O. A missing file on disk becomes a
	 * translated CheckException and any other IOException becomes an IrmException. The stream and
	 * workbook are closed in finally, whatever happens.
	 */
	@Override
	public void importWarehouseArticlePrices(MarinaProxy marinaProxy, WarehouseArticlePriceListImportData importData) throws IrmException {
		if(importData != null && importData.getFile() != null) {
			FileInputStream fis = null;
			Workbook workbook = null;
			try {
				fis = new FileInputStream(importData.getFile());
				workbook = WorkbookFactory.create(fis);
				importWarhouseArticlePriceListFromWorkbook(marinaProxy, workbook, importData);
			} catch (FileNotFoundException e) {
				throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
			} catch (IOException e) {
				throw new IrmException(marinaProxy.getTranslation("INTERNAL_ERROR_HAS_OCCURED"));
			} finally {
				closeWorkbook(fis, workbook);
			}
		} else {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("FILE_NS")));
		}
	}

	/**
	 * The stream is closed before the workbook inside one try, so if closing the stream throws,
	 * the workbook close is skipped and only the exception is logged.
	 */
	private void closeWorkbook(FileInputStream fis, Workbook workbook) {
		try {
			if(fis != null) {				
				fis.close();
			}
			if(workbook != null) {				
				workbook.close();
			}
		} catch (IOException e) {
			Logger.log(e);
		}
	}
	
	/**
	 * Reads only the first sheet. The four needed columns, ID and the three prices, are located by
	 * code in row 0, so they may be in any order within the first ten cells; CODE and TITLE are
	 * not needed. If any is missing, INVALID_INPUT is raised before a single article changes.
	 */
	private void importWarhouseArticlePriceListFromWorkbook(MarinaProxy marinaProxy, Workbook workbook, WarehouseArticlePriceListImportData importData) throws CheckException {
		Sheet sheet = workbook.getSheetAt(0);
		Row headerRow = sheet.getRow(0);
		int idIndex = getHeaderCellPositionForField(headerRow, WarehouseArticlePriceListImportData.PriceListFields.ID.getCode());
		int priceWoIndex = getHeaderCellPositionForField(headerRow, WarehouseArticlePriceListImportData.PriceListFields.PRICE_WO.getCode());
		int pricePosIndex = getHeaderCellPositionForField(headerRow, WarehouseArticlePriceListImportData.PriceListFields.PRICE_POS.getCode());
		int pricePurchaseIndex = getHeaderCellPositionForField(headerRow, WarehouseArticlePriceListImportData.PriceListFields.PRICE_PURCHASE.getCode());
		
		if(idIndex < 0 || priceWoIndex < 0 || pricePosIndex < 0 || pricePurchaseIndex < 0) {
			throw new CheckException(marinaProxy.getTranslation("INVALID_INPUT"));
		}
		
		// Data starts after the two header rows
		int dataIndex = 2;
		Row dataRow = sheet.getRow(dataIndex);
		// Reading stops at the first row that does not exist, so an empty row between data rows
		// ends the import there. Rows before a failing row have already been passed to
		// updateEntity.
		while(dataRow != null) {			
			Long idArtikel = ExportUtils.getLongCellValue(dataRow.getCell(idIndex));
			BigDecimal priceWorkOrderInclGst = ExportUtils.getBigDecimalCellValue(dataRow.getCell(priceWoIndex));
			BigDecimal pricePosInclGst = ExportUtils.getBigDecimalCellValue(dataRow.getCell(pricePosIndex));
			BigDecimal pricePurchaseInclGst = ExportUtils.getBigDecimalCellValue(dataRow.getCell(pricePurchaseIndex));
			updateWarehouseArticlePrices(marinaProxy, importData, idArtikel, priceWorkOrderInclGst, pricePosInclGst, pricePurchaseInclGst);
			dataRow = sheet.getRow(++dataIndex);
		}
	}

	/**
	 * Only cells 0 to 9 are scanned, and the first cell whose trimmed text equals the code wins;
	 * -1 means the code is not present.
	 */
	private int getHeaderCellPositionForField(Row headerRow, String field) {
		for(int i = 0; i < 10; i++) {			
			Cell cell = headerRow.getCell(i);
			if(Objects.nonNull(cell) && StringUtils.areTrimmedStrEql(cell.getStringCellValue(), field)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A row without an id is skipped silently, while an unknown id stops the import with an
	 * untranslated message. Each price is applied only when its import flag is true, and an empty
	 * cell then clears that price to null.
	 */
	private void updateWarehouseArticlePrices(MarinaProxy marinaProxy, WarehouseArticlePriceListImportData importData, Long idArtikel, 
			BigDecimal priceWorkOrderInclGst, BigDecimal pricePosInclGst, BigDecimal pricePurchaseInclGst) throws CheckException {
		if(Objects.isNull(idArtikel)) {
			return;
		}
		SArtikli article = utilsEJB.findEntity(SArtikli.class, idArtikel);
		if(Objects.isNull(article)) {			
			throw new CheckException("Article not found for ID: " + idArtikel);
		}
		// Work-order and purchase prices are stored net, so the gross spreadsheet value is
		// converted with the article's davStopnja. The POS price goes into cenazddv as read.
		if(Utils.getPrimitiveFromBoolean(importData.getImportWorkOrderInclGstPrices())) {
			article.setCenaMp(Objects.nonNull(priceWorkOrderInclGst) ? 
					CommonUtils.getNetPriceFromGrossPrice(priceWorkOrderInclGst, article.getDavStopnja()) : null);
		}
		if(Utils.getPrimitiveFromBoolean(importData.getImportPosInclGstPrices())) {
			article.setCenazddv(pricePosInclGst);
		}
		if(Utils.getPrimitiveFromBoolean(importData.getImportPurchaseInclGstPrices())) {
			article.setCenaSkl(Objects.nonNull(pricePurchaseInclGst) ? 
					CommonUtils.getNetPriceFromGrossPrice(pricePurchaseInclGst, article.getDavStopnja()) : null);
		}
		utilsEJB.updateEntity(marinaProxy, article);
	}
	
	/**
	 * Records the merge, then points every row of the six listed tables from the old article id to
	 * the new one with bulk JPQL updates. These bypass the persistence context, so entities
	 * already loaded there keep the old id. Stock is then moved per location, each closure is
	 * recalculated, and the old article is deleted last.
	 */
	@Override
	public void mergeArticle(MarinaProxy marinaProxy, SArtikli article, SArtikli mergeToArticle) {
		SArtikliZdruzeni sArtikliZdruzeni = new SArtikliZdruzeni(article, mergeToArticle.getIdArtikel());
		utilsEJB.insertEntity(marinaProxy, sArtikliZdruzeni);
		em.createQuery("UPDATE SInvPromet T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();
		em.createQuery("UPDATE SObracun T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();
		em.createQuery("UPDATE SPoraba T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();
		em.createQuery("UPDATE SPromet T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();		
		em.createQuery("UPDATE SRdPromet T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();
		em.createQuery("UPDATE STransakcije T SET T.idArtikel = :idTo WHERE T.idArtikel = :idFrom").setParameter("idFrom", article.getIdArtikel()).setParameter("idTo", mergeToArticle.getIdArtikel()).executeUpdate();
		
		// Every SLokacije row is visited, so the closure is recalculated for the target article in
		// each location, even where the source had no stock.
		List<SLokacije> lokacije = em.createQuery("SELECT L FROM SLokacije L", SLokacije.class).getResultList();
		
		for(SLokacije lokacija : lokacije) {
			
			SZaloge szaloge = warehouseStockEJB.getSZalogeByIdLokacijaAndIdArtikel(lokacija.getIdLokacija(), article.getIdArtikel());
			// Moves the source stock into the target's row: quantities and values are added with
			// nulls treated as zero, for example 4/40 plus 6/90 gives 10/130. If the target has no
			// row yet, a copy with the target's ids is inserted. In both cases the source row is
			// then deleted.
			if(Objects.nonNull(szaloge)) {
				SZaloge szalogemerge = warehouseStockEJB.getSZalogeByIdLokacijaAndIdArtikel(lokacija.getIdLokacija(), mergeToArticle.getIdArtikel());
				if(Objects.nonNull(szalogemerge)) {
					szalogemerge.setKolicina(NumberUtils.sum(NumberUtils.zeroIfNull(szalogemerge.getKolicina()), NumberUtils.zeroIfNull(szaloge.getKolicina())));
					szalogemerge.setVrednost(NumberUtils.sum(NumberUtils.zeroIfNull(szalogemerge.getVrednost()), NumberUtils.zeroIfNull(szaloge.getVrednost())));
					utilsEJB.updateEntity(marinaProxy, szalogemerge);
				} else {
					szalogemerge = new SZaloge(szaloge);
					szalogemerge.setIdArtikel(mergeToArticle.getIdArtikel());
					szalogemerge.setIdLokacija(lokacija.getIdLokacija());
					utilsEJB.insertEntity(marinaProxy, szalogemerge);
				}
				utilsEJB.deleteEntity(marinaProxy, szaloge);				
			}
			// Runs after the bulk reassignments, so the closure is computed with the moved
			// movement rows already carrying the target id.
			LocalDate startDate = warehouseEJB.getWarehouseStartDate(marinaProxy, lokacija.getIdLokacija());
			if(Objects.isNull(startDate)) {
				// With no start date for the warehouse, today's date moved to year 1 is used,
				// which covers all history; 29 February becomes 28 February there because year 1
				// is not a leap year.
				startDate = LocalDate.now().withYear(1);
			}
			warehouseEJB.calculateWarehouseClosureInPeriod(marinaProxy, startDate, lokacija.getIdLokacija(), mergeToArticle.getIdArtikel(), null);
		}
		// Reloaded by id rather than using the passed instance, and deleted only if it still
		// exists.
		SArtikli artikel = utilsEJB.findEntity(SArtikli.class, article.getIdArtikel());
		if(Objects.nonNull(artikel)) {
			utilsEJB.deleteEntity(marinaProxy, artikel);
		}
	}

	/**
	 * Only idMaterial from the filter is used; the other fields of VMaterialSupplier have no
	 * effect on the count.
	 */
	@Override
	public Long getMaterialSupplierFilterResultsCount(MarinaProxy marinaProxy, VMaterialSupplier artikliFilterData) {
		TypedQuery<Long> query = em.createNamedQuery("VMaterialSupplier.getCountByIdMaterial", Long.class).setParameter("idmaterial", artikliFilterData.getIdMaterial());
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Returns every supplier row for the material, ordered as the named query defines.
	 */
	@Override
	public List<VMaterialSupplier> getMaterialSupplierFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VMaterialSupplier artikliFilterData) {
		TypedQuery<VMaterialSupplier> query = em.createNamedQuery("VMaterialSupplier.getAllByIdMaterial", VMaterialSupplier.class).setParameter("idmaterial", artikliFilterData.getIdMaterial());
		List<VMaterialSupplier> resultList = query.getResultList();
		return resultList;
	}
	
	/**
	 * Upserts the single row for the pair of material and owner: it is loaded if present, or else
	 * created, then overwritten with the given values and saved.
	 */
	@Override
	public void createOrUpdateMaterialSupplier(MarinaProxy marinaProxy, Long idArtikel, Long idOwner, Long idTax, BigDecimal neto, BigDecimal bruto) {
		MaterialSupplier ms = QueryUtils.getSingleResultOrNull(
				em.createNamedQuery("MaterialSupplier.getAllByIdMaterialAndIdOwner", MaterialSupplier.class)
											.setParameter("idmaterial", idArtikel)
											.setParameter("idowner", idOwner));
		if(Objects.isNull(ms)) {						
			ms = new MaterialSupplier();
		}
		ms.setIdMaterial(idArtikel);
		ms.setIdOwner(idOwner);
		ms.setIdTax(idTax);
		ms.setPurchasePriceNeto(neto);
		
		// Gross is derived from net only when a tax id is given and bruto is null or zero; a
		// missing tax row or rate counts as a rate of zero. Otherwise bruto is stored as passed,
		// so idTax null with bruto 0 stores 0.
		if(Objects.nonNull(idTax) && NumberUtils.isEmptyOrZero(bruto)) {			
			SDavek tax = Objects.nonNull(idTax) ? utilsEJB.findEntity(SDavek.class, idTax) : null;
			BigDecimal taxRate = Objects.nonNull(tax) ?  NumberUtils.zeroIfNull(tax.getStopnja()) : BigDecimal.ZERO;
			ms.setPurchasePriceBruto(CommonUtils.getGrossPriceFromNetPrice(ms.getPurchasePriceNeto(), taxRate));
		} else {
			ms.setPurchasePriceBruto(bruto);
		}		
		checkAndInsertOrUpdateMaterialSupplier(marinaProxy, ms);
	}

	/**
	 * A null idMaterialSupplier marks a new row; any other value leads to an update of the
	 * existing row.
	 */
	@Override
	public void checkAndInsertOrUpdateMaterialSupplier(MarinaProxy marinaProxy, MaterialSupplier materialSupplier) {
		if (Objects.isNull(materialSupplier.getIdMaterialSupplier())) {		
			utilsEJB.insertEntity(marinaProxy, materialSupplier);
		} else {
			utilsEJB.updateEntity(marinaProxy, materialSupplier);
		}
	}
}
