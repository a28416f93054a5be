package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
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
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.enums.NnvrsracType;
import si.galsavo.mm.enums.SKljuciIdkljuc;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {
	
	@PersistenceContext private EntityManager em;
	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private KnjizbaEJBLocal knjizbaEJB;
	@EJB private SKljuciEJBLocal sKljuciEJB;
	@EJB private SettingsEJBLocal settingsEJB;
	
	@Override
	public List<VSaldkontZap> getSaldkontZapFilterResultList(MarinaProxy marinaProxy, int startPosition, int limit,
			VSaldkontZap saldkontFiscFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getSaldkontZapSortCriteria(marinaProxy, "S", propSortStates);
		String queryStringId = createQueryStringWithoutSortConditionForSaldkontZap(marinaProxy, saldkontFiscFilterData, false)
				+ sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForSaldkontZap(marinaProxy, Long.class, saldkontFiscFilterData, queryStringId);
		
		List<Long> idList = null;
		// Paging is skipped only when both startPosition and limit are -1; any other pair is
		// passed to setFirstResult and setMaxResults.
		if(startPosition == -1 && limit == -1){
			idList = queryId.getResultList();
		}else{
			idList = queryId.setFirstResult(startPosition).setMaxResults(limit).getResultList();
		}
		
		// An empty id list returns at once, so the second query never runs with an empty IN list.
		if(idList.isEmpty()){
			return Collections.emptyList();
		}
		
		// The ids are paged first and the full rows are loaded by id afterwards. The same sort
		// criteria are applied again because an IN list does not keep the order of idList.
		String queryStringObject = " SELECT S FROM VSaldkontZap S WHERE S.idSaldkontZap IN :idList " + sortCriteria;
		TypedQuery<VSaldkontZap> queryObject = em.createQuery(queryStringObject, VSaldkontZap.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}
	
	/**
	 * Every named parameter appended here must be bound in
	 * setParametersAndReturnQueryForSaldkontZap under the same condition, or the query fails on a
	 * missing or unknown parameter. The unreversed and batch filters add no parameter. With count
	 * set, the query returns COUNT(S) instead of ids.
	 */
	private String createQueryStringWithoutSortConditionForSaldkontZap(MarinaProxy marinaProxy, VSaldkontZap saldkontZapFilterData, boolean count){
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(S) FROM VSaldkontZap S ");
		}else{
			queryBuilder.append("SELECT S.idSaldkontZap FROM VSaldkontZap S ");
		}		
		
		// This condition is always present, so each optional filter can start with AND.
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
	
	/**
	 * This must mirror the conditions in createQueryStringWithoutSortConditionForSaldkontZap one
	 * for one.
	 */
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
	 * With no sort states given, the default sorts by datumSpremembe. idSaldkontZap is always
	 * passed to the sort builder as well.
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
	 * Only null fields are filled, so values the caller set are kept. Rate and tax amount default
	 * to zero, and the date defaults to the current database date.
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
	
	/**
	 * Only the ids, amount and exchange are copied. Date, user, rate and tax are left null and are
	 * filled by the defaults on insert.
	 */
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
	 * Returns null unless FISCAL_USE_DEVICE_FROM_DOC_TYPE is on and a codebook entry exists for
	 * the type. The null is passed on to the counter lookup as is.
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

	@Override
	public SKljuciCounter getInvoiceCounterByType(MarinaProxy marinaProxy, String vrstaRacuna, Date date, String forceCounter, boolean incrementCounter) {
		NnvrsracType racType = NnvrsracType.fromCode(vrstaRacuna);

		// A missing date falls back to the current database date before the counter is read.
		if (Objects.isNull(date)) {
			date = utilsEJB.getCurrentDBDate();
		}

		// Each case only picks the fallback counter key. A non-blank forceCounter overrides all of
		// them.
		switch (racType) {
		case POTRDILO_O_PLACILU:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.POTRDILOPLACILA.getCode(), forceCounter), date,
					incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		case AVANSNI_RACUN:
			// Advance invoices share the regular invoice counter when numbering is shared;
			// otherwise they use the RACUNPOPOSTI counter.
			if (settingsEJB.isSameNumberingForInvoices(false)) {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			} else {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUNPOPOSTI.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			}
		case RACUN_PO_POSTIPKI:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		case ZALOZNIRACUN:
			// Transfer invoices use the invoice counter only when INVOICE_TRANSFER_USE_RAC_COUNTER
			// is set; otherwise they use their own TRANSFER counter.
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.INVOICE_TRANSFER_USE_RAC_COUNTER)) {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.RACUN.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			} else {
				return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, SKljuciIdkljuc.TRANSFER.getCode(), forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
			}
		// There is no fallback key here, so the key is the codebook counter or the type code
		// itself.
		default:
			return sKljuciEJB.getLocationCounterOnDate(marinaProxy, getDocumentCounter(vrstaRacuna, null, forceCounter), date, incrementCounter, getDocumentElectronicDevice(vrstaRacuna));
		}
	}
	
	@Override
	public SKljuciCounter getCounterBySaldkontAndDate(MarinaProxy marinaProxy, String saldkont, Date date) {
		// This always increments and takes no forced counter.
		return sKljuciEJB.getAndIncrementLocationCounterOnDate(marinaProxy, getDocumentCounter(saldkont, null), date, getDocumentElectronicDevice(saldkont));
	}
	
	/**
	 * Falls back to the saldkont code itself when there is no codebook entry or its counter is
	 * blank.
	 */
	private String getNKnjizbaCounter(String saldkont) {
		Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(saldkont);
		if (!Objects.isNull(knjizba) && !StringUtils.isBlank(knjizba.getCounter())) {
			return knjizba.getCounter();
		}
		return saldkont;
	}
	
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
	 * The order of checks matters. A customer-title counter wins for invoices. Next, credit notes
	 * use the RECORD_CREDIT counter with "DOBROPIS" as fallback. Then, without separate storno
	 * numbering, the shared "STORNORACUNA" counter is used. Only after that does the type's own
	 * storno counter apply.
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
			// With no storno counter set, type "R" gives the key "StornoR".
			counter = new StringBuilder("Storno").append(vrstaRacuna).toString();
		}

		// When the storno counter is the invoice counter, the location is appended if location
		// numbering is on. The cash register is also appended if registers number separately, for
		// example key + lokac + blagajna.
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
	
	@Override
	public String getSklicForInvoice(SKljuciCounter counter, Long idLastnika) {
		String firstPart = StringUtils.emptyIfNull(StringUtils.getStringFromLong(idLastnika));
		String secondPart = StringUtils.emptyIfNull(counter.getCounterFormattedValue());
		// keep only the digits of the formatted counter
		secondPart = secondPart.replaceAll("\\D+", "");
		return new StringBuilder(firstPart).append("-").append(secondPart).toString();
	}
	
	@Override
	public Date getMaturityDateForSaldkontFromDate(Date date, Long idLastnika) {
		// The day count is added to the truncated date, not to the date with its time part.
		Integer maturityDays = getMaturityDaysForSaldkont(idLastnika);
		Date maturityDate = Utils.addDaysToCurrentDateAndReturnNewDate(Utils.truncDate(date), maturityDays);
		return maturityDate;
	}
	
	private Integer getMaturityDaysForSaldkont(Long idLastnika) {
		Kupci kupci = utilsEJB.findEntity(Kupci.class, idLastnika);
		// A customer maturity of zero or null counts as unset, so the MATURITY setting applies.
		// Its default of 0 makes the maturity date equal to the truncated date.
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
		// A SUM over no matching rows yields null, not zero.
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public SaldkontZap getSaldkontZapByIdSaldkontAndIdPlSaldkont(Long idSaldkont, Long idPlSaldkont) {
		TypedQuery<SaldkontZap> query = em.createNamedQuery("SaldkontZap.getByIdSaldkontAndIdPlSaldkont", SaldkontZap.class);
		query.setParameter("idSaldkont", idSaldkont);
		query.setParameter("idPlSaldkont", idPlSaldkont);
		// Only the first match is returned when several rows share the pair.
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
		// "Last" is simply the first element, so it depends on the ordering in the named query.
		return Utils.isNotNullOrEmpty(invoices) ? invoices.get(0) : null;
	}
	
	private List<Saldkont> getInvoicesPaidByPayment(Long idPlSaldkont) {
		TypedQuery<Saldkont> query = em.createNamedQuery("Saldkont.getInvoicesByIdPlSaldkont", Saldkont.class);
		query.setParameter("idPlSaldkont", idPlSaldkont);
		return query.getResultList();
	}
}
