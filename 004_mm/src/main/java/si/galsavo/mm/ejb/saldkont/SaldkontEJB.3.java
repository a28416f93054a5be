package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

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
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private ExchangeEJBLocal exchangeEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;

	/**
	 * The query string must declare a named parameter exactly when the matching condition here
	 * holds. Binding a name the query lacks, or leaving a declared one unbound, makes the query
	 * fail, so the two sides have to change together.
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
		// The vessel id stays unbound when isDoNotFilterByVesselId is set, even if a vessel id is
		// present.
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
			// Text filters wrapped as "%value%" are contains matches on the trimmed, upper-cased
			// value. The customer code filters further down only append "%", so they are prefix
			// matches.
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
			// The reference number is an exact match on the trimmed, upper-cased value, with no
			// wildcards.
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
			// The amount is either matched as a text prefix or compared exactly as a number.
			// toPlainString avoids exponent notation, so 1E+3 becomes "1000%" and 12.50 becomes
			// "12.50%".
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
		// A non-empty list of invoice types takes precedence, and then the single type is not
		// bound.
		if(!Utils.isNullOrEmpty(saldkontFilterData.getVrsteRacuna())){
			query.setParameter("vrsteRacuna", saldkontFilterData.getVrsteRacuna());
		} else if (!StringUtils.isBlank(saldkontFilterData.getSaldkontVrstaRacuna())) {
			query.setParameter("saldkontVrstaRacuna", saldkontFilterData.getSaldkontVrstaRacuna());	
		}
		// This binds the same parameter as the single invoice type and replaces any value set just
		// above. When the entity is not found, the parameter is still bound, so the query does not
		// fail on an unbound name.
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
		
		// Bound only on the master portal with the published-only setting on, even when the filter
		// value is null.
		if (marinaProxy.isMarinaMasterPortal() && settingsEJB.isPortalShowOnlyPublishedInvoices(false)) {
			query.setParameter("printDokObjavi", saldkontFilterData.getPrintDokObjavi());
		}

		return query;
	}

	/**
	 * Adds derived fields to each row in place. Lookups shared by all rows run once before the
	 * loop rather than once per row.
	 */
	private void setCalculatedSaldkontValuesToResultList(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, List<VSaldkont> saldkontList) {
		Date currentDate = utilsEJB.getCurrentDBDateWithoutTime();
		//pridobimo potrebne objekte samo 1x, za vse izpisane sldkont
		if (saldkontFilterData.isAssignOwnerBalance()) {
			assignOwnerBalancesToSaldkontResultList(marinaProxy, saldkontList);
		}

		// Stays null unless the flag is set, and it is only read under the same flag.
		List<Saldkont> parentGeneratedTransactions = null;	
		if (saldkontFilterData.isAssignClosedByPendingTransactionStatus()) {
			List<Long> idSaldkontList = saldkontList.stream().map(s -> s.getSaldkontIdSaldkont()).collect(Collectors.toList());
			parentGeneratedTransactions = getSaldkontListByIdSaldkontGenList(idSaldkontList);
		}

		for (VSaldkont saldkont : saldkontList) {
			assignStatusToSaldkont(marinaProxy, saldkont);
			assignBalanceToSaldkont(marinaProxy, saldkontFilterData, saldkont);

			if (saldkontFilterData.isAssignClosedByPendingTransactionStatus()) {
				assignClosedByPendingTransactionStatusToSaldkont(marinaProxy, saldkont, parentGeneratedTransactions);
			}

			// Only rows that already carry a cards value get the payment type.
			if (saldkontFilterData.isAssignPaymentType() && Objects.nonNull(saldkont.getSaldkontIdCards())) {
				assignPaymentToSaldkont(marinaProxy, saldkont);
			}

			// A payment date that is already set is kept. currentDate is read once for the whole
			// list.
			if (saldkontFilterData.isAssignPaymentDate() && Objects.isNull(saldkont.getPaymentDate())) {
				assignPaymentDateToSaldkont(marinaProxy, saldkont, currentDate);
			}
		}
	}

	private void assignOwnerBalancesToSaldkontResultList(MarinaProxy marinaProxy, List<VSaldkont> saldkontList) {
		List<VKupciBalance> ownerBalances = getOwnerBalanceListForSaldkontResultList(marinaProxy, saldkontList);
		for (VSaldkont saldkont : saldkontList) {
			assignOwnerBalanceToSaldkont(marinaProxy, saldkont, ownerBalances);
		}
	}

	private List<VKupciBalance> getOwnerBalanceListForSaldkontResultList(MarinaProxy marinaProxy, List<VSaldkont> resultList) {
		List<Long> idLastnikaList = getOwnerIdsFromSaldkontResultList(resultList);
		// Returning early avoids a balance query with an empty owner id list.
		if (Utils.isNullOrEmpty(idLastnikaList)) return Collections.emptyList();

		VKupciBalance kupciBalanceFilterData = new VKupciBalance();
		kupciBalanceFilterData.setKupciIdList(idLastnikaList);
		// The location restriction applies only when the locations module is enabled.
		kupciBalanceFilterData.setNnlocationId(settingsEJB.isMarinaLocationsModule(false) ? marinaProxy.getLocationId() : null);
		return ownerInvoiceEJB.getKupciBalanceFilterResultList(marinaProxy, -1, -1, kupciBalanceFilterData, null);
	}

	private void assignOwnerBalanceToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, List<VKupciBalance> ownerBalances) {
		Optional<VKupciBalance> ownerBalanceOpt = ownerBalances.stream()
				.filter(ob -> NumberUtils.isEqualTo(ob.getKupciId(), saldkont.getSaldkontIdKupca()))
				.findFirst();
		// Rows whose owner has no balance entry get null.
		saldkont.setOwnerBalance(ownerBalanceOpt.isPresent() ? ownerBalanceOpt.get() : null);
	}

	private List<Saldkont> getSaldkontListByIdSaldkontGenList(List<Long> idSaldkontGenList) {
		TypedQuery<Saldkont> query = QueryUtils.getFinalQueryForIdList(em, Saldkont.class, Saldkont.class.getName(), "S", "idSaldkontGen", idSaldkontGenList, null);
		return query.getResultList();
	}

	private void assignStatusToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont) {
		// Order sets priority: reversed beats paid, and overdue is shown only for invoice-by-post
		// transactions. Everything else is outstanding.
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

	private void assignBalanceToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, VSaldkont saldkont) {
		// Example: amount 100 and used 30 give balance 70.
		BigDecimal balance = NumberUtils.subtract(saldkont.getSaldkontZnesek(), saldkont.getSaldkontPorabljeno());
		saldkont.setBalance(balance);
		if (saldkontFilterData.isSelectBasedOnOwnerBalance()) {
			// Selected only when the row balance is positive and stays positive after adding the
			// value returned by getOriginalOwnerBalance. Balance 70 with -100 gives -30, so the
			// row is not selected.
			saldkont.setSelected(
					NumberUtils.isBiggerThanZero(balance) &&
					NumberUtils.isBiggerThanZero(NumberUtils.sum(ownerInvoiceEJB.getOriginalOwnerBalance(saldkont.getOwnerRegularBalance()), balance))
					);
		}
	}

	private void assignClosedByPendingTransactionStatusToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, List<Saldkont> parentGeneratedTransactions) {
		// A row counts as closed by a pending transaction when a transaction generated from it,
		// matched by idSaldkontGen, has a pending status.
		Predicate<Saldkont> saldkontGenPredicate = pgt -> NumberUtils.isEqualTo(pgt.getIdSaldkontGen(), saldkont.getSaldkontIdSaldkont());
		Predicate<Saldkont> pendingTransactionPredicate = pgt -> Saldkont.Status.fromCode(pgt.getStatus()).isPending();
		Predicate<Saldkont> saldkontGenAndPendingTransactionPredicate = saldkontGenPredicate.and(pendingTransactionPredicate);
		boolean isClosedByPendingTransaction = parentGeneratedTransactions.stream().anyMatch(saldkontGenAndPendingTransactionPredicate);

		// The flag is only ever set to true here, never cleared.
		if (isClosedByPendingTransaction) {
			saldkont.setClosedByPendingTransaction(isClosedByPendingTransaction);
		}
	}

	private void assignPaymentToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont) {
		saldkont.setSaldkontIdCards(getPaymentIdCardsFromSaldkont(saldkont));
	}

	private String getPaymentIdCardsFromSaldkont(VSaldkont saldkont) {
		// The sublease payment is used only when the sublease flag is true and the payment value
		// is not blank. Otherwise the default supplier payment type setting applies.
		if (StringUtils.getBoolFromEngStr(saldkont.getmNnstomarSublease()) && StringUtils.isNotBlank(saldkont.getmStoritveSubleasePayment())) {
			return saldkont.getmStoritveSubleasePayment();
		}
		return settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_SUPPLIER_PAYMENT_TYPE, false);
	}

	private void assignPaymentDateToSaldkont(MarinaProxy marinaProxy, VSaldkont saldkont, Date currentDate) {
		// With export on payment creation, the date is today, or the first working day when today
		// falls on a weekend. Otherwise it is the value date.
		if (settingsEJB.isCreateExportFileOnPaymentCreation(false)) {
			LocalDate localDate = DateUtils.getCurrentDateOrFirstWorkingDayOnWeekend(DateUtils.convertDateToLocalDate(currentDate));
			saldkont.setPaymentDate(localDate);
		} else {
			saldkont.setPaymentDate(saldkont.getSaldkontDatumValutacije());
		}
	}

	/**
	 * Returns one row per owner, in order of first appearance. Rows with a null or zero owner id
	 * are dropped. The owner's first row is reused and modified, so the caller's list sees the
	 * change. Example: rows 100/30 and 50/50 give amount 150, used 80 and balance 70.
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
				// Scans the whole list for every owner, so the cost grows with owners times rows.
				if (NumberUtils.isEqualTo(ownerId, saldkont.getSaldkontIdKupca())) {
					if (firstSaldkontForOwner == null) {
						firstSaldkontForOwner = saldkont;
					}

					// Null amounts count as zero in the sums.
					znesekSum = znesekSum.add(NumberUtils.zeroIfNull(saldkont.getSaldkontZnesek()));
					porabljenoSum = porabljenoSum.add(NumberUtils.zeroIfNull(saldkont.getSaldkontPorabljeno()));
					balanceSum = balanceSum.add(NumberUtils.zeroIfNull(saldkont.getBalance()));
				}
			}
			if (firstSaldkontForOwner != null) {
				// Per-invoice fields are cleared because they do not describe the summed row.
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

	private List<Long> getOwnerIdsFromSaldkontResultList(List<VSaldkont> saldkontList) {
		// distinct keeps the first-seen order, which sets the order of the summed result.
		return saldkontList.stream()
				.map(s -> s.getSaldkontIdKupca())
				.filter(idLastnika -> NumberUtils.isNotEmptyOrZero(idLastnika))
				.distinct()
				.collect(Collectors.toList());
	}

	private String getSaldkontSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// Without sort states, a default order is built: edit id, then first or last name
		// depending on the setting, then owner id, then date.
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

	@Override
	public Long countMoneyByIdSaldkont(Long idSaldkont) {
		// Only money rows of the first exchange for the transaction are counted. When there is no
		// exchange, the result is 0.
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if(Objects.isNull(firstExchange)) {
			return 0L;
		}
		return moneyEJB.countMoneyByIdMenjave(firstExchange.getId());
	}

	@Override
	public Long countMoneyWithFilledPaymentResponseIdByIdSaldkont(Long idSaldkont) {
		// Same lookup as the plain count, restricted to money rows with a filled payment response
		// id. When there is no exchange, the result is 0.
		Exchange firstExchange = exchangeEJB.getFirstExchangeByIdSaldkont(idSaldkont);
		if(Objects.isNull(firstExchange)) {
			return 0L;
		}
		return moneyEJB.countMoneyWithFilledPaymentResponseIdByIdMenjave(firstExchange.getId());
	}

}
