/*
 * Manages berth sublease periods and the accounting that follows from them. Sublease rows can be
 * inserted, updated, soft-deleted and filtered, and a boat's contract berths can be marked as
 * subleased while it is away. Invoiced sublease services are turned into received invoices (a
 * Saldkont header, a RacunData row and a booking) that credit the berth's lease owner with a
 * percentage share, either as one document or as one document per calendar month. The same
 * documents are later cancelled and rebuilt, reversed against partial credit notes, or replaced by
 * a credit note and invoice pair when a boat changes berth. Location-dependent settings resolve
 * from the invoice's location, then the proxy's location, then the global settings, and
 * recalculation must cancel before it recreates.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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

import si.galsavo.common.data.MonthYearData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.kupci.TaxpayerEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacdetailEJB;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.service.ServiceTaxEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.BerthSubleaseCalcType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSubleaseService;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

/**
 * Stateless session bean. Under the EJB default each public method runs in a container-managed
 * transaction, so the explicit flush calls below only push pending changes to the database inside
 * that transaction.
 */
@Stateless
@LocalBean
public class BerthSubleaseEJB implements BerthSubleaseEJBLocal {
	
	/**
	 * Container-injected persistence context, used both for the JPQL built in this class and for
	 * the named queries on BerthSublease, VBerthSublease and VSubleaseService.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private RezervacdetailEJB rezervacDetailEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private ServiceTaxEJBLocal serviceTaxEJB;
	@EJB
	private MoneyEJBLocal moneyEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoiceDataEJBLocal invoiceDataEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private TaxEJBLocal taxEJB;
	@EJB
	private TaxpayerEJBLocal taxpayerEJB;
	/**
	 * Despite its name, this field is used only to register the owner link for each new received
	 * invoice through insertSaldkontKupec, right after the invoice header is inserted.
	 */
	@EJB
	private OwnerBalanceEJBLocal ownerInvoiceEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	
	/**
	 * Fills a default status, stamps the creating user (from the proxy or the default user) and
	 * the database clock time, and persists the row. The id is read back from the entity after
	 * insertEntity, so callers get the key that the insert assigned.
	 */
	@Override
	public Long insertBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease) {
		setDefaultBerthSubleaseValues(berthSublease);
		berthSublease.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		berthSublease.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, berthSublease);
		return berthSublease.getId();
	}
	
	/**
	 * Sets the status only when it is still null, so a caller that sets a status explicitly keeps
	 * it and every other new row starts as ACTIVE.
	 */
	private void setDefaultBerthSubleaseValues(BerthSublease berthSublease) {
		if (Objects.isNull(berthSublease.getStatus())) {
			berthSublease.setStatus(BerthSublease.Status.ACTIVE.getCode());
		}
	}
	
	/**
	 * Stamps the changing user and the database time on every update, including the soft delete
	 * and the end-date shifts done elsewhere in this bean.
	 */
	@Override
	public void updateBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease) {
		berthSublease.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		berthSublease.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, berthSublease);
	}
	
	/**
	 * Soft delete: the row stays in the table and only its status changes to DELETED, so
	 * status-filtered views and queries stop returning it. An unknown id returns without error.
	 */
	@Override
	public void markBerthSubleaseAsDeleted(MarinaProxy marinaProxy, Long id) {
		BerthSublease berthSublease = utilsEJB.findEntity(BerthSublease.class, id);
		if (Objects.isNull(berthSublease)) {
			return;
		}
		berthSublease.setStatus(BerthSublease.Status.DELETED.getCode());
		updateBerthSublease(marinaProxy, berthSublease);
	}
	
	/**
	 * Builds the same WHERE clause as the list query with the count flag set, so the total shown
	 * to a pager always matches the rows the list query can return for the same filter.
	 */
	@Override
	public Long getBerthSubleaseFilterResultsCount(MarinaProxy marinaProxy, VBerthSublease berthSubleaseFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForBerthSublease(berthSubleaseFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForBerthSublease(Long.class, berthSubleaseFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * The sort clause is appended after the WHERE text because the builder ends with a trailing
	 * space and no ORDER BY.
	 */
	@Override
	public List<VBerthSublease> getBerthSubleaseFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VBerthSublease berthSubleaseFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getBerthSubleaseSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = new StringBuilder()
				.append(createQueryStringWithoutSortConditionForBerthSublease(berthSubleaseFilterData, false))
				.append(sortCriteria).toString();
		TypedQuery<VBerthSublease> query = setParametersAndReturnQueryForBerthSublease(VBerthSublease.class, berthSubleaseFilterData, queryIdStr);
		// Passing -1 for both startIndex and count means no paging and returns every matching row;
		// any other pair is used as offset and page size.
		if (startIndex == -1 && count == -1) {
			return query.getResultList();
		}
		return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
	}
	
	/**
	 * Builds the JPQL text for both count and list queries from the non-null fields of the filter
	 * object. The always-true "V.id IS NOT NULL" lets every optional filter start with AND, so the
	 * conditions can be added in any combination.
	 */
	private String createQueryStringWithoutSortConditionForBerthSublease(VBerthSublease berthSubleaseFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		
		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM VBerthSublease V ");
		} else {
			queryBuilder.append("SELECT V FROM VBerthSublease V ");
		}
		queryBuilder.append("WHERE V.id IS NOT NULL ");
		
		if (Objects.nonNull(berthSubleaseFilterData.getIdPrivez())) {
			queryBuilder.append("AND V.idPrivez = :idPrivez ");
		}
		if (Objects.nonNull(berthSubleaseFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(berthSubleaseFilterData.getNnlocationId())) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		
		// The two date filters form an overlap test rather than a containment test. For example, a
		// filter from day 10 to day 20 matches a sublease running from day 5 to day 12, because
		// its dateTo 12 is at least 10 and its dateFrom 5 is at most 20.
		if (Objects.nonNull(berthSubleaseFilterData.getDateFrom())) {
			queryBuilder.append("AND V.dateTo >= :dateFrom ");
		}
		if (Objects.nonNull(berthSubleaseFilterData.getDateTo())) {
			queryBuilder.append("AND V.dateFrom <= :dateTo ");
		}
		
		if (Objects.nonNull(berthSubleaseFilterData.getStatus())) {
			queryBuilder.append("AND V.status = :status ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Binds exactly the parameters the query builder added. Each condition here mirrors one in the
	 * builder, so a new filter has to be added in both places or the query fails on a missing or
	 * unknown parameter.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForBerthSublease(Class<T> targetClass, VBerthSublease berthSubleaseFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(berthSubleaseFilterData.getIdPrivez())) {
			query.setParameter("idPrivez", berthSubleaseFilterData.getIdPrivez());
		}
		if (Objects.nonNull(berthSubleaseFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", berthSubleaseFilterData.getIdLastnika());
		}
		if (Objects.nonNull(berthSubleaseFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", berthSubleaseFilterData.getNnlocationId());
		}
		
		if (Objects.nonNull(berthSubleaseFilterData.getDateFrom())) {
			query.setParameter("dateFrom", berthSubleaseFilterData.getDateFrom());
		}
		if (Objects.nonNull(berthSubleaseFilterData.getDateTo())) {
			query.setParameter("dateTo", berthSubleaseFilterData.getDateTo());
		}
		
		if (Objects.nonNull(berthSubleaseFilterData.getStatus())) {
			query.setParameter("status", berthSubleaseFilterData.getStatus());
		}
		return query;
	}
	
	/**
	 * When the caller gives no sort states, the query falls back to a single dateFrom entry with
	 * the flag false. The "id" property is always passed to QueryUtils along with the chosen sort
	 * map.
	 */
	private String getBerthSubleaseSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates){
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("dateFrom", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}
	
	/**
	 * Validation runs first, so a CheckException stops the call before anything is written. A null
	 * id selects insert and any other id selects update.
	 */
	@Override
	public void checkAndInsertOrUpdateBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease) throws CheckException {
		checkBerthSublease(marinaProxy, berthSublease);
		
		if (berthSublease.getId() == null) {
			insertBerthSublease(marinaProxy, berthSublease);
		} else {
			updateBerthSublease(marinaProxy, berthSublease);
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first problem is reported: berth, owner, start
	 * date, end date, then date order. Because only isAfter is rejected, a one-day sublease with
	 * equal start and end dates is accepted.
	 */
	public void checkBerthSublease(MarinaProxy marinaProxy, BerthSublease berthSublease) throws CheckException {
		if (berthSublease.getIdPrivez() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BERTH_NS")));
		} else if (berthSublease.getIdLastnika() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		} else if (berthSublease.getDateFrom() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_FROM")));
		} else if (berthSublease.getDateTo() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_TO")));
		} else if (berthSublease.getDateFrom().isAfter(berthSublease.getDateTo())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("DATE_TO"), marinaProxy.getTranslation("DATE_FROM")));
		}
	}
	
	/**
	 * Creates one sublease per contract berth of the boat for the given period. The owner is taken
	 * from the boat and the source is set to TEMPORARY_EXIT, which is the source value the unmark
	 * method later searches for.
	 */
	@Override
	public void markContractBerthsForBoatAsSubleased(MarinaProxy marinaProxy, Long idPlovila, LocalDate dateFrom, LocalDate dateTo, String subleasePayment) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		List<Nnprivez> contractBerths = nnprivezEJB.getContractBerthsByIdPlovila(idPlovila);
		for (Nnprivez contractBerth : contractBerths) {
			BerthSublease berthSublease = new BerthSublease();
			berthSublease.setIdPrivez(contractBerth.getIdPrivez());
			berthSublease.setIdLastnika(plovila.getIdLastnika());
			berthSublease.setIdCards(subleasePayment);
			berthSublease.setDateFrom(dateFrom);
			berthSublease.setDateTo(dateTo);
			berthSublease.setSource(BerthSublease.Source.TEMPORARY_EXIT.getCode());
			insertBerthSublease(marinaProxy, berthSublease);
		}
	}
	
	/**
	 * Ends the TEMPORARY_EXIT subleases of the boat's owner on the boat's contract berths at the
	 * given date. An unknown boat or a boat without contract berths returns without changes.
	 */
	@Override
	public void unmarkContractBerthsForBoatAsSubleased(MarinaProxy marinaProxy, Long idPlovila, LocalDate dateTo) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		if (Objects.isNull(plovila)) {
			return;
		}
		
		List<Nnprivez> contractBerths = nnprivezEJB.getContractBerthsByIdPlovila(idPlovila);
		if (Utils.isNullOrEmpty(contractBerths)) {
			return;
		}
		
		List<Long> idPrivezList = contractBerths.stream().map(Nnprivez::getIdPrivez).collect(Collectors.toList());
		
		List<BerthSublease> berthSubleases = getAllBerthSubleasesByIdPrivezListIdLastnikaAndSource(
				idPrivezList, plovila.getIdLastnika(), BerthSublease.Source.TEMPORARY_EXIT.getCode());
		// Rows that already end on dateTo are skipped, so they are not rewritten and do not get a
		// new change stamp.
		for (BerthSublease berthSublease : berthSubleases) {
			if (!berthSublease.getDateTo().isEqual(dateTo)) {
				berthSublease.setDateTo(dateTo);
				updateBerthSublease(marinaProxy, berthSublease);
			}
		}
	}
	
	/**
	 * The named query takes the berth ids as a list parameter, together with the owner and the
	 * source code.
	 */
	private List<BerthSublease> getAllBerthSubleasesByIdPrivezListIdLastnikaAndSource(List<Long> idPrivezList, Long idLastnika, String source) {
		TypedQuery<BerthSublease> query = em.createNamedQuery("BerthSublease.getAllActiveByIdPrivezListAndIdLatnikaAndSource", BerthSublease.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("source", source);
		return query.getResultList();
	}
	
	/**
	 * Batch update that fills in missing lease owner and payment type on subleased services. The
	 * default payment is the card id of the first account-transfer payment type found, or null
	 * when none exist.
	 */
	@Override
	public void updateSubleaseServices(MarinaProxy marinaProxy) {
		List<Nncard> subleaseDefaultPayments = paymentTypeEJB.getNncardListByVrstaDenarja(PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode());
		String defaultSubleasePayment = Utils.isNullOrEmpty(subleaseDefaultPayments) ? null : subleaseDefaultPayments.get(0).getIdCards();
		
		List<Long> subleaseBerthIds = getAllSubleaseBerthIds();
		// Each berth that has a sublease is paired with the contract of its first contract berth;
		// berths with no contract berth or no contract are skipped.
		for (Long subleaseBerthId : subleaseBerthIds) {
			List<Privezi> contractBerths = priveziEJB.getAllContractBerthsByIdPrivez(subleaseBerthId);
			if (Utils.isNullOrEmpty(contractBerths)) {
				continue;
			}
			MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, contractBerths.get(0).getIdPogodbe());
			if (Objects.nonNull(contract)) {
				updateBerthSubleaseServicesForBerthFromContract(subleaseBerthId, contract, defaultSubleasePayment);
			}
		}
	}
	
	/**
	 * Returns the berth ids produced by the named query "BerthSublease.getAllActiveBerthIds".
	 */
	private List<Long> getAllSubleaseBerthIds() {
		TypedQuery<Long> query = em.createNamedQuery("BerthSublease.getAllActiveBerthIds", Long.class);
		return query.getResultList();
	}
	
	/**
	 * Only fields that are still empty are filled: the lease owner comes from the contract's
	 * owner, and the payment comes from the first sublease overlapping the contract period or,
	 * failing that, the default payment. The values are only set on the loaded service entities;
	 * no explicit update call is made here.
	 */
	private void updateBerthSubleaseServicesForBerthFromContract(Long idPrivez, MPogodbe contract, String defaultSubleasePayment) {
		List<MStoritve> berthServices = servicesEJB.getAllSubleasedByIdPrivez(idPrivez);
		for (MStoritve berthService : berthServices) {
			if (Objects.isNull(berthService.getIdLastnikLease())) {
				berthService.setIdLastnikLease(contract.getIdLastnika());
			}
			if (StringUtils.isBlank(berthService.getSubleasePayment())) {
				VBerthSublease berthSublease = getFirstBerthSubleaseByIdPrivezAndDateRange(idPrivez, contract.getDatumZacetka(), contract.getDatumKonca());
				berthService.setSubleasePayment(Objects.nonNull(berthSublease) ? berthSublease.getIdCards() : defaultSubleasePayment);
			}
		}
	}
	
	/**
	 * Main path from a sublease service to the lease owner's received invoice. The service must
	 * qualify and must not already have received rows, and its unreversed invoice and the
	 * configured record type must exist, otherwise a CheckException is thrown. The owner's share
	 * of bruto, tax and full bruto is then computed and written either as one document or per
	 * month.
	 */
	@Override
	public void createSubleaseOwnerReceivedInvoicesFromSubleaseService(MarinaProxy marinaProxy, Long idStoritve, boolean cancel, LocalDate dateCreate) throws CheckException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (!isServiceApplicableForSublease(marinaProxy, service)) {
			return;
		}
		if (hasServiceAlreadyInsertedOwnerReceivedInovoices(service)) {
			return;
		}
		Saldkont originalInvoice = saldkontEJB.getUnreversedSaldkontByIdStoritve(idStoritve);
		if (originalInvoice == null) {
			throw new CheckException(new StringBuilder()
					.append(marinaProxy.getTranslation("SUBLEASE_NS"))
					.append(" - ")
					.append(marinaProxy.getTranslation("INVOICE_FOR_SERVICE_DOES_NOT_EXIST", service.getStoritev()))
					.toString());
		}
		
		Long recordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba recordType = utilsEJB.findEntity(Nknjizba.class, recordId);
		if (recordType == null) {
			throw new CheckException(new StringBuilder()
					.append(marinaProxy.getTranslation("SUBLEASE_NS"))
					.append(" - ")
					.append(marinaProxy.getTranslation("RECORD_TYPE_IS_NOT_DEFINED")).toString());
		}
		
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		Nncard payment = utilsEJB.findEntity(Nncard.class, service.getSubleasePayment());
		Kupci kupecLease = utilsEJB.findEntity(Kupci.class, service.getIdLastnikLease());
		BerthSubleaseCalcType.Type subleaseCalculation = getBerthSubleaseCalculationType(marinaProxy, originalInvoice.getNnlocationId());
		String subleaseAmountSplitCode = getSubleaseAmountSplitCode(marinaProxy, originalInvoice.getNnlocationId());
		BigDecimal leaseOwnerPaymentShare = getSubleaseOwnerPaymentShare(marinaProxy, originalInvoice.getNnlocationId());
		// The share used is stored on the service itself, so the service records which percentage
		// went to the lease owner.
		service.setLastnikLeaseProcent(leaseOwnerPaymentShare);
		
		String subleaseProfitCenter = settingsEJB.getSubleaseProfitCenter(false);
		BigDecimal brutoServiceValue = servicesEJB.getBrutoServiceValue(service);
		BigDecimal netoServiceValue = servicesEJB.getNetoServiceValue(service);
		BigDecimal serviceTaxValue = serviceTaxEJB.getZnesekDavka(service);
		BigDecimal brutoFullServiceValue = service.getFullAmount();
		
		// For a cancellation all four amounts are negated before the share is applied, so the
		// resulting received invoice mirrors the original with opposite sign.
		if (cancel) {
			brutoServiceValue = brutoServiceValue.negate();
			netoServiceValue = netoServiceValue.negate();
			serviceTaxValue = serviceTaxValue.negate();
			brutoFullServiceValue = brutoFullServiceValue.negate();
		}
		
		// Each owner amount is the service amount times the share divided by 100. For example,
		// bruto 122 with tax 22 and a 40 percent share gives an owner bruto of 48.8 and an owner
		// tax of 8.8.
		BigDecimal leaseOwnerServiceBrutoValue = CommonUtils.divide(NumberUtils.multiply(brutoServiceValue, leaseOwnerPaymentShare), Const.ONE_HUNDRED);
		BigDecimal leaseOwnerServiceTaxValue = CommonUtils.divide(NumberUtils.multiply(serviceTaxValue, leaseOwnerPaymentShare), Const.ONE_HUNDRED);
		BigDecimal leaseOwnerServiceBrutoFullValue = CommonUtils.divide(NumberUtils.multiply(brutoFullServiceValue, leaseOwnerPaymentShare), Const.ONE_HUNDRED);
		
		// When the lease owner is not a taxpayer and the setting to use the owner's taxpayer
		// status is on, tax is taken out of the owner's bruto and the owner tax becomes zero. With
		// TAX_INCLUDED the whole service tax is subtracted; with NET_AMOUNT only the owner's share
		// is, so 48.8 minus 8.8 leaves 40.
		if (!kupecLease.isTaxPayer() && settingsEJB.isBerthSubleaseUseTaxPayerStatusFromOwner(false)) {
			if (subleaseCalculation.isTaxIncluded()) {
				leaseOwnerServiceBrutoValue = leaseOwnerServiceBrutoValue.subtract(NumberUtils.zeroIfNull(serviceTaxValue));
				leaseOwnerServiceTaxValue = BigDecimal.ZERO;
			} else if (subleaseCalculation.isNetAmount()) {
				leaseOwnerServiceBrutoValue = leaseOwnerServiceBrutoValue.subtract(NumberUtils.zeroIfNull(leaseOwnerServiceTaxValue));
				leaseOwnerServiceTaxValue = BigDecimal.ZERO;
			}
		}
		
		// The original invoice row for this service, if one exists, is linked from each new
		// received row through idRdSublease.
		RacunData racunDataInvoice = invoiceDataEJB.getSingleRacunDataByIdSaldkontAndIdStoritve(originalInvoice.getIdSaldkont(), idStoritve);
		Long idRacunData = Objects.nonNull(racunDataInvoice) ? racunDataInvoice.getIdRacunData() : null;
		
		// This recalculation only feeds the fee below. The invoice builders receive the
		// unrecalculated owner amounts and apply the TAX_ADDED step themselves.
		BrutoNetoTaxValue serviceValue = recalculateLeaseOwnerValueIfNeeded(marinaProxy, service.getIdLastnikLease(), 
				service.getDatumOd(), service.getDatumDo(), leaseOwnerServiceBrutoValue, leaseOwnerServiceTaxValue);
		
		// The fee is the service neto minus the owner's neto, which is rounded to the original
		// invoice currency. For example, a service neto of 100 and an owner neto of 40 leave a fee
		// of 60.
		BigDecimal leaseOwnerServiceFeeNetoValue = currencyEJB.roundAmountForCurrency(originalInvoice.getValutaRn(), 
				NumberUtils.subtract(serviceValue.getBruto(), serviceValue.getTax()));
		BigDecimal subleaseFee = NumberUtils.subtract(netoServiceValue, leaseOwnerServiceFeeNetoValue);
		
		// DO_NOT_SPLIT writes one document over the whole service period, dated dateCreate when
		// given and otherwise on the original invoice date. Any other split code writes one
		// document per calendar month.
		BerthSublease.AmountSplit subleaseAmoutSplit = BerthSublease.AmountSplit.fromCode(subleaseAmountSplitCode);
		if (subleaseAmoutSplit == BerthSublease.AmountSplit.DO_NOT_SPLIT) {
			Date subleaseDate = Objects.isNull(dateCreate) ? originalInvoice.getDatum() : DateUtils.convertLocalDateToDate(dateCreate);
			createSubleaseOwnerReceivedInvoice(marinaProxy, service, originalInvoice, recordType, payment, subleaseProfitCenter, 
					subleaseDate, leaseOwnerServiceBrutoValue, leaseOwnerServiceTaxValue, leaseOwnerServiceBrutoFullValue,
					service.getDatumOd(), service.getDatumDo(), idRacunData, subleaseFee);
		} else {
			createSubleaseOwnerReceivedInvoiceSplitted(marinaProxy, service, originalInvoice, payment, serviceCode, recordType, subleaseProfitCenter, 
					leaseOwnerServiceBrutoValue, leaseOwnerServiceTaxValue, leaseOwnerServiceBrutoFullValue, idRacunData, subleaseFee, dateCreate);
		}
	}
	
	/**
	 * Resolves the owner's percentage in this order: the invoice's location, then the proxy's
	 * location, then the global setting. A location with a null share falls through to the global
	 * value.
	 */
	private BigDecimal getSubleaseOwnerPaymentShare(MarinaProxy marinaProxy, Long nnlocationId) {
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
		if (Objects.isNull(location)) {
			location = getLocationFromProxy(marinaProxy);
		}
		if (Objects.nonNull(location) && Objects.nonNull(location.getSubleaseOwnerPaymentShare())) {
			return location.getSubleaseOwnerPaymentShare();
		} else {
			return settingsEJB.getSubleaseOwnerPaymentShare(false);
		}
	}
	
	/**
	 * Returns a location only when the locations module is enabled and the proxy knows its
	 * location; otherwise it returns null, which sends callers to the global settings.
	 */
	private Nnlocation getLocationFromProxy(MarinaProxy marinaProxy) {
		if (settingsEJB.isMarinaLocationsModule(false) && marinaProxy.isLocationKnown()) {
			Nnlocation location = utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
			return location;
		}
		return null;
	}
	
	/**
	 * Resolves the split code in the same order as the payment share, but a blank string on the
	 * location counts as unset, not only null.
	 */
	private String getSubleaseAmountSplitCode(MarinaProxy marinaProxy, Long nnlocationId) {
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
		if (Objects.isNull(location)) {
			location = getLocationFromProxy(marinaProxy);
		}
		if (Objects.nonNull(location) && StringUtils.isNotBlank(location.getSubleaseAmountSplit())) {
			return location.getSubleaseAmountSplit();
		} else {
			return settingsEJB.getSubleaseAmountSplit(false);
		}
	}
	
	/**
	 * A service qualifies only if it has a berth, a service code and a start date, if its code is
	 * flagged for sublease, if its customer is not a sublease owner of that berth on the start
	 * date, and if a sublease overlaps the service period. A missing lease owner is reported only
	 * after all of these pass, so services that do not qualify never fail on it.
	 */
	private boolean isServiceApplicableForSublease(MarinaProxy marinaProxy, MStoritve service) throws CheckException {
		if (Objects.isNull(service) || Objects.isNull(service.getIdPrivez())
				|| Objects.isNull(service.getStoritev()) || Objects.isNull(service.getDatumOd())) {
			return false;
		}
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		if (Objects.isNull(mNnstomar) || !StringUtils.getBoolFromEngStr(mNnstomar.getSublease())) {
			return false;
		}
		
		if (isOwnerAlsoSubleaseOwnerOfBerth(service.getIdLastnika(), service.getIdPrivez(), service.getDatumOdDate())) {
			return false;
		}
		VBerthSublease berthSublease = getFirstBerthSubleaseByIdPrivezAndDateRange(service.getIdPrivez(), 
				DateUtils.convertDateToLocalDate(service.getDatumOd()), DateUtils.convertDateToLocalDate(service.getDatumDo()));
		if (Objects.isNull(berthSublease)) {
			return false;
		}
		
		if (Objects.isNull(service.getIdLastnikLease())) {
			throw new CheckException(new StringBuilder()
					.append(marinaProxy.getTranslation("SUBLEASE_NS"))
					.append(" - ")
					.append(marinaProxy.getTranslation("LEASE_OWNER_FOR_SERVICE_IS_NOT_INSERTED", service.getStoritev()))
					.toString());
		}
		
		return true;
	}
	
	/**
	 * True when at least one active sublease of the berth belongs to the given owner on the date.
	 */
	private boolean isOwnerAlsoSubleaseOwnerOfBerth(Long idLastnika, Long idPrivez, LocalDate date) {
		if (countAllActiveByIdPrivezIdLastnikaAndDate(idPrivez, idLastnika, date) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * zeroIfNull turns a missing count into 0, so the caller can compare against 0 without a null
	 * check.
	 */
	private Long countAllActiveByIdPrivezIdLastnikaAndDate(Long idPrivez, Long idLastnika, LocalDate date) {
		TypedQuery<Long> query = em.createNamedQuery("BerthSublease.countAllActiveByIdPrivezIdLastnikaAndDate", Long.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("date", date);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Any received row for the service counts. Creation uses this as a guard so it runs only once
	 * per service, and cancellation uses it so it only runs when there is something to cancel.
	 */
	private boolean hasServiceAlreadyInsertedOwnerReceivedInovoices(MStoritve service) {
		List<RacunData> receivedRacunData = invoiceDataEJB.getRacunDataReceivedByIdStoritve(service.getIdStoritve());
		return !Utils.isNullOrEmpty(receivedRacunData);
	}
	
	/**
	 * Writes one received invoice for a period. The period is clipped to the service dates: the
	 * start is the later of the service start and periodFrom, and the end is the earlier of the
	 * service end and periodTo, or null when no periodTo is given. For example, a service from day
	 * 10 to day 45 invoiced for a month from day 1 to day 31 gives day 10 to day 31.
	 */
	private void createSubleaseOwnerReceivedInvoice(MarinaProxy marinaProxy, MStoritve service, Saldkont originalInvoice, Nknjizba recordType, 
			Nncard payment, String subleaseProfitCenter, Date subleaseInvoiceDate, BigDecimal leaseOwnerServiceBrutoValue, 
			BigDecimal leaseOwnerServiceTaxValue, BigDecimal leaseOwnerServiceBrutoFullValue, Date periodFrom, Date periodTo, Long idRacunData, 
			BigDecimal subleaseFee) {
		Date subleaseOd = Utils.isAfterWithoutTimeInstance(service.getDatumOd(), periodFrom) ? service.getDatumOd() : periodFrom;
		Date subleaseDo = null;
		if (Objects.nonNull(periodTo)) {
			subleaseDo = Utils.isBeforeWithoutTimeInstance(service.getDatumDo(), periodTo) ? service.getDatumDo() : periodTo;
		}
		
		String komentar = getCommentForSubleaseInvoice(service, subleaseOd, subleaseDo);
		
		// The TAX_ADDED recalculation is applied here, once per document. Only the bruto is
		// rounded to the original invoice currency; the tax is used as returned.
		BrutoNetoTaxValue serviceValue = recalculateLeaseOwnerValueIfNeeded(marinaProxy, service.getIdLastnikLease(), 
				periodFrom, periodTo, leaseOwnerServiceBrutoValue, leaseOwnerServiceTaxValue);
		leaseOwnerServiceBrutoValue = currencyEJB.roundAmountForCurrency(originalInvoice.getValutaRn(), serviceValue.getBruto());
		leaseOwnerServiceTaxValue = serviceValue.getTax();
		
		BigDecimal netoPrice = NumberUtils.subtract(leaseOwnerServiceBrutoValue, leaseOwnerServiceTaxValue);
		// The header is created for the lease owner and linked to the original invoice as its
		// generating document, with the payment description as the document number and the payment
		// card id when a payment is known.
		Saldkont saldkont = getSubleaseSaldkont(marinaProxy, originalInvoice.getIdSaldkont(), recordType.getSaldkont(), service.getIdLastnikLease(), 
				subleaseInvoiceDate, originalInvoice.getDatum(), leaseOwnerServiceBrutoValue, 
				leaseOwnerServiceTaxValue, originalInvoice.getNRacuna(), 
				payment == null ? null : payment.getOpis(), payment == null ? null : payment.getIdCards(), komentar);
		saldkontEJB.insertSaldkont(marinaProxy, saldkont);
		// The header is inserted first because the owner link, the row and the booking all refer
		// to its id.
		ownerInvoiceEJB.insertSaldkontKupec(marinaProxy, saldkont.getIdSaldkont(), saldkont.getIdKupca());
		
		Long idDavek = getIdDavekForSubleaseRacunData(leaseOwnerServiceTaxValue, service); 
		BigDecimal davStopnja = getTaxValueForSubleaseRacunData(leaseOwnerServiceTaxValue, service);
		
		RacunData racunData = getRacunDataForSubleaseOwnerReceivedInvoice(marinaProxy, saldkont, service, 
				netoPrice, leaseOwnerServiceTaxValue, leaseOwnerServiceBrutoValue, davStopnja, idDavek,
				DateUtils.convertDateToLocalDate(subleaseOd), DateUtils.convertDateToLocalDate(subleaseDo), leaseOwnerServiceBrutoFullValue);
		racunData.setIdRdSublease(idRacunData);
		// The fee takes the sign of the row amount, so a negative cancellation row carries a
		// negative fee whatever sign was passed in.
		subleaseFee = NumberUtils.isSmallerThanZero(racunData.getZnesek()) ? subleaseFee.abs().negate() : subleaseFee.abs();
		racunData.setSubleaseFee(subleaseFee);
		invoiceDataEJB.insertRacunData(marinaProxy, racunData);
		
		// Pending inserts are written to the database before the booking call for this invoice is
		// made.
		em.flush();
		
		knjizbaEJB.insertSaldkontKnjizbaForInvoice(marinaProxy, saldkont.getIdSaldkont(), recordType.getPkontoDom(), subleaseProfitCenter);
	}
	
	/**
	 * Builds a single-line row with quantity 1, no discount, and a price equal to the neto, so the
	 * price times the quantity equals the neto. The service dates and the clipped sublease dates
	 * are stored side by side.
	 */
	private RacunData getRacunDataForSubleaseOwnerReceivedInvoice(MarinaProxy marinaProxy, Saldkont saldkont, MStoritve service, BigDecimal netoPrice,
			BigDecimal leaseOwnerServiceTaxValue, BigDecimal leaseOwnerServiceBrutoValue, BigDecimal davStopnja, Long idDavek, LocalDate subleaseOd, LocalDate subleaseDo, 
			BigDecimal leaseOwnerServiceBrutoFullValue) {
		RacunData racunData = new RacunData();
		racunData.setIdSaldkont(saldkont.getIdSaldkont());
		racunData.setIdStoritve(service.getIdStoritve());
		racunData.setNRacuna(saldkont.getNRacuna());
		racunData.setKolicina(BigDecimal.ONE);
		racunData.setZnDavka(leaseOwnerServiceTaxValue);
		racunData.setCenabd(netoPrice);
		racunData.setZnesek(leaseOwnerServiceBrutoValue);
		racunData.setNeto(netoPrice);
		racunData.setPopust(BigDecimal.ZERO);
		racunData.setDavStopnja(davStopnja);
		racunData.setZapSt(1);
		racunData.setTip(SdkRnTipType.RECEIVED.getCode());
		racunData.setDatumOd(service.getDatumOd());
		racunData.setDatumDo(service.getDatumDo());
		racunData.setSubleaseOd(subleaseOd);
		racunData.setSubleaseDo(subleaseDo);
		racunData.setIdDavek(idDavek);
		racunData.setKomentar(service.getKomentar());
		racunData.setBrutoFull(leaseOwnerServiceBrutoFullValue);
		return racunData;
	}
	
	/**
	 * For a zero tax amount, the tax record with rate 0 is looked up and its id used, falling back
	 * to the service's tax id when no such record exists; any nonzero tax keeps the service's tax
	 * id.
	 */
	private Long getIdDavekForSubleaseRacunData(BigDecimal leaseOwnerServiceTaxValue, MStoritve service) {
		if (NumberUtils.isEqualTo(leaseOwnerServiceTaxValue, BigDecimal.ZERO)) {
			SDavek zeroTax = taxEJB.getTaxByStopnja(leaseOwnerServiceTaxValue);
			return Objects.nonNull(zeroTax) ? zeroTax.getIdDavek() : service.getIdDavek();
		} else {
			return service.getIdDavek();
		}
	}
	
	/**
	 * Mirrors the tax-id choice: a zero amount reports a zero rate, and any other amount reports
	 * the service's own rate.
	 */
	private BigDecimal getTaxValueForSubleaseRacunData(BigDecimal leaseOwnerServiceTaxValue, MStoritve service) {
		if (NumberUtils.isEqualTo(leaseOwnerServiceTaxValue, BigDecimal.ZERO)) {
			return leaseOwnerServiceTaxValue;
		} else {
			return service.getDavek();
		}
	}
	
	/**
	 * Gives the last day counted when splitting by month. A missing end, or an end on or before
	 * the start, collapses the range to the start day. With night pricing the end moves back one
	 * day, so a stay from day 1 to day 8 counts days 1 through 7.
	 */
	private Date getServiceDateToForRangeCalculation(MNnstomar serviceCode, MStoritve service) {
		if (service.getDatumDo() == null || Utils.isBeforeOrEqualWithoutTimeInstance(service.getDatumDo(), service.getDatumOd())) {
			return service.getDatumOd();
		} else {
			boolean nightsPrice = StringUtils.getBoolFromEngStr(serviceCode.getNightsPrice());
			return nightsPrice ? Utils.addDaysToCurrentDateAndReturnNewDate(service.getDatumDo(), -1) : service.getDatumDo();
		}
	}
	
	/**
	 * Builds an open received invoice in the home currency with both rates set to 1, and with the
	 * amount, the amount to pay and the counter value all equal. The till and location come from
	 * the current user, and the date is truncated.
	 */
	private Saldkont getSubleaseSaldkont(MarinaProxy marinaProxy, Long idSaldkontGen, String vrstaRacuna, Long idLastnika, 
			Date datum, Date datumOrg, BigDecimal znesek, BigDecimal davekNaStoritve, 
			String nRacuna, String nListine, String idCards, String komentar) {
		Nuser user = utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
		String currency = settingsEJB.getHomeCurrency(true);
		Saldkont subleaseSaldkont = new Saldkont();
		// With sublease numbering on, a new number is drawn from the counter for the record type
		// and date; otherwise the original invoice number is reused.
		if (settingsEJB.isSubleaseNumbering(false)) {
			SKljuciCounter invoiceCounter = saldkontEJB.getInvoiceCounterByType(marinaProxy, vrstaRacuna, datum, null);
			subleaseSaldkont.setNRacuna(invoiceCounter.getCounterFormattedValue());
			subleaseSaldkont.setCounter(invoiceCounter.getCounter());
		} else {
			subleaseSaldkont.setNRacuna(nRacuna);
		}
		subleaseSaldkont.setIdSaldkontGen(idSaldkontGen);
		subleaseSaldkont.setVrstaRacuna(vrstaRacuna);
		subleaseSaldkont.setSdkRnTip(SdkRnTipType.RECEIVED.getCode());
		subleaseSaldkont.setSdkRnPl(SdkRnPlType.INVOICE.getCode());
		subleaseSaldkont.setIdKupca(idLastnika);
		subleaseSaldkont.setDatum(Utils.truncDate(datum));
		subleaseSaldkont.setDatumOrg(datumOrg);
		subleaseSaldkont.setZnesek(znesek);
		subleaseSaldkont.setZaPlacilo(znesek);
		subleaseSaldkont.setProtivrednost(znesek);
		subleaseSaldkont.setPorabljeno(BigDecimal.ZERO);
		subleaseSaldkont.setDavekNaStoritve(davekNaStoritve);
		subleaseSaldkont.setDavekNaMaterial(BigDecimal.ZERO);
		subleaseSaldkont.setZaprto(Saldkont.ZaprtoType.OPEN.getCode());
		subleaseSaldkont.setnListine(nListine);
		subleaseSaldkont.setIdCards(idCards);
		subleaseSaldkont.setBlagajna(StringUtils.getStringFromInteger(user.getnBlagajne()));
		subleaseSaldkont.setLokac(user.getComputerLocation());
		subleaseSaldkont.setValutaRn(currency);
		subleaseSaldkont.setValutaPl(currency);
		subleaseSaldkont.setTecajValute(BigDecimal.ONE);
		subleaseSaldkont.setTecajPreracun(BigDecimal.ONE);
		subleaseSaldkont.setKomentar(komentar);
		return subleaseSaldkont;
	}

	/**
	 * FIRST_DAY_OF_MONTH dates a monthly document on the original invoice date when that date
	 * falls inside the month (both ends inclusive), and on the first of the month otherwise. Every
	 * other setting dates it on the last day of the month.
	 */
	private Date getSubleaseInvoiceDateForMonth(MarinaProxy marinaProxy, Date originalInvoiceDate, Date monthStart, Date monthEnd) {
		BerthSublease.ReceivedInvoiceDate subleaseInvoiceDateType = getSubleaseInvoiceDate(marinaProxy);
		if (subleaseInvoiceDateType == BerthSublease.ReceivedInvoiceDate.FIRST_DAY_OF_MONTH) {
			if (Utils.isBetweenDatesWithoutTimeInstance(originalInvoiceDate, monthStart, monthEnd, true, true)) {
				return originalInvoiceDate;
			} else {
				return monthStart;
			}
		} else {
			return monthEnd;
		}
	}
	
	/**
	 * Unlike the other lookups here, this one looks only at the proxy's location and not at the
	 * invoice's location before falling back to the global setting.
	 */
	private BerthSublease.ReceivedInvoiceDate getSubleaseInvoiceDate(MarinaProxy marinaProxy) {
		Nnlocation location = getLocationFromProxy(marinaProxy);
		if (Objects.nonNull(location) && Objects.nonNull(location.getSubleaseInvoiceDate())) {
			return BerthSublease.ReceivedInvoiceDate.fromCode(location.getSubleaseInvoiceDate());
		} else {
			return BerthSublease.ReceivedInvoiceDate.fromCode(settingsEJB.getSubleaseInvoiceDate(false));
		}
	}
	
	/**
	 * Builds text of the form "boat name, owner (from - to)" using the configured date format. The
	 * boat part is left out when the boat or its name is missing, and the owner part is empty when
	 * the customer is not found.
	 */
	private String getCommentForSubleaseInvoice(MStoritve service, Date dateFrom, Date dateTo) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, service.getIdPlovila());
		Kupci kupci = utilsEJB.findEntity(Kupci.class, service.getIdLastnika());
		String serviceDateFormat = settingsEJB.getServiceCommentDateFormat(false);
		
		StringBuilder commentBuilder = new StringBuilder();
		commentBuilder.append((plovila == null || StringUtils.isBlank(plovila.getIme())) ? "" : new StringBuilder()
				.append(plovila.getIme())
				.append(", ").toString());
		commentBuilder.append(kupci == null ? "" : CommonUtils.getOwnerFromNameAndSurname(kupci.getIme(), kupci.getPriimek()));
		commentBuilder.append(" (");
		commentBuilder.append(FormatUtils.formatDateByPattern(dateFrom, serviceDateFormat));
		commentBuilder.append(" - ");
		commentBuilder.append(FormatUtils.formatDateByPattern(dateTo, serviceDateFormat));
		commentBuilder.append(")");
		return commentBuilder.toString();
	}
	
	/**
	 * Only the TAX_ADDED calculation changes the values; any other type returns the inputs
	 * unchanged with the new-values flag off. The calculation type is resolved with null passed in
	 * place of an invoice location.
	 */
	private BrutoNetoTaxValue recalculateLeaseOwnerValueIfNeeded(MarinaProxy marinaProxy, Long idLastnikLease, Date periodFrom, Date periodTo,
			BigDecimal leaseOwnerServiceBrutoValue, BigDecimal leaseOwnerServiceTaxValue) {
		BrutoNetoTaxValue brutoTaxValue = new BrutoNetoTaxValue();
		brutoTaxValue.setBruto(leaseOwnerServiceBrutoValue);
		brutoTaxValue.setTax(leaseOwnerServiceTaxValue);
		
		BerthSubleaseCalcType.Type berthSubleaseCalculationType = getBerthSubleaseCalculationType(marinaProxy, null);
		if (berthSubleaseCalculationType == BerthSubleaseCalcType.Type.TAX_ADDED) {
			brutoTaxValue.setNewValues(true);
			SDavek tax = getTaxForLeaseOwnerOnTaxAddedCalculation(idLastnikLease, periodFrom, periodTo);
			brutoTaxValue.setTaxRate(Objects.nonNull(tax) ? tax.getStopnja() : BigDecimal.ZERO);
			brutoTaxValue.setIdDavek(Objects.nonNull(tax) ? tax.getIdDavek() : null);
			// With no rate or a zero rate, the tax is cleared and the bruto stays as it is.
			if (NumberUtils.isEmptyOrZero(brutoTaxValue.getTaxRate())) {
				brutoTaxValue.setTax(BigDecimal.ZERO);
			} else {
				// Bruto and tax are each raised by the rate. For example, bruto 40, tax 0 and rate
				// 22 give a bruto of 48.8 and a tax of 0.
				BigDecimal newBrutoValue = leaseOwnerServiceBrutoValue.add(CommonUtils.divide(
						NumberUtils.multiply(leaseOwnerServiceBrutoValue, brutoTaxValue.getTaxRate()), Const.ONE_HUNDRED));
				brutoTaxValue.setBruto(newBrutoValue);
				
				BigDecimal newTaxValue = leaseOwnerServiceTaxValue.add(CommonUtils.divide(
						NumberUtils.multiply(leaseOwnerServiceTaxValue, brutoTaxValue.getTaxRate()), Const.ONE_HUNDRED));
				brutoTaxValue.setTax(newTaxValue);
			}
		}
		return brutoTaxValue;
	}
	
	/**
	 * Same resolution order as the payment share: the given location, then the proxy's location,
	 * then the global code.
	 */
	private BerthSubleaseCalcType.Type getBerthSubleaseCalculationType(MarinaProxy marinaProxy, Long nnlocationId) {
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, nnlocationId);
		if (Objects.isNull(location)) {
			location = getLocationFromProxy(marinaProxy);
		}
		if (Objects.nonNull(location) && Objects.nonNull(location.getSubleaseCalculationType())) {
			return BerthSubleaseCalcType.Type.fromCode(location.getSubleaseCalculationType());
		} else {
			return BerthSubleaseCalcType.Type.fromCode(settingsEJB.getBerthSubleaseCalculationType(false));
		}
	}
	
	/**
	 * The default tax is used when the taxpayer setting is on and the owner is a taxpayer on the
	 * period's end date, or on its start date when there is no end. Otherwise the zero-rate tax is
	 * returned, which may itself be null.
	 */
	private SDavek getTaxForLeaseOwnerOnTaxAddedCalculation(Long idLastnikLease, Date periodFrom, Date periodTo) {
		if (settingsEJB.isBerthSubleaseUseTaxPayerStatusFromOwner(false)) {
			LocalDate taxpayerDate = periodTo == null ? DateUtils.convertDateToLocalDate(periodFrom) : DateUtils.convertDateToLocalDate(periodTo);
			if (taxpayerEJB.isOwnerTaxpayerOnDate(idLastnikLease, taxpayerDate)) {
				return taxEJB.getDefaultTax();
			}
		}
		return taxEJB.getTaxByStopnja(BigDecimal.ZERO);
	}
	
	private void createSubleaseOwnerReceivedInvoiceSplitted(MarinaProxy marinaProxy, MStoritve service, Saldkont originalInvoice, Nncard payment,
			MNnstomar serviceCode, Nknjizba recordType, String subleaseProfitCenter, BigDecimal leaseOwnerServiceBrutoValue, 
			BigDecimal leaseOwnerServiceTaxValue, BigDecimal leaseOwnerServiceBrutoFullValue, Long idRacunData, BigDecimal subleaseFee, LocalDate subleaseDate) {
		// The days come from the service start up to the adjusted end date. Each month's amounts
		// are that month's days times the total divided by the total days. For example, 12 days in
		// one month and 10 in the next, with a bruto of 44, give 24 and 20.
		Date serviceDateTo = getServiceDateToForRangeCalculation(serviceCode, service);
		List<MonthYearData> monthYearDataList = Utils.getMonthYearAndNumberOfDaysListFromDateRange(service.getDatumOd(), serviceDateTo);
		int numDaysBetweenDates = Utils.getSumNumberOfDaysFromMonthYearDataList(monthYearDataList);
		
		for (MonthYearData monthYearData : monthYearDataList) {
			// The month from MonthYearData is reduced by one before it is passed to build the
			// first day of the month.
			Date monthStart = Utils.getDateFromDayMonthAndYear(1, monthYearData.getMonth() - 1, monthYearData.getYear());
			Date monthEnd = Utils.setDayOfMonthToLastAndReturnNewDate(monthStart);
			Date subleaseInvoiceDate = getSubleaseInvoiceDateForMonth(marinaProxy, originalInvoice.getDatum(), monthStart, monthEnd);
			BigDecimal priceForMonth = CommonUtils.divide(NumberUtils.multiply(
					leaseOwnerServiceBrutoValue, BigDecimal.valueOf(monthYearData.getNumDays())), BigDecimal.valueOf(numDaysBetweenDates));
			BigDecimal taxValueForMonth = CommonUtils.divide(NumberUtils.multiply(
					leaseOwnerServiceTaxValue, BigDecimal.valueOf(monthYearData.getNumDays())), BigDecimal.valueOf(numDaysBetweenDates));
			BigDecimal fullPriceForMonth = CommonUtils.divide(NumberUtils.multiply(
					leaseOwnerServiceBrutoFullValue, BigDecimal.valueOf(monthYearData.getNumDays())), BigDecimal.valueOf(numDaysBetweenDates));
			BigDecimal subleaseFeeForMonth = CommonUtils.divide(NumberUtils.multiply(
					subleaseFee, BigDecimal.valueOf(monthYearData.getNumDays())), BigDecimal.valueOf(numDaysBetweenDates));
			
			// When a creation date is given, no monthly document is dated before it; earlier month
			// dates are moved up to that date.
			if (Objects.nonNull(subleaseDate) && DateUtils.convertDateToLocalDate(subleaseInvoiceDate).isBefore(subleaseDate)) {
				subleaseInvoiceDate = DateUtils.convertLocalDateToDate(subleaseDate);
			}
			
			// Each month becomes its own document; monthStart and monthEnd serve as the period
			// that is clipped to the service dates inside.
			createSubleaseOwnerReceivedInvoice(marinaProxy, service, originalInvoice, recordType, payment, subleaseProfitCenter,
					subleaseInvoiceDate, priceForMonth, taxValueForMonth, fullPriceForMonth, monthStart, monthEnd, idRacunData, subleaseFeeForMonth);
		}
	}
	
	/**
	 * Cancels the received invoices of a service. The guards mirror creation, but a missing record
	 * type returns silently instead of throwing. Only documents that are not already reversed and
	 * have nothing consumed are cancelled, and a closed one is reopened first.
	 */
	@Override
	public void cancelSubleaseOwnerReceivedInvoicesFromSubleaseService(MarinaProxy marinaProxy, Long idStoritve, Long idSaldkontGen) throws IrmException {
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (!isServiceApplicableForSublease(marinaProxy, service)) {
			return;
		}
		if (!hasServiceAlreadyInsertedOwnerReceivedInovoices(service)) {
			return;
		}
		Long recordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba recordType = utilsEJB.findEntity(Nknjizba.class, recordId);
		if (recordType == null) {
			return;
		}

		List<VSubleaseService> subleases = em.createNamedQuery("VSubleaseService.getAllByIdStoritve", VSubleaseService.class)
				.setParameter("idStoritve", idStoritve).getResultList();
		for (VSubleaseService sublease : subleases) {
			Saldkont sald = utilsEJB.findEntity(Saldkont.class, sublease.getIdSaldkont());
			if (StringUtils.isBlank(sald.getStorno())) { 
				if (NumberUtils.isEmptyOrZeroWithRounding(sublease.getPorabljeno())) { 
					if (sublease.getZaprto() != null && sublease.getZaprto().equals("1")) {
						saldkontEJB.openInvoice(marinaProxy, sublease.getIdSaldkont());
					}
					Saldkont cancelSaldkont = saldkontEJB.cancelSaldkontInternal(marinaProxy, sublease.getIdSaldkont(), false, 
							null, utilsEJB.getCurrentDBDate(), false, true, false, null);
					Long idSaldkontCancel = Objects.nonNull(cancelSaldkont) ? cancelSaldkont.getIdSaldkont() : null;
					// When a generating document is given (not null and not 0), each cancel
					// document is linked to it, and every cancel row for this service points at
					// the generating document's row for the same service.
					if (idSaldkontCancel != null && idSaldkontGen != null && !idSaldkontGen.equals(0L)) {
						Saldkont saldkontCancel = utilsEJB.findEntity(Saldkont.class, idSaldkontCancel);
						saldkontCancel.setIdSaldkontGen(idSaldkontGen);
						em.merge(saldkontCancel);
						if (Objects.nonNull(idStoritve) && Objects.nonNull(idSaldkontGen)) {
							List<RacunData> rdList = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkontCancel);
							for (RacunData rd : rdList) {
								if (rd.getIdStoritve().equals(idStoritve)) {
									List<RacunData> rdListGen = invoiceDataEJB.getRacunDataByIdSaldkont(idSaldkontGen);
									for (RacunData rdGen : rdListGen) {
										if (rdGen.getIdStoritve().equals(idStoritve)) {
											rd.setIdRdSublease(rdGen.getIdRacunData());
											if (Objects.isNull(rd.getSubleaseFee())) {
												// sublease fee of the cancelling row is derived from the neto of the matching row on the generating invoice
												BigDecimal subleaseFee = NumberUtils.subtract(rdGen.getNeto(), rd.getNeto().negate()).abs();
												if (NumberUtils.isSmallerThanZero(rd.getZnesek())) {
													subleaseFee = subleaseFee.negate();
												}
												rd.setSubleaseFee(subleaseFee);
											}
											em.merge(rd);
										}
									}
								}
							}
						}
					}
				}
			}
			// Changes are written after each sublease document, whether or not it was cancelled.
			em.flush();
		}
	}
	
	/**
	 * Batch over all closed subleased services without cancellation and without a creation date,
	 * so each document uses the original invoice date. A CheckException from one service stops the
	 * loop and is passed on.
	 */
	@Override
	public void createSubleaseOwnerReceivedInvoicesFromAllSubleaseServices(MarinaProxy marinaProxy) throws CheckException {
		List<MStoritve> closedSubleasedServices = servicesEJB.getAllClosedSubleasedServices();
		for (MStoritve subleaseService : closedSubleasedServices) {
			createSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, subleaseService.getIdStoritve(), false, null);
		}
	}
	
	/**
	 * Reverses the lease owner's share for a partial credit note. The services named in the credit
	 * note's details that qualify for sublease are collected first. Then every transaction
	 * generated from the invoice with the sublease record type that has a row for one of those
	 * services receives one reversal.
	 */
	@Override
	public void createSubleaseReversalFromPartialCreditNote(MarinaProxy marinaProxy, Long idCreditNote, Long idInvoice, PaymentData paymentData) throws IrmException {
		Saldkont creditNote = utilsEJB.findEntity(Saldkont.class, idCreditNote);
		if (Objects.isNull(creditNote)) {
			return;
		}
		Saldkont invoice = utilsEJB.findEntity(Saldkont.class, idInvoice);
		if (Objects.isNull(invoice)) {
			return;
		}
		
		Long subleaseRecordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba subleaseRecordType = utilsEJB.findEntity(Nknjizba.class, subleaseRecordId);
		if (Objects.isNull(subleaseRecordType)) {
			return;
		}
		List<Long> serviceIds = new ArrayList<>();
		for (PaymentData details : paymentData.getInvoiceDataDetails()) {
			Long idStoritve = details.getIdStoritve();
			MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
			if (isServiceApplicableForSublease(marinaProxy, service)) {
				serviceIds.add(idStoritve);
			}
		}
		
		List<Saldkont> transactions = saldkontEJB.getSaldkontTransactionsByIdSaldkontGenList(Arrays.asList(invoice.getIdSaldkont()));
		
		// The labelled continue ends the row scan after the first match, so a transaction gets at
		// most one reversal even when several of its rows match.
		transactions: for (Saldkont transaction : transactions) {
			if (StringUtils.areTrimmedUpperStrEql(transaction.getVrstaRacuna(), subleaseRecordType.getSaldkont())) {
				List<RacunData> details = invoiceDataEJB.getRacunDataByIdSaldkont(transaction.getIdSaldkont());
				for (RacunData racunData : details) {
					if (Objects.nonNull(racunData.getIdStoritve()) && serviceIds.contains(racunData.getIdStoritve())) {
						PaymentData subleaseReversalData = createPaymentDataForSubleaseReversalFromOriginalSubleaseAndCreditNote(marinaProxy, transaction, creditNote);
						saldkontEJB.createAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy, subleaseReversalData);
						continue transactions;
					}
				}
			}
		}
	}
	
	/**
	 * Copies the header data from the sublease document, takes the credit note as the origin and
	 * the date, and marks the sublease document to be closed. The credit note rows are scaled by
	 * the owner's share (for example, 50 at 40 percent becomes 20), recalculated under TAX_ADDED,
	 * and the total is rounded to the invoice currency.
	 */
	private PaymentData createPaymentDataForSubleaseReversalFromOriginalSubleaseAndCreditNote(MarinaProxy marinaProxy, Saldkont sublease, Saldkont creditNote) {
		PaymentData paymentData = new PaymentData();
		paymentData.setRecordType(sublease.getVrstaRacuna());
		paymentData.setIdLastnika(sublease.getIdKupca());
		paymentData.setIdPlovila(sublease.getIdPlovila());
		paymentData.setIdDn(sublease.getIdDn());
		paymentData.setNcard(sublease.getNcard());
		paymentData.setIdCards(sublease.getIdCards());
		paymentData.setIdSaldkontOrg(creditNote.getIdSaldkont());
		paymentData.setDate(creditNote.getDatum());
		paymentData.setReferenceNumber(sublease.getnListine());
		paymentData.setCompanyId(sublease.getNnFirmaId());
		paymentData.setLocationId(sublease.getNnlocationId());
		paymentData.setComment(sublease.getKomentar());
		paymentData.setInvoiceCurrency(sublease.getValutaRn());
		paymentData.setCurrencyRate(sublease.getTecajValute());
		paymentData.setIdSaldkontToClose(sublease.getIdSaldkont());
		BigDecimal leaseOwnerPaymentShare = getSubleaseOwnerPaymentShare(marinaProxy, sublease.getNnlocationId());
		
		List<RacunData> creditNoteInvoiceDataList = invoiceDataEJB.getRacunDataByIdSaldkont(creditNote.getIdSaldkont());
		List<PaymentData> invoiceDataDetails = invoiceDataEJB.getInvoiceDataDetailsFromRacunDataList(paymentData, creditNoteInvoiceDataList);
		for (PaymentData invoiceDataDetail : invoiceDataDetails) {
			MStoritve service = utilsEJB.findEntity(MStoritve.class, invoiceDataDetail.getIdStoritve());
			invoiceDataDetail.setIdPlovila(null);
			invoiceDataDetail.changeAmountsByPercentage(leaseOwnerPaymentShare);

			BrutoNetoTaxValue value = recalculateLeaseOwnerValueIfNeeded(marinaProxy, service.getIdLastnikLease(), 
					service.getDatumOd(), service.getDatumDo(), invoiceDataDetail.getWholeAmount(), invoiceDataDetail.getTaxAmount());

			// Amounts are rebuilt from the whole amount only when the TAX_ADDED calculation
			// produced new values; otherwise the scaled amounts stand.
			if (value.isNewValues()) {
				invoiceDataDetail.setIdDavek(value.getIdDavek());
				invoiceDataDetail.setWholeAmount(value.getBruto());
				invoiceDataDetail.setTaxRate(value.getTaxRate());
				invoiceDataDetail.recalculateAllAmountsFromWholeAmount();
			}
		}
		paymentData.setInvoiceDataDetails(invoiceDataDetails);
		BigDecimal wholeAmountSum = currencyEJB.roundAmountForCurrency(paymentData.getInvoiceCurrency(), paymentData.getAmountSumForInvoiceDataDetails());
		paymentData.setWholeAmount(wholeAmountSum);
		return paymentData;
	}
	
	/**
	 * When a boat moves, each invoiced subleased service of the boat and owner on the source berth
	 * whose period contains the move date is rebilled. The start is inclusive and the end
	 * exclusive, and services without both dates are skipped.
	 */
	@Override
	public void createCreditNoteFromSubleasedServicesOnBoatMovement(MarinaProxy marinaProxy, Long idPlovila, Long idPrivezFrom, Long idPrivezTo, LocalDate date) throws IrmException {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		if (Objects.isNull(plovila)) {
			return;
		}
		List<MStoritve> invoicedSubleasedServices = servicesEJB.getAllInvoicedSubleasedServicesForBoatAndOwnerByIdPrivez(plovila.getId_2(), 
				plovila.getIdLastnika(), idPrivezFrom);
		for (MStoritve service : invoicedSubleasedServices) {
			if (Objects.isNull(service.getDatumOd()) || Objects.isNull(service.getDatumDo())) {
				continue;
			}
			if (Utils.isBetweenDatesWithoutTimeInstance(DateUtils.convertLocalDateToDate(date), service.getDatumOd(), service.getDatumDo(), true, false)) {
				createCreditNoteAndInvoiceFromInvoicedSubleaseService(marinaProxy, service, idPrivezFrom, idPrivezTo, date);
			}
		}
	}
	
	/**
	 * The credit service covering the move date to the service end on the old berth is created
	 * first, because its amount sets the new invoice service on the target berth. The new invoice
	 * is then closed against the credit note for its amount to pay.
	 */
	private void createCreditNoteAndInvoiceFromInvoicedSubleaseService(MarinaProxy marinaProxy, MStoritve subleaseService, 
			Long idPrivezFrom, Long idPrivezTo, LocalDate date) throws IrmException {
		MStoritve creditService = servicesEJB.createOpenServiceFromExistingService(marinaProxy, subleaseService, DateUtils.convertLocalDateToDate(date), 
				subleaseService.getDatumDo(), idPrivezFrom, null, false);
		Saldkont creditNote = saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, 
				getPaymentParamDataFromService(Nknjizba.NknjizbaType.RECORD_CREDIT, subleaseService), Arrays.asList(creditService), true);
		
		MStoritve invoiceService = servicesEJB.createOpenServiceFromExistingService(marinaProxy, subleaseService, DateUtils.convertLocalDateToDate(date), 
				subleaseService.getDatumDo(), idPrivezTo, creditService.getZnesek(), true);
		Saldkont invoice = saldkontEJB.createInvoiceFromPaymentDataAndServices(marinaProxy, getPaymentParamDataFromService(
				Nknjizba.NknjizbaType.BY_POST, subleaseService), Arrays.asList(invoiceService), true);
		
		saldkontEJB.closeOneSaldkontWithAnother(marinaProxy, invoice.getIdSaldkont(), creditNote.getIdSaldkont(), invoice.getZaPlacilo());
	}
	
	/**
	 * Carries only the record type, owner, boat and card that are needed to create the document
	 * from services.
	 */
	private PaymentData getPaymentParamDataFromService(Nknjizba.NknjizbaType recordType, MStoritve service) {
		PaymentData paramData = new PaymentData();
		paramData.setRecordType(recordType.getCode());
		paramData.setIdLastnika(service.getIdLastnika());
		paramData.setIdPlovila(service.getIdPlovila());
		paramData.setNcard(service.getNcard());
		return paramData;
	}
	
	/**
	 * Prepares the filter for debtor refund payments on open documents of the sublease record
	 * type, or returns null when no record type is configured. With the matching setting on, the
	 * date range is the current month by the database clock.
	 */
	@Override
	public VSaldkont getInvoiceFilterDataForDebtorRefundPayments() {
		Long recordId = settingsEJB.getSubleaseOwnerReceivedInvoiceRecordType(false);
		Nknjizba recordType = utilsEJB.findEntity(Nknjizba.class, recordId);
		if (recordType == null) {
			return null;
		}
		
		LocalDate dateNow = utilsEJB.getCurrentDBLocalDate();
		VSaldkont saldkontFilterData = new VSaldkont();
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEBTOR_PAYMENTS_USE_CURRENT_MONTH_FOR_DATE_FILTER)) {
			saldkontFilterData.setSaldkontDatumOd(dateNow.with(TemporalAdjusters.firstDayOfMonth()));
			saldkontFilterData.setSaldkontDatumDo(dateNow.with(TemporalAdjusters.lastDayOfMonth()));
		}
		saldkontFilterData.setSaldkontVrstaRacuna(recordType.getSaldkont());
		saldkontFilterData.setShowOpenDocuments(true);
		saldkontFilterData.setSublease(recordType.isSublease());
		saldkontFilterData.setSelectBasedOnOwnerBalance(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DEBTOR_PAYMENTS_AUTO_SELECT_APPLICABLE_CUSTOMERS));
		saldkontFilterData.setAssignOwnerBalance(true);
		saldkontFilterData.setAssignPaymentType(true);
		saldkontFilterData.setAssignPaymentDate(true);
		saldkontFilterData.setExcludeExportedTransactions(true);
		return saldkontFilterData;
	}
	
	/**
	 * A null or empty id list returns an empty list without running the query, because JPQL does
	 * not allow an empty IN list.
	 */
	@Override
	public List<VBerthSublease> getAllBerthSubleasesByIdPrivezList(List<Long> idPrivezList) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllActiveByIdPrivezList", VBerthSublease.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	/**
	 * Same empty-list guard as the berth list query, applied to owner ids.
	 */
	@Override
	public List<VBerthSublease> getAllBerthSubleasesByIdLastnikaList(List<Long> idLastnikaList) {
		if (Utils.isNullOrEmpty(idLastnikaList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllActiveByIdLastnikaList", VBerthSublease.class);
		query.setParameter("idLastnikaList", idLastnikaList);
		return query.getResultList();
	}
	
	/**
	 * The named query is run with the berth list and a single date; the empty-list guard applies
	 * as above.
	 */
	@Override
	public List<VBerthSublease> getAllBerthSubleasesByIdPrivezListAndDate(List<Long> idPrivezList, LocalDate date) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllByIdPrivezListAndDate", VBerthSublease.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("date", date);
		return query.getResultList();
	}
	
	/**
	 * The named query is run with the berth list and a date range; the empty-list guard applies as
	 * above.
	 */
	@Override
	public List<VBerthSublease> getAllBerthSubleasesByIdPrivezListAndDateRange(List<Long> idPrivezList, LocalDate dateFrom, LocalDate dateTo) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllByIdPrivezListAndDateRange", VBerthSublease.class);
		query.setParameter("idPrivezList", idPrivezList);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	/**
	 * Returns the first row of the named query, or null when the owner has no sublease.
	 */
	@Override
	public VBerthSublease getLastBerthSubleaseForOwner(Long idLastnika) {
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getLastByIdLastnika", VBerthSublease.class);
		query.setParameter("idLastnika", idLastnika);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * Returns null without a berth or start date. An open end runs the single-date query;
	 * otherwise the range query runs and the first row is returned in the order of the named
	 * query. It calls the same two queries as getFirstBerthSubleaseByIdPrivezAndDateRange, so both
	 * methods return the same row.
	 */
	@Override
	public VBerthSublease getFirstActiveBerthSubleaseByIdPrivezAndDateRange(Long idPrivez, LocalDate dateFrom, LocalDate dateTo) {
		if (Objects.isNull(idPrivez) || Objects.isNull(dateFrom)) {
			return null;
		}
		List<VBerthSublease> berthSubleaseList = null;
		if (Objects.isNull(dateTo)) {
			berthSubleaseList = getAllBerthSubleasesByIdPrivezAndDate(idPrivez, dateFrom);
		} else {
			berthSubleaseList = getAllBerthSubleasesByIdPrivezAndDateRange(idPrivez, dateFrom, dateTo);
		}
		return Utils.isNotNullOrEmpty(berthSubleaseList) ? berthSubleaseList.get(0) : null;
	}
	
	/**
	 * Returns null without a berth or start date. With no end date only the start day is matched,
	 * and otherwise any sublease in the range; the first row of the named query is returned.
	 */
	@Override
	public VBerthSublease getFirstBerthSubleaseByIdPrivezAndDateRange(Long idPrivez, LocalDate dateFrom, LocalDate dateTo) {
		if (Objects.isNull(idPrivez) || Objects.isNull(dateFrom)) {
			return null;
		}
		List<VBerthSublease> berthSubleaseList = null;
		if (Objects.isNull(dateTo)) {
			berthSubleaseList = getAllBerthSubleasesByIdPrivezAndDate(idPrivez, dateFrom);
		} else {
			berthSubleaseList = getAllBerthSubleasesByIdPrivezAndDateRange(idPrivez, dateFrom, dateTo);
		}
		
		return Utils.isNotNullOrEmpty(berthSubleaseList) ? berthSubleaseList.get(0) : null;
	}
	
	private List<VBerthSublease> getAllBerthSubleasesByIdPrivezAndDate(Long idPrivez, LocalDate date) {
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllByIdPrivezAndDate", VBerthSublease.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("date", date);
		return query.getResultList();
	}
	
	@Override
	public List<VBerthSublease> getAllBerthSubleasesByIdPrivezAndDateRange(Long idPrivez, LocalDate dateFrom, LocalDate dateTo) {
		TypedQuery<VBerthSublease> query = em.createNamedQuery("VBerthSublease.getAllByIdPrivezAndDateRange", VBerthSublease.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("dateFrom", dateFrom);
		query.setParameter("dateTo", dateTo);
		return query.getResultList();
	}
	
	/**
	 * True when the view counts at least one sublease for the berth on the date; a null count is
	 * treated as 0.
	 */
	@Override
	public boolean hasBerthSubleaseStatusOnDate(Long idPrivez, LocalDate date) {
		if (countAllByIdPrivezAndDate(idPrivez, date) > 0) {
			return true;
		}
		return false;
	}
	
	private Long countAllByIdPrivezAndDate(Long idPrivez, LocalDate date) {
		TypedQuery<Long> query = em.createNamedQuery("VBerthSublease.countAllByIdPrivezAndDate", Long.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("date", date);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * The cancel pass runs over all rows before any are recreated. Each cancellation is linked to
	 * the recalculated document as its generating document. Recreation uses today's database date
	 * when the closed-on-date setting is on, and otherwise the original invoice dates.
	 */
	@Override
	public void recalculateSubleaseOwnerReceivedInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws CheckException, IrmException {
		List<RacunData> rdList = invoiceDataEJB.getSubleaseRacunDataByIdSaldkont(idSaldkont);
		for (RacunData racunData : rdList) {
			cancelSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, racunData.getIdStoritve(), idSaldkont);
		}
		for (RacunData racunData : rdList) {
			LocalDate subleaseDate = settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CLOSED_ON_DATE_IS_CURRENT_DATE) ? utilsEJB.getCurrentDBLocalDate() : null;
			createSubleaseOwnerReceivedInvoicesFromSubleaseService(marinaProxy, racunData.getIdStoritve(), false, subleaseDate);
		}
	}
	
}
