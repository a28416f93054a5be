/*
 * Keeps the ledger of Saldkont records: it lists and counts them through JPQL built from a
 * VSaldkont filter, prepares PaymentData for invoice, payment, edit and re-invoice forms, and
 * turns PaymentData into Saldkont rows with their invoice lines, register money, closings,
 * deposits, commissions and fiscalization. Closing pairs an invoice-side record with a
 * payment-side record through a SaldkontZap row and moves porabljeno on both until it meets
 * zaPlacilo, which flips zaprto; opening, cancelling a closing, reversal and deletion undo that
 * work. Creation and reversal run their core in a REQUIRES_NEW transaction reached through the
 * bean's own business proxy, and collect every record they create in a generatedSaldkont list.
 * Follow-up steps such as reports, notifications, online bookkeeping and the external API run on
 * that list after the inner call returns. Many branches read settings through settingsEJB at call
 * time, so the same call can behave differently per installation.
 */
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
import java.time.LocalDate;
import java.util.Objects;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.NnvrsracType;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.enums.SNastavitveNaziv;
import java.util.ArrayList;
import java.util.Arrays;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.utils.data.PaymentData;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.CommonUtils;
import java.util.Iterator;
import javax.ejb.Asynchronous;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.RacunKlavz;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.common.utils.CopyUtils;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import java.util.HashSet;
import java.util.Set;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.FbLocation;
import si.galsavo.mm.entities.NotificationTemplateType;
import si.galsavo.common.enums.RoundType;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nntitle;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.SaldkontEdit;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.utils.data.SKljuciCounter;
import si.galsavo.mm.enums.SNastavitveSekcija;
import java.math.RoundingMode;
import si.galsavo.common.messages.Translations;
import si.galsavo.mm.entities.SaldkontZapCan;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.PaymentSystemReversalType;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont.SaldkontOptionsType;
import si.galsavo.mm.entities.Saldkont.Storno;
import si.galsavo.common.data.MobileParamData;
import si.galsavo.common.data.MobileRequestData;
import si.galsavo.common.enums.MobileRequest;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.SaldkontData;
import si.galsavo.mm.entities.SaldkontFisc;
import si.galsavo.mm.enums.NnstatdnType;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	/**
	 * Shared persistence context for every query and entity change in this bean; entities found
	 * here stay managed, so setter calls on them are written at flush or commit even without an
	 * explicit update call.
	 */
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
	/**
	 * Despite its name this field holds the owner balance bean; it supplies owner balance lists
	 * and inserts or updates the SaldkontKupec link rows.
	 */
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

	/**
	 * Counts with the same filter as the list query and reports whether at least one row matches;
	 * a null count is treated as zero, so a missing result gives false.
	 */
	@Override
	public boolean doesAnySaldkontExistsByFilterData(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		Long resultsCount = getSaldkontFilterResultsCount(marinaProxy, saldkontFilterData);
		if(NumberUtils.zeroIfNull(resultsCount) > 0){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the count form of the filter query, so its WHERE clauses and bound parameters are the
	 * same ones the list query uses. No sort criteria are added because only one count row comes
	 * back.
	 */
	@Override
	public Long getSaldkontFilterResultsCount(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, saldkontFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Unpaged overload: -1 for start and count means the whole result, and null sort states make
	 * getSaldkontSortCriteria fall back to its default ordering.
	 */
	@Override
	public List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, VSaldkont saldkontFilterData) {
		return getSaldkontFilterResultList(marinaProxy, -1, -1, saldkontFilterData, null);
	}

	/**
	 * Builds the filter query plus its ORDER BY, runs it with or without paging, then fills in
	 * calculated values on each row and optionally folds the rows into one row per owner. The
	 * filter object is changed as a side effect: its closed-by-pending flag is set here according
	 * to whether paging was requested.
	 */
	@Override
	public List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSaldkont saldkontFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The "S" prefix must match the alias that createQueryStringWithoutSortCondition gives
		// VSaldkont, or the generated ORDER BY would refer to an unknown alias.
		String sortCriteria = getSaldkontSortCriteria(marinaProxy, "S", propSortStates);
		String queryStr = createQueryStringWithoutSortCondition(marinaProxy, saldkontFilterData, false) + sortCriteria;
		// Writes the full JPQL text to the log on every list call.
		Logger.log(queryStr);
		TypedQuery<VSaldkont> query = setParametersAndReturnQuery(marinaProxy, VSaldkont.class, saldkontFilterData, queryStr);
		
		List<VSaldkont> resultList;
		// Both values at -1 mean an unpaged load. The closed-by-pending status is then switched
		// off, so the extra query for generated pending records is only made for paged loads.
		if(startIndex == -1 && count == -1){
			saldkontFilterData.setAssignClosedByPendingTransactionStatus(false);
			resultList = query.getResultList();
		} else {
			saldkontFilterData.setAssignClosedByPendingTransactionStatus(true);
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}

		// An empty result returns the shared immutable empty list, so callers must not add to what
		// this method returns.
		if (resultList.isEmpty()) {
			return Collections.emptyList();
		} else {
			setCalculatedSaldkontValuesToResultList(marinaProxy, saldkontFilterData, resultList);
			// Summing per owner runs after the calculated values are set, because it adds up the
			// balance that assignBalanceToSaldkont has just stored on each row.
			if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getSumByOwner())){
				resultList = sumSaldkontResultListByOwner(marinaProxy, resultList);
			}
			return resultList;
		}
	}
	/**
	 * Builds the JPQL text one clause at a time, appending a clause only when its filter field is
	 * set. setParametersAndReturnQuery must bind exactly the same named parameters under exactly
	 * the same conditions: a named parameter left unbound, or one bound that is not in the text,
	 * makes JPA fail when the query is run.
	 */
	private String createQueryStringWithoutSortCondition(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(S) FROM VSaldkont S ");
		} else {
			queryBuilder.append("SELECT S FROM VSaldkont S ");
		}

		// When edit invoices are shown, rows with a non-zero idSaldkontEdit are added through an
		// OR prefix, limited to the location when one is given. Because AND binds tighter than OR
		// in JPQL, rows matched by this prefix pass whatever AND conditions are appended later.
		String editFilter = Objects.nonNull(saldkontFilterData.getSaldkontNnlocationId()) ? "(S.idSaldkontEdit <> 0 AND S.saldkontNnlocationId = :saldkontNnlocationId) OR" : "S.idSaldkontEdit <> 0 OR";
		// Without the edit-invoice option the OR prefix is dropped, so edit rows are only included
		// if they also meet all the other conditions.
		if(!saldkontFilterData.isShowEditInvoices()) {
			editFilter = "";
		}

        // The edit prefix is only used when no customer is filtered; with a customer id the WHERE
        // clause starts with the plain not-null condition, so every later AND applies to all rows.
        if(Objects.isNull(saldkontFilterData.getSaldkontIdKupca())) {
        	queryBuilder.append(new StringBuilder("WHERE ").append(editFilter).append(" S.saldkontIdSaldkont IS NOT NULL ").toString());
        } else {
        	queryBuilder.append("WHERE S.saldkontIdSaldkont IS NOT NULL ");
        }

		if(Objects.nonNull(saldkontFilterData.getSaldkontIdSaldkont())) {
            queryBuilder.append("AND S.saldkontIdSaldkont = :saldkontIdSaldkont ");
		}
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdKupca())) {
            queryBuilder.append("AND S.saldkontIdKupca = :saldkontIdKupca ");
        }
        // The vessel filter can be switched off with isDoNotFilterByVesselId even when a vessel id
        // is present; the binder checks the same pair of conditions.
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdPlovila()) && !saldkontFilterData.isDoNotFilterByVesselId()) {
            queryBuilder.append("AND S.saldkontIdPlovila = :saldkontIdPlovila ");
        }
        if(Objects.nonNull(saldkontFilterData.getIdPlovilaFilter())) {
            queryBuilder.append("AND S.saldkontIdPlovila = :idPlovilaFilter ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdFbOrder())) {
            queryBuilder.append("AND S.saldkontIdFbOrder = :saldkontIdFbOrder ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNcard())) {
            queryBuilder.append("AND S.saldkontNcard = :saldkontNcard ");
        }
        // LIKE clauses are compared on upper-cased columns; the binder wraps the upper-cased,
        // trimmed input in % on both sides, so these match anywhere in the text.
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontNRacuna())) {
            queryBuilder.append("AND UPPER(S.saldkontNRacuna) LIKE :saldkontNRacuna ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontNlistine())) {
            queryBuilder.append("AND UPPER(S.saldkontNlistine) LIKE :saldkontNlistine ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontBlagajna())) {
            // A register filter keeps rows that have no exchange at all and, among rows with an
            // exchange, only those of the given register.
            queryBuilder.append("AND (S.saldkontIdExchange IS NULL OR S.saldkontBlagajna = :saldkontBlagajna) ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontKomentar())) {
            queryBuilder.append("AND UPPER(S.saldkontKomentar) LIKE :saldkontKomentar ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSklic())) {
            // The reference is matched exactly on the upper-cased column, unlike the
            // contains-style LIKE filters around it.
            queryBuilder.append("AND UPPER(S.saldkontSklic) = :saldkontSklic ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatum())) {
            queryBuilder.append("AND S.saldkontDatum = :saldkontDatum ");
        }
        // Period bounds are skipped during an invoice-number search that has a number to search
        // for, so searching by number finds documents outside the chosen dates; see
        // canAddPeriodFilter.
        if(canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumOd())) {
            queryBuilder.append("AND S.saldkontDatum >= :saldkontDatumOd ");
        }
        if(canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumDo())) {
            queryBuilder.append("AND S.saldkontDatum <= :saldkontDatumDo ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeOd())) {
            queryBuilder.append("AND S.saldkontDatumValutacije >= :saldkontDatumValutacijeOd ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeDo())) {
            queryBuilder.append("AND S.saldkontDatumValutacije <= :saldkontDatumValutacijeDo ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdBatch())) {
            queryBuilder.append("AND S.saldkontIdBatch = :saldkontIdBatch ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNnlocationId())) {
            queryBuilder.append("AND S.saldkontNnlocationId = :saldkontNnlocationId ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNnfirmaId())) {
            queryBuilder.append("AND S.saldkontNnfirmaId = :saldkontNnfirmaId ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnTip())) {
        	queryBuilder.append("AND S.saldkontSdkRnTip = :saldkontSdkRnTip ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnPl())) {
        	queryBuilder.append("AND S.saldkontSdkRnPl = :saldkontSdkRnPl ");
        }
        if(Objects.nonNull(saldkontFilterData.getOutstanding())) {
            queryBuilder.append("AND S.outstanding = :outstanding ");
        }
        // With the as-string option the amount is turned into text and matched as a prefix: a
        // filter of 12 matches 12.50 and 120 as well as 12. Otherwise the amount must be equal.
        if(Objects.nonNull(saldkontFilterData.getSaldkontZaPlacilo())) {
        	if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterZaPlaciloAmountAsString())) {
	        	queryBuilder.append("AND CONCAT(S.saldkontZaPlacilo,'') LIKE :saldkontZaPlacilo ");
        	} else {
        		queryBuilder.append("AND S.saldkontZaPlacilo = :saldkontZaPlacilo ");
        	}
        }
        // This filter, like the email-send filter below, is a fixed literal and needs no bound
        // parameter.
        if(StringUtils.getBoolFromEngStr(saldkontFilterData.getRecInvHasClosedIssuedInv())) {
        	queryBuilder.append("AND S.recInvHasClosedIssuedInv = 'Y' ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciNKk())) {
            // Customer number and internal code are prefix matches: the binder appends % only at
            // the end of the input.
            queryBuilder.append("AND UPPER(S.kupciNKk) LIKE :kupciNKk ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciIntCode())) {
            queryBuilder.append("AND UPPER(S.kupciIntCode) LIKE :kupciIntCode ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciVrsta())) {
            queryBuilder.append("AND S.kupciVrsta = :kupciVrsta ");
        }
        if(StringUtils.getBoolFromEngStr(saldkontFilterData.getKupciSendEmails())) {
            queryBuilder.append("AND S.kupciSendEmails = 'Y' ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getPlovilaIme())) {
            queryBuilder.append("AND UPPER(S.plovilaIme) LIKE :plovilaIme ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getOwner())) {
            queryBuilder.append("AND UPPER(S.owner) LIKE :owner ");
        }
        if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIds())) {
			queryBuilder.append("AND S.saldkontIdSaldkont IN :saldkontIds ");
        }
        if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIdsExclude())) {
			queryBuilder.append("AND S.saldkontIdSaldkont NOT IN :saldkontIdsExclude ");
        }
        // A list of record types takes precedence over the single record type; only one of the two
        // clauses is added.
        if(!Utils.isNullOrEmpty(saldkontFilterData.getVrsteRacuna())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna IN :vrsteRacuna ");
        } else if(!StringUtils.isBlank(saldkontFilterData.getSaldkontVrstaRacuna())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna = :saldkontVrstaRacuna ");
        }
        // The record-type filter reuses the saldkontVrstaRacuna parameter name. If a single type
        // was also given the clause appears twice with the one parameter, and the binder's later
        // assignment from the record type is the value that holds.
        if(Objects.nonNull(saldkontFilterData.getNknjizba())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna = :saldkontVrstaRacuna ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeReversedTransactions())) {
            queryBuilder.append("AND S.saldkontStorno IS NULL ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeNegativeTransactions())) {
            queryBuilder.append("AND S.saldkontZaPlacilo >= 0 ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeExportedTransactions())) {
        	queryBuilder.append("AND S.saldkontTransactionExportNr IS NULL ");
        }
		// Deposits are only excluded when no single record id is requested, so asking for one
		// deposit by id still returns it.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeDeposits())
				&& Objects.isNull(saldkontFilterData.getSaldkontIdSaldkont())) {
			queryBuilder.append("AND COALESCE(S.nknjizbaDeposit, 'N') <> 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterDeposits())) {
			queryBuilder.append("AND COALESCE(S.nknjizbaDeposit, 'N') = 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterPdfGenerated())) {
			queryBuilder.append("AND S.printDokIdPrintDok IS NOT NULL ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterOnlyPrintable())) {
            queryBuilder.append("AND (S.kupciSendEmails IS NULL OR S.kupciSendEmails = 'N') ");
		}
		// Invoice side for closing: sdkRnPl 'R' with a non-negative amount, or sdkRnPl 'P' with a
		// negative amount. The payment-side filter below is the mirror of this and matches the
		// split used by the FIFO closing queries.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getInvoiceForClosing())) {
			queryBuilder.append("AND ( (S.saldkontSdkRnPl = 'R' AND S.saldkontZaPlacilo >= 0) OR (S.saldkontSdkRnPl = 'P' AND S.saldkontZaPlacilo < 0) )");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getPaymentForClosing())) {
			queryBuilder.append("AND ( (S.saldkontSdkRnPl = 'P' AND S.saldkontZaPlacilo >= 0) OR (S.saldkontSdkRnPl = 'R' AND S.saldkontZaPlacilo < 0) )");
		}
		// Both flags set, or neither set, lists both register and by-post invoices; exactly one
		// flag set narrows the list to that kind.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterInvoices())) {
			if(saldkontFilterData.isShowPostInvoices() && !saldkontFilterData.isShowRegisterInvoices()) {
				queryBuilder.append("AND S.saldkontVrstaRacuna = ").append(new StringBuilder("\'").append(NnvrsracType.PO_POSTI.getCode()).append("\' ").toString());
			} else if(!saldkontFilterData.isShowPostInvoices() && saldkontFilterData.isShowRegisterInvoices()) {
				queryBuilder.append("AND S.saldkontVrstaRacuna = ").append(new StringBuilder("\'").append(NnvrsracType.BLAGAJNA.getCode()).append("\' ").toString());
			} else {
				queryBuilder.append("AND S.saldkontVrstaRacuna IN (").append(new StringBuilder("\'").append(NnvrsracType.BLAGAJNA.getCode()).append("\', ").toString());
				queryBuilder.append(new StringBuilder("\'").append(NnvrsracType.PO_POSTI.getCode()).append("\') ").toString());
			}
		}
		// A null zaprto counts as open, the same rule the FIFO queries use.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowOpenDocuments())) {
			queryBuilder.append("AND (S.saldkontZaprto IS NULL OR S.saldkontZaprto = '0') ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowClosedDocuments())) {
			queryBuilder.append("AND S.saldkontZaprto = '1' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowOnlyFbDocuments())) {
			queryBuilder.append("AND S.saldkontIdFbOrder IS NOT NULL ");
		}
		// Asking for the NO value also matches rows where the column is null; any other value must
		// match exactly after upper-casing.
		if(!StringUtils.isBlank(saldkontFilterData.getSaldkontLastnikObvescen())) {
			if(StringUtils.areTrimmedUpperStrEql(saldkontFilterData.getSaldkontLastnikObvescen(), YesNoKey.NO.sloVal())) {
				queryBuilder.append("AND (UPPER(S.saldkontLastnikObvescen) = :saldkontLastnikObvescen OR S.saldkontLastnikObvescen IS NULL) ");
			} else {
				queryBuilder.append("AND UPPER(S.saldkontLastnikObvescen) = :saldkontLastnikObvescen ");
			}
		}
		// Voucher filtering goes through Money: a row matches when its exchange id is the exchange
		// of any Money row carrying the voucher.
		if(Objects.nonNull(saldkontFilterData.getMoneyIdVoucher())) {
			queryBuilder.append("AND S.saldkontIdExchange IN (SELECT M.idMenjave FROM Money M WHERE M.idVoucher = :moneyIdVoucher) ");
		}
		// Boats in the marina are those listed in Privezi with a null idPogodbe; the opposite
		// filter below also keeps rows that have no boat.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterBoatsInMarina())) {
			queryBuilder.append("AND S.saldkontIdPlovila IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPogodbe IS NULL) ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterBoatsNotInMarina())) {
			queryBuilder.append("AND (S.saldkontIdPlovila IS NULL OR S.saldkontIdPlovila NOT IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPogodbe IS NULL)) ");
		}
        // On the master portal only rows whose printDokObjavi equals the filter value are listed
        // when the published-only setting is on; the binder checks the same setting to add the
        // parameter.
        if(marinaProxy.isMarinaMasterPortal() && settingsEJB.isPortalShowOnlyPublishedInvoices(true)) {
            queryBuilder.append("AND S.printDokObjavi = :printDokObjavi ");
        }
		boolean filterCustomersWithCc = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithCc());
		boolean filterCustomersWithDd = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithDd());
		boolean filterCustomersWithNoCcOrDd = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithNoCcOrDd());
		// The card and direct-debit filters combine with OR when both are set. The
		// no-card-and-no-debit filter excludes customers found by either subquery and is ignored
		// when one of the other two is set.
		if(filterCustomersWithCc || filterCustomersWithDd || filterCustomersWithNoCcOrDd) {
			String customersWithCcMainQuery = "SELECT KCC.idKupca FROM KupciCreditCard KCC WHERE KCC.idKupca = S.saldkontIdKupca AND KCC.idCreditCardToken IS NOT NULL AND KCC.preferred = 'Y' AND KCC.active = 'Y'";
			String customersWithDdMainQuery = "SELECT RK.idLastnika FROM RacuniKupcev RK WHERE RK.idLastnika = S.saldkontIdKupca AND RK.directDebit = 'Y' AND RK.directDebitAuth = 'Y' AND RK.preferred = 'Y'";
			if(filterCustomersWithCc || filterCustomersWithDd) {
				String customersWithCcQuery = new StringBuilder("(S.saldkontIdKupca IN (").append(customersWithCcMainQuery).append(")) ").toString();
				String customersWithDdQuery = new StringBuilder("(S.saldkontIdKupca IN (").append(customersWithDdMainQuery).append(")) ").toString();
				if(filterCustomersWithCc && filterCustomersWithDd) {
					queryBuilder.append("AND (").append(customersWithCcQuery).append(" OR ").append(customersWithDdQuery).append(") ");
				} else if(filterCustomersWithCc) {
					queryBuilder.append("AND ").append(customersWithCcQuery);
				} else if(filterCustomersWithDd) {
					queryBuilder.append("AND ").append(customersWithDdQuery);
				}
			} else if(filterCustomersWithNoCcOrDd) {
				queryBuilder.append("AND (S.saldkontIdKupca NOT IN (").append(customersWithCcMainQuery).append(")) ");
				queryBuilder.append("AND (S.saldkontIdKupca NOT IN (").append(customersWithDdMainQuery).append(")) ");
			}
		}
		// In OR mode the subquery clause widens the result: by AND precedence, any record closed
		// by one of the listed payments is returned even if the earlier AND conditions would
		// exclude it.
		if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontZapIdPlSaldkontList())) {
			if(saldkontFilterData.getIsOrSaldkontZapIdPlSaldkontList()) {
				queryBuilder.append("OR (S.saldkontIdSaldkont IN (SELECT SZ.idSaldkont FROM SaldkontZap SZ WHERE SZ.idPlSaldkont IN :saldkontZapIdPlSaldkontList)) ");
			} else {
				queryBuilder.append("AND S.saldkontIdSaldkont IN (SELECT SZ.idSaldkont FROM SaldkontZap SZ WHERE SZ.idPlSaldkont IN :saldkontZapIdPlSaldkontList) ");
			}
		}
	// Excludes owners who have an open issued invoice with a positive amount whose maturity is
	// before the database's current day, using the database's TRUNC(SYSDATE).
	if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getOnlyOwnersWithNoOpenIssuedInvoice())) {
        queryBuilder.append(" AND S.saldkontIdKupca NOT IN (SELECT M.idKupca FROM Saldkont M WHERE M.idKupca = S.saldkontIdKupca AND M.sdkRnTip ");
        queryBuilder.append("= 'I'  AND M.sdkRnPl = 'R' AND M.zaprto = '0' AND M.zaPlacilo > 0 AND M.datumValutacije < TRUNC(SYSDATE)) ");
        }
        return queryBuilder.toString();
	}

	/**
	 * Allows a period bound when the date is set and either no invoice-number search is running or
	 * that search has a blank number. Example: search on, number given, date from set gives false;
	 * search on and number blank gives true.
	 */
	private boolean canAddPeriodFilter(VSaldkont saldkontFilterData, LocalDate date) {
		if(Objects.nonNull(date)
				&& (!saldkontFilterData.getnRacunaSearch() || (saldkontFilterData.getnRacunaSearch() && StringUtils.isBlank(saldkontFilterData.getSaldkontNRacuna())))) {
			return true;
		}
		return false;
	}
	/**
	 * Creates the typed query and binds one value for each clause the builder added, using the
	 * same conditions in the same terms. Text inputs are trimmed and upper-cased with the proxy's
	 * locale before being bound.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass,
			VSaldkont saldkontFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if (Objects.nonNull(saldkontFilterData.getSaldkontIdSaldkont())) {
			query.setParameter("saldkontIdSaldkont", saldkontFilterData.getSaldkontIdSaldkont());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontIdKupca())) {
			query.setParameter("saldkontIdKupca", saldkontFilterData.getSaldkontIdKupca());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontIdPlovila()) && !saldkontFilterData.isDoNotFilterByVesselId()) {
			query.setParameter("saldkontIdPlovila", saldkontFilterData.getSaldkontIdPlovila());
		}
		if (Objects.nonNull(saldkontFilterData.getIdPlovilaFilter())) {
			query.setParameter("idPlovilaFilter", saldkontFilterData.getIdPlovilaFilter());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontIdFbOrder())) {
			query.setParameter("saldkontIdFbOrder", saldkontFilterData.getSaldkontIdFbOrder());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontNcard())) {
			query.setParameter("saldkontNcard", saldkontFilterData.getSaldkontNcard());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontNRacuna())) {
			// The % on both sides makes the invoice-number filter a contains match; for input "17"
			// the pattern is "%17%".
			query.setParameter("saldkontNRacuna", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getSaldkontNRacuna())).append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontNlistine())) {
			query.setParameter("saldkontNlistine", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getSaldkontNlistine())).append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontBlagajna())) {
			query.setParameter("saldkontBlagajna", saldkontFilterData.getSaldkontBlagajna());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontKomentar())) {
			query.setParameter("saldkontKomentar", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getSaldkontKomentar())).append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontSklic())) {
			query.setParameter("saldkontSklic", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getSaldkontSklic()));
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontDatum())) {
			query.setParameter("saldkontDatum", saldkontFilterData.getSaldkontDatum());
		}
		if (canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumOd())) {
			query.setParameter("saldkontDatumOd", saldkontFilterData.getSaldkontDatumOd());
		}
		if (canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumDo())) {
			query.setParameter("saldkontDatumDo", saldkontFilterData.getSaldkontDatumDo());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeOd())) {
			query.setParameter("saldkontDatumValutacijeOd", saldkontFilterData.getSaldkontDatumValutacijeOd());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeDo())) {
			query.setParameter("saldkontDatumValutacijeDo", saldkontFilterData.getSaldkontDatumValutacijeDo());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontIdBatch())) {
			query.setParameter("saldkontIdBatch", saldkontFilterData.getSaldkontIdBatch());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontNnlocationId())) {
			query.setParameter("saldkontNnlocationId", saldkontFilterData.getSaldkontNnlocationId());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontNnfirmaId())) {
			query.setParameter("saldkontNnfirmaId", saldkontFilterData.getSaldkontNnfirmaId());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnTip())) {
			query.setParameter("saldkontSdkRnTip", saldkontFilterData.getSaldkontSdkRnTip());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnPl())) {
			query.setParameter("saldkontSdkRnPl", saldkontFilterData.getSaldkontSdkRnPl());
		}
		if (Objects.nonNull(saldkontFilterData.getOutstanding())) {
			query.setParameter("outstanding", saldkontFilterData.getOutstanding());
		}
		if (Objects.nonNull(saldkontFilterData.getSaldkontZaPlacilo())) {
			// toPlainString keeps the amount free of exponent notation before it becomes a prefix
			// pattern, so 12.5 gives "12.5%".
			if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterZaPlaciloAmountAsString())){
				query.setParameter("saldkontZaPlacilo", 
						new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
								saldkontFilterData.getSaldkontZaPlacilo().toPlainString()))).append("%").toString());
			} else{
				query.setParameter("saldkontZaPlacilo", saldkontFilterData.getSaldkontZaPlacilo());
			}
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getKupciNKk())) {
			query.setParameter("kupciNKk", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
					saldkontFilterData.getKupciNKk()))).append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getKupciIntCode())) {
			query.setParameter("kupciIntCode", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(),
					saldkontFilterData.getKupciIntCode()))).append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getKupciVrsta())) {
			query.setParameter("kupciVrsta", saldkontFilterData.getKupciVrsta());
		}
		if(!StringUtils.isBlank(saldkontFilterData.getOwner())){
			query.setParameter("owner", new StringBuilder("%").append(
					StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getOwner()))
					.append("%").toString());
		}
		if (StringUtils.isNotBlank(saldkontFilterData.getPlovilaIme())) {
			query.setParameter("plovilaIme", new StringBuilder("%")
					.append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getPlovilaIme())).append("%").toString());
		}
		if (Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIds())) {
			query.setParameter("saldkontIds", saldkontFilterData.getSaldkontIds());
		}
		if (Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIdsExclude())) {
			query.setParameter("saldkontIdsExclude", saldkontFilterData.getSaldkontIdsExclude());
		}
		if (Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontZapIdPlSaldkontList())) {
			query.setParameter("saldkontZapIdPlSaldkontList", saldkontFilterData.getSaldkontZapIdPlSaldkontList());
		}
		if(!Utils.isNullOrEmpty(saldkontFilterData.getVrsteRacuna())){
			query.setParameter("vrsteRacuna", saldkontFilterData.getVrsteRacuna());
		} else if (!StringUtils.isBlank(saldkontFilterData.getSaldkontVrstaRacuna())) {
			query.setParameter("saldkontVrstaRacuna", saldkontFilterData.getSaldkontVrstaRacuna());	
		}
		// The record type id is turned into its saldkont code for the type clause. If no record
		// type is found, an empty string is bound so that the parameter the builder added is still
		// set.
		if (Objects.nonNull(saldkontFilterData.getNknjizba())) {
			Nknjizba nknjizba = utilsEJB.findEntity(Nknjizba.class, saldkontFilterData.getNknjizba());
			if (Objects.nonNull(nknjizba)) {
				query.setParameter("saldkontVrstaRacuna", nknjizba.getSaldkont());
			} else {
				query.setParameter("saldkontVrstaRacuna", "");
			}
		}
		if (!StringUtils.isBlank(saldkontFilterData.getSaldkontLastnikObvescen())) {
			query.setParameter("saldkontLastnikObvescen", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), saldkontFilterData.getSaldkontLastnikObvescen()));
		}
		if (Objects.nonNull(saldkontFilterData.getMoneyIdVoucher())) {
			query.setParameter("moneyIdVoucher", saldkontFilterData.getMoneyIdVoucher());
		}
		
		if (marinaProxy.isMarinaMasterPortal() && settingsEJB.isPortalShowOnlyPublishedInvoices(false)) {
			query.setParameter("printDokObjavi", saldkontFilterData.getPrintDokObjavi());
		}

		return query;
	}

	/**
	 * Computes values that are not in the view for every listed row. Data shared by all rows
	 * (owner balances, records generated from the listed rows) is loaded once before the loop.
	 * parentGeneratedTransactions stays null unless the closed-by-pending flag is on, and the
	 * per-row step that reads it runs under that same flag.
	 */
	private void setCalculatedSaldkontValuesToResultList(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, List<VSaldkont> saldkontList) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		//pridobimo potrebne objekte samo 1x, za vse izpisane sldkont
		if (saldkontFilterData.isAssignOwnerBalance()) {
			assignOwnerBalancesToSaldkontResultList(marinaProxy, saldkontList);
		}

		List<Saldkont> parentGeneratedTransactions = null;	
		if (saldkontFilterData.isAssignClosedByPendingTransactionStatus()) {
			// One query fetches every record whose idSaldkontGen is one of the listed ids, instead
			// of one query per row.
			List<Long> idSaldkontList = saldkontList.stream().map(s -> s.getSaldkontIdSaldkont()).collect(Collectors.toList());
			parentGeneratedTransactions = getSaldkontListByIdSaldkontGenList(idSaldkontList);
		}

		for (VSaldkont saldkont : saldkontList) {
			assignStatusToSaldkont(marinaProxy, saldkont);
			assignBalanceToSaldkont(marinaProxy, saldkontFilterData, saldkont);

			if (saldkontFilterData.isAssignClosedByPendingTransactionStatus()) {
				assignClosedByPendingTransactionStatusToSaldkont(marinaProxy, saldkont, parentGeneratedTransactions);
			}

			// The payment type is only recalculated for rows that already carry an idCards value;
			// the computed value replaces it.
			if (saldkontFilterData.isAssignPaymentType() && Objects.nonNull(saldkont.getSaldkontIdCards())) {
				assignPaymentToSaldkont(marinaProxy, saldkont);
			}

			// A payment date already on the row is kept; only empty ones are filled.
			if (saldkontFilterData.isAssignPaymentDate() && Objects.isNull(saldkont.getPaymentDate())) {
				assignPaymentDateToSaldkont(marinaProxy, saldkont, currentDate);
			}
		}
	}

	/**
	 * Loads balances for all owners in the list with one query, then matches each row to its
	 * owner's balance.
	 */
	private void assignOwnerBalancesToSaldkontResultList(MarinaProxy marinaProxy, List<VSaldkont> saldkontList) {
		List<VKupciBalance> ownerBalances = getOwnerBalanceListForSaldkontResultList(marinaProxy, saldkontList);
		for (VSaldkont saldkont : saldkontList) {
			assignOwnerBalanceToSaldkont(marinaProxy, saldkont, ownerBalances);
		}
	}

	/**
	 * Returns an empty list without querying when no row has an owner. With the locations module
	 * on, balances are limited to the proxy's location.
	 */
	private List<VKupciBalance> getOwnerBalanceListForSaldkontResultList(MarinaProxy marinaProxy, List<VSaldkont> resultList) {
		List<Long> idLastnikaList = getOwnerIdsFromSaldkontResultList(resultList);
		if (Utils.isNullOrEmpty(idLastnikaList)) return Collections.emptyList();

		VKupciBalance kupciBalanceFilterData = new VKupciBalance();
		kupciBalanceFilterData.setKupciIdList(idLastnikaList);
		kupciBalanceFilterData.setNnlocationId(settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null);
		return ownerInvoiceEJB.getKupciBalanceFilterResultList(marinaProxy, -1, -1, kupciBalanceFilterData, null);
	}

	/**
	 * Linear search over the loaded balances; a row whose owner has no balance row gets null.
	 */
	private void assignOwnerBalanceToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, List<VKupciBalance> ownerBalances) {
		Optional<VKupciBalance> ownerBalanceOpt = ownerBalances.stream()
				.filter(ob -> NumberUtils.isEqualTo(ob.getKupciId(), saldkont.getSaldkontIdKupca()))
				.findFirst();
		saldkont.setOwnerBalance(ownerBalanceOpt.isPresent() ? ownerBalanceOpt.get() : null);
	}

	/**
	 * Loads every Saldkont whose idSaldkontGen is in the given list, meaning records generated
	 * from those ids.
	 */
	private List<Saldkont> getSaldkontListByIdSaldkontGenList(List<Long> idSaldkontGenList) {
		TypedQuery<Saldkont> query = QueryUtils.getFinalQueryForIdList(em, Saldkont.class, Saldkont.class.getName(), "S", "idSaldkontGen", idSaldkontGenList, null);
		return query.getResultList();
	}

	/**
	 * Status precedence: reversed, then closed, then overdue (only for by-post invoices),
	 * otherwise outstanding; an overdue register invoice is shown as outstanding.
	 */
	private void assignStatusToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont) {
		if (saldkont.isReversed()) {
			saldkont.setStatus(marinaProxy.getTranslation("REVERSED_A_1ST"));
		} else if (saldkont.isClosed()) {
			saldkont.setStatus(marinaProxy.getTranslation("PAID_A_1ST"));
		} else if (saldkont.isOverdue() && saldkont.isInvoiceByPostTransaction()) {
			saldkont.setStatus(marinaProxy.getTranslation("OVERDUE_A_1ST"));
		} else {
			saldkont.setStatus(marinaProxy.getTranslation("OUTSTANDING"));
		}
	}

	/**
	 * Balance is znesek minus porabljeno, for example 100 - 40 = 60. With owner-balance selection
	 * on, a row is pre-selected when its balance is positive and the owner's original balance plus
	 * this balance is still positive: balance 60 with owner balance -20 gives 40, so the row is
	 * selected.
	 */
	private void assignBalanceToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, VSaldkont saldkont) {
		BigDecimal balance = NumberUtils.subtract(saldkont.getSaldkontZnesek(), saldkont.getSaldkontPorabljeno());
		saldkont.setBalance(balance);
		if (saldkontFilterData.isSelectBasedOnOwnerBalance()) {
			saldkont.setSelected(
					NumberUtils.isBiggerThanZero(balance) &&
					NumberUtils.isBiggerThanZero(NumberUtils.sum(ownerInvoiceEJB.getOriginalOwnerBalance(saldkont.getOwnerRegularBalance()), balance))
					);
		}
	}

	/**
	 * A row is flagged when at least one record generated from it has a pending status. The flag
	 * is only ever set to true here; a row with no pending child keeps whatever value it already
	 * had.
	 */
	private void assignClosedByPendingTransactionStatusToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, List<Saldkont> parentGeneratedTransactions) {
		Predicate<Saldkont> saldkontGenPredicate = pgt -> NumberUtils.isEqualTo(pgt.getIdSaldkontGen(), saldkont.getSaldkontIdSaldkont());
		Predicate<Saldkont> pendingTransactionPredicate = pgt -> Saldkont.Status.fromCode(pgt.getStatus()).isPending();
		Predicate<Saldkont> saldkontGenAndPendingTransactionPredicate = saldkontGenPredicate.and(pendingTransactionPredicate);
		boolean isClosedByPendingTransaction = parentGeneratedTransactions.stream().anyMatch(saldkontGenAndPendingTransactionPredicate);

		if (isClosedByPendingTransaction) {
			saldkont.setClosedByPendingTransaction(isClosedByPendingTransaction);
		}
	}

	private void assignPaymentToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont) {
		saldkont.setSaldkontIdCards(getPaymentIdCardsFromSaldkont(saldkont));
	}

	/**
	 * A sublease row with a sublease payment type uses that type; every other row gets the default
	 * supplier payment type from settings.
	 */
	private String getPaymentIdCardsFromSaldkont(VSaldkont saldkont) {
		if (StringUtils.getBoolFromEngStr(saldkont.getmNnstomarSublease()) && StringUtils.isNotBlank(saldkont.getmStoritveSubleasePayment())) {
			return saldkont.getmStoritveSubleasePayment();
		}
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SUPPLIER_PAYMENT_TYPE, false);
	}

	/**
	 * With export-on-payment-creation, the payment date is the current date moved to the first
	 * working day when it falls on a weekend; otherwise it is the document's maturity date.
	 */
	private void assignPaymentDateToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, Date currentDate) {
		if (settingsEJB.isCreateExportFileOnPaymentCreation(false)) {
			LocalDate localDate = DateUtils.getCurrentDateOrFirstWorkingDayOnWeekend(DateUtils.convertDateToLocalDate(currentDate));
			saldkont.setPaymentDate(localDate);
		} else {
			saldkont.setPaymentDate(saldkont.getSaldkontDatumValutacije());
		}
	}

	/**
	 * Folds the rows into one row per owner, in order of first appearance. The owner's first row
	 * is reused as the carrier: per-document fields are cleared and the amount, porabljeno and
	 * balance are replaced by sums. Example: rows 100/40/60 and 50/0/50 give 150/40/110. Rows
	 * without an owner are dropped, and the first-row objects are changed in place.
	 */
	private List<VSaldkont> sumSaldkontResultListByOwner(MarinaProxy marinaProxy, List<VSaldkont> saldkontList) {
		List<Long> orderedOwnerIdSet = getOwnerIdsFromSaldkontResultList(saldkontList);

		List<VSaldkont> newSaldkontList = new LinkedList<>();
		for (Long ownerId : orderedOwnerIdSet) {
			VSaldkont firstSaldkontForOwner = null;
			BigDecimal znesekSum = BigDecimal.ZERO;
			BigDecimal porabljenoSum = BigDecimal.ZERO;
			BigDecimal balanceSum = BigDecimal.ZERO;
			for (VSaldkont saldkont : saldkontList) {
				if (NumberUtils.isEqualTo(ownerId, saldkont.getSaldkontIdKupca())) {
					if (firstSaldkontForOwner == null) {
						firstSaldkontForOwner = saldkont;
					}

					znesekSum = znesekSum.add(NumberUtils.zeroIfNull(saldkont.getSaldkontZnesek()));
					porabljenoSum = porabljenoSum.add(NumberUtils.zeroIfNull(saldkont.getSaldkontPorabljeno()));
					balanceSum = balanceSum.add(NumberUtils.zeroIfNull(saldkont.getBalance()));
				}
			}
			if (firstSaldkontForOwner != null) {
				firstSaldkontForOwner.setSelected(null);
				firstSaldkontForOwner.setSaldkontKomentar(null);
				firstSaldkontForOwner.setSaldkontNRacuna(null);
				firstSaldkontForOwner.setPaymentDate(null);
				firstSaldkontForOwner.setSaldkontZnesek(znesekSum);
				firstSaldkontForOwner.setSaldkontPorabljeno(porabljenoSum);
				firstSaldkontForOwner.setBalance(balanceSum);
				newSaldkontList.add(firstSaldkontForOwner);
			}
		}

		return newSaldkontList;
	}

	/**
	 * Distinct owner ids in order of first appearance; null and zero ids are left out.
	 */
	private List<Long> getOwnerIdsFromSaldkontResultList(List<VSaldkont> saldkontList) {
		return saldkontList.stream()
				.map(s -> s.getSaldkontIdKupca())
				.filter(idLastnika -> NumberUtils.isNotEmptyOrZero(idLastnika))
				.distinct()
				.collect(Collectors.toList());
	}

	/**
	 * When no sort is given, the default order is edit rows first, then first or last name
	 * according to the name-order setting, then owner id and date. saldkontIdSaldkont is passed to
	 * createSortCriteria in both cases.
	 */
	private String getSaldkontSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idSaldkontEdit", true);
			if (settingsEJB.getChangeFirstLastName(false)) {
				defaultPropSortStates.put("kupciIme", true);
			} else {
				defaultPropSortStates.put("kupciPriimek", true);
			}
			defaultPropSortStates.put("saldkontIdKupca", true);
			defaultPropSortStates.put("saldkontDatum", true);

			return QueryUtils.createSortCriteria(entityPrefix, "saldkontIdSaldkont", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "saldkontIdSaldkont", propertiesSortStates);
		}
	}

	/**
	 * Counts Money rows of the record's first exchange; a record without an exchange gives 0.
	 */
	@Override
	public Long countMoneyByIdSaldkont(Long idSaldkont) {
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if(Objects.isNull(firstExchange)) {
			return 0L;
		}
		return moneyEJB.countMoneyByIdMenjave(firstExchange.getId());
	}

	@Override
	public Long countMoneyWithFilledPaymentResponseIdByIdSaldkont(Long idSaldkont) {
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if(Objects.isNull(firstExchange)) {
			return 0L;
		}
		return moneyEJB.countMoneyWithFilledPaymentResponseIdByIdMenjave(firstExchange.getId());
	}
	/**
	 * The first Money row of the record's first exchange, or null when there is no exchange.
	 */
	@Override
	public Money getFirstMoneyByIdSaldkont(Long idSaldkont) {
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if (firstExchange == null) {
			return null;
		}
		return moneyEJB.getFirstMoneyByIdMenjave(firstExchange.getId());
	}

	/**
	 * Follows the first Money row to its payment type and then to the card issuer; null at any
	 * missing link.
	 */
	@Override
	public NncardIssuer getFirstCardIssuerByIdSaldkont(Long idSaldkont) {
		Money firstMoney = getFirstMoneyByIdSaldkont(idSaldkont);
		if (Objects.isNull(firstMoney)) {
			return null;
		}

		Nncard nncard = utilsEJB.findEntity(Nncard.class, firstMoney.getIdCards());
		if (Objects.isNull(nncard)) {
			return null;
		}

		return utilsEJB.findEntity(NncardIssuer.class, nncard.getCardIssuer());
	}

	@Override
	public Saldkont getSaldkontByNRacuna(String nRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByNRacuna", Saldkont.class);
		query.setParameter("nRacuna", nRacuna);

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Saldkont getSaldkontBySklic(String sklic) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllBySklic", Saldkont.class);
		query.setParameter("sklic", sklic);

		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * A null hash is replaced by an empty string so the named parameter is always bound.
	 */
	@Override
	public Saldkont getSaldkontByIdHash(String idHash) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdHash", Saldkont.class);
		query.setParameter("idHash", StringUtils.emptyIfNull(idHash));

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public Saldkont getUnreversedSaldkontByIdStoritve(Long idStoritve) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdStoritve", Saldkont.class);
		query.setParameter("idStoritve", idStoritve);

		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<Saldkont> getUnreversedSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdSaldkontGenAndVrstaRacuna", Saldkont.class);
		query.setParameter("idSaldkontGen", idSaldkontGen);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}

	@Override
	public List<Saldkont> getSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdSaldkontGenAndVrstaRacuna", Saldkont.class);
		query.setParameter("idSaldkontGen", idSaldkontGen);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}

	/**
	 * Finds the payment behind a credit note in one of two ways. If the credit note was generated
	 * from another record, that record is taken as a deposit and its own generator is returned.
	 * Otherwise the invoice named by stornonr is looked up and its last register payment is
	 * returned. Null when neither path finds a record.
	 */
	@Override
	public Saldkont getOriginalPaymentForCreditNote(Long creditNoteIdSaldkont) {
		Saldkont creditNote = utilsEJB.findEntity(Saldkont.class, creditNoteIdSaldkont);
		if (Objects.isNull(creditNote)) {
			return null;
		}

		Saldkont deposit = utilsEJB.findEntity(Saldkont.class, creditNote.getIdSaldkontGen());
		if (Objects.nonNull(deposit)) {
			return utilsEJB.findEntity(Saldkont.class, deposit.getIdSaldkontGen());
		}

		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, creditNote.getStornonr());
		if (Objects.nonNull(originalInvoice)) {
			return getLastRegisterPaymentForInvoice(originalInvoice.getIdSaldkont());
		}

		return null;
	}

	@Override
	public void setCalculatedValuesToPaymentData(PaymentData paymentData) {
		setIdsOnToBeInvoicedDataDetailsIfNeeded(paymentData);
		setWorkOrderNumbersOnPaymentDataDetailsIfNeeded(paymentData.getToBeInvoicedDataDetails());
	}

	/**
	 * Each detail without an id gets the current maximum id plus one; the maximum is read again
	 * for every detail, so ids assigned earlier in the loop count toward it.
	 */
	private void setIdsOnToBeInvoicedDataDetailsIfNeeded(PaymentData paymentData) {
		for (PaymentData invoiceDataDetail : paymentData.getToBeInvoicedDataDetails()) {
			if (Objects.isNull(invoiceDataDetail.getId())) {
				invoiceDataDetail.setId(NumberUtils.zeroIfNull(paymentData.getMaxIdFromToBeInvoicedDataDetails()) + 1);
			}
		}
	}

	/**
	 * Collects the work-order ids of details that still lack a number, loads those work orders in
	 * one call, then copies each work order's number to every matching detail that is still blank.
	 */
	private void setWorkOrderNumbersOnPaymentDataDetailsIfNeeded(List<PaymentData> paymentDataDetails) {
		List<Long> idDnList = paymentDataDetails.stream()
				.filter(p -> StringUtils.isBlank(p.getWorkOrderNumber()))
				.filter(p -> Objects.nonNull(p.getIdDn()))
				.map(p -> p.getIdDn())
				.collect(Collectors.toList());

		if (Utils.isNullOrEmpty(idDnList)) {
			return;
		}

		List<MDeNa> workOrders = workOrderEJB.getWorkOrdersByIdList(idDnList);
		for (MDeNa workOrder : workOrders) {
			for (PaymentData invoiceDataDetail : paymentDataDetails) {
				if (StringUtils.isBlank(invoiceDataDetail.getWorkOrderNumber()) && NumberUtils.isEqualTo(workOrder.getIdDn(), invoiceDataDetail.getIdDn())) {
					invoiceDataDetail.setWorkOrderNumber(workOrder.getStevilka());
				}
			}
		}
	}

	@Override
	public PaymentData getPaymentDataForRegisterInvoice(MarinaProxy marinaProxy, PaymentData paramData) {
		return getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.REGISTER, paramData);
	}

	/**
	 * Builds a fresh PaymentData for a new document of the given record type, copying only
	 * selected fields from the parameters. It sets the counter for credit notes, today's database
	 * date as document and original date, then either register or by-post defaults, and optionally
	 * the list of items to invoice.
	 */
	@Override
	public PaymentData getPaymentDataForForInvoice(MarinaProxy marinaProxy, Nknjizba.NknjizbaType recordType, PaymentData paramData) {
		PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(recordType.getCode());
		paymentData.setNknjizba(knjizbaEJB.getNknjizbaIdBySaldkont(recordType.getCode()));
		paymentData.setIdPlovila(paramData.getIdPlovila());
		paymentData.setIdLastnika(paramData.getIdLastnika());
		paymentData.setIdPogodbe(paramData.getIdPogodbe());
		paymentData.setIdDn(paramData.getIdDn());
		paymentData.setIdRezervac(paramData.getIdRezervac());
		paymentData.setIdRezervacije(paramData.getIdRezervacije());
		paymentData.setNcard(paramData.getNcard());
		paymentData.setIdFbOrder(paramData.getIdFbOrder());
		paymentData.setFoodAndBeverage(paramData.isFoodAndBeverage());
		// The reference number is the serial number of the card linked through ncard, or null when
		// there is none.
		paymentData.setReferenceNumber(getReferenceNumberForSaldkont(paramData.getNcard()));
		paymentData.setIdSaldkontToClose(paramData.getIdSaldkontToClose());
		paymentData.setCreateReport(paramData.isCreateReport());
		paymentData.setProfitCenterCode(paramData.getProfitCenterCode());
		if (paymentData.isPartialCreditNote()) {
			paymentData.setReversalNumber(paramData.getReversalNumber());
			paymentData.setReversalCode(paramData.getReversalCode());
			paymentData.setWholeAmount(paramData.getWholeAmount());
			paymentData.setOutstandingAmount(paramData.getOutstandingAmount());
		}
		// Credit notes use the credit counter. When a credit note closes an existing record, the
		// currency rate stored on that record is reused instead of today's rate.
		if (recordType.isRecordCredit()) {
			paymentData.setCounterId(getDocumentCounter(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), SKljuciIdkljuc.DOBROPIS.getCode()));
			if (Objects.nonNull(paymentData.getIdSaldkontToClose())) {
				paymentData.setUseSavedCurrencyRate(true);
			}
		}

		//set dates
		Date dateNow = utilsEJB.getCurrentDBDateWithoutTime();
		paymentData.setDate(dateNow);
		paymentData.setOriginalDate(dateNow);
		// Register invoices and income transfers are created as closed and paid today; every other
		// type gets a maturity date and the company's default bank account.
		if (recordType.isRegisterInvoiceOrIncomeTransfer()) {
			setPaymentDataValuesForRegisterInvoice(paymentData, dateNow);
		} else {
			setPaymentDataValuesForInvoiceByPostOrCreditNote(marinaProxy, paymentData, dateNow);
		}

		// Items to invoice are only loaded when the caller asks for them.
		if (paramData.isAddServiceToBeInvoicedDataDetails()) {
			paymentData.setToBeInvoicedDataDetails(getInvoiceDataDetailsForInvoice(marinaProxy, paymentData));
		}

		return paymentData;
	}

	private String getReferenceNumberForSaldkont(Long ncardId) {
		if (Objects.nonNull(ncardId)) {
			Ncard ncard = utilsEJB.findEntity(Ncard.class, ncardId);
			return Objects.nonNull(ncard) ? ncard.getSerialnumber() : null;
		} else {
			return null;
		}
	}

	private void setPaymentDataValuesForRegisterInvoice(PaymentData paymentData, Date dateNow) {
		paymentData.setClosed(true);
		paymentData.setPaymentDate(dateNow);
	}

	private void setPaymentDataValuesForInvoiceByPostOrCreditNote(MarinaProxy marinaProxy, PaymentData paymentData, Date dateNow) {
		// The maturity is the given date plus the owner's maturity days, or the settings default.
		Date maturityDate = getMaturityDateForSaldkontFromDate(dateNow, paymentData.getIdLastnika());
		paymentData.setMaturityDate(maturityDate);

		VRacuniKupcev companyDefaultBankAccount = ownerAccountEJB.getCompanyDefaultBankAccount(marinaProxy);
		paymentData.setIdRacuna(Objects.nonNull(companyDefaultBankAccount) ? companyDefaultBankAccount.getIdRacuna() : null);
	}

	/**
	 * A credit note that closes an existing record takes its lines from that record's RacunData,
	 * with the amounts still available for crediting recalculated. Any other document takes the
	 * open services found by the filter below.
	 */
	private List<PaymentData> getInvoiceDataDetailsForInvoice(MarinaProxy marinaProxy, PaymentData paymentData) {
		List<PaymentData> serviceInvoiceDetails = null;
		if (paymentData.getNknjizbaType().isRecordCredit() && Objects.nonNull(paymentData.getIdSaldkontToClose())) {
			List<RacunData> racunDataList = invoiceDataEJB.getRacunDataByIdSaldkont(paymentData.getIdSaldkontToClose());
			serviceInvoiceDetails = invoiceDataEJB.getInvoiceDataDetailsFromRacunDataList(paymentData, racunDataList);
			invoiceDataEJB.recalculateCreditNoteAvailableAmountsOnInvoiceDataDetails(paymentData, serviceInvoiceDetails);
		} else {
			serviceInvoiceDetails = invoiceDataEJB.getInvoiceDataDetailsFromServiceFilterData(marinaProxy, paymentData, getServiceFilterDataForInvoiceDataDetails(marinaProxy, paymentData));
		}

		return serviceInvoiceDetails;
	}

	/**
	 * Selects open services of the SERVICE and CONTRACT kinds, by vessel when one is set and
	 * otherwise by owner; with the locations module it also limits them to the proxy's location.
	 */
	private MStoritve getServiceFilterDataForInvoiceDataDetails(MarinaProxy marinaProxy, PaymentData paymentData) {
		MStoritve serviceFilterData = new MStoritve();
		serviceFilterData.setOpen(true);
		serviceFilterData.setVrstaList(Arrays.asList(MStoritve.Vrsta.SERVICE.getCode(), MStoritve.Vrsta.CONTRACT.getCode()));
		if (Objects.nonNull(paymentData.getIdPlovila())) {
			serviceFilterData.setIdPlovila(paymentData.getIdPlovila());
		} else {
			serviceFilterData.setIdLastnika(paymentData.getIdLastnika());
		}
		if (settingsEJB.isMarinaLocationsModule(false)) {
			serviceFilterData.setNnlocationId(marinaProxy.getLocationId());
		}
		return serviceFilterData;
	}

	/**
	 * Prepares a new invoice to replace a reversed one. The original is found through the
	 * reversal's stornonr, and the new document gets the original's record type. Its lines are the
	 * services reopened by the reversal plus the store articles that were on the original. Null
	 * when either record is missing.
	 */
	@Override
	public PaymentData getPaymentDataForReinvoiceOnReversal(MarinaProxy marinaProxy, Long reversedSaldkontId) {
		Saldkont reversedInvoice = utilsEJB.findEntity(Saldkont.class, reversedSaldkontId);
		if (Objects.isNull(reversedInvoice)) {
			return null;
		}

		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, reversedInvoice.getStornonr());
		if (Objects.isNull(originalInvoice)) {
			return null;
		}

		PaymentData reinvoiceParamData = createCommonPaymentDataFromSaldkont(originalInvoice);
		PaymentData reinvoiceData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalInvoice.getVrstaRacuna()), reinvoiceParamData);

		List<MStoritve> openServicesOnReversal = servicesEJB.getAllOpenServicesFromReversedSaldkont(reversedInvoice.getIdSaldkont());
		List<VSObracun> invoicedStoreArticles = warehouseInvoiceEJB.getSObracunViewListForSaldkont(originalInvoice.getIdSaldkont());

		List<PaymentData> invoiceDataDetails = new ArrayList<>();
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(reinvoiceData, openServicesOnReversal));
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromInvoicedStoreArticles(marinaProxy, reinvoiceData, invoicedStoreArticles));
		reinvoiceData.setToBeInvoicedDataDetails(invoiceDataDetails);

		return reinvoiceData;
	}

	/**
	 * Like the re-invoice form, but for editing: it takes every service of the record, not only
	 * open ones, together with its store articles.
	 */
	@Override
	public PaymentData getPaymentDataForEditInvoice(MarinaProxy marinaProxy, Long saldkontId) {
		Saldkont originalInvoice = utilsEJB.findEntity(Saldkont.class, saldkontId);
		if (Objects.isNull(originalInvoice)) {
			return null;
		}

		PaymentData editInvoiceParamData = createCommonPaymentDataFromSaldkont(originalInvoice);
		PaymentData editInvoiceData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalInvoice.getVrstaRacuna()), editInvoiceParamData);

		List<MStoritve> openServices = servicesEJB.getAllServicesForSaldkont(saldkontId);
		List<VSObracun> invoicedStoreArticles = warehouseInvoiceEJB.getSObracunViewListForSaldkont(saldkontId);

		List<PaymentData> invoiceDataDetails = new ArrayList<>();
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(editInvoiceData, openServices));
		invoiceDataDetails.addAll(invoiceDataEJB.getInvoiceDataDetailsFromInvoicedStoreArticles(marinaProxy, editInvoiceData, invoicedStoreArticles));
		editInvoiceData.setToBeInvoicedDataDetails(invoiceDataDetails);

		return editInvoiceData;
	}

	/**
	 * Edit form for a payment: the record id and edit flag are set so that creation updates this
	 * record, and the maturity date is cleared because payments do not use it.
	 */
	@Override
	public PaymentData getPaymentDataForEditPayment(MarinaProxy marinaProxy, Long saldkontId) {
		Saldkont originalPayment = utilsEJB.findEntity(Saldkont.class, saldkontId);
		if (Objects.isNull(originalPayment)) {
			return null;
		}

		PaymentData editPaymentParamData = createCommonPaymentDataFromSaldkont(originalPayment);
		PaymentData editPaymentData = getPaymentDataForForInvoice(marinaProxy, Nknjizba.NknjizbaType.fromCode(originalPayment.getVrstaRacuna()), editPaymentParamData);
		editPaymentData.setIdSaldkont(saldkontId);
		editPaymentData.setEditPayment(true);
		editPaymentData.setMaturityDate(null);
		return editPaymentData;
	}

	/**
	 * Copies owner, vessel, work order and card, plus the id and payment type of the record's
	 * first Money row when there is one.
	 */
	@Override
	public PaymentData createCommonPaymentDataFromSaldkont(Saldkont saldkont) {
		PaymentData paymentData = new PaymentData();
		paymentData.setIdLastnika(saldkont.getIdKupca());
		paymentData.setIdPlovila(saldkont.getIdPlovila());
		paymentData.setIdDn(saldkont.getIdDn());
		paymentData.setNcard(saldkont.getNcard());

		Money firstMoneyForPayment = getFirstMoneyByIdSaldkont(saldkont.getIdSaldkont());
		if (Objects.nonNull(firstMoneyForPayment)) {
			paymentData.setIdMoneyOrg(firstMoneyForPayment.getIdMoney());
			paymentData.setIdCards(firstMoneyForPayment.getIdCards());
		}
		return paymentData;
	}

	@Override
	public PaymentData createCommonPaymentDataFromMainPaymentData(PaymentData mainPaymentData) {
		PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(mainPaymentData.getRecordType());
		paymentData.setNknjizba(mainPaymentData.getNknjizba());
		paymentData.setIdLastnika(mainPaymentData.getIdLastnika());
		paymentData.setOwner(mainPaymentData.getOwner());
		paymentData.setIdPlovila(mainPaymentData.getIdPlovila());
		paymentData.setBoat(mainPaymentData.getBoat());
		paymentData.setIdDn(mainPaymentData.getIdDn());
		paymentData.setNcard(mainPaymentData.getNcard());
		return paymentData;
	}

	/**
	 * Groups the details into one proposed invoice per owner and vessel or berth, then drops
	 * groups whose whole amount is under the minimum setting. Example: minimum 10 drops a group of
	 * 8 and keeps one of 10.
	 */
	@Override
	public List<PaymentData> getInvoiceDataGroupsFromInvoiceDataDetailsForInvoiceGenerator(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails) {
		List<PaymentData> invoiceDataGroups = getInvoiceDataGroupsFromInvoiceDataDetails(marinaProxy, invoiceDataDetails);
		BigDecimal minInvoiceAmount = settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.INVOICE_GENERATOR_MIN_INVOICE_AMOUNT, false);
		if (Objects.nonNull(minInvoiceAmount)) {
			invoiceDataGroups.removeIf(idg -> NumberUtils.isSmallerThan(idg.getWholeAmount(), minInvoiceAmount));
		}
		return invoiceDataGroups;
	}

	/**
	 * Assigns each detail to the first group whose predicate matches, or starts a new group with
	 * ids counted from 0. A new group stores the same key the predicate checks, so later details
	 * of that owner and vessel or berth find it.
	 */
	private List<PaymentData> getInvoiceDataGroupsFromInvoiceDataDetails(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails) {
		Date currentDate = utilsEJB.getCurrentDBDate();
		List<PaymentData> invoiceDataGroups = new ArrayList<>();

		long idCounter = 0;
		for (PaymentData invoiceDataDetail : invoiceDataDetails) {
			Predicate<PaymentData> invoiceDataGroupPredicate = getInvoiceDataGroupPredicateForOwnerAndBoat(invoiceDataDetail.getIdLastnika(), invoiceDataDetail.getIdPlovila(), invoiceDataDetail.getIdPrivez());
			PaymentData invoiceDataGroup = invoiceDataGroups.stream()
					.filter(invoiceDataGroupPredicate)
					.findFirst()
					.orElse(null);

			if (Objects.isNull(invoiceDataGroup)) {
				invoiceDataGroup = new PaymentData();
				invoiceDataGroup.setId(idCounter++);
				invoiceDataGroup.setIdLastnika(invoiceDataDetail.getIdLastnika());
				// Group key: berth for owners invoiced by berth, otherwise the vessel unless the
				// setting says to invoice only by owner; in that case the group keeps a null
				// vessel, which is what the predicate looks for.
				if (kupciEJB.isInvoiceByBerth(invoiceDataDetail.getIdLastnika())) {
					invoiceDataGroup.setIdPrivez(invoiceDataDetail.getIdPrivez());
				} else if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_INVOICE_ONLY_BY_OWNER)) {
					invoiceDataGroup.setIdPlovila(invoiceDataDetail.getIdPlovila());
				}
				invoiceDataGroup.setDate(currentDate);
				invoiceDataGroups.add(invoiceDataGroup);
			}

			if (Objects.isNull(invoiceDataGroup.getToBeInvoicedDataDetails())) {
				invoiceDataGroup.setToBeInvoicedDataDetails(new LinkedList<>());
			}
			// Every grouped detail is marked selected so the totals computed for the group include
			// it.
			invoiceDataDetail.setSelected(true);
			invoiceDataGroup.getToBeInvoicedDataDetails().add(invoiceDataDetail);
		}

		setCalculatedValuesToInvoiceDataGroups(invoiceDataGroups);
		return invoiceDataGroups;
	}
	
	/**
	 * Matches a group by owner plus, in order: the same berth for owners invoiced by berth, a null
	 * vessel when the detail has no vessel or invoicing is by owner only, and otherwise the same
	 * vessel.
	 */
	private Predicate<PaymentData> getInvoiceDataGroupPredicateForOwnerAndBoat(Long idLastnika, Long idPlovila, Long idPrivez) {
		Predicate<PaymentData> invoiceDataGroupPredicate = pd -> NumberUtils.isEqualTo(pd.getIdLastnika(), idLastnika);
		if (kupciEJB.isInvoiceByBerth(idLastnika)) {
			invoiceDataGroupPredicate = invoiceDataGroupPredicate.and(pd -> NumberUtils.isEqualTo(pd.getIdPrivez(), idPrivez));
		} else if (Objects.isNull(idPlovila) || settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTOMATIC_INVOICE_ONLY_BY_OWNER)) {
			invoiceDataGroupPredicate = invoiceDataGroupPredicate.and(pd -> Objects.isNull(pd.getIdPlovila()));
		} else {
			invoiceDataGroupPredicate = invoiceDataGroupPredicate.and(pd -> NumberUtils.isEqualTo(pd.getIdPlovila(), idPlovila));
		}
		return invoiceDataGroupPredicate;
	}
	
	/**
	 * Loads all vessels and owners of the groups in two calls, then sets each group's vessel name,
	 * owner, currency rates for the owner on the group date, and totals from all of its details.
	 */
	private void setCalculatedValuesToInvoiceDataGroups(List<PaymentData> invoiceDataGroups) {
		List<Plovila> boats = plovilaEJB.getAllVesselsByIdList(invoiceDataGroups.stream().filter(g -> Objects.nonNull(g.getIdPlovila())).map(g -> g.getIdPlovila()).distinct().collect(Collectors.toList()));
		List<Kupci> owners = kupciEJB.getAllKupciByIdList(invoiceDataGroups.stream().filter(g -> Objects.nonNull(g.getIdLastnika())).map(g -> g.getIdLastnika()).distinct().collect(Collectors.toList()), null);
		for (PaymentData invoiceDataGroup : invoiceDataGroups) {
			Plovila boat = boats.stream().filter(b -> NumberUtils.isEqualTo(b.getId_2(), invoiceDataGroup.getIdPlovila())).findFirst().orElse(null);
			invoiceDataGroup.setBoat(Objects.nonNull(boat) ? boat.getIme() : null);
			Kupci owner = owners.stream().filter(o -> NumberUtils.isEqualTo(o.getId_2(), invoiceDataGroup.getIdLastnika())).findFirst().orElse(null);
			invoiceDataGroup.setKupci(owner);
			invoiceDataGroup.setOwner(Objects.nonNull(owner) ? owner.getName() : null);
			CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(owner, DateUtils.convertDateToLocalDate(invoiceDataGroup.getDate()));
			invoiceDataGroup.setCurrenciesAndRatesForInvoiceFromCurrencyRateData(currencyRateData);
			invoiceDataEJB.setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(invoiceDataGroup, p -> true);
		}
	}

	/**
	 * Returns the records in the order of the given ids. An id with no record leaves null in its
	 * slot, and a repeated id repeats the same entity. Example: ids 5, 3, 9 with 9 missing give
	 * record 5, record 3, null.
	 */
	@Override
	public List<Saldkont> getSaldkontListByIdSaldkontList(List<Long> idSaldkontList) {
		List<Saldkont> tempResultList = getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		Map<Long, Saldkont> tempMap = new HashMap<>();	
		for (Saldkont saldkont : tempResultList) {
			tempMap.put(saldkont.getIdSaldkont(), saldkont);
		}
		List<Saldkont> resultList = new ArrayList<>(tempResultList.size());
		for (Long idSaldkont : idSaldkontList) {
			Saldkont saldkont = tempMap.get(idSaldkont);
			resultList.add(saldkont);
		}
		return resultList;
	}
	
	@Override
	public List<Saldkont> getSaldkontListByIdSaldkontListUnordered(List<Long> idSaldkontList) {
		// An empty or null list returns the immutable empty list without querying.
		if (Utils.isNullOrEmpty(idSaldkontList)) {
			return Collections.emptyList();
		}
		TypedQuery<Saldkont> query = QueryUtils.getFinalQueryForIdList(
				em, Saldkont.class, "S", "idSaldkont", idSaldkontList);
		return query.getResultList();
	}

	/**
	 * Same ordering rule as getSaldkontListByIdSaldkontList, but for view rows; here the empty
	 * case returns a new modifiable list.
	 */
	@Override
	public List<VSaldkont> getSaldkontViewListByIdSaldkontList(List<Long> idSaldkontList) {
		if (Utils.isNullOrEmpty(idSaldkontList)) {
			return new ArrayList<>();
		}
		TypedQuery<VSaldkont> query = em.createNamedQuery("VSaldkont.getAllByIdSaldkontList", VSaldkont.class);
		query.setParameter("idSaldkontList", idSaldkontList);
		List<VSaldkont> tempResultList = query.getResultList();
		Map<Long, VSaldkont> tempMap = new HashMap<>();	
		for (VSaldkont saldkont : tempResultList) {
			tempMap.put(saldkont.getSaldkontIdSaldkont(), saldkont);
		}
		List<VSaldkont> resultList = new ArrayList<>(tempResultList.size());
		for (Long idSaldkont : idSaldkontList) {
			VSaldkont saldkont = tempMap.get(idSaldkont);
			resultList.add(saldkont);
		}
		return resultList;
	}
	
	/**
	 * Loads the entities for the given view rows and copies the view's calculated values onto each
	 * one, matched by id.
	 */
	@Override
	public List<Saldkont> getSaldkontListBySaldkontViewList(List<VSaldkont> saldkontViewList) {
		if (Utils.isNullOrEmpty(saldkontViewList)) {
			return Collections.emptyList();
		}
		List<Long> idSaldkontList = saldkontViewList.stream().map(VSaldkont::getSaldkontIdSaldkont).collect(Collectors.toList());
		List<Saldkont> resultList = getSaldkontListByIdSaldkontList(idSaldkontList);
		for (Saldkont saldkont : resultList) {
			VSaldkont saldkontView = saldkontViewList.stream()
					.filter(vs -> NumberUtils.isEqualTo(vs.getSaldkontIdSaldkont(), saldkont.getIdSaldkont())).findFirst().orElse(null);
			saldkont.setCalculatedValuesFromSaldkontView(saldkontView);
		}
		return resultList;
	}
	
	@Override
	public List<Saldkont> getOpenSaldkontListByVrstaRacunaWithOriginalDateBeforeDate(String vrstaRacuna, LocalDate date) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllOpenByVrstaRacunaAndOriginalDateBeforeDate", Saldkont.class);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		// The LocalDate is turned into a Date because the named query takes a Date parameter.
		query.setParameter("date", DateUtils.convertLocalDateToDate(date));
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getUnreversedSaldkontListByIdPogodbeAndSdkRnPlAndVrstaRacuna(Long idPogodbe, String sdkRnPl, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdPogodbeAndSdkRnPlAndVrstaRacuna", Saldkont.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("sdkRnPl", sdkRnPl);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getUnreversedSaldkontListByIdDnAndSdkRnPlAndVrstaRacuna(Long idDn, String sdkRnPl, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdDnAndSdkRnPlAndVrstaRacuna", Saldkont.class);
		query.setParameter("idDn", idDn);
		query.setParameter("sdkRnPl", sdkRnPl);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getUnreversedSaldkontListByIdRezervacijeAndSdkRnPlAndVrstaRacuna(Long idRezervacije, String sdkRnPl, String vrstaRacuna) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdRezervacijeAndSdkRnPlAndVrstaRacuna", Saldkont.class);
		query.setParameter("idRezervacije", idRezervacije);
		query.setParameter("sdkRnPl", sdkRnPl);
		query.setParameter("vrstaRacuna", vrstaRacuna);
		return query.getResultList();
	}

	@Override
	public List<Saldkont> getSaldkontTransactionsFromPaymentResponseByStatusCode(String statusCode) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllFromPaymentResponseByStatusCode", Saldkont.class);
		query.setParameter("statusCode", statusCode);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsFromPaymentResponseByInternalStatus(Integer internalStatus) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllFromPaymentResponseByInternalStatus", Saldkont.class);
		query.setParameter("internalStatus", internalStatus);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsByIdSaldkontGenList(List<Long> idSaldkontGenList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdSaldkontGenList", Saldkont.class);
		query.setParameter("idSaldkontGenList", idSaldkontGenList);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsByTransfernr(Long transfernr) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByTransfernr", Saldkont.class);
		query.setParameter("transfernr", transfernr);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsByIdBatch(Long idBatch) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdBatch", Saldkont.class);
		query.setParameter("idBatch", idBatch);
		return query.getResultList();
	}

	@Override
	public List<Saldkont> getSaldkontTransactionsByIdBatchAndVrstaRacunaList(
			Long idBatch, List<String> vrstaRacunaList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdBatchAndVrstaRacunaList", Saldkont.class);
		query.setParameter("idBatch", idBatch);
		query.setParameter("vrstaRacunaList", vrstaRacunaList);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsByIdBatchAndVrstaRacunaListWithoutPrintedDocuments(
			Long idBatch, List<String> vrstaRacunaList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdBatchAndVrstaRacunaListWithoutPrintDok", Saldkont.class);
		query.setParameter("idBatch", idBatch);
		query.setParameter("vrstaRacunaList", vrstaRacunaList);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getSaldkontTransactionsByIdParameterData(Long idParameterData) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdParameterData", Saldkont.class);
		query.setParameter("idParameterData", idParameterData);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getOpenAndUnreversedSaldkontTransactionsByIdBatchAndVrstaRacunaList(Long idBatch, List<String> vrstaRacunaList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllOpenUnreversedByIdBatchAndVrstaRacunaList", Saldkont.class);
		query.setParameter("idBatch", idBatch);
		query.setParameter("vrstaRacunaList", vrstaRacunaList);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getUnreversedSaldkontTransactionsByIdPogodbeAndVrstaRacunaList(Long idPogodbe, List<String> vrstaRacunaList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllUnreversedByIdPogodbeAndVrstaRacunaList", Saldkont.class);
		query.setParameter("idPogodbe", idPogodbe);
		query.setParameter("vrstaRacunaList", vrstaRacunaList);
		return query.getResultList();
	}
	
	/**
	 * The named query belongs to SaldkontZap but returns the Saldkont rows closed by the given
	 * payments.
	 */
	@Override
	public List<Saldkont> getClosedSaldkontTransactionsByIdPlSaldkontList(List<Long> idPlSaldkontList) {
		TypedQuery<Saldkont> query = em.createNamedQuery("SaldkontZap.getSaldkontByIdPlSaldkontList", Saldkont.class);
		query.setParameter("idPlSaldkontList", idPlSaldkontList);
		return query.getResultList();
	}
	
	@Override
	public List<Saldkont> getByExtReference(String extReference) {
		return em.createNamedQuery("Saldkont.getByExtReference", Saldkont.class).setParameter("extReference", extReference).getResultList();
	}
	
	@Override
	public List<Saldkont> getInvoicesByNRacuna(String nRacuna) {
		return em.createNamedQuery("Saldkont.getAllInvoicesByNRacuna2", Saldkont.class)
				.setParameter("NRacuna", nRacuna)
				.setParameter("sdkRnTip",SdkRnTipType.ISSUED.getCode())
				.setParameter("sdkRnPl", SdkRnPlType.INVOICE.getCode())
				.getResultList();
	}
	
	@Override
	public List<Long> getOwnerIdsForNegativeBalance(MarinaProxy marinaProxy) {
		TypedQuery<Long> query = em.createNamedQuery("VKupciBalance.getAllOwnerIdsForNegativeBalance", Long.class);
		// Without a location on the proxy, zero is bound as the location id.
		query.setParameter("nnlocationId", NumberUtils.zeroIfNull(marinaProxy.getLocationId()));
		return query.getResultList();
	}
	
	@Override
	public List<Long> getOwnerIdsForOverdueInvoices(MarinaProxy marinaProxy) {
		TypedQuery<Long> query = em.createNamedQuery("Saldkont.getAllOwnerIdsForOverdueInvoices", Long.class);
		// The maturity limit is bound to the day before the current database day.
		query.setParameter("datumValutacijeDo", Utils.addDaysToCurrentDateAndReturnNewDate(utilsEJB.getCurrentDBDateWithoutTime(), -1));
		query.setParameter("nnlocationId", NumberUtils.zeroIfNull(marinaProxy.getLocationId()));
		return query.getResultList();
	}
	
	@Override
	public List<RacuniKupcev> getAllAccountNumbersForOwner(Long idLastnika) {
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByIdLastnika", RacuniKupcev.class);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}
	
	@Override
	public List<Nnklavzula> getDefaultClausesForInvoiceByPost() {
		// Active clauses flagged as default for by-post invoices, ordered by opis; the register
		// variant below uses its own flag.
		return sifrantiEJB.getAllActiveEntriesOrdered(Nnklavzula.class, "invoiceDefault", YesNoKey.YES.engVal(), "opis");
	}
	
	@Override
	public List<Nnklavzula> getDefaultClausesForRegisterInvoice() {
		return sifrantiEJB.getAllActiveEntriesOrdered(Nnklavzula.class, "cashInvoiceDefault", YesNoKey.YES.engVal(), "opis");
	}

	@Override
	public void markInvoiceAsReadByOwner(Long idSaldkont) {
		// The record is managed after em.find, so the new flag is written at flush without an
		// update call.
		Saldkont saldkont = em.find(Saldkont.class, idSaldkont);
		saldkont.setLastnikObvescen(YesNoKey.YES.sloVal());
	}
	
	/**
	 * A payment is refundable when either its record type or its payment type says so; a missing
	 * entity counts as not refundable.
	 */
	@Override
	public boolean isSaldkontTransactionApplicableForRefundByPaymentData(PaymentData paymentData) {
		Nknjizba record = utilsEJB.findEntity(Nknjizba.class, paymentData.getNknjizba());
		Nncard payment = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if ((Objects.nonNull(record) && record.isApplicableForRefund()) || (Objects.nonNull(payment) && payment.isApplicableForRefund())) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasSaldkontAnyUnreversedPendingTransactions(Long idSaldkont) {
		TypedQuery<Long> query = em.createNamedQuery("Saldkont.countNonReversedByIdSaldkontGenAndStatus", Long.class);
		query.setParameter("idSaldkontGen", idSaldkont);
		query.setParameter("status", Saldkont.Status.PENDING.getCode());
		// Counts unreversed records generated from this one that have the PENDING status; a null
		// count is read as zero.
		if (NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query)) > 0L) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSaldkontTransactionCreditCardCommission(Long idSaldkont) {
		TypedQuery<Long> query = em.createNamedQuery("RacunData.countCcCommissionByIdSaldkont", Long.class);
		query.setParameter("idSaldkont", idSaldkont);
		// True only when exactly one commission line is counted for the record.
		if (QueryUtils.countResults(query) == 1L) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only register invoices are checked; every other type, and a missing record, gives false.
	 */
	@Override
	public boolean isInvoiceFullyPaid(Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return false;
		}
		if (saldkont.isRegisterInvoiceTransaction()) {
			return isRegisterInvoiceFullyPaid(saldkont);
		}
		return false;
	}

	/**
	 * A register invoice counts as paid unless one of its Money rows is a card payment through a
	 * known payment system that has not yet been performed there. No Money rows means paid; a null
	 * exchange id is looked up as zero.
	 */
	private boolean isRegisterInvoiceFullyPaid(Saldkont registerInvoice) {
		List<Money> payments = moneyEJB.getMoneyByIdMenjave(NumberUtils.zeroIfNull(registerInvoice.getIdExchange()));
		for (Money payment : payments) {
			Nncard paymentType = utilsEJB.findEntity(Nncard.class, payment.getIdCards());
			if (Objects.nonNull(paymentType) && paymentType.isCreditCard() && paymentType.shouldUsePaymentSystem() && paymentType.getPaymentSystem().isKnown()
					&& !moneyEJB.wasPaymentOnPaymentSystemPerformed(payment)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compensation needs both the issued and the received record-type settings.
	 */
	@Override
	public boolean isCompensationEnabled() {
		if (Objects.nonNull(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE, false))
				&& Objects.nonNull(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE, false))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Fills missing defaults, stamps creator and modifier, persists the record, then inserts its
	 * clause links (they need the generated id) and adds it to income statistics.
	 */
	@Override
	public Long insertSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		setDefaultSaldkontValues(marinaProxy, saldkont);
		saldkont.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkont.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		saldkont.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkont.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.insertEntity(marinaProxy, saldkont);
		insertSaldkontClauses(marinaProxy, saldkont.getIdSaldkont(), saldkont.getClauses());
		statisticsCallerEJB.addInvoiceToIncome(marinaProxy, saldkont.getIdSaldkont());
		return saldkont.getIdSaldkont();
	}
	
	/**
	 * The API send is scheduled with Utils.executeRunnableAfterDelay to run 5000 ms later with the
	 * entity captured here. An InternalNRException raised inside the task is only printed. The
	 * completion log is written when the scheduling call returns.
	 */
	@Override
	public void sendInvoiceToExternalSystem(final MarinaProxy marinaProxy, final Saldkont saldkont) throws InternalNRException {
		Logger.log("sendInvoiceToExternalSystem start!");
		Utils.executeRunnableAfterDelay(new Runnable() {
			@Override
			public void run() {
				try {
					apiEJB.sendSaldkontToApi(marinaProxy, saldkont.getIdSaldkont(), saldkont);
				} catch (InternalNRException e) {
					e.printStackTrace();
				}
			}
		}, 5000L, TimeUnit.MILLISECONDS);
		Logger.log("sendInvoiceToExternalSystem complete!");
	}
	/**
	 * Fills only fields that are still null or blank, so values set by the caller win. Order
	 * matters: datumOrg, the payment date and the maturity date are derived from datum after it is
	 * filled; valutaPl copies valutaRn after that is filled; idKupcaOrg copies idKupca. Location
	 * and company come from the proxy's location, or the default one.
	 */
	private void setDefaultSaldkontValues(MarinaProxy marinaProxy, Saldkont saldkont) {
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		String homeCurrency = settingsEJB.getHomeCurrency(false);

		if (Objects.isNull(saldkont.getDatum())) {
			saldkont.setDatum(utilsEJB.getCurrentDBDateWithoutTime());
		}
		if (Objects.isNull(saldkont.getDatumOrg())) {
			saldkont.setDatumOrg(saldkont.getDatum());
		}
		// The payment date defaults to the document date only for payment records.
		if (Objects.isNull(saldkont.getDatumPlacila()) && saldkont.isPayment()) {
			saldkont.setDatumPlacila(saldkont.getDatum());
		}
		if (Objects.isNull(saldkont.getDatumValutacije()) && saldkont.isInvoiceByPostTransaction()) {
			saldkont.setDatumValutacije(getMaturityDateForSaldkontFromDate(saldkont.getDatum(), saldkont.getIdKupca()));
		}
		if (Objects.isNull(saldkont.getPorabljeno())) {
			saldkont.setPorabljeno(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getDavekNaStoritve())) {
			saldkont.setDavekNaStoritve(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getDavekNaMaterial())) {
			saldkont.setDavekNaMaterial(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getPaymentTax())) {
			saldkont.setPaymentTax(YesNoKey.NO.engVal());
		}
		if (Objects.isNull(saldkont.getOtvoritev())) {
			saldkont.setOtvoritev(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkont.getKopija())) {
			saldkont.setKopija(0L);
		}
		if (StringUtils.isBlank(saldkont.getZaprto())) {
			saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		}
		if (Objects.isNull(saldkont.getIdKupcaOrg())) {
			saldkont.setIdKupcaOrg(saldkont.getIdKupca());
		}
		if (Objects.isNull(saldkont.getTecajPreracun())) {
			saldkont.setTecajPreracun(BigDecimal.ONE);
		}
		if (Objects.isNull(saldkont.getTecajValute())) {
			saldkont.setTecajValute(BigDecimal.ONE);
		}
		if (StringUtils.isBlank(saldkont.getValutaRn())) {
			saldkont.setValutaRn(homeCurrency);
		}
		if (StringUtils.isBlank(saldkont.getValutaPl())) {
			saldkont.setValutaPl(saldkont.getValutaRn());
		}
		if (Objects.isNull(saldkont.getNnlocationId())) {
			saldkont.setNnlocationId(Objects.isNull(nnlocation) ? null : nnlocation.getId_2());
		}
		if (Objects.isNull(saldkont.getNnFirmaId())) {
			saldkont.setNnFirmaId(Objects.isNull(nnlocation) ? null : nnlocation.getNnfirmaId());
		}
		if (StringUtils.isBlank(saldkont.getLokac())) {
			saldkont.setLokac(marinaProxy.getComputerLocation());
		}
		if (StringUtils.isBlank(saldkont.getBlagajna())) {
			saldkont.setBlagajna(marinaProxy.getCashRegisterNumberInString());
		}
		// Default clauses are only attached to by-post and register invoices that arrive without a
		// clause list.
		if (Objects.isNull(saldkont.getClauses()) && saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()) {
			List<Nnklavzula> clauses = saldkont.isInvoiceByPostTransaction() ?
					getDefaultClausesForInvoiceByPost() : getDefaultClausesForRegisterInvoice();
			saldkont.setClauses(clauses);
		}
	}

	/**
	 * Each clause becomes a RacunKlavz row keyed by record id and clause code; a null or empty
	 * list inserts nothing.
	 */
	private void insertSaldkontClauses(MarinaProxy marinaProxy, Long idSaldkont, List<Nnklavzula> clauses) {
		if (Utils.isNullOrEmpty(clauses)) {
			return;
		}
		for (Nnklavzula clause : clauses) {
			RacunKlavz racunKlavz = new RacunKlavz(idSaldkont, clause.getSifra());
			utilsEJB.insertEntity(marinaProxy, racunKlavz);
		}
	}

	/**
	 * Clause codes that no longer resolve to a clause entity are left out.
	 */
	@Override
	public List<Nnklavzula> getInvoiceClauses(Long idSaldkont) {
		List<Nnklavzula> clauses = new ArrayList<>();
		List<RacunKlavz> clausesList = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class).setParameter("idSaldkont", idSaldkont).getResultList();

		for (RacunKlavz item : clausesList) {
			Nnklavzula klavzula = utilsEJB.findEntity(Nnklavzula.class, item.getSifraKlav());
			if (Objects.nonNull(klavzula)) {
				clauses.add(klavzula);
			}
		}
		return clauses;
	}

	/**
	 * Brings the stored clause links in line with the given list by code: links not in the list
	 * are removed and new codes are inserted. Example: stored A and B, new list B and C, removes A
	 * and inserts C.
	 */
	@Override
	public void updateSaldkontClauses(MarinaProxy marinaProxy, Long idSaldkont, List<Nnklavzula> clauses) {
		List<RacunKlavz> clausesList = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class).setParameter("idSaldkont", idSaldkont).getResultList();

		for (RacunKlavz item : clausesList) {
			boolean found = false;
			for (Nnklavzula klavzula : clauses) {
				if (klavzula.getSifra().equals(item.getSifraKlav())) {
					found = true;
					break;
				}
			}
			if (!found) {
				em.remove(item);
			}
		}

		for (Nnklavzula klavzula : clauses) {
			boolean found = false;
			for (RacunKlavz item : clausesList) {
				if (klavzula.getSifra().equals(item.getSifraKlav())) {
					found = true;
					break;
				}
			}
			if (!found) {
				RacunKlavz racunKlavz = new RacunKlavz(idSaldkont, klavzula.getSifra());
				utilsEJB.insertEntity(marinaProxy, racunKlavz);
			}
		}
	}

	/**
	 * Stamps the modifier, saves, and refreshes income statistics for the record.
	 */
	@Override
	public void updateSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		saldkont.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkont.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		statisticsCallerEJB.addInvoiceToIncome(marinaProxy, saldkont.getIdSaldkont());
	}

	/**
	 * Validates against the stored version, updates, and flushes so online bookkeeping sees the
	 * new values; bookkeeping is run on the stored entity that findEntity returned.
	 */
	@Override
	public void checkAndUpdateSaldkontAndDependentData(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		Saldkont originalSaldkont = utilsEJB.findEntity(Saldkont.class, saldkont.getIdSaldkont());
		checkSaldkontAndDependentDataOnUpdate(marinaProxy, originalSaldkont, saldkont);
		updateSaldkontAndDependentData(marinaProxy, originalSaldkont, saldkont);
		em.flush();
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, originalSaldkont);
	}

	/**
	 * A date is required. Date changes, compared without time, need extra checks.
	 */
	private void checkSaldkontAndDependentDataOnUpdate(MarinaProxy marinaProxy, Saldkont originalSaldkont,
			Saldkont saldkontToBeUpdated) throws CheckException {
		if (Objects.isNull(saldkontToBeUpdated.getDatum())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		if (!Utils.isEqualWithoutTimeInstance(originalSaldkont.getDatum(), saldkontToBeUpdated.getDatum())) {
			checkSaldkontOnDateChange(marinaProxy, saldkontToBeUpdated);
		}
	}

	/**
	 * A date change is refused when the invoice holds warehouse material under warehouse
	 * management, or when its register exchange is already closed (NIzmene set). It is also
	 * refused when the new date falls in a finished books year or a concluded tax period.
	 */
	private void checkSaldkontOnDateChange(MarinaProxy marinaProxy, Saldkont saldkontToBeUpdated) throws CheckException {
		if (Utils.isNotNullOrEmpty(warehouseInvoiceEJB.getSObracunListForSaldkont(saldkontToBeUpdated.getIdSaldkont())) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAREHOUSE_MANAGEMENT)) {
			throw new CheckException(marinaProxy.getTranslation("DATE_CHANGE_IS_NOT_ALLOWED")
					+ " - " + marinaProxy.getTranslation("INVOICE_CONTAINS_MATERIAL"));
		}
		Exchange exchange = utilsEJB.findEntity(Exchange.class, saldkontToBeUpdated.getIdExchange());
		if (Objects.nonNull(exchange) && Objects.nonNull(exchange.getNIzmene())) {
			throw new CheckException(marinaProxy.getTranslation("CASH_REGISTER_TRANSACTION_IS_ALREADY_CLOSED"));
		}
		knjizbaEJB.checkBooksYearFinish(marinaProxy, saldkontToBeUpdated.getDatum());
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, saldkontToBeUpdated.getDatum());
	}

	/**
	 * Dependent data is moved to the new date before the record itself is saved.
	 */
	private void updateSaldkontAndDependentData(MarinaProxy marinaProxy, Saldkont originalSaldkont,
			Saldkont saldkontToBeUpdated) {
		if (!Utils.isEqualWithoutTimeInstance(originalSaldkont.getDatum(), saldkontToBeUpdated.getDatum())) {
			updateDateOnSaldkontDependentData(marinaProxy, saldkontToBeUpdated);
		}		
		updateSaldkont(marinaProxy, saldkontToBeUpdated);
	}

	private void updateDateOnSaldkontDependentData(MarinaProxy marinaProxy, Saldkont saldkontToBeUpdated) {
		updateDateOnSaldkontExchange(marinaProxy, saldkontToBeUpdated.getIdExchange(), saldkontToBeUpdated.getDatum());
		updateDateOnSubleaseRecordsGeneratedFromSaldkont(marinaProxy, saldkontToBeUpdated.getIdSaldkont(), saldkontToBeUpdated.getDatum());
	}

	/**
	 * A record without an exchange skips this.
	 */
	private void updateDateOnSaldkontExchange(MarinaProxy marinaProxy, Long idExchange, Date date) {
		Exchange exchange = utilsEJB.findEntity(Exchange.class, idExchange);
		if (Objects.nonNull(exchange)) {
			exchange.setDatum(date);
			exchangeEJB.updateExchange(marinaProxy, exchange);
		}		
	}

	//when the invoice date changes, the date of all fully open sublease transactions generated from this invoice changes too
	//this is done only when the sublease amount is split per month
	private void updateDateOnSubleaseRecordsGeneratedFromSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Date date) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Nnlocation location = Objects.isNull(saldkont.getNnlocationId()) ? null :
				utilsEJB.findEntity(Nnlocation.class, saldkont.getNnlocationId());
		// A location's own split setting overrides the global one.
		String subleaseAmountSplitCode = (!Objects.isNull(location) && !StringUtils.isBlank(location.getSubleaseAmountSplit())) ?
				location.getSubleaseAmountSplit() : settingsEJB.getSubleaseAmountSplit(false);
		BerthSublease.AmountSplit amountSplit = BerthSublease.AmountSplit.fromCode(subleaseAmountSplitCode);
		if (!amountSplit.isSplitPerMonth()) {
			return;
		}
		List<Saldkont> saldkontTransactions = getSaldkontListByIdSaldkontGenList(Arrays.asList(idSaldkont));
		for (Saldkont saldkontTransaction : saldkontTransactions) {
			// Only sublease records that are still fully open are moved; their dates are truncated
			// to the day.
			if (saldkontTransaction.isSubleaseTransaction() && saldkontTransaction.isFullyOpen()) {
				saldkontTransaction.setDatum(Utils.truncDate(date));
				updateSaldkont(marinaProxy, saldkontTransaction);
			}
		}
	}

	/**
	 * Sets the new date on each invoice, checks it and updates it and its dependents. Each invoice
	 * is checked just before its own update, so a failing check stops the loop after earlier
	 * invoices were already changed.
	 */
	@Override
	public void checkAndUpdateInvoicesDates(MarinaProxy marinaProxy, List<Long> idSaldkontList,
			LocalDate date) throws CheckException {
		List<Saldkont> invoices = getSaldkontListByIdSaldkontList(idSaldkontList);
		for (Saldkont invoice : invoices) {
			invoice.setDatum(DateUtils.convertLocalDateToDate(date));
			checkSaldkontOnDateChange(marinaProxy, invoice);
			updateDateOnSaldkontDependentData(marinaProxy, invoice);
			updateSaldkont(marinaProxy, invoice);
		}
	}

	@Override
	public void checkAndUpdateInvoicesMaturityDates(MarinaProxy marinaProxy, List<Long> idSaldkontList,
			LocalDate maturityDate) throws CheckException {
		List<Saldkont> invoices = getSaldkontListByIdSaldkontList(idSaldkontList);
		// Maturity changes run no checks.
		for (Saldkont invoice : invoices) {
			invoice.setDatumValutacije(DateUtils.convertLocalDateToDate(maturityDate));
			updateSaldkont(marinaProxy, invoice);
		}
	}

	//returns the exchange of the created register transaction, or null if there is none
	@Override
	public Exchange checkAndCreateAndInsertRegisterFlowTransactionsFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		// With a known owner a full Saldkont document is created and its exchange is returned
		// after a flush; without one only an exchange with its moneys is created.
		checkBeforeRegisterFlowTransactionsCreation(marinaProxy, paymentData);
		if (paymentData.isOwnerKnown()) {
			Saldkont saldkont = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
			em.flush();
			Exchange exchange = null;
			if (Objects.nonNull(saldkont.getIdExchange())) {
				exchange = utilsEJB.findEntity(Exchange.class, saldkont.getIdExchange());
			}
			return exchange;
		} else {
			return exchangeEJB.createAndInsertExchangeAndMoneysFromPaymentData(marinaProxy, paymentData);
		}
	}

	/**
	 * Requires a register, payment type, date, transaction purpose and amount. An owner is
	 * required when the purpose's jekupec flag says so, and a currency is required for foreign
	 * cash.
	 */
	private void checkBeforeRegisterFlowTransactionsCreation(MarinaProxy marinaProxy,
			PaymentData paymentData) throws CheckException {
		if (StringUtils.isBlank(paymentData.getRegister())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("REGISTER_NS")));
		}
		if (Objects.isNull(paymentData.getIdCards())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("PAYMENT_NS")));
		}
		if (Objects.isNull(paymentData.getDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		Ntipitrans transactionPurpose = utilsEJB.findEntity(Ntipitrans.class, paymentData.getIdTransdet());
		if (Objects.isNull(transactionPurpose)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("TRANSACTION_PURPOSE")));
		}
		if (!paymentData.isOwnerKnown() && StringUtils.getBoolFromEngStr(transactionPurpose.getJekupec())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("OWNER_NS")));
		}
		if (Objects.isNull(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("AMOUNT_NP")));
		}
		Nncard paymentType = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if (Objects.nonNull(paymentType) && paymentType.isForeignCash() && Objects.isNull(paymentData.getPaymentCurrency())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("CURRENCY_NS")));
		}
	}

	//returns the given idBatch, or the id of a newly created batch when none is given
	@Override
	public Long checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataListInBatch(MarinaProxy marinaProxy,
			List<PaymentData> paymentDataList, Long idBatch, List<Long> saldkontList) throws IrmException {
		// Without a batch id, a completed batch of type INVOICE is created so all generated
		// invoices share it.
		if (Objects.isNull(idBatch)) {
			Batch batch = batchEJB.createAndInsertCompletedBatchByType(marinaProxy, Batch.BatchType.INVOICE);
			idBatch = batch.getIdBatch();
		}
		// The progress record is started in its own transaction so its counter can be seen while
		// this loop runs.
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(
				marinaProxy, LongOperationType.Type.INVOICE_GENERATOR_INVOICES, paymentDataList.size(), null);
		try {
			if (Objects.isNull(saldkontList)) {
				saldkontList = new ArrayList<>();
			}
			for (PaymentData paymentData : paymentDataList) {
				paymentData.setIdBatchToPaymentAndAllDetails(idBatch);
				// Without a vessel, one is taken from the details when they all agree.
				if (Objects.isNull(paymentData.getIdPlovila())) {
					tryToSetIdPlovilaFroPaymentData(paymentData);
				}
				Kupci payer = null;
				if (Objects.nonNull(paymentData.getIdLastnika())) {
					// The payer for owner and vessel replaces the owner on the header and all
					// details.
					payer = kupciEJB.getPayerForIdKupca(paymentData.getIdLastnika(), paymentData.getIdPlovila());
					if (Objects.nonNull(payer)) {
						paymentData.setIdLastnikaToPaymentDataAndToBeInvoicedDataDetails(payer.getId_2());
					}
				}
				Saldkont saldkont = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
				saldkontList.add(saldkont.getIdSaldkont());
				longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
			}
			// Fiscalization runs once after all invoices are created.
			tryToSendInvoicesToFiscalization(marinaProxy, saldkontList);
			return idBatch;
		} catch (Exception e) {
			e.printStackTrace();
			longOperationEJB.updateDescriptionInNewTransaction(marinaProxy, longOperation, e.getMessage());
		} finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
		return idBatch;
	}

	/**
	 * Runs asynchronously through the proxy: it loads every record of the batch and sends them to
	 * fiscalization, logging any error instead of throwing it.
	 */
	@Override
	@Asynchronous
	public void tryToSendInvoicesToFiscalizationForIdBatch(MarinaProxy marinaProxy, Long idBatch) {
		if (Objects.isNull(idBatch)) {
			return;
		}
		List<Saldkont> saldkontList = em.createNamedQuery("Saldkont.getAllByIdBatch", Saldkont.class)
				.setParameter("idBatch", idBatch).getResultList();
		if (Utils.isNotNullOrEmpty(saldkontList)) {
			List<Long> idSaldkontList = saldkontList.stream().map(s -> s.getIdSaldkont()).collect(Collectors.toList());
			try {
				tryToSendInvoicesToFiscalization(marinaProxy, idSaldkontList);
			} catch (Exception e) {
				Logger.error(getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Does nothing when fiscalization is off. The flush makes new records visible before sending.
	 * Only one FISCALIZATION_BATCH operation may run per location. A failing record is written as
	 * an ERROR detail and the loop continues; the operation is stopped in the finally block either
	 * way.
	 */
	private void tryToSendInvoicesToFiscalization(MarinaProxy marinaProxy, List<Long> saldkontList) throws CheckException {
		if (!fiscalizationEJB.isFiscalizationEnabled()){
			return;
		}
		em.flush();
		if (longOperationEJB.isAnyLongOperationByTypeAndLocationInProgress(LongOperationType.Type.FISCALIZATION_BATCH, marinaProxy.getLocationId())){
			throw new CheckException(marinaProxy.getTranslation("PROCEDURE_ALLREADY_RUNNING_CHECK_OPERATIONS"));
		}
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.FISCALIZATION_BATCH,
				saldkontList.size(), null);
		try {
			for (Long idSaldkont : saldkontList) {
				try {
					sendInvoiceAndClosingsToFiscalization(marinaProxy, idSaldkont);
					longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
				} catch (Exception e) {
					longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(),
							idSaldkont, "SALDKONT", LongOperationDetail.Status.ERROR, e.getMessage());
					e.printStackTrace();
				}
			}
		} finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}
	
	/**
	 * Sets the vessel only when every detail that has a vessel names the same one. Example:
	 * details with vessels 4, null and 4 give 4; vessels 4 and 7 leave it null.
	 */
	private void tryToSetIdPlovilaFroPaymentData(PaymentData paymentData) {
		if (Objects.nonNull(paymentData.getIdPlovila())) {
			return;
		}
		Long idPlovila = null;
		for (PaymentData pd : paymentData.getToBeInvoicedDataDetails()) {
			if (Objects.nonNull(pd.getIdPlovila())) {
				if (Objects.isNull(idPlovila)) {
					idPlovila = pd.getIdPlovila();
				} else if (!idPlovila.equals(pd.getIdPlovila())) {
					return;
				}
			}
		}
		paymentData.setIdPlovila(idPlovila);
	}
	
	/**
	 * Overpayment handling runs first. A payment cancellation undoes the existing record's
	 * register payments and returns that record; anything else creates a new one.
	 */
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionsDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		checkAndInsertOverpaymentDataFromPaymentDataIfNeeded(marinaProxy, paymentData);
		if (paymentData.isPaymentCancellation()) {
			cancelationOfRegisterPaymentsOnly(marinaProxy, paymentData.getIdSaldkont(), null, paymentData);
			return utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
		}
		return checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}
	
	/**
	 * Applies only when there is a total, exactly one payment detail, and the advance-payment
	 * setting is on. Overpayment is the payments sum minus the total: 120 paid on 100 gives 20,
	 * stored as -20 when the payment type allows refunds. Invoice lines are recalculated to their
	 * whole amount minus their over amount, then a separate advance record is created for the
	 * surplus.
	 */
	private void checkAndInsertOverpaymentDataFromPaymentDataIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		if (Objects.isNull(paymentData.getTotalPriceAbsoluteAmount()) || Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())
				|| paymentData.getPaymentDataDetails().size() > 1 || !settingsEJB.getMarinaMarinaBooleanSetting
				(SNastavitveNaziv.GEN_ADV_PAYMENT_IF_PAYMENT_GREATER_THAN_INVOICE, false)) {
			return;
		}
		BigDecimal paymentsAbsoluteSumAmount = paymentData.getAbsoluteSumAmountWithoutCommisionAndRoundingFromPaymentsDataDetailsAndPrepayments();
		if (!CommonUtils.isSmallerThanOrEqualToWithPrecision(paymentsAbsoluteSumAmount, paymentData.getTotalPriceAbsoluteAmount())) {
			BigDecimal overpaymentAmount = paymentsAbsoluteSumAmount.subtract(paymentData.getTotalPriceAbsoluteAmount());
			if (isSaldkontTransactionApplicableForRefundByPaymentData(paymentData.getFirstPaymentDataDetail())) {
				paymentData.setOverAmountToPaymentAndAllDetails(NumberUtils.negate(overpaymentAmount));
			} else {
				paymentData.setOverAmountToPaymentAndAllDetails(overpaymentAmount);
			}
			if (Utils.isNotNullOrEmpty(paymentData.getInvoiceDataDetails())) {
				paymentData.getInvoiceDataDetails().forEach(p -> p.recalculateAllAmountsFromAmount(NumberUtils.subtract(p.getWholeAmount(),
						p.getOverAmount())));
			}
			checkAndInsertOverpaymentDataFromPaymentData(marinaProxy, paymentData);
		}
	}
	
	private void checkAndInsertOverpaymentDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentData overpaymentData = getOverpaymentDataFromPaymentData(paymentData);
		checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, overpaymentData);
	}
	
	/**
	 * The surplus becomes its own record with one invoice and one payment detail copied from the
	 * header. It bypasses the payment system and carries a zero over amount, so the overpayment
	 * check does not fire again for it.
	 */
	private PaymentData getOverpaymentDataFromPaymentData(PaymentData paymentData) {
		PaymentData overpaymentData = new PaymentData();
		overpaymentData.setRecordType(getOverpaymentRecordTypeFromPaymentData(paymentData.getFirstPaymentDataDetail()));
		overpaymentData.setDate(paymentData.getDate());
		overpaymentData.setIdLastnika(paymentData.getIdLastnika());
		overpaymentData.setIdPlovila(paymentData.getIdPlovila());
		overpaymentData.setIdDn(paymentData.getIdDn());
		overpaymentData.setNcard(paymentData.getNcard());
		overpaymentData.setIdCards(paymentData.getFirstPaymentDataDetail().getIdCards());
		overpaymentData.setWholeAmount(paymentData.getOverAmount());
		overpaymentData.setWholeAmountDomestic(paymentData.getOverAmount());
		overpaymentData.setCurrencyRate(paymentData.getCurrencyRate());
		overpaymentData.setPaymentCurrency(paymentData.getPaymentCurrency());
		overpaymentData.setOverAmount(BigDecimal.ZERO);
		overpaymentData.setUsePaymentSystem(false);
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(paymentData.getIdLastnika(),
				DateUtils.convertDateToLocalDate(overpaymentData.getDate()));
		overpaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		overpaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(overpaymentData)));
		overpaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(overpaymentData)));
		return overpaymentData;
	}
	
	/**
	 * Register-capable payment types produce an advance payment; all others produce an advance
	 * transfer.
	 */
	private String getOverpaymentRecordTypeFromPaymentData(PaymentData paymentData) {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		if (Objects.nonNull(nncard) && nncard.isApplicableForRegister()) {
			return Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode();
		}
		return Nknjizba.NknjizbaType.ADVANCE_TRANSFER.getCode();
	}
	
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException {
		makeChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		return createAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
	}
	
	@Override
	public Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(MarinaProxy marinaProxy,
			PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException {
		makeChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		return createAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
	}
	
	/**
	 * Runs the common checks and then type-specific groups. The type predicates overlap, so a
	 * register invoice passes the broad, middle and register-only groups.
	 */
	private void makeChecksBeforeSaldkontTransactionDataCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		makeCommonChecksBeforeSaldkontTransactionDataCreation(marinaProxy, paymentData);
		if (Objects.nonNull(paymentData.getIdLastnika())) {
			makeChecksBeforeOwnerVesselSaldkontTransactionCreation(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransferOrInvoiceByPostOrCreditNote()) {
			makeChecksBeforeRegisterInvoiceOrInvoiceByPostOrCreditNote(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransferOrInvoiceByPost()) {
			makeChecksBeforeRegisterInvoiceOrInvoiceByPost(marinaProxy, paymentData);
		}
		if (paymentData.isRegisterInvoiceOrIncomeTransfer()) {
			makeChecksForRegisterInvoice(marinaProxy, paymentData);
		}
		if (paymentData.isInvoiceByPost()) {
			makeChecksForInvoiceByPost(marinaProxy, paymentData);
		}
	}
	
	private void makeCommonChecksBeforeSaldkontTransactionDataCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getRecordType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("RECORD_TYPE")));
		}
		if (Objects.isNull(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NP")));
		}
		// Fails when the document date lies in a concluded tax period.
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, paymentData.getDate());
		if (Utils.isNotNullOrEmpty(paymentData.getPaymentDataDetails())) {
			makeChecksForPaymentDataDetails(marinaProxy, paymentData.getPaymentDataDetails());			
		}
		// Store articles on the lines need the warehouse to be open for issues and receipts on the
		// document date.
		if (paymentData.isAnyStoreArticlePresentOnInvoiceDataDetails()) {
			List<Long> idArtikelList = paymentData.getInvoiceDataDetails().stream().filter(idd -> idd.doesContainStoreArticle())
					.map(idd -> idd.getIdArtikel()).collect(Collectors.toList());
			warehouseEJB.checkWarehouseClosureOnDateForIssuesAndReceiptsByMaterialList(marinaProxy, DateUtils.convertDateToLocalDate(paymentData.getDate()), idArtikelList);
		}
	}
	
	private void makeChecksForPaymentDataDetails(MarinaProxy marinaProxy, List<PaymentData> paymentDataDetails) throws CheckException {
		for (PaymentData paymentData : paymentDataDetails) {
			checkCommisionServiceOnPaymentData(marinaProxy, paymentData);
		}
	}
	
	private void checkCommisionServiceOnPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		// A commission on a payment needs its payment type to name a commission service.
		if (NumberUtils.isNotEmptyOrZero(paymentData.getCommissionAmount()) && StringUtils.isNotBlank(paymentData.getIdCards())) {
			Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
			if (Objects.nonNull(nncard) && StringUtils.isBlank(nncard.getStoritev())) {
				throw new CheckException(marinaProxy.getTranslation("COMMISSION_SERVICE_NOT_SPECIFIED"));
			}
		}
	}
	
	private void makeChecksBeforeOwnerVesselSaldkontTransactionCreation(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
		if (Objects.isNull(kupci)) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_DOES_NOT_EXIST"));
		}
	}
	
	/**
	 * Needs a known user on the master app, a date, and a computer location when fiscalization is
	 * active there. No line may refer to an already invoiced service unless this is a partial
	 * credit note or an edit. Lines for other payers are refused.
	 */
	private void makeChecksBeforeRegisterInvoiceOrInvoiceByPostOrCreditNote(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (marinaProxy.isMarinaMaster() && Objects.isNull(marinaProxy.getNuser())) {
			throw new CheckException(marinaProxy.getTranslation("USER_UNKNOWN"));
		}
		if (Objects.isNull(paymentData.getDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		FiscalizationType fiscalizationType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscalizationType != FiscalizationType.NONE && marinaProxy.isMarinaMaster()
				&& Objects.isNull(marinaProxy.getComputerLocation())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("COMPUTER_LOCATION")));
		}
		for (PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
			if (Objects.nonNull(service) && service.isClosed() && !paymentData.isPartialCreditNote() && Objects.isNull(paymentData.getIdSaldkontEdit())) {
				throw new CheckException(marinaProxy.getTranslation("SERVICE_IS_ALREADY_INVOICED", StringUtils.emptyIfNull(service.getStoritev())));
			}
		}
		if (paymentData.isAnyOtherPayerPresentOnInvoiceDataDetails()) {
			throw new CheckException(marinaProxy.getTranslation("SERVICES_FOR_OTHER_PAYERS_MUST_BE_CHARGED_SEPARATELY_FOR_EACH_OWNER"));
		}
	}
	
	/**
	 * Zero and negative totals are refused unless their settings allow them; the negative check
	 * can also be skipped per document, as commission invoices do.
	 */
	private void makeChecksBeforeRegisterInvoiceOrInvoiceByPost(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_ZERO_AMOUNT_INVOICE, false)
				&& CommonUtils.isEqualToWithPrecision(paymentData.getWholeAmount(), BigDecimal.ZERO)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WITH_ZERO_AMOUNT_IS_NOT_ALLOWED"));
		}
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ENABLE_NEGATIVE_AMOUNT_INVOICE, false)
				&& !paymentData.isSkipNegativeAmountCheck() && NumberUtils.isNegative(paymentData.getWholeAmount())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WITH_NEGATIVE_AMOUNT_IS_NOT_ALLOWED"));
		}		
	}
	
	/**
	 * A register must come from the data or from the user's default register.
	 */
	private void makeChecksForRegisterInvoice(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (marinaProxy.isMarinaMaster() && StringUtils.isBlank(paymentData.getRegister())
				&& Objects.isNull(marinaProxy.getNuser().getnBlagajne())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("REGISTER_NS")));
		}
		if (Utils.isNotNullOrEmpty(paymentData.getPaymentDataDetails())) {
			makeChecksForPaymentDataDetailsForRegisterInvoice(marinaProxy, paymentData.getPaymentDataDetails());			
		}
	}
	
	/**
	 * A payment detail without a payment type is only allowed when its amount is zero within the
	 * precision.
	 */
	private void makeChecksForPaymentDataDetailsForRegisterInvoice(MarinaProxy marinaProxy, List<PaymentData> paymentDataDetails) throws CheckException {	
		for (PaymentData paymentDataDetail : paymentDataDetails) {
			if (StringUtils.isBlank(paymentDataDetail.getIdCards()) && !CommonUtils.isEqualToWithPrecision(paymentDataDetail.getWholeAmount(),
					BigDecimal.ZERO)) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("PAYMENT_NS")));
			}
		}
	}
	
	/**
	 * By-post invoices need a maturity date. Under MONTE_NEGRO fiscalization the customer must
	 * have a tax number, registration number or document number; when only a document number is
	 * present, its document type must be "1" or "2".
	 */
	private void makeChecksForInvoiceByPost(MarinaProxy marinaProxy, PaymentData paymentData) throws CheckException {
		if (Objects.isNull(paymentData.getMaturityDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("MATURITY_NS")));
		}
		FiscalizationType fiscalizationType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscalizationType == FiscalizationType.MONTE_NEGRO) {
			Kupci kupec = utilsEJB.findEntity(Kupci.class, paymentData.getIdLastnika());
			if (Objects.isNull(kupec.getDavcnaStevilka()) && Objects.isNull(kupec.getMaticnaStevilka()) && Objects.isNull(kupec.getNDokumenta())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", "VAT, TAX, TIN, ID or PASS"));
			}
			if (Objects.isNull(kupec.getDavcnaStevilka()) && Objects.isNull(kupec.getMaticnaStevilka()) && Objects.nonNull(kupec.getNDokumenta()) && Objects.nonNull(kupec.getVrstaDokumenta())) {
				if (!kupec.getVrstaDokumenta().equals("1") && !kupec.getVrstaDokumenta().equals("2")) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", "VAT, TAX, TIN, ID or PASS"));
				}
			}
		}
	}
	
	/**
	 * The creation runs through the business proxy, so the REQUIRES_NEW attribute applies and the
	 * work commits on return; follow-up steps then run on every record created on the way.
	 */
	@Override
	public Saldkont createAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy,
			PaymentData paymentData) throws IrmException, InternalNRException {
		List<Saldkont> generatedSaldkont = new ArrayList<Saldkont>();
		Saldkont saldkont = ((SaldkontEJBLocal)context.getBusinessObject(SaldkontEJBLocal.class))
				.createAndInsertSaldkontTransactionDataFromPaymentDataInNewTransaction(marinaProxy, paymentData, generatedSaldkont);
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, saldkont, paymentData);
		return saldkont;
	}
	
	/**
	 * Flushes, then creates the report and notifications when payment data is given, and for each
	 * generated record runs online bookkeeping and schedules the external API send.
	 */
	@Override
	public void doActionsAfterSaldkontCreateAndCommit(MarinaProxy marinaProxy, List<Saldkont> generatedSaldkont,
			Saldkont saldkont, PaymentData paymentData) throws IrmException, InternalNRException {
		em.flush();
		if (Objects.nonNull(paymentData)) {
			createSaldkontReportIfNeeded(marinaProxy, saldkont, paymentData);
			sendSaldkontNotificationsIfNeeded(marinaProxy, saldkont);
		}
		for (Saldkont saldkont1 : generatedSaldkont) {
			makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont1);
			sendInvoiceToExternalSystem(marinaProxy, saldkont1);
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont createAndInsertSaldkontTransactionDataFromPaymentDataInNewTransaction(MarinaProxy marinaProxy,
			PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException, InternalNRException {
		return createAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
	}
	
	/**
	 * Order matters. Fee and commission services and warehouse documents are created before the
	 * record so its lines can point to them. The record id and number are then spread to every
	 * detail before RacunData is written. Register money comes before closings and prepayments,
	 * and the payment system is called last, once all local data exists.
	 */
	private Saldkont createAndInsertSaldkontTransactionDataFromPaymentDataInternal(MarinaProxy marinaProxy, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException, InternalNRException {
		Saldkont saldkont = null;
		
		// Auto-created service fee services are added to the items to invoice before anything else
		// is built from them.
		invoiceDataEJB.createAutoCreatedServiceFeeServicesAndAddItToToBeInvoicedPaymentDataIfNeeded(marinaProxy, paymentData, false);
		servicesEJB.createServicesFromPaymentData(marinaProxy, paymentData);
		generateCommissionServiceBeforeSaldkontTransactionProcessingIfNeeded(marinaProxy, paymentData);
		// Warehouse documents, RacunData and SaldkontKupec are skipped when a register invoice was
		// turned into another record type; the by-post invoice created in the next step carries
		// the lines instead.
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			warehouseDocumentEJB.insertWarehouseDocumentsAndTrafficForStoreArticles(marinaProxy, paymentData);
		}
		// The by-post invoice is created first and its id becomes idSaldkontToClose, so the record
		// created next closes it during closeTransactionsFromPaymentDataIfNeeded.
		createAndInsertInvoiceByPostFromRegisterInvoiceThatWasChangedToAnotherRecordIfNeeded(marinaProxy, paymentData);
		saldkont = createAndInsertSaldkontFromPaymentData(marinaProxy, paymentData);
		generatedSaldkont.add(saldkont);
		// Detail rows need the new id and document number before lines, money and closings are
		// written from them.
		paymentData.setIdSaldkontToPaymentAndAllDetails(saldkont.getIdSaldkont());
		paymentData.setDocumentNumberToPaymentAndAllDetails(saldkont.getNRacuna());
		
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			List<RacunData> racunDataList = invoiceDataEJB.createAndInsertRacunDataFromPaymentData(marinaProxy, paymentData);
			saldkont.setRacunDataList(racunDataList);
			ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());
		}
		generateExtReference(marinaProxy, saldkont);
		knjizbaEJB.insertSaldkontKnjizbeFromBookkeepingDetails(marinaProxy, paymentData.getBookkeepingDetails());
		insertSaldkontRegisterDataFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		
		generateGovermentInputInvoicesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateCommissionsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateServicesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		// Prepayments are used before the explicit closing so they cover the document first.
		usePrepaymentsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		closeTransactionsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		generateDepositsFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData, generatedSaldkont);
		generateVouchersFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		confirmOfferIfNeeded(marinaProxy, saldkont);
		markServicesAndMaterialsAndWorkOrdersAsInvoicedFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		createSubleasesFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		invoiceBarcodeHelperEJB.genAndSavePaymentBarcode(marinaProxy, saldkont.getIdSaldkont());
		saveSaldkontAdditionalFiles(marinaProxy, saldkont, paymentData);
		fiscalizationEJB.generateSaldkontInvoiceTypeField(marinaProxy, saldkont, false);
		createPaymentSystemPaymentsIfNeeded(marinaProxy, saldkont, paymentData);
		return saldkont;
	}
	
	/**
	 * Failures in online bookkeeping are logged with the record id and number and are not thrown,
	 * so creation is not rolled back by them.
	 */
	@Override
	public void makeSaldkontActionAfterSaldkontCreate(MarinaProxy marinaProxy, Saldkont saldkont) {
		if(knjizbaEJB.isOnlineWebBookkeeping()) {
			try {
				bookkeepingCallerEJB.generateSaldkontRecords(marinaProxy, saldkont.getIdSaldkont());
			} catch (Exception e) {
				Logger.log("Error in online bookkeeping: " + saldkont.getIdSaldkont() + " " + saldkont.getNRacuna() + ": " + e.getMessage());
			}
		}
	}
	
	@Asynchronous
	@Override
	public void makeSaldkontActionAfterSaldkontCreateAsynchronous(MarinaProxy marinaProxy, Saldkont saldkont) {
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
	}
	
	/**
	 * Only by-post invoices with an existing owner get an external reference, computed from owner
	 * and record id.
	 */
	private void generateExtReference(MarinaProxy marinaProxy, Saldkont saldkont) {
		if(saldkont != null && Nknjizba.NknjizbaType.BY_POST == saldkont.getRecordType() && saldkont.getIdKupca() != null) {
			Kupci kupci = utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
			if(kupci != null) {
				String extReference = kupciEJB.calculateCRNForOwnerAndIdSaldkont(marinaProxy, kupci, saldkont.getIdSaldkont());
				saldkont.setExtReference(extReference);
				em.persist(saldkont);
			}
		}
	}

	/**
	 * For the withheld-tax subtype, stores the rate and the percentage sdavek.getStopnja() of the
	 * lines' net sum, rounded for the home currency. Example: net 1000 at 15 gives 150.
	 */
	private void generateSubtypeIncoiceAffairs(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		if(Saldkont.SaldkontSubtypeType.fromCode(paymentData.getSubtypeCode()).isWitheldTax()) {
			SDavek sdavek = taxEJB.getWitheldTax();
			if(Objects.nonNull(sdavek)) {
				BigDecimal neto = paymentData.getNetAmountSumForInvoiceDataDetails();
				BigDecimal witheldTaxAmount = currencyEJB.roundAmountForHomeCurrency(NumberUtils.getValueByPercentage(neto, sdavek.getStopnja()));
				saldkont.setWitheldTaxAmount(witheldTaxAmount);
				saldkont.setWitheldTaxRate(sdavek.getStopnja());
			}
		}
	}
	
	/**
	 * Only register invoices and income transfers with both lines and payments get a commission
	 * service added here. One is added per payment detail whose card type carries a commission
	 * that needs a service line, unless a service with the same name is already invoiced. The
	 * header's total and service tax grow by the service's gross value and tax.
	 */
	private void generateCommissionServiceBeforeSaldkontTransactionProcessingIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) {
		if(!paymentData.isRegisterInvoiceOrIncomeTransfer() || Utils.isNullOrEmpty(paymentData.getInvoiceDataDetails()) 
				|| Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		List<Long> idStoritveList = paymentData.getInvoiceDataDetails().stream()
				.map(idd -> idd.getIdStoritve())
				.filter(idStoritve -> Objects.nonNull(idStoritve))
				.distinct()
				.collect(Collectors.toList());
		List<MStoritve> servicesToInvoice = servicesEJB.getMStoritveListFromIdStoritveList(marinaProxy, idStoritveList);
		for(PaymentData paymentDataDetail : paymentData.getPaymentDataDetails()) {
			Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentDataDetail.getIdCards());
			if(!Objects.isNull(nncard)
					&& !NumberUtils.isEmptyOrZero(paymentDataDetail.getCommissionAmount())
					&& paymentTypeEJB.isPaymentTypeApplicableForCommissionServiceRecord(nncard)) {
				// the commission service is matched to the payment type by service name
				boolean commissionServiceAlreadyIncluded = servicesToInvoice.stream()
						.anyMatch(service -> StringUtils.areTrimmedStrEql(service.getStoritev(), nncard.getStoritev()));
				if(!commissionServiceAlreadyIncluded) {
					MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, paymentDataDetail);
					paymentData.getInvoiceDataDetails().addAll(invoiceDataEJB
							.getInvoiceDataDetailsFromServiceList(paymentData, Arrays.asList(commissionService)));
					BrutoNetoTaxValue commissionServiceValue = servicesEJB.getRoundedServiceBrutoNetoAndTaxValue(
							commissionService, DateUtils.convertDateToLocalDate(paymentData.getDate()), false);
					paymentData.setTotalPrice(NumberUtils.sum(paymentData.getTotalPrice(), commissionServiceValue.getBruto()));
					paymentData.setServiceTaxAmount(NumberUtils.sum(paymentData.getServiceTaxAmount(), commissionServiceValue.getTax()));
				}
			}
		}
	}
	
	private void createAndInsertInvoiceByPostFromRegisterInvoiceThatWasChangedToAnotherRecordIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData) 
			throws IrmException {
		if(!paymentData.wasRegisterInvoiceOrIncomeTransferButChangedToAnotherRecord()) {
			return;
		}
		Saldkont invoiceByPost = createAndInsertInvoiceByPostFromPaymentData(marinaProxy, paymentData);
		paymentData.setIdSaldkontToClose(invoiceByPost.getIdSaldkont());
	}
	
	/**
	 * Creates the by-post invoice through the full checked path, which runs its own inner
	 * transaction.
	 */
	private Saldkont createAndInsertInvoiceByPostFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException {
		PaymentData invoiceByPostData = getInvoiceByPostDataFromPaymentData(paymentData);
		Saldkont invoiceByPost = createAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, invoiceByPostData);
		return invoiceByPost;
	}
	
	/**
	 * A former deposit invoice stays a deposit invoice, otherwise it becomes a by-post invoice.
	 * The lines are deep-copied so the two documents do not share detail objects.
	 */
	private PaymentData getInvoiceByPostDataFromPaymentData(PaymentData paymentData) {
		PaymentData invoiceByPostData = new PaymentData();
		if(paymentData.wasDepositInvoice()) {
			invoiceByPostData.setRecordType(Nknjizba.NknjizbaType.DEPOSIT_INVOICE.getCode());
		} else {
			invoiceByPostData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		}
		invoiceByPostData.setDate(paymentData.getDate());
		invoiceByPostData.setIdLastnika(paymentData.getIdLastnika());
		invoiceByPostData.setIdPlovila(paymentData.getIdPlovila());
		invoiceByPostData.setIdDn(paymentData.getIdDn());
		invoiceByPostData.setNcard(paymentData.getNcard());
		invoiceByPostData.setMaturityDate(getMaturityDateForSaldkontFromDate(paymentData.getDate(), paymentData.getIdLastnika()));
		invoiceByPostData.setTotalPrice(paymentData.getTotalPrice());
		invoiceByPostData.setWholeAmount(paymentData.getWholeAmount());
		// The domestic whole amount is set from totalPrice, not wholeAmount.
		invoiceByPostData.setWholeAmountDomestic(paymentData.getTotalPrice());
		invoiceByPostData.setServiceTaxAmount(paymentData.getServiceTaxAmount());
		invoiceByPostData.setMaterialTaxAmount(paymentData.getMaterialTaxAmount());
		invoiceByPostData.setInvoiceDataDetails(CopyUtils.deepCopyList(paymentData.getInvoiceDataDetails(), PaymentData.class));
		return invoiceByPostData;
	}
	
	/**
	 * Register money is written only when every payment detail may go through the register.
	 */
	private void insertSaldkontRegisterDataFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		if(!areAllPaymentDataDetailsApplicableForRegister(paymentData.getPaymentDataDetails())) {
			return;
		}
		insertSaldkontRegisterDataFromPaymentData(marinaProxy, saldkont, paymentData);
	}
	
	/**
	 * An empty list gives false; a detail marked skipRegister, or one with a non-register payment
	 * type, also gives false.
	 */
	private boolean areAllPaymentDataDetailsApplicableForRegister(List<PaymentData> paymentDataDetails) {
		if(Utils.isNullOrEmpty(paymentDataDetails)) {
			return false;
		}
		for(PaymentData paymentDataDetail : paymentDataDetails) {
			if(paymentDataDetail.isSkipRegister() 
					|| !paymentTypeEJB.isPaymentTypeApplicableForRegister(paymentDataDetail.getIdCards())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates the exchange, links it to the record and all details, and writes the moneys. For
	 * register invoices and income transfers it also writes a SaldkontZap and moves porabljeno by
	 * its absolute amount. Example: zaPlacilo 100 and a closing of 100 raise porabljeno from 0 to
	 * 100, and zaprto turns closed.
	 */
	private void insertSaldkontRegisterDataFromPaymentData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		Exchange exchange = exchangeEJB.createAndInsertExchangeFromPaymentData(marinaProxy, paymentData);
		paymentData.setIdExchangeToPaymentAndAllDetails(exchange.getId());
		saldkont.setIdExchange(exchange.getId());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		
		moneyEJB.createAndInsertMoneysFromPaymentData(marinaProxy, paymentData);
		Nknjizba record = knjizbaEJB.getNknjizbaFromPaymentData(paymentData);
		if(Objects.nonNull(record) && Nknjizba.NknjizbaType.fromCode(record.getSaldkont()).isRegisterInvoiceOrIncomeTransfer()) {
			SaldkontZap zap = createAndInsertSaldkontZapFromPaymentData(marinaProxy, paymentData);
			if(Objects.nonNull(zap)) {
				// Porabljeno moves away from zero in the direction of zaPlacilo's sign, so
				// negative documents become more negative.
				if (NumberUtils.isBiggerThanZero(saldkont.getZaPlacilo())) {
					saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add((zap.getZnesek().abs()))));
				} else {
					saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract((zap.getZnesek().abs()))));
				}
			} 
			setSaldkontZaprtoBasedOnPorabljenoField(saldkont);
		}
	}
	
	/**
	 * Closed when the absolute zaPlacilo and porabljeno are equal after rounding; any difference
	 * reopens the record.
	 */
	private void setSaldkontZaprtoBasedOnPorabljenoField(Saldkont saldkont) {
		if(NumberUtils.isEqualToRounded(saldkont.getZaPlacilo().abs(), saldkont.getPorabljeno().abs())) {
			saldkont.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
		} else {
			saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		}
	}

	private void closeTransactionsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) 
			throws IrmException {
		if(Objects.nonNull(paymentData.getIdSaldkontToClose())) {
			Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
			// A credit note raised against a register invoice does not close it here.
			if(saldkont.isCreditNoteTransaction() && saldkontToClose.isRegisterInvoiceTransaction()) {
				return;
			}
			// The amount to close is the document amount without the payment details' commissions.
			BigDecimal saldkontCloseAmount = paymentData.getAmountWithoutPaymentDetailsCommissions();
			if(NumberUtils.isSmallerThan(saldkontToClose.getAbsoluteFinalCloseAmount(), NumberUtils.absoluteValue(saldkontCloseAmount))) {
				// never close more than what is left open on the transaction being closed
				saldkontCloseAmount = saldkontToClose.getFinalCloseAmount();
			}
			closeOneSaldkontWithAnother(marinaProxy, paymentData.getIdSaldkontToClose(), saldkont.getIdSaldkont(), saldkontCloseAmount);
		}
	}
	
	/**
	 * Creates a government input invoice for by-post or register invoices with the NOT_PAYABLE_TAX
	 * option when that setting is on, stores its amount in davek8, and adds it to the generated
	 * list for follow-up steps.
	 */
	private void generateGovermentInputInvoicesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		if(!saldkont.isInvoiceByPostOrRegisterInvoiceTransaction()) {
			return;
		}
		if(saldkont.doesContainOption(Saldkont.SaldkontOptionsType.NOT_PAYABLE_TAX) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_GOVERNMENT_INPUT_INVOICE, false)) {
			Saldkont inputInvoice = createInputInvoiceForGovernmentTaxesFromInvoice(marinaProxy, saldkont.getIdSaldkont(), 
					paymentData.getGovermentInputInvoiceAmount(), paymentData.getIdSaldkontEdit());
			saldkont.setDavek8(paymentData.getGovermentInputInvoiceAmount());
			em.merge(saldkont);
			generatedSaldkont.add(inputInvoice);
		}
	}
	
	/**
	 * The flush lets the deposit logic query the new lines. Register and deposit invoices create
	 * deposits from themselves for the total. Other records create deposits only when they close a
	 * by-post or deposit invoice in a way that allows deposits, using the paid amount.
	 */
	private void generateDepositsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) {
		em.flush();
		if(saldkont.isRegisterInvoiceTransaction() || saldkont.getRecordType().isDepositInvoice()) {
			depositEJB.generateDeposits(marinaProxy, paymentData.getIdSaldkont(), paymentData.getIdSaldkont(), 
					paymentData.getTotalPriceAbsoluteAmount(), paymentData.getDate(), generatedSaldkont);
		} else {
			Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
			if(areInvoiceAndPaymentTransactionsApplicableForDepositCreation(saldkontToClose, saldkont)) {
				depositEJB.generateDeposits(marinaProxy, paymentData.getIdSaldkontToClose(), paymentData.getIdSaldkont(), 
						paymentData.getAmount(), paymentData.getDate(), generatedSaldkont);
			}
		}
	}
	
	/**
	 * Register invoices make vouchers from their own services. Other records do so for the invoice
	 * they close, but only once that invoice is closed.
	 */
	private void generateVouchersFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		if(saldkont.isRegisterInvoiceTransaction()) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, paymentData.getIdSaldkont());
			return;
		}
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkontToClose());
		if(areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(saldkontToClose, saldkont)) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, paymentData.getIdSaldkontToClose());
		}
	}
	
	/**
	 * Each payment detail with a commission and a payment type, on a real payment rather than a
	 * preauthorization, gets its own by-post commission invoice, closed against the payment for
	 * the commission invoice's znesek.
	 */
	private void generateCommissionsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		if(Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		for(PaymentData paymentDataDetail : paymentData.getPaymentDataDetails()) {
			if(!NumberUtils.isEmptyOrZero(paymentDataDetail.getCommissionAmount()) 
				&& !StringUtils.isBlank(paymentDataDetail.getIdCards())
				&& saldkont.isPaymentAndNotPreauthorizationTransaction()) {
				Saldkont commissionInvoiceByPost = createCommisionInvoiceByPostFromPaymentData(marinaProxy, paymentDataDetail, generatedSaldkont);
				closeOneSaldkontWithAnother(marinaProxy, saldkont.getIdSaldkont(), 
						commissionInvoiceByPost.getIdSaldkont(), commissionInvoiceByPost.getZnesek());
			}
		}
	}
	private Saldkont createCommisionInvoiceByPostFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData, List<Saldkont> generatedSaldkont) throws IrmException {
		MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, paymentData);
		PaymentData commissionInvoiceData = getCommissionInvoiceByPostDataFromPaymentDataAndCommissionService(paymentData, commissionService);
		return checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, commissionInvoiceData, generatedSaldkont);
	}

	/**
	 * The commission invoice's service tax is the commission minus the service's znesek: 12.20
	 * with a service of 10.00 gives 2.20. The negative check is skipped, and rates follow the
	 * payment currency on the payment date.
	 */
	private PaymentData getCommissionInvoiceByPostDataFromPaymentDataAndCommissionService(PaymentData paymentData, MStoritve commissionService) {
		PaymentData commissionInvoiceData = new PaymentData();
		commissionInvoiceData.setRecordType(Nknjizba.NknjizbaType.BY_POST.getCode());
		commissionInvoiceData.setDate(paymentData.getDate());
		commissionInvoiceData.setIdLastnika(paymentData.getIdLastnika());
		commissionInvoiceData.setIdPlovila(paymentData.getIdPlovila());
		commissionInvoiceData.setIdDn(paymentData.getIdDn());
		commissionInvoiceData.setNcard(paymentData.getNcard());
		commissionInvoiceData.setWholeAmount(paymentData.getCommissionAmount());
		commissionInvoiceData.setWholeAmountDomestic(paymentData.getCommissionAmount());
		commissionInvoiceData.setTotalPrice(paymentData.getCommissionAmount());
		commissionInvoiceData.setMaturityDate(getMaturityDateForSaldkontFromDate(paymentData.getDate(), paymentData.getIdLastnika()));
		commissionInvoiceData.setServiceTaxAmount(NumberUtils.subtract(paymentData.getCommissionAmount(), commissionService.getZnesek()));
		commissionInvoiceData.setSkipNegativeAmountCheck(true);
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), paymentData.getPaymentCurrency());
		commissionInvoiceData.setCurrenciesAndRatesForInvoiceFromCurrencyRateData(currencyRateData);
		commissionInvoiceData.setInvoiceDataDetails(invoiceDataEJB.getInvoiceDataDetailsFromServiceList(commissionInvoiceData, Arrays.asList(commissionService)));
		return commissionInvoiceData;
	}

	/**
	 * Income transfers for food and beverage or for a reservation are turned into services. Lines
	 * are grouped by boat, owner, tax and discount, each group becoming one service of quantity 1
	 * with the configured code and linked to this record. A missing code is an error.
	 */
	private void generateServicesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		boolean generateService = paymentData.isIncomeTransfer() &&
				(paymentData.isFoodAndBeverage() || Objects.nonNull(paymentData.getIdRezervacije()));
		if(!generateService) {
			return;
		}
		String serviceCode = getServiceCodeForInvoiceTransferFromPaymentData(marinaProxy, paymentData);
		if(StringUtils.isBlank(serviceCode)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INCOME_TRANSFER_SERVICE")));
		}
		List<PaymentData> invoiceDetailsGrupedByTaxRates = invoiceDataEJB.groupPaymentDataDetailsByBoatAndOwnerAndTaxAndDiscount(marinaProxy, paymentData.getInvoiceDataDetails());
		for(PaymentData invoiceDataDetail : invoiceDetailsGrupedByTaxRates) {
			invoiceDataDetail.setIdSaldkontOrg(saldkont.getIdSaldkont());
			invoiceDataDetail.setServiceCode(serviceCode);
			invoiceDataDetail.setQuantity(BigDecimal.ONE);
			if(StringUtils.isBlank(invoiceDataDetail.getComment())) {
				String newComment = getServiceCommentForInvoiceTransferFromPaymentData(marinaProxy, saldkont, paymentData);
				invoiceDataDetail.setComment(newComment);
			}
			servicesEJB.createAndInsertServiceFromPaymentData(marinaProxy, invoiceDataDetail);
		}
	}

	private String getServiceCodeForInvoiceTransferFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		if(paymentData.isFoodAndBeverage()) {
			FbLocation fbLocation = utilsEJB.findEntity(FbLocation.class, marinaProxy.getFbLocationId());
			return Objects.nonNull(fbLocation) ? fbLocation.getIncomeTransferService() : null;
		} else if(Objects.nonNull(paymentData.getIdRezervacije())) {
			return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CHARTER_INCOME_TRANSFER_SERVICE);
		}
		return null;
	}

	/**
	 * Only food and beverage transfers get a generated comment, made of the document date and
	 * number.
	 */
	private String getServiceCommentForInvoiceTransferFromPaymentData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		if(paymentData.isFoodAndBeverage()) {
			return new StringBuilder(String.valueOf(FormatUtils.formatDateByLocale(saldkont.getDatum(), marinaProxy.getLocale())))
					.append(", ").append(saldkont.getNRacuna()).toString();
		}
		return null;
	}

	/**
	 * Prepayments close this record when it is itself an invoice-like document, otherwise the
	 * record named in idSaldkontToClose; with neither, they are left unused.
	 */
	private void usePrepaymentsFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		if(Utils.isNullOrEmpty(paymentData.getPrepayments())) {
			return;
		}
		Long idSaldkontToClose = saldkont.isInvoiceByPostOrRegisterInvoiceOrIncomeTransferTransactionOrDepositInvoice() ?
				saldkont.getIdSaldkont() : paymentData.getIdSaldkontToClose();
		if(Objects.isNull(idSaldkontToClose)) {
			return;
		}
		for(PaymentData prepayment: paymentData.getPrepayments()) {
			usePrepaymentOnSaldkontToClose(marinaProxy, idSaldkontToClose, paymentData, prepayment);
		}
	}

	/**
	 * A preauthorization is first reversed and captured as a real payment; any other prepayment
	 * closes the target directly for its whole amount.
	 */
	private SaldkontZap usePrepaymentOnSaldkontToClose(MarinaProxy marinaProxy, Long idSaldkontToClose,
			PaymentData paymentData, PaymentData prepayment) throws IrmException {
		if(prepayment.isPreauthorization()) {
			return createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, idSaldkontToClose, paymentData, prepayment);
		}
		return makeCloseOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, prepayment.getIdSaldkont(), prepayment.getWholeAmount());
	}

	/**
	 * Two steps: an opposite preauthorization closes the original one, then a captured payment of
	 * the same amount closes the target invoice.
	 */
	private SaldkontZap createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(MarinaProxy marinaProxy,
			Long idSaldkontToClose, PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(marinaProxy, paymentData, preauthorizationData);
		return createPaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, idSaldkontToClose, paymentData, preauthorizationData);
	}

	private void createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(MarinaProxy marinaProxy,
			PaymentData paymentData, PaymentData preauthorization) throws IrmException {
		Saldkont oppositePreauthorization = createOppositePreauthorizationFromPreauthorizationData(marinaProxy, paymentData, preauthorization);
		closeOneSaldkontWithAnother(marinaProxy, oppositePreauthorization.getIdSaldkont(), preauthorization.getIdSaldkont(), preauthorization.getWholeAmount());
	}

	private Saldkont createOppositePreauthorizationFromPreauthorizationData(MarinaProxy marinaProxy, PaymentData paymentData,
			PaymentData preauthorizationData) throws IrmException {
		PaymentData oppositePreauthorizationPaymentData = getPaymentDataForOppositePreauthorizationFromPreauthorizationData(paymentData, preauthorizationData);
		Saldkont oppositePreauthorization = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, oppositePreauthorizationPaymentData);
		return oppositePreauthorization;
	}

	/**
	 * The opposite preauthorization copies the original's owner data with a negated amount and no
	 * card, and bypasses the payment system, so only local records change.
	 */
	private PaymentData getPaymentDataForOppositePreauthorizationFromPreauthorizationData(PaymentData paymentData,
			PaymentData preauthorizationData) {
		Saldkont preauthorization = utilsEJB.findEntity(Saldkont.class, preauthorizationData.getIdSaldkont());
		PaymentData oppositePreauthorizationData = createCommonPaymentDataFromSaldkont(preauthorization);
		oppositePreauthorizationData.setRecordType(Nknjizba.NknjizbaType.PREAUTHORIZATION.getCode());
		oppositePreauthorizationData.setDate(paymentData.getDate());
		oppositePreauthorizationData.setIdCards(null);
		oppositePreauthorizationData.setWholeAmount(NumberUtils.negate(preauthorizationData.getWholeAmount()));
		oppositePreauthorizationData.setUsePaymentSystem(false);
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), preauthorization.getValutaRn());
		oppositePreauthorizationData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		oppositePreauthorizationData.setInvoiceDataDetails(Arrays.asList(new PaymentData(oppositePreauthorizationData)));
		oppositePreauthorizationData.setPaymentDataDetails(Arrays.asList(new PaymentData(oppositePreauthorizationData)));
		return oppositePreauthorizationData;
	}

	private SaldkontZap createPaymentFromPreauthorizationDataAndCloseSaldkont(MarinaProxy marinaProxy, Long idSaldkontToClose,
			PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		Saldkont payment = createPaymentFromPreauthorizationData(marinaProxy, paymentData, preauthorizationData);
		return makeCloseOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, payment.getIdSaldkont(), payment.getZaPlacilo());
	}

	private Saldkont createPaymentFromPreauthorizationData(MarinaProxy marinaProxy, PaymentData paymentData, PaymentData preauthorizationData) throws IrmException {
		PaymentData preauthPaymentData = getPaymentDataFromPreauthorizationData(paymentData, preauthorizationData);
		Saldkont payment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, preauthPaymentData);
		return payment;
	}

	/**
	 * The capture payment is a PAYMENT record generated from the preauthorization through
	 * idSaldkontOrg, for the amount used, in the preauthorization's currency.
	 */
	private PaymentData getPaymentDataFromPreauthorizationData(PaymentData paymentData, PaymentData preauthorizationData) {
		Saldkont preauthorization = utilsEJB.findEntity(Saldkont.class, preauthorizationData.getIdSaldkont());
		PaymentData preauthPaymentData = createCommonPaymentDataFromSaldkont(preauthorization);
		preauthPaymentData.setRecordType(Nknjizba.NknjizbaType.PAYMENT.getCode());
		preauthPaymentData.setDate(paymentData.getDate());
		preauthPaymentData.setWholeAmount(preauthorizationData.getWholeAmount());
		preauthPaymentData.setIdSaldkontOrg(preauthorization.getIdSaldkont());
		// only the capture of the already authorized amount is done at the payment system
		preauthPaymentData.setPerformOnlyCapture(true);
		// Unlike the opposite preauthorization, this record goes through the payment system.
		preauthPaymentData.setUsePaymentSystem(true);
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(paymentData.getDate()), preauthorization.getValutaRn());
		preauthPaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		preauthPaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(preauthPaymentData)));
		preauthPaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(preauthPaymentData)));
		return preauthPaymentData;
	}

	/**
	 * Advance payments and transfers confirm the linked work order when that order is an offer.
	 */
	private void confirmOfferIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont) {
		if(!saldkont.isAdvancePaymentOrTransferTransaction()) {
			return;
		}
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, saldkont.getIdDn());
		if(Objects.nonNull(mDeNa) && mDeNa.getWorkOrderType().isOffer()) {
			mDeNa.setConfirmed(MDeNa.ConfirmedType.CONFIRMED.getCode());
			workOrderEJB.updateMDeNa(marinaProxy, mDeNa);
		}
	}

	/**
	 * For register and by-post invoices, income transfers and standalone credit notes, marks every
	 * linked F&B line, material and service chain as invoiced, along with charter reservations and
	 * car parks. Work orders are then marked from the invoiced services, including their generator
	 * services, and materials, and the F&B order is checked last.
	 */
	private void markServicesAndMaterialsAndWorkOrdersAsInvoicedFromPaymentDataIfNeeded(MarinaProxy marinaProxy,
			Saldkont saldkont, PaymentData paymentData) throws CheckException {
		if(!paymentData.isRegisterInvoiceOrIncomeTransferInvoiceByPostOrStandaloneCreditNote()) {
			return;
		}
		Set<Long> idStoritveGenList = new HashSet<>();
		for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
			if(Objects.nonNull(invoiceDataDetail.getIdFbOrderDetail())) {
				fbOrderEJB.markFbOrderDetailAsInvoiced(marinaProxy, invoiceDataDetail.getIdFbOrderDetail(), saldkont.getIdSaldkont());
			}
			warehouseInvoiceEJB.markMaterialAsInvoiced(marinaProxy, invoiceDataDetail.getIdObracun(), saldkont.getNRacuna());
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
			if(Objects.nonNull(service)) {
				if(Objects.nonNull(service.getIdStoritveGen())) {
					idStoritveGenList.add(service.getIdStoritveGen());
				}
				servicesEJB.markServiceChainAsInvoiced(marinaProxy, service, saldkont.getIdSaldkont(), saldkont.getNRacuna(), paymentData.getDate());
				reservationCharterEJB.markCharterReservationAsInvoicedFromService(marinaProxy, service);
				carParkEJB.completeCarparksFromService(marinaProxy, service);
			}
		}
		Set<Long> invoicedServicesIdList = paymentData.getInvoiceDataDetails().stream().filter(detail -> Objects.nonNull(detail.getIdStoritve())).map(detail -> detail.getIdStoritve()).collect(Collectors.toSet());
		invoicedServicesIdList.addAll(idStoritveGenList);
		Set<Long> invoicedMaterialsIdList = paymentData.getInvoiceDataDetails().stream().filter(detail -> Objects.nonNull(detail.getIdObracun())).map(detail -> detail.getIdObracun()).collect(Collectors.toSet());
		workOrderEJB.markWorkOrderAsInvoicedBasedOnInvoicedServicesAndMaterials(marinaProxy, invoicedServicesIdList, invoicedMaterialsIdList, saldkont.getNRacuna(), DateUtils.convertDateToLocalDate(paymentData.getDate()));
		fbOrderEJB.markFbOrderAsInvoicedBasedOnInvoicedProducts(marinaProxy, paymentData.getIdFbOrder());
	}

	/**
	 * The flush makes the new lines visible. Full documents create received sublease invoices per
	 * line; partial credit notes create a sublease reversal instead.
	 */
	private void createSubleasesFromPaymentDataIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		if(!paymentData.isRegisterInvoiceOrInvoiceByPostOrCreditNote()) {
			return;
		}
		em.flush();
		if(paymentData.isRegisterInvoiceOrInvoiceByPostOrStandaloneCreditNote()) {
			for(PaymentData invoiceDataDetail : paymentData.getInvoiceDataDetails()) {
				berthSubleaseEJB.createSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, invoiceDataDetail.getIdStoritve(), paymentData.isStandaloneCreditNote(), null);
			}
		} else if(paymentData.isPartialCreditNote()) {
			berthSubleaseEJB.createSubleaseReversalFromPartialCreditNote(marinaProxy, saldkont.getIdSaldkont(), paymentData.getIdSaldkontToClose(), paymentData);
		}
	}

	private void saveSaldkontAdditionalFiles(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws CheckException {
		// Attached file bytes are stored as a document file linked to the record.
		if(Objects.nonNull(paymentData.getFileByteData())) {
			DocumentFile documentFile = new DocumentFile("SALDKONT", saldkont.getIdSaldkont(), paymentData.getFileByteData());
			documentFileEJB.checkAndInsertOrUpdateDocumentFile(marinaProxy, documentFile);
		}
	}

	private void createSaldkontReportIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		if(paymentData.isCreateReport()) {
			// The report is made in its own transaction, so a report failure does not undo the
			// committed record.
			saldkontReportEJB.createAndSaveReportForSaldkontInNewTransaction(marinaProxy, saldkont);
		}
	}

	/**
	 * Notifications are only made when the record type has its notification flag set.
	 */
	private void sendSaldkontNotificationsIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont) {
		Nknjizba recordType = Objects.nonNull(saldkont.getVrstaRacuna()) ?
				knjizbaEJB.getNknjizbaBySaldkont(saldkont.getVrstaRacuna()) : null;
		if(Objects.nonNull(recordType) && StringUtils.getBoolFromEngStr(recordType.getNotification())) {
			notificationTemplateEJB.createAndInsertNotificationsOnUserExecution(marinaProxy, NotificationTemplateType.TemplateType.STATEMENT_OF_ACCOUNT_INSERT.getCode(), saldkont.getIdSaldkont());
		}
	}

	/**
	 * Register-capable payments go through the Money rows; otherwise the first payment detail is
	 * captured, made or refunded directly. A payment response id returned that way is stored on
	 * the record.
	 */
	private void createPaymentSystemPaymentsIfNeeded(MarinaProxy marinaProxy, Saldkont saldkont,
			PaymentData paymentData) throws IrmException {
		Logger.log("SaldkontEJB.createPaymentSystemPaymentsIfNeeded");
		if(Utils.isNullOrEmpty(paymentData.getPaymentDataDetails())) {
			return;
		}
		if(areAllPaymentDataDetailsApplicableForRegister(paymentData.getPaymentDataDetails())) {
			moneyEJB.createPaymentSystemPaymentsIfNeeded(marinaProxy, paymentData);
		} else {
			paymentSystemEJB.captureOrMakeOrRefundPayment(marinaProxy, paymentData.getFirstPaymentDataDetail());
		}
		if(Objects.nonNull(paymentData.getFirstPaymentDataDetail().getPaymentResponseId())) {
			saldkont.setPaymentResponseId(paymentData.getFirstPaymentDataDetail().getPaymentResponseId());
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}
	
	
	/**
	 * Builds the entity and updates it for an edit of an invoice or payment, or inserts it for a
	 * new record.
	 */
	@Override
	public Saldkont createAndInsertSaldkontFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Saldkont saldkont = createSaldkontFromPaymentData(marinaProxy, paymentData);
		if(Objects.nonNull(paymentData.getIdSaldkontEdit()) || (Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment())) {
			updateSaldkont(marinaProxy, saldkont);
		} else {
			insertSaldkont(marinaProxy, saldkont);
		}
		return saldkont;
	}

	/**
	 * Builds the record from payment data. New documents draw a number from the customer-title
	 * counter or the type counter, and a reference derived from it. Amounts, currency and tax
	 * fields are filled, and the by-post rounding setting is applied. In edit mode the existing
	 * entity is reused and its old dependent data is deleted first.
	 */
	private Saldkont createSaldkontFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Nknjizba nknjizba = knjizbaEJB.getNknjizbaFromPaymentData(paymentData);
		String invoiceRoundingSetting = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.INVOICE_ROUNDING, false);
		SKljuciCounter counter = null;
		String sklic = null;
		
		// Counters are only drawn for new documents that do not use a fixed number, so edits keep
		// their number.
		if (Objects.isNull(paymentData.getIdSaldkontEdit()) && !paymentData.isUseFixedDocumentNumberInsteadOfCounter()) {
			counter = getCounterBasedOnCustomerTitleIfNeeded(marinaProxy, paymentData.getDate(), nknjizba.getSaldkont(),
					paymentData.getCounterId(), paymentData.getIdLastnika(), true);
			if(Objects.isNull(counter)) {
				counter = getInvoiceCounterByType(marinaProxy, nknjizba.getSaldkont(), paymentData.getDate(), paymentData.getCounterId());
			}
			sklic = getSklicForInvoice(counter, paymentData.getIdLastnika());
		}
		
		// A reference given in the data replaces the generated one for every type except invoices.
		if (Objects.nonNull(paymentData.getSklic()) && !Nknjizba.NknjizbaType.fromCode(nknjizba.getSaldkont()).isInvoice()) {
			sklic = paymentData.getSklic();
		}
		
		Date datumOrg = Objects.nonNull(paymentData.getOriginalDate()) ? paymentData.getOriginalDate() : paymentData.getDate();
		// Direct debits and account refunds start as PENDING; their result arrives later.
		String status = nknjizba.isDirectDebitOrAccountRefund() ? Saldkont.Status.PENDING.getCode() : null;
		// Invoice-like types take their amount from totalPrice, all others from amount.
		BigDecimal znesek = nknjizba.isInvoiceByPostOrRegisterInvoiceOrIncomeTransferOrDepositInvoice() ?
				paymentData.getTotalPrice() : paymentData.getAmount();
		BigDecimal znesekOrg = znesek;

		// By-post invoices are rounded by the invoice rounding setting; the difference is stored
		// as rounding further down.
		if (Objects.nonNull(invoiceRoundingSetting) && paymentData.isInvoiceByPost()) {
			RoundType roundType = RoundType.fromCode(invoiceRoundingSetting);
			znesek = NumberUtils.roundByRoundType(roundType, znesek);
		}
		
		// Protivrednost is the amount in home currency: the amount itself, or amount times rate
		// when the invoice currency differs. Example: 100 at rate 1.1 gives 110.
		BigDecimal protivrednost = Objects.nonNull(znesek) ? currencyEJB.roundAmountForHomeCurrency(znesek) : null;
		if (StringUtils.isNotBlank(paymentData.getInvoiceCurrency()) && Objects.nonNull(paymentData.getCurrencyRate())
				&& !StringUtils.areTrimmedUpperStrEql(settingsEJB.getHomeCurrency(false), paymentData.getInvoiceCurrency())) {
			protivrednost = currencyEJB.roundAmountForHomeCurrency(NumberUtils.multiply(znesek, paymentData.getCurrencyRate()));
		}
		// In-kind records are created with porabljeno equal to their amount.
		BigDecimal porabljeno = nknjizba.isPlacaUNaravi() ? znesek : BigDecimal.ZERO;
		
		PaymentData firstPaymentDataDetail = paymentData.getFirstPaymentDataDetail();
		
		Saldkont saldkont = null;
		
		if (Objects.nonNull(paymentData.getIdSaldkontEdit()) || (Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment())) {
			if(Objects.nonNull(paymentData.getIdSaldkontEdit())) {
				// An invoice edit reuses the record named by the edit row and marks that row
				// inactive.
				SaldkontEdit saldkontEdit = utilsEJB.findEntity(SaldkontEdit.class, paymentData.getIdSaldkontEdit());
				saldkont = utilsEJB.findEntity(Saldkont.class, saldkontEdit.getIdSaldkont());
				saldkontEdit.setAct(YesNoKey.NO.engVal());
				utilsEJB.updateEntity(marinaProxy, saldkontEdit);
			} else if(Objects.nonNull(paymentData.getEditPayment()) && paymentData.getEditPayment()) {
				// A payment edit reuses the record, switches it to the new record type and drops
				// its exchange link; the old exchange is deleted below.
				saldkont = utilsEJB.findEntity(Saldkont.class, paymentData.getIdSaldkont());
				saldkont.setVrstaRacuna(nknjizba.getSaldkont());
				saldkont.setIdExchange(null);
			}
			deleteOldEditInvoiceData(marinaProxy, saldkont, paymentData);
		} else {
			saldkont = new Saldkont();
			saldkont.setIdPlovila(paymentData.getIdPlovila());
			saldkont.setIdKupca(paymentData.getIdLastnika());
			saldkont.setIdSaldkontGen(paymentData.getIdSaldkontOrg());
			saldkont.setIdPogodbe(paymentData.getIdPogodbe());
			saldkont.setIdDn(paymentData.getIdDn());
			saldkont.setIdRacuna(Objects.nonNull(firstPaymentDataDetail) ? firstPaymentDataDetail.getIdRacuna() : paymentData.getIdRacuna());
			saldkont.setIdFbOrder(paymentData.getIdFbOrder());
			saldkont.setIdRezervac(paymentData.getIdRezervac());
			saldkont.setIdRezervacije(paymentData.getIdRezervacije());
			saldkont.setIdBatch(paymentData.getIdBatch());
			saldkont.setNcard(paymentData.getNcard());
			// With the fob key system available, card records start with send set to NO.
			if(Objects.nonNull(paymentData.getNcard()) && plusMarineTagReaderEJB.isPlusMarineFobKeySystemAvailable()) {
				saldkont.setSend(YesNoKey.NO.engVal());
			}
			// A fixed document number replaces the counter; number, sequence and counter key are
			// then left empty.
			saldkont.setNRacuna(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? paymentData.getDocumentNumber() : counter.getCounterFormattedValue());
			saldkont.setNKnjizbe(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? null : counter.getCounterValue());
			saldkont.setCounter(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? null : counter.getCounter());
			saldkont.setSklic(paymentData.isUseFixedDocumentNumberInsteadOfCounter() ? paymentData.getSklic() : sklic);
			saldkont.setnListine(paymentData.getReferenceNumber());
			saldkont.setVrstaRacuna(nknjizba.getSaldkont());
			saldkont.setStornonr(paymentData.getReversalNumber());
			saldkont.setStorno(paymentData.getReversalCode());
			saldkont.setSdkRnTip(nknjizba.getSdkRnTip());
			saldkont.setSdkRnPl(nknjizba.getSdkRnPl());
			saldkont.setBlagajna(paymentData.getRegister());
			saldkont.setLokac(paymentData.getLocation());
			saldkont.setNnFirmaId(paymentData.getCompanyId());
			saldkont.setNnlocationId(paymentData.getLocationId());
			saldkont.setSubtype(paymentData.getSubtypeCode());
			saldkont.setOptions(paymentData.getOptions());
			saldkont.setPurchaseOrderNumber(paymentData.getPurchaseOrderNumber());
		}
		
		saldkont.setDatum(Utils.truncDate(paymentData.getDate()));
		saldkont.setDatumOrg(Utils.truncDate(datumOrg));
		saldkont.setIdCards(paymentData.getIdCards());
		saldkont.setDatumPlacila(Utils.truncDate(paymentData.getPaymentDate()));
		saldkont.setDatumValutacije(Utils.truncDate(paymentData.getMaturityDate()));
		saldkont.setValutaRn(paymentData.getInvoiceCurrency());
		saldkont.setValutaPl(StringUtils.isNotBlank(paymentData.getPaymentCurrency()) ? 
				paymentData.getPaymentCurrency() : paymentData.getInvoiceCurrency());
		saldkont.setTecajValute(paymentData.getCurrencyRate());
		saldkont.setTecajPl(paymentData.getPaymentRate());
		saldkont.setTecajPreracun(Objects.nonNull(paymentData.getRecalculationRate()) ? 
				paymentData.getRecalculationRate() : paymentData.getCurrencyRate());
		// Only register invoices flagged closed start closed; every other record starts open.
		saldkont.setZaprto((paymentData.isClosed() && saldkont.isRegisterInvoiceTransaction()) ? Saldkont.ZaprtoType.CLOSED.getCode() :
				Saldkont.ZaprtoType.OPEN.getCode());
		saldkont.setStatus(status);
		saldkont.setZnesek(znesek);
		saldkont.setZaPlacilo(currencyEJB.roundAmountForCurrency(paymentData.getInvoiceCurrency(), znesek));
		saldkont.setProtivrednost(protivrednost);
		saldkont.setPorabljeno(porabljeno);
		saldkont.setDavekNaStoritve(paymentData.getServiceTaxAmount());
		saldkont.setDavekNaMaterial(paymentData.getMaterialTaxAmount());
		saldkont.setDavekAkont((paymentData.isAdvancePaymentOrTransfer()) ? paymentData.getTaxAmount() : null);
		saldkont.setBrezDavka(Objects.nonNull(paymentData.getNoTax()) ?
				StringUtils.getStringFromBoolean(paymentData.getNoTax(), false) : null);
		saldkont.setPaymentTax(StringUtils.getStringFromBoolean(paymentData.getPaymentTax()));
		saldkont.setStoak(paymentData.getPurposeId());
		saldkont.setKomentar(paymentData.getComment());
		saldkont.setParagonSt(paymentData.getParagonSt());
		saldkont.setClauses(paymentData.getClauses());
		saldkont.setProfitCenter(paymentData.getProfitCenterCode());
		
		// Register invoices store the payment rounding and start with porabljeno equal to its
		// negation: a rounding of 0.02 gives porabljeno -0.02.
		if(paymentData.isRegisterInvoiceOrIncomeTransfer()) {
			saldkont.setRounding(paymentData.getRoundingValueSumForPaymentDataDetails());
			saldkont.setPorabljeno(saldkont.getRounding().negate());
		}

		// The stored rounding is the amount before minus after rounding: 100.37 rounded to 100.40
		// gives -0.03.
		if (Objects.nonNull(invoiceRoundingSetting) && paymentData.isInvoiceByPost()) {
			saldkont.setRounding(NumberUtils.subtract(znesekOrg, znesek));
		}
		
		generateSubtypeIncoiceAffairs(marinaProxy, saldkont, paymentData);
		
		return saldkont;
	}	
	
	/**
	 * With the customer-title setting on, a title-specific counter is used for register, by-post
	 * and credit documents when no counter is forced, or for credit records. Credit types try the
	 * title's credit counter first, then the country-specific counter. In every other case, and
	 * when the title has no counter, the type counter is used with any forced counter.
	 */
	@Override
	public SKljuciCounter getCounterBasedOnCustomerTitleIfNeeded(MarinaProxy marinaProxy, Date date, String vrstaRacuna, 
			String forceCounter, Long idKupca, boolean incrementCounter) {
		SKljuciCounter counter = null;
		NnvrsracType nnvrstaRacunaType = NnvrsracType.fromCode(vrstaRacuna);
		
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_COUNTER_BY_CUSTOMER_TITLE) 
				&& nnvrstaRacunaType.isAnyInvoiceOrCreditNote() 
				&& (Objects.isNull(forceCounter) || vrstaRacuna.equals(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode()))
				&& (nnvrstaRacunaType == NnvrsracType.BLAGAJNA || nnvrstaRacunaType == NnvrsracType.PO_POSTI
				|| nnvrstaRacunaType == NnvrsracType.DOBROPIS)) {
				Kupci customer = utilsEJB.findEntity(Kupci.class, idKupca);
			if (Objects.nonNull(customer.getNtitle())) {
				Nntitle title = utilsEJB.findEntity(Nntitle.class, customer.getNtitle());
				if(Objects.nonNull(title.getCounter())) {
					if(nnvrstaRacunaType == NnvrsracType.DOBROPIS || nnvrstaRacunaType == NnvrsracType.DOBROPIS_STORITVE
							|| nnvrstaRacunaType == NnvrsracType.DOBROPIS_FB) {
						counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, title.getCounterCredit(), incrementCounter);
					} 
					if(Objects.isNull(counter)) {
						counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, getCounterByCountry(customer, title), incrementCounter);
					}
				}
			}
		}
		if(Objects.isNull(counter)) {
			counter = getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, forceCounter, incrementCounter);
		}
		return counter;
	}
	
	/**
	 * Domestic customers use the title's base counter. EU customers use the EU counter and other
	 * foreign customers the foreign counter, each falling back to the base one when it is not set.
	 */
	private String getCounterByCountry(Kupci customer, Nntitle title) {
		String counter = title.getCounter();
		if(Objects.nonNull(customer) && Objects.nonNull(customer.getNdrzava()) 
				&& !customer.getNdrzava().equals(settingsEJB.getDefaultCountryCode(false))) {
			Nndrzave country = utilsEJB.findEntity(Nndrzave.class, customer.getNdrzava());
			if(Objects.nonNull(country)) {
				if(Objects.nonNull(country.getVrstadrzave()) && country.getVrstadrzave().equals("EU")) {
					counter = Objects.nonNull(title.getCounterEu()) ? title.getCounterEu() : title.getCounter();
				} else {
					counter = Objects.nonNull(title.getCounterForeign()) ? title.getCounterForeign() : title.getCounter();
				}
			}
		}
		return counter;
	}
	
	/**
	 * Positional helper that builds and inserts a record; porabljeno is rounded for the invoice
	 * currency and a null becomes zero. insertSaldkont then fills any remaining defaults.
	 */
	private Saldkont insertSaldkont(MarinaProxy marinaProxy, Long idPlovila, Long idKupca, Long idCard, Date datum, Date datumOrg,
			String blagajna, String lokac, String nRacuna, Long nKnjizbe, String nListine, String idCards, 
			String sklic, Date datumValutacije, Date datumPlacila, String valutaRn, String valutaPl, 
			BigDecimal tecajValute, BigDecimal davekNaMaterial, BigDecimal davekNaStoritve, 
			String vrstaRacuna, String zaprto, String sdkRnTip, String sdkRnPl, BigDecimal tecajPreracun, 
			BigDecimal znesek, BigDecimal zaPlacilo, BigDecimal porabljeno, BigDecimal protivrednost, 
			String komentar, String counter, Long idFbOrder, String profitCenter) {
		Saldkont saldkont = new Saldkont();
		saldkont.setIdPlovila(idPlovila);
		saldkont.setIdKupca(idKupca);
		saldkont.setNcard(idCard);
		saldkont.setDatum(Utils.truncDate(datum));
		saldkont.setDatumOrg(datumOrg);
		saldkont.setBlagajna(blagajna);
		saldkont.setLokac(lokac);
		saldkont.setNRacuna(nRacuna);
		saldkont.setNKnjizbe(nKnjizbe);
		saldkont.setnListine(nListine);
		saldkont.setIdCards(idCards);
		saldkont.setSklic(sklic);
		saldkont.setDatumValutacije(datumValutacije);
		saldkont.setDatumPlacila(datumPlacila);
		saldkont.setValutaRn(valutaRn);
		saldkont.setValutaPl(valutaPl);
		saldkont.setTecajValute(tecajValute);
		saldkont.setDavekNaMaterial(davekNaMaterial);
		saldkont.setDavekNaStoritve(davekNaStoritve);
		saldkont.setVrstaRacuna(vrstaRacuna);
		saldkont.setZaprto(zaprto);
		saldkont.setSdkRnTip(sdkRnTip);
		saldkont.setSdkRnPl(sdkRnPl);
		saldkont.setTecajPreracun(tecajPreracun);
		saldkont.setZnesek(znesek);
		saldkont.setZaPlacilo(zaPlacilo);
		saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), NumberUtils.zeroIfNull(porabljeno)));
		saldkont.setProtivrednost(protivrednost);
		saldkont.setKomentar(komentar);
		saldkont.setCounter(counter);
		saldkont.setIdFbOrder(idFbOrder);
		saldkont.setProfitCenter(profitCenter);
		insertSaldkont(marinaProxy, saldkont);
	    return saldkont;
	}
	
	/**
	 * Removes everything an edited invoice will rebuild: lines, owner links, clause links,
	 * exchange with moneys, and closings, reopening the closed counterparts.
	 */
	private void deleteOldEditInvoiceData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		deleteEditInvoiceRacunData(marinaProxy, saldkont, paymentData);
		deleteEditInvoiceSaldkontKupec(saldkont);
		deleteEditInvoiceRacunKlavz(saldkont);
		deleteEditInvoiceExchange(saldkont);
		deleteEditInvoiceSaldkontZap(marinaProxy, saldkont);
	}
	
	/**
	 * Services on the lines get their invoice number cleared and their zakljucen reset. POS sales
	 * of materials without a work order are cancelled, other materials are reopened, and each line
	 * is then removed, with a flush after every change.
	 */
	private void deleteEditInvoiceRacunData(MarinaProxy marinaProxy, Saldkont saldkont, PaymentData paymentData) {
		List<RacunData> racunData = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (RacunData data : racunData) {
			if (Objects.nonNull(data.getIdStoritve())) {
				MStoritve mstoritev = utilsEJB.findEntity(MStoritve.class, data.getIdStoritve());
				if (Objects.nonNull(mstoritev)) {
					mstoritev.setNRacuna(null);
					mstoritev.setZakljucen(BigDecimal.ZERO);
					em.merge(mstoritev);
					em.flush();
				}
			} else if (Objects.nonNull(data.getIdObracun())) {
				SObracun sobracun = utilsEJB.findEntity(SObracun.class, data.getIdObracun());
				if(StringUtils.getBoolFromEngStr(data.getPosSales()) && NumberUtils.isEmptyOrZero(sobracun.getDelNalog())) {
					warehouseDocumentEJB.cancelPosSale(marinaProxy, data.getIdObracun(), DateUtils.convertDateToLocalDate(saldkont.getDatum()));
				} else if (Objects.nonNull(sobracun)) {
					sobracun.setZakljucen("0");
					em.merge(sobracun);
					em.flush();
				}
			}
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceSaldkontKupec(Saldkont saldkont) {
		List<SaldkontKupec> saldkontKupec = em.createNamedQuery("SaldkontKupec.getByIdSaldkont", SaldkontKupec.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (SaldkontKupec data : saldkontKupec) {
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceRacunKlavz(Saldkont saldkont) {
		List<RacunKlavz> racunKlavz = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (RacunKlavz data : racunKlavz) {
			em.remove(data);
			em.flush();
		}
	}
	
	private void deleteEditInvoiceExchange(Saldkont saldkont) {
		List<Exchange> exchange = em.createNamedQuery("Exchange.getAllByIdSaldkont", Exchange.class)
				.setParameter("idSaldkont", saldkont.getIdSaldkont()).getResultList();
		for (Exchange data : exchange) {
			List<Money> money = em.createNamedQuery("Money.getAllByIdMenjave", Money.class)
					.setParameter("idMenjave", data.getId()).getResultList();
			for (Money dataMoney : money) {
				em.remove(dataMoney);
				em.flush();
			}
			em.remove(data);
			em.flush();
		}
	}
	
	/**
	 * A record with a negative amount sits on the payment side of its closings, so those closings
	 * are found by idPlSaldkont and the invoices they closed are reopened. Otherwise the payments
	 * are reopened.
	 */
	private void deleteEditInvoiceSaldkontZap(MarinaProxy marinaProxy, Saldkont saldkont) {
		String querySaldkontZapName = "SaldkontZap.getByIdSaldkont";
		String parameterName = "idSaldkont";
		if(NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo())) {
			querySaldkontZapName = "SaldkontZap.getByIdPlSaldkont";
			parameterName = "idPlSaldkont";
		}
		List<SaldkontZap> saldkontZap = em.createNamedQuery(querySaldkontZapName, SaldkontZap.class)
				.setParameter(parameterName, saldkont.getIdSaldkont()).getResultList();
		for (SaldkontZap data : saldkontZap) {
			if(NumberUtils.isSmallerThanZero(saldkont.getZaPlacilo())) {
				openInvoice(marinaProxy, data.getIdSaldkont());
			} else if (Objects.nonNull(data.getIdPlSaldkont())) {
				openPayment(marinaProxy, data.getIdPlSaldkont());
			}
			em.remove(data);
			em.flush();
		}
	}

	/**
	 * Count for the closings list; a missing result gives zero.
	 */
	@Override
	public Long getSaldkontZapFilterResultsCount(MarinaProxy marinaProxy, VSaldkontZap saldkontZapFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForSaldkontZap(marinaProxy, saldkontZapFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForSaldkontZap(marinaProxy, Long.class, saldkontZapFilterData, queryStr);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Paging runs on ids first, then the entities are loaded by id with the same sort again,
	 * because the IN query has no order of its own.
	 */
	@Override
	public List<VSaldkontZap> getSaldkontZapFilterResultList(MarinaProxy marinaProxy, int startPosition, int limit,
			VSaldkontZap saldkontFiscFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSaldkontZapSortCriteria(marinaProxy, "S", propSortStates);
		String queryStringId = createQueryStringWithoutSortConditionForSaldkontZap(marinaProxy, saldkontFiscFilterData, false)
				+ sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForSaldkontZap(marinaProxy, Long.class, saldkontFiscFilterData, queryStringId);
		
		List<Long> idList = null;
		if(startPosition == -1 && limit == -1){
			idList = queryId.getResultList();
		}else{
			idList = queryId.setFirstResult(startPosition).setMaxResults(limit).getResultList();
		}
		
		if(idList.isEmpty()){
			return Collections.emptyList();
		}
		
		String queryStringObject = " SELECT S FROM VSaldkontZap S WHERE S.idSaldkontZap IN :idList " + sortCriteria;
		TypedQuery<VSaldkontZap> queryObject = em.createQuery(queryStringObject, VSaldkontZap.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
	
	/**
	 * Selects only ids when listing. Unreversed and generated-by-batch filters are literal
	 * clauses, so the binder has no parameter for them.
	 */
	private String createQueryStringWithoutSortConditionForSaldkontZap(MarinaProxy marinaProxy, VSaldkontZap saldkontZapFilterData, boolean count){
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(S) FROM VSaldkontZap S ");
		}else{
			queryBuilder.append("SELECT S.idSaldkontZap FROM VSaldkontZap S ");
		}		
		
		queryBuilder.append("WHERE S.idSaldkontZap IS NOT NULL ");
		if(Objects.nonNull(saldkontZapFilterData.getIdSaldkont())) {
			queryBuilder.append("AND S.idSaldkont = :idSaldkont ");
		}
		if(Objects.nonNull(saldkontZapFilterData.getIdPlSaldkont())) {
			queryBuilder.append("AND S.idPlSaldkont = :idPlSaldkont ");
		}
		if(Objects.nonNull(saldkontZapFilterData.getDatumSpremembeOd())) {
			queryBuilder.append("AND S.datumSpremembe >= :datumSpremembeOd ");
		}
		if(Objects.nonNull(saldkontZapFilterData.getDatumSpremembeDo())) {
			queryBuilder.append("AND S.datumSpremembe <= :datumSpremembeDo ");
		}
		if(!Utils.isNullOrEmpty(saldkontZapFilterData.getSaldkontPayVrsteRacuna())) {
			queryBuilder.append("AND S.saldkontPayVrstaRacuna IN :saldkontPayVrsteRacuna ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontZapFilterData.getUnreversed())) {
			queryBuilder.append("AND S.saldkontPayStorno IS NULL ");
		}
		
		if(StringUtils.isNotBlank(saldkontZapFilterData.getSaldkontInvVrstaRacuna())) {
			queryBuilder.append("AND S.saldkontInvVrstaRacuna = :saldkontInvVrstaRacuna ");
		}
		
		if (Utils.getPrimitiveFromBoolean(saldkontZapFilterData.getSaldkontInvGeneratedByBatch())) {
			queryBuilder.append("AND S.saldkontInvIdBatch IS NOT NULL ");
		}
		
		return queryBuilder.toString();
	}
	
	private <T> TypedQuery<T> setParametersAndReturnQueryForSaldkontZap(MarinaProxy marinaProxy, Class<T> targetClass, VSaldkontZap saldkontZapFilterData, String queryString){
		TypedQuery<T> query = em.createQuery(queryString, targetClass);		
		
		if(Objects.nonNull(saldkontZapFilterData.getIdSaldkont())) {
			query.setParameter("idSaldkont", saldkontZapFilterData.getIdSaldkont());
		}
		if(Objects.nonNull(saldkontZapFilterData.getIdPlSaldkont())) {
			query.setParameter("idPlSaldkont", saldkontZapFilterData.getIdPlSaldkont());
		}
		if(Objects.nonNull(saldkontZapFilterData.getDatumSpremembeOd())) {
			query.setParameter("datumSpremembeOd", saldkontZapFilterData.getDatumSpremembeOd());
		}
		if(Objects.nonNull(saldkontZapFilterData.getDatumSpremembeDo())) {
			query.setParameter("datumSpremembeDo", saldkontZapFilterData.getDatumSpremembeDo());
		}
		if(!Utils.isNullOrEmpty(saldkontZapFilterData.getSaldkontPayVrsteRacuna())) {
			query.setParameter("saldkontPayVrsteRacuna", saldkontZapFilterData.getSaldkontPayVrsteRacuna());
		}
		
		if(StringUtils.isNotBlank(saldkontZapFilterData.getSaldkontInvVrstaRacuna())) {
			query.setParameter("saldkontInvVrstaRacuna", saldkontZapFilterData.getSaldkontInvVrstaRacuna());
		}
		
		return query;
	}
	
	/**
	 * Default order is by datumSpremembe.
	 */
	private String getSaldkontZapSortCriteria(MarinaProxy marinaProxy,  String alias, LinkedHashMap<String, Boolean> propertiesSortStates){
		if(Utils.isNullOrEmpty(propertiesSortStates)){
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("datumSpremembe", true);
			return QueryUtils.createSortCriteria(alias, "idSaldkontZap", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(alias, "idSaldkontZap", propertiesSortStates);
	}	
	
	@Override
	public Long insertSaldkontZap(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		setDefaultSaldkontZapValues(marinaProxy, saldkontZap);
		utilsEJB.insertEntity(marinaProxy, saldkontZap);
		return saldkontZap.getIdSaldkontZap();
	}
	
	/**
	 * A missing date becomes the current database day and missing user the proxy user; rate and
	 * tax default to zero.
	 */
	private void setDefaultSaldkontZapValues(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		if(Objects.isNull(saldkontZap.getDatumSpremembe())) {
			saldkontZap.setDatumSpremembe(utilsEJB.getCurrentDBLocalDate());
		}
		if(Objects.isNull(saldkontZap.getUserSpremembe())) {
			saldkontZap.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		}
		if(Objects.isNull(saldkontZap.getTecaj())) {
			saldkontZap.setTecaj(BigDecimal.ZERO);
		}
		if (Objects.isNull(saldkontZap.getZnesekDavka())) {
			saldkontZap.setZnesekDavka(BigDecimal.ZERO);
		}
	}
	
	private void updateSaldkontZap(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		utilsEJB.updateEntity(marinaProxy, saldkontZap);
	}
	
	private void deleteSaldkontZap(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		utilsEJB.deleteEntity(marinaProxy, saldkontZap);
	}

	@Override
	public SaldkontZap insertSaldkontZap(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, Long idExchange,
			Date datumSpremembe, BigDecimal znesek, BigDecimal tecaj, BigDecimal znesekDavka) {
		SaldkontZap saldkontZap = new SaldkontZap();
		saldkontZap.setIdSaldkont(idSaldkont);
		saldkontZap.setIdPlSaldkont(idPlSaldkont);
		saldkontZap.setIdExchange(idExchange);
		saldkontZap.setDatumSpremembe(DateUtils.convertDateToLocalDate(datumSpremembe));
		saldkontZap.setZnesek(znesek);
		saldkontZap.setTecaj(tecaj);
		saldkontZap.setZnesekDavka(znesekDavka);
		
		insertSaldkontZap(marinaProxy, saldkontZap);
		return saldkontZap;
	}
	
	@Override
	public SaldkontZap createAndInsertSaldkontZapFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		SaldkontZap saldkontZap = createSaldkontZapFromPaymentData(marinaProxy, paymentData);
		insertSaldkontZap(marinaProxy, saldkontZap);
		return saldkontZap;
	}
	
	public SaldkontZap createSaldkontZapFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		SaldkontZap saldkontZap = new SaldkontZap();
		saldkontZap.setIdSaldkont(paymentData.getIdSaldkont());
		saldkontZap.setIdPlSaldkont(paymentData.getIdPlSaldkont());
		saldkontZap.setZnesek(paymentData.getAmount());
		saldkontZap.setIdExchange(paymentData.getIdExchange());
		
		return saldkontZap;
	}

	@Override
	public SKljuciCounter getInvoiceCounterByType(MarinaProxy marinaProxy, String vrstaRacuna, Date date, String forceCounter) {
		return getInvoiceCounterByType(marinaProxy, vrstaRacuna, date, forceCounter, true);
	}

	/**
	 * The electronic device comes from the record type only when the setting asks for it;
	 * otherwise null.
	 */
	private String getDocumentElectronicDevice(String vrstaRacuna) {
		String docElectronicDevice = null;				
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FISCAL_USE_DEVICE_FROM_DOC_TYPE)) {
			Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(vrstaRacuna);
			if (Objects.nonNull(knjizba)) {
				docElectronicDevice = knjizba.getBlagajna();
			}
		}
		return docElectronicDevice;
	}

	/**
	 * Picks the counter key by document type: receipts, advance invoices (shared or by-post
	 * numbering), by-post invoices, and transfers (invoice or transfer counter by setting). All
	 * other types use their codebook counter or their own code. A null date means the current
	 * database time.
	 */
	@Override
	public SKljuciCounter getInvoiceCounterByType(MarinaProxy marinaProxy, String vrstaRacuna, Date date, String forceCounter, boolean incrementCounter) {
		NnvrsracType racType = NnvrsracType.fromCode(vrstaRacuna);

		if (Objects.isNull(date)) {
			date = utilsEJB.getCurrentDBDate();
		}

		switch (racType) {
		case POTRDILO_O_PLACILU:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.POTRDILOPLACILA.getCode(), forceCounter), date,
					incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		case AVANSNI_RACUN:
			if (settingsEJB.isSameNumberingForInvoices(false)) {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			} else {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUNPOPOSTI.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			}
		case RACUN_PO_POSTIPKI:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		case ZALOZNIRACUN:
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_TRANSFER_USE_RAC_COUNTER)) {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			} else {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.TRANSFER.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			}
		default:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, null, forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		}
	}
	
	@Override
	public SKljuciCounter getCounterBySaldkontAndDate(MarinaProxy marinaProxy, String saldkont, Date date) {
		return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, getDocumentCounter(saldkont, null), date, getDocumentElectronicDevice(saldkont));
	}
	
	/**
	 * Record type's own counter key, or the type code itself when none is set.
	 */
	private String getNKnjizbaCounter(String saldkont) {
		Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(saldkont);
		if (!Objects.isNull(knjizba) && !StringUtils.isBlank(knjizba.getCounter())) {
			return knjizba.getCounter();
		}
		return saldkont;
	}
	
	/**
	 * Without codebook numbering the default key wins and the record type's key is the fallback.
	 * With it, the record type's key wins, then the default, then the type code.
	 */
	@Override
	public String getDocumentCounter(String vrstaRacuna, String defaultCounter) {
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NUMBER_DOCUMENTS_BY_CODEBOOK_COUNTER, true)) {
			return StringUtils.isBlank(defaultCounter) ? getNKnjizbaCounter(vrstaRacuna) : defaultCounter;
		}
		String counter;
		Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(vrstaRacuna);
		counter = knjizba.getCounter();
		if (StringUtils.isBlank(counter) && !StringUtils.isBlank(defaultCounter)) {
			return defaultCounter;
		} else if (StringUtils.isBlank(counter)) {
			return vrstaRacuna;
		}
		return counter;

	}

	@Override
	public String getDocumentCounter(String vrstaRacuna, String defaultCounter, String forceCounter) {
		if (!StringUtils.isBlank(forceCounter)) {
			return forceCounter;
		}
		return getDocumentCounter(vrstaRacuna, defaultCounter);
	}
	
	/**
	 * Counter for a reversal document. Invoices under the customer-title setting use the title
	 * counter. Credit notes use the credit counter. Types without separate reversal numbering
	 * share the reversal counter. Otherwise the type's reversal counter, or the type code prefixed
	 * with Storno, is used, and for the invoice counter the location and register are appended
	 * when their settings are on.
	 */
	private SKljuciCounter getCounterStorno(MarinaProxy marinaProxy, String vrstaRacuna, Date date, boolean dobropis, Saldkont sald) {
		Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(vrstaRacuna);
		String counter = knjizba.getStornoCnt();
		String addCounter = new String("");
		boolean loceniStorno = StringUtils.areTrimmedUpperStrEql(knjizba.getLoceniStorno(), YesNoKey.YES.sloVal());
		NnvrsracType racType = NnvrsracType.fromCode(sald.getVrstaRacuna());
			
		if(Objects.nonNull(sald) 
				&& settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_COUNTER_BY_CUSTOMER_TITLE)
				&& racType.isInvoice()) {
			SKljuciCounter skljuciCounter = getCounterBasedOnCustomerTitleIfNeeded(marinaProxy, date, vrstaRacuna, null, sald.getIdKupca(), true);
			if(Objects.nonNull(skljuciCounter)) {
				return skljuciCounter;
			}
		}	
		
		if (dobropis) {
			return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, getDocumentCounter(Nknjizba.NknjizbaType.RECORD_CREDIT.getCode(), "DOBROPIS"), date, getDocumentElectronicDevice(vrstaRacuna));
		} else if (!loceniStorno) {
			return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, "STORNORACUNA"), date, getDocumentElectronicDevice(vrstaRacuna));
		}

		if (counter == null || counter.equals("")) {
			counter = new StringBuilder("Storno").append(vrstaRacuna).toString();
		}

		if (counter.equals(SKljuciIdkljuc.RACUN.getCode())) {
			if (settingsEJB.getLocationNumbering(false)) {
				addCounter = sald.getLokac();
			}
			if (settingsEJB.getCashRegisterSeparateNumbering(false)) {
				return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy,
						new StringBuilder(String.valueOf(getDocumentCounter(vrstaRacuna, counter))).append(addCounter).append(StringUtils.emptyIfNull(sald.getBlagajna())).toString(), date, getDocumentElectronicDevice(vrstaRacuna));
			} else {
				return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, new StringBuilder(String.valueOf(getDocumentCounter(vrstaRacuna, counter))).append(addCounter).toString(), date, getDocumentElectronicDevice(vrstaRacuna));
			}
		}
		return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, counter), date, getDocumentElectronicDevice(vrstaRacuna));
	}
	
	/**
	 * Joins the owner id, a dash and only the digits of the formatted counter: owner 42 with
	 * "INV-0017" gives "42-0017". A null owner leaves the first part empty.
	 */
	@Override
	public String getSklicForInvoice(SKljuciCounter counter, Long idLastnika) {
		String firstPart = StringUtils.emptyIfNull(StringUtils.getStringFromLong(idLastnika));
		String secondPart = StringUtils.emptyIfNull(counter.getCounterFormattedValue());
		// keep only the digits of the formatted counter
		secondPart = secondPart.replaceAll("\\D+", "");
		return new StringBuilder(firstPart).append("-").append(secondPart).toString();
	}
	
	/**
	 * Truncates the date and adds the owner's maturity days or the settings default, which is 0
	 * when unset. Example: 30 days.
	 */
	@Override
	public Date getMaturityDateForSaldkontFromDate(Date date, Long idLastnika) {
		Integer maturityDays = getMaturityDaysForSaldkont(idLastnika);
		Date maturityDate = Utils.addDaysToCurrentDateAndReturnNewDate(Utils.truncDate(date), maturityDays);
		return maturityDate;
	}
	
	private Integer getMaturityDaysForSaldkont(Long idLastnika) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idLastnika);
		if(Objects.nonNull(kupci) && NumberUtils.isNotEmptyOrZero(kupci.getMaturity())) {
			return kupci.getMaturity();
		}
		return settingsEJB.getCustomNastavitevLong("MARINA", SNastavitveSekcija.AVTO_RACUNI.getName(), SNastavitveNaziv.MATURITY.getName(), 0L).intValue();
	}
	
	@Override
	public BigDecimal getSumZnesekFromSaldkontZapBySaldkontAndPlSaldkontVrstaRacuna(Long idSaldkont, String plSaldkontVrstaRacuna) {
		TypedQuery<BigDecimal> query = em.createNamedQuery("SaldkontZap.getSumZnesekByIdSaldkontAndPlSaldkontVrstaRacuna", BigDecimal.class);
		query.setParameter("idSaldkont", idSaldkont);
		query.setParameter("plSaldkontVrstaRacuna", plSaldkontVrstaRacuna);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public SaldkontZap getSaldkontZapByIdSaldkontAndIdPlSaldkont(Long idSaldkont, Long idPlSaldkont) {
		TypedQuery<SaldkontZap> query = em.createNamedQuery("SaldkontZap.getByIdSaldkontAndIdPlSaldkont", SaldkontZap.class);
		query.setParameter("idSaldkont", idSaldkont);
		query.setParameter("idPlSaldkont", idPlSaldkont);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public SaldkontZap getSaldkontZapByIdSaldkontAndRExportNrNull(Long idSaldkont) {
		TypedQuery<SaldkontZap> query = em.createNamedQuery("SaldkontZap.getByIdSaldkontAndRExportNr", SaldkontZap.class);
		query.setParameter("idSaldkont", idSaldkont);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public Saldkont getLastInvoicePaidByPayment(Long idPlSaldkont) {
		List<Saldkont> invoices = getInvoicesPaidByPayment(idPlSaldkont);
		return Utils.isNotNullOrEmpty(invoices) ? invoices.get(0) : null;
	}
	
	private List<Saldkont> getInvoicesPaidByPayment(Long idPlSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getInvoicesByIdPlSaldkont", Saldkont.class);
		query.setParameter("idPlSaldkont", idPlSaldkont);
		return query.getResultList();
	}
	private List<Saldkont> getPaymentsClosedByInvoice(Long idSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getPaymentsByIdSaldkont", Saldkont.class);
		query.setParameter("idSaldkont", idSaldkont);
		return query.getResultList();
	}

	/**
	 * For an invoice-side record returns the payments that closed it; otherwise the invoices this
	 * payment closed.
	 */
	private List<Saldkont> getClosedTransactionsBySaldkont(Saldkont saldkont) {
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			return getPaymentsClosedByInvoice(saldkont.getIdSaldkont());
		} else {
			return getInvoicesPaidByPayment(saldkont.getIdSaldkont());
		}
	}

	@Override
	public Saldkont getLastRegisterPaymentForInvoice(Long idSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getRegisterPaymentsByIdSaldkont", Saldkont.class);
		query.setParameter("idSaldkont", idSaldkont);
		return QueryUtils.getFirstResultOrNull(query);
	}

	/**
	 * Adds the amount to znesek, zaPlacilo and protivrednost. For register invoices porabljeno and
	 * the first closing also grow, so a closed register invoice stays closed. Example: 100 plus 5
	 * gives 105 on all of them.
	 */
	@Override
	public void increaseSaldkontValueByAmount(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		saldkont.setZnesek(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getZnesek(), amount)));
		saldkont.setZaPlacilo(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getZaPlacilo(), amount)));
		saldkont.setProtivrednost(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getProtivrednost(), amount)));
		if (saldkont.isRegisterInvoiceTransaction()) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkont.getPorabljeno(), amount)));
			SaldkontZap saldkontZap = QueryUtils.getFirstResultOrNull(em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class).setParameter("idSaldkont", idSaldkont));
			if (Objects.nonNull(saldkontZap)) {
				saldkontZap.setZnesek(currencyEJB.roundAmountForHomeCurrency(NumberUtils.sum(saldkontZap.getZnesek(), amount)));
			}
		}
		updateSaldkont(marinaProxy, saldkont);
	}

	/**
	 * Adds a commission service line to an existing register invoice, marks it invoiced, and adds
	 * the first line's tax to the invoice's service tax.
	 */
	@Override
	public void createCommisionServiceAndAddItToRegisterInvoice(MarinaProxy marinaProxy, Saldkont registerInvoice, String idCards,
			BigDecimal commissionAmount) throws IrmException {
		PaymentData commissionPaymentData = getCommissionPaymentData(registerInvoice, idCards, commissionAmount);
		MStoritve commissionService = servicesEJB.createCommissionServiceFromPaymentData(marinaProxy, commissionPaymentData);
		List<RacunData> racunDataList = invoiceDataEJB.createAndInsertRacunDataFromServicesList(marinaProxy, registerInvoice.getIdSaldkont(), Arrays.asList(commissionService));
		servicesEJB.markServiceChainAsInvoiced(marinaProxy, commissionService, registerInvoice.getIdSaldkont(), registerInvoice.getNRacuna(), registerInvoice.getDatum());
		registerInvoice.setDavekNaStoritve(NumberUtils.sum(registerInvoice.getDavekNaStoritve(), racunDataList.get(0).getZnDavka()));
	}

	private PaymentData getCommissionPaymentData(Saldkont saldkont, String idCards, BigDecimal commissionAmount) {
		PaymentData commissionPaymentData = createCommonPaymentDataFromSaldkont(saldkont);
		commissionPaymentData.setDate(utilsEJB.getCurrentDBDate());
		commissionPaymentData.setCommissionAmount(commissionAmount);
		commissionPaymentData.setIdCards(idCards);
		return commissionPaymentData;
	}

	/**
	 * Creates a by-post commission invoice for an existing payment, closes it with that payment,
	 * and runs the follow-up steps without payment data.
	 */
	@Override
	public void createCommisionInvoiceByPostForPayment(MarinaProxy marinaProxy, Saldkont payment, String idCards, BigDecimal commissionAmount)
			throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		PaymentData commissionPaymentData = getCommissionPaymentData(payment, idCards, commissionAmount);
		Saldkont commissionInvoiceByPost = createCommisionInvoiceByPostFromPaymentData(marinaProxy, commissionPaymentData, generatedSaldkont);
		closeOneSaldkontWithAnother(marinaProxy, payment.getIdSaldkont(), commissionInvoiceByPost.getIdSaldkont(), commissionInvoiceByPost.getZnesek());
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, commissionInvoiceByPost, null);
	}

	/**
	 * Compensation: issued invoices are settled against received ones through a pair of
	 * compensation records.
	 */
	@Override
	public void checkAndCloseIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<VSaldkont> viewIssuedInvoices,
			List<VSaldkont> viewReceivedInvoices) throws IrmException {
		List<Saldkont> issuedInvoices = getSaldkontListBySaldkontViewList(viewIssuedInvoices);
		List<Saldkont> receivedInvoices = getSaldkontListBySaldkontViewList(viewReceivedInvoices);
		checkBeforeCloseIssuedInvoicesWithReceivedInvoices(marinaProxy, issuedInvoices, receivedInvoices);
		closeIssuedInvoicesWithReceivedInvoices(marinaProxy, issuedInvoices, receivedInvoices);
	}

	private void checkBeforeCloseIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<Saldkont> issuedInvoices,
			List<Saldkont> receivedInvoices) throws CheckException {
		if (!isCompensationEnabled()) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
		if (Utils.isNullOrEmpty(issuedInvoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_ISSUED_INVOICES") + ")");
		}
		if (Utils.isNullOrEmpty(receivedInvoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_RECEIVED_INVOICES") + ")");
		}
	}

	/**
	 * The compensation amount is the smaller side: issued 300 against received 200 gives 200. Each
	 * invoice is closed in turn against its compensation record, whose remaining amount caps each
	 * closing until it is used up. The owner is taken from the first issued invoice.
	 */
	private void closeIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy, List<Saldkont> issuedInvoices,
			List<Saldkont> receivedInvoices) throws IrmException {
		BigDecimal issuedInvoicesCloseAmountSum = issuedInvoices.stream().map(Saldkont::getCloseAmountAbs).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal receivedInvoicesCloseAmountSum = receivedInvoices.stream().map(Saldkont::getCloseAmountAbs).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal compensationAmount = NumberUtils.isSmallerThan(issuedInvoicesCloseAmountSum, receivedInvoicesCloseAmountSum) ? issuedInvoicesCloseAmountSum
				: receivedInvoicesCloseAmountSum;
		Long idLastnika = issuedInvoices.get(0).getIdKupca();
		final Saldkont issuedCompensation = createAndInsertCompensationWithAmount(marinaProxy, SdkRnTipType.ISSUED, idLastnika, compensationAmount);
		final Saldkont receivedCompensation = createAndInsertCompensationWithAmount(marinaProxy, SdkRnTipType.RECEIVED, idLastnika, compensationAmount);
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		if (Objects.nonNull(issuedCompensation)) {
			generatedSaldkont.add(issuedCompensation);
		}
		if (Objects.nonNull(receivedCompensation)) {
			generatedSaldkont.add(receivedCompensation);
		}
		for (Saldkont issuedInvoice : issuedInvoices) {
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, issuedInvoice, issuedCompensation, null, false);
		}
		for (Saldkont receivedInvoice : receivedInvoices) {
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, receivedInvoice, receivedCompensation, null, false);
		}
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
	}

	/**
	 * Creates and inserts the compensation record, then calls insertSaldkont on it once more.
	 */
	private Saldkont createAndInsertCompensationWithAmount(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount)
			throws IrmException {
		Saldkont issuedCompensation = createCompensationWithAmount(marinaProxy, issuedReceivedType, idLastnika, amount);
		insertSaldkont(marinaProxy, issuedCompensation);
		return issuedCompensation;
	}

	private Saldkont createCompensationWithAmount(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount)
			throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		PaymentData compensationData = getPaymentDataForCompensation(marinaProxy, issuedReceivedType, idLastnika, amount);
		Saldkont created = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, compensationData, generatedSaldkont);
		return created;
	}

	private PaymentData getPaymentDataForCompensation(MarinaProxy marinaProxy, SdkRnTipType issuedReceivedType, Long idLastnika, BigDecimal amount) {
		final PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(getRecordTypeForCompensationByIssuedReceivedType(issuedReceivedType));
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		paymentData.setIdLastnika(idLastnika);
		paymentData.setWholeAmount(amount);
		CurrencyRateData currencyRateData = kupciEJB.getOwnerCurrencyRateData(paymentData.getIdLastnika(), DateUtils.convertDateToLocalDate(paymentData.getDate()));
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		final PaymentData invoiceDataDetail = new PaymentData(paymentData);
		final PaymentData paymentDataDetail = new PaymentData(paymentData);
		paymentData.setInvoiceDataDetails(Arrays.asList(invoiceDataDetail));
		paymentData.setPaymentDataDetails(Arrays.asList(paymentDataDetail));
		return paymentData;
	}

	/**
	 * The record type comes from the compensation setting for the side; an unknown type gives
	 * null.
	 */
	private String getRecordTypeForCompensationByIssuedReceivedType(SdkRnTipType issuedReceivedType) {
		Long nknjizba;
		if (issuedReceivedType == SdkRnTipType.ISSUED) {
			nknjizba = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE, false);
		} else {
			nknjizba = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE, false);
		}
		Nknjizba record = utilsEJB.findEntity(Nknjizba.class, nknjizba);
		return Objects.nonNull(record) ? record.getSaldkont() : null;
	}

	@Override
	public void checkAndCloseInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		checkBeforeCloseInvoicesWithPayments(marinaProxy, invoices, payments);
		closeInvoicesWithPayments(marinaProxy, invoices, payments);
	}

	private void checkBeforeCloseInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws CheckException {
		if (Utils.isNullOrEmpty(invoices)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_INVOICES") + ")");
		}
		if (Utils.isNullOrEmpty(payments)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_AT_LEAST_ONE_RECORD") + " (" + marinaProxy.getTranslation("SELECTED_PAYMENTS") + ")");
		}
	}

	/**
	 * Tries every invoice with every payment, each through the proxy in its own transaction; pairs
	 * already closed are skipped inside.
	 */
	private void closeInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		for (Saldkont invoice : invoices) {
			for (Saldkont payment : payments) {
				closeInvoiceWithPayment(marinaProxy, invoice, payment);
			}
		}
	}

	/**
	 * Same pairing, but inside the current transaction and without the new-transaction proxy.
	 */
	private void closeInvoicesWithPaymentsInternal(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		for (Saldkont invoice : invoices) {
			for (Saldkont payment : payments) {
				closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, payment, null, false);
			}
		}
	}

	@Override
	public void closeInvoiceWithPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		context.getBusinessObject(SaldkontEJBLocal.class).closeInvoiceWithPaymentAndAmount(marinaProxy, invoice, payment, null);
	}

	@Override
	public void closeInvoiceWithPaymentInternal(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, payment, null, false);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void closeInvoiceWithPaymentAndAmount(MarinaProxy marinaProxy, Saldkont invoiceToClose, Saldkont paymentToClose, BigDecimal closeAmount)
			throws IrmException {
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoiceToClose, paymentToClose, closeAmount, false);
	}

	/**
	 * Core closing. Either record already closed stops it. The closing amount is capped at the
	 * smaller absolute remaining amount, scaled to 4 places, and a zero result stops it. Example:
	 * invoice 100 open and payment 60 open give 60, and a request for 80 is also cut to 60. The
	 * caller's objects then get the reduced closeAmount, porabljeno and zaprto.
	 */
	public void closeInvoiceWithPaymentAndAmountInternal(MarinaProxy marinaProxy, Saldkont invoiceToClose, Saldkont paymentToClose, BigDecimal closeAmount,
			boolean cancellation) throws IrmException {
		if (invoiceToClose.isClosed() || paymentToClose.isClosed()) {
			return;
		}
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, invoiceToClose.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, paymentToClose.getIdSaldkont());
		invoice.setCloseAmount(invoiceToClose.getCloseAmount());
		payment.setCloseAmount(paymentToClose.getCloseAmount());
		BigDecimal closingMaxAmount = NumberUtils.isSmallerThan(invoice.getAbsoluteFinalCloseAmount(), payment.getAbsoluteFinalCloseAmount())
				? invoice.getFinalCloseAmount()
				: payment.getFinalCloseAmount();
		if (Objects.isNull(closeAmount)) {
			closeAmount = closingMaxAmount;
		} else if (NumberUtils.isSmallerThan(closingMaxAmount, closeAmount)) {
			closeAmount = closingMaxAmount;
		}
		closeAmount = closeAmount.setScale(4, RoundingMode.HALF_UP);
		if (closeAmount.equals(BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP))) {
			return;
		}
		SaldkontZap saldkontZap = null;
		if (payment.isPreauthorizationTransaction()) {
			saldkontZap = closeInvoiceWithPreauthorizationPayment(marinaProxy, invoice, payment, closeAmount);
		} else {
			saldkontZap = closeInvoiceWithPaymentWithAmount(marinaProxy, invoice, payment, closeAmount, cancellation);
		}

		if (invoice.getCloseAmount() != null) {
			// The remaining closeAmount keeps its sign: 100 closed by 60 leaves 40, and -100
			// leaves -40.
			BigDecimal invoiceCloseAmountToSubtract = NumberUtils.isNegative(invoice.getCloseAmount()) ? closeAmount.abs().negate() : closeAmount.abs();
			invoiceToClose.setCloseAmount(NumberUtils.subtract(invoice.getCloseAmount(), invoiceCloseAmountToSubtract));
			invoiceToClose.setPorabljeno(invoice.getPorabljeno());
			invoiceToClose.setZaprto(invoice.getZaprto());
		}
		if (payment.getCloseAmount() != null) {
			BigDecimal paymentCloseAmountToSubtract = NumberUtils.isNegative(payment.getCloseAmount()) ? closeAmount.abs().negate() : closeAmount.abs();
			paymentToClose.setCloseAmount(NumberUtils.subtract(payment.getCloseAmount(), paymentCloseAmountToSubtract));
			paymentToClose.setPorabljeno(payment.getPorabljeno());
			paymentToClose.setZaprto(payment.getZaprto());
		}

		// Closing with an advance payment or transfer creates its bookkeeping at once when online
		// bookkeeping is on.
		if (payment.isAdvancePaymentOrTransferTransaction() && knjizbaEJB.isOnlineWebBookkeeping()) {
			bookkeepingEJB.generateRecordsForSaldkontClosingOnline(marinaProxy, saldkontZap);
		}
	}

	/**
	 * A preauthorization is turned into a captured payment for the closing amount before closing.
	 */
	private SaldkontZap closeInvoiceWithPreauthorizationPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount)
			throws IrmException {
		PaymentData preauthorizationData = createPreauthorizationDataForPreauthorizationPayment(payment, closeAmount);
		return createOppositePreauthorizationAndCloseEachOtherAndCreatePaymentFromPreauthorizationDataAndCloseSaldkont(marinaProxy, invoice.getIdSaldkont(),
				new PaymentData(), preauthorizationData);
	}

	private PaymentData createPreauthorizationDataForPreauthorizationPayment(Saldkont preauthorization, BigDecimal closeAmount) {
		PaymentData preauthorizationData = new PaymentData();
		preauthorizationData.setIdSaldkont(preauthorization.getIdSaldkont());
		preauthorizationData.setWholeAmount(closeAmount);
		return preauthorizationData;
	}

	/**
	 * Cancellations skip the deposits, vouchers and withheld tax that a normal closing creates.
	 */
	private SaldkontZap closeInvoiceWithPaymentWithAmount(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount,
			boolean cancellation) throws IrmException {
		SaldkontZap saldkontZap = makeCloseOneSaldkontWithAnother(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount);
		if (!cancellation) {
			generateAdditionalTransactionAfterInvoiceWithPaymentClosing(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount);
		}
		return saldkontZap;
	}
	/**
	 * The flush lets the deposit logic see the new closing; the records are then reloaded to read
	 * their updated state.
	 */
	private void generateAdditionalTransactionAfterInvoiceWithPaymentClosing(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontPl, BigDecimal closeAmount) throws IrmException {
		em.flush();
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, idSaldkontPl);
		if (areInvoiceAndPaymentTransactionsApplicableForDepositCreation(invoice, payment)) {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			depositEJB.generateDeposits(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), closeAmount.abs(), payment.getDatum(), generatedSaldkont);
		}
		if (areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(invoice, payment)) {
			voucherEJB.createVouchersFromInvoiceServices(marinaProxy, invoice.getIdSaldkont());
		}
		if (NumberUtils.isNotEmptyOrZero(invoice.getWitheldTaxAmount()) && !Nknjizba.NknjizbaType.fromCode(payment.getVrstaRacuna()).isWitheldTax()) {
			generateWithheldTaxRecord(marinaProxy, invoice, payment, closeAmount);
		}
	}

	/**
	 * Withheld tax is charged in proportion to what the payment covers. Example: zaPlacilo 1150
	 * with 150 withheld leaves 1000 payable; closing 500 gives a factor of 0.5 and a record of 75.
	 * The record is copied from the payment as WITHELD_TAX and closes the invoice. Because it is
	 * itself of the withheld-tax type, that closing does not make another one.
	 */
	private void generateWithheldTaxRecord(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment, BigDecimal closeAmount) throws IrmException {
		if (!NumberUtils.isEmptyOrZero(invoice.getWitheldTaxAmount()) && !Nknjizba.NknjizbaType.fromCode(payment.getVrstaRacuna()).isWitheldTax()) {
			BigDecimal wholeAmount = NumberUtils.subtract(invoice.getZaPlacilo(), invoice.getWitheldTaxAmount());
			BigDecimal faktor = NumberUtils.divide(closeAmount, wholeAmount);
			BigDecimal amount = NumberUtils.multiply(invoice.getWitheldTaxAmount(), faktor);
			amount = currencyEJB.roundAmountForHomeCurrency(amount);
			Saldkont saldkont = new Saldkont(payment);
			saldkont.setZaPlacilo(amount);
			saldkont.setZnesek(amount);
			saldkont.setPorabljeno(BigDecimal.ZERO);
			saldkont.setVrstaRacuna(Nknjizba.NknjizbaType.WITHELD_TAX.getCode());
			saldkont.setZaprto("0");
			saldkont.setIdSaldkontGen(payment.getIdSaldkont());
			utilsEJB.insertEntity(marinaProxy, saldkont);
			makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
			closeInvoiceWithPaymentAndAmountInternal(marinaProxy, invoice, saldkont, amount, false);
		}
	}

	/**
	 * Deposits come from by-post or deposit invoices closed by payment-side records that are not
	 * direct debits or account refunds. The payment must not be a deposit type itself, unless it
	 * is a credit note of a deposit.
	 */
	private boolean areInvoiceAndPaymentTransactionsApplicableForDepositCreation(Saldkont invoice, Saldkont payment) {
		if (Objects.nonNull(invoice) && Objects.nonNull(payment)
				&& (invoice.isInvoiceByPostTransaction() || invoice.isDepositInvoiceTransaction())
				&& payment.isPaymentBasedOnTypeAndAmount()
				&& !payment.isDirectDebitOrAccountRefundTransaction()
				&& (!knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(payment.getVrstaRacuna())
					|| isDepositCreditNote(payment))) {
			return true;
		}
		return false;
	}
	
	/**
	 * True for a credit note whose reversed document is of a deposit type.
	 */
	private boolean isDepositCreditNote(Saldkont payment) {
		if (payment.isCreditNoteTransaction() && Objects.nonNull(payment.getStornonr())) {
			Saldkont reversal = utilsEJB.findEntity(Saldkont.class, payment.getStornonr());
			if (Objects.nonNull(reversal) && knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(reversal.getVrstaRacuna())) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Vouchers are only made once the by-post invoice is fully closed by a payment-side record.
	 */
	private boolean areInvoiceAndPaymentTransactionsApplicableForVoucherCreation(Saldkont invoice, Saldkont payment) {
		boolean closedInvoice = Objects.nonNull(invoice) && invoice.isInvoiceByPostTransaction() && invoice.isClosed();
		if (closedInvoice && Objects.nonNull(payment) && payment.isPaymentBasedOnTypeAndAmount()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount) throws IrmException {
		closeOneSaldkontWithAnother(marinaProxy, idSaldkontToClose, idSaldkontToCloseWith, amount, false);
	}

	@Override
	public void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount, boolean cancellation) throws IrmException {
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, idSaldkontToClose);
		Saldkont saldkontToCloseWith = utilsEJB.findEntity(Saldkont.class, idSaldkontToCloseWith);
		closeInvoiceWithPaymentAndAmountInternal(marinaProxy, saldkontToClose, saldkontToCloseWith, amount, cancellation);
	}

	private SaldkontZap makeCloseOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkontToClose, Long idSaldkontToCloseWith, BigDecimal amount) throws IrmException {
		Saldkont saldkontToClose = utilsEJB.findEntity(Saldkont.class, idSaldkontToClose);
		Saldkont saldkontToCloseWith = utilsEJB.findEntity(Saldkont.class, idSaldkontToCloseWith);
		return closeOneSaldkontWithAnother(marinaProxy, saldkontToClose, saldkontToCloseWith, amount);
	}

	/**
	 * Checks the pair, decides which side is the invoice, and rounds the amount to the invoice
	 * currency. It takes the advance tax share, rate and date, and writes the closing with the
	 * invoice's sign. Both records then close by the same amount using the payment's date as
	 * payment date, followed by card deactivation and minor adjustments.
	 */
	private SaldkontZap closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Saldkont saldkontToClose, Saldkont saldkontToCloseWith, BigDecimal amount) throws IrmException {
		checkPaymentTypesBeforeClosing(marinaProxy, saldkontToClose, saldkontToCloseWith);
		Saldkont invoice = getInvoiceFromClosingTransactions(saldkontToClose, saldkontToCloseWith);
		Saldkont payment = getPaymentFromClosingTransactions(saldkontToClose, saldkontToCloseWith);
		amount = currencyEJB.roundAmountForCurrency(invoice.getValutaRn(), amount);
		
		BigDecimal znesekDavka = BigDecimal.ZERO;
		NnvrsracType racType = NnvrsracType.fromCode(payment.getVrstaRacuna());
		if (racType == NnvrsracType.AKONTACIJA || racType == NnvrsracType.AKONTACIJSKI_RACUN) {
			znesekDavka = zapiranjeDavkaNaAkontaciji(payment, amount);
		}
		BigDecimal saldkontZapTecaj = getSaldkontZapTecajFromTransactions(invoice, payment);
		// With the closed-on-current-date setting the closing date is today; otherwise it is the
		// later of the two document dates.
		Date saldkontZapDate = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE).booleanValue() ?
				utilsEJB.getCurrentDBDate() : getSaldkontZapDateFromTransactions(invoice, payment);
		BigDecimal saldkontZapAmount = recalculateAmountForSaldkontZapFromInvoice(invoice, amount);
		
		SaldkontZap saldkontZap = insertSaldkontZap(marinaProxy, invoice.getIdSaldkont(), payment.getIdSaldkont(), payment.getIdExchange(), saldkontZapDate, saldkontZapAmount, saldkontZapTecaj, znesekDavka);
		Date paymentDate = payment.getDatum();
		closeSaldkont(marinaProxy, invoice, amount, paymentDate);
		closeSaldkont(marinaProxy, payment, amount, paymentDate);
		performAdditionalOperationsAfterSaldkontClose(marinaProxy, invoice, payment);
		return saldkontZap;
	}
	
	/**
	 * Runs in its own transaction per customer. Issued and received documents are matched
	 * separately, each oldest first. A missing customer id is an error, and customers with
	 * auto-close off are skipped.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void closeCustomersRecordsByFifo(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) throws IrmException {
		if (Objects.isNull(idKupca) || idKupca.equals(0L)) {
			throw new IrmException("Internal error: Owners id is missing!");
		}
		if (!kupciEJB.isAutocloseEnabled(idKupca)) {
			return;
		}
		List<Saldkont> invoices = getAllOpenInvoicesForFifoClose(marinaProxy, nnlocationId, idKupca);
		List<Saldkont> payments = getAllOpenPaymentsForFifoClose(marinaProxy, nnlocationId, idKupca);
		closeInvoicesWithPayment(marinaProxy, invoices.stream().filter(s -> StringUtils.emptyIfNull(s.getSdkRnTip()).equals(SdkRnTipType.ISSUED.getCode())).collect(Collectors.toList()), 
				payments.stream().filter(p -> StringUtils.emptyIfNull(p.getSdkRnTip()).equals(SdkRnTipType.ISSUED.getCode())).collect(Collectors.toList()));
		closeInvoicesWithPayment(marinaProxy, invoices.stream().filter(s -> StringUtils.emptyIfNull(s.getSdkRnTip()).equals(SdkRnTipType.RECEIVED.getCode())).collect(Collectors.toList()), 
				payments.stream().filter(p -> StringUtils.emptyIfNull(p.getSdkRnTip()).equals(SdkRnTipType.RECEIVED.getCode())).collect(Collectors.toList()));
	}
	
	/**
	 * First-in-first-out closing: each open invoice takes from open payments of the same side in
	 * list order until it closes or a full pass closes nothing. Each step takes the smaller
	 * outstanding amount, rounded to 2 places. Example: invoice 100 with payments 60 and 70 closes
	 * 60, then 40. Excluded record types are skipped.
	 */
	private void closeInvoicesWithPayment(MarinaProxy marinaProxy, List<Saldkont> invoices, List<Saldkont> payments) throws IrmException {
		if (Utils.isNullOrEmpty(invoices) || Utils.isNullOrEmpty(payments)) {
			return;
		}
		for (Saldkont invoice : invoices) {
			if (!checkCanUseAutoFifo(invoice.getVrstaRacuna())) {
				continue;
			}
			while (invoice.isOpen()) {
				boolean foundPayment = false;
				for (Saldkont payment : payments) {
					if (!checkCanUseAutoFifo(payment.getVrstaRacuna())) {
						continue;
					}
					if (StringUtils.emptyIfNull(invoice.getSdkRnTip()).equals(StringUtils.emptyIfNull(payment.getSdkRnTip()))
							&& payment.isOpen()) {
						BigDecimal amount = invoice.getOutstandingAmount().abs();
						if (NumberUtils.isBiggerThan(amount, payment.getOutstandingAmount().abs())) {
							amount = payment.getOutstandingAmount().abs();
						}
						amount = amount.setScale(2, RoundingMode.HALF_UP);
						if (!NumberUtils.isEqualToZero(amount)) {
							SaldkontZap saldkontZap = closeInvoiceWithPaymentWithAmount(marinaProxy, invoice, payment, amount, false);
							if (payment.isAdvancePaymentOrTransferTransaction() && knjizbaEJB.isOnlineWebBookkeeping()) {
								bookkeepingEJB.generateRecordsForSaldkontClosingOnline(marinaProxy, saldkontZap);
							}
							foundPayment = true;
						}
					}
				}
				if (!foundPayment) {
					break;
				}
			}
			// When an invoice stays open after all payments were tried, the method returns, so
			// later invoices are not attempted in this call.
			if (invoice.isOpen()) {
				return;
			}
		}
	}

	/**
	 * The setting holds a comma-separated list of excluded types, compared without case: with
	 * "X,Y", type "x" is excluded. A blank type is never allowed, and a blank setting allows every
	 * type.
	 */
	@Override
	public boolean checkCanUseAutoFifo(String vrstaRacuna) {
		if (StringUtils.isBlank(vrstaRacuna)) {
			return false;
		}
		String excludeSaldkont = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.AUTO_FIFO_EXCLUDE_TRANSACTIONS);
		if (StringUtils.isBlank(excludeSaldkont)) {
			return true;
		}
		List<String> excludeList = Arrays.asList(excludeSaldkont.split(","));
		for (String excludeVrstaRacuna : excludeList) {
			if (StringUtils.emptyIfNull(excludeVrstaRacuna).toUpperCase().equals(StringUtils.emptyIfNull(vrstaRacuna).toUpperCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With the locations module each active location is processed separately; otherwise all
	 * customers at once.
	 */
	@Override	
	public void closeCustomersRecordsByFifoOnTimer(MarinaProxy marinaProxy) throws IrmException {
		if (settingsEJB.isMarinaLocationsModule(false)) {
			List<Nnlocation> locations = sifrantiEJB.getAllActiveEntries(Nnlocation.class, "akt", YesNoKey.YES.engVal());
			for (Nnlocation location : locations) {
				List<Long> kupciList = getAllOpenOwnersForFifoClose(marinaProxy, location.getId_2());
				closeCustomersRecordsByFifoForLocation(marinaProxy, kupciList, location.getId_2());
			}
		} else {
        	List<Long> kupciList = getAllOpenOwnersForFifoClose(marinaProxy, null);
        	closeCustomersRecordsByFifoForLocation(marinaProxy, kupciList, null);
        }		
	}

	/**
	 * Each customer goes through the proxy, so each FIFO run commits or fails alone; an exception
	 * still ends this loop.
	 */
	@Override
	public void closeCustomersRecordsByFifoForLocation(MarinaProxy marinaProxy, List<Long> kupciList, Long nnlocationId) throws IrmException {
		for (Long idKupca : kupciList) {
			if (kupciEJB.isAutocloseEnabled(idKupca)) {
				((SaldkontEJBLocal)context.getBusinessObject(SaldkontEJBLocal.class)).closeCustomersRecordsByFifo(marinaProxy, nnlocationId, idKupca);
			}
		}
	}
	
	/**
	 * Customers that have any open, unreversed invoice-side record, optionally limited to a
	 * location and leaving deposit types out.
	 */
	public List<Long> getAllOpenOwnersForFifoClose(MarinaProxy marinaProxy, Long nnlocationId) {
		String queryString = "SELECT DISTINCT S.idKupca"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'R' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'P' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		queryString += " ORDER BY S.idKupca";
		TypedQuery<Long> invoiceQuery = em.createQuery(queryString, Long.class);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Long> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}

	/**
	 * Open, unreversed invoice-side records of one customer that are not excluded from auto-close,
	 * oldest date first with id as tie-break.
	 */
	public List<Saldkont> getAllOpenInvoicesForFifoClose(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) {
		String queryString = "SELECT S"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'R' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'P' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL"
					+ " AND COALESCE(S.excludeAutoclose, 'N')<>'Y'"
					+ " AND S.idKupca = :idKupca ";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		queryString += " ORDER BY S.datum, S.idSaldkont";
		TypedQuery<Saldkont> invoiceQuery = em.createQuery(queryString, Saldkont.class);
		invoiceQuery.setParameter("idKupca", idKupca);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Saldkont> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}

	/**
	 * Payment-side twin of the invoice query: sdkRnPl 'P' with a positive amount, or 'R' with a
	 * negative one.
	 */
	public List<Saldkont> getAllOpenPaymentsForFifoClose(MarinaProxy marinaProxy, Long nnlocationId, Long idKupca) {
		String queryString = "SELECT S"
				+ " FROM Saldkont S, Nknjizba K"
				+ " WHERE S.vrstaRacuna = K.saldkont"
					+ " AND ((S.sdkRnPl = 'P' AND S.zaPlacilo > 0) OR (S.sdkRnPl = 'R' AND S.zaPlacilo < 0))"
					+ " AND (S.zaprto IS NULL OR S.zaprto = '0')"
					+ " AND S.storno IS NULL"
					+ " AND COALESCE(S.excludeAutoclose, 'N')<>'Y'"
					+ " AND S.idKupca = :idKupca ";
		if (settingsEJB.isMarinaLocationsModule(false)) {
			queryString += " AND (S.nnlocationId = :nnlocationId)";
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.EXCLUDE_DEPOSITS_FROM_CLOSING, false)) {
			queryString += " AND (COALESCE(K.deposit, 'N') <> 'Y')";
		}
		queryString += " ORDER BY S.datum, S.idSaldkont";
		TypedQuery<Saldkont> invoiceQuery = em.createQuery(queryString, Saldkont.class);
		invoiceQuery.setParameter("idKupca", idKupca);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			invoiceQuery.setParameter("nnlocationId", nnlocationId);
		}
		List<Saldkont> invoiceList = invoiceQuery.getResultList();
		return invoiceList;
	}
	
	/**
	 * Two zero-amount records with the same sdkRnPl may close each other; otherwise one must be
	 * invoice-side and the other payment-side.
	 */
	private void checkPaymentTypesBeforeClosing(MarinaProxy marinaProxy, Saldkont saldkontToClose, Saldkont saldkontToCloseWith) throws CheckException {
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {
			return;
		}
		
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			if (!saldkontToCloseWith.isPaymentBasedOnTypeAndAmount()) {
				throw new CheckException(marinaProxy.getTranslation("INVOICE_PAYMENT_TYPE_MISMATCH"));
			}
		} else if (!saldkontToCloseWith.isInvoiceBasedOnTypeAndAmount()) {
			throw new CheckException(Translations.get("INVOICE_PAYMENT_TYPE_MISMATCH"));
		}
	}

	private boolean areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(Saldkont saldkontToClose,
			Saldkont saldkontToCloseWith) {
		if (StringUtils.areTrimmedStrEql(saldkontToClose.getSdkRnPl(), saldkontToCloseWith.getSdkRnPl())
				&& NumberUtils.isEqualToZero(saldkontToClose.getZaPlacilo())
				&& NumberUtils.isEqualToZero(saldkontToCloseWith.getZaPlacilo())) {
			return true;
		}
		return false;
	}
	/**
	 * For a zero-amount pair of the same kind, the record being closed counts as the invoice.
	 */
	private Saldkont getInvoiceFromClosingTransactions(Saldkont saldkontToClose, Saldkont saldkontToCloseWith) {
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {			
			return saldkontToClose;
		}
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			return saldkontToClose;
		} else {
			return saldkontToCloseWith;
		}
	}

	private Saldkont getPaymentFromClosingTransactions(Saldkont saldkontToClose, Saldkont saldkontToCloseWith) {
		if (areSaldkontToCloseAndSaldkontToCloseSameTypeWithZeroAmount(saldkontToClose, saldkontToCloseWith)) {
			return saldkontToCloseWith;
		}
		if (saldkontToClose.isInvoiceBasedOnTypeAndAmount()) {
			return saldkontToCloseWith;
		} else {
			return saldkontToClose;
		}
	}
	
	/**
	 * Closes the advance's tax in proportion to the share used. Example: davekAkont 22 on
	 * zaPlacilo 122 with 61 used gives 11. A share above davekAkont plus davekNaStoritve is
	 * replaced by davekAkont minus davekNaStoritve, and davekNaStoritve grows by the result.
	 */
	private BigDecimal zapiranjeDavkaNaAkontaciji(Saldkont akontacija, BigDecimal delezAkontacije) {
		BigDecimal davekNaAkontaciji = BigDecimal.ZERO;
				
		//sorazmerni del davka na avansu glede na zaprti delež
		if (NumberUtils.isNotEmptyOrZero(akontacija.getZaPlacilo())) {
			davekNaAkontaciji = CommonUtils.divide(
					NumberUtils.multiply(akontacija.getDavekAkont(), delezAkontacije), //delez avansa * davek na avansu
					akontacija.getZaPlacilo()); //:znesek avansa
		}
				
		//omejitev davka na avansu
		if (NumberUtils.isBiggerThan(davekNaAkontaciji,
				NumberUtils.zeroIfNull(akontacija.getDavekAkont())
					.add(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve())))) {
			davekNaAkontaciji = NumberUtils.zeroIfNull(akontacija.getDavekAkont())
					.subtract(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve()));
		}

		akontacija.setDavekNaStoritve(NumberUtils.zeroIfNull(akontacija.getDavekNaStoritve())
				.add(NumberUtils.zeroIfNull(davekNaAkontaciji)));
		
		return davekNaAkontaciji;	
	}

	/**
	 * Normally the payment's rate. With the advance-rate setting off and a foreign payment
	 * currency, the invoice's recalculation rate is used, or its currency rate when that is zero
	 * and recalculation rates are not in use.
	 */
	private BigDecimal getSaldkontZapTecajFromTransactions(Saldkont invoice, Saldkont payment) {
		BigDecimal tecaj = payment.getTecajValute();
		if (!settingsEJB.getadvancePaymentCloseUseAdvancePaymentRate(true)
				&& !StringUtils.areTrimmedStrEql(payment.getValutaRn(), settingsEJB.getHomeCurrency(false))) {
			tecaj = invoice.getTecajPreracun();
			if (NumberUtils.zeroIfNull(tecaj).compareTo(BigDecimal.ZERO) == 0 && !settingsEJB.getPreracunskiTecaj(false)) {
				tecaj = invoice.getTecajValute();
			}
		}
		return tecaj;
	}
	
	private Date getSaldkontZapDateFromTransactions(Saldkont invoice, Saldkont payment) {
		if (Utils.isAfterWithoutTimeInstance(invoice.getDatum(), payment.getDatum())) {
			return invoice.getDatum();
		} else {
			return payment.getDatum();
		}
	}
	
	/**
	 * The closing amount takes the invoice's sign: invoice -100 with amount 30 gives -30.
	 */
	private BigDecimal recalculateAmountForSaldkontZapFromInvoice(Saldkont invoice, BigDecimal amount) {
		boolean amountMustBeNegative = NumberUtils.isSmallerThanZero(invoice.getZaPlacilo());
		if (NumberUtils.isBiggerThanZero(amount) && amountMustBeNegative) {
			return amount.negate();
		} else if (NumberUtils.isSmallerThanZero(amount) && !amountMustBeNegative) { 
			return amount.negate();
		} else {
			return amount;
		}
	}
	
	/**
	 * Porabljeno moves by the absolute amount away from zero in the direction of zaPlacilo's sign.
	 * The record closes once the difference is under 0.005, for example 100 against 99.996, and
	 * then takes the payment date and marks its lines paid. Otherwise income records mark their
	 * lines partly paid.
	 */
	private void closeSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, BigDecimal closeAmount, Date datumPlacila) {
		if (NumberUtils.isBiggerThanOrEqualTo(saldkont.getZaPlacilo(), BigDecimal.ZERO)) {
			saldkont.setPorabljeno(
					currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add(closeAmount.abs())));
		} else {
			saldkont.setPorabljeno(
					currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
							NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract(closeAmount.abs())));
		}
		
		if (NumberUtils.isSmallerThan(
				NumberUtils.subtract(saldkont.getZaPlacilo(), saldkont.getPorabljeno()).abs(), new BigDecimal("0.005"))) {
			//saldkont velja za zaprt
			saldkont.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
			if (Objects.nonNull(datumPlacila)) {
				saldkont.setDatumPlacila(datumPlacila);
			}			
			if (saldkont.getRecordType().isIncomeRecord()) {
				invoiceDataEJB.updateInvoiceDataDetailsAsFullPaid(marinaProxy, saldkont.getIdSaldkont());
			}
		} else {
			//saldkont je delno plačan
			if (saldkont.getRecordType().isIncomeRecord()) {				
				invoiceDataEJB.updateInvoiceDataDetailsAsPartialyPaid(marinaProxy, saldkont.getIdSaldkont(), closeAmount);
			}
		}
		updateSaldkont(marinaProxy, saldkont);		
	}
	
	private void performAdditionalOperationsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		deactivateCardsAfterSaldkontClose(marinaProxy, invoice, payment);
		generateAdditionalTransactionsAfterSaldkontClose(marinaProxy, invoice, payment);
	}
	
	private void deactivateCardsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		List<String> depositRecordTypes = knjizbaEJB.getAllRecordTypeStringsForDeposits();
		if (Objects.nonNull(invoice.getNcard()) && depositRecordTypes.contains(invoice.getVrstaRacuna())) {
			cardEJB.deactivateCardAfterDepositClosure(marinaProxy, invoice.getNcard());
		} else if (Objects.nonNull(payment.getNcard()) && depositRecordTypes.contains(payment.getVrstaRacuna())) {
			cardEJB.deactivateCardAfterDepositClosure(marinaProxy, payment.getNcard());
		}
	}
	
	private void generateAdditionalTransactionsAfterSaldkontClose(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		if (settingsEJB.getMarinaMarinaBooleanSetting(
				SNastavitveNaziv.MINOR_ADJUSTMENTS_AUTO_GENERATION, false)) {
			 // A minor adjustment is only made when the payment has Money rows with rounding.
			 if (moneyEJB.countMoneyWithPaymentsWithRoundingByIdSaldkont(payment.getIdSaldkont()) > 0L) {
				 createMinorAdjustmentForInvoiceOrPayment(marinaProxy, invoice, payment);
			 }
		}
	}

	/**
	 * Adjusts the invoice when it is still open, otherwise the payment.
	 */
	private void createMinorAdjustmentForInvoiceOrPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		if (invoice.isOpen()) {
			createMinorAdjustment(marinaProxy, invoice, generatedSaldkont);
		} else if (payment.isOpen()) {
			createMinorAdjustment(marinaProxy, payment, generatedSaldkont);
		}
	}
	
	/**
	 * Builds a document from the given services; credit records negate every line. Income
	 * transfers with a payment type get one payment detail. In internal mode it stays in the
	 * current transaction and runs the follow-ups itself.
	 */
	@Override
	public Saldkont createInvoiceFromPaymentDataAndServices(MarinaProxy marinaProxy, PaymentData paramData, List<MStoritve> services, 
			boolean internal) throws IrmException {
		PaymentData paymentData = getPaymentDataForForInvoice(marinaProxy, paramData.getNknjizbaType(), paramData);
		
		List<PaymentData> invoiceDataDetails = invoiceDataEJB.getInvoiceDataDetailsFromServiceList(paymentData, services);
		paymentData.setToBeInvoicedDataDetails(invoiceDataDetails);
		if (paramData.getNknjizbaRecordType().isRecordCredit()) {
			paymentData.negateAllAmountsOnToBeInvoicedDataDetails();
		}
		paymentData.setInvoiceDataDetails(invoiceDataDetails);
		invoiceDataEJB.setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(paymentData, p -> true);

		if (paramData.getNknjizbaType().isIncomeTransfer() && StringUtils.isNotBlank(paramData.getIdCards())) {
			paymentData.setIdCards(paramData.getIdCards());
			paymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(paymentData)));
		}
		
		Saldkont invoice = null;
		if (internal) {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			invoice = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, paymentData, generatedSaldkont);
			doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		} else {
			invoice = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, paymentData);
		}
		return invoice;
	}
	
	@Override
	public void openSaldkont(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		openSaldkont(marinaProxy, saldkont, amount);
	}

	/**
	 * Reverses a closing amount on one record. A null amount resets porabljeno to zero. A positive
	 * porabljeno drops by the absolute amount, anything else rises by it: 60 reopened by 40 gives
	 * 20. Invoice-side records lose their payment date, storno is cleared, and credit notes free
	 * their lines for crediting again.
	 */
	private void openSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, BigDecimal amount) {
		if (amount == null) {
			saldkont.setPorabljeno(BigDecimal.ZERO);
		} else if (NumberUtils.isBiggerThanZero(saldkont.getPorabljeno())) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
					NumberUtils.subtract(saldkont.getPorabljeno(), amount.abs())));
		} else {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(), 
					NumberUtils.sum(saldkont.getPorabljeno(), amount.abs())));
		}
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			saldkont.setDatumPlacila(null);
		}
		saldkont.setStorno(null);
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());

		if (saldkont.isCreditNoteTransaction()) {
			openInvoiceDataList(saldkont.getIdSaldkont());
		}
		// Income records mark lines unpaid when nothing stays used, otherwise reverse the partial
		// payment.
		if (saldkont.getRecordType().isIncomeRecord()) {			
			if (NumberUtils.isEmptyOrZero(saldkont.getPorabljeno())) {
				invoiceDataEJB.updateInvoiceDataDetailsAsUnPaid(marinaProxy, saldkont.getIdSaldkont());
			} else {
				invoiceDataEJB.reverseInvoiceDataDetailsAsPartialyPaid(marinaProxy, saldkont.getIdSaldkont(), amount);
			}
		}		
		utilsEJB.updateEntityBySfAct(marinaProxy, saldkont, ActSfact.CLOSURE_CANCEL);
	}

	private void openInvoiceDataList(Long idSaldkont) {
		List<RacunData> invoiceDataList = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkont);
		for (RacunData invoiceData : invoiceDataList) {
			invoiceData.setIdRdStorno(null);
		}
	}

	/**
	 * Reopens every record closed with this one and deletes the closings, without keeping a
	 * cancellation history.
	 */
	@Override
	public void openInvoice(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdSaldkont",
				SaldkontZap.class).setParameter("idSaldkont", idSaldkont).getResultList();
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			openSaldkont(marinaProxy, racun, zap.getZnesek());
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}

	/**
	 * Same as openInvoice, but finds closings by the payment side.
	 */
	@Override
	public void openPayment(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont",
				SaldkontZap.class).setParameter("idPlSaldkont", idSaldkont).getResultList();
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			openSaldkont(marinaProxy, racun, zap.getZnesek());
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}

	/**
	 * Cancels the exchange, marks the original as changed, and returns the cancelling exchange;
	 * null without an exchange.
	 */
	private Exchange cancelExchangePayment(MarinaProxy marinaProxy, Long idExchange, Saldkont saldkont, Saldkont saldStorno,
			boolean markCanceled, PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		Exchange exchange = utilsEJB.findEntity(Exchange.class, idExchange);
		if (exchange != null) {
			Exchange canceled = exchangeEJB.cancelExchange(marinaProxy, exchange, saldkont, saldStorno, markCanceled, paymentSystemReversalType);
			utilsEJB.updateEntity(marinaProxy, exchange);
			return canceled;
		}
		return null;
	}
	
	/**
	 * Undoes one closing on both records, also taking back any tax it closed, and removes the row
	 * without cancellation history.
	 */
	private void cancelSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap closing, BigDecimal amount, BigDecimal taxAmount) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, closing.getIdSaldkont());
		if (NumberUtils.isBiggerThanOrEqualTo(saldkont.getZaPlacilo(), BigDecimal.ZERO)) {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
					NumberUtils.zeroIfNull(saldkont.getPorabljeno()).subtract(amount.abs())));
		} else {
			saldkont.setPorabljeno(currencyEJB.roundAmountForCurrency(saldkont.getValutaRn(),
					NumberUtils.zeroIfNull(saldkont.getPorabljeno()).add(amount.abs())));
		}
		saldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		saldkont.setDatumPlacila(null);
		if (taxAmount != null && taxAmount.compareTo(BigDecimal.ZERO) != 0) {
			saldkont.setDavekNaStoritve(NumberUtils.subtract(saldkont.getDavekNaStoritve(), taxAmount.abs()));
		}
		utilsEJB.updateEntityBySfAct(marinaProxy, saldkont, ActSfact.CLOSURE_CANCEL);
		if (closing.getIdPlSaldkont() != null) {
			Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
			if (NumberUtils.isBiggerThanOrEqualTo(payment.getZaPlacilo(), BigDecimal.ZERO)) {
				payment.setPorabljeno(currencyEJB.roundAmountForCurrency(payment.getValutaRn(),
						NumberUtils.zeroIfNull(payment.getPorabljeno()).subtract(amount.abs())));
			} else {
				payment.setPorabljeno(currencyEJB.roundAmountForCurrency(payment.getValutaRn(),
						NumberUtils.zeroIfNull(payment.getPorabljeno()).add(amount.abs())));
			}
			payment.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
			utilsEJB.updateEntityBySfAct(marinaProxy, payment, ActSfact.CLOSURE_CANCEL);
		}
		em.remove(closing);
	}

	/**
	 * Keeps the history of a cancelled closing as two rows that cancel out.
	 */
	private void createDeletedCloseRecords(MarinaProxy marinaProxy, SaldkontZap saldkontZap) {
		//copy of the original record
		SaldkontZapCan saldkontZapCanOriginal = getOriginalSaldkontZapCanFromSaldkontZap(saldkontZap);
		insertSaldkontZapCan(marinaProxy, saldkontZapCanOriginal);
		//reversal record with current time and negated amount
		SaldkontZapCan saldkontZapCanCurrent = getCurrentSaldkontZapCanFromSaldkontZap(saldkontZap);
		insertSaldkontZapCan(marinaProxy, saldkontZapCanCurrent);
	}

	private SaldkontZapCan getOriginalSaldkontZapCanFromSaldkontZap(SaldkontZap saldkontZap) {
		SaldkontZapCan saldkontZapCan = new SaldkontZapCan(
				saldkontZap.getDatumSpremembe(), saldkontZap.getIdExchange(),
				saldkontZap.getIdPlSaldkont(), saldkontZap.getIdSaldkont(), saldkontZap.getrExportNr(),
				saldkontZap.getTecaj(), saldkontZap.getUserSpremembe(), saldkontZap.getZnesek(),
				saldkontZap.getZnesekDavka());
		return saldkontZapCan;
	}

	private SaldkontZapCan getCurrentSaldkontZapCanFromSaldkontZap(SaldkontZap saldkontZap) {
		SaldkontZapCan saldkontZapCanCurrent = getOriginalSaldkontZapCanFromSaldkontZap(saldkontZap);
		saldkontZapCanCurrent.setDatumSpremembe(utilsEJB.getCurrentDBLocalDate());
		saldkontZapCanCurrent.setZnesek(saldkontZap.getZnesek().negate());
		return saldkontZapCanCurrent;
	}

	private void insertSaldkontZapCan(MarinaProxy marinaProxy, SaldkontZapCan saldkontZapCan) {
		utilsEJB.insertEntity(marinaProxy, saldkontZapCan);
	}
	
	/**
	 * Undoes closings of a record before it is reversed. Direct debits are left alone. Some
	 * already reversed records, and reversals of a matching sign, are refused. Credit notes of
	 * register invoices stop here. Each closing with a payment record is cancelled, and commission
	 * invoices closed by a payment are reversed too.
	 */
	private void openSaldkontForCancelation(MarinaProxy marinaProxy, Saldkont saldkont, Date date, boolean dobropis) throws IrmException {
		if (saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.DIRECT_DEBIT.getCode())) {
			return;
		}
		
		if (saldkont.isReversedAndNotCredit() && !saldkont.getVrstaRacuna().equals("POS") && !saldkont.getVrstaRacuna().equals("GOS")
				&& !saldkont.getVrstaRacuna().equals("KOS")) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
					
		if (StringUtils.emptyIfNull(saldkont.getStorno()).equals("R") && saldkont.getZaPlacilo().compareTo(BigDecimal.ZERO)==-1) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
		if (StringUtils.emptyIfNull(saldkont.getStorno()).equals("S") && saldkont.getZaPlacilo().compareTo(BigDecimal.ZERO)==1) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CANCELLATION_NOT_ALLOWED"));
		}
		if (dobropis && saldkont.isRegisterInvoiceTransaction()) {
			return;
		}
		
		List<SaldkontZap> closeList = null;
		if (saldkont.isInvoiceBasedOnTypeAndAmount()) {
			closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", saldkont.getIdSaldkont())
					.getResultList();
		} else {
			closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", saldkont.getIdSaldkont())
					.getResultList();
		}
		
		for (SaldkontZap zap : closeList) {
			// zapiranja brez plačila, povezana preko menjave, se tukaj ne prekličejo
			if (zap.getIdPlSaldkont() == null 
					&& zap.getIdExchange() != null 
					&& zap.getIdExchange() > 0L) {
				continue;
			}
			cancelClosing(marinaProxy, zap.getIdSaldkontZap());
			if (!saldkont.isInvoiceBasedOnTypeAndAmount() && isSaldkontTransactionCreditCardCommission(zap.getIdSaldkont())) {
				cancelSaldkontInternal(marinaProxy, zap.getIdSaldkont(), false, null, date, false, false, false, null);
			}
		}
	}
	
	
	

	/**
	 * Gives the reversal the same clauses as the original.
	 */
	private void copyRacunKlavzForSaldkont(Long idSaldkontFrom, Long idSaldkontTo) {
		List<RacunKlavz> racunKlavz = em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class)
				.setParameter("idSaldkont", idSaldkontFrom)
				.getResultList();
		if (racunKlavz == null) {
			return;
		}
		for (RacunKlavz klavzula : racunKlavz) {
			RacunKlavz novaKlavzula = new RacunKlavz();
			novaKlavzula.setIdSaldkont(idSaldkontTo);
			novaKlavzula.setSifraKlav(klavzula.getSifraKlav());
			em.persist(novaKlavzula);
		}
	}

	private void deleteIdSaldkontFromRezervacije(Long idSaldkont) {
		List<Rezervacije> rezervacije = em.createNamedQuery("Rezervacije.getAllByIdSaldkont", Rezervacije.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();
		if (rezervacije == null) {
			return;
		}
		for (Rezervacije rezervacija : rezervacije) {
			rezervacija.setIdSaldkont(null);
			em.merge(rezervacija);
		}
	}

	/**
	 * True when the exchange belongs to an advance payment record.
	 */
	private Boolean isPrepayment(Long idExchange) {
		Exchange exchange = em.find(Exchange.class, idExchange);
		if (exchange != null && exchange.getIdSaldkont() != null) {
			Saldkont saldkont = em.find(Saldkont.class, exchange.getIdSaldkont());
			if (saldkont != null) {
				return saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode());
			}
		}
		return false;
	}

	/**
	 * Handles payments when a record is reversed. Non-invoice records cancel their exchange, link
	 * the cancelling exchange to the reversal, and undo their closings. Invoice records look at
	 * each closing: a cash closing whose exchange is not an advance payment gets a cancelled
	 * exchange and a negative closing on the reversal. Advance-payment closings also get a
	 * negative closing on the reversal; other closings are removed.
	 */
	private void cancelationOfPayments(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont, Long idSaldkontCanceled, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		if (saldkont == null) {
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		if (saldkont == null) {
			return;
		}
		Saldkont saldStorno = utilsEJB.findEntity(Saldkont.class, idSaldkontCanceled);
		if (saldStorno == null) {
			return;
		}
		if (saldkont.isRegisterInvoiceTransaction() && saldStorno.isCreditNoteTransaction()) {
			return;
		}
		if (!saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.REGISTER.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.BY_POST.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.INVOICE_FB.getCode())) {
			// avansi, predujemi, drugo
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", idSaldkont)
					.getResultList();
			if (saldkont.getIdExchange() != null) {
				// cancel exchange
				Exchange cancelExchange = cancelExchangePayment(marinaProxy, 
						saldkont.getIdExchange(), saldkont, saldStorno, false, paymentSystemReversalType);
				saldStorno.setIdExchange(cancelExchange.getId());
				em.merge(saldStorno);
			}
			for (SaldkontZap zap : closeList) {
				if (zap.getIdPlSaldkont() != null) {
					cancelSaldkontClosing(marinaProxy, zap, zap.getZnesek(), NumberUtils.zeroIfNull(zap.getZnesekDavka()));
				}
			}
			return;
		}
		List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont)
				.getResultList();
		for (SaldkontZap zap : closeList) {
			Saldkont payment = null;
			if (zap.getIdPlSaldkont() != null) {
				 payment = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
			}
			if (((payment != null && payment.getStorno() == null) || (payment == null && zap.getIdExchange() != null)) && 
					payment == null && zap.getIdExchange() != null && zap.getIdPlSaldkont() == null &&
					!isPrepayment(zap.getIdExchange())) {
				// cancel exchange
				Exchange cancelExchange = cancelExchangePayment(marinaProxy, 
						zap.getIdExchange(), saldkont, saldStorno, false, paymentSystemReversalType);
				insertSaldkontZap(marinaProxy, idSaldkontCanceled, null, cancelExchange.getId(), 
						utilsEJB.getCurrentDBDateWithoutTime(), zap.getZnesek().negate(), BigDecimal.ZERO, zap.getZnesekDavka().negate());
				saldStorno.setIdExchange(cancelExchange.getId());
				em.merge(saldStorno);
			}
			if (!Objects.isNull(payment) && StringUtils.emptyIfNull(payment.getVrstaRacuna())
					.equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode())) {
				insertSaldkontZap(marinaProxy, idSaldkontCanceled, zap.getIdPlSaldkont(), zap.getIdExchange(), 
						utilsEJB.getCurrentDBDateWithoutTime(), zap.getZnesek().negate(), BigDecimal.ZERO, zap.getZnesekDavka().negate());
			} else {
				em.remove(zap);
				em.flush();
			}
		}
	}

	/**
	 * Removes only the register payments of a record, keeping the document, then writes new
	 * register data and payment-system payments from the given data; porabljeno is reset to zero
	 * first.
	 */
	@Override
	public void cancelationOfRegisterPaymentsOnly(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont, 
			PaymentData paymentData) throws IrmException {
		if (saldkont == null) {
			saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		}
		if (saldkont == null) {
			return;
		}
		if (!saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.REGISTER.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.TRANSFER_INCOME.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.BY_POST.getCode()) 
				&& !saldkont.getVrstaRacuna().equals(Nknjizba.NknjizbaType.INVOICE_FB.getCode())) {
			// avansi, predujemi, drugo
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdPlSaldkont", SaldkontZap.class)
					.setParameter("idPlSaldkont", idSaldkont)
					.getResultList();
			if (saldkont.getIdExchange() != null) {
				// cancel exchange
				cancelExchangePayment(marinaProxy, saldkont.getIdExchange(), 
						saldkont, null, true, null);
			}
			for (SaldkontZap zap : closeList) {
				if (zap.getIdPlSaldkont() != null) {
					cancelSaldkontClosing(marinaProxy, zap, zap.getZnesek(), NumberUtils.zeroIfNull(zap.getZnesekDavka()));
				}
			}
		} else {
			List<SaldkontZap> closeList = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont)
					.getResultList();
			for (SaldkontZap zap : closeList) {
				Saldkont payment = null;
				if (zap.getIdPlSaldkont() != null) {
					 payment = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				}
				if (((payment != null && payment.getStorno() == null) || (payment == null && zap.getIdExchange() != null)) && 
						payment == null && zap.getIdExchange() != null && zap.getIdPlSaldkont() == null &&
						!isPrepayment(zap.getIdExchange())) {
					// cancel exchange
					cancelExchangePayment(marinaProxy, zap.getIdExchange(), 
							saldkont, null, true, null);
				}
				if (!Objects.isNull(payment) && StringUtils.emptyIfNull(payment.getVrstaRacuna())
						.equals(Nknjizba.NknjizbaType.ADVANCE_PAYMENT.getCode())) {
					continue;
				} else {
					em.remove(zap);
					em.flush();
				}
			}
		}
		saldkont.setPorabljeno(BigDecimal.ZERO);
		insertSaldkontRegisterDataFromPaymentDataIfNeeded(marinaProxy, saldkont, paymentData);
		createPaymentSystemPaymentsIfNeeded(marinaProxy, saldkont, paymentData);
	}

	/**
	 * For credit notes the listed invoice codes map to the credit record types; all other codes,
	 * and all reversals, keep their type.
	 */
	public String getVrstaRacunaForCancellation(String vrstaRacuna, boolean dobropis) {
		String newVrstaRacuna = vrstaRacuna;
		if (dobropis) {
			switch (vrstaRacuna) {
			case "RAC":
			case "KOS":
			case "POS":
				newVrstaRacuna = Nknjizba.NknjizbaType.RECORD_CREDIT.getCode();
				break;
			case "GOS":
				newVrstaRacuna = Nknjizba.NknjizbaType.RECORD_CREDIT_CATERING.getCode();
				break;

			default:
				break;
			}
		}
		return newVrstaRacuna;
	}

	private String getFiscalizationNumberingForInvoice(MarinaProxy marinaProxy, Date date) {
		SKljuciCounter counter = sKljuciEJB.getCounterOnDate(marinaProxy, SKljuciIdkljuc.FISCALIZATION.getCode(), date, true, null);
		return counter.getCounterFormattedValue();
	}

	/**
	 * Types that count as invoices for reversal numbering.
	 */
	@Override
	public boolean isSaldkontInvoiceFromRecordType(Nknjizba.NknjizbaType nknjizbaType) {
		if (nknjizbaType == Nknjizba.NknjizbaType.BY_POST || nknjizbaType == Nknjizba.NknjizbaType.REGISTER 
				|| nknjizbaType == Nknjizba.NknjizbaType.INVOICE_FB 
				|| nknjizbaType == Nknjizba.NknjizbaType.INVOICE_CREDIT_CARDS) {
			return true;
		}
		return false;
	}

	
	@Override
	public boolean hasInvoicePosSales (Long idSaldkont) {
		Long steviloPos = em.createNamedQuery("RacunData.getCountPosSalesByIdSaldkont", Long.class)
							.setParameter("idSaldkont", idSaldkont)
							.getSingleResult();
		if (Objects.nonNull(steviloPos) && steviloPos > 0L) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each record is reversed in its own transaction through cancelSaldkont.
	 */
	@Override
	public void cancelSaldkontList(MarinaProxy marinaProxy, List<Saldkont> saldkontList, boolean dobropis) throws IrmException {
		for (Saldkont saldkont : saldkontList) {
			cancelSaldkont(marinaProxy, saldkont.getIdSaldkont(), dobropis, null, null, null);
		}
	}

	@Override
	public Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, Boolean materialReturn) throws IrmException {
		return cancelSaldkont(marinaProxy, idSaldkont, dobropis, comment, cancelDate, materialReturn, true, false, null);
	}

	/**
	 * Reverses through the proxy in a new transaction and runs the follow-up steps on the reversal
	 * record; returns its id, or null when nothing was reversed.
	 */
	@Override
	public Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, Boolean materialReturn, 
			boolean openServices, boolean openFbOrder, PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		Saldkont saldStorno = context.getBusinessObject(SaldkontEJBLocal.class).cancelSaldkontInNewTransaction(marinaProxy, idSaldkont, dobropis, 
				comment, cancelDate, materialReturn, openServices, openFbOrder, paymentSystemReversalType);
		if (Objects.nonNull(saldStorno)) {
			generatedSaldkont.add(saldStorno);
		}
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, saldStorno, null);
		return Objects.nonNull(saldStorno) ? saldStorno.getIdSaldkont() : null;

	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public Saldkont cancelSaldkontInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, 
			Boolean materialReturn, boolean openServices, boolean openFbOrder, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		return cancelSaldkontInternal(marinaProxy, idSaldkont, dobropis, comment, cancelDate, materialReturn, openServices, openFbOrder, 
				paymentSystemReversalType);
	}

	/**
	 * Creates the reversal or credit note of a record. It checks first, undoes closings, writes
	 * the opposite record, and links the two both ways. Lines, bookkeeping, deposits and payments
	 * are reversed, then both documents are closed against each other. A missing or already
	 * reversed record gives null.
	 */
	@Override
	public Saldkont cancelSaldkontInternal(MarinaProxy marinaProxy, Long idSaldkont, boolean dobropis, String comment, Date cancelDate, 
			Boolean materialReturn, boolean openServices, boolean openFbOrder, 
			PaymentSystemReversalType paymentSystemReversalType) throws IrmException {
		Saldkont sald = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (sald == null || sald.isReversedAndNotCredit()) {
			return null;
		}

		// Without a cancel date the current database day is used.
		Date date = Objects.nonNull(cancelDate) ? Utils.truncDate(cancelDate) : utilsEJB.getCurrentDBDateWithoutTime();
		performChecksBeforeSaldkontCancellation(marinaProxy, idSaldkont, date, sald.getVrstaRacuna(), dobropis);

		Long stornonr = sald.getStornonr();
		NknjizbaType recordType = NknjizbaType.fromCode(sald.getVrstaRacuna());

		openSaldkontForCancelation(marinaProxy, sald, date, dobropis);

		// Reloaded because opening changed its state.
		sald = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		Saldkont saldStorno = getReversalSaldkontFromSaldkont(marinaProxy, sald, dobropis, comment, date);

		if (dobropis) {
			sald.setStorno(Storno.CREDIT.getCode());
			saldStorno.setStorno(Storno.CREDIT.getCode());
		} else {
			sald.setStorno(Storno.INVOICE_REVERSAL.getCode());
			saldStorno.setStorno(Storno.DOCUMENT_REVERSAL.getCode());
		}
		
		// If this record was itself a credit for another document, that document loses its credit
		// status and services are not reopened.
		Saldkont storniranSald = utilsEJB.findEntity(Saldkont.class, stornonr);
		if (Objects.nonNull(storniranSald) && storniranSald.getReversalType().isCredit()) {
			storniranSald.setStorno(null);
			storniranSald.setDelnistorno(null);
			em.merge(storniranSald);	
			openServices = false;
		}
		
		// Received documents and credit records never reopen services.
		if (sald.getSdkRnTip().equals(SdkRnTipType.RECEIVED.getCode()) || recordType.equals(NknjizbaType.RECORD_CREDIT) 
				|| recordType.equals(NknjizbaType.CREDIT_NOTE_CARDS) 
				|| recordType.equals(NknjizbaType.RECORD_CREDIT_CATERING)) {
			openServices = false;
		}
				
		saldStorno.setOptions(sald.getOptions());
		// Under fiscalization the reversal is fiscalized even if the original was not.
		if (fiscalizationEJB.isFiscalizationEnabled() && 
				fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldStorno.getVrstaRacuna())) {
			saldStorno.removeOption(SaldkontOptionsType.NO_FISCALIZATION);
		}
		saldStorno.setStornonr(sald.getIdSaldkont());
		if (fiscalizationEJB.isFiscalizationEnabled() && settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_STEVILCI_VSE, false)
				&& settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_POS, false)
				&& settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.FISKALIZACIJA_ENOTNO_STEVILCENJE, false)
				&& isSaldkontInvoiceFromRecordType(recordType)) {
			saldStorno.setnListine(getFiscalizationNumberingForInvoice(marinaProxy, saldStorno.getDatum()));
		}
		saldStorno.setnListine(saldStorno.getNRacuna());
		sald.setStornonr(saldStorno.getIdSaldkont());
		sald.setIdDn(null);

		em.merge(saldStorno);
		em.merge(sald);
		deleteIdSaldkontFromRezervacije(sald.getIdSaldkont());
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldStorno.getIdSaldkont(), saldStorno.getIdKupca());
		copyRacunKlavzForSaldkont(idSaldkont, saldStorno.getIdSaldkont());
		knjizbaEJB.cancelSaldkontKnjizbe(marinaProxy, idSaldkont, saldStorno.getIdSaldkont());
		if (knjizbaEJB.getAllRecordTypeStringsForDeposits().contains(sald.getVrstaRacuna())) {
			depositEJB.reduceInvoiceDepositAmountsOnDepositReversal(marinaProxy, sald);			
		}
		invoiceDataEJB.cancelRacunData(marinaProxy, idSaldkont, saldStorno.getIdSaldkont(), dobropis, openServices, materialReturn);
		cancelationOfPayments(marinaProxy, idSaldkont, sald, saldStorno.getIdSaldkont(), paymentSystemReversalType);
		paymentTransactionEJB.reopenImportedPaymentTransactionByIdSaldkont(marinaProxy, idSaldkont);
		if (openFbOrder && Objects.nonNull(sald.getIdFbOrder())) {
			fbOrderEJB.openInvoicedFbOrderAndDetails(marinaProxy, sald.getIdFbOrder());
		}
		
		em.flush();
		utilsEJB.updateEntityBySfAct(marinaProxy, sald, ActSfact.STORNO);
		utilsEJB.updateEntityBySfAct(marinaProxy, saldStorno, ActSfact.INSERT);

		// a credit note for a register invoice stays open, otherwise both documents are closed against each other
		if (dobropis && sald.isRegisterInvoiceTransaction() && saldStorno.isCreditNoteTransaction()) {
			saldStorno.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		} else {
			// Closing with cancellation set skips deposits, vouchers and withheld tax; both
			// records are then marked fully used and closed.
			closeOneSaldkontWithAnother(marinaProxy, idSaldkont, saldStorno.getIdSaldkont(), saldStorno.getZaPlacilo(), true);
			sald.setPorabljeno(sald.getZaPlacilo());
			sald.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
			saldStorno.setPorabljeno(saldStorno.getZaPlacilo());
			saldStorno.setZaprto(Saldkont.ZaprtoType.CLOSED.getCode());
		}
		em.merge(sald);
		em.merge(saldStorno);

		em.flush();
		return saldStorno;
	}
	
	/**
	 * Checks the tax period and external system, and refuses reversal while pending records exist.
	 */
	private void performChecksBeforeSaldkontCancellation(MarinaProxy marinaProxy, Long idSaldkont, Date date,
			String vrstaRacuna, boolean dobropis) throws CheckException {
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, date);
		apiEJB.performChecksBeforeSaldkontCancellation(marinaProxy, idSaldkont, date, vrstaRacuna, dobropis);
		if (hasSaldkontAnyUnreversedPendingTransactions(idSaldkont)) {
			throw new CheckException(marinaProxy.getTranslation("REVERSAL_IS_NOT_ALLOWED")
					+ " (" + StringUtils.toLowerCase(marinaProxy.getLocale(), marinaProxy.getTranslation("PENDING_TRANSACTIONS")) + ")");
		}
	}
	/**
	 * The reversal copies the original with negated amounts, zero taxes and porabljeno, starts
	 * open, and takes its own reversal number.
	 */
	private Saldkont getReversalSaldkontFromSaldkont(MarinaProxy marinaProxy, Saldkont sald, boolean dobropis, String comment, 
			Date date) {
		SKljuciCounter counter = getCounterStorno(marinaProxy, getVrstaRacunaForCancellation(sald.getVrstaRacuna(), dobropis), date, dobropis,
				sald);
		Saldkont saldStorno = insertSaldkont(marinaProxy, sald.getIdPlovila(), sald.getIdKupca(), sald.getNcard(), date, sald.getDatumOrg(), sald.getBlagajna(), sald.getLokac(),
				counter.getCounterFormattedValue(), counter.getCounterValue(), null, sald.getIdCards(), null, null, null, sald.getValutaRn(), sald.getValutaPl(), 
				sald.getTecajValute(), BigDecimal.ZERO, BigDecimal.ZERO, getVrstaRacunaForCancellation(sald.getVrstaRacuna(), dobropis), 
				Saldkont.ZaprtoType.OPEN.getCode(), sald.getSdkRnTip(), sald.getSdkRnPl(), sald.getTecajPreracun(), sald.getZnesek().negate(), 
				sald.getZaPlacilo().negate(), BigDecimal.ZERO, sald.getProtivrednost().negate(), comment, counter.getCounter(), sald.getIdFbOrder(), sald.getProfitCenter());
		return saldStorno;
	}

	/**
	 * Errors are only logged, so this new transaction still commits.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createMinorAdjustmentInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont) {
		try {
			List<Saldkont> generatedSaldkont = new ArrayList<>();
			createMinorAdjustment(marinaProxy, saldkont, generatedSaldkont);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	@Override
	public void createMinorAdjustment(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		List<Saldkont> generatedSaldkont = new ArrayList<>();
		createMinorAdjustment(marinaProxy, saldkont, generatedSaldkont); 
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
	}

	private void createMinorAdjustment(MarinaProxy marinaProxy, Saldkont saldkont, List<Saldkont> generatedSaldkont) throws IrmException {
		if(canMinorAdjustmentBeCreatedForSaldkont(marinaProxy, saldkont)) {
			createMinorAdjustmentTransactionFromSaldkont(marinaProxy, saldkont, generatedSaldkont);
		}
	}

	/**
	 * Allowed for open, unreversed records that are not adjustments themselves, when the
	 * outstanding absolute amount is at most the setting. Example: a maximum of 1.00 allows 0.40.
	 */
	@Override
	public boolean canMinorAdjustmentBeCreatedForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		if(Objects.isNull(saldkont) || Nknjizba.NknjizbaType.fromCode(saldkont.getVrstaRacuna()).isMinorAdjustment() ||
				!saldkont.isOpen() || !saldkont.isNotReversed()) {
			return false;
		}
		BigDecimal adjustmentMaxAmount = settingsEJB.getMarinaBigDecimalSetting(marinaProxy, SNastavitveSekcija.SALDAKONTI, 
				SNastavitveNaziv.MINOR_ADJUSTMENTS_MAX_AMOUNT, false);
		return NumberUtils.isSmallerThanOrEqualTo(saldkont.getOutstandingAmountAbsolute(), adjustmentMaxAmount);
	}

	private Saldkont createMinorAdjustmentTransactionFromSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, 
			List<Saldkont> generatedSaldkont) throws IrmException {
		PaymentData minorAdjustmentData = createMinorAdjustmentDataForSaldkont(saldkont);
		Saldkont minorAdjustment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, minorAdjustmentData, generatedSaldkont);
		return minorAdjustment;
	}

	/**
	 * An adjustment closes the record for its outstanding amount, debit for invoices and credit
	 * otherwise. It bypasses the register and the payment system and uses the adjustment counter.
	 */
	private PaymentData createMinorAdjustmentDataForSaldkont(Saldkont saldkont) {
		PaymentData minorAdjustmentData = createCommonPaymentDataFromSaldkont(saldkont);
		minorAdjustmentData.setRecordType(saldkont.isInvoice() ? Nknjizba.NknjizbaType.BALANCE_DEBIT.getCode() : Nknjizba.NknjizbaType.BALANCE_CREDIT.getCode());
		minorAdjustmentData.setCounterId(SKljuciIdkljuc.IZRAVNAVA.getCode());
		minorAdjustmentData.setDate(utilsEJB.getCurrentDBDate());
		minorAdjustmentData.setWholeAmount(saldkont.getOutstandingAmount());
		minorAdjustmentData.setUsePaymentSystem(false);
		minorAdjustmentData.setSkipRegister(true);
		minorAdjustmentData.setIdSaldkontOrg(saldkont.getIdSaldkont());
		minorAdjustmentData.setIdSaldkontToClose(saldkont.getIdSaldkont());
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				minorAdjustmentData.getDate()), saldkont.getValutaRn());
		minorAdjustmentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		minorAdjustmentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(minorAdjustmentData)));
		minorAdjustmentData.setPaymentDataDetails(Arrays.asList(new PaymentData(minorAdjustmentData)));
		return minorAdjustmentData;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void reversePreauthorizationInNewTransaction(MarinaProxy marinaProxy, Saldkont preauthorization) {
		try {
			reversePreauthorization(marinaProxy, preauthorization);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	/**
	 * An unused preauthorization is reversed outright; a partly used one has only its outstanding
	 * amount cancelled with an opposite preauthorization.
	 */
	private void reversePreauthorization(MarinaProxy marinaProxy, Saldkont preauthorization) throws IrmException {
		if(NumberUtils.isEmptyOrZero(preauthorization.getPorabljeno())) {
			cancelSaldkont(marinaProxy, preauthorization.getIdSaldkont(), false, null, null, null);
		} else {
			PaymentData preauthorizationData = createPreauthorizationDataForPreauthorizationPayment(preauthorization, preauthorization.getOutstandingAmount());
			createOppositePreauthorizationForPreauthorizationDataAndCloseEachOther(marinaProxy, new PaymentData(), preauthorizationData);
		}
	}

	/**
	 * Replaces a direct debit by a transfer: the transfer closes what the debit had closed, the
	 * debit is reversed, and a report is made for the transfer.
	 */
	@Override
	public List<Saldkont> createAccountTransferFromAccountTransactionAndCloseOriginalTransaction(MarinaProxy marinaProxy, Saldkont accountTransaction) throws IrmException {
		List<Saldkont> closedTransactionsByDd = getClosedTransactionsBySaldkont(accountTransaction);

		List<Saldkont> generatedSaldkont = new ArrayList<>();
		Saldkont accountTransfer = createAccountTransferTransactionFromAccountTransaction(marinaProxy, accountTransaction, generatedSaldkont);
		Saldkont cancelSaldkont = cancelSaldkontInternal(marinaProxy, accountTransaction.getIdSaldkont(), false, null, utilsEJB.getCurrentDBDate(), 
				null, true, false, null);
		closeInvoicesWithPaymentsInternal(marinaProxy, closedTransactionsByDd, Arrays.asList(accountTransfer));

		List<Saldkont> createdSaldkont = new ArrayList<>();
		createdSaldkont.add(accountTransfer);
		createdSaldkont.add(cancelSaldkont);

		generatedSaldkont.add(cancelSaldkont);
		em.flush();
		saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, accountTransfer);
		doActionsAfterSaldkontCreateAndCommit(marinaProxy, generatedSaldkont, null, null);
		return createdSaldkont;
	}

	private Saldkont createAccountTransferTransactionFromAccountTransaction(MarinaProxy marinaProxy, 
			Saldkont accountTransaction, List<Saldkont> generatedSaldkont) throws IrmException {
		PaymentData accountTransferData = createAccountTransferDataFromAccountTransaction(accountTransaction);
		Saldkont accountTransfer = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, accountTransferData, generatedSaldkont);
		return accountTransfer;
	}

	private PaymentData createAccountTransferDataFromAccountTransaction(Saldkont accountTransaction) {
		PaymentData accountTransferData = createCommonPaymentDataFromSaldkont(accountTransaction);
		accountTransferData.setRecordType(Nknjizba.NknjizbaType.TRANSFER.getCode());
		accountTransferData.setIdSaldkontOrg(accountTransaction.getIdSaldkont());
		accountTransferData.setDate(utilsEJB.getCurrentDBDate());
		accountTransferData.setWholeAmount(accountTransaction.getZaPlacilo());
		accountTransferData.setUsePaymentSystem(false);
		accountTransferData.setIdBatch(accountTransaction.getIdBatch());
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				accountTransferData.getDate()), accountTransaction.getValutaRn());
		accountTransferData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		accountTransferData.setInvoiceDataDetails(Arrays.asList(new PaymentData(accountTransferData)));
		accountTransferData.setPaymentDataDetails(Arrays.asList(new PaymentData(accountTransferData)));
		return accountTransferData;
	}

	@Override
	public Saldkont createCreditCardPaymentForInvoice(MarinaProxy marinaProxy, Saldkont invoice, Nncard creditCard, 
			BigDecimal amount, BigDecimal commissionAmount, Long idPaymentLink, boolean closeInvoice, List<Saldkont> generatedSaldkont) 
			throws IrmException {
		PaymentData creditCardPaymentData = createCreditCardPaymentDataForInvoice(invoice, creditCard, amount, commissionAmount, 
				idPaymentLink, closeInvoice);
		Saldkont payment = checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(marinaProxy, creditCardPaymentData, generatedSaldkont);
		return payment;
	}

	/**
	 * A card payment for the invoice's currency, bypassing the payment system. With closeInvoice
	 * set it closes the invoice only while the invoice is open.
	 */
	private PaymentData createCreditCardPaymentDataForInvoice(Saldkont invoice, Nncard creditCard, BigDecimal amount, 
			BigDecimal commissionAmount, Long idPaymentLink, boolean closeInvoice) {
		PaymentData invoicePaymentData = createCommonPaymentDataFromSaldkont(invoice);
		invoicePaymentData.setRecordType(Nknjizba.NknjizbaType.PAYMENT.getCode());
		invoicePaymentData.setIdCards(Objects.nonNull(creditCard) ? creditCard.getIdCards() : null);	
		invoicePaymentData.setDate(utilsEJB.getCurrentDBDate());
		invoicePaymentData.setWholeAmount(amount);
		invoicePaymentData.setCommissionAmount(commissionAmount);
		invoicePaymentData.setIdPaymentLink(idPaymentLink);
		invoicePaymentData.setUsePaymentSystem(false);
		if(closeInvoice) {
			invoicePaymentData.setIdSaldkontToClose(invoice.isOpen() ? invoice.getIdSaldkont() : null);
		}
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				invoicePaymentData.getDate()), invoice.getValutaRn());
		invoicePaymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		invoicePaymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(invoicePaymentData)));
		invoicePaymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(invoicePaymentData)));
		return invoicePaymentData;
	}

	@Override
	public void refundAdvancePaymentFull(MarinaProxy marinaProxy, Long idSaldkontAdvancePayment) throws IrmException {
		Saldkont advancePayment = utilsEJB.findEntity(Saldkont.class, idSaldkontAdvancePayment);
		if (advancePayment == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("ADVANCE_PAYMENT"))); 
		}
		PaymentData advancePaymentRefundData = getPaymentDataForAdvancePaymentFullRefund(advancePayment);
		checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, advancePaymentRefundData);
	}

	/**
	 * The refund is the advance's outstanding amount negated and closes the advance; it reuses the
	 * original payment type when one exists.
	 */
	private PaymentData getPaymentDataForAdvancePaymentFullRefund(Saldkont advancePayment) {
		PaymentData paymentData = new PaymentData();
		paymentData.setDate(utilsEJB.getCurrentDBDate());
		paymentData.setIdLastnika(advancePayment.getIdKupca());
		paymentData.setIdPlovila(advancePayment.getIdPlovila());
		paymentData.setIdDn(advancePayment.getIdDn());
		paymentData.setRecordType(Nknjizba.NknjizbaType.RECORD_RETURN.getCode());
		paymentData.setWholeAmount(NumberUtils.negate(advancePayment.getOutstandingAmount()));
		paymentData.setIdSaldkontToClose(advancePayment.getIdSaldkont());
		Money firstMoneyForAdvancePayment = getFirstMoneyByIdSaldkont(advancePayment.getIdSaldkont());
		if(Objects.nonNull(firstMoneyForAdvancePayment)) {
			paymentData.setIdMoneyOrg(firstMoneyForAdvancePayment.getIdMoney());
			paymentData.setIdCards(firstMoneyForAdvancePayment.getIdCards());
		}
		CurrencyRateData currencyRateData = tecajEJB.getForeignCurrencyRateDataWithoutException(DateUtils.convertDateToLocalDate(
				paymentData.getDate()), advancePayment.getValutaRn());
		paymentData.setCurrenciesAndRatesForPaymentFromCurrencyRateData(currencyRateData);
		PaymentData invoiceDataDetail = new PaymentData(paymentData);
		PaymentData paymentDataDetail = new PaymentData(paymentData);
		paymentData.setInvoiceDataDetails(Arrays.asList(invoiceDataDetail));
		paymentData.setPaymentDataDetails(Arrays.asList(paymentDataDetail));
		return paymentData;
	}

	/**
	 * Marks the invoice as credited by the note and closes them against each other for the note's
	 * outstanding amount.
	 */
	@Override
	public void writeOffCreditNote(MarinaProxy marinaProxy, Long idSaldkontCreditNote, Long idSaldkontInvoice) throws IrmException {
		Saldkont creditNote = utilsEJB.findEntity(Saldkont.class, idSaldkontCreditNote);
		if (creditNote == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("CREDIT_NOTE"))); 
		}
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkontInvoice);
		if (invoice == null) {
		    throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND",
		    		marinaProxy.getTranslation("INVOICE_NS"))); 
		}
		reverseInvoiceForCreditNote(marinaProxy, invoice, creditNote);
		closeOneSaldkontWithAnother(marinaProxy, invoice.getIdSaldkont(), creditNote.getIdSaldkont(), creditNote.getOutstandingAmount());
	}

	private void reverseInvoiceForCreditNote(MarinaProxy marinaProxy, Saldkont invoice, Saldkont creditNote) {
		invoice.setStorno(Saldkont.Storno.CREDIT.getCode());
		invoice.setStornonr(creditNote.getIdSaldkont());
		updateSaldkont(marinaProxy, invoice);
	}

	/**
	 * Only advance payments and transfers lose their work-order link.
	 */
	@Override
	public void removeAssociationsForWorkOrder(MarinaProxy marinaProxy, Long idDn) {
		List<Saldkont> saldkontList = getAllSaldkontListByIdDn(idDn);
		for(Saldkont saldkont : saldkontList) {
			if(saldkont.isAdvancePaymentOrTransferTransaction()) {
				saldkont.setIdDn(null);
				updateSaldkont(marinaProxy, saldkont);
			}
		}
	}

	private List<Saldkont> getAllSaldkontListByIdDn(Long idDn) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getAllByIdDn", Saldkont.class);
		query.setParameter("idDn", idDn);
		return query.getResultList();
	}

	/**
	 * Moves every document of the work order to the new owner and vessel and adds an owner link
	 * for each.
	 */
	@Override
	public void assignOwnerAndBoatToWorkOrderInvoices(MarinaProxy marinaProxy, Long idDn, Long idLastnika, Long idPlovila) {
		List<Saldkont> saldkontList = getAllSaldkontListByIdDn(idDn);
		for(Saldkont saldkont : saldkontList) {
			saldkont.setIdKupca(idLastnika);
			saldkont.setIdPlovila(idPlovila);
			updateSaldkont(marinaProxy, saldkont);
			ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), idLastnika);
		}
	}

	/**
	 * Builds a mobile print request with the script text, the printer settings and the fiscal QR
	 * code when there is one, and logs a print action.
	 */
	@Override
	public MobileRequestData createMobileRequestDataForInvoicePrint(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		String textInvoice = invoiceScriptEJB.getInvoiceFromMobileRacunSkripte(marinaProxy, idSaldkont);
		String qrCode = fiscalizationEJB.getPrintCodeForSaldkont(idSaldkont);
		List<MobileParamData> mobileParamList = new ArrayList<>();
		mobileParamList.add(new MobileParamData("printerBrand", settingsEJB.getMarinaMarinaStringSetting(
				SNastavitveNaziv.MOBILE_PRINTER_BRAND, false)));
		mobileParamList.add(new MobileParamData("printerPortSettings", settingsEJB.getMarinaMarinaStringSetting(
				SNastavitveNaziv.MOBILE_PRINTER_PORT_SETTINGS, false)));
		mobileParamList.add(new MobileParamData("id", idSaldkont));
		mobileParamList.add(new MobileParamData("textContent", textInvoice));	
		if(!StringUtils.isBlank(qrCode)) {
			mobileParamList.add(new MobileParamData("QRCodeContent", qrCode));	
		}
		MobileRequestData requestData = new MobileRequestData(MobileRequest.PRINT_CONTENT, mobileParamList);
		actEJB.writeTableAction(marinaProxy, ActSfact.PRINT, idSaldkont, "SALDKONT", marinaProxy.getTranslation("PRINT_V"));
		return requestData;
	}

	/**
	 * A closing date in a concluded period needs the lock-period right.
	 */
	@Override
	public void changeClosingDate(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate newClosingDate) throws CheckException {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if(Objects.isNull(saldkontZap)) {
			return;
		}
		if(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, DateUtils.convertLocalDateToDate(newClosingDate)) 
				&& !marinaProxy.doesUserHaveRight(RightsPravica.CHANGE_CLOSING_LOCKPERIOD)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		saldkontZap.setDatumSpremembe(newClosingDate);
		updateSaldkontZap(marinaProxy, saldkontZap);
	}
	/**
	 * After cancelling, advance-payment closings get reversing bookkeeping entries at once when
	 * online bookkeeping is on.
	 */
	@Override
	public void cancelClosing(MarinaProxy marinaProxy, Long idSaldkontZap) throws IrmException {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return;
		}
		
		cancelClosing(marinaProxy, saldkontZap);
		Saldkont payment = null;
		if (Objects.nonNull(saldkontZap.getIdPlSaldkont())) {
			payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		}
		
		if (knjizbaEJB.isOnlineWebBookkeeping() && Objects.nonNull(payment) && payment.getRecordType().isAdvancePaymentOrTransfer()) {
			bookkeepingEJB.generateRecordsForAdvancePaymentClosingCancel(marinaProxy, saldkontZap.getIdSaldkontZap(), saldkontZap.getDatumSpremembe(), utilsEJB.getCurrentDBLocalDate());
		}
	}
	
	/**
	 * Checks, reopens both sides, keeps the history, deletes the closing, and reverses service
	 * deposits unless a credit note was involved.
	 */
	private void cancelClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		
		performChecksBeforeClosingCancellation(marinaProxy, saldkontZap, invoice, payment);
		
		if (Objects.nonNull(invoice)) {
			openSaldkont(marinaProxy, invoice, saldkontZap.getZnesek());
		}
		if (Objects.nonNull(payment)) {
			openSaldkont(marinaProxy, payment, saldkontZap.getZnesek());
		}
		createDeletedCloseRecords(marinaProxy, saldkontZap);
		deleteSaldkontZap(marinaProxy, saldkontZap);

		if ((Objects.isNull(payment) || !payment.isCreditNoteTransaction())
				&& (Objects.isNull(invoice) || !invoice.isCreditNoteTransaction())) {
			depositEJB.StornoServiceDeposit(marinaProxy, saldkontZap.getIdSaldkont(), utilsEJB.getCurrentDBDateWithoutTime(),
					null, false);
		}
	}

	private void performChecksBeforeClosingCancellation(MarinaProxy marinaProxy, SaldkontZap saldkontZap, Saldkont invoice, Saldkont payment) throws CheckException {
		performChecksBeforeClosingCancellationForReversalTransactions(marinaProxy, invoice);
		performChecksBeforeClosingCancellationForReversalTransactions(marinaProxy, payment);
		performChecksBeforeClosingForCashPayments(marinaProxy, saldkontZap);
		performChecksBeforeClosingCancellationForPrepayments(marinaProxy, saldkontZap);
	}
	
	/**
	 * Refuses closing cancellation on reversed records, except credits and the listed invoice
	 * kinds, and on every reversal document.
	 */
	private void performChecksBeforeClosingCancellationForReversalTransactions(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException {
		if (Objects.isNull(saldkont)) {
			return;
		} 
		
		if (saldkont.isReversed() && !saldkont.isCredit() && !saldkont.isInvoiceByPostTransaction()
				&& !saldkont.isInvoiceFbTransaction() && !saldkont.isInvoiceCreditCardsTransaction()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
		if(saldkont.isInvoiceReversal()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
		if(saldkont.isDocumentReversal()) {
			throw new CheckException(marinaProxy.getTranslation("CANCELLATION_OF_REVERSAL_CLOSURE_IS_NOT_ALLOWED"));
		}
	}
	
	/**
	 * Cash closings without a payment record cannot be cancelled.
	 */
	private void performChecksBeforeClosingForCashPayments(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws CheckException {
		if (Objects.isNull(saldkontZap.getIdPlSaldkont()) && Objects.nonNull(saldkontZap.getIdExchange())) {
			throw new CheckException(marinaProxy.getTranslation("CANCEL_OF_CASH_PAYMENT_NOT_ALLOWED"));
		}
	}
	
	private void performChecksBeforeClosingCancellationForPrepayments(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws CheckException {
		if (Objects.nonNull(saldkontZap.getIdPlSaldkont())) {
			performChecksBeforeClosingCancellationForPrepayment(marinaProxy, saldkontZap, saldkontZap.getIdPlSaldkont());
		}
		if (Objects.nonNull(saldkontZap.getIdSaldkont())) {
			performChecksBeforeClosingCancellationForPrepayment(marinaProxy, saldkontZap, saldkontZap.getIdSaldkont());
		}
	}
	
	/**
	 * Advance-payment closings in a concluded period need the edit-closing-date right.
	 */
	private void performChecksBeforeClosingCancellationForPrepayment(MarinaProxy marinaProxy, SaldkontZap saldkontZap, Long idSaldkont) throws CheckException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.nonNull(saldkont) && saldkont.getRecordType().isAdvancePaymentOrTransfer()
				&& !marinaProxy.doesUserHaveRight(RightsPravica.EDIT_CLOSING_DATE)) {
			knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe()));
		}
	}
	
	/**
	 * Options are matched as a substring of the stored option string.
	 */
	private boolean checkExistsSaldkontOptions(String options, Saldkont.SaldkontOptionsType type) {
		if (Objects.nonNull(options) && options.contains(type.getCode())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Runs the cancellation checks without changing data.
	 */
	@Override
	public boolean isCancelClosingPossible(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return false;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		Saldkont payment = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdPlSaldkont());
		try {
			performChecksBeforeClosingCancellation(marinaProxy, saldkontZap, invoice, payment);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}

	/**
	 * Without the lock-period right, a closing or invoice date in a concluded period blocks
	 * changes.
	 */
	@Override
	public boolean isChangeClosingPossible(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if (Objects.isNull(saldkontZap)) {
			return false;
		}
		
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, saldkontZap.getIdSaldkont());
		
		Date date = DateUtils.convertLocalDateToDate(saldkontZap.getDatumSpremembe());
		if (!marinaProxy.doesUserHaveRight(RightsPravica.CHANGE_CLOSING_LOCKPERIOD) &&
				(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, date)
						|| knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, invoice.getDatum()))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Creates or, when editing, reuses the government input invoice for a NOT_PAYABLE_TAX invoice.
	 * Its amount defaults to the setting, and the two records are linked both ways. Every missing
	 * piece is an error; the feature is off without the setting.
	 */
	@Override
	public Saldkont createInputInvoiceForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal invoiceAmount, Long idSaldkontEdit) throws IrmException {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.GEN_GOVERNMENT_INPUT_INVOICE, false)) {
			return null;
		}
		Long kupec=kupciEJB.getCompanyId(marinaProxy);
		Saldkont originInvoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(originInvoice)) {
			throw new IrmException("Internal error: invoice not found " + idSaldkont + "!");
		}
		if (Objects.isNull(idSaldkontEdit) && Objects.nonNull(originInvoice.getIdSaldkontGen())) {
			throw new IrmException("Internal error: input invoice allready created " + originInvoice.getIdSaldkontGen() + "!");
		}
		if(!checkExistsSaldkontOptions(originInvoice.getOptions(), Saldkont.SaldkontOptionsType.NOT_PAYABLE_TAX)) {
			throw new IrmException("Internal error: invoice is not right type (NPT)!");
		}
		if (Objects.isNull(invoiceAmount)) {
			invoiceAmount=settingsEJB.getMarinaMarinaBigDecimalSetting(SNastavitveNaziv.GOVERNMENT_INPUT_INVOICE_AMOUNT,false);
		}
		if (Objects.isNull(kupec) || Objects.isNull(originInvoice)) {
			throw new IrmException("Internal error: default owner for invoice is not set or can not find invoice " + idSaldkont.toString() + "!");
		}
		if (Objects.isNull(invoiceAmount)) {
			throw new IrmException("Internal error: government invoice amount is missing!");
		}
		
		Nknjizba knjizba=knjizbaEJB.getNknjizbaBySaldkont(Nknjizba.NknjizbaType.INPUT_INVOICE.getCode());
		if(Objects.isNull(knjizba)) {
			throw new IrmException("Internal error: government invoice record type is missing("+Nknjizba.NknjizbaType.INPUT_INVOICE.getCode()+")!");
		}
		
		Saldkont inputInvoice = null;
		if (Objects.nonNull(idSaldkontEdit)) {
			inputInvoice = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldkont.getSaldkontByVrstaAndGenAndKupec", Saldkont.class)
					.setParameter("idSaldkontGen", idSaldkont).setParameter("vrstaRacuna", Nknjizba.NknjizbaType.INPUT_INVOICE.getCode())
					.setParameter("idKupca", kupec));
			if (Objects.isNull(inputInvoice)) {
				inputInvoice = new Saldkont(originInvoice);
				inputInvoice.setIdSaldkont(null);
			}
		} else {
			inputInvoice = new Saldkont(originInvoice);
			inputInvoice.setIdSaldkont(null);
		}
		
		inputInvoice.setIdSaldkontGen(idSaldkont);
		inputInvoice.setDatum(Utils.truncDate(originInvoice.getDatum()));
		
		// The document number is set to the fixed value "BOLO".
		inputInvoice.setnListine("BOLO");
		inputInvoice.setZaPlacilo(invoiceAmount);
		inputInvoice.setVrstaRacuna(Nknjizba.NknjizbaType.INPUT_INVOICE.getCode());
		inputInvoice.setIdKupca(kupec);
		inputInvoice.setIdKupcaOrg(kupec);
		inputInvoice.setIdPlovila(null);
		inputInvoice.setZnesek(invoiceAmount);
		inputInvoice.setPorabljeno(BigDecimal.ZERO);
		inputInvoice.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		inputInvoice.setOptions(null);
		inputInvoice.setTecajPreracun(BigDecimal.ONE);
		inputInvoice.setProtivrednost(invoiceAmount);	
		inputInvoice.setSdkRnTip(knjizba.getSdkRnTip());
		inputInvoice.setSdkRnPl(knjizba.getSdkRnPl());
		
		SKljuciCounter counter=getCounterBySaldkontAndDate(marinaProxy, Nknjizba.NknjizbaType.INPUT_INVOICE.getCode(), inputInvoice.getDatum());	
		inputInvoice.setNRacuna(counter.getCounterFormattedValue());
		inputInvoice.setNKnjizbe(counter.getCounterValue());
			
		insertSaldkont(marinaProxy, inputInvoice);
		
		originInvoice.setIdSaldkontGen(inputInvoice.getIdSaldkont());
		em.merge(originInvoice);
		
		return inputInvoice;
	}
	
	@Override
	public BigDecimal getInputInvoiceAmountForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont) {
		Saldkont inputInvoice = null;
		Long kupec=kupciEJB.getCompanyId(marinaProxy);
		inputInvoice = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Saldkont.getSaldkontByVrstaAndGenAndKupec", Saldkont.class)
				.setParameter("idSaldkontGen", idSaldkont).setParameter("vrstaRacuna", Nknjizba.NknjizbaType.INPUT_INVOICE.getCode())
				.setParameter("idKupca", kupec));
		if(Objects.nonNull(inputInvoice)) {
			return inputInvoice.getZaPlacilo();
		}
		return BigDecimal.ZERO;
	}
	
	/**
	 * Deletes the most recent document of its counter. It reopens reversal partners, removes
	 * lines, payments, bookkeeping, data and owner links, then steps the counter back and deletes
	 * the record.
	 */
	@Override
	public void deleteLastInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws CheckException {
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(invoice)) {
			return;
		}
		
		if (!performChecksBeforeInvoiceDelete(marinaProxy, invoice)) {
			return;
		}
		
		//Za storno v storno delete
		if (Objects.nonNull(invoice.getStorno()) && !invoice.getStorno().equals(Saldkont.Storno.INVOICE_REVERSAL.getCode())) {
			if(!Objects.isNull(invoice.getStornonr())) {
				//ko izbrišeš mora odstranit status stornirana, ker gre za obojestranski storno.
				Saldkont cancelledSaldkont = utilsEJB.findEntity(Saldkont.class, invoice.getStornonr());
				cancelledSaldkont.setStorno(null);
				cancelledSaldkont.setStornonr(null);
				openCancelledDocument(marinaProxy, cancelledSaldkont.getIdSaldkont());
			}
			//Opens saldkont on which cancellation was created (link between storno - cancelled doc.)
			openCancelledDocument(marinaProxy, invoice.getIdSaldkont());
		}
		
		deleteAndOpenInvoicedRacunData(marinaProxy, invoice);
		deletePaymentsFromExchange(marinaProxy, invoice);		
		knjizbaEJB.deleteSaldkontKnjizbeByIdSaldkont(marinaProxy, invoice.getIdSaldkont());
		deleteSaldkontData(marinaProxy, invoice);
		deleteSaldkontKupec(marinaProxy, invoice);
		sKljuciEJB.getDecrementCounterOnDate(marinaProxy, invoice.getCounter(), invoice.getDatum(), null);
		utilsEJB.deleteEntity(marinaProxy, invoice);
	}
	
	@Override
	public boolean performChecksBeforeLastInvoiceDeleteAndReturnIfOk(MarinaProxy marinaProxy, Saldkont invoice) {
		try {
			performChecksBeforeInvoiceDelete(marinaProxy, invoice);
			return true;
		} catch (CheckException e) {
			return false;
		}
	}
	
	/**
	 * Needs the delete right, no payment-system or payment-link use, and open periods. The
	 * sequence number must be one below the counter's next value: next value 101 allows deleting
	 * number 100. The record must be unused, not reversed, not exported and not fiscalized.
	 */
	private boolean performChecksBeforeInvoiceDelete(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if (!marinaProxy.doesUserHaveRight(RightsPravica.DELETE_LAST_DOCUMENT)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		
		if (Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}

		//pogledat ce obstaja tak racun v paymentlink
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		//kontrola stanja obdobja
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy,invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		
		if(Objects.isNull(invoice.getCounter())) {
			throw new CheckException("Internal error: record counter does not exist!");
		}
		
		SKljuciCounter counter=sKljuciEJB.getCounterOnDate(marinaProxy, invoice.getCounter(), invoice.getDatum(),false,null);
		if(Objects.isNull(invoice.getNKnjizbe())){
			throw new CheckException("Internal error: record sequence number is empty!");
		}
		
		if((!invoice.getNKnjizbe().equals(counter.getCounterValue()-1L))) {
			throw new CheckException(marinaProxy.getTranslation("INVOCE_NUMBER_IS_NOT_LAST"));
		}
		
		if(checkIfInvoiceMustBeOpenForDelete(invoice) && !invoice.getPorabljeno().equals(BigDecimal.ZERO) &&
				Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		
		//ne sme bit stornirani
		if(!Objects.isNull(invoice.getStorno()) && invoice.getStorno().equals(Saldkont.Storno.INVOICE_REVERSAL.getCode())){
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		} 
	
		if(!Objects.isNull(invoice.getrExportNr())){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		
		if(checkIfInvoiceWasSentToFiscalization(invoice)){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
	
	/**
	 * Invoice edit checks; unlike delete, any reversal blocks it.
	 */
	@Override
	public boolean performChecksBeforeInvoiceEdit(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if (!marinaProxy.doesUserHaveRight(RightsPravica.EDIT_INVOICE)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		
		if (Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}

		//Pogledat ce obstaja tak racun v paymentlink
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		//Kontrola stanja obdobja
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy,invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		
		if (checkIfInvoiceMustBeOpenForDelete(invoice) && !invoice.getPorabljeno().equals(BigDecimal.ZERO) &&
				Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		
		//Ne sme biti stornirani
		if (Objects.nonNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		} 
	
		if (!Objects.isNull(invoice.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		
		if(checkIfInvoiceWasSentToFiscalization(invoice)){
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
	@Override
	public boolean performChecksBeforePaymentEdit(MarinaProxy marinaProxy, Saldkont payment) throws CheckException {
		if(!marinaProxy.doesUserHaveRight(RightsPravica.EDIT_PAYMENT)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		if(Objects.nonNull(payment.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		if(checkIfInvoiceExistsInPaymentLink(payment)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, payment.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, payment.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, payment.getDatum());
		if(checkIfInvoiceMustBeOpenForDelete(payment)) {
			if(payment.getPorabljeno().compareTo(BigDecimal.ZERO) != 0 && Objects.isNull(payment.getStorno())) {
				throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
			}
		}
		if(Objects.nonNull(payment.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		}
		if(!Objects.isNull(payment.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		if(checkIfInvoiceWasSentToFiscalization(payment)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}

	@Override
	public boolean performChecksBeforeRecordTransferToOwner(MarinaProxy marinaProxy, Saldkont invoice) throws CheckException {
		if(!marinaProxy.doesUserHaveRight(RightsPravica.TRANSFER_RECORD)) {
			throw new CheckException(marinaProxy.getTranslation("NO_RIGHTS"));
		}
		if(Objects.nonNull(invoice.getPaymentResponseId())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		if(checkIfInvoiceExistsInPaymentLink(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_SENT_TO_PAYMENT_SYSTEM"));
		}
		knjizbaEJB.checkTaxPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBookeepingPeriodConclusion(marinaProxy, invoice.getDatum());
		knjizbaEJB.checkBooksYearFinish(marinaProxy, invoice.getDatum());
		if(invoice.getPorabljeno().compareTo(BigDecimal.ZERO) != 0 && Objects.isNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_MUST_BE_OPEN"));
		}
		if (Objects.nonNull(invoice.getStorno())) {
			throw new CheckException(marinaProxy.getTranslation("DOCUMENT_WAS_CANCELLED"));
		}
		if(!Objects.isNull(invoice.getrExportNr())) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_EXPORTED_TO_GENERAL_LEDGER"));
		}
		if (checkIfInvoiceWasSentToFiscalization(invoice)) {
			throw new CheckException(marinaProxy.getTranslation("INVOICE_WAS_ALLREADY_SENT_TO_GOVERNMENT"));
		}
		return true;
	}
	
	/**
	 * Like openInvoice, but register invoices themselves stay closed.
	 */
	private void openCancelledDocument(MarinaProxy marinaProxy, Long idSaldkont) {
		List<SaldkontZap> zapiranja = em.createNamedQuery("SaldkontZap.getByIdSaldkont", SaldkontZap.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		for (SaldkontZap zap : zapiranja) {
			Saldkont racun = utilsEJB.findEntity(Saldkont.class, zap.getIdSaldkont());
			if (!racun.getVrstaRacuna().equals(NknjizbaType.REGISTER.getCode())) {
				openSaldkont(marinaProxy, racun, zap.getZnesek());
			}
			if (zap.getIdPlSaldkont() != null) {
				Saldkont placilo = utilsEJB.findEntity(Saldkont.class, zap.getIdPlSaldkont());
				openSaldkont(marinaProxy, placilo, zap.getZnesek());
			}
			deleteSaldkontZap(marinaProxy, zap);
		}
	}
	
	/**
	 * Without fiscalization, or for unsupported types, nothing has been sent.
	 */
	private boolean checkIfInvoiceWasSentToFiscalization(Saldkont invoice) {
		FiscalizationType fiscType = FiscalizationType.fromString(settingsEJB.getFiscalizationType(false));
		if (fiscType == FiscalizationType.NONE) {
			return false;
		}
		if (!fiscType.isSupported()) {
			return false;
		}
		SaldkontFisc saldFisc = fiscalizationEJB.getSaldkontFiscByIdSaldkont(invoice.getIdSaldkont());
		// only the second to fifth declared fiscalization types keep a fiscalization record
		switch (fiscType.ordinal()) {
			case 1:
			case 2:
			case 3:
			case 4:
				return !Objects.isNull(saldFisc);
			default:
				return false;
		}
	}
	
	private boolean checkIfInvoiceExistsInPaymentLink(Saldkont invoice) {
		List<PaymentLink> payments = em.createNamedQuery("PaymentLink.getByIdSaldkont", PaymentLink.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		if (Objects.nonNull(payments) && payments.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Unreversed documents reopen their services and materials and move invoiced work orders back
	 * to closed; all lines are then deleted.
	 */
	private void deleteAndOpenInvoicedRacunData(MarinaProxy marinaProxy, Saldkont invoice) {
		List<RacunData> items = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(RacunData item : items) {
			if (Objects.nonNull(item.getIdStoritve())) {
				MStoritve service = utilsEJB.findEntity(MStoritve.class, item.getIdStoritve());
				if(Objects.nonNull(service) && Objects.isNull(invoice.getStorno())) {
					service.setNRacuna(null);
					service.setZakljucen(BigDecimal.ZERO);
					utilsEJB.updateEntity(marinaProxy, service);
					if (Objects.nonNull(service.getIdDn())) {
						MDeNa dn = utilsEJB.findEntity(MDeNa.class, service.getIdDn());
						if (Objects.nonNull(dn)) {
							NnstatdnType type = NnstatdnType.fromCode(dn.getStatus());
							if(type == NnstatdnType.INVOICED) {
								dn.setStatus(NnstatdnType.CLOSED.toString());
								utilsEJB.updateEntity(marinaProxy, dn);
							}
						}
					}
				}
			}
			if (Objects.nonNull(item.getIdObracun()) && Objects.isNull(invoice.getStorno())) {
				SObracun obracun = utilsEJB.findEntity(SObracun.class, item.getIdObracun());
				if (Objects.nonNull(obracun) && !NumberUtils.isEmptyOrZero(obracun.getDelNalog())) {
					obracun.setZakljucen((new Long(0L)).toString());
					obracun.setnRacuna(null);
					utilsEJB.updateEntity(marinaProxy, obracun);
				} else if (Objects.nonNull(obracun) && NumberUtils.isEmptyOrZero(obracun.getDelNalog())) {
					warehouseDocumentEJB.cancelPosSale(marinaProxy, obracun.getIdObracun(),
							DateUtils.convertDateToLocalDate(invoice.getDatum()));
				}
			}
			utilsEJB.deleteEntity(marinaProxy, item);
		}
	}

	private void deleteSaldkontData(MarinaProxy marinaProxy, Saldkont invoice) {
		List<SaldkontData> items = em.createNamedQuery("SaldkontData.GetByIdSaldkont", SaldkontData.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(SaldkontData item : items) {
			em.remove(item);
		}
	}

	private void deleteSaldkontKupec(MarinaProxy marinaProxy, Saldkont invoice) {
		List<SaldkontKupec> items = em.createNamedQuery("SaldkontKupec.getByIdSaldkont", SaldkontKupec.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(SaldkontKupec item : items) {
			em.remove(item);
		}
	}

	private void deletePaymentsFromExchange(MarinaProxy marinaProxy, Saldkont invoice) {
		List<Exchange> items = em.createNamedQuery("Exchange.getAllByIdSaldkont", Exchange.class)
				.setParameter("idSaldkont", invoice.getIdSaldkont()).getResultList();
		for(Exchange item : items) {
			List<Money> moneyItems = em.createNamedQuery("Money.getAllByIdMenjave", Money.class)
					.setParameter("idMenjave", item.getId()).getResultList();
			for(Money moneyItem : moneyItems) {
				em.remove(moneyItem);
			}
			em.remove(item);
		}
	}

	private boolean checkIfInvoiceMustBeOpenForDelete(Saldkont invoice) {
		NknjizbaType type = NknjizbaType.fromCode(invoice.getVrstaRacuna());
		// the fifth declared record type need not be open
		switch (type.ordinal()) {
			case 4:
				return false;
			default:
				return true;
		}
	}

	private boolean checkIfSaldkontStornoOpenReinvoiceFormByVrstaRacuna(String vrstaRacuna) {
		NknjizbaType type = NknjizbaType.fromCode(vrstaRacuna);
		if (type == NknjizbaType.REGISTER || type == NknjizbaType.BY_POST ||
				type == NknjizbaType.INVOICE_FB || type == NknjizbaType.INVOICE_CREDIT_CARDS) {
			return true;
		}
		return false;
	}

	@Override
	public boolean checkIfSaldkontStornoOpenReinvoiceForm(Long idSaldkont) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		return checkIfSaldkontStornoOpenReinvoiceFormByVrstaRacuna(saldkont.getVrstaRacuna());
	}
	
	/**
	 * Advance-payment closings of invoices are fiscalized first, then the invoice itself; returns
	 * the invoice's fiscal record id.
	 */
	@Override
	public Long sendInvoiceAndClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		if (Objects.isNull(idSaldkont)) {
			return null;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return null;
		}
		if (!fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna())) {
			return null;
		}
		NknjizbaType invoiceType = NknjizbaType.fromCode(saldkont.getVrstaRacuna());
		if (invoiceType.isInvoice() || invoiceType.isRegisterInvoice()) {
			List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getPaymentsByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont).getResultList();
			for (SaldkontZap closing : closings) {
				Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
				NknjizbaType type = NknjizbaType.fromCode(payment.getVrstaRacuna());
				if (type.isAdvancePaymentOrTransfer() && fiscalizationEJB.isRecordTypeApplicableForFiscalization(payment.getVrstaRacuna())) {
					callFiscalization(marinaProxy, idSaldkont, payment.getIdSaldkont(), closing.getZnesek());
				}
			}
		}
		return callFiscalization(marinaProxy, idSaldkont, null, null);
	}
	
	@Override
	public void sendInvoiceClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
		if (Objects.isNull(idSaldkont)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return;
		}
		if (!fiscalizationEJB.isRecordTypeApplicableForFiscalization(saldkont.getVrstaRacuna())) {
			return;
		}
		NknjizbaType invoiceType = NknjizbaType.fromCode(saldkont.getVrstaRacuna());
		if (invoiceType.isInvoice() || invoiceType.isRegisterInvoice()) {
			List<SaldkontZap> closings = em.createNamedQuery("SaldkontZap.getPaymentsByIdSaldkont", SaldkontZap.class)
					.setParameter("idSaldkont", idSaldkont).getResultList();
			for (SaldkontZap closing : closings) {
				Saldkont payment = utilsEJB.findEntity(Saldkont.class, closing.getIdPlSaldkont());
				NknjizbaType type = NknjizbaType.fromCode(payment.getVrstaRacuna());
				if (type.isAdvancePaymentOrTransfer() && fiscalizationEJB.isRecordTypeApplicableForFiscalization(payment.getVrstaRacuna())) {
					callFiscalization(marinaProxy, idSaldkont, payment.getIdSaldkont(), closing.getZnesek());
				}
			}
			return;
		}
	}
	
	/**
	 * Records marked NO_FISCALIZATION, on either side, are skipped.
	 */
	private Long callFiscalization(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount) throws IrmException {			
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)) {
			return null;
		}
		if (saldkont.doesContainOption(SaldkontOptionsType.NO_FISCALIZATION)) {
			return null;
		}
		if (NumberUtils.isNotEmptyOrZero(idPlSaldkont)) {
			Saldkont payment = utilsEJB.findEntity(Saldkont.class, idPlSaldkont);
			if (Objects.isNull(payment)) {
				return null;
			}
			if (payment.doesContainOption(SaldkontOptionsType.NO_FISCALIZATION)) {
				return null;
			}
		}
		SaldkontFisc saldkontFisc = null;
		FiscalizationType fiscType = fiscalizationEJB.getFiscalizationType();
		try {
			if (fiscType.isAutoCreateSaldkontFisc()) {
				saldkontFisc = fiscalizationEJB.getOrCreateSaldkontFisc(marinaProxy, idSaldkont, idPlSaldkont, amount);
			}
		} catch (IrmException e) {
			throw new IrmException(e.getMessage());
		}
		fiscalizationEJB.callFiscalizationServer(marinaProxy, saldkontFisc);
		return Objects.nonNull(saldkontFisc) ? saldkontFisc.getIdSaldkontFisc() : null;
	}

	/**
	 * Only an empty export number is set, in its own transaction.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont, Long rExportNr) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.nonNull(saldkont) && Objects.isNull(saldkont.getrExportNr())) {
			saldkont.setrExportNr(rExportNr);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateSaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap, Long rExportNr) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if(Objects.nonNull(saldkontZap) && Objects.isNull(saldkontZap.getrExportNr())) {
			saldkontZap.setrExportNr(rExportNr);
			utilsEJB.updateEntity(marinaProxy, saldkontZap);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void emptySaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont) {
		// Clearing needs the export right.
		if(!marinaProxy.doesUserHaveRight(RightsPravica.ENABLE_RECORD_EXPORT)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.nonNull(saldkont)) {
			saldkont.setrExportNr(null);
			utilsEJB.updateEntity(marinaProxy, saldkont);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void emptySaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap) {
		SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, idSaldkontZap);
		if(Objects.nonNull(saldkontZap)) {
			saldkontZap.setrExportNr(null);
			utilsEJB.updateEntity(marinaProxy, saldkontZap);
		}
	}

	/**
	 * Moves the record, its owner link, and its exchange to the new owner.
	 */
	@Override
	public void transferRecordToBoatOwner(MarinaProxy marinaProxy, Long idSaldkont, Long idPlovila, Long idKupca) throws CheckException {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(Objects.isNull(idKupca)) {
			throw new CheckException(marinaProxy.getTranslation("PLEASE_SELECT_OWNER"));
		}
		saldkont.setIdPlovila(idPlovila);
		saldkont.setIdKupca(idKupca);
		ownerInvoiceEJB.updateSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());
		if(Objects.nonNull(saldkont.getIdExchange())) {
			exchangeEJB.updateExchangeWithNewOwner(marinaProxy, saldkont.getIdExchange(), idKupca);
		}
		utilsEJB.updateEntity(marinaProxy, saldkont);
	}

	/**
	 * Recalculation is allowed only for existing subleases in open periods that are still unused.
	 */
	@Override
	public boolean checkRecalculateCreatedSublease(MarinaProxy marinaProxy, Long idSaldkont) {
		Long recordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba recordType = utilsEJB.findEntity(Nknjizba.class, recordId);

		if (recordType == null) {
			return false;
		}

		List<Saldkont> subleaseList = getSaldkontByIdSaldkontGenAndVrstaRacuna(idSaldkont, recordType.getSaldkont());
		if(Utils.isNullOrEmpty(subleaseList)) {
			return false;
		}

		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE)) {
			for(Saldkont saldkont : subleaseList) {
				if(knjizbaEJB.isBookeepingOrTaxPeriodConcludedOnDate(marinaProxy, saldkont.getDatum())){
					return false;
				}
			}
		}

		subleaseList = getUnreversedSaldkontByIdSaldkontGenAndVrstaRacuna(idSaldkont, recordType.getSaldkont());
		for(Saldkont sublease : subleaseList) {
			if(NumberUtils.isBiggerThanZero(sublease.getPorabljeno())) {
				return false;
			}
		}
		return true;
	}
	@Override
	public void addAssociationForWorkOrder(MarinaProxy marinaProxy, Long idSaldkont, Long idDn) {
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if(saldkont.isAdvancePaymentOrTransferTransaction()) {
			saldkont.setIdDn(idDn);
			updateSaldkont(marinaProxy, saldkont);
		}
	}

	/**
	 * The whole list runs in one new transaction; any failure becomes an IrmException.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void cancelSaldkontList(MarinaProxy marinaProxy, List<VSaldkont> selectedSaldkont,
			String comment) throws IrmException {
		try {
			for(VSaldkont vsaldkont : selectedSaldkont) {
				cancelSaldkont(marinaProxy, vsaldkont.getSaldkontIdSaldkont(), false, comment, utilsEJB.getCurrentDBDate(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * A null copy count starts at 1.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public boolean increaseSaldkontCopyCount(MarinaProxy marinaProxy, Long idSaldkont) {
		if (Objects.isNull(idSaldkont)){
			return false;
		} else {
			Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
			if (Objects.isNull(saldkont)){
				return false;
			} else {
				if (Objects.isNull(saldkont.getKopija())){
					saldkont.setKopija(1L);
				} else {
					saldkont.setKopija(saldkont.getKopija() + 1);
				}

				updateSaldkont(marinaProxy, saldkont);

				return true;
			}
		}
	}


	/**
	 * Moves the record and its services, work orders and pro-forma orders to the new location.
	 */
	@Override
	public void changeSaldkontLocation(MarinaProxy marinaProxy, Long idSaldkont, Long nnlocationId) throws IrmException {
		if(!settingsEJB.isMarinaLocationsModule(false)) {
			return;
		}
		Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, idSaldkont);
		if (Objects.isNull(saldkont)){
			throw new IrmException("Internal error, record not found!");
		}
		Nnlocation nnlocation = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
		if (Objects.isNull(nnlocation)){
			throw new IrmException("Internal error, location not found!");
		}
		saldkont.setNnlocationId(nnlocationId);
		saldkont.setNnFirmaId(nnlocation.getNnfirmaId());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		List<RacunData> lines = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkont);
		for(RacunData line : lines) {
			if(Objects.nonNull(line.getIdStoritve())){
				MStoritve mstoritve = utilsEJB.findEntity(MStoritve.class, line.getIdStoritve());
				if(Objects.nonNull(mstoritve)){
					mstoritve.setNnlocationId(nnlocationId);
					utilsEJB.updateEntity(marinaProxy, mstoritve);
					if(Objects.nonNull(mstoritve.getIdDn())) {
						MDeNa mdena = utilsEJB.findEntity(MDeNa.class, mstoritve.getIdDn());
						if(Objects.nonNull(mdena)) {
							updateMdenaWithNewLocation(marinaProxy, mstoritve.getIdDn(), nnlocationId);
							if (Objects.nonNull(mdena.getIdPredracun())) {
								updateMdenaWithNewLocation(marinaProxy, mdena.getIdPredracun(), nnlocationId);
								List<MStoritve> services = em.createNamedQuery("MStoritve.getAllByIdDn", MStoritve.class)
										.setParameter("idDn", mdena.getIdPredracun())
										.getResultList();
								for (MStoritve service : services){
									if (!Objects.equals(service.getNnlocationId(), nnlocationId)) {
										service.setNnlocationId(nnlocationId);
										utilsEJB.updateEntity(marinaProxy, service);
									}
								}
							}
						}
					}
				}
			}
		}
		em.flush();
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldkont);
	}

	private void updateMdenaWithNewLocation(MarinaProxy marinaProxy, Long idDn, Long nnlocationId) {
		if (!Objects.isNull(idDn) && !Objects.isNull(nnlocationId)) {
			MDeNa mdena = utilsEJB.findEntity(MDeNa.class, idDn);
			if (Objects.nonNull(mdena)) {
				mdena.setNnlocationId(nnlocationId);
				utilsEJB.updateEntity(marinaProxy, mdena);
			}
		}
	}

	/**
	 * Only open issued invoices are written off: a record closes the outstanding amount.
	 */
	@Override
	public Saldkont getWriteoffSaldkontFromSaldkont(MarinaProxy marinaProxy, Saldkont sald, String comment, Date date) throws IrmException {
		if(!StringUtils.equals(sald.getSdkRnTip(), SdkRnTipType.ISSUED.getCode())){
			return null; // prejeti nimajo odpisa
		}
		if(!StringUtils.equals(sald.getSdkRnPl(), SdkRnPlType.INVOICE.getCode())){
			return null; // avansi nimajo odpisa
		}
		if(StringUtils.equals(sald.getZaprto(), YesNoKey.YES.numVal())){
			return null; // already closed
		}
		BigDecimal amount = sald.getOutstandingAmount().negate();
		SKljuciCounter counter = getCounterBySaldkontAndDate(marinaProxy, Nknjizba.NknjizbaType.WRITE_OFF.getCode(), date);
		Saldkont saldWriteoff = insertSaldkont(marinaProxy, sald.getIdPlovila(), sald.getIdKupca(), sald.getNcard(), date,
				sald.getDatumOrg(), sald.getBlagajna(), sald.getLokac(), counter.getCounterFormattedValue(), counter.getCounterValue(), null,
				sald.getIdCards(), null, null, null, sald.getValutaRn(), sald.getValutaPl(), sald.getTecajValute(), BigDecimal.ZERO, BigDecimal.ZERO,
				Nknjizba.NknjizbaType.WRITE_OFF.getCode(), Saldkont.ZaprtoType.OPEN.getCode(), sald.getSdkRnTip(), sald.getSdkRnPl(), sald.getTecajPreracun(), amount, amount,
				BigDecimal.ZERO, amount, comment, counter.getCounter(), sald.getIdFbOrder(), sald.getProfitCenter());
		saldWriteoff.setPorabljeno(BigDecimal.ZERO);
		saldWriteoff.setNnlocationId(sald.getNnlocationId());
		saldWriteoff.setNnFirmaId(sald.getNnFirmaId());
		insertSaldkont(marinaProxy, saldWriteoff);
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, sald.getIdSaldkont());
		closeOneSaldkontWithAnother(marinaProxy, invoice, saldWriteoff, sald.getOutstandingAmount() );
		em.flush();
		makeSaldkontActionAfterSaldkontCreate(marinaProxy, saldWriteoff);

		return saldWriteoff;
	}

	/**
	 * True when any document has this record as its stornonr.
	 */
	@Override
	public boolean hasSaldkontReversalOrCreditNoteOrPartialCreditNote(MarinaProxy marinaProxy, Long idSaldkont) {
		List<Saldkont> reversalList = em.createNamedQuery("Saldkont.getAllInvoicesByStornonr", Saldkont.class)
				.setParameter("stornonr", idSaldkont)
				.getResultList();
		return !Utils.isNullOrEmpty(reversalList);
	}

}
