package si.galsavo.mm.ejb.service;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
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

/**
 * Filters, counts and pages service view rows for a marina, and fills in computed gross domestic
 * and foreign values on request.
 */
@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {
	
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
	
	/**
	 * True when at least one service matches the filter; a null count counts as no match.
	 */
	@Override
	public boolean doesAnyServiceExistsByFilterData(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		Long resultsCount = getMStoritveFilterResultsCount(marinaProxy, storitveFilterData);
		if (NumberUtils.zeroIfNull(resultsCount) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Long getMStoritveFilterResultsCount(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		// The count variant is built from the same filter as the list query but without a sort
		// clause.
		String queryStr = createQueryStringWithoutSortCondition(storitveFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, storitveFilterData, queryStr);
		// Returns 0 rather than null when the query yields no row.
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData) {
		// Passes -1, -1 and no sort state, so all matching rows are returned with calculated
		// fields applied as the filter requests.
		return getMStoritveResultList(marinaProxy, -1, -1, storitveFilterData, null);
	}
	
	private List<MStoritve> getMStoritveListFromVStoritveList(MarinaProxy marinaProxy, List<VStoritve> vStoritveList) {
		return getMStoritveListFromIdStoritveList(marinaProxy, vStoritveList.stream().map(s -> s.getIdStoritve()).collect(Collectors.toList()));
	}
	
	@Override
	public List<VStoritve> getMStoritveResultList(MarinaProxy marinaProxy, int startIndex, int count, VStoritve storitveFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getMStoritveSortCriteria(marinaProxy, "V", propSortStates);
		// Sort criteria are appended to the filter query, so the query string must not already end
		// with its own ordering.
		String queryStr = new StringBuilder(createQueryStringWithoutSortCondition(storitveFilterData, false)).append(sortCriteria).toString();
		TypedQuery<VStoritve> query = setParametersAndReturnQuery(marinaProxy, VStoritve.class, storitveFilterData, queryStr);
		List<VStoritve> resultList = null;
		// Paging applies only when at least one of startIndex and count is not -1. Both must be -1
		// to load every row; a single -1 reaches JPA's setFirstResult or setMaxResults, which
		// reject negative values.
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Prices are filled after paging, so only the rows of the returned page pay for a price
		// calculation.
		setCalculatedFieldsToServiceViewResultList(marinaProxy, storitveFilterData, resultList);
		return resultList;
	}
	
	private void setCalculatedFieldsToServiceViewResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData, List<VStoritve> resultList) {
		// Prices are filled only when the filter asks for them; otherwise the bruto fields keep
		// whatever the query loaded.
		if (Utils.getPrimitiveFromBoolean(storitveFilterData.getCalculatePrices())) {
			calculatePricesToServiceViewResultList(marinaProxy, storitveFilterData, resultList);
		}
	}
	
	private void calculatePricesToServiceViewResultList(MarinaProxy marinaProxy, VStoritve storitveFilterData, List<VStoritve> resultList) {
		// One currency date is read for the whole list so every row is converted at the same date,
		// taken from the database rather than the JVM clock.
		LocalDate currencyDate = utilsEJB.getCurrentDBLocalDate();
		for (VStoritve resultService : resultList) {
			// The price is computed on an MStoritve built from the view row, and only the two
			// bruto values are copied back onto the view row.
			MStoritve service = new MStoritve(resultService);
			BrutoNetoTaxValue serviceValue = getRoundedServiceBrutoNetoAndTaxValue(service, currencyDate, false);
			resultService.setBrutoDomacaVrednost(serviceValue.getBruto());
			resultService.setBrutoTujaVrednost(serviceValue.getBrutoForeign());
		}
	}
	
	@Override
	public void calculatePricesForService(VStoritve service, LocalDate currencyDate) {
		// A null date falls back to the current database date, so callers may omit it.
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
}
