package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;
	
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	
	@EJB
	private MoneyEJBLocal moneyEJB;
	
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	
	@EJB
	private KupciEJBLocal kupciEJB;
	
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	
	@EJB
	private ApiEJBLocal apiEJB;
	
	/**
	 * Every group must belong to the same owner. If the owner is invoiced by berth, only the berth
	 * must match and the boat is ignored. Otherwise, with no boat given or with the owner-only
	 * setting on, only owner-level groups without a boat match.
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
	 * Boats and owners are loaded in one query each and then matched in memory. A group whose boat
	 * or owner is not found gets null names and a null owner. The currency rate is taken as of the
	 * group's own date, and totals are computed over all of its details.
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
	 * The result follows the order of the requested ids and has one entry per id. An id with no
	 * row yields null in its place, and a repeated id yields the same instance again.
	 */
	@Override
	public List<Saldkont> getSaldkontListByIdSaldkontList(List<Long> idSaldkontList) {
		List<Saldkont> tempResultList = getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		Map<Long, Saldkont> tempMap = new HashMap<>();	
		for (Saldkont saldkont : tempResultList) {
			tempMap.put(saldkont.getIdSaldkont(), saldkont);
		}
		// The size is only a capacity hint; repeated ids make the list grow past it.
		List<Saldkont> resultList = new ArrayList<>(tempResultList.size());
		for (Long idSaldkont : idSaldkontList) {
			Saldkont saldkont = tempMap.get(idSaldkont);
			resultList.add(saldkont);
		}
		return resultList;
	}
	
	@Override
	public List<Saldkont> getSaldkontListByIdSaldkontListUnordered(List<Long> idSaldkontList) {
		// An empty id list returns early, so no query is built with an empty IN list.
		if (Utils.isNullOrEmpty(idSaldkontList)) {
			// This list is immutable, unlike the empty result of
			// getSaldkontViewListByIdSaldkontList.
			return Collections.emptyList();
		}
		TypedQuery<Saldkont> query = QueryUtils.getFinalQueryForIdList(
				em, Saldkont.class, "S", "idSaldkont", idSaldkontList);
		return query.getResultList();
	}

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
		// The query parameter takes a java.util.Date, so the LocalDate is converted at the start
		// of that day.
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
		// Without a location on the proxy, 0 is passed instead of null.
		query.setParameter("nnlocationId", NumberUtils.zeroIfNull(marinaProxy.getLocationId()));
		return query.getResultList();
	}
	
	@Override
	public List<Long> getOwnerIdsForOverdueInvoices(MarinaProxy marinaProxy) {
		TypedQuery<Long> query = em.createNamedQuery("Saldkont.getAllOwnerIdsForOverdueInvoices", Long.class);
		// The due-date bound is one day before the current database date without time. For
		// example, on the 10th the bound is the 9th at midnight.
		query.setParameter("datumValutacijeDo", Utils.addDaysToCurrentDateAndReturnNewDate(utilsEJB.getCurrentDBDateWithoutTime(), -1));
		// Without a location on the proxy, 0 is passed instead of null.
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
		return sifrantiEJB.getAllActiveEntriesOrdered(Nnklavzula.class, "invoiceDefault", YesNoKey.YES.engVal(), "opis");
	}
	
	@Override
	public List<Nnklavzula> getDefaultClausesForRegisterInvoice() {
		return sifrantiEJB.getAllActiveEntriesOrdered(Nnklavzula.class, "cashInvoiceDefault", YesNoKey.YES.engVal(), "opis");
	}

	@Override
	public void markInvoiceAsReadByOwner(Long idSaldkont) {
		// The entity is managed, so the flag is written when the surrounding transaction commits,
		// without an explicit merge.
		Saldkont saldkont = em.find(Saldkont.class, idSaldkont);
		saldkont.setLastnikObvescen(YesNoKey.YES.sloVal());
	}
	
	@Override
	public boolean isSaldkontTransactionApplicableForRefundByPaymentData(PaymentData paymentData) {
		// One refundable side is enough: either the booking record type or the payment type. A
		// missing entity on either side does not count.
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
		// A null count is treated as zero.
		if (NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query)) > 0L) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSaldkontTransactionCreditCardCommission(Long idSaldkont) {
		TypedQuery<Long> query = em.createNamedQuery("RacunData.countCcCommissionByIdSaldkont", Long.class);
		query.setParameter("idSaldkont", idSaldkont);
		// True only for exactly one match; two or more matches also return false.
		if (QueryUtils.countResults(query) == 1L) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only register invoice transactions can be reported as fully paid. A missing transaction or
	 * any other kind returns false.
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
	 * The invoice is unpaid only if some credit card payment routed through a known payment system
	 * has not yet been performed there. Other payment types count as paid, and an invoice with no
	 * payments is paid. A missing exchange id looks up payments for id 0.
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
	
	@Override
	public boolean isCompensationEnabled() {
		// Compensation needs both the issued and the received record type configured; either one
		// alone is not enough.
		if (Objects.nonNull(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_ISSUED_RECORD_TYPE, false))
				&& Objects.nonNull(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.COMPENSATION_RECEIVED_RECORD_TYPE, false))) {
			return true;
		}
		return false;
	}
	
	@Override
	public Long insertSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		// Defaults are applied first, so the audit fields set below always override whatever the
		// defaults put there.
		setDefaultSaldkontValues(marinaProxy, saldkont);
		saldkont.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		// Creation and change times are read from the database clock in two separate calls, so
		// they can differ slightly.
		saldkont.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		saldkont.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		saldkont.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.insertEntity(marinaProxy, saldkont);
		// Clauses are inserted after the transaction itself because they need its generated id.
		insertSaldkontClauses(marinaProxy, saldkont.getIdSaldkont(), saldkont.getClauses());
		// Income statistics are updated only after the transaction and its clauses exist.
		statisticsCallerEJB.addInvoiceToIncome(marinaProxy, saldkont.getIdSaldkont());
		return saldkont.getIdSaldkont();
	}
	
	@Override
	public void sendInvoiceToExternalSystem(final MarinaProxy marinaProxy, final Saldkont saldkont) throws InternalNRException {
		Logger.log("sendInvoiceToExternalSystem start!");
		// The send runs 5000 ms later, outside this call. The method returns before sending, so
		// the completion log only means the send was scheduled. The runnable reads the same
		// saldkont instance at run time.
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
	
}
