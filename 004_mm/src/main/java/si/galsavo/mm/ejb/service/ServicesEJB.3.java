package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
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
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.membership.YachtClubEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	
	@EJB
    private SettingsEJBLocal settingsEJB;
	
	@EJB
    private YachtClubEJBLocal yachtClubEJB;

	// region VStoritve mechanism - get
	private <T> TypedQuery<T> setParametersAndReturnQuery(MarinaProxy marinaProxy, Class<T> targetClass, VStoritve storitveFilterData, String queryStr) {
		// Binds only the filters that are set. The JPQL text must declare each named parameter
		// under exactly the same condition. setParameter with a name the query lacks throws
		// IllegalArgumentException, and a declared but unbound parameter fails when the query
		// runs.
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (storitveFilterData.getIdDn() != null) {
			query.setParameter("idDn", storitveFilterData.getIdDn());
		}
		// A set doNotfilterByOwner flag skips the owner binding even when idLastnika is present.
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
			// A single value binds as vrsta, and a comma list binds as vrstaList. For example,
			// "A,B" gives ["A", "B"]. Parts are used exactly as split, without trimming.
			String[] vrstaSplitted = storitveFilterData.getVrsta().split(",");
			if (vrstaSplitted.length == 1) {
				query.setParameter("vrsta", storitveFilterData.getVrsta());
			} else {
				query.setParameter("vrstaList", Arrays.asList(vrstaSplitted));
			}
		}
		// This also binds vrstaList. When both this list and a comma-separated vrsta are set, this
		// binding replaces the one from the split.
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
			// Name filters are trimmed, upper-cased with the proxy's locale and given a trailing %
			// for a prefix match. For example, " sea " becomes "SEA%".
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

	private String getMStoritveSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			// With no sort given, rows are ordered by sort, then datumOd, then datumKreiranja.
			// LinkedHashMap keeps this insertion order.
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
		// -1 for both start and count turns off paging, and null sort states select the default
		// order.
		return getServiceResultList(marinaProxy, -1, -1, storitveFilterData, null);
	}

	@Override
	public List<MStoritve> getServiceResultList(MarinaProxy marinaProxy, int startIndex, int count,
			MStoritve storitveFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getServiceSortCriteria(marinaProxy, "M", propSortStates);
		String queryStr = createServiceQueryStringWithoutSortCondition(storitveFilterData, null, false)
				+ sortCriteria;
		TypedQuery<MStoritve> query = setServiceParametersAndReturnQuery(marinaProxy, MStoritve.class, storitveFilterData, queryStr);
		// Only both values being -1 means all rows. Any other negative value reaches
		// setFirstResult or setMaxResults, which throw IllegalArgumentException for negatives.
		if(startIndex == -1 && count == -1) {
			return query.getResultList();	
		}
		return query.setFirstResult(startIndex)
				.setMaxResults(count)
				.getResultList();
	}

	/**
	 * Builds the JPQL without ORDER BY. A non-blank queryStartStr replaces the SELECT part, and
	 * the count flag is then ignored.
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
		// Lets every optional filter start with AND. Each fragment ends with a space because the
		// sort criteria are appended directly after it.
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
		// This clause has no parameter, so setServiceParametersAndReturnQuery has nothing to bind
		// for it.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getOpen())){
			queryBuilder.append("AND M.NRacuna IS NULL ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Must bind under the same conditions that createServiceQueryStringWithoutSortCondition adds
	 * its clauses. A mismatch makes JPA fail on an unknown or unbound parameter.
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

	private String getServiceSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			// Same default order as getMStoritveSortCriteria.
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
		MStoritve mStoritve = createServiceFromPaymentData(marinaProxy, paymentData);
		insertMStoritve(marinaProxy, mStoritve);
		return mStoritve;
	}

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
		// The comment is built before setDefaultMStoritveValues, so it sees only the values copied
		// from paymentData.
		mStoritve.setServiceComment(createServiceComment(marinaProxy, mStoritve, null, null, true));
		setDefaultMStoritveValues(marinaProxy, mStoritve);
		return mStoritve;
	}
	
	@Override
    public MStoritve createCommissionServiceFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) {
		Nncard nncard = utilsEJB.findEntity(Nncard.class, paymentData.getIdCards());
		
		// With no card, or a card without a service code, nothing is created or inserted and null
		// is returned.
		if (Objects.isNull(nncard) || StringUtils.isBlank(nncard.getStoritev())) {
			return null;
		} else {
			MStoritve mStoritve = new MStoritve();
			mStoritve.setStoritev(nncard.getStoritev());
			mStoritve.setIdPlovila(paymentData.getIdPlovila());
			mStoritve.setIdLastnika(paymentData.getIdLastnika());
			mStoritve.setDatumOd(paymentData.getDate());
			mStoritve.setAuto(YesNoKey.NO.engVal());
			setDefaultMStoritveValues(marinaProxy, mStoritve);
			
			// These are set after setDefaultMStoritveValues, so the zeros override whatever the
			// defaults put there.
			mStoritve.setPopust(BigDecimal.ZERO);
			mStoritve.setPopust1(BigDecimal.ZERO);
			mStoritve.setPopust2(BigDecimal.ZERO);
			mStoritve.setProvizija(BigDecimal.ZERO);
			
			// The tax rate is not set here; it is read after setDefaultMStoritveValues. The
			// commission amount is taken as gross and stored as net.
			BigDecimal commissionNetAmount = CommonUtils.getNetPriceFromGrossPrice(paymentData.getCommissionAmount(), mStoritve.getDavek());
			mStoritve.setZnesek(commissionNetAmount);
			insertMStoritve(marinaProxy, mStoritve);
			return mStoritve;
		}
	}

	@Override
	public MStoritve getMStoritveFromVStoritve(VStoritve vStoritve) {
		MStoritve mStoritve = new MStoritve(vStoritve);
		if (Utils.getPrimitiveFromBoolean(vStoritve.getMarinaAsFilterValue())) {
			// If this row is missing, nnstomarFilter ends up null.
			Nnstofilter serviceFilter = utilsEJB.findEntity(Nnstofilter.class, 2L);
			mStoritve.setNnstomarFilter(serviceFilter == null ? null : serviceFilter.getId_2());
		}
		if (Utils.getPrimitiveFromBoolean(vStoritve.getDefaultServiceAsStoritevValue())) {
			mStoritve.setStoritev(getDefaultServiceCodeFromViewService(vStoritve));
		}
		return mStoritve;
	}
	
	/**
	 * Picks the service code in this order. Members of the yacht club get the yacht club default.
	 * Otherwise the berth service of the boat's current area is used, if its temporary location is
	 * known and that area has a non-blank berth service. Otherwise the default berth service is
	 * used.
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
		List<MStoritve> resultList = getMStoritveForBoatAndOwnerByStoritev(idPlovila, idLastnika, storitev);
		// Returns the first row in the named query's order, or null when there is none.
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
		VStoritve storitveFilterData = getStoritveFilterDataForInvoicedServiceForDepartureCheck(idPlovila, idLastnika, nnlocationId, dateFrom, dateTo);
		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("datumOd", false);
		// Sorted by datumOd with false. At most two rows are fetched, and only the first is used.
		List<VStoritve> resultList = getMStoritveResultList(marinaProxy, 0, 2, storitveFilterData, propSortStates);
		if (Utils.isNullOrEmpty(resultList)) {
			return null;
		}
		// The list holds VStoritve rows, so the MStoritve entity is loaded again by its id.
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
		// Only the date part is kept. A null bound stays null and is not bound as a parameter.
		storitveFilterData.setDateFromFilter(Objects.nonNull(dateFrom) ? dateFrom.toLocalDate() : null);
		storitveFilterData.setDateToFilter(Objects.nonNull(dateTo) ? dateTo.toLocalDate() : null);
		return storitveFilterData;
	}
	// endregion

	// region Other Methods
	@Override
	public boolean doesAnyServiceAdditionExist() {
		TypedQuery<Long> query = em.createNamedQuery("StoritveDodatki.countAll", Long.class);
		// A null count is treated as zero, so the result is false.
		if (NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query)) > 0L) {
			return true;
		}
		return false;
	}
	// endregion
}
