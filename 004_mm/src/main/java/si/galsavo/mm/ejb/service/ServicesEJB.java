/*
 * Stateless bean that queries, defaults, prices, comments, inserts, updates, reverses and invoices
 * service rows, working on the MStoritve entity and reading filtered lists from the VStoritve
 * view. View lists are built as JPQL text from a VStoritve filter object, and a twin method binds
 * exactly the parameters that the text mentions, so the two must always change together. Most
 * writes end in insertMStoritve or updateMStoritve, which recompute fullAmount and then pass the
 * saved row to the text, tax, work-order, loyalty and statistics beans. Defaults come from
 * setDefaultMStoritveValues, prices from the price-list bean through PriceSelectData, and comments
 * from keyword templates expanded in createServiceComment.
 */
package si.galsavo.mm.ejb.service;
import java.util.Locale;
import si.galsavo.mm.entities.Nnamenpopust;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ApplicationEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.ceniki.QuantityEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerContactPersonEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.kupci.TaxpayerEJBLocal;
import si.galsavo.mm.ejb.liveaboard.LiveaboardEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.membership.YachtClubEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.ReportBatchEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.timer.TimerDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.worker.WorkerTaskEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderDataEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.common.utils.StringUtils;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.PaymentData;
import java.util.Iterator;
import java.util.function.Predicate;
import javax.persistence.Query;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstatsto;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.OpenServicesSumData;
import si.galsavo.mm.utils.data.OpenServicesSumViewData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import javax.persistence.TemporalType;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.Nndodatki;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.utils.data.PriceData;
import si.galsavo.mm.utils.data.PriceSelectData;
import si.galsavo.mm.utils.data.QuantitySelectData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.YachtClub;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.entities.MNnkateg.PeriodPriceType;
import si.galsavo.mm.entities.MNnstomar.ServiceCommentKeyword;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.common.data.MonthYearData;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.VServiceTemplate;
import si.galsavo.mm.utils.data.CategorySelectData;
import si.galsavo.mm.entities.Nnpopust;
import si.galsavo.mm.entities.ServiceTemplateBuild;
import si.galsavo.mm.entities.ServiceTemplateDiscount;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import javax.ejb.Asynchronous;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.InterfaceServices;
import si.galsavo.mm.entities.InterfaceServicesTax;
import si.galsavo.mm.entities.MStoritveDavek;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.AppVersion;

/**
 * Container-managed stateless bean. Its only fields are injected references, so any pooled
 * instance can serve any call, and work done through em joins the caller's transaction.
 */
