/*
 * Exchanges accounting data between the application's database and the Xero API over REST, along
 * three paths. A period export works one day at a time: it turns unexported VKnjizbe rows into
 * DRAFT manual journals grouped by posting date, posts them and marks the source rows as exported.
 * An asynchronous online export pushes one saldkont as an invoice or credit note. Before that it
 * makes sure the contact and, optionally, the items exist in Xero, and it records each outcome in
 * ImportLinks rows. An inbound import pulls payments, prepayments and overpayments changed since a
 * configured number of days ago, saves each one through the bean's own proxy in a new transaction
 * and closes it against the matching document. Each outbound request fetches a new
 * client-credentials token and writes its request and response to files under the deployments
 * path.
 */
package si.galsavo.mm.ejb.api.main;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.RestUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KontoEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.saldkont.ExchangeEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceExportEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.KnjizbeGroupData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.xero.data.XeroAddress;
import si.galsavo.mm.xero.data.XeroAllocate;
import si.galsavo.mm.xero.data.XeroContact;
import si.galsavo.mm.xero.data.XeroInvoice;
import si.galsavo.mm.xero.data.XeroItem;
import si.galsavo.mm.xero.data.XeroJournalLine;
import si.galsavo.mm.xero.data.XeroLineItem;
import si.galsavo.mm.xero.data.XeroLineTracking;
import si.galsavo.mm.xero.data.XeroManualJournal;
import si.galsavo.mm.xero.data.XeroPayment;
import si.galsavo.mm.xero.data.XeroPayments;
import si.galsavo.mm.xero.data.XeroPhone;
import si.galsavo.mm.xero.data.XeroResponse;
import si.galsavo.mm.xero.data.XeroToken;

/**
 * The bean holds no per-client state, so each flow gets what it needs from its parameters or reads
 * it again from the database and ImportLinks on every call.
 */
@Stateless
@LocalBean
public class XeroApiEJB implements XeroApiEJBLocal {

	/**
	 * Used for the JPQL export query, for named queries on Saldkont, SaldkontZap, Kupci, Nncard
	 * and Nnlocation, and for merge and flush where later steps must see data already written.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Supplies this bean's business proxy. The REQUIRES_NEW methods are called through it because
	 * a plain call on this object bypasses the container and would run inside the caller's
	 * transaction.
	 */
	@Resource
	private SessionContext context;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private KontoEJBLocal kontoEJB;
	/**
	 * Settings are read again on each use, including the export customer type that switches GST
	 * handling, so a change applies from the next record on.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private InvoiceExportEJBLocal invoiceExportEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	/**
	 * Keeps one link row per synced record, keyed by table name and key, with the Xero id (ext
	 * key), status and the last request and response. The online export reads the status to decide
	 * whether to send again.
	 */
	@EJB
	private ImportLinksEJBLocal importLinksEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private ApiEJBLocal apiEJB;
	
