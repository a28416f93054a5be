package si.galsavo.mm.ejb.saldkont;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingCallerEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.carpark.CarParkEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.fb.FbOrderEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.notification.NotificationTemplateEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationCharterEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.service.ServiceTaxEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.sifranti.CreditLimitEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.PlusMarineTagReaderEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseDocumentEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseInvoiceEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless bean; the filter queries here read from the VSaldkont entity.
 */
@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@Resource
	private SessionContext context;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SKljuciEJBLocal sKljuciEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ServiceTaxEJBLocal serviceTaxEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;
	@EJB
	private DepositEJBLocal depositEJB;
	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private WarehouseInvoiceEJBLocal warehouseInvoiceEJB;
	@EJB
	private FiscalizationEJBLocal fiscalizationEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private WarehouseEJBLocal warehouseEJB;
	@EJB
	private WarehouseDocumentEJBLocal warehouseDocumentEJB;
	@EJB
	private InvoiceScriptEJBLocal invoiceScriptEJB;
	@EJB
	private CarParkEJBLocal carParkEJB;
	@EJB
	private CompanyEJBLocal companyEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private BatchEJBLocal batchEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private InvoiceBarcodeHelperEJBLocal invoiceBarcodeHelperEJB;
	@EJB
	private ReservationCharterEJBLocal reservationCharterEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private FbOrderEJBLocal fbOrderEJB;
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private CreditLimitEJBLocal creditLimitEJB;
	@EJB
	private CardEJBLocal cardEJB;
	@EJB
	private VoucherEJBLocal voucherEJB;
	@EJB
	private PaymentTransactionEJBLocal paymentTransactionEJB;
	@EJB
	private PlusMarineTagReaderEJBLocal plusMarineTagReaderEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private BookkeepingCallerEJBLocal bookkeepingCallerEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;
	@EJB
	private NotificationTemplateEJBLocal notificationTemplateEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private ApiEJBLocal apiEJB;

	@Override
	public boolean doesAnySaldkontExistsByFilterData(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		Long resultsCount = getSaldkontFilterResultsCount(marinaProxy, saldkontFilterData);
		// A missing count is treated as zero, so this returns false rather than failing on null.
		if(NumberUtils.zeroIfNull(resultsCount) > 0){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Long getSaldkontFilterResultsCount(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		// Passing true builds the count form of the query. It has no sort clause because ordering
		// cannot change a count.
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFilterData, true);
		// The same parameter binding is used for the count and list queries, so both apply the
		// same filter.
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, saldkontFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		// Unpaged, with null sort states, so all matching rows are loaded.
		return getSaldkontFilterResultList(marinaProxy, -1, -1, saldkontFilterData, null);
	}

	@Override
	public List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSaldkont saldkontFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSaldkontSortCriteria(marinaProxy, "S", propSortStates);
		// The sort clause is appended last, so the filter query must not end with its own ORDER
		// BY.
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFilterData, false) + sortCriteria;
		// The full query text is logged on every list call.
		Logger.log(queryStr);
		TypedQuery<VSaldkont> query = setParametersAndReturnQuery(marinaProxy, VSaldkont.class, saldkontFilterData, queryStr);
		
		List<VSaldkont> resultList;
		// Both -1 is the only "no paging" signal. If just one is -1, the paged branch runs and JPA
		// rejects the negative value with IllegalArgumentException.
		if(startIndex == -1 && count == -1){
			// This changes the caller's filter object. The flag is set before the calculated
			// values are filled in below, which get the same filter, so unpaged and paged results
			// can differ there.
			saldkontFilterData.setAssignClosedByPendingTransactionStatus(false);
			resultList = query.getResultList();
		} else {
			saldkontFilterData.setAssignClosedByPendingTransactionStatus(true);
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}

		// An empty result returns an immutable empty list and skips the calculated values and
		// owner summing. Callers must not add to it.
		if (resultList.isEmpty()) {
			return Collections.emptyList();
		} else {
			setCalculatedSaldkontValuesToResultList(marinaProxy, saldkontFilterData, resultList);
			if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getSumByOwner())){
				// Summing by owner runs only after the calculated values are set, so it works on
				// the completed rows. It may replace the list, so the size can differ from the
				// page size asked for.
				resultList = sumSaldkontResultListByOwner(marinaProxy, resultList);
			}
			return resultList;
		}
	}
}