@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {
	
	/**
	 * Used for the dynamic and named JPQL queries and for a few direct find, persist, merge and
	 * flush calls. Most entity inserts, updates and deletes go through utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ApplicationEJBLocal applicationEJB;
	@EJB
	private OwnerContactPersonEJBLocal ownerContactPersonEJB;
	@EJB
	private ServiceTextEJBLocal serviceTextEJB;
	@EJB
	private ServiceTaxEJBLocal serviceTaxEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private KategorijeEJBLocal kategorijeEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private CenikEJBLocal cenikEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private QuantityEJBLocal quantityEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	@EJB
	private ServiceDiscountEJBLocal serviceDiscountEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;
	@EJB
	private TaxpayerEJBLocal taxpayerEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private WorkOrderDataEJBLocal workOrderDataEJB;
	@EJB
	private YachtClubEJBLocal yachtClubEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	/**
	 * The field name differs from its type: it is the worker-task bean. Here it sums worker sale
	 * prices into a service's znesek and creates worker rows for services built from templates.
	 */
	@EJB
	private WorkerTaskEJBLocal serviceWorkerEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private LiveaboardEJBLocal liveaboardEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private TimerDataEJBLocal timerDataEJB;
	@EJB
	private TimerEJBLocal timerEJB;
	@EJB
	private ReportBatchEJBLocal reportBatchEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private ServiceCodeEJBLocal serviceCodeEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private CardEJBLocal cardEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	
	@Override
	public boolean doesAnyServiceExistsByFilterData(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		// Runs the COUNT form of the view filter, so no rows are loaded. A null count is read as
		// zero, which gives false.
		Long resultsCount = getMStoritveFilterResultsCount(marinaProxy, storitveFilterData);
		if (NumberUtils.zeroIfNull(resultsCount) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Long getMStoritveFilterResultsCount(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		// The count flag switches the SELECT to COUNT(V). No sort criteria are appended because
		// ordering does not change a count.
		String queryStr = createQueryStringWithoutSortCondition(storitveFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, storitveFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		// Minus one for both the start index and the count means no paging. A null sort map
		// selects the default sort order.
		return getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
	}
	
	private List<MStoritve> getMStoritveListFromVStoritveList(MarinaProxy marinaProxy, List<VStoritve> vStoritveList) {
		// Only the ids are taken from the view rows, and the entities are reloaded by id. The
		// result follows the default entity sort, not the order of the view list.
		return getMStoritveListFromIdStoritveList(marinaProxy, vStoritveList.stream().map(s -> s.getIdStoritve()).collect(Collectors.toList()));
	}
	
	@Override
	public List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, int startIndex, int count, VStoritve storitveFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The "V" prefix must match the alias used in createQueryStringWithoutSortCondition,
		// because the ORDER BY text is appended directly after the WHERE conditions.
		String sortCriteria = getMStoritveSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = new StringBuilder(createQueryStringWithoutSortCondition(storitveFilterData, false)).append(sortCriteria).toString();
		TypedQuery<VStoritve> query = setParametersAndReturnQuery(marinaProxy, VStoritve.class, storitveFilterData, queryStr);
		List<VStoritve> resultList = null;
		// Both values must be exactly -1 to load everything. Any other pair is passed to
		// setFirstResult and setMaxResults, for example start 0 and count 2 to fetch the first two
		// rows.
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Prices are filled in only after the page is loaded, so the extra cost grows with the
		// page size and not with the whole result.
		setCalculatedFieldsToServiceViewResultList(marinaProxy, storitveFilterData, resultList);
		return resultList;
	}
	
	private void setCalculatedFieldsToServiceViewResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData, List<VStoritve> resultList) {
		// Price calculation runs only when the filter asks for it through getCalculatePrices.
		// Otherwise the bruto fields of the view rows keep whatever the view itself delivered.
		if (Utils.getPrimitiveFromBoolean(storitveFilterData.getCalculatePrices())) {
			calculatePricesToServiceViewResultList(marinaProxy, storitveFilterData, resultList);
		}
	}
	
	private void calculatePricesToServiceViewResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData, List<VStoritve> resultList) {
		// One date is used for every row, so all rows in a list use the same day's currency rate.
		LocalDate currencyDate = utilsEJB.getCurrentDBLocalDate();
		for (VStoritve resultService : resultList) {
			// Each view row is copied into a transient MStoritve only so that the entity-based
			// price routine can run on it. Nothing is persisted, and only the two gross values are
			// copied back to the view row.
			MStoritve service = new MStoritve(resultService);
			BrutoNetoTaxValue serviceValue = getRoundedServiceBrutoNetoAndTaxValue(service, currencyDate, false);
			resultService.setBrutoDomacaVrednost(serviceValue.getBruto());
			resultService.setBrutoTujaVrednost(serviceValue.getBrutoForeign());
		}
	}
	
	@Override
	public void calculatePricesForService(VStoritve service, LocalDate currencyDate) {
		// A missing date falls back to the current database date, matching what the list version
		// uses.
		if (Objects.isNull(currencyDate)) {
			currencyDate = utilsEJB.getCurrentDBLocalDate();
		}
		MStoritve mStoritveService = new MStoritve(service);
		BrutoNetoTaxValue serviceValue = getRoundedServiceBrutoNetoAndTaxValue(mStoritveService, currencyDate, false);
		service.setBrutoDomacaVrednost(serviceValue.getBruto());
		service.setBrutoTujaVrednost(serviceValue.getBrutoForeign());
	}
	
	private String createQueryStringWithoutSortCondition(VStoritve storitveFilterData, boolean count) {
		return createQueryStringWithoutSortCondition(storitveFilterData, null, count);
	}
	/**
	 * Builds the WHERE clause condition by condition from whichever filter fields are set. A
	 * non-blank queryStartStr replaces the SELECT head; this is how the inner max-date subquery
	 * reuses the same filters. Every condition that refers to a :parameter has a matching guard in
	 * setParametersAndReturnQuery. JPA throws when a named parameter is left unbound or when a
	 * parameter is set that does not appear in the query, so adding, removing or renaming a
	 * condition here needs the same change there.
	 */
	private String createQueryStringWithoutSortCondition(VStoritve storitveFilterData, String queryStartStr, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(!StringUtils.isBlank(queryStartStr)){
			queryBuilder.append(queryStartStr);
		} else if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VStoritve V ");
		} else{
			queryBuilder.append("SELECT V FROM VStoritve V ");
		}
		// This condition is always true for stored rows. It gives the clause a fixed start, so
		// every optional condition below can begin with AND.
		queryBuilder.append(" WHERE V.idStoritve IS NOT NULL ");
		if(storitveFilterData.getIdDn() != null) {
			queryBuilder.append("AND V.idDn = :idDn ");
		}
		// The owner condition is dropped when doNotfilterByOwner is true, even if an owner id is
		// present. The binding uses the same two-part guard.
		if(storitveFilterData.getIdLastnika() != null && !Utils.getPrimitiveFromBoolean(storitveFilterData.getDoNotfilterByOwner())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if(storitveFilterData.getIdPlovila() != null) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if(storitveFilterData.getIdVps() != null) {
			queryBuilder.append("AND V.idVps = :idVps ");
		}
		if(storitveFilterData.getIdRezervacijeCharter() != null) {
			queryBuilder.append("AND V.idRezervacijeCharter = :idRezervacijeCharter ");
		}
		if(storitveFilterData.getNnlocationId() != null) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		if(storitveFilterData.getNcard() != null) {
			queryBuilder.append("AND V.ncard = :ncard ");
		}
		if(storitveFilterData.getIdFbOrder() != null) {
			queryBuilder.append("AND V.idFbOrder = :idFbOrder ");
		}
		if(storitveFilterData.getIdBatch() != null) {
			queryBuilder.append("AND V.idBatch = :idBatch ");
		}
		if(storitveFilterData.getIdImportBatch() != null) {
			queryBuilder.append("AND V.idImportBatch = :idImportBatch ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getStoritev())) {
			queryBuilder.append("AND V.storitev = :storitev ");
		}
		// These four bounds are inclusive and apply to datumOd or datumDo separately. Unlike the
		// dateFrom and dateTo filters below, they do not treat open-ended rows in any special way.
		if(Objects.nonNull(storitveFilterData.getDatumOdFromFilter())) {
			queryBuilder.append("AND V.datumOd >= :datumOdFromFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumOdToFilter())) {
			queryBuilder.append("AND V.datumOd <= :datumOdToFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoFromFilter())) {
			queryBuilder.append("AND V.datumDo >= :datumDoFromFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoToFilter())) {
			queryBuilder.append("AND V.datumDo <= :datumDoToFilter ");
		}
		// In the default mode a row with no datumDo always passes this lower bound, and a row with
		// an end date passes when it ends on or after dateFromFilter. In the separate mode, a row
		// with no end date must instead start on or after dateFromFilter.
		if(storitveFilterData.getDateFromFilter() != null) {
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterServicesWithFilledAndEmptyEndDatesSeparately())) {
				queryBuilder.append("AND ( (V.datumDo IS NULL AND V.datumOd >= :dateFromFilter) ");
				queryBuilder.append(" OR ");
				queryBuilder.append("(V.datumDo IS NOT NULL AND V.datumDo >= :dateFromFilter) ) ");
			} else {
				queryBuilder.append("AND (V.datumDo IS NULL OR V.datumDo >= :dateFromFilter) ");
			}
		}
		// In both modes the row must start on or before dateToFilter. Together with the lower
		// bound this gives an overlap test. For example, with a filter from day 10 to day 20, a
		// row from day 5 to day 12 passes because 12 ≥ 10 and 5 ≤ 20.
		if(storitveFilterData.getDateToFilter() != null) {
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterServicesWithFilledAndEmptyEndDatesSeparately())) {
				queryBuilder.append("AND ( (V.datumDo IS NULL AND V.datumOd <= :dateToFilter) ");
				queryBuilder.append(" OR ");
				queryBuilder.append("(V.datumDo IS NOT NULL AND V.datumOd <= :dateToFilter) ) ");
			} else {
				queryBuilder.append("AND V.datumOd <= :dateToFilter ");
			}
			// For the invoice generator, a row whose calculatedTo is already past the period end
			// is left out. Rows with no calculatedTo are kept.
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterForInvoiceGenerator())) {
				queryBuilder.append("AND (V.calculatedTo IS NULL OR V.calculatedTo <= :dateToFilter) ");				
			}
		}
		// Exact-date matches on datumOd and datumDo. getMinimumFeeService uses these to find the
		// minimum-fee row of one exact range.
		if(storitveFilterData.getDatumOd() != null) {
			queryBuilder.append("AND V.datumOd = :datumOd ");
		}
		if(storitveFilterData.getDatumDo() != null) {
			queryBuilder.append("AND V.datumDo = :datumDo ");
		}
		// A comma-separated vrsta is split. A single value gives an equality test. Several values
		// give an IN test against the upper-cased column, bound with the split pieces exactly as
		// given.
		if(!StringUtils.isBlank(storitveFilterData.getVrsta())) {
			String[] vrstaSplitted = storitveFilterData.getVrsta().split(",");
			if(vrstaSplitted.length == 1) {
				queryBuilder.append("AND V.vrsta = :vrsta ");
			} else {
				queryBuilder.append("AND UPPER(V.vrsta) IN :vrstaList ");
			}
		}
		// auto is read with the Slovene-style boolean helper and matched against the literal 'D'.
		// The nnstomar flags below use the English-style helper and 'Y'.
		if(StringUtils.getBoolFromSloStr(storitveFilterData.getAuto())) {
			queryBuilder.append("AND V.auto = 'D' ");
		}
		// This clause uses the same :vrstaList parameter name as the multi-value vrsta branch.
		// When both are set, both IN tests receive the list that setParametersAndReturnQuery binds
		// last, which is mStoritveVrstaList.
		if(!Utils.isNullOrEmpty(storitveFilterData.getmStoritveVrstaList())) {
			queryBuilder.append("AND V.vrsta IN :vrstaList ");
		}
		if(Objects.nonNull(storitveFilterData.getComplete())) {
			queryBuilder.append("AND V.complete = :complete ");
		}
		if(storitveFilterData.getNnstomarFilter() != null) {
			queryBuilder.append("AND V.nnstomarFilter = :nnstomarFilter ");
		}
		if(StringUtils.getBoolFromEngStr(storitveFilterData.getNnstomarDepartureCheck())) {
			queryBuilder.append("AND V.nnstomarDepartureCheck = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(storitveFilterData.getNnstomarWorkers())) {
			queryBuilder.append("AND V.nnstomarWorkers = 'Y' ");
		}
		// Keeps rows whose storitev is listed for the given work type in ServiceWorkType.
		if(!StringUtils.isBlank(storitveFilterData.getServiceWorkType())) {
			queryBuilder.append("AND V.storitev IN (SELECT ST.serviceCode FROM ServiceWorkType ST WHERE ST.workTypeCode = :serviceWorkType) ");
		}
		// Prefix match on the upper-cased column. The bound value is trimmed, upper-cased with the
		// proxy locale and given a trailing %.
		if(!StringUtils.isBlank(storitveFilterData.getPlovilaIme())) {
			queryBuilder.append("AND UPPER(V.plovilaIme) LIKE :plovilaIme ");
		}
		// The same :ownerFilter value is tested against both first name and surname, so a prefix
		// of either one matches.
		if(!StringUtils.isBlank(storitveFilterData.getOwnerFilter())) {
			queryBuilder.append("AND ( UPPER(V.kupciIme) LIKE :ownerFilter OR UPPER(V.kupciPriimek) LIKE :ownerFilter ) ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getKupciManager())) {
			queryBuilder.append("AND V.kupciManager = :kupciManager ");
		}
		// Matches either the kind stored on the view row or any KupciVrsta entry of the owner. An
		// owner with several kinds is therefore found under each of them.
		if(StringUtils.isNotBlank(storitveFilterData.getKupciVrsta())){
			queryBuilder.append(" AND (V.kupciVrsta = :kupciVrsta OR ");
			queryBuilder.append(":kupciVrsta IN (SELECT KV.vrsta FROM KupciVrsta KV WHERE KV.idKupca = V.idLastnika)) ");
		}
		// Keeps rows whose boat has a co-owner contact link to an active Kupci whose surname
		// starts with the given text.
		if(StringUtils.isNotBlank(storitveFilterData.getBoatCoowner())){
			queryBuilder.append("AND V.idPlovila IN ( ");
			queryBuilder.append("SELECT KOP.idPlovila FROM KontOsbPlovila KOP WHERE KOP.coOwner = 'Y' AND KOP.idOsebe IN (");
			queryBuilder.append("SELECT K.id FROM Kupci K WHERE K.act = 'Y' AND UPPER(K.priimek) LIKE :boatCoowner) ");
			queryBuilder.append(") ");
		}
		// doReversalOnService writes "STORNO" into NRacuna. A reversed row therefore counts as
		// invoiced here unless mStoritveHideCancelled is also true. False keeps only rows with no
		// NRacuna at all.
		if(storitveFilterData.getmStoritveInvoiced() != null) {
			if(storitveFilterData.getmStoritveInvoiced()) {
				if(Objects.nonNull(storitveFilterData.getmStoritveHideCancelled()) &&
				   storitveFilterData.getmStoritveHideCancelled()) {
					queryBuilder.append("AND V.NRacuna IS NOT NULL  AND V.NRacuna <> 'STORNO'");
				} else {
					queryBuilder.append("AND V.NRacuna IS NOT NULL ");
				}
			} else {
				queryBuilder.append("AND V.NRacuna IS NULL ");
			}
		}
		// True keeps rows with a real invoice number. False behaves like "not invoiced", so
		// reversed rows are excluded as well.
		if(storitveFilterData.getmStoritveInvoicedAndNotReversed() != null){
			if(storitveFilterData.getmStoritveInvoicedAndNotReversed()) {
				queryBuilder.append("AND (V.NRacuna IS NOT NULL AND V.NRacuna <> 'STORNO') ");
			}else{
				queryBuilder.append("AND V.NRacuna IS NULL ");
			}
		}
		// Any non-null value, even false, adds this clause, which keeps open rows and invoiced
		// rows that are not reversed.
		if(storitveFilterData.getmStoritveNotReversed() != null) {
			queryBuilder.append("AND (V.NRacuna IS NULL OR V.NRacuna <> 'STORNO') ");
		}
		// Leaves out services that appear in RacunData of any Saldkont whose vrstaRacuna is 'DOB'.
		// The service period check uses this so that such services do not count as conflicts.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getNotReversedByCreditNote())) {
			queryBuilder.append("AND V.idStoritve NOT IN (");
			queryBuilder.append("SELECT RD.idStoritve FROM RacunData RD WHERE RD.idStoritve = V.idStoritve AND RD.idSaldkont IN (");
			queryBuilder.append("SELECT S.idSaldkont FROM Saldkont S WHERE S.vrstaRacuna = 'DOB'");
			queryBuilder.append(")) ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaType())) {
			queryBuilder.append("AND V.mDeNaType = :mDeNaType ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaConfirmed())){
			queryBuilder.append("AND V.mDeNaConfirmed = :mDeNaConfirmed ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaStatus())) {
			queryBuilder.append("AND V.mDeNaStatus = :mDeNaStatus ");
		}
		// Both status lists let rows with a null mDeNaStatus through. Only rows that have a status
		// are tested against the list.
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusIncludeList())) {
			queryBuilder.append("AND (V.mDeNaStatus IS NULL OR UPPER(V.mDeNaStatus) IN :mDeNaStatusIncludeList) ");
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusExcludeList())) {
			queryBuilder.append("AND (V.mDeNaStatus IS NULL OR UPPER(V.mDeNaStatus) NOT IN :mDeNaStatusExcludeList) ");
		}
		// An empty list, as opposed to null, must return nothing. The IS NULL test can never hold
		// under the base condition, so the query returns no rows instead of failing on an empty
		// IN.
		if(storitveFilterData.getIdStoritveList() != null) {
			if(storitveFilterData.getIdStoritveList().isEmpty()){
				queryBuilder.append("AND V.idStoritve IS NULL ");
			}else {
				queryBuilder.append("AND V.idStoritve IN :idStoritveList ");
			}
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getIdStoritveExcludeList())) {
			queryBuilder.append("AND V.idStoritve NOT IN :idStoritveExcludeList ");
		}
		if(!Utils.isNullOrEmpty(storitveFilterData.getStoritevList())) {
			queryBuilder.append("AND V.storitev IN :storitevList ");
		}
		// minFee is read with getBoolFromStr(value, true). A true value keeps only 'Y' rows. Any
		// other non-blank value keeps rows marked 'N' or left null.
		if(!StringUtils.isBlank(storitveFilterData.getMinFee())) {
			if(StringUtils.getBoolFromStr(storitveFilterData.getMinFee(), true)) {
				queryBuilder.append("AND V.minFee = 'Y' ");
			} else {
				queryBuilder.append("AND (V.minFee IS NULL OR V.minFee = 'N') ");
			}
		}
		if(storitveFilterData.getWorkOrderAssigned() != null) {
			if(storitveFilterData.getWorkOrderAssigned()) {
				queryBuilder.append("AND V.idDn IS NOT NULL ");
			} else {
				queryBuilder.append("AND V.idDn IS NULL ");
			}
		}
		// When doNotFilterRecurring is true, rows with a calculating value are dropped.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getDoNotFilterRecurring())) {
			queryBuilder.append("AND V.calculating IS NULL ");
		}
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getExcludeZeroAmount())) {
			queryBuilder.append("AND V.znesek <> 0 ");
		}
		// Only an explicit false hides 'OF' rows. Null shows them.
		if(!Objects.isNull(storitveFilterData.getShowQuotes()) && !storitveFilterData.getShowQuotes()) {
			queryBuilder.append("AND (V.mDeNaType IS NULL OR V.mDeNaType <> 'OF') ");
		}		
		// Keeps rows outside work documents, 'WO' rows with status 'N', and 'OF' rows that are
		// confirmed. Any other typed row is dropped.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterOnlyConfirmedWorkOrderServices())) {
			queryBuilder
			.append("AND (V.mDeNaType IS NULL OR ")
			.append("(V.mDeNaType = 'WO' AND V.mDeNaStatus = 'N') OR (V.mDeNaType = 'OF' AND V.mDeNaConfirmed = 'Y') )");
		}
		// Adds a correlated subquery so that each storitev keeps only its rows with the latest
		// datumOd among rows that pass the same filters. The blank-start guard matters: the inner
		// query is built by calling this method again with a start string, and without the guard
		// it would nest itself again.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterOnlyLatestServicesOfSameServiceType()) &&
		   StringUtils.isBlank(queryStartStr)) {
			String innerMaxDateQuery = getServiceInnerQuery(storitveFilterData, 
																		 "SELECT MAX(V.datumOd) FROM VStoritve V ", 
																		 " AND V.storitev = V2.storitev ");
			
			// The inner query uses the same :parameter names as the outer one, so the single
			// binding pass covers both parts.
			queryBuilder.append("AND V.datumOd = (").append(innerMaxDateQuery).append(") ");
			
		}
		// Contract owners are those listed in VContractOwners, and onlyTransit keeps the opposite
		// set. Setting both flags leaves no rows.
		if(Objects.nonNull(storitveFilterData.getOnlyContracts()) &&
		   storitveFilterData.getOnlyContracts()) {		
			queryBuilder.append(" AND V.idLastnika in (SELECT P.idLastnika FROM VContractOwners P) ");					
		}
		if(Objects.nonNull(storitveFilterData.getOnlyTransit()) &&
		   storitveFilterData.getOnlyTransit()) {		
			queryBuilder.append(" AND V.idLastnika not in (SELECT P.idLastnika FROM VContractOwners P) ");								
		}
		// Matches through the Plovila table, so the customs id does not need to be a column of the
		// view.
		if(!StringUtils.isBlank(storitveFilterData.getIdPlovilaCarina())) {
			queryBuilder.append(" AND V.idPlovila IN (SELECT PL.id FROM Plovila PL WHERE PL.idPlovilaCarina = :idPlovilaCarina) ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Rewrites the filtered query onto the alias V2 and then appends endQuery. Because endQuery is
	 * appended after the replacement, its V.storitev still points at the outer row. The result
	 * looks like "SELECT MAX(V2.datumOd) FROM VStoritve V2 WHERE V2.idStoritve IS NOT NULL ... AND
	 * V.storitev = V2.storitev". The replacement is plain text, so every "V." substring in the
	 * built string is changed.
	 */
	private String getServiceInnerQuery(VStoritve storitveFilterData, final String startQuery, final String endQuery) {
		String innerQuery = createQueryStringWithoutSortCondition(storitveFilterData, startQuery, false);
		innerQuery = innerQuery.replace("VStoritve V", "VStoritve V2");
		innerQuery = innerQuery.replace("V.", "V2.");
		innerQuery = innerQuery + endQuery;
		return innerQuery;
	}
	// region VStoritve mechanism - get
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, VStoritve storitveFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (storitveFilterData.getIdDn() != null) {
			query.setParameter("idDn", storitveFilterData.getIdDn());
		}
		// This guard must stay identical to the builder's owner guard; otherwise :idLastnika is
		// bound without being present in the query, or the reverse.
		if (storitveFilterData.getIdLastnika() != null && !Utils.getPrimitiveFromBoolean(storitveFilterData.getDoNotfilterByOwner())) {
			query.setParameter("idLastnika", storitveFilterData.getIdLastnika());
		}
		if (storitveFilterData.getIdPlovila() != null) {
			query.setParameter("idPlovila", storitveFilterData.getIdPlovila());
		}
		if (storitveFilterData.getIdVps() != null) {
			query.setParameter("idVps", storitveFilterData.getIdVps());
		}
		if(storitveFilterData.getIdRezervacijeCharter() != null){
			query.setParameter("idRezervacijeCharter", storitveFilterData.getIdRezervacijeCharter());
		}
		//locations
		if (storitveFilterData.getNnlocationId() != null) {
			query.setParameter("nnlocationId", storitveFilterData.getNnlocationId());
		}
		//card
		if (storitveFilterData.getNcard() != null) {
			query.setParameter("ncard", storitveFilterData.getNcard());
		}
		//fb order
		if(storitveFilterData.getIdFbOrder() != null) {
		    query.setParameter("idFbOrder", storitveFilterData.getIdFbOrder());
		}
		//batch
		if (storitveFilterData.getIdBatch() != null) {
            query.setParameter("idBatch", storitveFilterData.getIdBatch());
        }
		//import batch
		if (storitveFilterData.getIdImportBatch() != null) {
            query.setParameter("idImportBatch", storitveFilterData.getIdImportBatch());
        }
		//storitev
		if(StringUtils.isNotBlank(storitveFilterData.getStoritev())){
			query.setParameter("storitev", storitveFilterData.getStoritev());
		}
		if(Objects.nonNull(storitveFilterData.getDatumOdFromFilter())){
			query.setParameter("datumOdFromFilter", storitveFilterData.getDatumOdFromFilter());
		}
		if(Objects.nonNull(storitveFilterData.getDatumOdToFilter())){
			query.setParameter("datumOdToFilter", storitveFilterData.getDatumOdToFilter());
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoFromFilter())){
			query.setParameter("datumDoFromFilter", storitveFilterData.getDatumDoFromFilter());
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoToFilter())){
			query.setParameter("datumDoToFilter", storitveFilterData.getDatumDoToFilter());
		}
		if (storitveFilterData.getDateFromFilter() != null) {
			query.setParameter("dateFromFilter", storitveFilterData.getDateFromFilter());
		}
		if (storitveFilterData.getDateToFilter() != null) {
			query.setParameter("dateToFilter", storitveFilterData.getDateToFilter());
		}
		if (storitveFilterData.getDatumOd() != null) {
			query.setParameter("datumOd", storitveFilterData.getDatumOd());
		}
		if (storitveFilterData.getDatumDo() != null) {
			query.setParameter("datumDo", storitveFilterData.getDatumDo());
		}
		if (!StringUtils.isBlank(storitveFilterData.getVrsta())) {
			// The split is repeated here so that the choice between :vrsta and :vrstaList matches
			// the choice made while building the text.
			String[] vrstaSplitted = storitveFilterData.getVrsta().split(",");
			if (vrstaSplitted.length == 1) {
				query.setParameter("vrsta", storitveFilterData.getVrsta());
			} else {
				query.setParameter("vrstaList", Arrays.asList(vrstaSplitted));
			}
		}
		// Bound after the comma-split list. When both are set, this value is the one both IN
		// clauses use.
		if (!Utils.isNullOrEmpty(storitveFilterData.getmStoritveVrstaList())) {
			query.setParameter("vrstaList", storitveFilterData.getmStoritveVrstaList());
		}
		if (Objects.nonNull(storitveFilterData.getComplete())) {
			query.setParameter("complete", storitveFilterData.getComplete());
		}
		if(storitveFilterData.getNnstomarFilter() != null){
			query.setParameter("nnstomarFilter", storitveFilterData.getNnstomarFilter());
		}
		if(!StringUtils.isBlank(storitveFilterData.getServiceWorkType())){
			query.setParameter("serviceWorkType", storitveFilterData.getServiceWorkType());
		}
		if (!StringUtils.isBlank(storitveFilterData.getPlovilaIme())) {
			// Trims and upper-cases with the proxy locale, then adds %. For example " ab" becomes
			// "AB%", which matches any name starting with AB.
			query.setParameter("plovilaIme", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), storitveFilterData.getPlovilaIme()) + "%");
		}
		if (!StringUtils.isBlank(storitveFilterData.getOwnerFilter())) {
			query.setParameter("ownerFilter", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), storitveFilterData.getOwnerFilter()) + "%");
		}
		if (StringUtils.isNotBlank(storitveFilterData.getKupciManager())) {
			query.setParameter("kupciManager", storitveFilterData.getKupciManager());
		}
		if (StringUtils.isNotBlank(storitveFilterData.getKupciVrsta())) {
			query.setParameter("kupciVrsta", storitveFilterData.getKupciVrsta());
		}
		//boat coowner
		if (StringUtils.isNotBlank(storitveFilterData.getBoatCoowner())) {
		    query.setParameter("boatCoowner", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), storitveFilterData.getBoatCoowner()) + "%");
		}
		//debt notes
		if (StringUtils.isNotBlank(storitveFilterData.getmDeNaType())) {
			query.setParameter("mDeNaType", storitveFilterData.getmDeNaType());
		}
		if (StringUtils.isNotBlank(storitveFilterData.getmDeNaConfirmed())) {
			query.setParameter("mDeNaConfirmed", storitveFilterData.getmDeNaConfirmed());
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaStatus())){
			query.setParameter("mDeNaStatus", storitveFilterData.getmDeNaStatus());
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusIncludeList())){
			query.setParameter("mDeNaStatusIncludeList", storitveFilterData.getmDeNaStatusIncludeList());
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusExcludeList())){
			query.setParameter("mDeNaStatusExcludeList", storitveFilterData.getmDeNaStatusExcludeList());
		}
		// An empty list is not bound, because in that case the builder wrote an IS NULL test that
		// has no parameter.
		if(storitveFilterData.getIdStoritveList() != null && !storitveFilterData.getIdStoritveList().isEmpty()){
			query.setParameter("idStoritveList", storitveFilterData.getIdStoritveList());
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getIdStoritveExcludeList())) {
		    query.setParameter("idStoritveExcludeList", storitveFilterData.getIdStoritveExcludeList());
		}
		if (!Utils.isNullOrEmpty(storitveFilterData.getStoritevList())) {
			query.setParameter("storitevList", storitveFilterData.getStoritevList());
		}
		if (!StringUtils.isBlank(storitveFilterData.getIdPlovilaCarina())) {
			query.setParameter("idPlovilaCarina", storitveFilterData.getIdPlovilaCarina());
		}
		return query;
	}

	/**
	 * With no sort map given, the default is sort, then datumOd, then datumKreiranja.
	 * LinkedHashMap keeps this insertion order for QueryUtils. The idStoritve key is passed to
	 * QueryUtils as well.
	 */
	private String getMStoritveSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			defaultPropSortStates.put("datumOd", false);
			defaultPropSortStates.put("datumKreiranja", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idStoritve", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idStoritve", propertiesSortStates);
	}
	// endregion

	// region MStoritve mechanism - get
	@Override
	public List<MStoritve> getAllServiceResultList(MarinaProxy marinaProxy, MStoritve storitveFilterData) {
		// Entity counterpart of the view list with no paging and the default sort.
		return getServiceResultList(marinaProxy, -1, -1, storitveFilterData, null);
	}

	@Override
	public List<MStoritve> getServiceResultList(MarinaProxy marinaProxy, int startIndex, int count,
			MStoritve storitveFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The "M" prefix must match the alias written by
		// createServiceQueryStringWithoutSortCondition.
		String sortCriteria = getServiceSortCriteria(marinaProxy, "M", propSortStates);
		String queryStr = createServiceQueryStringWithoutSortCondition(storitveFilterData, null, false)
				+ sortCriteria;
		TypedQuery<MStoritve> query = setServiceParametersAndReturnQuery(marinaProxy, MStoritve.class, storitveFilterData, queryStr);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();	
		}
		return query.setFirstResult(startIndex)
				.setMaxResults(count)
				.getResultList();
	}

	/**
	 * A smaller filter set for the entity. Each :parameter condition here has a guarded binding in
	 * setServiceParametersAndReturnQuery. The open flag uses no parameter and keeps rows with no
	 * NRacuna, so reversed rows are excluded.
	 */
	private String createServiceQueryStringWithoutSortCondition(MStoritve storitveFilterData, String queryStartStr, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (!StringUtils.isBlank(queryStartStr)) {
			queryBuilder.append(queryStartStr);
		} else {
			if (count) {
				queryBuilder.append("SELECT COUNT(M) FROM MStoritve M ");
			} else {
				queryBuilder.append("SELECT M FROM MStoritve M ");
			}
		}
		queryBuilder.append(" WHERE M.idStoritve IS NOT NULL ");
		if (Objects.nonNull(storitveFilterData.getIdDn())) {
			queryBuilder.append("AND M.idDn = :idDn ");
		}
		if (Objects.nonNull(storitveFilterData.getIdLastnika())) {
			queryBuilder.append("AND M.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(storitveFilterData.getIdPlovila())) {
			queryBuilder.append("AND M.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(storitveFilterData.getIdFbOrder())) {
			queryBuilder.append("AND M.idFbOrder = :idFbOrder ");
		}
		if (Objects.nonNull(storitveFilterData.getNnlocationId())) {
			queryBuilder.append("AND M.nnlocationId = :nnlocationId ");
		}
		if (Objects.nonNull(storitveFilterData.getNcard())) {
			queryBuilder.append("AND M.ncard = :ncard ");
		}
		if (Utils.isNotNullOrEmpty(storitveFilterData.getVrstaList())) {
			queryBuilder.append("AND M.vrsta IN :vrstaList ");
		}
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getOpen())){
			queryBuilder.append("AND M.NRacuna IS NULL ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Mirrors the entity builder. vrstaList is bound only when it is non-empty, matching the
	 * builder's guard.
	 */
	private <T> TypedQuery<T> setServiceParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, MStoritve storitveFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(storitveFilterData.getIdDn())) {
			query.setParameter("idDn", storitveFilterData.getIdDn());
		}
		if (Objects.nonNull(storitveFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", storitveFilterData.getIdLastnika());
		}
		if (Objects.nonNull(storitveFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", storitveFilterData.getIdPlovila());
		}
		if(Objects.nonNull(storitveFilterData.getIdFbOrder())) {
		    query.setParameter("idFbOrder", storitveFilterData.getIdFbOrder());
		}
		if (Objects.nonNull(storitveFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", storitveFilterData.getNnlocationId());
		}
		if (Objects.nonNull(storitveFilterData.getNcard())) {
			query.setParameter("ncard", storitveFilterData.getNcard());
		}
		if (Utils.isNotNullOrEmpty(storitveFilterData.getVrstaList())){
			query.setParameter("vrstaList", storitveFilterData.getVrstaList());
		}
		return query;
	}

	/**
	 * Same default order as the view variant, so entity and view lists of the same data sort
	 * alike.
	 */
	private String getServiceSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			defaultPropSortStates.put("datumOd", false);
			defaultPropSortStates.put("datumKreiranja", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idStoritve", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idStoritve", propertiesSortStates);
	}
	// endregion

	// region MStoritve mechanism - insert & update
	@Override
	public MStoritve createAndInsertServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		// Builds the row first and then inserts it. Insertion adds the id, creation data,
		// fullAmount and the follow-up records.
		MStoritve mStoritve = createServiceFromPaymentData(marinaProxy, paymentData);
		insertMStoritve(marinaProxy, mStoritve);
		return mStoritve;
	}

	/**
	 * Copies the payment fields first and then calls setDefaultMStoritveValues, which fills only
	 * null or blank fields, so the values from the payment win. The service comment is built
	 * before the defaults, so it sees only the copied fields; for example, a missing datumOd is
	 * not yet defaulted when the comment is built.
	 */
	private MStoritve createServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		MStoritve mStoritve = new MStoritve();
		mStoritve.setIdPlovila(paymentData.getIdPlovila());
		mStoritve.setIdLastnika(paymentData.getIdLastnika());
		mStoritve.setIdDn(paymentData.getIdDn());
		mStoritve.setNcard(paymentData.getNcard());
		mStoritve.setIdSaldkontGen(paymentData.getIdSaldkontOrg());
		mStoritve.setStoritev(paymentData.getServiceCode());
		mStoritve.setKolicina(paymentData.getQuantity());
		mStoritve.setDavek(paymentData.getTaxRate());
		mStoritve.setIdDavek(paymentData.getIdDavek());
		mStoritve.setZnesek(paymentData.getNetPrice());
		mStoritve.setPopust(paymentData.getDiscount());
		mStoritve.setDatumOd(paymentData.getDateFrom());
		mStoritve.setDatumDo(paymentData.getDateTo());
		mStoritve.setAuto(YesNoKey.NO.engVal());
		mStoritve.setKomentar(paymentData.getComment());
		// serviceComment set to true selects the code's serviceCommentBuild template. With no such
		// template the field stays null.
		mStoritve.setServiceComment(createServiceComment(marinaProxy, mStoritve, null, null, true));
		setDefaultMStoritveValues(marinaProxy, mStoritve);
		return mStoritve;
	}
	
	@Override
    public MStoritve createCommissionServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		// The card row decides which service code the commission is booked under. Without a card,
		// or without a code on the card, no service is created and null is returned.
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		
		if (Objects.isNull(nncard) || StringUtils.isBlank(nncard.getStoritev())) {
			return null;
		} else {
			MStoritve mStoritve = new MStoritve();
			mStoritve.setStoritev(nncard.getStoritev());
			mStoritve.setIdPlovila(paymentData.getIdPlovila());
			mStoritve.setIdLastnika(paymentData.getIdLastnika());
			mStoritve.setDatumOd(paymentData.getDate());
			mStoritve.setAuto(YesNoKey.NO.engVal());
			// Defaults run before the discount fields are zeroed, so any popust1 from a yacht club
			// is cleared and the commission is charged in full. The defaults also supply davek,
			// which the next step needs.
			setDefaultMStoritveValues(marinaProxy, mStoritve);
			
			mStoritve.setPopust(BigDecimal.ZERO);
			mStoritve.setPopust1(BigDecimal.ZERO);
			mStoritve.setPopust2(BigDecimal.ZERO);
			mStoritve.setProvizija(BigDecimal.ZERO);
			
			// The card payment carries a gross commission. It is turned into the net znesek with
			// the tax rate that the defaults chose for this service code.
			BigDecimal commissionNetAmount = CommonUtils.getNetPriceFromGrossPrice(paymentData.getCommissionAmount(), mStoritve.getDavek());
			mStoritve.setZnesek(commissionNetAmount);
			insertMStoritve(marinaProxy, mStoritve);
			return mStoritve;
		}
	}

	@Override
	public MStoritve getMStoritveFromVStoritve(VStoritve vStoritve) {
		MStoritve mStoritve = new MStoritve(vStoritve);
		// The filter id comes from the Nnstofilter row with key 2. It stays null when that row is
		// missing.
		if (Utils.getPrimitiveFromBoolean(vStoritve.getMarinaAsFilterValue())) {
			Nnstofilter serviceFilter = utilsEJB.findEntity(Nnstofilter.class, 2L);
			mStoritve.setNnstomarFilter(serviceFilter == null ? null : serviceFilter.getId_2());
		}
		// Replaces the view's storitev with a computed default code when the view asks for it.
		if (Utils.getPrimitiveFromBoolean(vStoritve.getDefaultServiceAsStoritevValue())) {
			mStoritve.setStoritev(getDefaultServiceCodeFromViewService(vStoritve));
		}
		return mStoritve;
	}
	
	/**
	 * Picks the code in priority order: the yacht-club default for club members; then the berth
	 * service of the area where the boat is temporarily berthed, when the boat, the area and a
	 * non-blank code all exist; otherwise the marina's default berth service.
	 */
	private String getDefaultServiceCodeFromViewService(VStoritve service) {
	    if (yachtClubEJB.isYachtClubMember(service.getIdLastnika())) {
	        return settingsEJB.getDefaultYCService(false);
	    }
	    
	    Plovila boat = utilsEJB.findEntity(Plovila.class, service.getIdPlovila());
	    if (Objects.nonNull(boat) && boat.isTemporaryLocationKnown()) {
	        Nnobjekt area = utilsEJB.findEntity(Nnobjekt.class, boat.getTrenutniObjektPriveza());
	        if (Objects.nonNull(area) && StringUtils.isNotBlank(area.getBerthService())) {
	            return area.getBerthService();
	        }
	    }
	    
	    return settingsEJB.getDefaultBerthService(false);
	}
	// endregion

	// region MStoritve mechanism - get for other methods
	@Override
	public MStoritve getLastMStoritveForBoatAndOwnerByStoritev(Long idPlovila, Long idLastnika, String storitev) {
		// Returns the first row in the named query's order, or null when there are none.
		List<MStoritve> resultList = getMStoritveForBoatAndOwnerByStoritev(idPlovila, idLastnika, storitev);
		return Utils.isNullOrEmpty(resultList) ? null : resultList.get(0);
	}

	private List<MStoritve> getMStoritveForBoatAndOwnerByStoritev(Long idPlovila, Long idLastnika, String storitev) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllForBoatAndOwnerByStoritev", MStoritve.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("storitev", storitev);
		return query.getResultList();
	}

	@Override
	public MStoritve getLastInvoicedServiceForDepartureCheckInDateRange(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika,
			Long nnlocationId, LocalDateTime dateFrom, LocalDateTime dateTo) {
		// Looks for invoiced, non-reversed departure-check services of the owner and boat at the
		// location that overlap the given period. Times are cut to dates.
		VStoritve storitveFilterData = getStoritveFilterDataForInvoicedServiceForDepartureCheck(idPlovila, idLastnika, nnlocationId, dateFrom, dateTo);
		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		// Sorted only on datumOd, with the same flag that the default sort uses for that property.
		// The first row is taken as the latest.
		propSortStates.put("datumOd", false);
		// Asks for at most two rows, but only the first is used. It is reloaded as an entity
		// because callers need MStoritve.
		List<VStoritve> resultList = getMStoritveResultList(marinaProxy, 0, 2, storitveFilterData, propSortStates);
		if (Utils.isNullOrEmpty(resultList)) {
			return null;
		}
		return utilsEJB.findEntity(MStoritve.class, resultList.get(0).getIdStoritve());
	}

	private VStoritve getStoritveFilterDataForInvoicedServiceForDepartureCheck(Long idPlovila, Long idLastnika,
			Long nnlocationId, LocalDateTime dateFrom, LocalDateTime dateTo) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setNnlocationId(nnlocationId);
		storitveFilterData.setmStoritveInvoicedAndNotReversed(true);
		storitveFilterData.setNnstomarDepartureCheck(YesNoKey.YES.engVal());
		storitveFilterData.setDateFromFilter(Objects.nonNull(dateFrom) ? dateFrom.toLocalDate() : null);
		storitveFilterData.setDateToFilter(Objects.nonNull(dateTo) ? dateTo.toLocalDate() : null);
		return storitveFilterData;
	}
	// endregion

	// region Other Methods
	@Override
	public boolean doesAnyServiceAdditionExist() {
		// Used as a cheap guard before loading all addition rows.
		TypedQuery<Long> query = em.createNamedQuery("StoritveDodatki.countAll", Long.class);
		if (NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query)) > 0L) {
			return true;
		}
		return false;
	}
	/**
	 * Chooses the addition row that best fits the service code, boat type, berth type and the
	 * service code's filter. Each predicate needs an exact match on the fields it uses and null on
	 * all others, and the list is tried from the most specific to the catch-all row with every
	 * field null. For example, a row with storitev X and berth type B but no boat type or filter
	 * matches only serviceBerthOnlyPred. It is chosen only if no row matched the
	 * service-boat-berth or the service-boat combinations first.
	 */
	@Override
	public StoritveDodatki getAdditionalServiceForBoatAndBerth(MarinaProxy marinaProxy, String storitev, Plovila boat,
			Long idPrivez) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, storitev);
		Long filter = Objects.nonNull(serviceCode) ? serviceCode.getFilter() : null;
		// Additions are limited to the current location only when the locations module is on;
		// otherwise all rows are read.
		Long nnlocationId = settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null;
		String boatType = Objects.nonNull(boat) ? boat.getNtip() : null;
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
		String berthType = Objects.nonNull(berth) ? berth.getBerthType() : null;
		
		// The positive predicates are false when the service side is null. A null boat type, berth
		// type or filter can therefore only match rows where that field is also null.
		Predicate<StoritveDodatki> servicePred = sd -> Objects.nonNull(storitev) && Objects.nonNull(sd.getStoritev()) && storitev.equals(sd.getStoritev());
		Predicate<StoritveDodatki> boatTypePred = sd -> Objects.nonNull(boatType) && Objects.nonNull(sd.getNtip()) && boatType.equals(sd.getNtip());
		Predicate<StoritveDodatki> berthTypePred = sd -> Objects.nonNull(berthType) && Objects.nonNull(sd.getBerthType()) && berthType.equals(sd.getBerthType());
		Predicate<StoritveDodatki> serviceFilterPred = sd -> Objects.nonNull(filter) && Objects.nonNull(sd.getFilter()) && NumberUtils.isEqualTo(filter, sd.getFilter());
		Predicate<StoritveDodatki> serviceNullPred = sd -> Objects.isNull(sd.getStoritev());
		Predicate<StoritveDodatki> boatTypeNullPred = sd -> Objects.isNull(sd.getNtip());
		Predicate<StoritveDodatki> berthTypeNullPred = sd -> Objects.isNull(sd.getBerthType());
		Predicate<StoritveDodatki> serviceFilterNullPred = sd -> Objects.isNull(sd.getFilter());
		
		Predicate<StoritveDodatki> allNullPred = serviceNullPred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBoatBerthOnlyPred = servicePred.and(boatTypePred).and(berthTypePred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBoatOnlyPred = servicePred.and(boatTypePred).and(berthTypeNullPred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceBerthOnlyPred = servicePred.and(boatTypeNullPred).and(berthTypePred).and(serviceFilterNullPred);
		Predicate<StoritveDodatki> serviceOnlyPred = servicePred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterNullPred);
		// Rows without a service code are tied to the service code's filter instead. A row that
		// has both a service code and a filter matches none of these predicates.
		Predicate<StoritveDodatki> boatBerthFilterOnlyPred = serviceNullPred.and(boatTypePred).and(berthTypePred).and(serviceFilterPred);
		Predicate<StoritveDodatki> boatFilterOnlyPred = serviceNullPred.and(boatTypePred).and(berthTypeNullPred).and(serviceFilterPred);
		Predicate<StoritveDodatki> berthFilterOnlyPred = serviceNullPred.and(boatTypeNullPred).and(berthTypePred).and(serviceFilterPred);
		Predicate<StoritveDodatki> serviceFilterOnlyPred = serviceNullPred.and(boatTypeNullPred).and(berthTypeNullPred).and(serviceFilterPred);
		
		List<Predicate<StoritveDodatki>> predicates = Arrays.asList(serviceBoatBerthOnlyPred, serviceBoatOnlyPred, serviceBerthOnlyPred,
				serviceOnlyPred, boatBerthFilterOnlyPred, boatFilterOnlyPred, berthFilterOnlyPred, serviceFilterOnlyPred,
				allNullPred);
		List<StoritveDodatki> additionalServices = getAdditionalServices(nnlocationId);
		return getAdditionalServiceByPredicateList(additionalServices, predicates);
	}
	
	private List<StoritveDodatki> getAdditionalServices(Long nnlocationId) {
		if (Objects.nonNull(nnlocationId)) {
			return em.createNamedQuery("StoritveDodatki.getAllByLocation", StoritveDodatki.class).setParameter("nnlocationId", nnlocationId).getResultList();
		}
		return em.createNamedQuery("StoritveDodatki.getAll", StoritveDodatki.class).getResultList();
	}
	
	/**
	 * For each predicate in list order, the first matching row in query order wins. Null means
	 * that not even the all-null fallback row exists.
	 */
	private StoritveDodatki getAdditionalServiceByPredicateList(List<StoritveDodatki> additionalServices, List<Predicate<StoritveDodatki>> predicates) {
		for (Predicate<StoritveDodatki> predicate : predicates) {
			StoritveDodatki firstMatch = additionalServices.stream()
					.filter(predicate)
					.findFirst()
					.orElse(null);
			if (Objects.nonNull(firstMatch)) {
				return firstMatch;
			}
		}
		return null;
	}

	@Override
	public OpenServicesSumViewData getOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		// The query groups open sums by vrsta, so at most one row is expected per kind.
		Query query = createQueryForOpenServicesSumData(marinaProxy, idLastnika, idPlovila);
		@SuppressWarnings("unchecked")
		List<OpenServicesSumData> openServicesSumList = query.getResultList();
		BigDecimal contractServices = BigDecimal.ZERO;
		BigDecimal ordinaryServices = BigDecimal.ZERO;
		if (openServicesSumList != null && !openServicesSumList.isEmpty()) {
			for (OpenServicesSumData openServicesSum : openServicesSumList) {
				// The comparison ignores case. 'po' goes to the contract total and 'st' to the
				// ordinary one, and both default to zero when no row is returned.
				if (StringUtils.emptyIfNull(openServicesSum.getVrsta()).toLowerCase().equals("po")) {
					contractServices = openServicesSum.getSum();
					continue;
				}
				if (StringUtils.emptyIfNull(openServicesSum.getVrsta()).toLowerCase().equals("st")) {
					ordinaryServices = openServicesSum.getSum();
				}
			}
		}
		return new OpenServicesSumViewData(contractServices, ordinaryServices);
	}

	/**
	 * The parameter guards repeat the builder's conditions, including the check for the locations
	 * module.
	 */
	private Query createQueryForOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		String queryStr = createQueryStringForOpenServicesSumData(marinaProxy, idLastnika, idPlovila);
		Query query = em.createQuery(queryStr);
		if (Objects.nonNull(idLastnika)) {
			query.setParameter("idLastnika", idLastnika);
		}
		if (Objects.nonNull(idPlovila)) {
			query.setParameter("idPlovila", idPlovila);
		}
		if (Objects.nonNull(marinaProxy.getLocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			query.setParameter("nnlocationId", marinaProxy.getLocationId());
		}
		return query;
	}
	
	private String createQueryStringForOpenServicesSumData(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT DISTINCT NEW si.galsavo.mm.utils.data.OpenServicesSumData(");
		// Gross of each open row: znesek × (1 − popust/100) × (1 + davek/100), with nulls read as
		// 0. Only the first discount is applied here. For example, znesek 100, popust 10 and davek
		// 22 give 100 × 0.9 × 1.22 = 109.8.
		queryBuilder.append("M.vrsta, SUM(COALESCE(M.znesek, 0)*(1-COALESCE(M.popust, 0)/100)*(1+COALESCE(M.davek ,0)/100))) FROM MStoritve M ");
		queryBuilder.append("WHERE M.NRacuna IS NULL AND LOWER(M.vrsta) IN ('po','st') ");
		
		if (Objects.nonNull(idLastnika)) {
			queryBuilder.append("AND M.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(idPlovila)) {
			queryBuilder.append("AND M.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(marinaProxy.getLocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			queryBuilder.append("AND M.nnlocationId = :nnlocationId ");
		}
		queryBuilder.append("GROUP BY M.vrsta");
		return queryBuilder.toString();
	}

	@Override
	public boolean doesAnyOpenServiceExistsForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countOpenByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		// The count is compared with 0 as returned; the view-based check uses zeroIfNull instead.
		if (QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean doesAnyOpenServicesExistForOwnerOnOtherVessels(Long idLastnika, Long idPlovilaExclude) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countOpenByIdLastnikaAndNonIdPlovila", Long.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovilaExclude);
		if (QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Nnstatsto getServicesStatusForViewByOwnerAndBoat(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		// Returns the Nnstatsto row with key "O" when at least one matching uninvoiced service
		// exists, and null otherwise.
		if (doesAnyServiceExistsByFilterData(marinaProxy, getStoritveFilterDataForServicesDescription(marinaProxy, idLastnika, idPlovila))) {
			return utilsEJB.findEntity(Nnstatsto.class, "O");
		}
		return null;
	}
	
	/**
	 * Filters the owner and boat at the current location, when the locations module is on, and
	 * keeps only uninvoiced rows. When DEFAULT_SERVICE_TYPE_FILTER does not resolve to a known
	 * value, the confirmed-work-order setting applies. Otherwise the list is limited to the
	 * SERVICE and CONTRACT kinds, whatever the known value is.
	 */
	private VStoritve getStoritveFilterDataForServicesDescription(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setNnlocationId(settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setmStoritveInvoiced(false);
		MStoritve.ServiceTypeFilter serviceTypeFilter = MStoritve.ServiceTypeFilter.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SERVICE_TYPE_FILTER));
		if (serviceTypeFilter.isUnknownOrEmpty()) {
			storitveFilterData.setFilterOnlyConfirmedWorkOrderServices(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.SHOW_ONLY_CONFIRMED_WO_SERVICES));
		} else {
			storitveFilterData.setmStoritveVrstaList(Arrays.asList(MStoritve.Vrsta.SERVICE.getCode(), MStoritve.Vrsta.CONTRACT.getCode()));
		}
		return storitveFilterData;
	}

	@Override
	public void calculateServicePricesFromWork(MarinaProxy marinaProxy, List<Long> idStoritveList) {
		List<MStoritve> services = getAllServicesByIdStoritveList(idStoritveList);
		for (MStoritve service : services) {
			// Only open services marked workersChargeable are repriced. Their znesek becomes the
			// sum of worker sale prices, and auto is set to YesNoKey.NO's English value before the
			// normal update path runs.
			if (service.isOpen() && StringUtils.getBoolFromEngStr(service.getWorkersChargeable())) {
				service.setZnesek(serviceWorkerEJB.getWorkersSalePriceSumForService(marinaProxy, service.getIdStoritve()));
				service.setAuto(YesNoKey.NO.engVal());
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void calculateBrutoAndNetoServiceValue(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// The default foreign rate is fetched without a date. Home net and gross are computed from
		// the stored fields, and the foreign values are these divided by that rate.
		BigDecimal currencyRate = tecajEJB.getDefaultForeignCurrencyRateWithoutException();
		BigDecimal brutoDomaca = getBrutoServiceValue(mStoritve);
		BigDecimal netoDomaca = getNetoServiceValue(mStoritve);
		
		mStoritve.setBrutoDomacaVrednost(brutoDomaca);
		mStoritve.setNetoDomacaVrednost(netoDomaca);
		mStoritve.setBrutoTujaVrednost(CommonUtils.divide(brutoDomaca, currencyRate));
		mStoritve.setNetoTujaVrednost(CommonUtils.divide(netoDomaca, currencyRate));
	}
	
	@Override
	public boolean doServicesFromFilterCoverWholePeriod(MarinaProxy marinaProxy, VStoritve storitveFilterData, LocalDate dateFrom, LocalDate dateTo) {
		List<VStoritve> chargedServices = getMStoritveResultList(marinaProxy, storitveFilterData);
		for (LocalDate date = dateFrom; DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(date, dateTo); date = date.plusDays(1L)) {
			if (!isDateBetweenAnyServiceDateRange(date, dateTo, chargedServices)) {
				return false;
			}
		}
		return true;
	}

	private boolean isDateBetweenAnyServiceDateRange(LocalDate date, LocalDate dateToIfServiceDateToIsNull, List<VStoritve> services) {
		for (VStoritve service : services) {
			// The fallback end date is the end of the checked period, so open-ended services cover
			// every remaining day.
			LocalDate dateTo = Objects.nonNull(service.getDatumDo()) ? service.getDatumDo() : dateToIfServiceDateToIsNull;
			if (DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(date, service.getDatumOd())
					&& DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(date, dateTo)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public BrutoNetoTaxValue getRoundedServiceBrutoNetoAndTaxValue(MStoritve service, LocalDate date, boolean useSavedCurrencyRate) {
		// Delegates only; all rounding happens inside getServiceBrutoNetoAndTaxValue.
		BrutoNetoTaxValue serviceBrutoNetoAndTaxData = getServiceBrutoNetoAndTaxValue(service, date, useSavedCurrencyRate);
		return serviceBrutoNetoAndTaxData;
	}
	
	/**
	 * Starts from the stored values: gross from znesek, the discounts and davek, and the foreign
	 * value from the saved rate tecajp. When the saved rate is not forced, the day's rate for the
	 * service currency is used, except for closed rows (zakljucen equal to ONE), which keep
	 * tecajp. A foreign-priced row is converted to foreign currency at the saved rate and back at
	 * the current one. For example, home gross 110 at saved rate 1.1 is 100 foreign; at 1.2 it
	 * becomes 120 home, and its foreign value is 120 / 1.2 = 100.
	 */
	private BrutoNetoTaxValue getServiceBrutoNetoAndTaxValue(MStoritve service, LocalDate date, boolean useSavedCurrencyRate) {
		BigDecimal brutoServiceValue = getBrutoServiceValue(service);
		BigDecimal brutoServiceValueForeign = CommonUtils.divide(brutoServiceValue, service.getTecajp());
		BigDecimal netPrice = service.getZnesek();
		if (!useSavedCurrencyRate) {
			BigDecimal foreignCurrencyRate = tecajEJB.getForeignCurrencyRateWithoutException(date, service.getValuta());
			if (service.getZakljucen().equals(BigDecimal.ONE)) {
				foreignCurrencyRate = service.getTecajp();
			}
			if (!service.isPriceInHomeCurrency()) {//cena v tuji valuti
				BigDecimal brutoServiceValueInForeignCurrency = CommonUtils.divide(brutoServiceValue, service.getTecajp());
				brutoServiceValue = NumberUtils.multiply(brutoServiceValueInForeignCurrency, foreignCurrencyRate);
				
				BigDecimal netPriceInForeignCurrency = CommonUtils.divide(netPrice, service.getTecajp());
				netPrice = NumberUtils.multiply(netPriceInForeignCurrency, foreignCurrencyRate);
			}
			brutoServiceValueForeign = CommonUtils.divide(brutoServiceValue, foreignCurrencyRate);
		}
		BigDecimal brutoServiceValueFinal = brutoServiceValue;
		// Home gross is rounded only for services priced in home currency; the foreign figure is
		// always rounded. Net is derived from the rounded gross, and tax is the remainder, so
		// gross = net + tax holds exactly.
		if (service.isPriceInHomeCurrency()) {
			brutoServiceValueFinal = roundAmountByService(service, brutoServiceValue);
		}
		BigDecimal brutoServiceValueForeignFinal = roundAmountByService(service, brutoServiceValueForeign);
		BigDecimal netoServiceValue = CommonUtils.getNetPriceFromGrossPrice(brutoServiceValueFinal, service.getDavek());
		BigDecimal taxAmount = NumberUtils.subtract(brutoServiceValueFinal, netoServiceValue);
		// The last value is znesek, converted at the current rate for foreign-priced rows;
		// otherwise it is the stored znesek.
		return new BrutoNetoTaxValue(brutoServiceValueFinal, brutoServiceValueForeignFinal, netoServiceValue, taxAmount, netPrice);
	}

	private BigDecimal roundAmountByService(MStoritve service, BigDecimal amount) {
		// With ROUND_ONLY_AUTOPRICE_SERVICES on, manually priced services skip the code-specific
		// rounding and get plain home-currency rounding.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ROUND_ONLY_AUTOPRICE_SERVICES, false)) {
			if (service.isManualPrice()) {
				return currencyEJB.roundAmountForHomeCurrency(amount);
			}
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		// A non-blank rounding string on the service code decides the rounding type. Otherwise the
		// home currency's rounding applies.
		if (Objects.nonNull(serviceCode) && StringUtils.isNotBlank(serviceCode.getRounding())) {
			return NumberUtils.roundByRoundTypeString(serviceCode.getRounding(), amount);
		}
		return currencyEJB.roundAmountForHomeCurrency(amount);
	}

	@Override
	public BigDecimal getBrutoServiceValue(MStoritve mStoritve) {
		// Gross is the net value, from znesek, the three discounts and provizija, with davek added
		// on top. The stored znesek is therefore the net price before discounts.
		BigDecimal netoValue = getNetoServiceValue(mStoritve);	
		return CommonUtils.getGrossPriceFromNetPrice(netoValue, mStoritve.getDavek());
	}
	
	@Override
	public BigDecimal getNetoServiceValue(MStoritve mStoritve) {
		return CommonUtils.getNetPrice(mStoritve.getZnesek(), mStoritve.getPopust(), mStoritve.getPopust1(), mStoritve.getPopust2(),
				mStoritve.getProvizija());
	}

	@Override
	public BrutoNetoTaxValue getRoundedSumBrutoNetoAndTaxValueForServiceList(List<MStoritve> serviceList, LocalDate date, boolean useSavedCurrencyRate) {
		BrutoNetoTaxValue brutoNetoTaxData = getSumBrutoNetoAndTaxValueForServiceList(serviceList, date, useSavedCurrencyRate);
		return brutoNetoTaxData;
	}
	
	/**
	 * Each service is rounded on its own and the rounded parts are added up, so the total can
	 * differ from rounding the sum once.
	 */
	private BrutoNetoTaxValue getSumBrutoNetoAndTaxValueForServiceList(List<MStoritve> serviceList, LocalDate date, boolean useSavedCurrencyRate) {
		BrutoNetoTaxValue brutoNetoTaxValueSum = new BrutoNetoTaxValue(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		for (MStoritve service : serviceList) {
			BrutoNetoTaxValue brutoNetoTaxValue = getServiceBrutoNetoAndTaxValue(service, date, useSavedCurrencyRate);
			
			brutoNetoTaxValueSum.setBruto(NumberUtils.sum(brutoNetoTaxValueSum.getBruto(), brutoNetoTaxValue.getBruto()));
			brutoNetoTaxValueSum.setBrutoForeign(NumberUtils.sum(brutoNetoTaxValueSum.getBrutoForeign(), brutoNetoTaxValue.getBrutoForeign()));
			brutoNetoTaxValueSum.setNeto(NumberUtils.sum(brutoNetoTaxValueSum.getNeto(), brutoNetoTaxValue.getNeto()));
			brutoNetoTaxValueSum.setTax(NumberUtils.sum(brutoNetoTaxValueSum.getTax(), brutoNetoTaxValue.getTax()));
			brutoNetoTaxValueSum.setNetPrice(NumberUtils.sum(brutoNetoTaxValueSum.getNetPrice(), brutoNetoTaxValue.getNetPrice()));
		}
		return brutoNetoTaxValueSum;
	}

	@Override
	public BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar mnnstomar,
											 MNnkateg timekat) {
		// Reads the gross home price from the price list for the service's code, category, time
		// category, dates and quantities. As a side effect it stores the price-list comment and
		// price data on the service; the comment builder later reads them for its price keywords.
		PriceSelectData priceSelectData = getPriceSelectDataFromService(mStoritve, mnnstomar, timekat);
		BigDecimal brutoCena = cenikEJB.getGrossHomePriceWithoutException(marinaProxy, priceSelectData);
		mStoritve.setPriceListComment(priceSelectData.getPriceListComment());
		mStoritve.setPriceData(priceSelectData.getPriceData());
		// A supplement code scales the price by its percentage. For example, procent 150
		// multiplies by 1.5, and procent 50 halves the price.
		if (!StringUtils.isBlank(mStoritve.getDodatnaStoritev())) {
			Nndodatki dodatek = utilsEJB.findEntity(Nndodatki.class, mStoritve.getDodatnaStoritev());
			if (dodatek != null && dodatek.getProcent() != null) {
				brutoCena = NumberUtils.multiply(brutoCena, CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED));
			}
		}
		// When the service has no tax but its code has one, the code's tax is taken out of the
		// price-list gross and the result is rounded. The service is then charged the net amount.
		if (NumberUtils.isEmptyOrZero(mStoritve.getDavek()) && NumberUtils.isNotEmptyOrZero(mnnstomar.getDavek())) {
			brutoCena = currencyEJB.roundAmountForHomeCurrency(CommonUtils.getNetPriceFromGrossPrice(brutoCena, mnnstomar.getDavek()));
		}
		return brutoCena;
	}
	
	/**
	 * Like getBrutoCenaForService, but returns the full PriceData and lets price-list errors pass
	 * on after logging them. The supplement percentage is applied to both the home and the foreign
	 * gross.
	 */
	private PriceData getPriceForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar mnnstomar,
									   MNnkateg timekat) throws IrmException {
		PriceData cena = null;
		PriceSelectData priceSelectData = getPriceSelectDataFromService(mStoritve, mnnstomar, timekat);
		try {
			cena = cenikEJB.getPrice(marinaProxy, priceSelectData);
			mStoritve.setPriceListComment(cena.getKomentar());
			mStoritve.setPriceData(cena);
		} catch (Exception e) {
			Logger.log(e);
			throw e;
		}
		// Copies the time category's vrsta onto the result so callers know the period price type
		// that was used.
		cena.setVrsta(priceSelectData.getVrsta());
		if (!StringUtils.isBlank(mStoritve.getDodatnaStoritev())) {
			Nndodatki dodatek = utilsEJB.findEntity(Nndodatki.class, mStoritve.getDodatnaStoritev());
			if (dodatek != null && dodatek.getProcent() != null) {
				cena.setBrutoDomaca(NumberUtils.multiply(cena.getBrutoDomaca(), CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED)));
				cena.setBrutoTuja(NumberUtils.multiply(cena.getBrutoTuja(), CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED)));
			}
		}
		return cena;
	}
	
	/**
	 * Collects every input the price list looks at. The time category supplies both its own code
	 * and its group code, and dates are cut to LocalDate.
	 */
	private PriceSelectData getPriceSelectDataFromService(MStoritve mStoritve, MNnstomar mnnstomar, MNnkateg timekat) {
		PriceSelectData priceSelectData = new PriceSelectData();
		priceSelectData.setStoritev(mStoritve.getStoritev());
		priceSelectData.setKat(mStoritve.getKat());
		priceSelectData.setTimekat(timekat == null ? null : timekat.getSifra());
		priceSelectData.setSklopTimekat(timekat == null ? null : timekat.getSifraSklopa());
		priceSelectData.setZacetnaCena(mnnstomar.getZacetnaCena());
		priceSelectData.setVrsta(timekat == null ? null : timekat.getVrsta());
		priceSelectData.setDatumOd(DateUtils.convertDateToLocalDate(mStoritve.getDatumOd()));
		priceSelectData.setDatumDo(DateUtils.convertDateToLocalDate(mStoritve.getDatumDo()));
		priceSelectData.setCasOd(mStoritve.getCasOd());
		priceSelectData.setCasDo(mStoritve.getCasDo());
		priceSelectData.setKolicina(mStoritve.getKolicina());
		priceSelectData.setKolicinaInstr(mStoritve.getKolicinaInstr());
		priceSelectData.setCurrencyRate(mStoritve.getTecajp());
		priceSelectData.setIdPrivez(mStoritve.getIdPrivez());
		priceSelectData.setLocationId(mStoritve.getNnlocationId());
		return priceSelectData;
	}

	@Override
	public BigDecimal getQuantityForServiceByInstruction(MStoritve mStoritve, MNnstomar mnnstomar) {
		// A quantity instruction on the service code is evaluated by the quantity bean. A missing
		// code, a blank instruction or a null result all give ONE, so the quantity never becomes
		// null here.
		if(!Objects.isNull(mnnstomar) && !StringUtils.isBlank(mnnstomar.getQuantityInstr())) {
			QuantitySelectData quantitySelectData = new QuantitySelectData(mStoritve);
			quantitySelectData.setMnnstomar(mnnstomar);
			BigDecimal quantityValue = quantityEJB.getQuantityValueFromQuantitySelectData(quantitySelectData);
			return Objects.isNull(quantityValue) ? BigDecimal.ONE : quantityValue;
		}
		return BigDecimal.ONE;
	}

	/**
	 * Unit price = stored home gross / (kolicina × kolicinaInstr). For example, 300 with
	 * quantities 3 and 2 gives 50. A zero or missing product gives ZERO and avoids division by
	 * zero.
	 */
	@Override
	public BigDecimal getBrutoUnitFinalPriceForService(MStoritve service) {
		BigDecimal quantityMultiplied = getQuantityMultipliedValueForService(service);
		if (NumberUtils.isEmptyOrZero(quantityMultiplied)) {
			return BigDecimal.ZERO;
		}
		return CommonUtils.divide(service.getBrutoDomacaVrednost(), quantityMultiplied);
	}

	private BigDecimal getQuantityMultipliedValueForService(MStoritve service) {
		return NumberUtils.multiply(service.getKolicina(), service.getKolicinaInstr());
	}

	@Override
	public BigDecimal getNetoUnitFinalPriceForService(MStoritve service) {
		BigDecimal quantityMultiplied = getQuantityMultipliedValueForService(service);
		if (NumberUtils.isEmptyOrZero(quantityMultiplied)) {
			return BigDecimal.ZERO;
		}
		return CommonUtils.divide(service.getNetoDomacaVrednost(), quantityMultiplied);
	}

	@Override
	public MStoritve getServiceByIdHash(String idHash) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllByIdHash", MStoritve.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<MStoritve> getAllServicesByIdStoritveList(List<Long> idStoritveList) {
		// Returns an empty list without querying, so no empty IN list is sent.
		if(Utils.isNullOrEmpty(idStoritveList)) {
			return Collections.emptyList();
		}
		TypedQuery<MStoritve> query = QueryUtils.getFinalQueryForIdList(em, MStoritve.class, "M", "idStoritve", idStoritveList);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesForOwnerBeforeDate(Long idLastnika, LocalDate date) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByIdLastnikaBeforeDate", MStoritve.class);
		query.setParameter("idLastnika", idLastnika);
		// Bound as DATE, so the time of day plays no part in the comparison.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date), TemporalType.DATE);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesForVesselAndOwner(Long idPlovila, Long idLastnika) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByIdPlovilaAndIdLastnika", MStoritve.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServiceWithAutoPriceForBoatAndOwnerByDateTo(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika,
																		 LocalDate datumDo) {
		// Finds open auto-priced services of the boat and owner whose datumDo equals the given
		// date exactly. The location is the marina location of the boat's temporary berth. auto is
		// set with the Slovene yes value, which the builder reads through getBoolFromSloStr.
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setDatumDo(datumDo);
		storitveFilterData.setAuto(YesNoKey.YES.sloVal());
		storitveFilterData.setmStoritveInvoiced(false);
		storitveFilterData.setNnlocationId(plovilaEJB.getMarinaLocationIdForVesselTemporaryLocation(idPlovila));
		List<VStoritve> vStoritveList = getMStoritveResultList(marinaProxy, storitveFilterData);
		return getMStoritveListFromVStoritveList(marinaProxy, vStoritveList);
	}

	@Override
	public List<MStoritve> getAllOpenServicesForPriceUpdateByDate(LocalDate date) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenForPriceUpdateByDate", MStoritve.class);
		query.setParameter("date", DateUtils.convertLocalDateToDate(date), TemporalType.DATE);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllClosedServicesForBerthIncomeByDateRange(LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllClosedForBerthIncomeByDateRange", MStoritve.class);
		query.setParameter("dateFrom", DateUtils.convertLocalDateToDate(dateFrom), TemporalType.DATE);
		query.setParameter("dateTo", DateUtils.convertLocalDateToDate(dateTo), TemporalType.DATE);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getMStoritveListFromIdStoritveList(MarinaProxy marinaProxy, List<Long> idStoritveList) {
		// A null list gives an empty ArrayList sized 10. Otherwise entities are loaded by id in
		// the default entity sort order, not in the order of the ids.
		List<MStoritve> resultList = new ArrayList<>(Objects.nonNull(idStoritveList) ? idStoritveList.size() : 10);
		if(!Utils.isNullOrEmpty(idStoritveList)) {
			TypedQuery<MStoritve> query = QueryUtils.getFinalQueryForIdList(em, MStoritve.class, MStoritve.class.getName(), "M",
					"idStoritve", idStoritveList, getServiceSortCriteria(marinaProxy, "M", null));
			resultList = query.getResultList();
		}
		return resultList;
	}

	@Override
	public List<MStoritve> getMStoritveListFromMStoritveViewDataList(MarinaProxy marinaProxy, List<VStoritve> storitveViewDataList) {
		List<Long> idStoritveList = storitveViewDataList.stream().map(s -> s.getIdStoritve()).collect(Collectors.toList());
		return getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
	}

	@Override
	public List<MStoritve> getAllClosedSubleasedServices() {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllClosedSubleased", MStoritve.class);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllSubleasedByIdPrivez(Long idPrivez) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllSubleasedByIdPrivez", MStoritve.class);
		query.setParameter("idPrivez", idPrivez);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllInvoicedSubleasedServicesForBoatAndOwnerByIdPrivez(Long idPlovila, Long idLastnika,
																					Long idPrivez) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllInvoicedSubleasedForBoatAndOwnerByIdPrivez", MStoritve.class);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPrivez", idPrivez);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesForCrane(Long idNajave) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByIdNajave", MStoritve.class);
		query.setParameter("idNajave", idNajave);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllServicesForMeter(Long nnprikljId) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllByNnprikljId", MStoritve.class);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllServicesForWorkOrder(Long idDn) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllByIdDn", MStoritve.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesForWorkOrder(Long idDn) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByIdDn", MStoritve.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesForWorkOrder(Long idDn, List<String> storitveList) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByIdDnAndStoritveList", MStoritve.class);
		query.setParameter("idDn", idDn);
		query.setParameter("storitveList", storitveList);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllNonReversedServicesForWorkOrder(Long idDn) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllNonReversedByIdDn", MStoritve.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllUnsignedServicesForWorkOrder(Long idDn) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllUnsignedByIdDn", MStoritve.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllServicesForReservation(Long idRezervac) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllByIdRezervacije", MStoritve.class);
		query.setParameter("idRezervac", idRezervac);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllServicesForSaldkont(Long idSaldkont) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllByIdSaldkont", MStoritve.class);
		query.setParameter("idSaldkont", idSaldkont);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllOpenServicesFromReversedSaldkont(Long idSaldkont) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllOpenByReversedIdSaldkont", MStoritve.class);
		query.setParameter("idSaldkont", idSaldkont);
		return query.getResultList();
	}

	@Override
	public List<MStoritve> getAllNonReversedServicesForOccupancyStatisticsByDateRange(LocalDate dateFrom, LocalDate dateTo, Long nnlocationId) {
		TypedQuery<MStoritve> query = em.createNamedQuery("MStoritve.getAllNonReversedForOccupancyByDateRange", MStoritve.class);
		query.setParameter("dateFrom", DateUtils.convertLocalDateToDate(dateFrom), TemporalType.DATE);
		query.setParameter("dateTo", DateUtils.convertLocalDateToDate(dateTo), TemporalType.DATE);
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}

	@Override
	public List<Long> getAllWorkOrderIdsFromServiceIds(Set<Long> serviceIds) {
		// An empty or null set returns an empty list without running the IN query.
		if(Utils.isNullOrEmpty(serviceIds)) {
			return Collections.emptyList();
		}
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.getAllIdDnByIdStoritveList", Long.class);
		query.setParameter("idStoritveList", serviceIds);
		return query.getResultList();
	}

	@Override
	public Long countOpenServicesForWorkOrder(Long idDn) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countAllOpenByIdDn", Long.class);
		query.setParameter("idDn", idDn);
		// Counts come back as zero instead of null when the query yields no row.
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countInvoicedServicesForWorkOrder(Long idDn) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countAllInvoicedByIdDn", Long.class);
		query.setParameter("idDn", idDn);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countOpenServicesForNajave(Long idNajave) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countAllOpenByIdNajave", Long.class);
		query.setParameter("idNajave", idNajave);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public RangeData getServiceDateRangeDataFromCategoryForDate(String mnnstomarTimekat, String serviceTimekat, Date date) {
		// Only a level-1 time category with both boundary values and vrsta "P" gives a range. Its
		// stored boundaries are read relative to the given date, or to today's database date when
		// none is given. Otherwise the result is null.
		MNnkateg category = kategorijeEJB.getCategoryBySifraSklopaAndSifraAndNivo(mnnstomarTimekat, serviceTimekat, 1);
		if (Objects.nonNull(category) && category.areDatesFromAndToKnown()
				&& StringUtils.areTrimmedStrEql(category.getVrsta(), "P")) {
			Date finalDate = Objects.nonNull(date) ? date : utilsEJB.getCurrentDBDateWithoutTime();
			Date dateFromRange = DateParseUtils.parseDate(finalDate, category.getDatumOd());
			Date dateToRange = DateParseUtils.parseDate(finalDate, category.getDatumDo());
			return new RangeData(dateFromRange, dateToRange);
		}
		return null;
	}

	@Override
	public void completeServices(MarinaProxy marinaProxy, List<MStoritve> services) {
		for (MStoritve service : services) {
			// Each service is marked complete and saved one by one.
			completeService(marinaProxy, service);
		}
	}

	private void completeService(MarinaProxy marinaProxy, MStoritve service) {
		// complete is set to 100 and saved with the change stamp only. The text, tax, loyalty and
		// statistics steps of updateMStoritve are not run.
		service.setComplete(Const.ONE_HUNDRED);
		setUserAndDateChangedAndUpdateService(marinaProxy, service);
	}

	@Override
	public void completeService(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (Objects.nonNull(service)) {
			completeService(marinaProxy, service);
		}
	}


	@Override
	public void resetUpdatePriceStatusForServicesBySifraList(List<String> sifraList) {
		// Clears updatePrices on every service code first and then sets it only for the listed
		// codes. With an empty list, no code is left marked.
		em.createNamedQuery("MNnstomar.updateUpdatePricesToNull").executeUpdate();
		if(Utils.isNotNullOrEmpty(sifraList)) {
			em.createNamedQuery("MNnstomar.updateUpdatePricesToYesBySifraList")
					.setParameter("sifraList", sifraList)
					.executeUpdate();
		}
	}
	/**
	 * Always creates a new row: the id is cleared, so a copied entity is never merged into its
	 * source. After the insert it checks minimum fees for non-minimum-fee rows, then creates the
	 * text and tax rows, updates the work order, adds loyalty and records income. All of these
	 * follow the insert because they need the generated idStoritve.
	 */
	@Override
	public Long insertMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve) {
		mStoritve.setIdStoritve(null);
		mStoritve.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		mStoritve.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		mStoritve.setFullAmount(getFullAmountForService(marinaProxy, mStoritve));
		if (Objects.isNull(mStoritve.getTecajp())) {
			// A missing rate comes from the owner's currency data, so every stored row has a
			// tecajp.
			mStoritve.setTecajp(kupciEJB.getOwnerCurrencyRateData(mStoritve.getIdLastnika()).getForeignCurrencyRate());
		}
		utilsEJB.insertEntity(marinaProxy, mStoritve);
		// Rows flagged as minimum-fee services skip this check. createMinimumFeeService inserts
		// such rows, so without the flag an insert would start another check for itself.
		if (!StringUtils.getBoolFromStr(mStoritve.getMinFee(), true)) {
			// The fee period is found from the day after datumOd, or from datumDo when there is no
			// datumOd.
			Date minFeeDate = Objects.nonNull(mStoritve.getDatumOd()) ? Utils.addDaysToCurrentDateAndReturnNewDate(mStoritve.getDatumOd(), 1) : mStoritve.getDatumDo();
			checkMinimumFeeService(marinaProxy, mStoritve.getStoritev(), mStoritve.getIdLastnika(), mStoritve.getIdPlovila(), minFeeDate);
		}
		serviceTextEJB.insertMStoritveTextFromService(marinaProxy, mStoritve);
		serviceTaxEJB.insertMStoritveDavekFromService(marinaProxy, mStoritve);
		if (mStoritve.isWorkOrderKnown()) {
			workOrderEJB.recalculateWorkOrderValues(marinaProxy, mStoritve.getIdDn());
			workOrderDataEJB.insertWorkOrderServiceData(marinaProxy, mStoritve);
		}
		loyaltyEJB.insertOrUpdateLoyaltyForService(mStoritve.getIdStoritve(), mStoritve, true);
		statisticsCallerEJB.addServiceToIncome(marinaProxy, mStoritve.getIdStoritve());
		return mStoritve.getIdStoritve();
	}

	@Override
	public void updateMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Recomputes fullAmount and saves with the change stamp, then refreshes the dependent
		// text, tax, work-order, sample, charter-reservation, loyalty and statistics records. All
		// callers that change price-relevant fields should come through here so those records stay
		// in step.
		mStoritve.setFullAmount(getFullAmountForService(marinaProxy, mStoritve));
		setUserAndDateChangedAndUpdateService(marinaProxy, mStoritve);
		serviceTextEJB.updateMStoritveTextFromService(marinaProxy, mStoritve);
		serviceTaxEJB.updateMStoritveDavekFromService(marinaProxy, mStoritve);
		if (mStoritve.isWorkOrderKnown()) {
			workOrderEJB.recalculateWorkOrderValues(marinaProxy, mStoritve.getIdDn());
			workOrderDataEJB.updateWorkOrderServiceData(marinaProxy, mStoritve);
		}
		if (mStoritve.isSampleKnown()) {
			sampleEJB.updateSampleValuesOnBillingChange(marinaProxy, mStoritve.getIdVps());
		}
		// The charter reservation is updated only when the service asks for it and has a charter
		// id.
		if (mStoritve.isUpdateCharterReservation() && mStoritve.isReservationCharterKnown()) {
			reservationCharterEJB.updateCharterReservationFromService(marinaProxy, mStoritve.getIdRezervacijeCharter(), mStoritve);
		}
		loyaltyEJB.insertOrUpdateLoyaltyForService(mStoritve.getIdStoritve(), mStoritve, true);
		statisticsCallerEJB.addServiceToIncome(marinaProxy, mStoritve.getIdStoritve());
	}

	private BigDecimal getFullAmountForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// fullAmount is the price-list gross before any discount. When the price list gives zero
		// or nothing, the computed gross of the stored values is used instead.
		BigDecimal fullAmount = getBrutoCenaForService(marinaProxy, mStoritve);
		if (NumberUtils.isEmptyOrZero(fullAmount)) {
			fullAmount = getBrutoServiceValue(mStoritve);
		}
		return fullAmount;
	}

	private void setUserAndDateChangedAndUpdateService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		mStoritve.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		mStoritve.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.updateEntity(marinaProxy, mStoritve);
	}

	@Override
	public void checkAndInsertOrUpdateMStoritve(MarinaProxy marinaProxy,
			MStoritve mStoritve,
			MStoritve mStoritveOriginal,
			UserDecisions userDecisions) throws IrmException {
		// The checks run first; any CheckException or UserInputRequiredException stops the save. A
		// null id means insert, anything else means update.
		checkMStoritve(marinaProxy, mStoritve, mStoritveOriginal, userDecisions);
		if (mStoritve.getIdStoritve() == null) {
			insertMStoritve(marinaProxy, mStoritve);
		} else {
			updateMStoritve(marinaProxy, mStoritve);
		}
	}

	/**
	 * Rejects a missing service code, a missing comment when the code requires one, and a missing
	 * card when card types exist for the code, unless the work order is an offer. It then runs the
	 * same-period check, the berth-owner check and the check for concurrent changes.
	 */
	private void checkMStoritve(MarinaProxy marinaProxy, MStoritve mStoritve, MStoritve mStoritveOriginal, UserDecisions userDecisions) throws IrmException {
		if (Objects.isNull(mStoritve.getStoritev())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("SERVICE_NS")));
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (Objects.nonNull(serviceCode)) {
			if (StringUtils.getBoolFromEngStr(serviceCode.getCommentRequired())
					&& StringUtils.isBlank(mStoritve.getKomentar())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("COMMENT_NS")));
			}
			List<NcardType> cardTypes = cardEJB.getNcardTypesByServiceCode(serviceCode.getSifra());
			Boolean isProforma = workOrderEJB.isMDeNaOfferByIdDn(mStoritve.getIdDn());
			if (Utils.isNotNullOrEmpty(cardTypes)
					&& Objects.isNull(mStoritve.getNcard())
					&& !isProforma) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CARD_NS")));
			}
		}
		checkForMultipleServicesInTheSamePeriod(marinaProxy, serviceCode, mStoritve, userDecisions);
		berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, mStoritve.getIdLastnika(), Arrays.asList(mStoritve.getIdPrivez()), DateUtils.convertDateToLocalDate(mStoritve.getDatumOd()), DateUtils.convertDateToLocalDate(mStoritve.getDatumDo()));
		checkServiceDataChange(marinaProxy, mStoritve, mStoritveOriginal);
	}

	/**
	 * Does nothing when there is no code or filter, when the service is not open, or when the user
	 * already answered yes to this question. Otherwise, if the filter asks for a period check and
	 * an overlapping service exists, it throws UserInputRequiredException with the key so the
	 * caller can ask and retry with the answer in userDecisions.
	 */
	private void checkForMultipleServicesInTheSamePeriod(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service, UserDecisions userDecisions) throws UserInputRequiredException {
		if(Objects.isNull(serviceCode)
				|| Objects.isNull(serviceCode.getFilter())
				|| !service.isOpen()
				|| userDecisions.isYesDecision("SERVICE_ALREADY_EXISTS_IN_PERIOD")){
			return;
		}
		Nnstofilter serviceFilter = utilsEJB.findEntity(Nnstofilter.class, serviceCode.getFilter());
		if (Objects.isNull(serviceFilter)) {
			return;
		}
		if(StringUtils.getBoolFromEngStr(serviceFilter.getServicePeriodCheck())){
			// Two rows are fetched, but only the first one's period appears in the message.
			List<VStoritve> existingServices = getMStoritveResultList(marinaProxy, 0, 2, getServiceFilterDataForServicePeriodCheck(service), null);
			if(Utils.isNotNullOrEmpty(existingServices)){
				VStoritve viewService = existingServices.get(0);
				String periodString = new StringBuilder()
						.append(FormatUtils.formatLocalDateWithShortStyleByLocale(viewService.getDatumOd(), marinaProxy.getLocale()))
						.append(" - ")
						.append(FormatUtils.formatLocalDateWithShortStyleByLocale(viewService.getDatumDo(), marinaProxy.getLocale())).toString();
				throw new UserInputRequiredException("SERVICE_ALREADY_EXISTS_IN_PERIOD",
						new StringBuilder()
								.append(marinaProxy.getTranslation("SERVICE_ALREADY_EXISTS_IN_PERIOD", StringUtils.emptyIfNull(serviceCode.getOpis()), periodString))
								.append("<br />")
								.append(marinaProxy.getTranslation("DO_YOU_WANT_TO_CONTINUE")).toString());
			}
		}
	}

	/**
	 * Looks for the same code, boat and owner with overlapping dates, leaving out reversed rows,
	 * rows reversed by a credit note and the service itself. For example, a new service from day
	 * 10 to day 15 conflicts with an existing one from day 12 to day 20, because 12 ≤ 15 and 20 ≥
	 * 10.
	 */
	private VStoritve getServiceFilterDataForServicePeriodCheck(MStoritve service) {
		VStoritve serviceFilterData = new VStoritve();
		serviceFilterData.setStoritevList(Arrays.asList(service.getStoritev()));
		serviceFilterData.setIdPlovila(service.getIdPlovila());
		serviceFilterData.setIdLastnika(service.getIdLastnika());
		serviceFilterData.setDateFromFilter(service.getDatumOdDate());
		serviceFilterData.setDateToFilter(Objects.nonNull(service.getDatumDoDate()) ? service.getDatumDoDate() : service.getDatumOdDate());//assign datumOd if datumDo is null
		serviceFilterData.setFilterServicesWithFilledAndEmptyEndDatesSeparately(true);
		serviceFilterData.setmStoritveNotReversed(true);
		serviceFilterData.setNotReversedByCreditNote(true);
		// A new service has no id yet, so nothing is excluded.
		serviceFilterData.setIdStoritveExcludeList(Objects.nonNull(service.getIdStoritve()) ? Arrays.asList(service.getIdStoritve()) : null);
		return serviceFilterData;
	}

	// Rejects the save when the stored service differs from the one the edit started from
	private void checkServiceDataChange(MarinaProxy marinaProxy, MStoritve service, MStoritve serviceOriginal) throws CheckException {
		// Runs only for updates that carry a snapshot. Every property of the snapshot is compared
		// with the current database row, and any difference stops the save.
		if(Objects.nonNull(service.getIdStoritve()) && Objects.nonNull(serviceOriginal)){
			MStoritve serviceDb = utilsEJB.findEntity(MStoritve.class, service.getIdStoritve());
			if(!Utils.areObjectPropertyValuesEqual(MStoritve.class, serviceOriginal, serviceDb, false)){
				throw new CheckException(CheckException.CheckType.DATA_CHANGE);
			}
		}
	}

	@Override
	public void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// The service's own datumOd is the reference date, and when it is null the overload below
		// falls back to the current database time.
		setDefaultMStoritveValues(marinaProxy, mStoritve, mStoritve.getDatumOd());
	}

	@Override
	public void setDefaultMStoritveValues(MarinaProxy marinaProxy, MStoritve mStoritve, Date currentDate) {
		if(Objects.isNull(currentDate)){
			currentDate = utilsEJB.getCurrentDBDate();
		}
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		MDeNa workOrder = utilsEJB.findEntity(MDeNa.class, mStoritve.getIdDn());
		// A missing start date takes the work order's date first and the truncated reference date
		// otherwise.
		if(Objects.isNull(mStoritve.getDatumOd())) {
			if(Objects.nonNull(workOrder) && Objects.nonNull(workOrder.getDatumDn())) {
				mStoritve.setDatumOd(DateUtils.convertLocalDateToDate(workOrder.getDatumDn()));
			}else{
				mStoritve.setDatumOd(Utils.truncDate(currentDate));
			}
		}
		if (Objects.isNull(mStoritve.getServiceTime())) {
			mStoritve.setServiceTime(currentDate);
		}
		if (Objects.isNull(mStoritve.getIdPlovila())) {
			// 0 stands for "no boat". Other methods test isNotEmptyOrZero before loading the boat.
			mStoritve.setIdPlovila(0L);
		}
		if (Objects.isNull(mStoritve.getIdLastnika())) {
			mStoritve.setIdLastnika(getIdLastnikaFromIdLastnikaOrg(mStoritve.getIdLastnikaOrg()));
		}
		if (StringUtils.isBlank(mStoritve.getVrsta())) {
			mStoritve.setVrsta(MStoritve.Vrsta.SERVICE.getCode());
		}
		if (Objects.isNull(mStoritve.getAuto())) {
			mStoritve.setAuto(StringUtils.getStringFromBoolean(settingsEJB.isAutoPrices(true), false));
		}
		if (Objects.isNull(mStoritve.getDomacaValuta())) {
			// The currency flag follows the service code's starting price type. Without a code it
			// defaults to the Slovene yes value.
			String domacaValuta = Objects.nonNull(mNnstomar)
					? StringUtils.getStringFromBoolean(mNnstomar.getZacetnaCenaType().isDomestic(), false)
					: YesNoKey.YES.sloVal();
			mStoritve.setDomacaValuta(domacaValuta);
		}
		if (Objects.isNull(mStoritve.getZakljucen())) {
			mStoritve.setZakljucen(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getComplete())) {
			mStoritve.setComplete(settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.DEFAULT_SERVICE_COMPLETION, false));
		}
		if (Objects.isNull(mStoritve.getServiceCost())) {
			mStoritve.setServiceCost(Objects.nonNull(mNnstomar) ? mNnstomar.getServiceCost() : null);
		}
		if (Objects.isNull(mStoritve.getSort())) {
			mStoritve.setSort(Objects.nonNull(mNnstomar) ? NumberUtils.zeroIfNull(mNnstomar.getSort()).intValue() : 0);
		}
		if (Objects.isNull(mStoritve.getKolicina())) {
			mStoritve.setKolicina(BigDecimal.ONE);
		}
		if (Objects.isNull(mStoritve.getKolicinaInstr())) {
			mStoritve.setKolicinaInstr(BigDecimal.ONE);
		}
		if (Objects.isNull(mStoritve.getTecaj())) {
			mStoritve.setTecaj(BigDecimal.ONE);
		}
		// Fills tecajp and valuta from the owner's currency data when they are missing.
		setDefaultCurrencyAndRateForService(marinaProxy, mStoritve);
		if (Objects.isNull(mStoritve.getProvizija())) {
			mStoritve.setProvizija(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getCprovizija())) {
			mStoritve.setCprovizija(BigDecimal.ZERO);
		}
		if (Objects.isNull(mStoritve.getProvizijaDelitev())) {
			mStoritve.setProvizijaDelitev(BigDecimal.ZERO);
		}
		// Worker charging is switched on from the code only when the service has not set it.
		if(StringUtils.isBlank(mStoritve.getWorkersChargeable())
				&& Objects.nonNull(mNnstomar)
				&& StringUtils.getBoolFromEngStr(mNnstomar.getWorkers())) {
			mStoritve.setWorkersChargeable(YesNoKey.YES.engVal());
		}
		if (Objects.isNull(mStoritve.getPopust1())) {
			setDefaultDiscount1ForService(mStoritve);
		}
		if (Objects.isNull(mStoritve.getNnlocationId())) {
			mStoritve.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
		if (Objects.isNull(mStoritve.getIdPrivez())) {
			setDefaultBerthForService(marinaProxy, mStoritve);
		}
		// An additional service is looked up only when the service has none and has no idVps.
		if (Objects.isNull(mStoritve.getDodatnaStoritev())
				&& Objects.isNull(mStoritve.getIdVps())) {
			mStoritve.setDodatnaStoritev(getAdditionalServiceForService(marinaProxy, mStoritve));
		}
		if (Objects.isNull(mStoritve.getIdLastnikLease())) {
			setLeaseOwnerAndPaymentForService(mStoritve);
		}
		// A tax id or rate still missing leads to the yacht-club zero tax first and to the normal
		// tax rules otherwise.
		if (Objects.isNull(mStoritve.getIdDavek()) || Objects.isNull(mStoritve.getDavek())) {
			if (!setTaxExemptService(mStoritve)) {
				setTaxValuesForService(mStoritve);
			}
		}
		// With RECORD_PAYER_AT_SERVICE_INSERT on, a payer found for the owner and boat replaces
		// idLastnika and is written as the payer name. This runs after the tax and discount
		// defaults, which were chosen for the original owner.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.RECORD_PAYER_AT_SERVICE_INSERT)) {
			Kupci payer = kupciEJB.getPayerForIdKupca(mStoritve.getIdLastnika(), mStoritve.getIdPlovila());
			if (Objects.nonNull(payer)) {
				mStoritve.setIdLastnika(payer.getId_2());
				mStoritve.setPayer(CommonUtils.getOwnerFromNameAndSurname(payer.getIme(), payer.getPriimek()));
			}
		}
	}

	private Long getIdLastnikaFromIdLastnikaOrg(Long idLastnikaOrg) {
		// In yacht-club installations the first superior contact who may sign invoices becomes the
		// owner. Otherwise the original id is used, or 0 when it is null.
		if (applicationEJB.isProgramTypeYachtClub()) {
			List<Kupci> superiorOwners = ownerContactPersonEJB.getSuperiorContactPersonsByIdOsebeWhoCanSignInvoice(idLastnikaOrg);
			if (!Utils.isNullOrEmpty(superiorOwners)) {
				return superiorOwners.get(0).getId_2();
			}
		}
		return NumberUtils.zeroIfNull(idLastnikaOrg);
	}

	/**
	 * Needs a code and an owner. A percentage discount from the yacht club is preferred; if there
	 * is none, an amount per unit is stored, which createServiceFromTemplate later turns into
	 * popust.
	 */
	private void setDefaultDiscount1ForService(MStoritve service) {
		if (!StringUtils.isBlank(service.getStoritev())
				&& !Objects.isNull(service.getIdLastnika())) {
			YachtClub yachtClub = yachtClubEJB.getYachtClubForServiceAndBoatAndOwner(service.getStoritev(), service.getIdPlovila(), service.getIdLastnika());
			if (Objects.nonNull(yachtClub)) {
				if (!NumberUtils.isEmptyOrZero(yachtClub.getPopust())) {
					service.setPopust1(yachtClub.getPopust());
					service.setNamenp1(yachtClub.getDiscountPurpose());
				} else if (!NumberUtils.isEmptyOrZero(yachtClub.getAmount())) {
					service.setZnesekPopustNaEnotoFromYachtClub(yachtClub.getAmount());
					service.setNamenp1(yachtClub.getDiscountPurpose());
				}
			}
		}
	}

	/**
	 * Returns true only when a yacht-club exemption applies and a zero tax row exists. The service
	 * then gets that tax id and rate.
	 */
	private boolean setTaxExemptService(MStoritve service) {
		SDavek sdavek = getTaxExemptForServiceAndOwner(service.getStoritev(), service.getIdLastnika(), service.getIdPlovila());
		if(Objects.isNull(sdavek)) {
			return false;
		}
		service.setIdDavek(sdavek.getIdDavek());
		service.setDavek(sdavek.getStopnja());
		return true;
	}

	@Override
	public boolean setTaxExemptSample(Long idLastnika, Long idPlovila, MVzorciPs sample) {
		SDavek sdavek = getTaxExemptForServiceAndOwner(sample.getStoritev(), idLastnika, idPlovila);
		if(Objects.isNull(sdavek)) {
			return false;
		}
		sample.setIdDavek(sdavek.getIdDavek());
		sample.setDavek(sdavek.getStopnja());
		return true;
	}
	/**
	 * Null when the code or owner is missing, when no exempting yacht club is found, or when no
	 * zero tax row exists.
	 */
	private SDavek getTaxExemptForServiceAndOwner(String storitev, Long idLastnika, Long idPlovila) {
		if (StringUtils.isBlank(storitev) || Objects.isNull(idLastnika)) {
			return null;
		}
		YachtClub yachtClub = yachtClubEJB.getYachtClubForServiceAndBoatAndOwnerforTaxExempt(storitev, idPlovila,
				idLastnika);
		if (Objects.nonNull(yachtClub)) {
			SDavek zeroTax = taxEJB.getZeroTax();
			if (Objects.nonNull(zeroTax)) {
				return zeroTax;
			}
		}
		return null;
	}

	@Override
	public String getAdditionalServiceForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Skips the work when no addition rows exist at all.
		if (!doesAnyServiceAdditionExist()) {
			return null;
		}
		if (StringUtils.isNotBlank(mStoritve.getStoritev())) {
			// The boat is loaded by id when one is set; otherwise the boat entity attached to the
			// service is used, which may be null.
			Plovila boat = NumberUtils.isNotEmptyOrZero(mStoritve.getIdPlovila())
					? utilsEJB.findEntity(Plovila.class, mStoritve.getIdPlovila())
					: mStoritve.getPlovila();
			StoritveDodatki additionalService = getAdditionalServiceForBoatAndBerth(marinaProxy, mStoritve.getStoritev(),
					boat, mStoritve.getIdPrivez());
			return Objects.isNull(additionalService) ? null : additionalService.getNdodatek();
		}
		return null;
	}

	@Override
	public void setDefaultCurrencyAndRateForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// The owner's currency data is read even when both fields are already set, and only the
		// missing fields are filled.
		CurrencyRateData currencyRate = kupciEJB.getOwnerCurrencyRateData(mStoritve.getIdLastnika());
		if (Objects.isNull(mStoritve.getTecajp())) {
			mStoritve.setTecajp(currencyRate.getForeignCurrencyRate());
		}
		if (StringUtils.isBlank(mStoritve.getValuta())) {
			mStoritve.setValuta(currencyRate.getForeignCurrency());
		}
	}

	private void setDefaultBerthForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		Nnprivez defaultBerth = getDefaultBerthForService(marinaProxy, mStoritve);
		mStoritve.setIdPrivez(Objects.nonNull(defaultBerth) ? defaultBerth.getIdPrivez() : null);
	}

	/**
	 * A berth is proposed from the boat or its reservations. With the locations module on and a
	 * current location known, the berth is kept only when it belongs to that location; otherwise
	 * it is dropped to null.
	 */
	private Nnprivez getDefaultBerthForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		Nnprivez defaultBerth = utilsEJB.findEntity(Nnprivez.class,
				getDefaultBerthIdForService(mNnstomar, mStoritve));
		if (Objects.isNull(defaultBerth)) {
			return null;
		}
		if (Objects.isNull(marinaProxy.getLocationId()) || !settingsEJB.isMarinaLocationsModule(false)) {
			return defaultBerth;
		}
		// With the locations module, the berth must belong to the current location
		Long berthLocationId = locationEJB.getLocationIdForBerth(defaultBerth.getIdPrivez());
		if (NumberUtils.isEqualTo(berthLocationId, marinaProxy.getLocationId())) {
			return defaultBerth;
		}
		return null;
	}

	/**
	 * Without a boat, meaning id null or 0, there is no default berth. With a boat, the temporary
	 * or contract berth comes first, then the berth of the boat's last confirmed or unconfirmed
	 * reservation.
	 */
	private Long getDefaultBerthIdForService(MNnstomar serviceCode, MStoritve mStoritve) {
		if (NumberUtils.isNotEmptyOrZero(mStoritve.getIdPlovila())) {
			Long berthId = getTemporaryOrContractBerthIdForBoat(serviceCode, mStoritve.getIdPlovila());
			if (Objects.nonNull(berthId)) {
				return berthId;
			} else {
				Rezervac firstRezervac = rezervacEJB
						.getLastConfirmedOrUnconfirmedRezervacForBoat(mStoritve.getIdPlovila());
				if (Objects.nonNull(firstRezervac)) {
					return firstRezervac.getIdPrivez();
				}
			}
		}
		return null;
	}

	private Long getTemporaryOrContractBerthIdForBoat(MNnstomar serviceCode, Long idPlovila) {
		// Contract-priced services look for the contract berth first, others for the temporary berth first
		if (Objects.nonNull(serviceCode) && StringUtils.getBoolFromEngStr(serviceCode.getContractPrice())) {
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
		} else {
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
		}
		return null;
	}

	@Override
	public void setCommonServiceValues(MarinaProxy marinaProxy, MStoritve service) {
		// The code is read before the defaults run, but the defaults do not change storitev, so
		// the same code applies afterwards.
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		// Defaults first, then category and time category, then the price, which depends on both,
		// then the comment, which describes the priced result.
		setDefaultMStoritveValues(marinaProxy, service);
		service.setKat(getNewKatForService(marinaProxy, service, serviceCodeTable));
		service.setTimekat(getNewTimekatForService(marinaProxy, service, serviceCodeTable));
		calculateZnesekForService(marinaProxy, service);
		service.setKomentar(createServiceComment(marinaProxy, service));
	}

	@Override
	public void setLeaseOwnerAndPaymentForService(MStoritve mStoritve) {
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (Objects.isNull(mNnstomar) || !StringUtils.getBoolFromEngStr(mNnstomar.getSublease())) {
			mStoritve.setIdLastnikLease(null);
			mStoritve.setSubleasePayment(null);
		} else {
			VBerthSublease berthSublease = berthSubleaseEJB.getFirstActiveBerthSubleaseByIdPrivezAndDateRange(
					mStoritve.getIdPrivez(), DateUtils.convertDateToLocalDate(mStoritve.getDatumOd()),
					DateUtils.convertDateToLocalDate(mStoritve.getDatumDo()));
			if (Objects.isNull(berthSublease)) {
				mStoritve.setIdLastnikLease(null);
				mStoritve.setSubleasePayment(null);
			} else if (NumberUtils.isEqualTo(mStoritve.getIdLastnika(), berthSublease.getIdLastnika())) {
				mStoritve.setIdLastnikLease(null);
				mStoritve.setSubleasePayment(null);
			} else {
				mStoritve.setIdLastnikLease(berthSublease.getIdLastnika());
				mStoritve.setSubleasePayment(berthSublease.getIdCards());
			}
		}
	}

	@Override
	public void setTaxValuesForService(MStoritve service) {
		// When invoices are issued on behalf of the sublease owner, that owner's taxpayer status
		// can decide the tax; otherwise the yacht-club exemption or the code's tax applies.
		if (Objects.nonNull(service.getIdLastnikLease()) && settingsEJB.isSalesInvoiceOnBehalfOfSubleaseOwner(false)) {
			boolean taxValuesSet = setTaxValuesForServiceFromSubleaseOwnerAndReturnIfSuccessfullySet(service);
			if (taxValuesSet) {
				return;
			}
		}
		if (!setTaxExemptService(service)) {
			setTaxValuesForServiceFromServiceCode(service, utilsEJB.findEntity(MNnstomar.class, service.getStoritev()));
		}
	}

	/**
	 * Returns true only when the sublease owner is not a taxpayer on the service date, or today
	 * when the date is missing. In that case the configured non-taxpayer tax is applied, with rate
	 * ZERO when that tax row is missing.
	 */
	private boolean setTaxValuesForServiceFromSubleaseOwnerAndReturnIfSuccessfullySet(MStoritve service) {
		LocalDate taxpayerCheckDate = Objects.nonNull(service.getDatumOd())
				? DateUtils.convertDateToLocalDate(service.getDatumOd())
				: utilsEJB.getCurrentDBLocalDate();
		boolean subleaseOwnerIsTaxpayer = taxpayerEJB.isOwnerTaxpayerOnDate(service.getIdLastnikLease(),
				taxpayerCheckDate);
		if (!subleaseOwnerIsTaxpayer) {
			SDavek tax = utilsEJB.findEntity(SDavek.class, settingsEJB.getSubleaseTaxCodeForNonTaxPayer(false));
			service.setIdDavek(Objects.nonNull(tax) ? tax.getIdDavek() : null);
			service.setDavek(Objects.nonNull(tax) ? tax.getStopnja() : BigDecimal.ZERO);
			return true;
		}
		return false;
	}

	private void setTaxValuesForServiceFromServiceCode(MStoritve service, MNnstomar serviceCode) {
		service.setIdDavek(Objects.isNull(serviceCode) ? null : serviceCode.getIdDavek());
		service.setDavek(Objects.isNull(serviceCode) ? null : serviceCode.getDavek());
	}

	@Override
	public void checkAndInsertOrUpdateServiceOnMassInput(MarinaProxy marinaProxy, MStoritve mStoritve)
			throws IrmException {
		// Validates first, then uses the single entry date as both start and end date.
		checkServiceOnMassInput(marinaProxy, mStoritve);
		mStoritve.setDatumOd(mStoritve.getDatum());
		mStoritve.setDatumDo(mStoritve.getDatum());
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (mnnstomar == null) {
			throw new InternalException(
					marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("SERVICE_NS")));
		}
		mStoritve.setIdDavek(mnnstomar.getIdDavek());
		mStoritve.setDavek(mnnstomar.getDavek());
		// The entered price is converted with quantity ONE and the code's tax rate into znesek.
		// Tax is always taken from the code here, not from exemptions.
		mStoritve.setZnesek(
				CommonUtils.calculatePriceByQuantityAndTax(mStoritve.getPrice(), BigDecimal.ONE, mnnstomar.getDavek()));
		// Defaults are applied only to new rows. Existing rows keep their fields apart from those
		// set above.
		if (mStoritve.getIdStoritve() == null) {
			setDefaultMStoritveValues(marinaProxy, mStoritve);
			insertMStoritve(marinaProxy, mStoritve);
		} else {
			updateMStoritve(marinaProxy, mStoritve);
		}
	}

	/**
	 * Date, service code, original owner and price are all required, and they are checked in this
	 * order so the first missing one is reported.
	 */
	private void checkServiceOnMassInput(MarinaProxy marinaProxy, MStoritve mStoritve) throws CheckException {
		if (mStoritve.getDatum() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		if (StringUtils.isBlank(mStoritve.getStoritev())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("SERVICE_NS")));
		}
		if (mStoritve.getIdLastnikaOrg() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("OWNER_NS")));
		}
		if (mStoritve.getPrice() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("PRICE_NS")));
		}
	}

	@Override
	public void checkMStoritveBeforeRemoval(MarinaProxy marinaProxy, Long idStoritve) throws CheckException {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (mStoritve == null) {
			return;
		}
		// Any NRacuna, including "STORNO", blocks deletion, so both invoiced and reversed rows
		// stay.
		if (!StringUtils.isBlank(mStoritve.getNRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_CANNOT_BE_DELETED",
					marinaProxy.getTranslation("SERVICE_NS")));
		}
	}

	@Override
	public void removeMStoritve(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		// Deletes without further checks. Callers are expected to run checkMStoritveBeforeRemoval
		// first.
		utilsEJB.deleteEntity(marinaProxy, mStoritve);
	}

	@Override
	public String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve) {
		return createServiceComment(marinaProxy, mStoritve, null, null, false);
	}

	@Override
	public String createServiceCommentForFieldServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve) {
		return createServiceComment(marinaProxy, mStoritve, null, null, true);
	}

	@Override
	public String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] data,
			String commentBuild, boolean serviceComment) {
		// The category and time category are looked up separately so that their descriptions can
		// fill the CAT and TIMECAT keywords.
		MNnkateg kat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), mStoritve.getKat(),
				null);
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), null,
				mStoritve.getTimekat());
		return createServiceComment(marinaProxy, getBoatFromService(mStoritve), mStoritve.getStoritev(), kat, timekat,
				kat == null ? null : kat.getOpis(), timekat == null ? null : timekat.getOpis(), mStoritve.getDatumOd(),
				mStoritve.getDatumDo(), mStoritve.getCasOd(), mStoritve.getCasDo(), getBerthFromService(mStoritve), null,
				mStoritve.getKolicina(), mStoritve.getKolicinaInstr(), mStoritve.getPriceListComment(), data,
				commentBuild, serviceComment, mStoritve, null);
	}

	@Override
	public String createServiceCommentWithAttachment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] data,
			Priklj priklj, String commentBuild) {
		MNnkateg kat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), mStoritve.getKat(),
				null);
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), null,
				mStoritve.getTimekat());
		return createServiceComment(marinaProxy, getBoatFromService(mStoritve), mStoritve.getStoritev(), kat, timekat,
				kat == null ? null : kat.getOpis(), timekat == null ? null : timekat.getOpis(), mStoritve.getDatumOd(),
				mStoritve.getDatumDo(), mStoritve.getCasOd(), mStoritve.getCasDo(), getBerthFromService(mStoritve),
				priklj.getIdPriklj(), mStoritve.getKolicina(), mStoritve.getKolicinaInstr(),
				mStoritve.getPriceListComment(), data, commentBuild, false, mStoritve, null);
	}

	private Plovila getBoatFromService(MStoritve mStoritve) {
		// An id of 0 is turned into null before the lookup, since 0 marks "no boat" in this code.
		return Objects.nonNull(mStoritve.getPlovila()) ? mStoritve.getPlovila()
				: utilsEJB.findEntity(Plovila.class, NumberUtils.nullIfZero(mStoritve.getIdPlovila()));
	}

	private Nnprivez getBerthFromService(MStoritve mStoritve) {
		return Objects.nonNull(mStoritve.getNnprivez()) ? mStoritve.getNnprivez()
				: utilsEJB.findEntity(Nnprivez.class, NumberUtils.nullIfZero(mStoritve.getIdPrivez()));
	}
	/**
	 * Returns null when comment creation is switched off. The template is the explicit
	 * commentBuild, otherwise the code's serviceCommentBuild or komentarBuild. Without a template,
	 * the service-comment field gets null and the normal comment gets the default text from
	 * createDefaultComment. Keywords are then replaced step by step with prices, separators, data
	 * slots, dates, berth, quantities, meter readings, boat data and discounts. The trimmed text
	 * is returned, or null when it is blank.
	 */
	@Override
	public String createServiceComment(MarinaProxy marinaProxy, 
			Plovila boat, 
			String storitev, MNnkateg kat, MNnkateg timekat, String opisKat, String opisTimekat, 
			Date datumOd, Date datumDo, LocalDateTime casOd, LocalDateTime casDo, Nnprivez nnprivez, Long idPriklj, 
			BigDecimal kolicina, BigDecimal kolicinaInstr, String priceComment, 
			String[] data, String commentBuild, boolean serviceComment, MStoritve service, MVzorciPs sample) {
		if(!settingsEJB.isCreateServiceComment(false)) {
			return null;
		}
		String comment = null;

		if(StringUtils.isNotBlank(commentBuild)){
			comment = commentBuild;
		}else{
			MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, storitev);
			
			if(mNnstomar == null || (serviceComment && StringUtils.isBlank(mNnstomar.getServiceCommentBuild())) || (!serviceComment && StringUtils.isBlank(mNnstomar.getKomentarBuild()))){
				if(serviceComment){
					return null;
				}
				return createDefaultComment(marinaProxy, mNnstomar, priceComment, kat, timekat, datumOd, datumDo);
			}
			comment = serviceComment ? mNnstomar.getServiceCommentBuild() : mNnstomar.getKomentarBuild();
		}
		// The price keywords use the price-list price from the price data. When both a service and
		// a sample carry price data, the service value wins because it is assigned last. Without
		// price data the price is zero and all price keywords become empty.
		BigDecimal price = BigDecimal.ZERO;
		if(Objects.nonNull(sample) && Objects.nonNull(sample.getPriceData())) {
			price = sample.getPriceData().getPriceListPrice();
		}
		if(Objects.nonNull(service) && Objects.nonNull(service.getPriceData())) {
			price = service.getPriceData().getPriceListPrice();
		}
		BigDecimal priceNeto = BigDecimal.ZERO;
		if(Objects.nonNull(sample) && Objects.nonNull(sample.getPriceData())) {
			priceNeto = sample.getPriceData().getPriceListNetoPrice();
		}
		if(Objects.nonNull(service) && Objects.nonNull(service.getPriceData())) {
			priceNeto = service.getPriceData().getPriceListNetoPrice();
		}
		// Dates are truncated before the period test and before the date keywords are formatted.
		datumOd = Utils.truncDate(datumOd);
		datumDo = Utils.truncDate(datumDo);
		boolean datePeriodExists = Objects.nonNull(datumOd) && Objects.nonNull(datumDo);

		// replaceAll treats the keyword code as a regular expression, while
		// StringUtils.replaceString is used for the other keywords.
		comment = comment.replaceAll(ServiceCommentKeyword.EMPTY.getCode(), "");

		comment = comment.replaceAll(ServiceCommentKeyword.LF.getCode(), Const.LINE_SEPARATOR);
		// The comma variants are replaced before the plain category keywords. If a plain code were
		// part of its comma variant, this order keeps the longer code from being broken up.
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMECATCOMMA.getCode(), getCommaOnNonNullString(opisTimekat));
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.CATCOMMA.getCode(), getCommaOnNonNullString(opisKat));
		
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMECAT.getCode(), opisTimekat);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.CAT.getCode(), opisKat);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_DATA.getCode(), StringUtils.emptyIfNull(priceComment));
		String priceString = NumberUtils.isEmptyOrZero(price) ? "" : FormatUtils.formatNumberByLocale(price, settingsEJB.getDefaultLocale());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_NUM.getCode(), priceString);
		// PRICE gets a translated "Price: " label before the number, while PRICE_NUM gets the
		// number alone.
		priceString = NumberUtils.isEmptyOrZero(price) ? "" : new StringBuilder().append(marinaProxy.getTranslation("PRICE_NS")).append(": ")
				.append(FormatUtils.formatNumberByLocale(price, settingsEJB.getDefaultLocale())).toString();
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE.getCode(), priceString);
		
		String priceComma = NumberUtils.isEmptyOrZero(price) ? "" : ", ";
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_COMMA.getCode(), priceComma);

		String priceNetoString = NumberUtils.isEmptyOrZero(priceNeto) ? "" : FormatUtils.formatNumberByLocale(priceNeto, settingsEJB.getDefaultLocale());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE_NUM.getCode(), priceNetoString);
		priceNetoString = NumberUtils.isEmptyOrZero(priceNeto) ? "" : new StringBuilder().append(marinaProxy.getTranslation("PRICE_NS")).append(": ")
				.append(FormatUtils.formatNumberByLocale(priceNeto, settingsEJB.getDefaultLocale())).toString();
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE.getCode(), priceNetoString);
		
		String priceNetoComma = NumberUtils.isEmptyOrZero(priceNeto) ? "" : ", ";
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE_COMMA.getCode(), priceNetoComma);
		
		// The separator and day-name keywords are printed only when both dates exist; otherwise
		// they are removed so that no stray dashes or slashes remain.
		if(datePeriodExists){
			comment = comment.replaceAll(ServiceCommentKeyword.MINUS.getCode(), "-");
			comment = comment.replaceAll(ServiceCommentKeyword.COLON.getCode(), ":");
			comment = comment.replaceAll(ServiceCommentKeyword.SEMICOLON.getCode(), ";");
			comment = comment.replaceAll(ServiceCommentKeyword.SLASH.getCode(), "/");
			// In a replaceAll replacement a backslash is special, so the Java literal "\\\\" (two
			// characters) puts one backslash into the text.
			comment = comment.replaceAll(ServiceCommentKeyword.BACKSLASH.getCode(), "\\\\");
			comment = comment.replaceAll(ServiceCommentKeyword.DATECOMMA.getCode(), ",");
			comment = comment.replaceAll(ServiceCommentKeyword.DAYSNAME.getCode(), marinaProxy.getTranslation("DAY_NP"));
			comment = comment.replaceAll(ServiceCommentKeyword.NIGHTSNAME.getCode(), marinaProxy.getTranslation("NIGHT_NP"));
		} else {
			comment = comment.replaceAll(ServiceCommentKeyword.MINUS.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.COLON.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.SEMICOLON.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.SLASH.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.BACKSLASH.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.DATECOMMA.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.DAYSNAME.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.NIGHTSNAME.getCode(), "");
		}

		// Data slots are numbered from 1. For example, with two values, %…1% and %…2% receive them
		// and the clearing loop then empties slots 2 to 10; slot 2 is already filled, so that part
		// has no effect. Without data all ten slots are emptied.
		if (!Utils.isNullOrEmpty(data)) {
			int i;
			for (i = 1; i <= data.length; i++) { // vpisi podatke
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", data[i - 1]);
			}
			for (i = data.length; i <= 10; i++) { // prazni ostale
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", "");
			}
		} else {
			int i; // prazni vse data
			for (i = 1; i <= 10; i++) {
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", "");
			}
		}
		comment = createCommentFromDates(marinaProxy, comment, datumOd, datumDo, casOd, casDo);
		comment = createCommentFromBerth(comment, nnprivez);
		comment = createCommentFromQuantity(marinaProxy, comment, kolicina, kolicinaInstr);
		comment = createCommentFromAttachment(marinaProxy, comment, idPriklj);
		comment = createCommentFromBoat(marinaProxy, comment, boat);
		if(Objects.nonNull(service)) {
			comment = createCommentFromService(marinaProxy, comment, service);
		}
		if(Objects.nonNull(sample)) {
			comment = createCommentFromSample(marinaProxy, comment, sample);
		}

		// Blank output becomes null, so the caller stores no comment instead of spaces or an empty
		// string.
		return StringUtils.isBlank(comment) ? null : comment.trim();
	}
	
	/**
	 * The category text followed by a comma, so a template can join it to the next one; nothing
	 * when there is no text.
	 */
	private String getCommaOnNonNullString(String str) {
		return StringUtils.isBlank(str) ? "" : str + ", ";
	}

	/**
	 * Dates take the comment's date format and times the default time pattern. Days count both
	 * ends of the period and nights one less; both stay empty without the two dates.
	 */
	private String createCommentFromDates(MarinaProxy marinaProxy, String comment, Date datumOd, Date datumDo, LocalDateTime casOd, LocalDateTime casDo) {
		// Times are formatted even when the dates are null. The DATETIME keywords trim the joined
		// text, so a missing date or time leaves no leading or trailing space.
		String dateFrom = Objects.isNull(datumOd) ? "" : formatDateForComment(datumOd);
		String dateTo = Objects.isNull(datumDo) ? "" : formatDateForComment(datumDo);
		String timeFrom = FormatUtils.formatLocalDateTimeByPattern(casOd, StringUtils.DEFAULT_TIME_PATTERN);
		String timeTo = FormatUtils.formatLocalDateTimeByPattern(casDo, StringUtils.DEFAULT_TIME_PATTERN);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.DATETIMEFROM.getCode(), (dateFrom + " " + timeFrom).trim());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.DATETIMETO.getCode(), (dateTo + " " + timeTo).trim());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.DATEFROM.getCode(), dateFrom);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.DATETO.getCode(), dateTo);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMEFROM.getCode(), timeFrom);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMETO.getCode(), timeTo);
		boolean datePeriodExists = Objects.nonNull(datumOd) && Objects.nonNull(datumDo);
		// The night count is the helper's day difference between the two dates; the day count adds
		// one for the first day.
		int nights = datePeriodExists ? Utils.getNumOfDaysBetweenDates(datumOd, datumDo) : 0;
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.DAYS.getCode(), datePeriodExists ? String.valueOf(nights + 1) : "");
		return StringUtils.replaceString(comment, ServiceCommentKeyword.NIGHTS.getCode(), datePeriodExists ? String.valueOf(nights) : "");
	}

	private String createCommentFromBerth(String comment, Nnprivez nnprivez) {
		// An unknown berth gives an empty text instead of "null".
		return StringUtils.replaceString(comment, ServiceCommentKeyword.BERTH.getCode(), Objects.isNull(nnprivez) ? "" : nnprivez.getNPriveza());
	}

	private String createCommentFromQuantity(MarinaProxy marinaProxy, String comment, BigDecimal kolicina, BigDecimal kolicinaInstr) {
		// QUANTITY_INST is replaced before QUANTITY; both are formatted in the default locale.
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.QUANTITY_INST.getCode(), FormatUtils.formatNumberByLocale(kolicinaInstr, settingsEJB.getDefaultLocale()));
		return StringUtils.replaceString(comment, ServiceCommentKeyword.QUANTITY.getCode(), FormatUtils.formatNumberByLocale(kolicina, settingsEJB.getDefaultLocale()));
	}

	/**
	 * The meter states of the attachment: the state billing starts from and the final one.
	 */
	private String createCommentFromAttachment(MarinaProxy marinaProxy, String comment, Long idPriklj) {
		Priklj priklj = Objects.isNull(idPriklj) ? null : utilsEJB.findEntity(Priklj.class, idPriklj);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.METER_START.getCode(),
				Objects.isNull(priklj) ? "" : FormatUtils.formatNumberByLocale(priklj.getPreviousState(), settingsEJB.getDefaultLocale()));
		return StringUtils.replaceString(comment, ServiceCommentKeyword.METER_END.getCode(),
				Objects.isNull(priklj) ? "" : FormatUtils.formatNumberByLocale(priklj.getKoncnoStanje(), settingsEJB.getDefaultLocale()));
	}

	private String createCommentFromBoat(MarinaProxy marinaProxy, String comment, Plovila boat) {
		// A missing boat is replaced by an empty Plovila, so its getters give null values to the
		// formatter instead of failing on a null boat.
		Plovila plovilo = Objects.isNull(boat) ? new Plovila() : boat;
		Locale locale = settingsEJB.getDefaultLocale();
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.BOAT_NAME.getCode(), plovilo.getIme());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.LENGTH.getCode(), FormatUtils.formatNumberByLocale(plovilo.getDolzina(), locale));
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.WIDTH.getCode(), FormatUtils.formatNumberByLocale(plovilo.getSirina(), locale));
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NET_TONNAGE.getCode(), FormatUtils.formatNumberByLocale(plovilo.getTeza(), locale));
		return StringUtils.replaceString(comment, ServiceCommentKeyword.GROSS_TONNAGE.getCode(), FormatUtils.formatNumberByLocale(plovilo.getBrutoTeza(), locale));
	}

	private String createCommentFromService(MarinaProxy marinaProxy, String comment, MStoritve service) {
		// The three discount levels are handled the same way and differ only in the keyword suffix
		// "", "1" or "2".
		comment = createCommentFromDiscount(marinaProxy, comment, "", service.getPopust(), service.getNamenp());
		comment = createCommentFromDiscount(marinaProxy, comment, "1", service.getPopust1(), service.getNamenp1());
		return createCommentFromDiscount(marinaProxy, comment, "2", service.getPopust2(), service.getNamenp2());
	}

	private String createCommentFromSample(MarinaProxy marinaProxy, String comment, MVzorciPs sample) {
		comment = createCommentFromDiscount(marinaProxy, comment, "", sample.getPopust(), sample.getNamenp());
		comment = createCommentFromDiscount(marinaProxy, comment, "1", sample.getPopust1(), sample.getNamenp1());
		return createCommentFromDiscount(marinaProxy, comment, "2", sample.getPopust2(), sample.getNamenp2());
	}

	/**
	 * One of the three discounts, in percent; the suffix picks its keywords (DISCOUNT, DISCOUNT1,
	 * DISCOUNT2 ...). As with the price, a null or zero discount leaves all its keywords empty.
	 */
	private String createCommentFromDiscount(MarinaProxy marinaProxy, String comment, String suffix, BigDecimal popust, Long namenp) {
		boolean discountExists = !NumberUtils.isEmptyOrZero(popust);
		// The discount purpose is looked up only when the discount is non-zero. valueOf throws
		// IllegalArgumentException if ServiceCommentKeyword lacks one of the composed constant
		// names.
		Nnamenpopust purpose = discountExists && Objects.nonNull(namenp) ? utilsEJB.findEntity(Nnamenpopust.class, namenp) : null;
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.valueOf("DISCOUNT" + suffix).getCode(),
				discountExists ? FormatUtils.formatNumberByLocale(popust, settingsEJB.getDefaultLocale()) : "");
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.valueOf("DISCOUNT_UNIT" + suffix).getCode(), discountExists ? "%" : "");
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.valueOf("DISCOUNT_TEXT" + suffix).getCode(),
				discountExists ? marinaProxy.getTranslation("DISCOUNT_NS") : "");
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.valueOf("DISCOUNT_SIGN" + suffix).getCode(), discountExists ? "-" : "");
		return StringUtils.replaceString(comment, ServiceCommentKeyword.valueOf("DISCOUNT_PURP" + suffix).getCode(),
				Objects.isNull(purpose) ? "" : purpose.getOpis());
	}
	
	/**
	 * The time category's vrsta takes priority over the category's vrsta. Without either, the X
	 * type is used.
	 */
	private PeriodPriceType getPeriodPriceTypeFromCategories(MNnkateg kat, MNnkateg timekat) {
		if(Objects.nonNull(timekat)) {
			return PeriodPriceType.fromCode(timekat.getVrsta());
		} else if(Objects.nonNull(kat)) {
			return PeriodPriceType.fromCode(kat.getVrsta());
		}
		return PeriodPriceType.X_PRICE_TYPE;
	}
	
	private boolean isNightsPrice(MNnstomar storitev){
		// The service code counts as nights-priced only when nightsPrice is exactly "Y".
		return Objects.nonNull(storitev) && StringUtils.emptyIfNull(storitev.getNightsPrice()).equals("Y");
	}
	
	private boolean isPeriodPriceTypeInDateCategorySetting(PeriodPriceType type){
		// The setting is searched case-insensitively for the type's string form as a substring.
		String priceTypeSetting = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CATEGORY_TYPE_FOR_DATE, false);
		return priceTypeSetting.toLowerCase().contains(type.toString().toLowerCase());
	}
	
	private String formatDateForComment(Date date){
		String dateFormat = settingsEJB.getServiceCommentDateFormat(false);
		return FormatUtils.formatDateByPattern(date, dateFormat);
	}
	
	/**
	 * Used when both categories exist. For the listed types the text becomes "category, time
	 * category", followed by a parenthesised day count when both dates exist. B, C, D, N and
	 * nights-priced P count the day difference; the other types add one, so the same period shows
	 * one day more. The price comment is repeated only for P, and the date range is added when
	 * DATE_TO_COMMENT or the category-type setting asks for it.
	 */
	private String createDefaultCommentForKatAndTimekat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg katObject, MNnkateg timekatObject, Date datumOd, Date datumDo){
		String comment = priceComment;
		
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE,
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(katObject.getOpis()) + ", " + StringUtils.emptyIfNull(timekatObject.getOpis());
			// With only an end date, the text gets ", (" but no count and no closing parenthesis.
			if (Objects.nonNull(datumDo)) {
				comment = comment + ", (";
				if (Objects.nonNull(datumOd)) {
					if (Arrays.asList(PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE).contains(type) ||
							(isNightsPrice(storitev) && type == PeriodPriceType.P_PRICE_TYPE)) {
						comment = comment + Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + " " + marinaProxy.getTranslation("DAY_NP");
					} else {
						comment = comment + new Long((Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + 1)).toString() + " "
								+ marinaProxy.getTranslation("DAY_NP");
					}
					if (Objects.nonNull(priceComment) && type == PeriodPriceType.P_PRICE_TYPE) {
						comment = comment + ", (" + priceComment + ")";
					}
					if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) || isPeriodPriceTypeInDateCategorySetting(type)){
						comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
					} else {
						comment += ")";
					}
				}
			}
		}
		return comment;
	}
	
	/**
	 * Gives "(from,to) " with whichever dates exist, and an empty string when both are missing.
	 * The price comment is not used here.
	 */
	private String createDefaultCommentForEmptyKatAndEmptyTimekat(MarinaProxy marinaProxy, MNnstomar storitev, String priceComment, Date datumOd, Date datumDo){
		String comment = "";
		if (Objects.nonNull(datumOd)) {
			comment = comment + "(" + formatDateForComment(datumOd);
		}
		if (Objects.nonNull(datumDo)) {
			comment = comment + "," + formatDateForComment(datumDo);
		}
		if(!StringUtils.isBlank(comment)){
			comment = comment + ") ";
		}
		return comment;
	}
	
	/**
	 * Used when only the time category exists. For the listed types the text starts with its
	 * description. With an end date, A and B append the price comment without its last three
	 * characters inside parentheses, while the other types get the same day count, price-comment
	 * and date rules as the version with both categories.
	 */
	private String createDefaultCommentForTimekat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg timekatObject, Date datumOd, Date datumDo){
		String comment = priceComment;
		
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, 
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(timekatObject.getOpis());
			if (Objects.nonNull(datumDo)) {
				comment = comment + ", " + "(";
				if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE).contains(type)) {
					if(!StringUtils.isBlank(priceComment)){
						comment = comment + "(" + org.apache.commons.lang3.StringUtils.left(priceComment, priceComment.length() - 3) + ")";
					}
					
				} else {
					if (Arrays.asList(PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE).contains(type) ||
							(isNightsPrice(storitev) && type == PeriodPriceType.P_PRICE_TYPE)) {
						comment = comment + Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + " " + marinaProxy.getTranslation("DAY_NP");
					} else {
						comment = comment + new Long((Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + 1)).toString() + " "
								+ marinaProxy.getTranslation("DAY_NP");
					}
					if (!StringUtils.isBlank(priceComment) && type == PeriodPriceType.P_PRICE_TYPE) {
						comment = comment + ", (" + priceComment + ")";
					}
					if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) || isPeriodPriceTypeInDateCategorySetting(type)){
						comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
					} else {
						comment += ")";
					}
				}
			}
		}
		return comment;
	}
	
	/**
	 * Used when only the category exists. For the listed types the text is its description, with
	 * the date range appended when DATE_TO_COMMENT is on and both dates exist. For other types the
	 * price comment is returned unchanged.
	 */
	private String createDefaultCommentForKat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg katObject, Date datumOd, Date datumDo){
		String comment = StringUtils.emptyIfNull(priceComment);
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, 
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(katObject.getOpis());
			
			if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) && Objects.nonNull(datumOd) && Objects.nonNull(datumDo)){
				comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
			} 
		} 
		return comment;
	}
	
	/**
	 * Chooses the default text by which categories exist. The period type comes from the time
	 * category first, then the category.
	 */
	private String createDefaultComment(MarinaProxy marinaProxy, MNnstomar storitev, String priceComment, MNnkateg katObject, MNnkateg timekatObject, Date datumOd, Date datumDo) {
		String comment = priceComment;
		PeriodPriceType type = getPeriodPriceTypeFromCategories(katObject, timekatObject);
		boolean isKat = Objects.nonNull(katObject);
		boolean isTimekat = Objects.nonNull(timekatObject);
		
		if(isKat && isTimekat){
			return createDefaultCommentForKatAndTimekat(marinaProxy, type, storitev, priceComment, katObject, timekatObject, datumOd, datumDo);
		} else if(isKat && !isTimekat){
			return createDefaultCommentForKat(marinaProxy, type, storitev, priceComment, katObject, datumOd, datumDo);
		} else if(!isKat && isTimekat){
			return createDefaultCommentForTimekat(marinaProxy, type, storitev, priceComment, timekatObject, datumOd, datumDo);
		} else if(!isKat && !isTimekat){
			return createDefaultCommentForEmptyKatAndEmptyTimekat(marinaProxy, storitev, priceComment, datumOd, datumDo);
		}
		return comment;
	}

	private static int[] $SWITCH_TABLE$si$irm$mm$entities$MNnstomar$ZacetnaCenaType;
	
	@Override
	public void doReversalOnServiceIfStillOpen(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if(Objects.nonNull(service) && service.isOpen()){
			doReversalOnService(marinaProxy, service);
		}
	}
	
	@Override
	public void doReversalOnService(MarinaProxy marinaProxy, Long idStoritve) {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		doReversalOnService(marinaProxy, mStoritve);
	}
	
	@Override
	public void doReversalOnService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		if(Objects.isNull(mStoritve) || mStoritve.isReversed()) {
			return;
		}
		mStoritve.setNRacuna("STORNO");
		mStoritve.setZakljucen(BigDecimal.ONE);
		updateMStoritve(marinaProxy, mStoritve);
		if(mStoritve.isWorkOrderKnown()){
			workOrderDataEJB.deleteWorkOrderServiceData(marinaProxy, mStoritve);
		}
		liveaboardEJB.markLiveaboardsAsDeletedForService(marinaProxy, mStoritve.getIdStoritve());
	}
	
	/**
	 * A copied service keeps its source in idStoritveGen; the invoice of the copy settles the
	 * source too, and so up the chain, up to a service that already has an invoice of its own.
	 */
	@Override
	public void markServiceChainAsInvoiced(MarinaProxy marinaProxy, MStoritve mstoritev, Long idSaldkont, String stevilka, Date datum) {
		Set<Long> markedIds = new HashSet<>();
		MStoritve service = mstoritev;
		while (Objects.nonNull(service) && markedIds.add(service.getIdStoritve())) {
			markServiceAsInvoiced(marinaProxy, service, idSaldkont, stevilka, datum);
			service = Objects.isNull(service.getIdStoritveGen()) ? null : utilsEJB.findEntity(MStoritve.class, service.getIdStoritveGen());
			if (Objects.nonNull(service) && StringUtils.isNotBlank(service.getNRacuna())) {
				break;
			}
		}
	}

	@Override
	public void markServiceAsInvoiced(MarinaProxy marinaProxy, MStoritve mstoritev, Long idSaldkont, String stevilkaRacuna, Date datumRacuna) {
		if (Objects.isNull(mstoritev)) {
			return;
		}
		mstoritev.setIdSaldkont(idSaldkont);
		mstoritev.setNRacuna(stevilkaRacuna);
		mstoritev.setDatumRacuna(datumRacuna);
		mstoritev.setZakljucen(BigDecimal.ONE);
		updateMStoritve(marinaProxy, mstoritev);
	}

	@Override
	public void doReversalOnServicesByIdList(MarinaProxy marinaProxy, List<Long> idStoritveList) {
		// Rows are reloaded by id in the default sort order, and the reversal runs for each one.
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		doReversalOnServices(marinaProxy, services);
	}
	
	private void doReversalOnServices(MarinaProxy marinaProxy, List<MStoritve> services) {
		// An empty or null list is a no-op.
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		for (MStoritve service : services) {
			doReversalOnService(marinaProxy, service);
		}
	}
	
	@Override
	public void doReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idRezervac) {
		List<MStoritve> services = getAllServicesForReservation(idRezervac);
		doReversalOnServices(marinaProxy, services);
	}
	
	@Override
	public void undoReversalOnServicesForReservation(MarinaProxy marinaProxy, Long idRezervac) {
		List<MStoritve> services = getAllServicesForReservation(idRezervac);
		undoReversalOnServices(marinaProxy, services);
	}
	
	private void undoReversalOnServices(MarinaProxy marinaProxy, List<MStoritve> services) {
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		for (MStoritve service : services) {
			undoReversalOnService(marinaProxy, service);
		}
	}
	
	/**
	 * Only reversed rows are restored: NRacuna is cleared and zakljucen set to ZERO, the row is
	 * saved, and its work-order data is inserted again, undoing what doReversalOnService removed.
	 */
	private void undoReversalOnService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		if(Objects.isNull(mStoritve) || !mStoritve.isReversed()) {
			return;
		}
		mStoritve.setNRacuna(null);
		mStoritve.setZakljucen(BigDecimal.ZERO);
		updateMStoritve(marinaProxy, mStoritve);
		if(mStoritve.isWorkOrderKnown()){
			workOrderDataEJB.insertWorkOrderServiceData(marinaProxy, mStoritve);
		}
	}
	
	@Override
	public void updateServicesOnVesselTemporaryDateToChange(MarinaProxy marinaProxy, Long idPlovila, LocalDate previousDate, LocalDate currentDate) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		// A missing vessel, or a vessel without an owner, leaves the services unchanged.
		if(Objects.isNull(plovila) || Objects.isNull(plovila.getIdLastnika())){
			return;
		}
		
		List<MStoritve> openServicesToUpdate = getAllOpenServiceWithAutoPriceForBoatAndOwnerByDateTo(marinaProxy, plovila.getId_2(), plovila.getIdLastnika(), previousDate);
		for (MStoritve service : openServicesToUpdate) {
			if(Objects.nonNull(service.getDatumOd()) && DateUtils.convertDateToLocalDate(service.getDatumOd())
					.isAfter(currentDate)) {
				continue;
			}
			service.setDatumDo(DateUtils.convertLocalDateToDate(currentDate));
			setServiceValuesAfterDateChange(marinaProxy, service);
			updateMStoritve(marinaProxy, service);
		}
	}
	
	@Override
	public void updateServicesOnReservationUpdate(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Shifts each service of the reservation by as many days as the reservation's start and
		// end moved. For example, a reservation moved from days 1–10 to days 3–12 moves both dates
		// of each service by two days. The old dates are read back through utilsEJB before the new
		// ones are compared.
		List<MStoritve> services = getAllServicesForReservation(rezervac.getId());
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		
		Rezervac oldRezervac = utilsEJB.findEntity(Rezervac.class, rezervac.getId());
		int numDaysInStartDateShift = Utils.getNumOfDaysBetweenDates(oldRezervac.getDatumRezervacije(), rezervac.getDatumRezervacije());
		int numDaysInEndDateShift = Utils.getNumOfDaysBetweenDates(oldRezervac.getDatumDo(), rezervac.getDatumDo());
		boolean anyDateShiftMade = numDaysInStartDateShift != 0 || numDaysInEndDateShift != 0;
		
		for (MStoritve service : services) {
			if(numDaysInStartDateShift != 0) {
				service.setDatumOd(Utils.addDaysToCurrentDateAndReturnNewDate(service.getDatumOd(), numDaysInStartDateShift));
			}
			if(numDaysInEndDateShift != 0) {
				service.setDatumDo(Utils.addDaysToCurrentDateAndReturnNewDate(service.getDatumDo(), numDaysInEndDateShift));
			}
			// Services are repriced and saved only when some shift happened; otherwise they stay
			// untouched.
			if(anyDateShiftMade) {
				setServiceValuesAfterDateChange(marinaProxy, service);
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void setServiceValuesAfterDateChange(MarinaProxy marinaProxy, MStoritve service) {
		setServiceValuesAfterDateChange(marinaProxy, service, false);
	}
	
	/**
	 * Moves serviceTime onto datumOd's day while keeping its time, recomputes kolicinaInstr, and
	 * reprices when forced or when auto is on, in which case auto stays on with the Slovene yes.
	 * Both comments are then rebuilt from the new dates.
	 */
	private void setServiceValuesAfterDateChange(MarinaProxy marinaProxy, MStoritve service, boolean forcePriceRecalculation) {
		Date serviceTime = Utils.setYearMonthAndDayValuesFromDateButRetainTime(service.getDatumOd(), service.getServiceTime());
		service.setServiceTime(serviceTime);
		
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		service.setKolicinaInstr(getQuantityForServiceByInstruction(service, serviceCode));
		if(forcePriceRecalculation || StringUtils.getBoolFromSloStr(service.getAuto())){
			calculateZnesekForService(marinaProxy, service, serviceCode);
			service.setAuto(YesNoKey.YES.sloVal());
		}
		service.setKomentar(createServiceComment(marinaProxy, service));
		service.setServiceComment(createServiceCommentForFieldServiceComment(marinaProxy, service));
	}
	
	private void calculateZnesekForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCode) {
		// The price-list gross for the service becomes the net znesek using the service's own tax
		// rate.
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, serviceCode, service);
		BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
		service.setZnesek(netoCena);
	}
	
	@Override
	public void updateDateFromOnServices(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateFrom) {
		updateDatesOnServicesFromIdList(marinaProxy, idStoritveList, dateFrom, null);
	}

	@Override
	public void updateDateToOnServices(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateTo) {
		updateDatesOnServicesFromIdList(marinaProxy, idStoritveList, null, dateTo);
	}
	
	private void updateDatesOnServicesFromIdList(MarinaProxy marinaProxy, List<Long> idStoritveList, Date dateFrom, Date dateTo) {
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		updateDatesOnServices(marinaProxy, services, dateFrom, dateTo);
	}
	
	private void updateDatesOnServices(MarinaProxy marinaProxy, List<MStoritve> services, Date dateFrom, Date dateTo) {
		// Closed services keep their dates. Open ones are repriced and saved only when a date
		// really changed, compared by day without time.
		for (MStoritve service : services) {
			if (!service.isClosed()) {
				boolean dateShift = false;
				if(Objects.nonNull(dateFrom) && !Utils.isEqualWithoutTimeInstance(service.getDatumOd(), dateFrom)) {
					service.setDatumOd(dateFrom);
					dateShift = true;
				}
				if(Objects.nonNull(dateTo) && !Utils.isEqualWithoutTimeInstance(service.getDatumDo(), dateTo)) {
					service.setDatumDo(dateTo);
					dateShift = true;
				}
				if(dateShift) {
					setServiceValuesAfterDateChange(marinaProxy, service);
					updateMStoritve(marinaProxy, service);
				}
			}
		}
	}
	
	@Override
	public void updateDateTimesOnServices(MarinaProxy marinaProxy, List<MStoritve> services, LocalDateTime dateTimeFrom, LocalDateTime dateTimeTo) {
		// Both dates and times are overwritten on each non-closed service, and each one is
		// repriced and saved even when nothing changed.
		for (MStoritve service : services) {
			if (!service.isClosed()) {
				service.setDatumOd(DateUtils.convertLocalDateTimeToDate(dateTimeFrom));
				service.setCasOd(dateTimeFrom);
				service.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTimeTo));
				service.setCasDo(dateTimeTo);
				setServiceValuesAfterDateChange(marinaProxy, service);
				updateMStoritve(marinaProxy, service);
			}
		}
	}
	
	@Override
	public void updateDateTimeToOnService(MarinaProxy marinaProxy, MStoritve service, LocalDateTime dateTimeTo) {
		// No closed-service check is made here; the end date and time are applied to whatever
		// service is passed in.
		service.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTimeTo));
		service.setCasDo(dateTimeTo);
		setServiceValuesAfterDateChange(marinaProxy, service);
		updateMStoritve(marinaProxy, service);
	}
	
	@Override
	public void updateDatesAndBerthOnService(MarinaProxy marinaProxy, MStoritve service, LocalDate dateFrom, LocalDate dateTo, Long idPrivez) {
		// Dates are compared by day, and only a real date change triggers repricing. A berth
		// change alone is saved without repricing.
		boolean dateChange = false;
		if(DateUtils.isLocalDateNotEqualToAnotherLocalDate(service.getDatumOdDate(), dateFrom)) {
			service.setDatumOd(DateUtils.convertLocalDateToDate(dateFrom));
			dateChange = true;
		}
		if(DateUtils.isLocalDateNotEqualToAnotherLocalDate(service.getDatumDoDate(), dateTo)) {
			service.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
			dateChange = true;
		}
		if(NumberUtils.isNotEqualTo(service.getIdPrivez(), idPrivez)) {
			service.setIdPrivez(idPrivez);
		}
		if(dateChange) {
			setServiceValuesAfterDateChange(marinaProxy, service);
		}
		updateMStoritve(marinaProxy, service);
	}
	
	@Override
	public void calculateZnesekForService(MarinaProxy marinaProxy, MStoritve service) {
		// The service code is loaded here so that the private overload can be reused by callers
		// that already have it.
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		calculateZnesekForService(marinaProxy, service, serviceCode);
	}
	
	@Override
	public PriceData calculateZnesekFromPriceData(MarinaProxy marinaProxy, MStoritve service) throws IrmException {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		// Lets price-list errors pass on. A null price returns null and leaves znesek unchanged.
		PriceData price =  getPriceForService(marinaProxy, serviceCode, service);
		if(Objects.isNull(price)) {
			return null;
		}
		calculateZnesekStoritveFromPriceData(marinaProxy, service, serviceCode, price);
		return price;
	}
	
	/**
	 * Sets znesek from full PriceData. In the default case the home gross is multiplied by
	 * kolicina; for example, a unit price of 50 with kolicina 3 gives 150 gross, made net with the
	 * service's tax. If the service has no tax but the code has, the code's tax is removed first.
	 * The owner's rate is always refreshed into tecajp.
	 */
	private void calculateZnesekStoritveFromPriceData(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCode, PriceData price) {
		if(Objects.isNull(price)) {
			return;
		}
		if(Objects.isNull(serviceCode)) {
			serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		}
		MNnstomar.ZacetnaCenaType zacetnaCena = MNnstomar.ZacetnaCenaType.fromCode(serviceCode.getZacetnaCena());
		BigDecimal brutoCena = NumberUtils.multiply(price.getBrutoDomaca(), service.getKolicina());
		if(NumberUtils.isEmptyOrZero(service.getDavek())
				&& NumberUtils.isNotEmptyOrZero(serviceCode.getDavek())) {
			brutoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, serviceCode.getDavek());
		}
		BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
		
		switch (zacetnaCena) {
		// This branch replaces the quantity-based gross with the foreign gross from the price list
		// multiplied by the owner's rate; the kolicina factor and the tax adjustment above are not
		// applied to it.
		case BRUTO_TUJA:
			// Price is taken in foreign currency and converted with the owner's rate
			brutoCena = price.getBrutoTuja();
			service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
			brutoCena = NumberUtils.multiply(brutoCena, service.getTecajp());
			netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek());
			service.setZnesek(netoCena);
			break;
		default:
			service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
			service.setZnesek(netoCena);
			break;
		}
	}
	
	private BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MStoritve service) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		return getBrutoCenaForService(marinaProxy, serviceCode, service);
	}
	
	private BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service) {
		MNnkateg timeCategory = kategorijeEJB.getCategoryFromServiceAndKatTimekat(service.getStoritev(), null, service.getTimekat());
		// A missing code is replaced by an empty MNnstomar so the price lookup can still run with
		// its starting price left empty.
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, service, Objects.isNull(serviceCode) ? new MNnstomar() : serviceCode, timeCategory);
		return brutoCena;
	}
	
	private PriceData getPriceForService(MarinaProxy marinaProxy, MNnstomar serviceCode, MStoritve service) throws IrmException {
		MNnkateg timeCategory = kategorijeEJB.getCategoryFromServiceAndKatTimekat(service.getStoritev(), null, service.getTimekat());
		PriceData cena = getPriceForService(marinaProxy, service, Objects.isNull(serviceCode) ? new MNnstomar() : serviceCode, timeCategory);
		return cena;
	}

	@Override
	public void assignOwnerAndBoatToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika, Long idPlovila) {
		// Owner and boat are set on every service of the work order, whatever its invoice state,
		// and each one is saved through updateMStoritve.
		List<MStoritve> services = getAllServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdLastnika(idLastnika);
			service.setIdPlovila(idPlovila);
			updateMStoritve(marinaProxy, service);
		}	
	}

	@Override
	public void assignOwnerToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika) {
		List<MStoritve> services = getAllServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdLastnika(idLastnika);
			updateMStoritve(marinaProxy, service);
		}	
	}
	
	@Override
	public void assignOwnerToWorkOrderOpenServices(MarinaProxy marinaProxy, Long idDn, Long idLastnika) {
		// Unlike the method above, only open services of the work order change owner.
		List<MStoritve> openServices = getAllOpenServicesForWorkOrder(idDn);
		changeOwnerOnServices(marinaProxy, openServices, idLastnika);
	}
	
	@Override
	public void assignOwnerSignatureToWorkOrderServices(MarinaProxy marinaProxy, Long idDn, Long idOwnerSignature) {
		// Only services without a signature get the signing owner.
		List<MStoritve> services = getAllUnsignedServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			service.setIdOwnerSignature(idOwnerSignature);
			updateMStoritve(marinaProxy, service);
		}
	}
	
	@Override
	public String generateServiceTitleFromOwnerAndBoat(MarinaProxy marinaProxy, Long idKupca, Long idPlovila){
		// The title is built from the configured instruction with the view data of the owner and
		// boat.
		String serviceInstruction = settingsEJB.getServiceTitleBuildInstruction(false);
		VKupci kupec = utilsEJB.findEntity(VKupci.class, idKupca);
		VPlovila plovilo = utilsEJB.findEntity(VPlovila.class, idPlovila);
		return utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, serviceInstruction, plovilo, kupec);
	}
	
	@Override
	public String generateServiceTitleFromBuildInstruction(MarinaProxy marinaProxy, MStoritve service) {
		if(service == null) {
			return null;
		}
		String titleBuildInstruction = settingsEJB.getServiceTitleBuildInstruction(false);
		VPlovila plovila = utilsEJB.findEntity(VPlovila.class, service.getIdPlovila());
		VKupci kupci = utilsEJB.findEntity(VKupci.class, service.getIdLastnika());
		return utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, titleBuildInstruction, plovila, kupci);
	}
	
	@Override
	public void checkMinimumFeeService(MarinaProxy marinaProxy, String storitev, Long idLastnika, Long idPlovila, Date date) {
		if(!settingsEJB.isMinimumFeeServiceGeneration(true)) {
			return;
		}
		String[] servicesToCheck = settingsEJB.getMinimumFeeServicesToCheck(false);
		if(Utils.isNullOrEmpty(servicesToCheck)) {
			return;
		}
		BigDecimal minFeeAmount = settingsEJB.getMinimumFeeServiceAmount(false);
		if(minFeeAmount == null) {
			return;
		}
		String minFeeServiceCode = settingsEJB.getMinimumFeeService(false);
		if(minFeeServiceCode == null) {
			return;
		}
		Integer minFeeServiceYearDivision = settingsEJB.getMinimumFeeServiceYearDivision(false);
		if(minFeeServiceYearDivision == null) {
			return;
		}
		String minFeeServiceCommentBuild = settingsEJB.getMinimumFeeServiceCommentBuild(false);
		MNnstomar minFeeServiceType = utilsEJB.findEntity(MNnstomar.class, minFeeServiceCode);
		if(minFeeServiceType == null) {
			return;
		}
		if(!StringUtils.doesArrayContainString(storitev, servicesToCheck)) {
			return;
		}

		// Flushes pending changes, such as the insert that started this check, so that the JPQL
		// queries below see them.
		em.flush();
		// The year is split by the configured division, and the part containing the date gives the
		// range that is summed and charged.
		RangeData rangeData = Utils.getRangeDateFromYearDivisionByDate(date, minFeeServiceYearDivision);
		List<VStoritve> openServices = getOpenServicesByDateRange(marinaProxy, idPlovila, idLastnika, storitev, rangeData.getDateFrom(), rangeData.getDateTo());
		MStoritve existingMinFeeService = getMinimumFeeService(marinaProxy, minFeeServiceCode, idPlovila, idLastnika, rangeData.getDateFrom(), rangeData.getDateTo());
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, storitev);
		BigDecimal sumZnesek = getSumZnesekFromServiceList(openServices);
		BigDecimal difference = minFeeAmount.subtract(sumZnesek);
		if(NumberUtils.isSmallerThan(sumZnesek, minFeeAmount)) {
			if(existingMinFeeService == null) {
				// The new fee row takes its tax id and rate from the checked code, not from the
				// fee code.
				createMinimumFeeService(marinaProxy, minFeeServiceType, idPlovila, idLastnika, 
						rangeData.getDateFrom(), rangeData.getDateTo(), 
						difference, mNnstomar.getIdDavek(), mNnstomar.getDavek(), minFeeServiceCommentBuild);
			} else {
				existingMinFeeService.setZnesek(difference);
				updateMStoritve(marinaProxy, existingMinFeeService);
			}
		} else {
			if(existingMinFeeService != null) {
				doReversalOnService(marinaProxy, existingMinFeeService.getIdStoritve());
			}
		}
	}
	/**
	 * Collects uninvoiced non-fee services of the one code that start from the day before the
	 * range up to its end, with both bounds inclusive.
	 */
	private List<VStoritve> getOpenServicesByDateRange(MarinaProxy marinaProxy, Long idPlovila, Long idLastnika, String storitev, Date dateFrom, Date dateTo) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setStoritevList(Arrays.asList(storitev));
		storitveFilterData.setmStoritveInvoiced(false);
		storitveFilterData.setDatumOdFromFilter(DateUtils.convertDateToLocalDate(Utils.addDaysToCurrentDateAndReturnNewDate(dateFrom, -1)));
		storitveFilterData.setDatumOdToFilter(DateUtils.convertDateToLocalDate(dateTo));
		storitveFilterData.setMinFee(YesNoKey.NO.engVal());
		List<VStoritve> openServices = getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
		return openServices;
	}

	/**
	 * Adds up the raw znesek values, so discounts and tax are not part of the comparison with the
	 * minimum.
	 */
	private BigDecimal getSumZnesekFromServiceList(List<VStoritve> serviceList) {
		BigDecimal sum = BigDecimal.ZERO;
		for (VStoritve service : serviceList) {
			sum = sum.add(service.getZnesek());
		}
		return sum;
	}

	/**
	 * The fee row must match the range dates exactly and be flagged as a minimum fee. The first
	 * match is reloaded as an entity.
	 */
	private MStoritve getMinimumFeeService(MarinaProxy marinaProxy, String storitev, Long idPlovila, Long idLastnika, Date dateFrom, Date dateTo) {
		VStoritve storitveFilterData = new VStoritve();
		storitveFilterData.setIdPlovila(idPlovila);
		storitveFilterData.setIdLastnika(idLastnika);
		storitveFilterData.setStoritevList(Arrays.asList(storitev));
		storitveFilterData.setDatumOd(DateUtils.convertDateToLocalDate(dateFrom));
		storitveFilterData.setDatumDo(DateUtils.convertDateToLocalDate(dateTo));
		storitveFilterData.setMinFee(YesNoKey.YES.engVal());

		List<VStoritve> minFeeServices = getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
		if (Utils.isNullOrEmpty(minFeeServices)) {
			return null;
		}
		return utilsEJB.findEntity(MStoritve.class, minFeeServices.get(0).getIdStoritve());
	}

	/**
	 * The fee row is given idLastnikaOrg, so the defaults derive idLastnika from it. minFee "Y"
	 * keeps insertMStoritve from starting another check for this row. auto is off, so later
	 * repricing keeps the computed difference.
	 */
	private void createMinimumFeeService(MarinaProxy marinaProxy, MNnstomar minFeeServiceType, Long idPlovila, Long idLastnika,
			Date dateFrom, Date dateTo, BigDecimal znesek, Long idDavek, BigDecimal davek, String commentBuild) {
		MStoritve minFeeService = new MStoritve();
		minFeeService.setStoritev(minFeeServiceType.getSifra());
		minFeeService.setIdPlovila(idPlovila);
		minFeeService.setIdLastnikaOrg(idLastnika);
		minFeeService.setDatumOd(dateFrom);
		minFeeService.setDatumDo(dateTo);
		minFeeService.setKolicina(BigDecimal.ONE);
		minFeeService.setZnesek(znesek);
		minFeeService.setIdDavek(idDavek);
		minFeeService.setDavek(davek);
		minFeeService.setAuto(YesNoKey.NO.engVal());
		minFeeService.setMinFee(YesNoKey.YES.engVal());
		
		setDefaultMStoritveValues(marinaProxy, minFeeService);
		// With no comment template configured, komentar stays null instead of falling back to the
		// default text.
		minFeeService.setKomentar(StringUtils.isBlank(commentBuild) ? null : createServiceComment(marinaProxy, minFeeService, null, commentBuild, false));
		minFeeService.setServiceComment(createServiceComment(marinaProxy, minFeeService, null, null, true));
		
		insertMStoritve(marinaProxy, minFeeService);
	}

	@Override
	public MStoritve refundService(MarinaProxy marinaProxy, Long idStoritve, Date refundDate) {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (mStoritve == null || mStoritve.getDatumOd() == null || mStoritve.getDatumDo() == null) {
			return null;
		}
		if (Utils.isBetweenDatesWithoutTimeInstance(refundDate, mStoritve.getDatumOd(), mStoritve.getDatumDo(), true, false)) {
			// Only sublease codes get a fixed negative amount; other codes are repriced from the
			// price list over the new dates.
			BigDecimal manualZnesek = getManualZnesekFromService(mStoritve, refundDate, mStoritve.getDatumDo());
			return createOpenServiceFromExistingService(marinaProxy, mStoritve, refundDate, mStoritve.getDatumDo(), null, manualZnesek, false);
		}
		return null;
	}

	private BigDecimal getManualZnesekFromService(MStoritve originalService, Date dateFrom, Date dateTo) {
		MNnstomar nnstomar = utilsEJB.findEntity(MNnstomar.class, originalService.getStoritev());
		if (nnstomar != null && StringUtils.getBoolFromEngStr(nnstomar.getSublease())) {
			return getManualZnesekFromSubleaseService(originalService, dateFrom);
		}
		return null;
	}

	/**
	 * The znesek is spread over the days of the full period, and the days from the refund date to
	 * the end are returned as a negative amount. For example, znesek 310 over a 31-day period is
	 * 10 per day, and a refund covering the last 10 days gives -100.
	 */
	private BigDecimal getManualZnesekFromSubleaseService(MStoritve subleaseService, Date refundDate) {
		int numDaysBetweenOriginalServiceDates = getNumDaysBetweenDateRangeForSubleaseService(subleaseService.getDatumOd(),
				subleaseService.getDatumDo());
		int numDaysBetweenRefundDateAndDateTo = getNumDaysBetweenDateRangeForSubleaseService(refundDate, subleaseService.getDatumDo());

		BigDecimal znesekOnDay = CommonUtils.divide(subleaseService.getZnesek(), new BigDecimal(numDaysBetweenOriginalServiceDates));
		BigDecimal proportionalZnesek = NumberUtils.multiply(znesekOnDay, new BigDecimal(numDaysBetweenRefundDateAndDateTo));
		return proportionalZnesek.negate();
	}

	private int getNumDaysBetweenDateRangeForSubleaseService(Date dateFrom, Date dateTo) {
		// The end date is moved back one day before counting, so the end date itself is not
		// counted as a day.
		Date serviceDateTo = Utils.addDaysToCurrentDateAndReturnNewDate(dateTo, -1);
		List<MonthYearData> monthYearDataList = Utils.getMonthYearAndNumberOfDaysListFromDateRange(dateFrom, serviceDateTo);
		int numDaysBetweenDates = Utils.getSumNumberOfDaysFromMonthYearDataList(monthYearDataList);
		return numDaysBetweenDates;
	}

	@Override
	public MStoritve createOpenServiceFromExistingService(
			MarinaProxy marinaProxy, MStoritve originalMStoritve, Date newDatumOd,
			Date newDatumDo, Long idPrivez, BigDecimal manualZnesek, boolean resetLeaseValues) {
		// The copy loses its invoice and change data, is open (zakljucen ZERO) and complete (100).
		// The berth is changed only when a new one is given, and the lease fields are cleared only
		// on request.
		MStoritve mStoritve = new MStoritve(originalMStoritve);
		mStoritve.setIdSaldkont(null);
		mStoritve.setNRacuna(null);
		mStoritve.setDatumRacuna(null);
		mStoritve.setDatumSpremembe(null);
		mStoritve.setUserSpremembe(null);
		mStoritve.setZakljucen(BigDecimal.ZERO);
		mStoritve.setComplete(Const.ONE_HUNDRED);
		if (Objects.nonNull(idPrivez)) {
			mStoritve.setIdPrivez(idPrivez);
		}
		if (resetLeaseValues) {
			mStoritve.setIdLastnikLease(null);
			mStoritve.setLastnikLeaseProcent(null);
			mStoritve.setSubleasePayment(null);
		}
		mStoritve.setDatumOd(newDatumOd);
		mStoritve.setDatumDo(newDatumDo);
		
		// The price is recomputed from the price list only when no manual amount is given. A
		// manual amount is written afterwards with auto off, so later repricing keeps it.
		setServiceValuesAfterDateChange(marinaProxy, mStoritve, Objects.isNull(manualZnesek));
		if (Objects.nonNull(manualZnesek)) {
			mStoritve.setAuto(YesNoKey.NO.engVal());
			mStoritve.setZnesek(manualZnesek);
		}
		
		setDefaultMStoritveValues(marinaProxy, mStoritve);
		// insertMStoritve clears the id copied from the source, so the source row is never
		// overwritten.
		insertMStoritve(marinaProxy, mStoritve);
		return mStoritve;
	}

	@Override
	public MStoritve createDividedOpenServiceFromExistingService(MarinaProxy marinaProxy, Long idStoritve, BigDecimal divideAmount) throws CheckException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (Objects.isNull(service)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("SERVICE_NS")));
		}
		BigDecimal fullAmount = service.getBrutoServiceValue();
		if (CommonUtils.isBiggerThanOrEqualToWithPrecision(divideAmount, fullAmount)) {
			throw new CheckException(marinaProxy.getTranslation("DIVIDED_AMOUNT_IS_BIGGER_THEN_DIVIDING_AMOUNT"));
		}
		
		MStoritve newService = new MStoritve(service);
		newService.setBrutoServiceValue(divideAmount);
		// Both parts get auto off so that repricing does not undo the split.
		newService.setAuto(YesNoKey.NO.sloVal());
		
		service.setBrutoServiceValue(NumberUtils.subtract(service.getBrutoServiceValue(), divideAmount));
		service.setAuto(YesNoKey.NO.sloVal());
		
		insertMStoritve(marinaProxy, newService);
		updateMStoritve(marinaProxy, service);
		
		return newService;
	}

	@Override
	public String getNewKatForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForService(marinaProxy, service, MNnvrstesklopov.VrstaSklopaType.KAT);
		String kat = kategorijeEJB.selectCategory(selectData);
		if (StringUtils.isBlank(kat) && Objects.isNull(service.getKat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getKat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		}
		return Objects.nonNull(kat) ? kat : service.getKat();
	}

	@Override
	public String getNewTimekatForService(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForService(marinaProxy, service, MNnvrstesklopov.VrstaSklopaType.TIMEKAT);
		String timeKat = kategorijeEJB.selectCategory(selectData);
		if (StringUtils.isBlank(timeKat) && Objects.isNull(service.getTimekat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getTimekat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		}
		return Objects.nonNull(timeKat) ? timeKat : service.getTimekat();
	}

	/**
	 * Passes every context the selection rules can use: boat, owner, berth, reservation,
	 * date-times and the attached entities, plus the currently selected value for the requested
	 * group type.
	 */
	private CategorySelectData getCategorySelectDataForService(MarinaProxy marinaProxy, MStoritve service, MNnvrstesklopov.VrstaSklopaType vrstaSklopa) {
		CategorySelectData categorySelectData = new CategorySelectData(service.getStoritev(), vrstaSklopa);
		categorySelectData.setIdPlovila(service.getIdPlovila());
		categorySelectData.setIdLastnika(service.getIdLastnika());
		categorySelectData.setIdPriveza(getIdPrivezForCategorySelectForService(marinaProxy, service));
		categorySelectData.setIdRezervacije(service.getIdRezervacije());
		categorySelectData.setDateFrom(DateUtils.convertLocalDateTimeToDate(service.getDatumCasOd()));
		categorySelectData.setDateTo(DateUtils.convertLocalDateTimeToDate(service.getDatumCasDo()));
		categorySelectData.setPlovila(service.getPlovila());
		categorySelectData.setKupci(service.getKupci());
		categorySelectData.setNnprivez(service.getNnprivez());
		categorySelectData.setRezervac(service.getRezervac());
		
		switch (vrstaSklopa) {
		case KAT:
			categorySelectData.setSelectedValue(service.getKat());
			break;
		case TIMEKAT:
			categorySelectData.setSelectedValue(service.getTimekat());
			break;
		case PROCKAT:
			categorySelectData.setSelectedValue(service.getProckat());
			break;
		default:
			break;
		}
		return categorySelectData;
	}

	private Long getIdPrivezForCategorySelectForService(MarinaProxy marinaProxy, MStoritve service) {
		// For services flagged to take the berth from the boat, the boat's temporary berth comes
		// first, then its contract berth. Otherwise, or when neither exists, the service's own
		// berth is used.
		if (service.isTakeBerthFromBoat() && Objects.nonNull(service.getIdPlovila())) {
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(service.getIdPlovila());
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(service.getIdPlovila());
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
		}
		return service.getIdPrivez();
	}

	@Override
	public BigDecimal getPopustBrutoDomacaValutaValueFromService(MStoritve service) {
		BigDecimal popustBrutoDomacaValutaSubtractVal = NumberUtils.multiply(service.getBrutoCena(),
				CommonUtils.getOneMinusPercentageValue(service.getPopust()),
				CommonUtils.getOneMinusPercentageValue(service.getPopust1()),
				CommonUtils.getOneMinusPercentageValue(service.getPopust2()));
		BigDecimal popustBrutoDomacaValutaValue = NumberUtils.zeroIfNull(service.getBrutoCena()).subtract(popustBrutoDomacaValutaSubtractVal);
		return popustBrutoDomacaValutaValue;
	}

	@Override
	public List<MStoritve> copyServices(List<MStoritve> serviceListToCopy, boolean withoutStorno) {
		List<MStoritve> copiedServices = new ArrayList<>(serviceListToCopy.size());
		for (MStoritve serviceToCopy : serviceListToCopy) {
			if (withoutStorno && StringUtils.emptyIfNull(serviceToCopy.getNRacuna()).equals("STORNO")) {
				continue;
			}
			MStoritve serviceCopy = new MStoritve(serviceToCopy);
			serviceCopy.setIdStoritve(null);
			serviceCopy.setIdStoritveGen(serviceToCopy.getIdStoritve());
			copiedServices.add(serviceCopy);
		}
		return copiedServices;
	}

	@Override
	public List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MStoritve serviceParam,
			List<VServiceTemplate> quantityList) throws IrmException {
		return createServicesFromServiceGroupTemplate(marinaProxy, idServiceGroupTemplate, serviceParam, true, quantityList);
	}
	
	@Override
	public List<MStoritve> createServicesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, MStoritve serviceParam,
			boolean insert, List<VServiceTemplate> quantityList) throws IrmException {
		List<ServiceTemplate> serviceTemplates = serviceTemplateEJB.getAllActiveServiceTemplatesByIdServiceGroupTemplate(idServiceGroupTemplate);
		List<MStoritve> mStoritveList = new ArrayList<>(serviceTemplates.size());
		int count = 0;
		for (ServiceTemplate serviceTemplate : serviceTemplates) {
			if (Objects.nonNull(serviceTemplate.getGenerateInstruction()) && Objects.nonNull(serviceTemplate.getIdServiceTemplateLink())) {
				continue;
			}
			
			List<MStoritve> mStoritveListBuild = null;
			if (Objects.nonNull(serviceTemplate.getIdServiceTemplateBuild())
					&& Objects.nonNull(serviceParam.getIdLastnika())) {
				mStoritveListBuild = createServicesFromTemplateBuild(marinaProxy, serviceTemplate, serviceParam, count == 0, insert);
				if (Objects.nonNull(mStoritveListBuild)) {
					for (MStoritve service : mStoritveListBuild) {
						serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, serviceTemplate.getId_2(), service.getIdStoritve(), insert);
						mStoritveList.add(service);
					}
				}
			}
			
			if (Utils.isNullOrEmpty(mStoritveListBuild)
					&& serviceTemplateEJB.shouldServiceBeGeneratedFromServiceTemplate(serviceTemplate, serviceParam.getIdPlovila())) {
				if (ServiceTemplate.InstructionType.fromCode(serviceTemplate.getGenerateInstruction()).isDistributeQuantity()) {
					count = createDistributedQuantityServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, insert, quantityList, mStoritveList, count);
					continue;
				}
				
				MStoritve mStoritve = createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, count == 0, insert);
				serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, serviceTemplate.getId_2(), mStoritve.getIdStoritve(), insert);
				mStoritveList.add(mStoritve);
				count++;
			}
		}
		return mStoritveList;
	}
	
	/**
	 * Spreads a quantity over the template and the templates linked after it. Each one takes up to
	 * its maxQuantity, and a template without a maximum takes the rest. For example, 25 with
	 * maxima 10, 10 and none gives 10, 10 and 5. The loop ends when the quantity is used up, when
	 * the chain ends or after 21 steps, and serviceParam's kolicina is restored because it is
	 * changed for each copy.
	 */
	private int createDistributedQuantityServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate,
			MStoritve serviceParam, boolean insert, List<VServiceTemplate> quantityList, List<MStoritve> mStoritveList,
			int count) throws IrmException {
		BigDecimal serviceParamKolicina = serviceParam.getKolicina();
		BigDecimal quantityTotal = getQuantityForTemplate(quantityList, serviceTemplate.getId_2());
		int steps = 0;
		for (ServiceTemplate createTemplate = serviceTemplate; NumberUtils.isBiggerThanZero(quantityTotal) && Objects.nonNull(createTemplate);
				createTemplate = serviceTemplateEJB.getActiveServiceTemplateByIdServiceGroupTemplateAndIdLink(serviceTemplate.getIdServiceGroupTemplate(), createTemplate.getId_2())) {
			BigDecimal serviceQuantity = (!Objects.isNull(createTemplate.getMaxQuantity())
					&& !NumberUtils.isBiggerThan(createTemplate.getMaxQuantity(), quantityTotal)) ? createTemplate.getMaxQuantity() : quantityTotal;
			if (NumberUtils.isBiggerThanZero(serviceQuantity)) {
				serviceParam.setKolicina(serviceQuantity);
				MStoritve mStoritve = createServiceFromTemplate(marinaProxy, createTemplate, serviceParam, count == 0, insert);
				serviceWorkerEJB.createServiceWorkerFromServiceTemplate(marinaProxy, createTemplate.getId_2(), mStoritve.getIdStoritve(), insert);
				mStoritveList.add(mStoritve);
				count++;
				quantityTotal = NumberUtils.subtract(quantityTotal, serviceQuantity);
			}
			if (++steps > 20 ) {
				break;
			}
		}
		serviceParam.setKolicina(serviceParamKolicina);
		return count;
	}
	
	/**
	 * A template missing from the quantity list gets ONE.
	 */
	private BigDecimal getQuantityForTemplate(List<VServiceTemplate> quantityList, Long idServiceTemplate) {
		for (VServiceTemplate template : quantityList) {
			if (template.getId().equals(idServiceTemplate)) {
				return template.getQuantity();
			}
		}
		return BigDecimal.ONE;
	}

	@Override
	public MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam) throws IrmException {
		return createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, true, true);
	}
	
	@Override
	public MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean insert) throws IrmException {
		return createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParam, true, insert);
	}
	/**
	 * Copies the parameters, switches auto on, applies the template, then the defaults,
	 * categories, quantity, service time, code discounts and a price when znesek is still null. A
	 * unit discount, from the caller or from a yacht club, is turned into popust. Both comments
	 * are then built, with any user comment appended to komentar on a new line, and the row is
	 * inserted only when insert is true.
	 */
	private MStoritve createServiceFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		MStoritve service = new MStoritve(serviceParam);
		service.setAuto(YesNoKey.YES.sloVal());
		
		if(Objects.nonNull(serviceTemplate)) {
			serviceTemplateEJB.fillServiceValuesFromTemplate(service, serviceTemplate);
		}
		
		setDefaultMStoritveValues(marinaProxy, service);
		
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		setTimeAndTimeKatForServiceFromTemplate(marinaProxy, service, serviceCodeTable);
		
		service.setKolicinaInstr(getQuantityForServiceByInstruction(service, serviceCodeTable));
		service.setServiceTime(Utils.setYearMonthAndDayValuesFromDateButRetainTime(service.getDatumOd(), service.getServiceTime()));

		setDiscountedValuesForService(marinaProxy, serviceCodeTable, service);
		if(Objects.isNull(service.getZnesek())) {
			setPricesForService(marinaProxy, serviceCodeTable, service);
		}
		
		if(NumberUtils.isNotEmptyOrZero(serviceParam.getZnesekPopustNaEnoto()) || NumberUtils.isNotEmptyOrZero(service.getZnesekPopustNaEnotoFromYachtClub())) {
			BigDecimal znesekPopustNaEnoto = NumberUtils.isNotEmptyOrZero(serviceParam.getZnesekPopustNaEnoto()) ? serviceParam.getZnesekPopustNaEnoto() : service.getZnesekPopustNaEnotoFromYachtClub();
			service.setZnesekPopustNaEnoto(znesekPopustNaEnoto);
			calculateDiscountFromUnitDiscount(service);
		}
		
		service.setKomentar(createServiceComment(marinaProxy, service, null, null, false));
		service.setServiceComment(createServiceComment(marinaProxy, service, null, null, true));
		if(StringUtils.isNotBlank(service.getUserComment())) {
			service.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getKomentar())).append(Const.LINE_SEPARATOR).append(service.getUserComment()).toString());
		}
		
		if(insert) {
			insertMStoritve(marinaProxy, service);
		}
		
		return service;
	}
	
	private List<MStoritve> createServicesFromTemplateBuild(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		// Only the reservation contract-period discount build type makes services. Any other type,
		// or a missing build row, returns null so the caller falls back to normal generation.
		ServiceTemplateBuild serviceBuild = utilsEJB.findEntity(ServiceTemplateBuild.class, serviceTemplate.getIdServiceTemplateBuild());
		List<MStoritve> services = null;
		if(Objects.nonNull(serviceBuild)) {
			switch(ServiceTemplateBuild.ServiceBuildType.fromCode(serviceBuild.getType())) {
			case RESERVATION_CONTRACT_PERIOD_DISCOUNT:
				services = createServicesForReservationContractPeriodDiscount(marinaProxy, serviceTemplate, serviceParam, mainService, insert);
				break;
			default:
				break;
			}
		}
		return services;
	}
	
	// Summer season (May 1 - Oct 31) if today falls in it, otherwise the surrounding winter season (Nov 1 - Apr 30)
	private MStoritve getServiceBuildPeriodForOwner(Long idLastnika, Long idServiceTemplateBuild) {
		MStoritve period = new MStoritve();
		int year = LocalDate.now().getYear();
		LocalDate now = LocalDate.now();
		LocalDate from = LocalDate.of(year, 5, 1);
		LocalDate to = LocalDate.of(year, 10, 31);
		if(!from.isBefore(now.plusDays(1)) || !to.isAfter(now.minusDays(1))) {
			if(now.isBefore(from)) {
				to = LocalDate.of(year, 4, 30);
				from = LocalDate.of(year - 1, 11, 1);
			}else {
				from = LocalDate.of(year, 11, 1);
				to = LocalDate.of(year + 1, 4, 30);
			}
		}
		period.setDatumOd(DateUtils.convertLocalDateToDate(from));
		period.setDatumDo(DateUtils.convertLocalDateToDate(to));
		return period;
	}
	
	/**
	 * Splits a stay into parts with different discount tiers according to the owner's reservation
	 * days already in the season. For example, with 5 days already used and tiers up to 7 and up
	 * to 30 days, a stay from day 1 to day 20 gives day 1 to 3 at the first tier, after which 7
	 * days are used. The next part, 23 days from day 3, is capped at day 20 and ends the loop.
	 * Owners without a loyalty code get no services.
	 */
	private List<MStoritve> createServicesForReservationContractPeriodDiscount(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate, MStoritve serviceParam, boolean mainService, boolean insert) throws IrmException {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, serviceParam.getIdLastnika());
		if(Objects.isNull(kupec)) {
			throw new IrmException("Internal error createServicesForReservationContractPeriodDiscount kupec does not exists!");
		}
		
		List<MStoritve> services = new ArrayList<>();
		if(StringUtils.isBlank(kupec.getLoyaltyCode())) {
			return services;
		}
		
		MStoritve period = getServiceBuildPeriodForOwner(serviceParam.getIdLastnika(), serviceTemplate.getIdServiceTemplateBuild());
		LocalDate datumOd = Objects.isNull(serviceParam.getDatumOd()) ? LocalDate.now() : DateUtils.convertDateToLocalDate(serviceParam.getDatumOd());
		LocalDate datumDo = Objects.isNull(serviceParam.getDatumDo()) ? datumOd.plusDays(1) : DateUtils.convertDateToLocalDate(serviceParam.getDatumDo());
		
		Long idRezervacije = Objects.isNull(serviceParam.getIdRezervacije()) ? 0L : serviceParam.getIdRezervacije();
		BigDecimal reservationDays = NumberUtils.zeroIfNull(em.createNamedQuery("Rezervac.countReservationDaysInPeriodForOwner", BigDecimal.class)
				.setParameter("idReservation", idRezervacije)
				.setParameter("idLastnika", kupec.getId_2())
				.setParameter("dateFrom", DateUtils.convertDateToLocalDate(period.getDatumOd()))
				.setParameter("dateTo", DateUtils.convertDateToLocalDate(period.getDatumDo()))
				.getSingleResult());
		Logger.log("createServicesForReservationContractPeriodDiscount: reservation days before " + reservationDays.toString());
		
		List<ServiceTemplateDiscount> discounts = em.createNamedQuery("ServiceTemplateDiscount.getAllByTypeAndVrstaKupca", ServiceTemplateDiscount.class)
				.setParameter("idBuild", serviceTemplate.getIdServiceTemplateBuild())
				.setParameter("ownerType", kupec.getLoyaltyCode())
				.getResultList();
		for(ServiceTemplateDiscount discount : discounts) {
			// Tiers whose upper limit is already passed are skipped. For each remaining tier the
			// part runs from the current start for the days left in that tier, capped at the
			// stay's end.
			if(NumberUtils.isSmallerThanOrEqualTo(reservationDays, discount.getToValue())) {
				BigDecimal days = NumberUtils.subtract(discount.getToValue(), reservationDays);
				long periodDays = days.longValue();
				LocalDate datumVmes = datumOd.plusDays(periodDays);
				if(datumVmes.isAfter(datumDo)) {
					datumVmes = datumDo;
				}
				MStoritve serviceParamBuild = new MStoritve(serviceParam);
				serviceParamBuild.setDatumOd(DateUtils.convertLocalDateToDate(datumOd));
				serviceParamBuild.setDatumDo(DateUtils.convertLocalDateToDate(datumVmes));
				// A percentage discount wins over a unit amount; the amount is later turned into
				// popust by createServiceFromTemplate.
				if(!NumberUtils.isEmptyOrZero(discount.getDiscount())) {
					serviceParamBuild.setPopust(discount.getDiscount());
				}else if(Objects.nonNull(discount.getAmount())) {
					serviceParamBuild.setZnesekPopustNaEnoto(discount.getAmount()); 
				}
				Logger.log("createServicesForReservationContractPeriodDiscount build instr: " 
						+ "valueFrom " + discount.getFromValue() 
						+ " valueTo " + discount.getToValue() 
						+ " discount P:" + discount.getDiscount() + " A: " + discount.getAmount() 
						+ " service " + datumOd + "-" + datumVmes);					
				MStoritve service = createServiceFromTemplate(marinaProxy, serviceTemplate, serviceParamBuild, mainService, insert);
				services.add(service);
				if(datumVmes.isBefore(datumDo)) {
					datumOd = datumVmes;
					reservationDays = reservationDays.add(days);
				}else {
					break;
				}
			}
		}
		
		return services;
	}
	
	/**
	 * Turns a per-unit discount amount into a popust percentage. When the quantity product is 1
	 * and an end date exists, the number of days is used instead, with at least 1. For example, 5
	 * per unit over 4 days against brutoCena 200 gives 20 / 200 × 100 = 10.
	 */
	private void calculateDiscountFromUnitDiscount(MStoritve service) {
		if(Objects.isNull(service.getKolicina())) {
			service.setKolicina(BigDecimal.ONE);
		}
		if(Objects.isNull(service.getKolicinaInstr())) {
			service.setKolicinaInstr(BigDecimal.ONE);
		}
		BigDecimal quantity = NumberUtils.multiply(service.getKolicina(), service.getKolicinaInstr());
		if(quantity.equals(BigDecimal.ONE) && Objects.nonNull(service.getDatumDo())) {
			int numberOfDays = Utils.getNumOfDaysBetweenDates(Utils.truncDate(service.getDatumOd()), Utils.truncDate(service.getDatumDo()));
			if(numberOfDays <= 0) {
				numberOfDays = 1;
			}
			quantity = new BigDecimal(numberOfDays);
		}
		BigDecimal discountValue = NumberUtils.multiply(quantity, service.getZnesekPopustNaEnoto());
		BigDecimal newDiscountValue = Const.ONE_HUNDRED.multiply(NumberUtils.zeroIfNull(CommonUtils.divide(discountValue, service.getBrutoCena())));
		service.setPopust(newDiscountValue);
	}
	
	private void setTimeAndTimeKatForServiceFromTemplate(MarinaProxy marinaProxy, MStoritve service, MNnstomar serviceCodeTable) {
		if(StringUtils.isBlank(service.getKat())) {
			// A category preset for this code in the service's map is used before the selection
			// rules; the time category always comes from the rules when it is missing.
			if(Objects.nonNull(service.getServiceCodeCategoryMap()) && service.getServiceCodeCategoryMap().containsKey(serviceCodeTable.getSifra())) {
				service.setKat(service.getServiceCodeCategoryMap().get(serviceCodeTable.getSifra()));
			}else {
				service.setKat(getNewKatForService(marinaProxy, service, serviceCodeTable));
			}
		}
		
		if(StringUtils.isBlank(service.getTimekat())) {
			service.setTimekat(getNewTimekatForService(marinaProxy, service, serviceCodeTable));
		}
	}
	
	private void setPricesForService(MarinaProxy marinaProxy, MNnstomar serviceCodeTable, MStoritve service) {
		// Stores brutoCena, the net znesek and netoCena from the price list for the service's code
		// and categories.
		BigDecimal brutoCena = getBrutoCenaForService(marinaProxy, serviceCodeTable, service);
		service.setBrutoCena(brutoCena);			
		service.setZnesek(CommonUtils.getNetPriceFromGrossPrice(brutoCena, service.getDavek()));
		service.setNetoCena(service.getZnesek());
	}
	
	private void setDiscountedValuesForService(MarinaProxy marinaProxy, MNnstomar serviceCodeTable, MStoritve service) {
		// The type of the code's first discount row decides the method. FIXED copies the period's
		// fixed discount into popust1, with no purpose when it is zero or below. DAY prices a
		// single day and lets the discount table compute the discounted total for the whole
		// period, which then sets brutoCena and znesek directly.
		Nnpopust discount = serviceDiscountEJB.getFirstDiscountForService(service.getStoritev());
		if(discount != null) {
			Nnpopust.NnpopustType discountType = Nnpopust.NnpopustType.fromCode(discount.getTip());
			if(discountType == Nnpopust.NnpopustType.FIXED) {
				Nnpopust fixedDiscount = serviceDiscountEJB.getFixedDiscountFromServiceDiscountTable(service.getStoritev(), service.getDatumOd(), service.getDatumDo());
				service.setPopust1(fixedDiscount == null ? null : fixedDiscount.getPopust());
				service.setNamenp1(fixedDiscount == null || NumberUtils.isSmallerThanOrEqualTo(fixedDiscount.getPopust(), BigDecimal.ZERO) ? null : fixedDiscount.getNamenpopust());
			}else if(discountType == Nnpopust.NnpopustType.DAY) {
				MStoritve serviceOneDay = new MStoritve(service);
				serviceOneDay.setDatumDo(serviceOneDay.getDatumOd());
				BigDecimal pricePerDay = getBrutoCenaForService(marinaProxy, serviceCodeTable, serviceOneDay);
				BigDecimal discountedPrice = serviceDiscountEJB.getDailyDiscountedPriceFromServiceDiscountTable(service.getStoritev(), service.getDatumOd(), service.getDatumDo(), pricePerDay);
				service.setBrutoCena(discountedPrice);
				service.setZnesek(CommonUtils.getNetPriceFromGrossPrice(discountedPrice, service.getDavek()));
			}
		}else if(Objects.nonNull(service.getZnesekPopustNaEnoto())) {
			
		}
	}

	@Override
	public void createServicesFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		if(Utils.isNullOrEmpty(paymentData.getInvoiceDataDetails())) {
			return;
		}
		for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			if(invoiceDataDetail.isApplicableForServiceCreation()) {
				MStoritve service = createAndInsertServiceFromPaymentData(marinaProxy, invoiceDataDetail);
				invoiceDataDetail.setIdStoritve(service.getIdStoritve());
			}
			if(Objects.nonNull(invoiceDataDetail.getIdStoritve()) && NumberUtils.isNotEmptyOrZero(invoiceDataDetail.getServiceReduceAmount())) {
				MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
				if(Objects.nonNull(mstoritve)) {
					BigDecimal bruto = getBrutoServiceValue(mstoritve);
					bruto = NumberUtils.subtract(bruto, invoiceDataDetail.getServiceReduceAmount());
					BigDecimal znesek = CommonUtils.getNetPriceWithDiscountsFromGrossPrice(bruto, mstoritve.getDavek(),
							mstoritve.getPopust(), mstoritve.getPopust1(), mstoritve.getPopust2(), mstoritve.getProvizija());
					mstoritve.setZnesek(znesek);
				}
			}
		}
	}

	@Override
	public void createOrUpdateServicesFromListBeforePriceListChange(MarinaProxy marinaProxy, List<MStoritve> services, LocalDate priceListChangeDate) {
		LocalDate oneDayBeforePriceListChangeDate = priceListChangeDate.minusDays(1);
		for (MStoritve service : services) {
			if (doesServiceStartOnPriceListChangeDateOrAfter(service, priceListChangeDate)) {
				continue;
			}
			
			service.setOriginalDateTo(DateUtils.convertDateToLocalDate(service.getDatumDo()));
			if(Objects.isNull(service.getDatumDo())) {
				updateExistingServiceWithNewDateToAndNonAutoPrice(marinaProxy, service, oneDayBeforePriceListChangeDate);
				service.setShouldBeReversed(false);
			}else {				
				createAndInsertNewServiceFromExistingServiceWithNewDates(marinaProxy, service, DateUtils.convertDateToLocalDate(service.getDatumOd()), oneDayBeforePriceListChangeDate, YesNoKey.NO.sloVal());
				service.setShouldBeReversed(true);
			}
			
		}
	}
	
	private boolean doesServiceStartOnPriceListChangeDateOrAfter(MStoritve service, LocalDate priceListChangeDate) {
		LocalDate serviceDateFrom = DateUtils.convertDateToLocalDate(service.getDatumOd());
		// A start date on the change date counts as after the change, so it gets the new prices.
		if (serviceDateFrom.isEqual(priceListChangeDate) || serviceDateFrom.isAfter(priceListChangeDate)) {
			return true;
		}
		return false;
	}
	
	private void updateExistingServiceWithNewDateToAndNonAutoPrice(MarinaProxy marinaProxy, MStoritve existingService, LocalDate dateTo) {
		existingService.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
		existingService.setAuto(YesNoKey.NO.sloVal());
		updateMStoritve(marinaProxy, existingService);
	}
	
	private void createAndInsertNewServiceFromExistingServiceWithNewDates(MarinaProxy marinaProxy, MStoritve existingService, LocalDate dateFrom, LocalDate dateTo, String auto) {
		// The copy is repriced for its new dates with forced recalculation, after which auto is
		// set as requested. Passing NO keeps a later repricing from changing the before-change
		// part.
		MStoritve newService = new MStoritve(existingService);
		newService.setIdStoritve(null);
		newService.setDatumOd(DateUtils.convertLocalDateToDate(dateFrom));
		newService.setDatumDo(DateUtils.convertLocalDateToDate(dateTo));
		setServiceValuesAfterDateChange(marinaProxy, newService, true);
		newService.setAuto(auto);
		insertMStoritve(marinaProxy, newService);
	}
	
	@Override
	public void createOrUpdateServicesFromListAfterPriceListChange(MarinaProxy marinaProxy, List<MStoritve> services, LocalDate priceListChangeDate) {
		for (MStoritve service : services) {
			if(doesServiceStartOnPriceListChangeDateOrAfter(service, priceListChangeDate)) {
				updateExistingServiceWithNewPrice(marinaProxy, service);
			}else {
				createAndInsertNewServiceFromExistingServiceWithNewDates(marinaProxy, service, priceListChangeDate, service.getOriginalDateTo(), YesNoKey.YES.sloVal());
			}
		}
	}
	
	private void updateExistingServiceWithNewPrice(MarinaProxy marinaProxy, MStoritve service) {
		calculateZnesekForService(marinaProxy, service);
		service.setTecajp(kupciEJB.getOwnerCurrencyRateData(service.getIdLastnika()).getForeignCurrencyRate());
		updateMStoritve(marinaProxy, service);
	}

	@Override
	public void reverseServiceListOnPriceListChange(MarinaProxy marinaProxy, List<MStoritve> services) {
		for (MStoritve service : services) {
			if(service.isShouldBeReversed()) {
				service.setKomentar("Price change");
				doReversalOnService(marinaProxy, service);
			}
		}
	}

	@Override
	public boolean isServiceNightsPrice(String serviceCode) {
		// Only the exact English yes value counts as nights-priced.
		MNnstomar service = em.find(MNnstomar.class, serviceCode);
		if(service != null && service.getNightsPrice() != null && service.getNightsPrice().equals(YesNoKey.YES.engVal())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isServiceDeposit(String serviceCode) {
		MNnstomar service = em.find(MNnstomar.class, serviceCode);
		// Any non-null triggerDeposit marks the code as a deposit code.
		if(Objects.nonNull(service) && Objects.nonNull(service.getTriggerDeposit())) {
			return true;
		}
		return false;
	}
	
	@Override
	public void updateServicesOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		if(Objects.isNull(changeVesselOwnerData.getServiceOptionCode())) {
			return;
		}
		
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		List<MStoritve> services = getAllOpenServicesForVesselAndOwner(vessel.getId_2(), vessel.getIdLastnika());
		if(Utils.isNullOrEmpty(services)) {
			return;
		}
		
		switch(changeVesselOwnerData.getServiceOption()) {
			case CHANGE_OWNER_ON_SERVICES: 
				changeOwnerOnServices(marinaProxy, services, changeVesselOwnerData.getIdLastnikaNew());
				break;
			default:
				break;
		}
	}
	
	@Override
	public void changeOwnerOnServicesByIds(MarinaProxy marinaProxy, List<Long> idStoritveList, Long idLastnikaNew) {
		List<MStoritve> services = getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		if(Utils.isNotNullOrEmpty(services)) {
			changeOwnerOnServices(marinaProxy, services, idLastnikaNew);
		}
	}
	
	@Override
	public void changeOwnerOnServices(MarinaProxy marinaProxy, List<MStoritve> services, Long idLastnikaNew) {
		// Each service is saved through updateMStoritve so that loyalty and statistics follow the
		// new owner.
		for(MStoritve service : services) {
			service.setIdLastnika(idLastnikaNew);
			updateMStoritve(marinaProxy, service);
		}
	}
    
	@Override
	@Asynchronous
	public void generateServicesFromInterfaceServices(Long idLastnika) {
		Logger.log("generateServicesFromInterfaceServices start");
		List<InterfaceServices> services = null;
		if (Objects.isNull(idLastnika)) {
			services = em.createNamedQuery("InterfaceServices.getByNullIdStoritve", InterfaceServices.class).getResultList();
		} else {
			services = em.createNamedQuery("InterfaceServices.getByNullIdStoritveAndOwner", InterfaceServices.class)
				.setParameter("idOwner", idLastnika).getResultList();
		}
		for (InterfaceServices service : services) {
			try {
				generateMStoritveFromInterfaceServices(service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Converts one interface row into a closed-price service in home currency with fixed defaults
	 * and the given tax rate. The service is inserted under a proxy named "TIMER". Its tax rows
	 * are stored next, because they need the new id, and the interface row is linked to the
	 * service and marked inactive so it is not picked up again.
	 */
	private void generateMStoritveFromInterfaceServices(InterfaceServices service) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, service.getIdOwner());
		if (Objects.isNull(kupec)) {
			Logger.log(new StringBuilder("Internal error: owner not found ").append(service.getIdOwner())
					.append(" interface id = ").append(service.getIdInterfaceServices()).toString());
		}
		
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale(), 
				ActSfapp.MARINA_MASTER, AppVersion.PC);  
		List<InterfaceServicesTax> taxes = em.createNamedQuery("InterfaceServicesTax.getByIdInterfaceServices", InterfaceServicesTax.class)
			.setParameter("id", service.getIdInterfaceServices()).getResultList();
		
		MStoritve storitev = new MStoritve();
		storitev.setIdLastnika(service.getIdOwner());
		storitev.setIdPlovila(service.getIdYacht());
		storitev.setDatumOd(service.getDateofservice());
		storitev.setVrsta(MStoritve.Vrsta.SERVICE.getCode());
		storitev.setStoritev(service.getService());
		storitev.setDatumDo(service.getDateofservice());
		storitev.setKolicina(BigDecimal.ONE);
		storitev.setPopust(BigDecimal.ZERO);
		storitev.setPopust1(BigDecimal.ZERO);
		storitev.setPopust2(BigDecimal.ZERO);
		storitev.setProvizija(BigDecimal.ZERO);
		// The interface amount is gross; znesek stores the net value worked out with the row's tax
		// rate.
		storitev.setZnesek(CommonUtils.getNetPriceFromGrossPrice(service.getAmount(), service.getTaxRate()));
		storitev.setDavek(service.getTaxRate());
		storitev.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getDescription()))
				.append(kupec.getPriimek()).append(" ").append(StringUtils.emptyIfNull(kupec.getIme())).toString());
		// For rows from "FBMASTER" the comment also carries the service date between the
		// description and the owner name.
		if (service.getIdInterface().equals("FBMASTER")) {
			storitev.setKomentar(new StringBuilder(StringUtils.emptyIfNull(service.getDescription())).append(", ")
				.append(DateUtils.formatDateByPattern(DateUtils.convertDateToLocalDate(service.getDateofservice()), "dd/MM/yyyy")).append(" ")
				.append(kupec.getPriimek()).append(" ").append(StringUtils.emptyIfNull(kupec.getIme())).toString());
		}
		
		storitev.setZakljucen(BigDecimal.ZERO);
		storitev.setAuto(YesNoKey.NO.sloVal());
		storitev.setDomacaValuta(YesNoKey.YES.sloVal());
		storitev.setTecajp(BigDecimal.ONE);
		storitev.setServiceCost(BigDecimal.ZERO);
		storitev.setComplete(BigDecimal.valueOf(100));
		storitev.setCprovizija(BigDecimal.ZERO);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			storitev.setNnlocationId(service.getNnlocationId());
		}
		
		insertMStoritve(marinaProxy, storitev);
		for (InterfaceServicesTax tax : taxes) {
			MStoritveDavek davek = new MStoritveDavek();
			davek.setIdStoritve(storitev.getIdStoritve());
			davek.setVrsta(tax.getTaxType());
			davek.setStopnja(tax.getTaxRate());
			davek.setZnesekOsnove(tax.getTaxNeto());
			davek.setZnesekDavka(tax.getTaxAmount());
			davek.setIdDavek(getIdDavekByStopnjaAndVrsta(tax.getTaxRate(), tax.getTaxType()));
			em.persist(davek);
		}
		
		service.setIdStoritve(storitev.getIdStoritve());
		service.setActive(YesNoKey.NO.engVal());
		em.merge(service);
	}
	
	private Long getIdDavekByStopnjaAndVrsta(BigDecimal stopnja, String vrsta) {
		// The tax row is looked up by rate and type first, then by rate alone, and null is
		// returned when neither exists.
		SDavek davek = QueryUtils.getSingleResultOrNull(em.createNamedQuery("SDavek.findByPercentageAndType", SDavek.class)
			.setParameter("stopnja", stopnja).setParameter("vrsta", vrsta));
		if (Objects.isNull(davek)) {
			davek = QueryUtils.getSingleResultOrNull(em.createNamedQuery("SDavek.findByPercentage", SDavek.class)
				.setParameter("stopnja", stopnja));
		}
		if (Objects.nonNull(davek)) {
			return davek.getIdDavek();
		}
		return null;
	}
	
	@Override
	public void createFirstLevelTimerForInterfaceServices() {
		// Stores the first-level timer data for interfaces and starts an interval timer from it.
		TimerData timerData = timerDataEJB.insertFirstLevelTimerDataForInterfaces();
		timerEJB.createIntervalTimerFromTimerData(timerData);
	}

	@Override
	public void rebuildServiceReport(MarinaProxy marinaProxy, Long idStoritve) throws InternalException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		BatchPrint serviceBatchPrint = reportBatchEJB.getBatchPrintByTableNameAndId("M_STORITVE", idStoritve);
		if (Objects.nonNull(serviceBatchPrint)) {
			rebuildBatchPrintServiceReport(marinaProxy, service, serviceBatchPrint);
		}
		DatotekeKupcev serviceOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdStoritveAndVrsta(marinaProxy, idStoritve, 
				NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.SERVICE_DOCUMENT.getCode());
		if (Objects.nonNull(serviceOwnerFile)) {
			rebuildOwnerFileServiceReport(marinaProxy, service, serviceOwnerFile);
		}
	}
	
	private void rebuildBatchPrintServiceReport(MarinaProxy marinaProxy, MStoritve service, BatchPrint batchPrint) throws InternalException {
		// The report is generated in the print translation already recorded on the batch row, then
		// zipped before it is stored.
		FileByteData newServiceReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevodAndId(marinaProxy, PrintModuli.PrintModuleId.SERVICE, 
				batchPrint.getIdPrintPrevod(), service.getIdStoritve(), 
				Objects.nonNull(service) ? service.getDatumOdDate() : null, "M_STORITVE");
		if (Objects.nonNull(newServiceReportData)) {
			byte[] newServiceReportDataZipped = FileUtils.zipFileByteData(newServiceReportData);
			batchPrint.setReportPdf(newServiceReportDataZipped);
			reportBatchEJB.updateBatchPrint(marinaProxy, batchPrint);
		}
	}
	
	private void rebuildOwnerFileServiceReport(MarinaProxy marinaProxy, MStoritve service, DatotekeKupcev serviceFile) throws InternalException {
		// Same as the batch version, but the result is stored in the owner file.
		FileByteData newServiceReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevodAndId(marinaProxy, PrintModuli.PrintModuleId.SERVICE, 
				serviceFile.getIdPrintPrevod(), service.getIdStoritve(), 
				Objects.nonNull(service) ? service.getDatumOdDate() : null, "M_STORITVE");
		if (Objects.nonNull(newServiceReportData)) {
			byte[] newServiceReportDataZipped = FileUtils.zipFileByteData(newServiceReportData);
			serviceFile.setDatoteka(newServiceReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, serviceFile);
		}
	}
	
	@Override
	public PaymentData getDepositPaymentDataFromService(MarinaProxy marinaProxy, Long idStoritve) throws IrmException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		VStoritve storitve = utilsEJB.findEntity(VStoritve.class, idStoritve);
		List<MStoritve> serviceList = Arrays.asList(service);
		
		Long nKnjizba = knjizbaEJB.getNknjizbaIdBySaldkont(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode());
		if (Objects.isNull(nKnjizba)) {
			throw new IrmException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("RECORD_TYPE_IS_NOT_DEFINED")))
				.append(" (").append(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode()).append(")").toString());
		}
		
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(service.getIdLastnika());
		paymentData.setIdPlovila(service.getIdPlovila());
		paymentData.setNknjizba(nKnjizba);
		paymentData.setPaymentDate(utilsEJB.getCurrentDBDateWithoutTime());
		paymentData.setWholeAmount(storitve.getBruto());
		paymentData.setTotalPrice(storitve.getBruto());
		paymentData.setToBeInvoicedDataDetails(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(paymentData, serviceList));
		paymentData.setInvoiceDataDetails(paymentData.getToBeInvoicedDataDetails());
		paymentData.setClosed(false);
		paymentData.setPaymentDate(utilsEJB.getCurrentDBDate());
		
		return paymentData;
	}
	
	@Override
	public boolean isDepositService(Long idStoritve) {
		// Expects both rows to exist: the service and its service code.
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		return Objects.nonNull(mnnstomar.getTriggerDeposit());
	}
	
	@Override
	public void updateServicesCommentWithDatePeriod(MarinaProxy marinaProxy, List<VStoritve> servicesList, LocalDate dateFrom, 
			LocalDate dateTo) throws CheckException {
		if (Objects.isNull(dateFrom)) {
			throw new CheckException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("MISSING_DATA")))
				.append(": ").append(marinaProxy.getTranslation("DATE_FROM")).toString());
		}
		if (Objects.isNull(dateTo)) {
			throw new CheckException(new StringBuilder(String.valueOf(marinaProxy.getTranslation("MISSING_DATA")))
				.append(": ").append(marinaProxy.getTranslation("DATE_TO")).toString());
		}
		
		String stringDateFrom = DateUtils.formatDateByPattern(dateFrom, getServicesDateFormat());
		String stringDateTo = DateUtils.formatDateByPattern(dateTo, getServicesDateFormat());
		String newComment = new StringBuilder(String.valueOf(stringDateFrom)).append(" - ").append(stringDateTo).toString();
		for(VStoritve storitev: servicesList) {
			MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, storitev.getIdStoritve());
		    String komentar = mstoritve.getKomentar();
		    
		    // keep the part up to the first comma and replace the rest with the period
		    int vejica = Objects.isNull(komentar) ? -1 : komentar.indexOf(",");
		    if (vejica >= 0) {
		    	komentar = new StringBuilder(komentar.substring(0, vejica+1)).append(" ").append(newComment).toString();
		    } else {
		    	komentar = newComment;
		    }
		        
		    mstoritve.setKomentar(komentar);
		    // Saved with updateEntity only, so fullAmount, the text and tax rows, loyalty and
		    // statistics are not recomputed for this change of comment.
		    utilsEJB.updateEntity(marinaProxy, mstoritve);
		}
	}
	
	private String getServicesDateFormat() {
		// The same date format setting as the comment keywords, so edited periods look like
		// generated ones.
		return settingsEJB.getServiceCommentDateFormat(false);
	}

}
