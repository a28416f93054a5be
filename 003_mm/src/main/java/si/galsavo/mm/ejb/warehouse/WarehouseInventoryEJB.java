/*
 * Handles warehouse inventory counts, made of a header (SInventura) per warehouse and date plus
 * one line (SInvPromet) per article holding the book stock (zaloga) and a counted difference
 * (kolicina). Creating an inventory first validates and persists the header. It then adds one line
 * per article, with stock worked out from the warehouse start date up to the inventory date and a
 * difference of zero. Callers later edit line differences and comments. Finishing closes the
 * header and, when any difference is nonzero, posts a closed issue document with one SPromet row
 * per changed line. Header and line lists are built as JPQL strings whose optional conditions must
 * match the parameters bound afterwards.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SInvPromet;
import si.galsavo.mm.entities.SInventura;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.VSInvPromet;
import si.galsavo.mm.entities.VSInventura;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ArticleStock;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Keeps no per-call state of its own, only the injected services and the persistence context.
 * Inserts and updates go through utilsEJB, while reads use em directly.
 */
@Stateless
@LocalBean
public class WarehouseInventoryEJB implements WarehouseInventoryEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	@EJB
	private WarehouseStockEJBLocal warehouseStockEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB
	private WarehouseTrafficEJBLocal warehouseTrafficEJB;
	
	@Override
	public void insertSInventura(MarinaProxy marinaProxy, SInventura sInventura) {
		// Defaults only fill blank fields, so values set by the caller are kept. The user and the
		// creation time are set after the defaults and always overwrite.
		setDefaultSInventuraValues(marinaProxy, sInventura);
		sInventura.setUporabnik(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		// Creation time comes from the database clock, so all records share one time source.
		sInventura.setDtKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, sInventura);
	}
	
	@Override
	public void setDefaultSInventuraValues(MarinaProxy marinaProxy, SInventura sInventura) {
		// A blank location falls back to the proxy's warehouse, a missing date to the current
		// database time, and a blank status to OPEN.
		if(StringUtils.isBlank(sInventura.getIdLokacija())) {
			sInventura.setIdLokacija(marinaProxy.getWarehouseId());
		}
		if(Objects.isNull(sInventura.getDatum())) {
			sInventura.setDatum(utilsEJB.getCurrentDBLocalDateTime());
		}
		if(StringUtils.isBlank(sInventura.getStatus())) {
			sInventura.setStatus(SInventura.InventoryStatus.OPEN.getCode());
		}
	}
	
	@Override
	public void updateSInventura(MarinaProxy marinaProxy, SInventura sInventura) {
		// Runs no validation, so callers that need the date rules must go through
		// checkAndInsertOrUpdateSInventura.
		utilsEJB.updateEntity(marinaProxy, sInventura);
	}
	
	@Override
	public void checkAndInsertOrUpdateSInventura(MarinaProxy marinaProxy, SInventura sInventura) throws CheckException {
		// The check runs before any defaults are applied, so on this path a blank location, date
		// or status raises CheckException instead of being filled in.
		checkSInventura(marinaProxy, sInventura);
		if(sInventura.isNewEntry()) {
			insertSInventura(marinaProxy, sInventura);
		}else {
			updateSInventura(marinaProxy, sInventura);
		}
	}
	
	/**
	 * The date may not lie before the latest inventory of the same warehouse, and may not lie
	 * after its latest open one. For example, with a latest inventory on 10 March, a new one dated
	 * 9 March is rejected. With an open inventory on 5 March, one dated 6 March is rejected until
	 * the open one is finished.
	 */
	private void checkSInventura(MarinaProxy marinaProxy, SInventura sInventura) throws CheckException {
		if(StringUtils.isBlank(sInventura.getIdLokacija())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("WAREHOUSE_NS")));
		}
		if(Objects.isNull(sInventura.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		if(StringUtils.isBlank(sInventura.getStatus())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("STATUS_NS")));
		}
		SInventura lastInventory = getLastInventoryForWarehouse(sInventura.getIdLokacija());
		// isBefore is strict, so a date equal to the latest inventory's date passes.
		if(Objects.nonNull(lastInventory) && Objects.nonNull(lastInventory.getDatum()) && sInventura.getDatum().isBefore(lastInventory.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("DATE_NS"), 
					FormatUtils.formatLocalDateTimeWithShortStyleByLocale(lastInventory.getDatum(), marinaProxy.getLocale())));
		}
		SInventura lastOpenInventory = getLastInventoryForWarehouseByStatus(sInventura.getIdLokacija(), SInventura.InventoryStatus.OPEN.getCode());
		// isAfter is strict, so an inventory on the same date as the open one passes.
		if(Objects.nonNull(lastOpenInventory) && Objects.nonNull(lastOpenInventory.getDatum()) && sInventura.getDatum().isAfter(lastOpenInventory.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("OPEN_INVENTORIES_EXIST_ON_DATE_PLEASE_FINISH_THEM", 
					FormatUtils.formatLocalDateTimeWithShortStyleByLocale(lastOpenInventory.getDatum(), marinaProxy.getLocale())));
		}
	}

	/**
	 * Returns the first row of the named query, or null when the warehouse has none. Which row
	 * counts as last depends on the ordering inside that named query.
	 */
	private SInventura getLastInventoryForWarehouse(String idLokacija) {
		TypedQuery<SInventura> query = em.createNamedQuery("SInventura.getLastByIdLokacija", SInventura.class);
		query.setParameter("idLokacija", idLokacija);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	private SInventura getLastInventoryForWarehouseByStatus(String idLokacija, String status) {
		TypedQuery<SInventura> query = em.createNamedQuery("SInventura.getLastByIdLokacijaAndStatus", SInventura.class);
		query.setParameter("idLokacija", idLokacija);
		query.setParameter("status", status);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * The header is saved before its lines because each line copies getIdInventura from it.
	 */
	@Override
	public void checkAndInsertInventory(MarinaProxy marinaProxy, SInventura sInventura) throws CheckException {
		checkAndInsertOrUpdateSInventura(marinaProxy, sInventura);
		insertInventoryTrafficFromStock(marinaProxy, sInventura);
	}

	//inserting inventory traffic calculated from the stock between the warehouse start date and the inventory date
	private void insertInventoryTrafficFromStock(MarinaProxy marinaProxy, SInventura sInventura) {
		// The range runs from the warehouse start date to the inventory's calendar day, so the
		// time of day is dropped.
		LocalDate dateFrom = warehouseEJB.getWarehouseStartDate(marinaProxy, sInventura.getIdLokacija());
		LocalDate dateTo = sInventura.getDatum().toLocalDate();
		List<ArticleStock> stock = warehouseStockEJB.getArticleStockForWarehouseInDateRange(sInventura.getIdLokacija(), dateFrom, dateTo);
		// Produces one line per ArticleStock row. An empty stock list leaves the header with no
		// lines.
		for (ArticleStock articleStock : stock) {
			createAndInsertInventoryTrafficFromArticleStock(marinaProxy, sInventura, articleStock);
		}
	}
	
	private void createAndInsertInventoryTrafficFromArticleStock(MarinaProxy marinaProxy, SInventura sInventura, ArticleStock articleStock) {
		SInvPromet inventoryTraffic = new SInvPromet();
		inventoryTraffic.setIdInventura(sInventura.getIdInventura());
		inventoryTraffic.setIdArtikel(articleStock.getIdArtikel());
		inventoryTraffic.setIdEnota(articleStock.getIdEnota());
		// zaloga holds the book stock. kolicina starts at zero, which finishInventory treats as no
		// change until a user enters a difference.
		inventoryTraffic.setZaloga(articleStock.getStock());
		inventoryTraffic.setKolicina(BigDecimal.ZERO);
		insertSInvPromet(marinaProxy, inventoryTraffic);
	}

	/**
	 * Uses the same WHERE builder as the list query, with count set, so the count and the pages
	 * always cover the same rows.
	 */
	@Override
	public Long getSInventuraFilterResultsCount(MarinaProxy marinaProxy, VSInventura inventuraFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForSInventura(inventuraFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSInventura(marinaProxy, Long.class, inventuraFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VSInventura> getSInventuraFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSInventura inventuraFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The prefix "V" must match the alias used in the query string built below.
		String sortCriteria = getSInventuraSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForSInventura(inventuraFilterData, false) + sortCriteria;
		TypedQuery<VSInventura> query = setParametersAndReturnQueryForSInventura(marinaProxy, VSInventura.class, inventuraFilterData, queryIdStr);
		
		List<VSInventura> resultList;
		// A startIndex and count of -1 each means no paging at all. Any other pair is used as the
		// first-result offset and the page size.
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		}else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// statusTranslation is not part of the query; it is filled in for each row after loading.
		setCalculatedSInventuraValuesForResults(marinaProxy, resultList);
		return resultList;
	}
	
	private void setCalculatedSInventuraValuesForResults(MarinaProxy marinaProxy, List<VSInventura> resultList) {
		for (VSInventura inventory : resultList) {
			inventory.setStatusTranslation(marinaProxy.getTranslation(inventory.getInventoryStatus().getTransKey()));
		}
	}
	
	/**
	 * The always-present IS NOT NULL condition lets every optional filter start with AND. Each
	 * condition added here must be mirrored by the same test in
	 * setParametersAndReturnQueryForSInventura. A named parameter that is present but unbound, or
	 * bound but absent, makes the query fail.
	 */
	private String createQueryStringWithoutSortConditionForSInventura(VSInventura inventuraFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VSInventura V ");
		} else {
			queryBuilder.append("SELECT V FROM VSInventura V ");
		}
		queryBuilder.append("WHERE V.idInventura IS NOT NULL ");

		if(StringUtils.isNotBlank(inventuraFilterData.getIdLokacija())) {
			queryBuilder.append("AND V.idLokacija = :idLokacija ");
		}
		if(StringUtils.isNotBlank(inventuraFilterData.getStatus())) {
			queryBuilder.append("AND V.status = :status ");
		}
		
		return queryBuilder.toString();
	}
	
	/**
	 * Repeats the exact isNotBlank tests of the string builder so that parameters are bound only
	 * when their conditions exist.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForSInventura(MarinaProxy marinaProxy, Class<T> targetClass, VSInventura inventuraFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if(StringUtils.isNotBlank(inventuraFilterData.getIdLokacija())) {
			query.setParameter("idLokacija", inventuraFilterData.getIdLokacija());
		}
		if(StringUtils.isNotBlank(inventuraFilterData.getStatus())) {
			query.setParameter("status", inventuraFilterData.getStatus());
		}
		return query;
	}
	
	/**
	 * With no sort states given, sorting falls back to datum with the flag false. idInventura is
	 * always passed to QueryUtils.createSortCriteria along with the properties.
	 */
	private String getSInventuraSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("datum", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idInventura", defaultPropSortStates);
		}else {
			return QueryUtils.createSortCriteria(entityPrefix, "idInventura", propertiesSortStates);
		}	
	}

	/**
	 * Returns null when the id is unknown, or when no line has a nonzero difference. Otherwise it
	 * returns the issue document posted for the differences.
	 */
	@Override
	public SDokument finishInventory(MarinaProxy marinaProxy, Long idInventura) {
		SInventura inventory = utilsEJB.findEntity(SInventura.class, idInventura);
		if(Objects.isNull(inventory)) {
			return null;
		}
		
		// The header is closed and saved before the lines are examined, so an inventory without
		// differences still ends CLOSED, even though null is returned.
		inventory.setStatus(SInventura.InventoryStatus.CLOSED.getCode());
		updateSInventura(marinaProxy, inventory);
		
		List<SInvPromet> inventoryTrafficList = getAllWarehouseInventoryTrafficByIdInventory(idInventura);
		// NumberUtils.isNotEmptyOrZero treats both null and zero as no change.
		boolean anyInventoryChange = inventoryTrafficList.stream().anyMatch(p -> NumberUtils.isNotEmptyOrZero(p.getKolicina()));
		if(!anyInventoryChange) {
			return null;
		}
		
		// A single document collects every changed line, and its id is read after the insert to
		// link the traffic rows.
		SDokument inventoryIssue = createAndInsertClosedWarehouseIssueDocumentForInventory(marinaProxy, inventory);
		for (SInvPromet inventoryTraffic : inventoryTrafficList) {
			// For example, lines with kolicina 0, -2, null and 3 give two SPromet rows, with
			// quantities -2 and 3.
			if(NumberUtils.isNotEmptyOrZero(inventoryTraffic.getKolicina())) {
				createAndInsertWarehouseTrafficForInventoryTraffic(marinaProxy, inventoryIssue.getIdDokument(), inventoryTraffic);
			}			
		}
		
		return inventoryIssue;		
	}
	
	private SDokument createAndInsertClosedWarehouseIssueDocumentForInventory(MarinaProxy marinaProxy, SInventura inventory) {
		SDokument issue = createClosedWarehouseIssueDocumentForInventory(marinaProxy, inventory);
		warehouseDocumentEJB.insertSDokument(marinaProxy, issue);
		return issue;
	}
	
	/**
	 * The document takes the inventory's location and calendar day, or a null date when the
	 * inventory has none. It is marked ISSUE and CLOSED, with inventura set to 1 and the remark
	 * "Inventory".
	 */
	private SDokument createClosedWarehouseIssueDocumentForInventory(MarinaProxy marinaProxy, SInventura inventory) {
		SDokument issue = new SDokument();
		issue.setIdLokacija(inventory.getIdLokacija());
		issue.setDatum(Objects.nonNull(inventory.getDatum()) ? inventory.getDatum().toLocalDate() : null);
		issue.setTip(SDokument.Tip.ISSUE.getCode());
		issue.setStatus(SDokument.Status.CLOSED.getCode());
		issue.setInventura(1);
		issue.setOpomba("Inventory");
		return issue;
	}
	
	private SPromet createAndInsertWarehouseTrafficForInventoryTraffic(MarinaProxy marinaProxy, Long idDokument, SInvPromet inventoryTraffic) {
		SPromet traffic = createWarehouseTrafficForInventoryTraffic(marinaProxy, idDokument, inventoryTraffic);
		warehouseTrafficEJB.insertSPromet(marinaProxy, traffic);
		return traffic;
	}
	
	/**
	 * Copies the article, the difference as the quantity, and the line's user comment.
	 */
	private SPromet createWarehouseTrafficForInventoryTraffic(MarinaProxy marinaProxy, Long idDokument, SInvPromet inventoryTraffic) {
		SPromet traffic = new SPromet();
		traffic.setIdDokument(idDokument);
		traffic.setIdArtikel(inventoryTraffic.getIdArtikel());
		traffic.setKolicina(inventoryTraffic.getKolicina());
		traffic.setKomentar(inventoryTraffic.getUserComment());
		return traffic;
	}
	
	/**
	 * Loads every line of the inventory without paging.
	 */
	private List<SInvPromet> getAllWarehouseInventoryTrafficByIdInventory(Long idInventura) {
		TypedQuery<SInvPromet> query = em.createNamedQuery("SInvPromet.getAllByIdInventura", SInvPromet.class);
		query.setParameter("idInventura", idInventura);
		return query.getResultList();
	}
	
	@Override
	public void insertSInvPromet(MarinaProxy marinaProxy, SInvPromet sInvPromet) {
		// The user and entry time are set only on insert; updateSInvPromet leaves them as they
		// are.
		sInvPromet.setUporabnik(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		sInvPromet.setDtVnosa(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, sInvPromet);
	}
	
	@Override
	public void updateSInvPromet(MarinaProxy marinaProxy, SInvPromet sInvPromet) {
		utilsEJB.updateEntity(marinaProxy, sInvPromet);
	}
	
	/**
	 * Stores the difference in kolicina. When setUpdated is true the line is flagged YES; when
	 * false, any existing flag is left unchanged.
	 */
	@Override
	public void updateSInvPrometInventoryDifference(MarinaProxy marinaProxy, Long idInvPromet, BigDecimal inventoryDifference, boolean setUpdated) {
		SInvPromet invPromet = utilsEJB.findEntity(SInvPromet.class, idInvPromet);
		invPromet.setKolicina(inventoryDifference);
		if(setUpdated) {
			invPromet.setUpdated(YesNoKey.YES.engVal());
		}
		updateSInvPromet(marinaProxy, invPromet);
	}

	@Override
	public void updateSInvPrometUserComment(MarinaProxy marinaProxy, Long idInvPromet, String userComment) {
		SInvPromet invPromet = utilsEJB.findEntity(SInvPromet.class, idInvPromet);
		invPromet.setUserComment(userComment);
		updateSInvPromet(marinaProxy, invPromet);
	}

	@Override
	public Long getSInvPrometFilterResultsCount(MarinaProxy marinaProxy, VSInvPromet invPrometFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForSInvPromet(invPrometFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSInvPromet(marinaProxy, Long.class, invPrometFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VSInvPromet> getSInvPrometFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSInvPromet invPrometFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSInvPrometSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForSInvPromet(invPrometFilterData, false) + sortCriteria;
		TypedQuery<VSInvPromet> query = setParametersAndReturnQueryForSInvPromet(marinaProxy, VSInvPromet.class, invPrometFilterData, queryIdStr);
		
		List<VSInvPromet> resultList;
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		}else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		setCalculatedSInvPrometValuesForResults(marinaProxy, resultList);
		return resultList;
	}
	
	private void setCalculatedSInvPrometValuesForResults(MarinaProxy marinaProxy, List<VSInvPromet> resultList) {
		for (VSInvPromet inventoryTraffic : resultList) {
			// inventoryAmount is zaloga minus kolicina. For example, a book stock of 10 with a
			// difference of 2 gives 8.
			BigDecimal inventoryAmount = NumberUtils.subtract(inventoryTraffic.getZaloga(), inventoryTraffic.getKolicina());
			inventoryTraffic.setInventoryAmount(inventoryAmount);
		}
	}
	
	/**
	 * Same pattern as the header query. The name filters compare against the uppercased column
	 * using LIKE, and the bound value gets a trailing %, which makes them prefix matches.
	 */
	private String createQueryStringWithoutSortConditionForSInvPromet(VSInvPromet invPrometFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VSInvPromet V ");
		} else {
			queryBuilder.append("SELECT V FROM VSInvPromet V ");
		}
		queryBuilder.append("WHERE V.idInvPromet IS NOT NULL ");

		if(Objects.nonNull(invPrometFilterData.getIdInventura())) {
			queryBuilder.append("AND V.idInventura = :idInventura ");
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsGrupeIdGrupa())) {
			queryBuilder.append("AND V.sGrupeIdGrupa = :sGrupeIdGrupa ");
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsArtikliNaziv())) {
			queryBuilder.append("AND UPPER(V.sArtikliNaziv) LIKE :sArtikliNaziv ");
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsArtikliNaziv1())) {
			queryBuilder.append("AND UPPER(V.sArtikliNaziv1) LIKE :sArtikliNaziv1 ");
		}
		
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForSInvPromet(MarinaProxy marinaProxy, Class<T> targetClass, VSInvPromet invPrometFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if(Objects.nonNull(invPrometFilterData.getIdInventura())) {
			query.setParameter("idInventura", invPrometFilterData.getIdInventura());
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsGrupeIdGrupa())) {
			query.setParameter("sGrupeIdGrupa", invPrometFilterData.getsGrupeIdGrupa());
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsArtikliNaziv())) {
			// The text is trimmed and uppercased with the proxy's locale, then % is appended. For
			// example, " rope" becomes "ROPE%".
			query.setParameter("sArtikliNaziv", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), invPrometFilterData.getsArtikliNaziv()) + "%");
		}
		if(StringUtils.isNotBlank(invPrometFilterData.getsArtikliNaziv1())) {
			query.setParameter("sArtikliNaziv1", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), invPrometFilterData.getsArtikliNaziv1()) + "%");
		}
		return query;
	}
	
	/**
	 * With no sort states given, sorting falls back to sGrupeNaziv with the flag true, with
	 * idInvPromet passed as the id property.
	 */
	private String getSInvPrometSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sGrupeNaziv", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idInvPromet", defaultPropSortStates);
		}else {
			return QueryUtils.createSortCriteria(entityPrefix, "idInvPromet", propertiesSortStates);
		}
	}
	
}
