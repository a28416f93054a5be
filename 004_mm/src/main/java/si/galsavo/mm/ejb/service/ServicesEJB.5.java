package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.ceniki.QuantityEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nndodatki;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceData;
import si.galsavo.mm.utils.data.PriceSelectData;
import si.galsavo.mm.utils.data.QuantitySelectData;

/**
 * Stateless bean for looking up services (MStoritve), computing their prices, quantities and unit
 * prices, and marking them complete.
 */
@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private KategorijeEJBLocal kategorijeEJB;
	@EJB
	private CenikEJBLocal cenikEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private QuantityEJBLocal quantityEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;

	@Override
	public BigDecimal getBrutoCenaForService(MarinaProxy marinaProxy, MStoritve mStoritve, MNnstomar mnnstomar,
											 MNnkateg timekat) {
		PriceSelectData priceSelectData = getPriceSelectDataFromService(mStoritve, mnnstomar, timekat);
		BigDecimal brutoCena = cenikEJB.getGrossHomePriceWithoutException(marinaProxy, priceSelectData);
		mStoritve.setPriceListComment(priceSelectData.getPriceListComment());
		mStoritve.setPriceData(priceSelectData.getPriceData());
		if (!StringUtils.isBlank(mStoritve.getDodatnaStoritev())) {
			Nndodatki dodatek = utilsEJB.findEntity(Nndodatki.class, mStoritve.getDodatnaStoritev());
			if (dodatek != null && dodatek.getProcent() != null) {
				// The add-on percentage scales the whole price rather than adding to it. 100
				// leaves it unchanged, and 150 turns 40 into 60. It is applied after the price
				// data was stored on the service, so that stored data still holds the list price.
				brutoCena = NumberUtils.multiply(brutoCena, CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED));
			}
		}
		// When the service carries no tax rate of its own but its service type does, the list
		// price is turned into a net amount using the type's rate and rounded to the home
		// currency. In that case the value returned is net, even though the variable is still
		// called brutoCena.
		if (NumberUtils.isEmptyOrZero(mStoritve.getDavek()) && NumberUtils.isNotEmptyOrZero(mnnstomar.getDavek())) {
			brutoCena = currencyEJB.roundAmountForHomeCurrency(CommonUtils.getNetPriceFromGrossPrice(brutoCena, mnnstomar.getDavek()));
		}
		return brutoCena;
	}
	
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
		cena.setVrsta(priceSelectData.getVrsta());
		if (!StringUtils.isBlank(mStoritve.getDodatnaStoritev())) {
			Nndodatki dodatek = utilsEJB.findEntity(Nndodatki.class, mStoritve.getDodatnaStoritev());
			if (dodatek != null && dodatek.getProcent() != null) {
				// cena is the same object just stored with setPriceData, so the add-on scaling
				// below also changes the price data held by the service.
				cena.setBrutoDomaca(NumberUtils.multiply(cena.getBrutoDomaca(), CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED)));
				cena.setBrutoTuja(NumberUtils.multiply(cena.getBrutoTuja(), CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED)));
			}
		}
		return cena;
	}
	
	/**
	 * Copies the pricing inputs of a service into a price lookup request. mnnstomar must not be
	 * null. A null timekat leaves the time category, its group and its kind unset.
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
		if(!Objects.isNull(mnnstomar) && !StringUtils.isBlank(mnnstomar.getQuantityInstr())) {
			QuantitySelectData quantitySelectData = new QuantitySelectData(mStoritve);
			quantitySelectData.setMnnstomar(mnnstomar);
			BigDecimal quantityValue = quantityEJB.getQuantityValueFromQuantitySelectData(quantitySelectData);
			return Objects.isNull(quantityValue) ? BigDecimal.ONE : quantityValue;
		}
		return BigDecimal.ONE;
	}

	@Override
	public BigDecimal getBrutoUnitFinalPriceForService(MStoritve service) {
		BigDecimal quantityMultiplied = getQuantityMultipliedValueForService(service);
		if (NumberUtils.isEmptyOrZero(quantityMultiplied)) {
			return BigDecimal.ZERO;
		}
		// Unit price is the total value divided by kolicina × kolicinaInstr. For example, a value
		// of 90 with quantities 3 and 2 gives 15. A missing or zero product returns zero instead
		// of dividing.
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
		// Returning early avoids running the id query with an empty list. The returned empty list
		// is immutable.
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
		// TemporalType.DATE binds only the date part, so the time of day plays no part in the
		// comparison.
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
		// The filter limits results to automatically priced, not yet invoiced services up to
		// datumDo, at the marina location of the vessel's temporary berth.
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
		// Unlike getAllServicesByIdStoritveList, a null or empty id list yields a new modifiable
		// list. Results follow the service sort criteria, not the order of the ids.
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
		// storitveViewDataList must not be null. Duplicate ids are passed through to the id query
		// unchanged.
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
		// Returning early keeps an empty id set out of the IN parameter. The returned empty list
		// is immutable.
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
		// A missing count result is turned into zero, so callers never receive null.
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
		// Only a level-1 category of kind "P" with both dates known yields a range. Otherwise the
		// result is null. The category's date values are parsed against the given date, or against
		// today's database date when none is given.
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
			completeService(marinaProxy, service);
		}
	}

	private void completeService(MarinaProxy marinaProxy, MStoritve service) {
		// Marks the service fully complete, as 100, then stores it together with the changing user
		// and date.
		service.setComplete(Const.ONE_HUNDRED);
		setUserAndDateChangedAndUpdateService(marinaProxy, service);
	}

	@Override
	public void completeService(MarinaProxy marinaProxy, Long idStoritve) {
		// An unknown id is ignored without any error.
		MStoritve service = utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (Objects.nonNull(service)) {
			completeService(marinaProxy, service);
		}
	}


	@Override
	public void resetUpdatePriceStatusForServicesBySifraList(List<String> sifraList) {
		// Order matters: every flag is cleared first, then only the listed codes are set to yes,
		// so afterwards exactly those codes are flagged. A null or empty list leaves every flag
		// cleared. These are bulk updates, so MNnstomar entities already loaded in this
		// persistence context keep their old values.
		em.createNamedQuery("MNnstomar.updateUpdatePricesToNull").executeUpdate();
		if(Utils.isNotNullOrEmpty(sifraList)) {
			em.createNamedQuery("MNnstomar.updateUpdatePricesToYesBySifraList")
					.setParameter("sifraList", sifraList)
					.executeUpdate();
		}
	}
}