	/**
	 * Runs the period export one calendar day at a time, from dateFrom through dateTo inclusive,
	 * so each day's journals are built, posted and marked before the next day is queried. An
	 * IrmException from posting is caught per day and added to errors, so later days still run. If
	 * dateFrom is after dateTo the loop never runs, which counts as an empty result. A timer run
	 * never throws on an empty result; it turns any collected errors into an alarm instead.
	 */
	@Override
	public void sendDataToXeroInPeriod(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, boolean markExported,
			Saldkont saldkont, boolean timer) throws CheckException {
		boolean isEmpty = true;
		StringBuilder errors = new StringBuilder();
		// Zero is the export number used when marking is requested. Null turns off the saldkont
		// marking below, because that step checks this value, not markExported.
		Long exportNumber = markExported ? 0L : null;
		
		List<XeroManualJournal> journals = new ArrayList<>();
		List<Long> saldkontList = new ArrayList<>();
		
		List<KnjizbeGroupData> knjizbeXeroListAll = new ArrayList<>();
		// Both ends are included: equal dates give one pass, and three consecutive dates give
		// three passes.
		for(LocalDate date = dateFrom; date.isBefore(dateTo) || date.isEqual(dateTo); date = date.plusDays(1)) {
			try {
				// Regular records are picked by datumv and deferrals by datumk for the same single
				// day. The GST flag chooses which sums the query adds up, and it is read from
				// settings again for each day.
				List<KnjizbeGroupData> knjizbeXeroList = getKnjizbeByDateRangeForXeroCombined(
						DateUtils.convertLocalDateToDate(date),
						DateUtils.convertLocalDateToDate(date), true, false, 
						ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)).isXeroGstApi());
				
				// All of the day's records are kept here, even those later skipped as unbalanced,
				// because the idmaster/tipknj marking below works from this list.
				knjizbeXeroListAll.addAll(knjizbeXeroList);
				if(!Utils.isNullOrEmpty(knjizbeXeroList)) {
					// Rows from unbalanced groups stay out of the journals and are reported in the
					// returned text. Balanced rows become journal lines, and their saldkont ids go
					// into saldkontList.
					String error = buildManualJournals(journals, knjizbeXeroList, saldkontList);
					if(StringUtils.isNotBlank(error)) {
						errors.append(error);
					}
					isEmpty = false;
				}
				// journals holds only the current day's journals, since the list is cleared at the
				// end of each pass. Each journal is posted with its own token request.
				for (XeroManualJournal journal : journals) {
					sendRecordToXeroApi(marinaProxy, journal);
				}
				// Each saldkont is marked in a separate call, and only when marking was requested.
				// A posting exception above jumps to the catch, so this marking is skipped for
				// that day.
				for (Long idSaldkont : saldkontList) {
					if(Objects.nonNull(idSaldkont) && Objects.nonNull(exportNumber)) {
						invoiceExportEJB.markSaldkontsAsExported(marinaProxy, exportNumber, Arrays.asList(idSaldkont));
					}
				}
				if(markExported) {
					for (KnjizbeGroupData knjizba : knjizbeXeroListAll) {
						// Records with no saldkont (id null or zero) are marked by their idmaster
						// and tipknj instead, and only when both are present.
						if(NumberUtils.isEmptyOrZero(knjizba.getIdSaldkont()) && Objects.nonNull(knjizba.getIdmaster()) && Objects.nonNull((knjizba.getTipknj()))) {
							invoiceExportEJB.markKnjizbaAsExportedByIdMasterAndTipknj(marinaProxy, exportNumber, knjizba.getIdmaster(), knjizba.getTipknj());
						}						
					}
				}
				// The collections are emptied so the next day starts clean; otherwise
				// knjizbeXeroListAll would mark the previous day's records again.
				knjizbeXeroListAll.clear();
				saldkontList.clear();
				journals.clear();				
			} catch (IrmException e) {
				errors.append("Error when sending API data: " + e.getMessage() + Const.LINE_SEPARATOR);
				e.printStackTrace();
			}
		}
		// Only an interactive call with no records on any day reports NO_RESULTS; a timer run
		// stays silent.
		if(isEmpty && !timer) {
			throw new CheckException(marinaProxy.getTranslation("NO_RESULTS"));
		}
		// Timer runs have no user to show errors to, so unbalanced-record and posting errors are
		// raised as one API alarm.
		if(timer && StringUtils.isNotBlank(errors.toString())) {
			createApiGeneralAlarm(marinaProxy, errors.toString());
		}
	}
	
	/**
	 * Joins the regular query result with the deferral-only result when deferrals are wanted.
	 * Joining the two lists breaks the query's single ordering, so the rows are sorted again by
	 * idSaldkont. Java's sort on an ordered stream is stable, so rows with the same id keep their
	 * query order. buildManualJournals needs each saldkont's rows side by side, because it checks
	 * balance again only when the id changes.
	 */
	private List<KnjizbeGroupData> getKnjizbeByDateRangeForXeroCombined(Date dateFrom, Date dateTo, boolean includeDeferrals, boolean defferalsOnly, boolean isGst) {
		List<KnjizbeGroupData> xeroRecords = getKnjizbeByDateRangeForXero(dateFrom, dateTo, defferalsOnly, isGst);
		if(!defferalsOnly && includeDeferrals) {
			List<KnjizbeGroupData> xeroRecordsOnlyDeferrals = getKnjizbeByDateRangeForXero(dateFrom, dateTo, true, isGst);
			xeroRecords.addAll(xeroRecordsOnlyDeferrals);
		}
		// records without a saldkont go last, as in the query's ordering
		List<KnjizbeGroupData> sortedRecords = xeroRecords.stream()
				.sorted(Comparator.comparing(KnjizbeGroupData::getIdSaldkont, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
			
		return sortedRecords;
	}
	
	/**
	 * Both dates are bound as DATE parameters, and the query compares them with >= and <=, so a
	 * call with equal bounds returns exactly that day.
	 */
	private List<KnjizbeGroupData> getKnjizbeByDateRangeForXero(Date dateFrom, Date dateTo, boolean onlyDeferrals, boolean isGst) {
		String queryStr = createQueryStringForXeroRecords(onlyDeferrals, isGst);

		TypedQuery<KnjizbeGroupData> query = em.createQuery(queryStr, KnjizbeGroupData.class);
		query.setParameter("dateFrom", dateFrom, TemporalType.DATE);
		query.setParameter("dateTo", dateTo, TemporalType.DATE);

		return query.getResultList();
	}
	
	/**
	 * Builds the JPQL that fills KnjizbeGroupData through a constructor expression. The last two
	 * selected values are the summed amounts: the raw debit/credit columns in GST mode,
	 * bzneseksit/dzneseksit otherwise, with nulls counted as 0. The two date branches split rows
	 * on razmejitev ('Y' versus null or 'N'), so no row can be returned by both the regular and
	 * the deferral query.
	 */
	private String createQueryStringForXeroRecords(boolean onlyDeferrals, boolean isGst) {
		StringBuilder queryBuilder = new StringBuilder();
		
		queryBuilder.append("SELECT DISTINCT NEW si.galsavo.mm.utils.data.KnjizbeGroupData(");
		queryBuilder.append("V.tekst, V.idSaldkont, V.idmaster, V.tipknj, V.datumv, V.konto, V.nnpcSifra, V.sifkontNnpcSifra, V.procentDavka, V.racunDataDavekOpis, V.racunDataIdDavek, V.sifkontOznaka,");
		if(isGst) {
			queryBuilder.append("V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar, V.vrstaKnj, V.razmejitev, SUM(NVL(V.debitRaw,0)), SUM(NVL(V.creditRaw,0))");
		} else {
			queryBuilder.append("V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar, V.vrstaKnj, V.razmejitev, SUM(NVL(V.bzneseksit,0)), SUM(NVL(V.dzneseksit,0))");
		}
		queryBuilder.append(")");
		queryBuilder.append("FROM VKnjizbe V ");
		// Rows that belong to a saldkont count as exported through the saldkont's export number,
		// and other rows through their own, which matches the two marking calls in
		// sendDataToXeroInPeriod.
		queryBuilder.append("WHERE ((V.idSaldkont IS NOT NULL AND V.saldkontExportNr IS NULL) ");
		queryBuilder.append("OR (V.idSaldkont IS NULL AND V.rExportNr IS NULL)) ");
		
		if(onlyDeferrals) {
			queryBuilder.append("AND V.datumk >= :dateFrom AND V.datumk <= :dateTo AND V.razmejitev = 'Y' ");
		} else {
			queryBuilder.append("AND V.datumv >= :dateFrom AND V.datumv <= :dateTo AND (V.razmejitev IS NULL OR V.razmejitev = 'N') ");
		}
		
		// V.stran is grouped on but not selected, so rows that differ only in stran stay in
		// separate result rows, and the sums are taken within each group.
		queryBuilder.append("GROUP BY V.idSaldkont, V.idmaster, V.tipknj, V.tekst, V.datumv, V.stran, V.konto, ");
		queryBuilder.append("V.nnpcSifra, V.sifkontNnpcSifra, V.procentDavka, V.racunDataDavekOpis,");
		queryBuilder.append("V.racunDataIdDavek, V.sifkontOznaka, V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar, V.vrstaKnj, V.razmejitev ");
		// Ordering by idSaldkont keeps each saldkont's rows together for the balance check in
		// buildManualJournals.
		queryBuilder.append("ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC");
		
		return queryBuilder.toString();
	}
	
	/**
	 * The base URL; a blank value makes the send methods return early without a network call.
	 */
	private String getXeroServerUrl() {
		return ConfigUtils.getProperty("xero.server.url", "https://api.xero.com");
	}
	
	private String getXeroApi() {
		return ConfigUtils.getProperty("xero.app", "/api.xro/2.0");
	}
	
	private String getXeroIdentityUrl() {
		return ConfigUtils.getProperty("xero.server.token", "https://identity.xero.com/connect/token");
	}
	
	private String getXeroClientId() {
		return ConfigUtils.getProperty("xero.client.id", "YOUR_XERO_CLIENT_ID");
	}
	
	private String getXeroClientSecret() {
		return ConfigUtils.getProperty("xero.client.secret", "YOUR_XERO_CLIENT_SECRET");
	}
	
	/**
	 * Only the exact string "true" turns on item syncing; any other value, including a different
	 * letter case, leaves it off.
	 */
	private boolean isSendItems() {
		return ConfigUtils.getProperty("xero.send.items", "false").equals("true");
	}
	
	/**
	 * Posts a client_credentials form to the identity endpoint and returns the access token from
	 * the JSON reply. No token is cached, so every caller gets a new one. The raw reply is written
	 * to XeroApiTokenResponse.json. Any failure, including a reply that cannot be parsed, is
	 * rethrown as IrmException with the original message.
	 */
	private String getXeroAccessToken() throws IrmException {
		String token = null;
		String url = getXeroIdentityUrl();
		try {
			Map<String,String> requestValues = null;
			// The helper returns the map to use, so each result is assigned back, starting from
			// null.
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "grant_type", "client_credentials");
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "client_id", getXeroClientId());
			requestValues = RestUtils.addFormDataKeyAndValue(requestValues, "client_secret", getXeroClientSecret());
			String response = RestUtils.postFormDataToUrlWithNoSecurity(url, RestUtils.createFormDataEntity(requestValues));  
			FileUtils.writeStringToFile(response, "XeroApiTokenResponse.json", ConfigUtils.getDeploymentsPath());  
			XeroToken tokenObject = (XeroToken) RestUtils.getObjectFromJson(response, XeroToken.class);
			token = tokenObject.getAccessToken();  
		} catch (Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());  
		}
		return token;
	}
	
	/**
	 * Posts one manual journal to the ManualJournals endpoint. It returns false only when the
	 * server URL is blank. Otherwise it returns true after the call, or throws IrmException on any
	 * failure. The response body is logged and written to a file, but never parsed, so a reply
	 * that does not throw is treated as success.
	 */
	private boolean sendRecordToXeroApi(MarinaProxy marinaProxy, XeroManualJournal manualJournal) throws IrmException {
		Logger.log("sendRecordToXeroApi");
		String jsonRequest = RestUtils.getJsonFromObject(manualJournal);
		Logger.log(jsonRequest);
		if(StringUtils.isBlank(getXeroServerUrl())) {
			return false;
		}		
		String url = getXeroServerUrl() + getXeroApi() + "/ManualJournals";
		try {
			FileUtils.writeStringToFile(jsonRequest, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getXeroAccessToken();
			if(Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}  
			//to get tax rates
			try {
				getTaxRates(token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//to get tracking categories
			try {
				getTrackingCategories(token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String jsonResponse = RestUtils.postJsonToUrlWithBearerSecurity(url, token, jsonRequest, true); 
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
			return true; // NOSONAR			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());  
		}
	}
	
	/**
	 * Fetches the TaxRates list into TaxRates.json only when xero.get.tax.rates matches
	 * YesNoKey.YES.engVal(). Errors are printed and ignored.
	 */
	private void getTaxRates(String token) {
		String getTaxRates = ConfigUtils.getProperty("xero.get.tax.rates", "N");
		if(getTaxRates.equals(YesNoKey.YES.engVal())) {
			String url = getXeroServerUrl() + getXeroApi() + "/TaxRates"; 
			try {
				RestUtils.getUrlWithBearerSecurity(url, token, "TaxRates.json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same as getTaxRates, but for the TrackingCategories endpoint, switched by
	 * xero.get.tracking.categories and saved to TrackingCategories.json.
	 */
	private void getTrackingCategories(String token) {
		String getTaxRates = ConfigUtils.getProperty("xero.get.tracking.categories", "N");
		if(getTaxRates.equals(YesNoKey.YES.engVal())) {
			String url = getXeroServerUrl() + getXeroApi() + "/TrackingCategories"; 
			try {
				RestUtils.getUrlWithBearerSecurity(url, token, "TrackingCategories.json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns the grouped rows into journal lines. It walks the rows in order and checks balance
	 * once per run of rows that share the same idSaldkont and idmaster. Each balanced row becomes
	 * one line in the journal for its datumv, carrying its amount, tax type and tracking. Rows of
	 * unbalanced groups are skipped. A message is kept for each unbalanced group that has a
	 * saldkont; unbalanced groups without one are skipped without a message. The returned text
	 * joins the messages with "," and a line separator.
	 */
	private String buildManualJournals(List<XeroManualJournal> journals, List<KnjizbeGroupData> knjizbeXero, List<Long> saldkontList) {
		// Starting both ids at 0 with isBalanced true means that a first row whose saldkont and
		// master ids are both null or zero is not checked and counts as balanced.
		Long idSaldkont = 0L;
		Long idMaster = 0L;
		boolean isBalanced = true;
		StringBuilder errors = new StringBuilder();
		int i = 0;
		for (KnjizbeGroupData knjizba : knjizbeXero) {
			boolean isTax = StringUtils.emptyIfNull(knjizba.getVrstaKnj()).equals(Knjizbe.VrstaKnjType.TAX.getCode());
			//CHECKING IF LEDGER RECORDS ARE BALANCED
			if(!NumberUtils.zeroIfNull(knjizba.getIdSaldkont()).equals(idSaldkont) || !NumberUtils.zeroIfNull(knjizba.getIdmaster()).equals(idMaster)) {
				isBalanced = bookkeepingEJB.isRecordBalanced(knjizba.getIdSaldkont(), knjizba.getIdmaster(), null, null, knjizba.getTipknj());
				idSaldkont = NumberUtils.zeroIfNull(knjizba.getIdSaldkont());
				idMaster = NumberUtils.zeroIfNull(knjizba.getIdmaster());
				if(!isBalanced && Objects.nonNull(knjizba.getIdSaldkont())) {
					Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, knjizba.getIdSaldkont());
					// The separator goes only between messages, so a single unbalanced record
					// gives one line with no leading comma.
					if(!StringUtils.isBlank(errors.toString())) {
						errors.append("," + Const.LINE_SEPARATOR);
					}
					errors.append("Records for ").append(saldkont.getNRacuna()).append(" Id: ").append(knjizba.getIdSaldkont()).append(" are not balanced");
				}
			}
			if(isBalanced) {
				//ADDING MANUAL JOURNALS
				XeroManualJournal manualJournal = getManualJournalForDate(journals, DateUtils.convertDateToLocalDate(knjizba.getDatumv()));
				// The line amount is the first sum minus the second; for example, sums of 100.00
				// and 30.00 give 70.00. In GST mode, non-tax rows with a tax percentage are turned
				// into a gross amount and rounded to two places. This matches the Inclusive amount
				// type that GST journals use.
				BigDecimal sumDiff = NumberUtils.subtract(knjizba.getBzneseksitSum(), knjizba.getDzneseksitSum());
				if(ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)).isXeroGstApi()) {
					if(NumberUtils.isNotEmptyOrZero(knjizba.getProcentDavka()) && !isTax) {
						sumDiff = CommonUtils.getGrossPriceFromNetPrice(sumDiff, knjizba.getProcentDavka());
						sumDiff = NumberUtils.roundByRoundType(RoundType.TWO_DECIMAL_PLACES, sumDiff);
					}
				}
				
				XeroJournalLine line = new XeroJournalLine();
				line.setAccountCode(StringUtils.emptyIfNull(knjizba.getSifkontOznaka()));
				// When the row belongs to a saldkont that maps to a Kupci row, the customer name
				// and id are added to the text. Otherwise the plain tekst is used.
				Kupci kupci = Objects.nonNull(knjizba.getIdSaldkont()) ? kupciEJB.getByIdSaldkont(knjizba.getIdSaldkont()) : null;
				String description = Objects.nonNull(kupci) ? knjizba.getTekst() + " " + kupci.getPriimekAndIme() + " " + kupci.getId() : knjizba.getTekst();
				line.setDescription(StringUtils.emptyIfNull(description));
				line.setLineAmount(sumDiff);
				// A specific tax id is used only for NETO, EXPENCES or DISCOUNT rows that are not
				// deferrals and have a non-blank tax description. Every other row falls back to
				// the zero tax. Either way, Xero receives the SDavek ext id, or null if the lookup
				// finds nothing.
				Long idDavek = ((isTaxableRecordType(knjizba.getVrstaKnj()) 
						|| StringUtils.emptyIfNull(knjizba.getVrstaKnj()).equals(Knjizbe.VrstaKnjType.DISCOUNT.getCode())) 
						&& !StringUtils.emptyIfNull(knjizba.getRazmejitev()).equals(YesNoKey.YES.engVal())
						&& !StringUtils.isBlank(knjizba.getRacunDataDavekOpis())) ? knjizba.getIdDavek() : null;
				String taxCode = null;
				if(Objects.nonNull(idDavek)) {					
					SDavek davek = utilsEJB.findEntity(SDavek.class, idDavek);
					if(Objects.nonNull(davek)) {
						taxCode = davek.getExtId();
					}					
				} else {
					SDavek davek = taxEJB.getZeroTax();
					if(Objects.nonNull(davek)) {
						taxCode = davek.getExtId();
					}	
				}
				line.setTaxType(taxCode);
				line.addTracking(new XeroLineTracking(getXeroTrackingName1(), getXeroGstTrackingOption1())); //XERO GST org -> dodano v poljem tracking
				//POLJE TRACKING 2 ->		
				String trackingName2 = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.PROFIT_CENTER_EXTERNAL_NAME);
				String pc = knjizba.getSifkontPc() != null ? knjizba.getSifkontPc() : knjizba.getPc();
				if(!StringUtils.isBlank(trackingName2) && !StringUtils.isBlank(pc)) {
					Nnpc nnpc = utilsEJB.findEntity(Nnpc.class, pc);
					String profitCenter = Objects.isNull(nnpc) ? "" : nnpc.getOpis();
					if(!StringUtils.isBlank(profitCenter)) {
						line.addTracking(new XeroLineTracking(trackingName2, profitCenter));
					}					
				}
				// In GST mode TAX rows produce no line, because the other lines already carry
				// gross amounts.
				boolean addLine = true;
				if(ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)).isXeroGstApi()) {
					addLine = !isTax;
				}
				if(addLine) {
					// Lines whose amount rounds to zero at four decimals are not added. Their
					// saldkont is still recorded for export marking, and they still count toward
					// i.
					if(!NumberUtils.isEmptyOrZero(NumberUtils.roundByRoundType(RoundType.FOUR_DECIMAL_PLACES, line.getLineAmount()))) {
						manualJournal.addJounralLine(line);
					}
					if(Objects.nonNull(knjizba.getIdSaldkont())) {
						addIdSaldkontToList(saldkontList, knjizba.getIdSaldkont());
					}
					// i counts accepted rows, including zero-amount ones that were dropped, and is
					// used only in the log message.
					i++;
				}	
			}
		}
		Logger.log("Added " + i + " lines to manualJournals");
		return errors.toString();
	}
	
	/**
	 * Returns the journal already built for this date, or creates one and adds it to the list. In
	 * one day's batch, deferral rows are picked by datumk but placed by datumv, so a batch can
	 * hold journals for several dates. New journals start as DRAFT. Their narration is "MM"
	 * followed by the date as two-digit day, two-digit month and four-digit year with no
	 * separators. Line amounts are Inclusive in GST mode and Exclusive otherwise.
	 */
	private XeroManualJournal getManualJournalForDate(List<XeroManualJournal> journals, LocalDate date) {
		for (XeroManualJournal journal : journals) {
			if(journal.getDate().isEqual(date)) {
				return journal;
			}
		}
		XeroManualJournal manualJournal = new XeroManualJournal();
		manualJournal.setDate(date);
		manualJournal.setNarration("MM" + formatNarrationDateForXero(DateUtils.convertLocalDateToDate(date)));
		manualJournal.setStatus("DRAFT");
		if(ExportCustomerType.fromCode(settingsEJB.getExportCustomers(true)).isXeroGstApi()) {
			manualJournal.setLineAmountTypes("Inclusive");
		} else {
			manualJournal.setLineAmountTypes("Exclusive");
		}
		
		journals.add(manualJournal);
		return manualJournal;
	}
	
	private String formatNarrationDateForXero(Date date) {
		return FormatUtils.formatDateByPattern(date, "ddMMyyyy");
	}
	
	/**
	 * Only the NETO and EXPENCES codes count as taxable here; a null code is treated as empty and
	 * gives false.
	 */
	private boolean isTaxableRecordType(String vrstaknj) {
		if(StringUtils.emptyIfNull(vrstaknj).equals(Knjizbe.VrstaKnjType.NETO.getCode()) || StringUtils.emptyIfNull(vrstaknj).equals(Knjizbe.VrstaKnjType.EXPENCES.getCode())) {
			return true;
		} else {
			return false;
		}
	}
	
	private String getXeroTrackingName1() {
		return ConfigUtils.getProperty("xero.trackingname1", "department");
	}
	
	private String getXeroGstTrackingOption1() {
		return ConfigUtils.getProperty("xero.trackingoption1", "Marina");
	}
	
	/**
	 * Adds the id only if it is not already in the list, so each saldkont is marked once and the
	 * list keeps the order ids were first seen. The check is a linear scan of the list.
	 */
	private void addIdSaldkontToList(List<Long> saldkontList, Long idSaldkont) {
		if(Objects.isNull(saldkontList)) {
			saldkontList = new ArrayList<>();
		}
		for (Long id : saldkontList) {
			if(id.equals(idSaldkont)) {
				return;
			}
		}
		saldkontList.add(idSaldkont);
	}

	/**
	 * Builds the Xero invoice or credit note payload for one saldkont from its invoice lines. A
	 * null id or a missing saldkont throws IrmException. The payload is ACCREC unless the record
	 * is a credit, or is reversed with a negative amount, in which case it is ACCRECCREDIT. The
	 * currency is fixed to AUD and line amounts are Exclusive. amountDue is the amount to pay
	 * minus the amount already used. Credit records move the document number to creditNoteNumber,
	 * zero the due and paid amounts and send absolute values.
	 */
	private XeroInvoice getXeroInvoiceFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Kupci kupci, List<VRacunData> lines) throws IrmException {	
		if(Objects.isNull(idSaldkont)) {
			throw new IrmException("Internal error getXeroInvoiceFromSaldkont: idSaldkont is missing!");
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.isNull(saldkont)) {
			throw new IrmException("Internal error getXeroInvoiceFromSaldkont: saldkont not found!");
		}
		VKupci kupec = utilsEJB.findEntity(VKupci.class, saldkont.getIdKupca());
		BigDecimal cenabd = lines.stream()
				.map(VRacunData::getCenabd)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal neto = lines.stream()
				.map(VRacunData::getNeto)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal tax = lines.stream()
				.map(VRacunData::getZnDavka)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal bruto = saldkont.getZaPlacilo();
		BigDecimal amountDue = NumberUtils.subtract(bruto, saldkont.getPorabljeno());
		BigDecimal amountUsed = NumberUtils.zeroIfNull(saldkont.getPorabljeno());
		// For example, a normal invoice gives ACCREC, while a reversed record with a negative
		// amount or a credit record gives ACCRECCREDIT.
		String type = !saldkont.getRecordType().isRecordCredit() && !(saldkont.isReversed() && saldkont.isNegativeAmount()) ? "ACCREC" : "ACCRECCREDIT";  // NOSONAR
		if(saldkont.getRecordType().isRecordCredit()) {
			cenabd = cenabd.abs();
			neto = neto.abs();
			tax = tax.abs();
			bruto = bruto.abs();
			amountUsed = amountUsed.abs();
		}
		XeroInvoice invoice = new XeroInvoice(
				type, 
				getXeroContact(kupec, kupci), 
				DateUtils.convertDateToLocalDateTime(saldkont.getDatum()), 
				DateUtils.convertDateToLocalDateTime(saldkont.getDatumValutacije()), 
				"Exclusive", null, null, null, null, "AUD", null, saldkont.getNRacuna(), 
				amountDue,
				amountUsed,
				BigDecimal.ZERO,
				null);
		invoice.setPayments(null);
		if(saldkont.getRecordType().isRecordCredit()) {
			invoice.setAmountCredited(bruto);
			invoice.setAmountDue(BigDecimal.ZERO);
			invoice.setAmountPaid(BigDecimal.ZERO);
			invoice.setCreditNoteNumber(invoice.getInvoiceNumber());
			invoice.setInvoiceNumber(null);
			// The reference on a credit note is the number of the invoice it cancels or closes,
			// found by getCreditNoteReference.
			invoice.setReference(getCreditNoteReference(saldkont));
			invoice.setSubTotal(neto);
		} else {
			// For invoices the reference joins the purchase order number and the Plovila name with
			// " - ". For example, "A1" and "B" give "A1 - B", and a blank order number gives just
			// "B".
			String reference = saldkont.getPurchaseOrderNumber();
			if(Objects.nonNull(saldkont.getIdPlovila())) {
				Plovila plovilo = utilsEJB.findEntity(Plovila.class, saldkont.getIdPlovila());
				if(Objects.nonNull(plovilo)) {
					reference = StringUtils.isBlank(reference) ? StringUtils.emptyIfNull(plovilo.getIme()) : reference + " - " + StringUtils.emptyIfNull(plovilo.getIme()); 
				}
			}
			invoice.setReference(reference);
		}
		for (VRacunData line : lines) {
			String profitniCenter = null;
			// The profit center comes from the work order of the linked MStoritve row, or else of
			// the linked SObracun row. If neither gives one, the saldkont's location is used
			// below.
			if(Objects.nonNull(line.getIdStoritve())) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, line.getIdStoritve());
				if(Objects.nonNull(service)) {
					profitniCenter = getProfitCenterFromWorkOrder(service.getIdDn(), profitniCenter);
				}
			} else if (Objects.nonNull(line.getIdObracun())) {
				SObracun obracun = utilsEJB.findEntity(SObracun.class, line.getIdObracun());
				if(Objects.nonNull(obracun)) {
					profitniCenter = getProfitCenterFromWorkOrder(obracun.getDelNalog(), profitniCenter);
				}
			}
			// Quantities are sent as absolute values, and the unit amount is the price divided by
			// the quantity. For example, a quantity of -2 with a price of -50 gives quantity "2"
			// and unit amount "25".
			BigDecimal kolicina = NumberUtils.zeroIfNull(line.getKolicina()).abs();
			XeroLineItem item = new XeroLineItem(
					null,
					getItemDescription(line), 
					kolicina.toString(),
					getUnitAmount(line.getCenabd(), line.getKolicina()).abs().toString(),
					line.getDavekExtId(),
					null,
					line.getNeto().abs().toString(),
					bookkeepingEJB.getIncomeAccount(saldkont, line),
					null,
					getXeroItem(line),
					null); 
			String department = profitniCenter;
			if(Objects.isNull(department)) {
				department = getProfitCenterFromLocation(saldkont.getNnlocationId());
			}
			if(Objects.nonNull(getXeroTrackingName1())) {
				item.getTracking().add(new XeroLineTracking(getXeroTrackingName1(), department));
			} else {
				item.setTracking(null);
			}
			// Credit lines take their unit amount from neto, not the price, and send no discount.
			// Invoice lines carry a discount rate only when popust is non-zero.
			if(saldkont.getRecordType().isRecordCredit()) {
				item.setUnitAmount(getUnitAmount(line.getNeto(), line.getKolicina()).abs().toString());
			} else if(NumberUtils.isNotEmptyOrZero(line.getPopust())) {
				item.setDiscountRate(line.getPopust().toString());
			}
			invoice.getLineItems().add(item);
		}
		return invoice;
	}
	
	/**
	 * Follows the chain from MDeNa to its profit center code to the Nnpc row, and returns that
	 * row's getProfitniCenter(). An incoming non-null value is returned as is, and any missing
	 * link returns the incoming value unchanged.
	 */
	private String getProfitCenterFromWorkOrder(Long idDn, String profitniCenter) {
		if(Objects.nonNull(profitniCenter)) {
			return profitniCenter;
		}
		if(Objects.isNull(idDn)) {
			return profitniCenter;
		}
		MDeNa dena = utilsEJB.findEntity(MDeNa.class, idDn);
		if(Objects.isNull(dena)) {
			return profitniCenter;
		}
		if(Objects.isNull(dena.getProfitniCenter())) {
			return profitniCenter;
		}
		Nnpc pc = utilsEJB.findEntity(Nnpc.class, dena.getProfitniCenter());
		if(Objects.isNull(pc)) {
			return profitniCenter;
		}
		return pc.getProfitniCenter();
	}
	
	/**
	 * Uses the service description for lines without idObracun and the obracun description
	 * otherwise. A non-blank comment is trimmed and added after a newline.
	 */
	private String getItemDescription(VRacunData line) {
		String description = Objects.isNull(line.getIdObracun()) ? line.getNnstomarOpis() : line.getObracunOpis(); 
		if(StringUtils.isNotBlank(line.getKomentar())) {
			description = description + "\n" + line.getKomentar().trim();
		}
		return description;
	}
	
	/**
	 * Falls back to the default first tracking option when the saldkont has no location or the
	 * location is not found.
	 */
	private String getProfitCenterFromLocation(Long locationId) {
		Nnlocation nnlocation = Objects.nonNull(locationId) ? utilsEJB.findEntity(Nnlocation.class, locationId) : null;
		if(Objects.nonNull(nnlocation)) {
			return nnlocation.getProfitCenter();
		} else {
			return getXeroGstTrackingOption1();
		}
	}
	
	/**
	 * Prefers the number of the invoice named by stornonr. Otherwise it returns the number of the
	 * first existing saldkont closed with this record through SaldkontZap rows where this record
	 * is on the idPlSaldkont side. It returns null when neither exists.
	 */
	private String getCreditNoteReference(Saldkont saldkont) {
		if(Objects.nonNull(saldkont.getStornonr())) {
			Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkont.getStornonr());
			if(Objects.nonNull(invoice)) {
				return invoice.getNRacuna();
			}
		}		
		List<SaldkontZap> saldkontZapList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont())
				.getResultList();
		if(Utils.isNotNullOrEmpty(saldkontZapList)) {
			for (SaldkontZap zap : saldkontZapList) {
				if(Objects.nonNull(zap.getIdSaldkont())) {
					Saldkont invoice = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
					if(Objects.nonNull(invoice)) {
						return invoice.getNRacuna();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches the same way as getCreditNoteReference, but accepts only invoices that already have
	 * a Xero id with OK status. A storno match allocates the full credit amount, and a SaldkontZap
	 * match allocates that closing's amount, both as absolute values. Only the first usable match
	 * is returned. The nested invoice keeps just its id, because its payment and line lists are
	 * set to null.
	 */
	private XeroAllocate getCreditNoteClosingInvoiceId(Saldkont saldkont) {
		if(Objects.nonNull(saldkont.getStornonr())) {
			Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkont.getStornonr());
			String xeroInvoiceId;
			if(Objects.nonNull(invoice)) {
				xeroInvoiceId = getInvoiceXeroId(invoice.getIdSaldkont());
				if(Objects.nonNull(xeroInvoiceId)) {
					XeroAllocate allocation = new XeroAllocate();
					allocation.setAmount(saldkont.getZaPlacilo().abs());
					XeroInvoice xeroInvoice = new XeroInvoice();
					xeroInvoice.setInvoiceId(xeroInvoiceId);
					xeroInvoice.setPayments(null);
					xeroInvoice.setLineItems(null);
					allocation.setInvoice(xeroInvoice);
					return allocation;
				}
			}
		}		
		List<SaldkontZap> saldkontZapList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
				.setParameter("idPlSaldkont", saldkont.getIdSaldkont())
				.getResultList();
		if(Utils.isNotNullOrEmpty(saldkontZapList)) {
			for (SaldkontZap zap : saldkontZapList) {
				if(Objects.nonNull(zap.getIdSaldkont())) {
					Saldkont invoice = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
					String xeroInvoiceId;
					if(Objects.nonNull(invoice)) {
						xeroInvoiceId = getInvoiceXeroId(invoice.getIdSaldkont());
						if(Objects.nonNull(xeroInvoiceId)) {
							XeroAllocate allocation = new XeroAllocate();
							allocation.setAmount(zap.getZnesek().abs());
							XeroInvoice xeroInvoice = new XeroInvoice();
							xeroInvoice.setInvoiceId(xeroInvoiceId);
							xeroInvoice.setPayments(null);
							xeroInvoice.setLineItems(null);
							allocation.setInvoice(xeroInvoice);
							return allocation;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the stored Xero id only when the SALDKONT link has an ext key and OK status, so
	 * failed or pending exports give null.
	 */
	private String getInvoiceXeroId(Long idSaldkont) {
		ImportLinks importLinks = importLinksEJB.getByTableNameAndId("SALDKONT", idSaldkont);
		if(Objects.nonNull(importLinks.getExtKey()) && importLinks.getStatus().equals(ImportLinks.LinkStatusType.OK.getCode())) {
			return importLinks.getExtKey();
		}
		return null;
	}
	
	/**
	 * A null or zero quantity returns the amount itself rather than dividing. For example, 100
	 * with quantity 4 gives 25, and 100 with quantity 0 gives 100.
	 */
	private BigDecimal getUnitAmount(BigDecimal neto, BigDecimal kolicina) {
		if(NumberUtils.isEmptyOrZero(kolicina)) {
			return NumberUtils.zeroIfNull(neto);
		}
		return NumberUtils.divide(NumberUtils.zeroIfNull(neto), kolicina);
	}
	
	/**
	 * The description is always sent. Code and item id are added only when item syncing is on. The
	 * code is "S_" plus the service code, or "P_" plus the article id for obracun lines. The item
	 * id is the ext id that sendItemToXero stored on the line earlier.
	 */
	private XeroItem getXeroItem(VRacunData line) {
		String description = getItemDescription(line); 
		XeroItem item = new XeroItem(null, description, null);
		if(isSendItems()) {
			String itemCode = Objects.isNull(line.getIdObracun()) ? "S_" + line.getStoritveStoritev() : "P_" + line.getObracunIdArtikel().toString(); 
			item.setCode(itemCode);
			item.setItemId(line.getExtId());
		}
		return item;
	}
	
	/**
	 * Combines the VKupci view row with the Kupci entity. The contact id is kupci.getIdExternal(),
	 * so once a Xero id is stored it goes out with every later contact or invoice. The intCode is
	 * sent as both customer number and AccountNumber, which is the field getContactJsonFromXero
	 * searches on. A DEFAULT phone is added when the view has telefon1, and a MOBILE phone when
	 * the entity has gsm.
	 */
	private XeroContact getXeroContact(VKupci kupec, Kupci kupci) {
		Kupci kupecTbl = utilsEJB.findEntity(Kupci.class, kupec.getId());
		XeroContact contact = new XeroContact(
				kupci.getIdExternal(), // id
				"ACTIVE", // active
				kupci.getIntCode(), // customer number
				kupec.getImePriimek(), // name
				kupec.getIme(), // first name
				kupec.getPriimek(), // last name
				kupec.getFirstEmail(),
				kupecTbl.getZiroRacun(),
				kupec.getDavcnaStevilka(),
				null);
		contact.setAccountNumber(kupci.getIntCode());
		contact.getAddresses().add(new XeroAddress(
				"STREET", 
				kupec.getNaslov(), 
				kupec.getMesto(), 
				kupec.getPosta(), 
				kupec.getState(),
				kupec.getNndrzavaDesc(),
				null));
		if(Objects.nonNull(kupec.getTelefon1())) {
			contact.getPhones().add(new XeroPhone("DEFAULT", kupec.getTelefon1(), null, null));
		}
		if(Objects.nonNull(kupecTbl) && Objects.nonNull(kupecTbl.getGsm())) {
			contact.getPhones().add(new XeroPhone("MOBILE", kupecTbl.getGsm(), null, kupecTbl.getMobilePhoneCountryCode()));
		}
		return contact;
	}
	
	/**
	 * Exports one saldkont in the background; being asynchronous, the caller does not wait and
	 * gets no exception. The record must have a type from getExchangeRecordsList and a date not
	 * before API_DATE. The contact must have or obtain a Xero id, and items are synced first when
	 * enabled. The invoice or credit note is sent only if its SALDKONT link is new, blank or in
	 * ERROR status, and the returned Xero id is stored with OK status.
	 */
	@Asynchronous
	@Override
	public void sendDataToXeroOnline(MarinaProxy marinaProxy, Long idSaldkont, String vrstaRacuna) {
		ImportLinks importLinks = null;
		try {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			// A missing saldkont with an exchange-type vrstaRacuna is recorded as an ERROR link
			// keyed by its id, so the failure is visible in ImportLinks.
			if(Objects.isNull(saldkont) && getExchangeRecordsList().contains(vrstaRacuna)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", idSaldkont.toString(), idSaldkont, 
						null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			if(!getExchangeRecordsList().contains(saldkont.getVrstaRacuna())) {
				return;
			}
			
			if(!isTransactionDateValid(DateUtils.convertDateToLocalDate(saldkont.getDatum()))) {
				return;
			}
			
			Kupci kupci = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			if(Objects.isNull(kupci)) {
				Logger.error(getClass().getName(), "Internal error: " + saldkont.getIdKupca().toString() + " doesn't exists in KUPCI!");
			}
			
			// With no stored Xero id, the contact is first looked up by account number so that an
			// existing Xero contact is linked rather than created again. Both the managed entity
			// and the caller's instance get the id.
			if(StringUtils.isBlank(kupci.getIdExternal())) {
				String contactId = getContactFromXero(marinaProxy, kupci);
				if(Objects.nonNull(contactId) && Objects.isNull(kupci.getIdExternal())) {
					Kupci kupci1 = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
					kupci1.setIdExternal(contactId);
					kupci.setIdExternal(contactId);
					utilsEJB.updateEntity(marinaProxy, kupci1);		
				}
			}
			
			// The contact is posted on every export, not only when it is new, and a returned id is
			// stored if none was set.
			sendCustomerToXero(marinaProxy, saldkont.getIdKupca(), kupci);
			
			// An invoice cannot go out without a contact id, so the export stops here if none was
			// obtained.
			if(StringUtils.isBlank(kupci.getIdExternal())) {
				return;
			}
			
			List<VRacunData> lines = invoiceDataEJB.getVRacunDataByIdSaldkont(idSaldkont);
			
			// Items are sent before the invoice is built, because getXeroItem reads the ext id
			// that sendItemToXero puts on each line.
			if(isSendItems()) {
				for (VRacunData line : lines) {
					sendItemToXero(marinaProxy, line.getStoritveStoritev(), line.getObracunIdArtikel(), line);
				}
			}
			
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("SALDKONT", idSaldkont.toString(), saldkont.getIdSaldkont(), 
					null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), saldkont.getNRacuna());  
			// A link whose status is set and is not ERROR means the record was already handled, so
			// only new or failed exports are sent again.
			if(!Objects.isNull(importLinks) && !StringUtils.isBlank(importLinks.getStatus()) && !importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {  
				return;
			} 
			try {
				String apiUrl = "invoices";
				if(saldkont.isNegativeAmount()) {
					apiUrl = "creditnotes";
				}
				XeroInvoice data = getXeroInvoiceFromSaldkont(marinaProxy, idSaldkont, kupci, lines);
				if(!Objects.isNull(data)) {
					// A stored ext key of 15 or more characters is treated as a Xero id, and the
					// payload updates that document. Error paths store the saldkont id as the ext
					// key; for example, "12345" is five characters and is ignored.
					if(StringUtils.emptyIfNull(importLinks.getExtKey()).length() >= 15) {
						if(saldkont.isNegativeAmount()) {
							data.setCreditNoteId(importLinks.getExtKey());
						} else {
							data.setInvoiceId(importLinks.getExtKey());
						}
					}					
					XeroResponse response = sendDataToXero(marinaProxy, data, importLinks, apiUrl);
					// For credit notes, the returned id is stored as OK and then allocated against
					// the original invoice. An allocation failure is only printed, so the credit
					// note keeps its OK status.
					if(saldkont.isNegativeAmount()) {
						if(Objects.nonNull(response) && Objects.nonNull(response.getCreditNotes()) && response.getCreditNotes().size() > 0) {
							XeroInvoice invoice = response.getCreditNotes().get(0);
							importLinks.setExtKey(invoice.getCreditNoteId());
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
							try {
								sendCreditNoteAllocationToXero(saldkont, importLinks.getExtKey());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						if(Objects.nonNull(response) && Objects.nonNull(response.getInvoices()) && response.getInvoices().size() > 0) {
							XeroInvoice invoice = response.getInvoices().get(0);
							importLinks.setExtKey(invoice.getInvoiceId());
							importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
						}					
					}
				} else {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(),
							idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: XeroInvoice data not created!"); 
				}
			} catch (Exception e) {
				// Any failure while building or sending sets the link to ERROR with the message,
				// so the next call for this saldkont tries again.
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(),
						idSaldkont.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Background entry point that syncs one customer's contact without exporting an invoice.
	 */
	@Asynchronous
	@Override
	public void sendCustomerToXeroOnline(MarinaProxy marinaProxy, Long idKupca) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idKupca);
		sendCustomerToXero(marinaProxy, idKupca, kupci);
	}
	
	/**
	 * Pushes one contact and records it under a KUPCI link, whatever the link's previous status. A
	 * null id or entity returns silently, and a missing view row records an ERROR link. When Xero
	 * returns a contact id, it is stored on the link as OK and, if the Kupci row has none yet, on
	 * that row as well. It is flushed at once so later reads in the transaction see it.
	 */
	private void sendCustomerToXero(MarinaProxy marinaProxy, Long idKupca, Kupci kupci) {
		if(Objects.isNull(idKupca) || Objects.isNull(kupci)) {
			return;
		}
		ImportLinks importLinks = null;
		try {	
			VKupci kupec = utilsEJB.findEntity(VKupci.class, idKupca);
			if(Objects.isNull(kupec)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", idKupca.toString(), idKupca, 
						null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord("KUPCI", idKupca.toString(), idKupca, 
					null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), kupec.getId().toString());
			try {
				String apiUrl = "contacts";
				XeroContact data = getXeroContact(kupec, kupci);
				if(!Objects.isNull(data)) {
					XeroResponse response = sendDataToXero(marinaProxy, data, importLinks, apiUrl);
					if(Objects.nonNull(response) && Objects.nonNull(response.getContacts()) && response.getContacts().size() > 0) {
						XeroContact contact = response.getContacts().get(0);
						importLinks.setExtKey(contact.getContactID());
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
						// The id is set on both the freshly loaded entity and the instance that
						// was passed in, because sendDataToXeroOnline then checks
						// kupci.getIdExternal() on its own instance.
						if(StringUtils.isNotBlank(importLinks.getExtKey()) && StringUtils.isBlank(kupci.getIdExternal())) {
							Kupci kupci1 = utilsEJB.findEntity(Kupci.class, idKupca);
							kupci1.setIdExternal(importLinks.getExtKey());
							kupci.setIdExternal(importLinks.getExtKey());
							utilsEJB.updateEntity(marinaProxy, kupci1);
							em.flush();
						}
					}
				} else {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(),
							idKupca.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), "Internal error: XeroContact data not created!"); 
				}
			} catch (Exception e) {
				e.printStackTrace();
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(),
						idKupca.toString(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes sure the service or article behind an invoice line exists as a Xero item, and puts its
	 * Xero id on the line. A service code takes precedence over an article id, and a line with
	 * neither is ignored. A local ext id short-circuits without any call. Otherwise the item is
	 * posted only when its link is new, blank or in ERROR status. On success the id is stored on
	 * the line, the link and the local entity.
	 */
	private void sendItemToXero(MarinaProxy marinaProxy, String serviceCode, Long idArtikel, VRacunData line) {
		if(Objects.isNull(serviceCode) && Objects.isNull(idArtikel)) {
			return;
		}
		ImportLinks importLinks = null;
		try {
			// The table name, the key and the "S_"/"P_" code prefix all follow the same rule: the
			// service code wins when present.
			String tableName = Objects.nonNull(serviceCode) ? "M_NNSTOMAR" : "S_ARTIKLI";
			MNnstomar stomar = Objects.nonNull(serviceCode) ? utilsEJB.findEntity(MNnstomar.class, serviceCode) : null;
			SArtikli sartikli = Objects.nonNull(idArtikel) ? utilsEJB.findEntity(SArtikli.class, idArtikel) : null;
			String itemCode = Objects.nonNull(serviceCode) ? "S_" + serviceCode : "P_" + idArtikel.toString();
			String id = Objects.nonNull(serviceCode) ? serviceCode : idArtikel.toString();
			String description = Objects.nonNull(serviceCode) ? stomar.getOpis() : sartikli.getNaziv1();
			String itemId = Objects.nonNull(serviceCode) ? stomar.getExtId() : sartikli.getExtId(); 
			if(StringUtils.isNotBlank(itemId)) {
				line.setExtId(itemId);
				return;
			}
			// Neither row exists, so an ERROR link is recorded instead of posting an item with no
			// data.
			if(Objects.isNull(stomar) && Objects.isNull(sartikli)) {
				importLinks = importLinksEJB.getOrInsertImportLinksRecord(tableName, id, null, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), null, ImportLinks.LinkStatusType.ERROR.getCode(), "Record not found!");
				return;
			}
			importLinks = importLinksEJB.getOrInsertImportLinksRecord(tableName, id, null, null, ImportLinks.LinkDirectionType.OUTBOUND.getCode(), id);		
			if(Objects.isNull(importLinks) || StringUtils.isBlank(importLinks.getStatus()) || importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())) {
				try {
					String apiUrl = "items";
					XeroItem data = new XeroItem(itemId, description, itemCode);
					data.setDescription(description);
					if(Objects.nonNull(sartikli)) {
					}
					XeroResponse response = sendDataToXero(marinaProxy, data, importLinks, apiUrl);
					if(Objects.nonNull(response) && Objects.nonNull(response.getItems()) && response.getItems().size() > 0) {
						XeroItem item = response.getItems().get(0);
						importLinks.setExtKey(item.getItemId());
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getExtKey(), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
						if(StringUtils.isNotBlank(importLinks.getExtKey())) {
							line.setExtId(importLinks.getExtKey());
							if(Objects.nonNull(stomar)) {
								MNnstomar stomar1 = utilsEJB.findEntity(MNnstomar.class, serviceCode);
								stomar1.setExtId(importLinks.getExtKey());
								utilsEJB.updateEntity(marinaProxy, stomar1);
							}
							if(Objects.nonNull(sartikli)) {
								SArtikli sartikli1 = utilsEJB.findEntity(SArtikli.class, idArtikel);
								sartikli1.setExtId(importLinks.getExtKey());
								utilsEJB.updateEntity(marinaProxy, sartikli1);
							}
							// Flushed so the new ext ids are written before the invoice lines are
							// turned into a payload.
							em.flush();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(),
							id, ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
				}
			}
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serializes the payload and stores it on the link before sending, then stores the request and
	 * response together. The response is parsed only if it is non-null and does not start with
	 * "Error", the prefix that sendDataToXeroApi uses for failures. Unparseable replies, error
	 * strings and exceptions all set the link to ERROR and return null, so callers must check for
	 * a null response.
	 */
	private XeroResponse sendDataToXero(MarinaProxy marinaProxy, Object data, ImportLinks importLinks, String apiUrl) throws Exception {
		String jsonRequest = RestUtils.getJsonFromObject(data);
		importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest);
		FileUtils.writeStringToFile(jsonRequest, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
		try {
			String jsonResponse = sendDataToXeroApi(marinaProxy, jsonRequest, apiUrl);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
			importLinksEJB.updateImportLinksData(importLinks.getIdImportLinks(), jsonRequest + Const.LINE_SEPARATOR + jsonResponse);
			if(Objects.nonNull(jsonResponse) && !jsonResponse.startsWith("Error")) {
				XeroResponse response = (XeroResponse) RestUtils.getObjectFromJson(jsonResponse, XeroResponse.class);
				if(Objects.nonNull(response)) {
					return response;
				} else {
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(),
							ImportLinks.LinkStatusType.ERROR.getCode(), jsonRequest + Const.LINE_SEPARATOR + jsonResponse); 
				}
			} else {
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(),
						ImportLinks.LinkStatusType.ERROR.getCode(), jsonRequest + Const.LINE_SEPARATOR + jsonResponse); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), importLinks.getIntKey(),
					ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage());
		}	
		return null;
	}
	
	/**
	 * Posts JSON to the given endpoint under the API path with a bearer token. It does not throw
	 * for failures inside its try: a blank server URL or any exception comes back as a string
	 * starting with "Error", which sendDataToXero tests for.
	 */
	private String sendDataToXeroApi(MarinaProxy marinaProxy, String json, String apiUrl) throws Exception {
		Logger.log("sendDataToXeroApi");
		String jsonRequest = json;
		Logger.log(jsonRequest);
		if(StringUtils.isBlank(getXeroServerUrl())) {
			return "Error: Xero server url is missing!";
		}		
		String url = getXeroServerUrl() + getXeroApi() + "/" + apiUrl;
		try {
			FileUtils.writeStringToFile(jsonRequest, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getXeroAccessToken();
			if(Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			String jsonResponse = RestUtils.postJsonToUrlWithBearerSecurity(url, token, jsonRequest, true); 
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;		
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage(); 
		}
	}
	
	/**
	 * Sends the allocation with PUT to the credit note's Allocations endpoint, only when a
	 * closable invoice with a Xero id was found. Failures are logged and not passed on.
	 */
	private void sendCreditNoteAllocationToXero(Saldkont saldkont, String creditNoteId) {
		if(Objects.nonNull(creditNoteId) && Objects.nonNull(saldkont)) {
			XeroAllocate allocation = getCreditNoteClosingInvoiceId(saldkont);
			if(Objects.nonNull(allocation)) {
				String jsonRequest = RestUtils.getJsonFromObject(allocation);
				Logger.log(jsonRequest);
				if(StringUtils.isBlank(getXeroServerUrl())) {
					return;
				}		
				String url = getXeroServerUrl() + getXeroApi() + "/CreditNotes/" + creditNoteId + "/Allocations";
				try {
					FileUtils.writeStringToFile(jsonRequest, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
					String token = getXeroAccessToken();
					if(Objects.isNull(token)) {
						throw new IrmException("Error: access token not found!");
					}
					String jsonResponse = RestUtils.putJsonToUrlWithBearerSecurity(url, token, jsonRequest); 
					Logger.log(jsonResponse);
					FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
				} catch (Exception e) {
					Logger.log(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The three vrstaRacuna codes the online export accepts; anything else is ignored in
	 * sendDataToXeroOnline.
	 */
	@Override
	public List<String> getExchangeRecordsList() {
		List<String> recordsList = Arrays.asList(
				Nknjizba.NknjizbaType.BY_POST.getCode(), 
				Nknjizba.NknjizbaType.REGISTER.getCode(),
				Nknjizba.NknjizbaType.RECORD_CREDIT.getCode());
		return recordsList;
	}
	
	/**
	 * Fetches one payment-type list, asking only for records changed since midnight API_DATE_FROM
	 * days before today. For example, a setting of 7 sends midnight seven days ago in ISO local
	 * date-time form. Failures, including a blank server URL, come back as a string starting with
	 * "Error" rather than as exceptions.
	 */
	public String getPaymentsJsonFromXero(MarinaProxy marinaProxy, String apiUrl) {
		Logger.log("getPaymentsFromXero");
		if(StringUtils.isBlank(getXeroServerUrl())) {
			return "Error: Xero server url is missing!";
		}		
		String url = getXeroServerUrl() + getXeroApi() + "/" + apiUrl;
		String getQuery = null;
		Integer apiDateFrom = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.API_DATE_FROM);
		LocalDate apiDate = LocalDate.now().minusDays(apiDateFrom);		
		getQuery = "?if-Modified-Since=" + apiDate.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		url = url + getQuery;
		Logger.log(url);
		try {
			FileUtils.writeStringToFile(url, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getXeroAccessToken();
			if(Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			String jsonResponse = RestUtils.getUrlWithBearerSecurity(url, token, null);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage(); 
		}
	}

	/**
	 * Imports the three kinds in a fixed order: payments, then prepayments, then overpayments.
	 */
	@Override
	public void getPaymentsFromXero(MarinaProxy marinaProxy) {
		getPaymentsPrepaymentsAndOverpaymentsFromXero(marinaProxy, "payments");
		getPaymentsPrepaymentsAndOverpaymentsFromXero(marinaProxy, "prepayments");
		getPaymentsPrepaymentsAndOverpaymentsFromXero(marinaProxy, "overpayments");
	}
	
	/**
	 * Fetches one list, saves the raw reply to a file named after the endpoint, and processes each
	 * entry. An error reply is logged as SEVERE but still handed to the parser, whose failure the
	 * catch below absorbs. The parsed object is checked for payments, then prepayments, then
	 * overpayments, and the first non-empty list is used.
	 */
	private void getPaymentsPrepaymentsAndOverpaymentsFromXero(MarinaProxy marinaProxy, String apiUrl) {
		String paymentsJson = getPaymentsJsonFromXero(marinaProxy, apiUrl);
		try {
			FileUtils.writeStringToFile(paymentsJson, apiUrl + "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
		} catch (Exception e) {
			Logger.log(e.getMessage()); 
		}
		if(paymentsJson.startsWith("Error")) {
			java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error, getting payments from XeroApi: " + paymentsJson); //NOSONAR
		}
		try {
			XeroPayments payments = (XeroPayments) RestUtils.getObjectFromJson(paymentsJson, XeroPayments.class);
			if(Objects.nonNull(payments)) {
				List<XeroPayment> paymentsList = payments.getPayments();
				if(Utils.isNullOrEmpty(paymentsList)) {
					paymentsList = payments.getPrepayments();
				}
				if(Utils.isNullOrEmpty(paymentsList)) {
					paymentsList = payments.getOverpayments();
				}
				if(Utils.isNotNullOrEmpty(paymentsList)) {
					for (XeroPayment payment : paymentsList) {
						if(Objects.nonNull(payment.getDate()) && isTransactionDateValid(payment.getDate())) {
							if(isPaymentTypeValid(payment.getPaymentType())) {
								// Each payment is saved through the proxy in its own REQUIRES_NEW
								// transaction, so one failing payment does not undo the others.
								Long idImportLinks = ((XeroApiEJBLocal) context.getBusinessObject(XeroApiEJBLocal.class)).savePaymentTransaction(marinaProxy, payment);
								if(Objects.nonNull(idImportLinks)) {
									Logger.log(idImportLinks.toString());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(e.getMessage());
		}
	}
	
	/**
	 * Accepts dates on or after the API_DATE setting, and every date when the setting is null. For
	 * example, with the setting on the 10th, the 9th is rejected and the 10th accepted.
	 */
	private boolean isTransactionDateValid(LocalDate date) {
		Date apiDate = settingsEJB.getMarinaMarinaDateSetting(SNastavitveNaziv.API_DATE);
		if(Objects.nonNull(apiDate)) {
			return !DateUtils.convertDateToLocalDate(apiDate).isAfter(date);
		}
		return true;
	}
	
	/**
	 * Only ACCPAYPAYMENT is rejected; a null type is accepted.
	 */
	private boolean isPaymentTypeValid(String paymentType) {
		if(StringUtils.emptyIfNull(paymentType).equals("ACCPAYPAYMENT")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Imports one Xero payment in its own transaction, keyed by its payment id on an inbound
	 * SALDKONT link. Return values: 0 means skipped after too many retries; a link id means
	 * processed or already handled; null means rejected, cancelled or failed. Processing creates
	 * or updates the payment saldkont, opens it and closes it against the invoice or allocations
	 * named in Xero. Errors go into the link description with ERROR status.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Long savePaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment) {
		Long idImportLinks = null;
		String entryNo = getPaymentId(payment);
		String entryLog = "savePaymentTransaction " + entryNo + ";" + StringUtils.emptyIfNull(payment.getStatus()) + ": ";
		Logger.log(entryLog + "Payment entry " + entryNo);
		XeroPayment.XeroPaymentStatusType paymentStatus = XeroPayment.XeroPaymentStatusType.fromCode(payment.getStatus());
		Saldkont paymentSaldkont = null; 
		try {
			ImportLinks importLinks = importLinksEJB.getOrInsertImportLinksRecordByExtKey(ImportLinks.LinkTableType.SALDKONT.getCode(), entryNo, getPaymentId(payment),
					null, ImportLinks.LinkDirectionType.INBOUND.getCode());
			// Links that have failed more than 50 times are skipped, so one bad payment is not
			// retried forever.
			if(Objects.nonNull(importLinks) && Objects.nonNull(importLinks.getCount()) && importLinks.getCount() > 50L) {
				Logger.log(entryNo + " retrycount exceeded 50 atempts.");
				return 0L;
			}
			// An int key other than "0" means a local saldkont was already created for this
			// payment, so it is loaded for update.
			if(Objects.nonNull(importLinks) && !importLinks.getIntKey().equals("0")) {
				paymentSaldkont = utilsEJB.findEntity(Saldkont.class, importLinks.getIntId());
				Logger.log(entryLog + "Found payment " + paymentSaldkont.getIdSaldkont());
			}
			if(!shouldPaymentBeTransfered(payment, paymentSaldkont)) {
				Logger.log(entryNo + " shouldPaymentBeTransfered control was unsuccessful.");
				return null;
			}
			// A deleted Xero payment cancels the local saldkont it created, unless that saldkont
			// is already reversed.
			if(paymentStatus.isDelete() && Objects.nonNull(paymentSaldkont) && !paymentSaldkont.isReversed()) {	
				Logger.log(entryNo + " deleted, cancel is preformed.");
				saldkontEJB.cancelSaldkont(marinaProxy, paymentSaldkont.getIdSaldkont(), false, payment.getStatus(), 
						DateUtils.convertLocalDateToDate(payment.getDate()), false, false, false, null);
				importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getPaymentId(payment), ImportLinks.LinkStatusType.OK.getCode(), payment.getStatus());
				return null;
			}
			// Work is done when the link is new, blank or in ERROR status, or when Xero reports
			// the payment paid while the local record is still open. In every other case the link
			// id is returned without changes.
			if(Objects.isNull(importLinks) || StringUtils.isBlank(importLinks.getStatus()) || importLinks.getStatus().equals(ImportLinks.LinkStatusType.ERROR.getCode())
					|| (paymentStatus.isPaid() && paymentSaldkont.isOpen())) {
				idImportLinks = importLinks.getIdImportLinks();
				Logger.log(entryLog + " idImportLinks " + idImportLinks);
				importLinksEJB.updateImportLinksDescription(idImportLinks, null, getPaymentDescription(marinaProxy, payment), null);
				try {
					XeroContact contact = Objects.nonNull(payment.getContact()) ? payment.getContact() : null;
					if(Objects.isNull(contact) && Objects.nonNull(payment.getInvoice()) && Objects.nonNull(payment.getInvoice().getContact())) {
						contact = payment.getInvoice().getContact();
					}
					if(Objects.isNull(contact)) {
						String json = RestUtils.getJsonFromObject(payment);
						importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), ImportLinks.LinkStatusType.ERROR.getCode(), 
								entryNo + ": contact data not found!", json);
					}
					// Runs in a separate new transaction through the proxy, so the saldkont is
					// committed before the closing steps below run.
					paymentSaldkont = ((XeroApiEJBLocal) context.getBusinessObject(XeroApiEJBLocal.class)).genSaldkontFromPaymentTransaction(marinaProxy, paymentSaldkont, payment, contact);	
					if(Objects.nonNull(paymentSaldkont)) {
						importLinksEJB.updateImportLinksIntKey(importLinks.getIdImportLinks(), paymentSaldkont.getIdSaldkont().toString(), paymentSaldkont.getIdSaldkont(), 
								null, getPaymentDescription(marinaProxy, payment));
						Logger.log(entryLog + "genSaldkontFromXeroPaymentTransaction ok " + paymentSaldkont.getIdSaldkont());
					}
					saldkontEJB.openPayment(marinaProxy, paymentSaldkont.getIdSaldkont());
					Logger.log(entryLog + "openPayment ok " + paymentSaldkont.getIdSaldkont());
					boolean closed = true;
					// A payment tied to one invoice is closed against it. A payment with
					// allocations is closed against each allocation. A payment with neither is
					// simply marked OK.
					if(Objects.nonNull(payment.getInvoice())) {
						closed = closed && tryToMakePaymentClosing(marinaProxy, importLinks, paymentSaldkont, payment, payment.getInvoice(), payment.getPaymentAmount(), entryLog);
					} else if (Utils.isNotNullOrEmpty(payment.getAllocations())) {
						for (XeroAllocate allocation : payment.getAllocations()) {
							if(Objects.nonNull(allocation.getAmount()) && Objects.nonNull(allocation.getInvoice())) {
								// && stops the chain early: once one closing returns false, the
								// remaining allocations are not tried.
								closed = closed && tryToMakePaymentClosing(marinaProxy, importLinks, paymentSaldkont, payment, allocation.getInvoice(), allocation.getAmount(), entryLog);
							}
						}
					} else {
						importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getPaymentId(payment), ImportLinks.LinkStatusType.OK.getCode(), importLinks.getDocumentNumber());
					}
					if(closed) {
						return idImportLinks;
					}
				} catch (IrmException e) {
					e.printStackTrace();
					importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), ImportLinks.LinkStatusType.ERROR.getCode(), e.getMessage(), null);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log("xeroexception " + e.getMessage());
					Logger.log(e);
					importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), ImportLinks.LinkStatusType.ERROR.getCode(), 
							"savePaymentTransaction1=" + e.getMessage(), null);
				}
			} else {
				return Objects.isNull(importLinks) ? 0L : importLinks.getIdImportLinks();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("xeroexception " + e.getMessage());
			Logger.log(e);
			if(Objects.nonNull(idImportLinks)) {
				importLinksEJB.updateImportLinksDescription(idImportLinks, ImportLinks.LinkStatusType.ERROR.getCode(), 
						"savePaymentTransaction2=" + e.getMessage(), null);
			}
		}	
		return null;
	}
	
	/**
	 * Rejects a deletion that has no local saldkont to cancel, and a paid payment whose local
	 * saldkont is already closed.
	 */
	private boolean shouldPaymentBeTransfered(XeroPayment payment, Saldkont saldkont) {
		if(XeroPayment.XeroPaymentStatusType.fromCode(payment.getStatus()).isDelete() && Objects.isNull(saldkont)) {
			return false;
		}
		if(Objects.nonNull(saldkont) && XeroPayment.XeroPaymentStatusType.fromCode(payment.getStatus()).isPaid()) {
			if(saldkont.isClosed()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Closes the payment saldkont against the document with the given number for the same
	 * customer. A positive amount searches invoices and a negative one searches payments. The
	 * amount closed is the smallest of the three absolute values and takes the sign of the payment
	 * amount. For example, 120 against outstanding amounts of 100 and 120 closes 100 of the found
	 * document with the payment. -30 against 50 and 40 closes 30 the other way round. It returns
	 * true only when a closing was made.
	 */
	private boolean tryToMakePaymentClosing(MarinaProxy marinaProxy, ImportLinks importLinks, Saldkont paymentSaldkont, XeroPayment payment, 
			XeroInvoice invoice, BigDecimal amount, String entryLog) throws IrmException { //NOSONAR
		String entryNo = getPaymentId(payment);
		if(Objects.nonNull(invoice)) {
			Logger.log(entryLog + " manage close list " +  paymentSaldkont.getIdSaldkont());
			XeroInvoice closing = invoice;
			if(!StringUtils.isBlank(closing.getInvoiceNumber())) {
				Logger.log(entryLog + "close payment " +  closing.getInvoiceNumber());
				String queryString = NumberUtils.isBiggerThanZero(amount) ? "Saldkont.getAllInvoicesByNRacuna" : "Saldkont.getAllPaymentsByNRacuna";
				// The payment saldkont is loaded again by id before its customer id and
				// outstanding amount are used.
				paymentSaldkont = utilsEJB.findEntity(Saldkont.class, paymentSaldkont.getIdSaldkont());
				Saldkont saldkontToClose = QueryUtils.getFirstResultOrNull(em.createNamedQuery(queryString, Saldkont.class)
						.setParameter("nRacuna", closing.getInvoiceNumber())
						.setParameter("idKupca", paymentSaldkont.getIdKupca()));					
				if(Objects.nonNull(saldkontToClose)) {
					// Copies the matched document's location to the payment in a separate
					// transaction before the closing.
					Logger.log(entryLog + "found document " +  saldkontToClose.getIdSaldkont());
					((XeroApiEJBLocal) context.getBusinessObject(XeroApiEJBLocal.class)).updateSaldkontLocationId(marinaProxy,
							paymentSaldkont.getIdSaldkont(), saldkontToClose.getNnlocationId());
					checkSaldkontIfItCanBeClosed(saldkontToClose, paymentSaldkont);
					Logger.log(entryLog + "checkSaldkontIfItCanBeClosed ok " +  saldkontToClose.getIdSaldkont());
					BigDecimal closingAmount = NumberUtils.getMinNumber(
							amount.abs(), 
							saldkontToClose.getOutstandingAmount().abs(), 
							paymentSaldkont.getOutstandingAmount().abs());
					if (NumberUtils.isPositive(amount)) {
						closingAmount = closingAmount.abs();
					} else {
						closingAmount = closingAmount.abs().negate();
					}
					if (NumberUtils.isBiggerThanZero(closingAmount)) {
						saldkontEJB.closeOneSaldkontWithAnother(marinaProxy, saldkontToClose.getIdSaldkont(), paymentSaldkont.getIdSaldkont(), closingAmount);
					} else {
						saldkontEJB.closeOneSaldkontWithAnother(marinaProxy, paymentSaldkont.getIdSaldkont(), saldkontToClose.getIdSaldkont(), closingAmount.abs());
					}
					Logger.log(entryLog + "closed ok " +  saldkontToClose.getIdSaldkont());
					importLinksEJB.updateImportLinksExtKey(importLinks.getIdImportLinks(), getPaymentId(payment), ImportLinks.LinkStatusType.OK.getCode(), 
							importLinks.getDocumentNumber());
					return true;
				} else {
					Logger.log(entryLog + "close document not found");
					importLinksEJB.updateImportLinksDescription(importLinks.getIdImportLinks(), ImportLinks.LinkStatusType.ERROR.getCode(), 
							"Closing document " + closing.getInvoiceNumber() + " not found! " + entryNo, null);
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the payment id if present, else the prepayment id, else the overpayment id. It
	 * returns null when none is set or the payment is null.
	 */
	private String getPaymentId(XeroPayment payment) {
		if(Objects.nonNull(payment)) {
			if(Objects.nonNull(payment.getPaymentID())) {
				return payment.getPaymentID();
			} else if (Objects.nonNull(payment.getPrepaymentID())) {
				return payment.getPrepaymentID();
			} else if(Objects.nonNull(payment.getOverpaymentID())) {
				return payment.getOverpaymentID();
			}
		}
		return null;
	}
	
	/**
	 * Public and REQUIRES_NEW so that savePaymentTransaction can commit it on its own through the
	 * proxy. The card comes from the payment type and the customer from the contact's Xero id or
	 * number. A new saldkont is created when none is given; otherwise the given one is updated.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont genSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, Saldkont saldkont, XeroPayment payment, XeroContact contact) throws IrmException {
		Nncard nncard = getNCardsFromPaymentType(payment);
		Kupci kupec = getKupecFromCustomerCode(contact.getContactID(), contact.getContactNumber());
		if(Objects.isNull(kupec)) {
			throw new IrmException("Customer " + contact.getContactNumber() + " not found!");
		} else {
			if(Objects.isNull(saldkont)) {
				saldkont = createSaldkontFromPaymentTransaction(marinaProxy, payment, kupec, nncard);
			} else { 
				saldkont = updateSaldkontFromPaymentTransaction(marinaProxy, payment, saldkont, kupec, nncard);
			}				
		}
		return saldkont;
	}
	
	/**
	 * Called through the proxy in its own transaction. It does nothing when the saldkont is
	 * missing or no location is given.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontLocationId(MarinaProxy marinaProxy, Long idSaldkont, Long locationId) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.nonNull(saldkont) && Objects.nonNull(locationId)) {
			saldkont.setNnlocationId(locationId);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}
	
	/**
	 * Builds a new payment saldkont from the payment. The amount is the signed result of
	 * getPaymentAmountFromXeroPayment, and a zero amount throws. Payment and document dates use
	 * the payment date, with the current time in two places. The payment id is passed twice, and
	 * the home currency is passed twice. vrstaRacuna comes from the card, location and firm from
	 * the active-location lookups, and the types are PAYMENT and ISSUED. After insert, the
	 * standard post-create actions run, and an exchange is added when the card applies to the
	 * register.
	 */
	private Saldkont createSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment, Kupci kupec, Nncard nncard) throws IrmException {
		BigDecimal amount = getPaymentAmountFromXeroPayment(payment);
		if(NumberUtils.isEmptyOrZero(amount)) {
			throw new IrmException("Payment amount is 0!");
		}
		
		Saldkont saldkont = new Saldkont(
				null, 
				null, 
				null, 
				null,
				null, 
				kupec.getId(), 
				null, 
				null, 
				null, 
				DateUtils.convertLocalDateToDate(payment.getDate()),
				new Date(), 
				DateUtils.convertLocalDateToDate(payment.getDate()), 
				DateUtils.convertLocalDateToDate(payment.getDate()), 
				new Date(), 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				BigDecimal.ZERO, 
				null, 
				BigDecimal.ZERO, 
				amount, 
				null, 
				null, 
				null, 
				BigDecimal.ONE, 
				BigDecimal.ONE, 
				BigDecimal.ONE, 
				null, 
				amount, 
				amount,
				null, 
				null, 
				"N", 
				null, 
				null, 
				null, 
				null, 
				getPaymentId(payment),
				null, 
				null, 
				null, 
				null, 
				null, 
				SdkRnPlType.PAYMENT.getCode(), 
				SdkRnTipType.ISSUED.getCode(), 
				null, 
				null, 
				marinaProxy.getUser(),
				marinaProxy.getUser(), 
				settingsEJB.getHomeCurrency(false), 
				settingsEJB.getHomeCurrency(false), 
				getVrstaRacunaFromNncard(nncard), 
				"0", 
				null, 
				null, 
				null, 
				getPaymentId(payment), 
				null, 
				null, 
				null, 
				null, 
				null, 
				getLocation(), 
				getFirma(getLocation()), 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
		utilsEJB.insertEntity(marinaProxy, saldkont);
		
		saldkontEJB.makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
		if(isCreateExchangeRecord(nncard)) {
			createExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard);
		}
		return saldkont;
	}
	
	/**
	 * Overwrites customer, amounts, dates, number and vrstaRacuna from the payment, then brings
	 * the exchange in line with the card. Register cards get an exchange created or updated. Other
	 * cards have any existing exchange removed, the money row that hangs off its id first.
	 */
	private Saldkont updateSaldkontFromPaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment, Saldkont saldkont, Kupci kupec, Nncard nncard) throws IrmException {
		BigDecimal amount = getPaymentAmountFromXeroPayment(payment);
		if(NumberUtils.isEmptyOrZero(amount)) {
			throw new IrmException("Payment amount is 0!");
		}
		saldkont.setIdKupca(kupec.getId());
		saldkont.setZnesek(amount);
		saldkont.setZaPlacilo(amount);
		saldkont.setProtivrednost(amount);
		saldkont.setDatum(DateUtils.convertLocalDateToDate(payment.getDate()));
		saldkont.setDatumPlacila(DateUtils.convertLocalDateToDate(payment.getDate()));
		saldkont.setNRacuna(getPaymentId(payment));
		saldkont.setVrstaRacuna(getVrstaRacunaFromNncard(nncard));
		em.merge(saldkont);
		if(isCreateExchangeRecord(nncard)) {
			Exchange exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if(Objects.isNull(exchange)) {
				exchange = createExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard);
			} else {
				updateExchangeFromPaymentTransaction(marinaProxy, payment, saldkont, nncard, exchange);
			}
		} else {
			Exchange exchange = exchangeEJB.getFirstExchangeByIdSaldkont(saldkont.getIdSaldkont());
			if(Objects.nonNull(exchange)) {
				Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());
				if(Objects.nonNull(money)) {
					utilsEJB.deleteEntity(marinaProxy, money);
				}
				utilsEJB.deleteEntity(marinaProxy, exchange);
			}
		}
		return saldkont;
	}
	
	/**
	 * Uses paymentAmount when it is non-zero, else total. ARCREDITPAYMENT makes the amount
	 * negative; for example, 50 becomes -50, and a null amount becomes 0, which callers reject.
	 */
	private BigDecimal getPaymentAmountFromXeroPayment(XeroPayment payment) {
		BigDecimal amount = NumberUtils.isNotEmptyOrZero(payment.getPaymentAmount()) ? payment.getPaymentAmount() : payment.getTotal();
		if(StringUtils.emptyIfNull(payment.getPaymentType()).equals("ARCREDITPAYMENT")) {
			amount = NumberUtils.zeroIfNull(amount).negate();
		}
		return amount;
	}
	
	/**
	 * Creates the exchange from the saldkont's values and one money row numbered 1 that takes
	 * payment.getPaymentAmount() directly. The saldkont is then linked to the exchange and
	 * flushed, so later reads see the link.
	 */
	private Exchange createExchangeFromPaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment, Saldkont saldkont, Nncard nncard) {
		Exchange exchange = exchangeEJB.insertExchange(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca(), saldkont.getDatum(), 
				saldkont.getNRacuna(), saldkont.getZaPlacilo());
		moneyEJB.insertMoney(marinaProxy, exchange.getId(), 1L, nncard.getVrstaDenarja(), nncard.getIdCards(), null, settingsEJB.getHomeCurrency(false), 
				Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), 
				payment.getPaymentAmount(), BigDecimal.ZERO, BigDecimal.ZERO, null);
		saldkont.setIdExchange(exchange.getId());
		em.merge(saldkont);
		em.flush();
		return exchange;
	}
	
	/**
	 * Copies the saldkont's current values onto the exchange. The first money row is updated with
	 * the payment amount and card, or inserted if none exists.
	 */
	private void updateExchangeFromPaymentTransaction(MarinaProxy marinaProxy, XeroPayment payment, Saldkont saldkont, Nncard nncard, Exchange exchange) {
		exchange.setIdKupca(saldkont.getIdKupca());
		exchange.setDatum(saldkont.getDatum());
		exchange.setNRacuna(saldkont.getNRacuna());
		exchange.setZaPlacilo(saldkont.getZaPlacilo());		
		exchangeEJB.updateExchange(marinaProxy, exchange);
		
		Money money = moneyEJB.getFirstMoneyByIdMenjave(exchange.getId());		
		if(Objects.isNull(money)) {
			moneyEJB.insertMoney(marinaProxy, exchange.getId(), 1L, nncard.getVrstaDenarja(), nncard.getIdCards(), null, settingsEJB.getHomeCurrency(false), 
					Money.CashRegisterType.DOMESTIC.getCode(), BigDecimal.ONE, payment.getPaymentAmount(), payment.getPaymentAmount(), payment.getPaymentAmount(), 
					payment.getPaymentAmount(), BigDecimal.ZERO, BigDecimal.ZERO, null);
		} else {
			money.setIdCards(nncard.getIdCards());
			money.setIdTipTrans(nncard.getVrstaDenarja());
			money.setNvaluta(settingsEJB.getHomeCurrency(false));
			money.setZnesek(payment.getPaymentAmount());
			money.setZnesekSit(payment.getPaymentAmount());
			money.setStanje(payment.getPaymentAmount());
			money.setStanjeVal(payment.getPaymentAmount());
			moneyEJB.updateMoney(marinaProxy, money);
		}
	}
	
	/**
	 * Matches the Xero payment type to a card's external description and takes the first match. A
	 * null type returns no card.
	 */
	private Nncard getNCardsFromPaymentType(XeroPayment payment) {
		if(Objects.isNull(payment.getPaymentType())) {
			return null;
		}
		Nncard nncard = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nncard.getAllByExternalDescription", Nncard.class)
				.setParameter("extDescription", payment.getPaymentType()));
		return nncard;
	}
	
	private boolean isCreateExchangeRecord(Nncard nncard) {
		if(Objects.nonNull(nncard)) {
			return nncard.isApplicableForRegister();
		}
		return false;
	}
	
	/**
	 * Checks in order: generate-record cards give their own saldkont value, account-transfer cards
	 * give TRANSFER, register cards give PAYMENT, and everything else, including no card, gives
	 * TRANSFER.
	 */
	private String getVrstaRacunaFromNncard(Nncard nncard) {
		if(Objects.nonNull(nncard)) {
			if(nncard.isGenerateRecord()) {
				return nncard.getSaldkont();
			} else if (nncard.isAccountTransfer()) {
				return Nknjizba.NknjizbaType.TRANSFER.getCode();
			} else if(nncard.isApplicableForRegister()) {
				return Nknjizba.NknjizbaType.PAYMENT.getCode();
			} else {
				return Nknjizba.NknjizbaType.TRANSFER.getCode();
			}
		}
		return Nknjizba.NknjizbaType.TRANSFER.getCode();
	}
	
	/**
	 * Only looks up the existing SALDKONT link by the invoice's Xero id; nothing is inserted.
	 */
	public ImportLinks insertInvoiceToImportLinks(XeroInvoice invoice) {	
		ImportLinks importLinks = importLinksEJB.getByTableNameAndId(ImportLinks.LinkTableType.SALDKONT.getCode(), invoice.getInvoiceId());
		return importLinks;
	}
	
	private String getPaymentDescription(MarinaProxy marinaProxy, XeroPayment payment) {
		return payment.getReference() + " " + FormatUtils.formatLocalDateWithShortStyleByLocale(payment.getDate(), marinaProxy.getLocale());
	}
	
	/**
	 * Only positive payments are blocked, when the target document has a storno set.
	 */
	private void checkSaldkontIfItCanBeClosed(Saldkont saldkont, Saldkont payment) throws IrmException {
		if(NumberUtils.isBiggerThanZero(payment.getZaPlacilo())) {
			if(Objects.nonNull(saldkont.getStorno())) {
				throw new IrmException("Invoice " + saldkont.getNRacuna() + " was cancelled or created credit note, and can not be closed with payment!");
			}
		}
	}
	
	/**
	 * Matches by Xero id first, then by intCode when one is given. It throws instead of returning
	 * null when neither matches.
	 */
	public Kupci getKupecFromCustomerCode(String customer, String intCode) throws IrmException {
		Kupci kupec = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Kupci.getByIdExternal", Kupci.class)
				.setParameter("idExternal", customer));
		if(Objects.nonNull(kupec)) {
			return kupec;
		} else {
			if(Objects.nonNull(intCode)) {
				Kupci kupec1 = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Kupci.getByIntCode", Kupci.class)
						.setParameter("intCode", intCode));	
				if(Objects.nonNull(kupec1)) {
					return kupec1;
				}
			}
		}
		throw new IrmException("Customer " + intCode + " id: " + customer + " not found!");
	}
	
	/**
	 * A null location defaults to id 1, and a location that is not found gives firm 1.
	 */
	public Long getFirma(Long idLocation) {
		if(Objects.isNull(idLocation)) {
			idLocation = 1L;
		}
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, idLocation);
		if(Objects.nonNull(location)) {
			return location.getNnfirmaId();
		}
		return 1L;
	}
	
	/**
	 * Queries contacts whose AccountNumber equals the customer's intCode; %22 is the URL-encoded
	 * double quote around the value. Failures come back as a string starting with "Error".
	 */
	private String getContactJsonFromXero(MarinaProxy marinaProxy, Kupci kupec) {
		Logger.log("getContactFromXero");
		String apiUrl = "contacts";
		if(StringUtils.isBlank(getXeroServerUrl())) {
			return "Error: Xero server url is missing!";
		}		
		String url = getXeroServerUrl() + getXeroApi() + "/" + apiUrl;
		String getQuery = null;
		getQuery = "?where=AccountNumber==%22" + kupec.getIntCode() + "%22";  
		url = url + getQuery;
		try {
			FileUtils.writeStringToFile(url, "XeroApiRequest.json", ConfigUtils.getDeploymentsPath());
			String token = getXeroAccessToken();
			if(Objects.isNull(token)) {
				throw new IrmException("Error: access token not found!");
			}
			String jsonResponse = RestUtils.getUrlWithBearerSecurity(url, token, null);
			Logger.log(jsonResponse);
			FileUtils.writeStringToFile(jsonResponse, "XeroApiResponse.json", ConfigUtils.getDeploymentsPath());
			return jsonResponse;
		} catch (Exception e) {
			Logger.log(e.getMessage());
			e.printStackTrace();
			return "Error: " + e.getMessage(); 
		}
	}
	
	/**
	 * Returns the Xero id of the first returned contact whose account number exactly matches
	 * intCode. A blank intCode, no match or a parse failure returns null.
	 */
	private String getContactFromXero(MarinaProxy marinaProxy, Kupci kupec) {
		if(StringUtils.isNotBlank(kupec.getIntCode())) {
			String customerJson = getContactJsonFromXero(marinaProxy, kupec); 
			if(customerJson.startsWith("Error")) {
				java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Error, getting customer from XeroApi: " + customerJson); // NOSONAR
			}
			try {
				XeroResponse response = (XeroResponse) RestUtils.getObjectFromJson(customerJson, XeroResponse.class);
				if(Objects.nonNull(response) && Objects.nonNull(response.getContacts())) {
					for (XeroContact contact : response.getContacts()) {
						if(StringUtils.emptyIfNull(contact.getAccountNumber()).equals(kupec.getIntCode())) {
							return contact.getContactID();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log(e.getMessage());
			}		
		}
		return null;
	}
	
	/**
	 * Takes the first active location and falls back to id 1 when none is active.
	 */
	public Long getLocation() {
		Nnlocation location = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class));
		if(Objects.nonNull(location)) {
			return location.getId();
		}
		return 1L;

	}
	
	/**
	 * Finds the first active location whose profit center equals the given code, and falls back to
	 * 1 when the code is blank or nothing matches.
	 */
	public Long getLocationFromNavCode(String navLocationCode) throws IrmException {
		Nnlocation location = null;
		if(StringUtils.isNotBlank(navLocationCode)) {
			location = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnlocation.getAllActiveByProfitCenter", Nnlocation.class)
					.setParameter("profitCenter", navLocationCode));
		}
		if(Objects.nonNull(location)) {
			return location.getId();
		}
		return 1L;
	}

	/**
	 * Raises a user-message alarm under the API_ERROR check and topic, with the collected errors
	 * as its text.
	 */
	private void createApiGeneralAlarm(MarinaProxy marinaProxy, String errors) {
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.USER_MESSAGE, null, null);
		alarmData.setTopicType(Nntopic.TopicType.API_ERROR);
		alarmData.setAlarmCheck(AlarmCheck.AlarmCheckType.API_ERROR.getCode());
		alarmData.setUserMessage(errors);
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, AlarmCheck.AlarmCheckType.API_ERROR, alarmData);
		
	}
	
}
