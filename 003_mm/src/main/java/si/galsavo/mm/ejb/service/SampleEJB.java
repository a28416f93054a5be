/*
 * Manages contract sample rows (MVzorciPs) and their payment plan rows (MVzorciInvoice) as a
 * stateless EJB. It filters and pages the VMVzorciPs view with JPQL built on the fly, validates
 * samples and fills their missing fields before saving, and prices them through the price list,
 * category, quantity, tax, discount, currency and rounding beans. insertSample and updateSample
 * are the shared write path, and both recompute fullAmount and notify statistics, so copy,
 * reversal, contract-extension, template and price-list flows all pass through them. Price-list
 * changes run as three calls (before, after, reverse) that hand state along on the sample objects
 * themselves, and the invoice-generator methods derive each billing period's dates and amount and
 * build an unsaved MStoritve from a sample.
 */
package si.galsavo.mm.ejb.service;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;
import static si.galsavo.common.utils.DateUtils.convertDateToLocalDate;
import static si.galsavo.common.utils.DateUtils.convertDateToLocalDateTime;
import static si.galsavo.common.utils.DateUtils.convertLocalDateTimeToDate;
import static si.galsavo.common.utils.DateUtils.convertLocalDateToDate;
import static si.galsavo.common.utils.NumberUtils.isBiggerThan;
import static si.galsavo.common.utils.NumberUtils.isEmptyOrZero;
import static si.galsavo.common.utils.NumberUtils.isEqualTo;
import static si.galsavo.common.utils.NumberUtils.isNotEmptyOrZero;
import static si.galsavo.common.utils.NumberUtils.isSmallerThan;
import static si.galsavo.common.utils.NumberUtils.multiply;
import static si.galsavo.common.utils.NumberUtils.sum;
import static si.galsavo.common.utils.NumberUtils.zeroIfNull;
import static si.galsavo.common.utils.StringUtils.emptyIfNull;
import static si.galsavo.common.utils.StringUtils.getBoolFromEngStr;
import static si.galsavo.common.utils.StringUtils.getStringFromBoolean;
import static si.galsavo.common.utils.StringUtils.isBlank;
import static si.galsavo.common.utils.StringUtils.isNotBlank;
import static si.galsavo.common.utils.StringUtils.trimAndSetToUpperCase;
import static si.galsavo.common.utils.Utils.addDaysToCurrentDateAndReturnNewDate;
import static si.galsavo.common.utils.Utils.getPrimitiveFromBoolean;
import static si.galsavo.common.utils.Utils.isAfterOrEqualWithoutTimeInstance;
import static si.galsavo.common.utils.Utils.isAfterWithoutTimeInstance;
import static si.galsavo.common.utils.Utils.isNotNullOrEmpty;
import static si.galsavo.common.utils.Utils.isNullOrEmpty;
import static si.galsavo.mm.enums.SNastavitveNaziv.INVOICE_GENERATOR_CHECK_FINAL_AMOUNT;
import static si.galsavo.mm.enums.SNastavitveNaziv.INVOICE_GENERATOR_INCLUDE_EXPIRED_CONTRACTS;
import static si.galsavo.mm.enums.SNastavitveNaziv.INVOICE_GENERATOR_PRORATA_PERIOD;
import static si.galsavo.mm.enums.SNastavitveNaziv.ROUND_ONLY_AUTOPRICE_SERVICES;
import static si.galsavo.mm.enums.SNastavitveNaziv.USER_PRICE_IS_FOR_PAYMENT_METHOD;
import static si.galsavo.mm.util.CommonUtils.getNetPriceFromGrossPrice;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ApplicationEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.ceniki.QuantityEJBLocal;
import si.galsavo.mm.ejb.ceniki.SklopEJBLocal;
import si.galsavo.mm.ejb.contract.ContractExtensionEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.liveaboard.LiveaboardEJBLocal;
import si.galsavo.mm.ejb.membership.YachtClubEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.sifranti.CurrencyEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.ContractExtensionRule;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciInvoice;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nndodatki;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.PriceListPlan;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.YachtClub;
import si.galsavo.mm.enums.ChangeType;
import si.galsavo.mm.enums.PaymentMethod;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SampleInvoicingType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.BrutoNetoTaxValue;
import si.galsavo.mm.utils.data.CategorySelectData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceSelectData;
import si.galsavo.mm.utils.data.QuantitySelectData;

/**
 * Holds no mutable state of its own beyond injected references, so multi-step flows carry
 * intermediate values on the entities they pass around, for example originalDateTo and
 * shouldBeReversed between the price-list-change calls.
 */
@Stateless
@LocalBean
public class SampleEJB implements SampleEJBLocal {
	/**
	 * Every named and dynamic query here runs through this container-managed persistence context,
	 * and the entities its queries return are the ones the update methods later change and hand to
	 * utilsEJB.
	 */
	@PersistenceContext 
	private EntityManager em;
	/**
	 * The injected beans below are local collaborators. utilsEJB does the generic find, insert,
	 * update and delete, and it also supplies the database's current date, which is used for audit
	 * stamps and currency dates.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ApplicationEJBLocal applicationEJB;
	@EJB
	private SklopEJBLocal sklopEJB;
	@EJB
	private CenikEJBLocal cenikEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private KategorijeEJBLocal kategorijeEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsCallerEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private QuantityEJBLocal quantityEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private ContractExtensionEJBLocal contractExtensionEJB;
	@EJB
	private YachtClubEJBLocal yachtClubEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private CurrencyEJBLocal currencyEJB;
	@EJB
	private LiveaboardEJBLocal liveaboardEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;
	
	/**
	 * Counts the rows that match the same filter as getMVzorciPsResultList. It uses the shared
	 * WHERE builder in count mode and the shared parameter binder, so the count and the page agree
	 * on which rows qualify.
	 */
	@Override
	public Long getMVzorciPsFilterResultsCount(MarinaProxy marinaProxy, VMVzorciPs sampleFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForMVzorciPs(sampleFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForMVzorciPs(marinaProxy, Long.class, sampleFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Returns one page of VMVzorciPs rows for the filter, ordered by the requested sort states or
	 * by a default order. When the filter asks for it, it then fills calculated price fields on
	 * just those rows.
	 */
	@Override
	public List<VMVzorciPs> getMVzorciPsResultList(MarinaProxy marinaProxy, int startIndex, int count, VMVzorciPs sampleFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The alias "V" must match the alias used in the FROM clause built below, otherwise the
		// appended ORDER BY would name an unknown identification variable.
		String sortCriteria = getMVzorciPsSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForMVzorciPs(sampleFilterData, false) + sortCriteria;
		TypedQuery<VMVzorciPs> query = setParametersAndReturnQueryForMVzorciPs(marinaProxy, VMVzorciPs.class, sampleFilterData, queryIdStr);
		List<VMVzorciPs> resultList;
		// Passing -1 for both startIndex and count turns paging off and fetches every matching
		// row. Any other combination goes straight to setFirstResult and setMaxResults.
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}	
		// Price calculation does currency and settings lookups for each returned row, so it runs
		// after paging and touches only the rows of this page.
		setCalculatedFieldsToSampleResultList(marinaProxy, sampleFilterData, resultList);
		return resultList;
	}
	
	/**
	 * Builds the JPQL text only. Each optional clause added here names a parameter that
	 * setParametersAndReturnQueryForMVzorciPs binds under exactly the same condition, so a new
	 * filter means editing both methods together, or JPA rejects the query because a parameter is
	 * unbound or unknown.
	 */
	private String createQueryStringWithoutSortConditionForMVzorciPs(VMVzorciPs sampleFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();

		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM VMVzorciPs V ");
		} else {
			queryBuilder.append("SELECT V FROM VMVzorciPs V ");
		}
		// This condition gives the WHERE clause something to start with, so each following
		// optional filter can begin uniformly with AND whichever of them are present.
		queryBuilder.append("WHERE V.idVps IS NOT NULL ");
		
		// For the invoice generator, a row qualifies when its contract has no end date, or when
		// the sample starts no later than the contract's termination date, falling back to the
		// contract end date when there is no termination.
		if (getPrimitiveFromBoolean(sampleFilterData.getFilterForInvoiceGenerator())) {
			queryBuilder.append("AND (V.pogodbaDatumKonca IS NULL OR (V.datumZacetka <= COALESCE(V.pogodbaDatumPrekinitve, V.pogodbaDatumKonca)) ) ");
		}
		if (Objects.nonNull(sampleFilterData.getIdPogodbe())) {
			queryBuilder.append("AND V.idPogodbe = :idPogodbe ");
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaIdPlovila())) {
			queryBuilder.append("AND V.pogodbaIdPlovila = :pogodbaIdPlovila ");
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaIdLastnika())) {
			queryBuilder.append("AND V.pogodbaIdLastnika = :pogodbaIdLastnika ");
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaNnlocationId())) {
			queryBuilder.append("AND V.pogodbaNnlocationId = :pogodbaNnlocationId ");
		}
		// Null or empty collections add no condition at all, so an empty contractStatuses,
		// storitevList or idVpsExcludeList means no restriction rather than matching nothing.
		if (isNotNullOrEmpty(sampleFilterData.getContractStatuses())) {
			queryBuilder.append("AND V.pogodbaStatus IN :contractStatuses ");
		}
		if (isNotNullOrEmpty(sampleFilterData.getStoritevList())) {
			queryBuilder.append("AND V.storitev IN :storitevList ");
		}		
		if (isNotNullOrEmpty(sampleFilterData.getIdVpsExcludeList())) {
			queryBuilder.append("AND V.idVps NOT IN :idVpsExcludeList ");
		}
		if(Objects.nonNull(sampleFilterData.getNnstomarFilter())) {

			queryBuilder.append("AND V.nnstomarFilter = :nnstomarFilter ");
		}
		if(Objects.nonNull(sampleFilterData.getNextAutoDateTo())) {
			queryBuilder.append("AND V.nextAutoDate <= :nextAutoDateTo ");
		}

		// The LIKE patterns themselves are built in the binder. The vessel name becomes a prefix
		// match and the owner a substring match, both upper-cased to compare against UPPER of the
		// column.
		if (StringUtils.isNotBlank(sampleFilterData.getPlovilaIme())) {
			queryBuilder.append("AND UPPER(V.plovilaIme) LIKE :plovilaIme ");
		}
		if (StringUtils.isNotBlank(sampleFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(V.owner) LIKE :owner ");
		}
		// A kupciVrsta filter matches either the type stored on the view row or any KupciVrsta row
		// of the contract owner, so an owner with several types is found by each one of them.
		if (StringUtils.isNotBlank(sampleFilterData.getKupciVrsta())) {
			queryBuilder.append(" AND (V.kupciVrsta = :kupciVrsta OR ");
			queryBuilder.append(":kupciVrsta IN (SELECT KV.vrsta FROM KupciVrsta KV WHERE KV.idKupca = V.pogodbaIdLastnika)) ");
		}
		// When getUnreversed is true, only rows whose storno is null are kept. Samples reversed
		// through doReversalOnSample carry a storno value and drop out.
		if (getPrimitiveFromBoolean(sampleFilterData.getUnreversed())) {
			queryBuilder.append("AND V.storno IS NULL ");
		} 
		// When getBoolFromEngStr reads the filter's active value as true, only rows whose active
		// column is 'Y' remain. Otherwise rows in both states appear.
		if (getBoolFromEngStr(sampleFilterData.getActive())) {
			queryBuilder.append("AND V.active = 'Y' ");
		}
		// Together with the date-to clause this is an overlap test: a row is kept when it ends on
		// or after dateFromFilter (or has no end) and starts on or before dateToFilter. For a
		// filter from the 1st to the 31st, a row running from the 20th of the previous month to
		// the 5th still matches.
		if (Objects.nonNull(sampleFilterData.getDateFromFilter())) {
			queryBuilder.append("AND (V.datumKonca IS NULL OR V.datumKonca >= :dateFromFilter) ");
		}
		if (Objects.nonNull(sampleFilterData.getDateToFilter())) {
			queryBuilder.append("AND V.datumZacetka <= :dateToFilter ");
			// The invoice-generator variant also requires the row to be due by dateToFilter and
			// its contract to be in range, as built by the helper below.
			if (getPrimitiveFromBoolean(sampleFilterData.getFilterForInvoiceGenerator())) {
				appendSampleQueryStringForInvoiceGeneratorDateToFilter(sampleFilterData, queryBuilder);
			}
		}
		// Drops rows whose skupaj is exactly zero when excludeZeroAmount is set.
		if (getPrimitiveFromBoolean(sampleFilterData.getExcludeZeroAmount())) {
			queryBuilder.append("AND V.skupaj <> 0 ");
		}

		return queryBuilder.toString();
	}
	
	/**
	 * Adds due-by-date rules, used only when both the invoice-generator filter and a date-to are
	 * set. Rows with a null autoCreateMethod, or one other than 'C' and 'F', are due when
	 * nextAutoDate is missing or not after dateToFilter. Rows with 'C' are due when at least one
	 * of their MVzorciInvoice rows has a serviceDate on or before dateToFilter and no idStoritve
	 * yet. Rows with 'F' satisfy neither branch.
	 */
	private void appendSampleQueryStringForInvoiceGeneratorDateToFilter(VMVzorciPs sampleFilterData, StringBuilder queryBuilder) {
		queryBuilder.append(" AND ( ");
		queryBuilder.append("((V.autoCreateMethod IS NULL OR (V.autoCreateMethod NOT IN ('C', 'F'))) AND (V.nextAutoDate IS NULL OR V.nextAutoDate <= :dateToFilter)) ");
		queryBuilder.append(" OR ");
		queryBuilder.append("(V.autoCreateMethod = 'C' AND V.idVps IN (SELECT MS.idVps FROM MVzorciInvoice MS WHERE MS.serviceDate <= :dateToFilter AND MS.idStoritve IS NULL)) ");
		queryBuilder.append(") ");
		// With INVOICE_GENERATOR_INCLUDE_EXPIRED_CONTRACTS on, a contract in status 'O', 'A' or
		// 'P', or one that started by dateToFilter, qualifies no matter when it ends.
		if (settingsEJB.getMarinaMarinaBooleanSetting(INVOICE_GENERATOR_INCLUDE_EXPIRED_CONTRACTS, false)) {
			queryBuilder.append("AND (V.pogodbaStatus IN ('O', 'A', 'P') OR V.pogodbaDatumZacetka <= :dateToFilter) ");
		} else {
			// Otherwise the contract must have started by dateToFilter, and its effective end (the
			// termination date, else the end date, else dateToFilter itself) must fall on or after
			// dateFromFilter. This clause references :dateFromFilter, which the binder sets only
			// when the filter has a date-from, so callers must supply both dates here.
			queryBuilder.append("AND (V.pogodbaDatumZacetka <= :dateToFilter AND ");
			queryBuilder.append("COALESCE(V.pogodbaDatumPrekinitve, COALESCE(V.pogodbaDatumKonca, :dateToFilter)) >= :dateFromFilter) ");
		}
	}
	
	/**
	 * Binds each named parameter under the same null or blank test that made the string builder
	 * emit it. The generic target class lets one binder serve both the Long count query and the
	 * VMVzorciPs row query.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForMVzorciPs(MarinaProxy marinaProxy, Class<T> targetClass, 
			VMVzorciPs sampleFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(sampleFilterData.getIdPogodbe())) {
			query.setParameter("idPogodbe", sampleFilterData.getIdPogodbe());
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaIdPlovila())) {
			query.setParameter("pogodbaIdPlovila", sampleFilterData.getPogodbaIdPlovila());
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaIdLastnika())) {
			query.setParameter("pogodbaIdLastnika", sampleFilterData.getPogodbaIdLastnika());
		}
		if (Objects.nonNull(sampleFilterData.getPogodbaNnlocationId())) {
			query.setParameter("pogodbaNnlocationId", sampleFilterData.getPogodbaNnlocationId());
		}
		if (isNotNullOrEmpty(sampleFilterData.getContractStatuses())) {
			query.setParameter("contractStatuses", sampleFilterData.getContractStatuses());
		}
		if (isNotNullOrEmpty(sampleFilterData.getStoritevList())) {
			query.setParameter("storitevList", sampleFilterData.getStoritevList());
		}
		if (isNotNullOrEmpty(sampleFilterData.getIdVpsExcludeList())) {
			query.setParameter("idVpsExcludeList", sampleFilterData.getIdVpsExcludeList());
		}		
		if(Objects.nonNull(sampleFilterData.getNnstomarFilter())) {
			query.setParameter("nnstomarFilter", sampleFilterData.getNnstomarFilter());
		}
		if(Objects.nonNull(sampleFilterData.getNextAutoDateTo())) {
			query.setParameter("nextAutoDateTo", sampleFilterData.getNextAutoDateTo());
		}
		if (Objects.nonNull(sampleFilterData.getDateFromFilter())) {
			query.setParameter("dateFromFilter", sampleFilterData.getDateFromFilter());
		}
		if (Objects.nonNull(sampleFilterData.getDateToFilter())) {
			query.setParameter("dateToFilter", sampleFilterData.getDateToFilter());
		}
		// The value is trimmed, upper-cased with the user's locale and suffixed with %, so the
		// vessel name matches as a prefix; a filter of " sea " becomes "SEA%".
		if (StringUtils.isNotBlank(sampleFilterData.getPlovilaIme())) {
			query.setParameter("plovilaIme", 
					trimAndSetToUpperCase(marinaProxy.getLocale(), sampleFilterData.getPlovilaIme()) + "%");
		}
		// The value is wrapped in % on both sides, so the owner text may appear anywhere in the
		// upper-cased owner column.
		if (StringUtils.isNotBlank(sampleFilterData.getOwner())) {
			query.setParameter("owner", "%" 
					+ trimAndSetToUpperCase(marinaProxy.getLocale(), sampleFilterData.getOwner()) 
					+ "%");
		}
		if (StringUtils.isNotBlank(sampleFilterData.getKupciVrsta())) {
			query.setParameter("kupciVrsta", sampleFilterData.getKupciVrsta());
		}
		return query;
	}
	
	/**
	 * Without requested sort states, the default order keys are sort, datumZacetka and
	 * datumKreiranja, with the flags true, false and true. idVps is handed to createSortCriteria
	 * alongside either map.
	 */
	private String getMVzorciPsSortCriteria(MarinaProxy marinaProxy, String entityPrefix, 
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("sort", true);
			defaultPropSortStates.put("datumZacetka", false);
			defaultPropSortStates.put("datumKreiranja", true);
			return QueryUtils.createSortCriteria(entityPrefix, "idVps", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idVps", propertiesSortStates);
	}
	
	/**
	 * Gross home and foreign values are filled only when the filter's calculatePrices flag is
	 * true. Otherwise those fields stay as loaded from the view.
	 */
	private void setCalculatedFieldsToSampleResultList(MarinaProxy marinaProxy, VMVzorciPs mVzorciPsFilterData, List<VMVzorciPs> resultList) {
		if (getPrimitiveFromBoolean(mVzorciPsFilterData.getCalculatePrices())) {
			calculatePricesToSampleViewResultList(marinaProxy, mVzorciPsFilterData, resultList);
		}
	}
	
	/**
	 * Each view row is copied into a new MVzorciPs so the entity-based pricing can run, and the
	 * rounded gross home and foreign values are written back onto the view row.
	 * useSavedCurrencyRate is false, so the rate for the database's current date is used instead
	 * of the sample's saved tecaj.
	 */
	private void calculatePricesToSampleViewResultList(MarinaProxy marinaProxy, VMVzorciPs mVzorciPsFilterData, List<VMVzorciPs> resultList) {
		LocalDate currencyDate = utilsEJB.getCurrentDBLocalDate();
		for (VMVzorciPs resultSample : resultList) {
			MVzorciPs sample = new MVzorciPs(resultSample);
			BrutoNetoTaxValue sampleValue = getRoundedSampleBrutoNetoAndTaxValue(sample, currencyDate, false);
			resultSample.setBrutoDomacaVrednost(sampleValue.getBruto());
			resultSample.setBrutoTujaVrednost(sampleValue.getBrutoForeign());
		}
	}
	
	/**
	 * Fills defaults, stamps the creator and creation time from the database clock, computes
	 * fullAmount and persists the sample. It then passes the id read after insertEntity to the
	 * statistics bean and returns that same id.
	 */
	@Override
	public Long insertSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		// Defaults must come first, because the fullAmount pricing below reads storitev, timekat,
		// tecaj, kolicinaInstr, davek and the dates, several of which setDefaultMVzorciPsValues
		// fills only when they are missing.
		setDefaultMVzorciPsValues(marinaProxy, mVzorciPs);
		mVzorciPs.setUserKreiranja(marinaProxy.getUser());
		mVzorciPs.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		// Null dateFrom and dateTo make the price lookup use the sample's own datumZacetka and
		// datumKonca.
		mVzorciPs.setFullAmount(getBrutoCenaForSample(marinaProxy, mVzorciPs, null, null));
		utilsEJB.insertEntity(marinaProxy, mVzorciPs);
		// Runs after insertEntity because the statistics bean is given the sample's id.
		statisticsCallerEJB.addSampleToIncome(marinaProxy, mVzorciPs.getIdVps());
		return mVzorciPs.getIdVps();
	}

	/**
	 * Unlike insertSample, applies no defaults. It stamps the modifier, recomputes fullAmount from
	 * the current fields, updates the sample and refreshes statistics, so any caller that changes
	 * prices or dates keeps fullAmount in step.
	 */
	@Override
	public void updateSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		mVzorciPs.setUserSpremembe(marinaProxy.getUser());
		mVzorciPs.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		mVzorciPs.setFullAmount(getBrutoCenaForSample(marinaProxy, mVzorciPs, null, null));
		utilsEJB.updateEntity(marinaProxy, mVzorciPs);
		statisticsCallerEJB.addSampleToIncome(marinaProxy, mVzorciPs.getIdVps());
	}

	/**
	 * Validation runs before any write, so a CheckException leaves both the sample and its plan
	 * rows unsaved. The sample is saved before its payment plan so that new plan rows can take the
	 * sample's id.
	 */
	@Override
	public void checkAndInsertOrUpdateMVzorciPs(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) throws CheckException {
		checkMVzorciPs(marinaProxy, mVzorciPs);
		if (mVzorciPs.getIdVps() == null) {
			insertSample(marinaProxy, mVzorciPs);
		} else {
			updateSample(marinaProxy, mVzorciPs);
		}
		checkAndInsertOrUpdateMVzorciInvoice(marinaProxy, mVzorciPs, mVzorciPs.getPaymentPlan());
	}

	/**
	 * Rejects a sample without storitev, and one without komentar when its MNnstomar row requires
	 * a comment. When the contract exists, it also rejects overlapping samples of the same service
	 * and lets berthOwnerEJB check the contract owner against the sample's single berth over its
	 * date range.
	 */
	public void checkMVzorciPs(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) throws CheckException {
		if (Objects.isNull(mVzorciPs.getStoritev())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("SERVICE_NS")));
		}
		
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev());
		// A missing MNnstomar row skips the comment rule instead of failing.
		if (Objects.nonNull(serviceCode) && getBoolFromEngStr(serviceCode.getCommentRequired()) && isBlank(mVzorciPs.getKomentar())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("COMMENT_NS")));
		}
		
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, mVzorciPs.getIdPogodbe());
		if (Objects.nonNull(contract)) {
			checkForMultipleSamplesInTheSamePeriod(marinaProxy, serviceCode, contract, mVzorciPs);
			berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, contract.getIdLastnika(), Arrays.asList(mVzorciPs.getIdPrivez()), 
					convertDateToLocalDate(mVzorciPs.getDatumZacetka()), convertDateToLocalDate(mVzorciPs.getDatumKonca()));
		}
	}
	
	/**
	 * Applies only to non-reversed samples whose service code has a filter, and only when that
	 * Nnstofilter enables servicePeriodCheck. In any other case it returns without running a
	 * query.
	 */
	private void checkForMultipleSamplesInTheSamePeriod(MarinaProxy marinaProxy, MNnstomar serviceCode, 
			MPogodbe contract, MVzorciPs sample) throws CheckException {
		if (isNull(serviceCode) || isNull(serviceCode.getFilter()) 
				|| !sample.isNonReversedEntry()) {
			return;
		}
		Nnstofilter serviceFilter = utilsEJB.findEntity(Nnstofilter.class, serviceCode.getFilter());
		if (isNull(serviceFilter) || !getBoolFromEngStr(serviceFilter.getServicePeriodCheck())) {
			return;
		}
		// At most two rows are fetched because only whether one exists matters, and the first one
		// found supplies the period quoted in the message. The null sort map means the default
		// order decides which row that is.
		List<VMVzorciPs> existingSamples = getMVzorciPsResultList(marinaProxy, 0, 2, getSampleFilterDataForSamplePeriodCheck(contract, sample), null);
		if (isNotNullOrEmpty(existingSamples)) {
			VMVzorciPs viewSample = existingSamples.get(0);
			String periodString = FormatUtils.formatLocalDateWithShortStyleByLocale(viewSample.getDatumZacetka(), marinaProxy.getLocale()) 
					+ " - " + FormatUtils.formatLocalDateWithShortStyleByLocale(viewSample.getDatumKonca(), marinaProxy.getLocale());
			throw new CheckException(marinaProxy.getTranslation("SERVICE_ALREADY_EXISTS_IN_PERIOD", 
					emptyIfNull(serviceCode.getOpis()), periodString));
		}
	}
	
	/**
	 * Matches the same service on the same boat and owner, overlapping the sample's dates and not
	 * reversed. The sample itself is excluded once it has an id, so an update does not collide
	 * with its own stored row. A null datumKonca leaves dateToFilter null, so the search has no
	 * upper date bound.
	 */
	private VMVzorciPs getSampleFilterDataForSamplePeriodCheck(MPogodbe contract, MVzorciPs sample) {
		VMVzorciPs sampleFilterData = new VMVzorciPs();
		sampleFilterData.setStoritevList(Arrays.asList(sample.getStoritev()));
		sampleFilterData.setPogodbaIdPlovila(contract.getIdPlovila());
		sampleFilterData.setPogodbaIdLastnika(contract.getIdLastnika());
		sampleFilterData.setDateFromFilter(sample.getDatumZacetkaDate());
		sampleFilterData.setDateToFilter(sample.getDatumKoncaDate());
		sampleFilterData.setUnreversed(true);
		sampleFilterData.setIdVpsExcludeList(Objects.nonNull(sample.getIdVps()) ? Arrays.asList(sample.getIdVps()) : null);
		return sampleFilterData;
	}
	
	/**
	 * Fills every still-null field of the sample from the service code, contract, owner or
	 * settings, and leaves values the caller already set (popust1 is handled differently, see
	 * below). The order matters, because later defaults read fields that earlier ones set.
	 */
	@Override
	public void setDefaultMVzorciPsValues(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		Date currentDate = utilsEJB.getCurrentDBDate();
		MNnstomar nnstomar = utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev());
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, mVzorciPs.getIdPogodbe());
		// datumZacetka is defaulted first because nextAutoDate is copied from it further down.
		if (Objects.isNull(mVzorciPs.getDatumZacetka())) {
			mVzorciPs.setDatumZacetka(currentDate);
		}
		if (Objects.isNull(mVzorciPs.getAuto())) {
			// The auto flag is derived from settingsEJB.isAutoPrices(true) through
			// getStringFromBoolean.
			mVzorciPs.setAuto(getStringFromBoolean(settingsEJB.isAutoPrices(true), false));
		}
		// With a service code, domacaValuta follows whether its starting price type is domestic.
		// Without one it falls back to YesNoKey.YES in its sloVal form.
		if (Objects.isNull(mVzorciPs.getDomacaValuta())) {
			String domacaValuta = Objects.nonNull(nnstomar) ? 
					getStringFromBoolean(nnstomar.getZacetnaCenaType().isDomestic(), false) : YesNoKey.YES.sloVal();
			mVzorciPs.setDomacaValuta(domacaValuta);
		}
		if (Objects.isNull(mVzorciPs.getPopust())) {
			mVzorciPs.setPopust(BigDecimal.ZERO);
		}
		// popust1 is treated as missing when it is null or zero, so a zero first discount can be
		// replaced by a yacht club discount. If the lookup sets nothing and the value was null, it
		// becomes zero.
		if (isEmptyOrZero(mVzorciPs.getPopust1())) {
			setDefaultDiscountsForSample(mVzorciPs);
			if (Objects.isNull(mVzorciPs.getPopust1())) {
				mVzorciPs.setPopust1(BigDecimal.ZERO);
			}
		}
		if (Objects.isNull(mVzorciPs.getPopust2())) {
			mVzorciPs.setPopust2(BigDecimal.ZERO);
		}
		// sort comes from the service code's sort; a null sort or a missing code gives 0.
		if (Objects.isNull(mVzorciPs.getSort())) {
			mVzorciPs.setSort(Objects.nonNull(nnstomar) ? zeroIfNull(nnstomar.getSort()).intValue() : 0);
		}
		if (Objects.isNull(mVzorciPs.getKolicina())) {
			mVzorciPs.setKolicina(BigDecimal.ONE);
		}
		if (Objects.isNull(mVzorciPs.getKolicinaInstr())) {
			mVzorciPs.setKolicinaInstr(BigDecimal.ONE);
		}
		// tecaj and valuta default from the contract owner's currency data, so samples without a
		// contract owner keep them null.
		if (Objects.nonNull(contract) && Objects.nonNull(contract.getIdLastnika())) {
			setDefaultCurrencyAndRateForSample(marinaProxy, contract.getIdLastnika(), mVzorciPs);
		}
		if (Objects.isNull(mVzorciPs.getProvizija())) {
			mVzorciPs.setProvizija(BigDecimal.ZERO);
		}
		if (Objects.isNull(mVzorciPs.getActive())) {
			mVzorciPs.setActive(YesNoKey.YES.engVal());
		}
		// getSampleAutoCreateMethod reads storitev and timekat, so both must already be set for
		// the category or service-code method to win over the default.
		if (Objects.isNull(mVzorciPs.getAutoCreateMethod())) {
			mVzorciPs.setAutoCreateMethod(getSampleAutoCreateMethod(mVzorciPs));
		}
		// autoCreateDay defaults to the service code's value, or to 1 when there is no code or no
		// value.
		if (Objects.isNull(mVzorciPs.getAutoCreateDay())) {
			if (nnstomar != null && nnstomar.getAutoCreateDay() != null) {
				mVzorciPs.setAutoCreateDay(nnstomar.getAutoCreateDay());
			} else {
				mVzorciPs.setAutoCreateDay(1);
			}
		}
		// nextAutoDate starts at datumZacetka, which was defaulted above if it was missing.
		if (Objects.isNull(mVzorciPs.getNextAutoDate())) {
			mVzorciPs.setNextAutoDate(mVzorciPs.getDatumZacetka());
		}
		if (Objects.isNull(mVzorciPs.getAmountDay())) {
			mVzorciPs.setAmountDay(BigDecimal.ZERO);
		}
		if (Objects.isNull(mVzorciPs.getAmountMonth())) {
			mVzorciPs.setAmountMonth(BigDecimal.ZERO);
		}
		// The berth is filled from the contract before the additional service is resolved, because
		// getAdditionalServiceForSample looks up by idPrivez.
		if (Objects.isNull(mVzorciPs.getIdPrivez())) {
			setDefaultBerthForSample(marinaProxy, contract, mVzorciPs);
		}
		// zaporedje becomes one above the highest already on the contract; see
		// setSequenceNumberForSample.
		if (Objects.isNull(mVzorciPs.getZaporedje())) {
			setSequenceNumberForSample(mVzorciPs);
		}
		if (Objects.isNull(mVzorciPs.getDodatnaStoritev())) {
			mVzorciPs.setDodatnaStoritev(getAdditionalServiceForSample(marinaProxy, contract, mVzorciPs));
		}
		// Tax fields are taken from the service code only when one of them is missing and
		// servicesEJB.setTaxExemptSample reports that it did not handle the sample. That call
		// reads the contract's owner and boat.
		if ((Objects.isNull(mVzorciPs.getIdDavek()) || Objects.isNull(mVzorciPs.getDavek()))
				&& !servicesEJB.setTaxExemptSample(contract.getIdLastnika(), contract.getIdPlovila(), mVzorciPs)) {
			setTaxValuesForSample(mVzorciPs);
		}
	}
	
	/**
	 * Copies a yacht club discount for the sample's service, boat and owner into popust1 and
	 * namenp1. A percentage popust wins over a fixed amount; the amount goes into
	 * ZnesekPopustNaEnotoFromYachtClub and is turned into a percentage later by
	 * calculateFinalDiscountsForSample. Returns true only when one of the two was applied, which
	 * recalculateDiscountsOnSample relies on.
	 */
	private boolean setDefaultDiscountsForSample(MVzorciPs mVzorciPs) {
		if (StringUtils.isBlank(mVzorciPs.getStoritev())) {
			return false;
		}
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, mVzorciPs.getIdPogodbe());
		if (Objects.isNull(contract) || Objects.isNull(contract.getIdLastnika())) {
			return false;
		}
		YachtClub yachtClub = yachtClubEJB.getYachtClubForServiceAndBoatAndOwner(mVzorciPs.getStoritev(), contract.getIdPlovila(), contract.getIdLastnika());
		if (Objects.nonNull(yachtClub)) {
			if (!isEmptyOrZero(yachtClub.getPopust())) {
				mVzorciPs.setPopust1(yachtClub.getPopust());
				mVzorciPs.setNamenp1(yachtClub.getDiscountPurpose());
				return true;
			} else if (!isEmptyOrZero(yachtClub.getAmount())) {
				mVzorciPs.setZnesekPopustNaEnotoFromYachtClub(yachtClub.getAmount());
				mVzorciPs.setNamenp1(yachtClub.getDiscountPurpose());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Fills tecaj and valuta from the owner's currency data only where the sample lacks them, so a
	 * currency or rate the caller set survives.
	 */
	private void setDefaultCurrencyAndRateForSample(MarinaProxy marinaProxy, Long idLastnika, MVzorciPs mVzorciPs) {
		CurrencyRateData currencyRate = kupciEJB.getOwnerCurrencyRateData(idLastnika);
		if (Objects.isNull(mVzorciPs.getTecaj())) {
			mVzorciPs.setTecaj(currencyRate.getForeignCurrencyRate());
		}
		if (StringUtils.isBlank(mVzorciPs.getValuta())) {
			mVzorciPs.setValuta(currencyRate.getForeignCurrency());
		}
	}

	private void setDefaultBerthForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs mVzorciPs) {
		if (isNull(contract)) {
			return;
		}
		mVzorciPs.setIdPrivez(contract.getIdPrivez());
	}

	/**
	 * Takes the highest zaporedje among the contract's samples and adds one. With no samples the
	 * query yields null, zeroIfNull turns it into 0 and the first sample gets 1. A contract whose
	 * highest value is 4 gives 5.
	 */
	private void setSequenceNumberForSample(MVzorciPs mVzorciPs) {
		Long maxSequenceNum = getMaxSequenceNumberFromContractSamples(mVzorciPs.getIdPogodbe());
		mVzorciPs.setZaporedje(maxSequenceNum + 1L);
	}
	
	private Long getMaxSequenceNumberFromContractSamples(Long idPogodbe) {
		TypedQuery<Long> query = em.createNamedQuery("MVzorciPs.getMaxZaporedjeByIdPogodbe", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Returns the Ndodatek code of the addition that matches the sample's service, the contract's
	 * boat and the sample's berth. It returns null when no additions exist at all, when there is
	 * no contract or service, or when nothing matches.
	 */
	@Override
	public String getAdditionalServiceForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs mVzorciPs) {
		if (!servicesEJB.doesAnyServiceAdditionExist()) {
			return null;
		}
		if (Objects.nonNull(contract) && isNotBlank(mVzorciPs.getStoritev())) {
			Plovila boat = Objects.nonNull(contract) ? utilsEJB.findEntity(Plovila.class, contract.getIdPlovila()) : null;
			StoritveDodatki additionalService = servicesEJB.getAdditionalServiceForBoatAndBerth(marinaProxy, mVzorciPs.getStoritev(), boat, mVzorciPs.getIdPrivez());
			return Objects.isNull(additionalService) ? null : additionalService.getNdodatek();
		}
		return null;
	}
	
	private void setTaxValuesForSample(MVzorciPs mVzorciPs) {
		setTaxValuesForSampleFromServiceCode(mVzorciPs, utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev()));
	}
	
	/**
	 * Copies idDavek and davek from the service code, or clears both when there is no code, so the
	 * two fields always come from the same source.
	 */
	private void setTaxValuesForSampleFromServiceCode(MVzorciPs mVzorciPs, MNnstomar serviceCode) {
		mVzorciPs.setIdDavek(Objects.isNull(serviceCode) ? null : serviceCode.getIdDavek());
		mVzorciPs.setDavek(Objects.isNull(serviceCode) ? null : serviceCode.getDavek());
	}
	
	/**
	 * Prepares a sample without persisting it. It applies defaults, then fills missing kat and
	 * timekat, takes the quantity from the service code's instruction, fetches prices only when
	 * skupaj is still null, and finally builds the comments from all of these.
	 */
	@Override
	public void setCommonSampleValues(MarinaProxy marinaProxy, MVzorciPs sample) {		
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		setDefaultMVzorciPsValues(marinaProxy, sample);
		
		setTimeAndTimeKatForSampleFromTemplate(marinaProxy, contract, sample, serviceCodeTable);
		
		// kolicinaInstr is recomputed here on every call, replacing the default of one that
		// setDefaultMVzorciPsValues may have set.
		sample.setKolicinaInstr(getQuantityForSampleByInstruction(sample, serviceCodeTable));
		// A non-null skupaj is kept as it is; only a missing price is fetched from the price list.
		if (Objects.isNull(sample.getSkupaj())) {
			setPricesForSample(marinaProxy, serviceCodeTable, sample);
		}
		
		rebuildSampleComments(marinaProxy, sample);
	}
	
	/**
	 * Regenerates both komentar and serviceComment from the current fields with
	 * createSampleComment, and appends a non-blank userComment to komentar on its own line. Call
	 * it only after every field that feeds the comment is final.
	 */
	private void rebuildSampleComments(MarinaProxy marinaProxy, MVzorciPs sample) {
		sample.setKomentar(createSampleComment(marinaProxy, sample, false));
		sample.setServiceComment(createSampleComment(marinaProxy, sample, true));
		if (isNotBlank(sample.getUserComment())) {
			sample.setKomentar(emptyIfNull(sample.getKomentar()) + Const.LINE_SEPARATOR + sample.getUserComment());
		}
	}
	
	@Override
	public void insertSampleInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice) {
		utilsEJB.insertEntity(marinaProxy, mVzorciInvoice);
	}

	@Override
	public void updateSampleInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice) {
		utilsEJB.updateEntity(marinaProxy, mVzorciInvoice);
	}

	/**
	 * Persists the payment plan rows of a saved sample. Rows without an id are inserted and take
	 * the sample's idVps when they have none; existing rows are updated only when their updated
	 * flag is true. A null or empty list does nothing, and rows missing from the list are not
	 * deleted here.
	 */
	@Override
	public void checkAndInsertOrUpdateMVzorciInvoice(MarinaProxy marinaProxy, MVzorciPs sample, List<MVzorciInvoice> mVzorciInvoiceList) {
		if (isNullOrEmpty(mVzorciInvoiceList)) {
			return;
		}
		for (MVzorciInvoice item : mVzorciInvoiceList) {
			if (item.getIdVzorciInvoice() == null) {
				if (Objects.isNull(item.getIdVps())) {
					item.setIdVps(sample.getIdVps());
				}
				insertSampleInvoice(marinaProxy, item);
			} else {
				if (Objects.nonNull(item.getUpdated()) && item.getUpdated()) {
					updateSampleInvoice(marinaProxy, item);
				}
			}
		}
	}

	/**
	 * Requires amountType, serviceDate and serviceAmount, and fails on the first missing one with
	 * a translated message.
	 */
	@Override
	public void checkMVzorciInvoice(MarinaProxy marinaProxy, MVzorciInvoice mVzorciInvoice) throws CheckException {
		if (Objects.isNull(mVzorciInvoice.getAmountType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}
		if (Objects.isNull(mVzorciInvoice.getServiceDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		if (Objects.isNull(mVzorciInvoice.getServiceAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NS")));
		}
	}
	
	/**
	 * Does nothing when no row has the given id.
	 */
	@Override
	public void deleteMVzorciInvoice(MarinaProxy marinaProxy, Long idVzorciInvoice) {
		MVzorciInvoice mVzorciInvoice = utilsEJB.findEntity(MVzorciInvoice.class, idVzorciInvoice);
		if (Objects.nonNull(mVzorciInvoice)) {
			utilsEJB.deleteEntity(marinaProxy, mVzorciInvoice);
		}
	}
	
	/**
	 * Loads the samples in one id-list query and returns them in the order of idVpsList. An id
	 * with no row yields a null entry and a repeated id yields the same entity twice, so the
	 * result always has the size of idVpsList.
	 */
	@Override
	public List<MVzorciPs> getAllSamplesByIdVpsList(List<Long> idVpsList) {
		if (isNullOrEmpty(idVpsList)) {
			return Collections.emptyList();
		}
		TypedQuery<MVzorciPs> query = QueryUtils.getFinalQueryForIdList(em, MVzorciPs.class, "S", "idVps", idVpsList);
		List<MVzorciPs> tempResultList = query.getResultList();
		Map<Long, MVzorciPs> tempMap = new HashMap<>();
		for (MVzorciPs sample : tempResultList) {
			tempMap.put(sample.getIdVps(), sample);
		}
		List<MVzorciPs> resultList = new ArrayList<>(tempResultList.size());
		for (Long idVps : idVpsList) {
			MVzorciPs sample = tempMap.get(idVps);
			resultList.add(sample);
		}
		return resultList;
	}
	
	/**
	 * The date is bound with TemporalType.DATE, so only its day part takes part in the named
	 * query's comparison.
	 */
	@Override
	public List<MVzorciPs> getAllActiveSamplesForPriceUpdateByDate(LocalDate date) {
		TypedQuery<MVzorciPs> query = em.createNamedQuery("MVzorciPs.getAllActiveForPriceUpdateByDate", MVzorciPs.class);
		query.setParameter("date", convertLocalDateToDate(date), TemporalType.DATE);
		return query.getResultList();
	}
	
	@Override
	public List<MVzorciPs> getAllActiveSamplesByIdPogodbe(Long idPogodbe) {
		TypedQuery<MVzorciPs> query = em.createNamedQuery("MVzorciPs.getAllActiveByIdPogodbe", MVzorciPs.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	@Override
	public List<MVzorciPs> getAllActiveSamplesByIdPogodbeForContractExtension(Long idPogodbe) {
		TypedQuery<MVzorciPs> query = em.createNamedQuery("MVzorciPs.getAllActiveByIdPogodbeForContractExtension", MVzorciPs.class);
		query.setParameter("idPogodbe", idPogodbe);
		return query.getResultList();
	}
	
	@Override
	public List<VMVzorciPs> getAllActiveSamplesByIdPogodbeListForContractExtension(List<Long> idPogodbeList) {
		TypedQuery<VMVzorciPs> query = em.createNamedQuery("VMVzorciPs.getAllActiveByIdPogodbeListForContractExtension", VMVzorciPs.class);
		query.setParameter("idPogodbeList", idPogodbeList);
		return query.getResultList();
	}
	
	@Override
	public List<MVzorciPs> getAllSamplesWithNullAndAutoPrice() {
		TypedQuery<MVzorciPs> query = em.createNamedQuery("MVzorciPs.getAllWithNullAndAutoPrice", MVzorciPs.class);
		return query.getResultList();
	}
	
	@Override
	public Long countAllActiveSamplesByIdPogodbe(Long idPogodbe) {
		TypedQuery<Long> query = em.createNamedQuery("MVzorciPs.countAllActiveByIdPogodbe", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public Long countAllActiveBerthSamplesByIdPogodbe(Long idPogodbe) {
		TypedQuery<Long> query = em.createNamedQuery("MVzorciPs.countAllActiveBerthSamplesByIdPogodbe", Long.class);
		query.setParameter("idPogodbe", idPogodbe);
		return zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public LocalDate getMaximumEndDateFromAllActiveSamplesOnContract(Long idPogodbe) {
		TypedQuery<Date> query = em.createNamedQuery("MVzorciPs.getAllActiveMaxDatumKoncaByIdPogodbe", Date.class);
		query.setParameter("idPogodbe", idPogodbe);
		Date resultDate = QueryUtils.getSingleResultOrNull(query);
		return convertDateToLocalDate(resultDate);
	}

	/**
	 * Reverses each sample id in turn; ids with no row are skipped by the entity overload.
	 */
	@Override
	public void doReversalOnSamples(MarinaProxy marinaProxy, List<Long> idVpsList) {
		for (Long idVps : idVpsList) {
			doReversalOnSample(marinaProxy, idVps);
		}
	}
	
	private void doReversalOnSample(MarinaProxy marinaProxy, Long idVps) {
		doReversalOnSample(marinaProxy, utilsEJB.findEntity(MVzorciPs.class, idVps));
	}
	
	/**
	 * Marks the sample reversed (storno set to YES in its sloVal form) and inactive, and saves it
	 * through updateSample so fullAmount and statistics are refreshed. It then marks the sample's
	 * liveaboard rows deleted. A null sample is ignored.
	 */
	@Override
	public void doReversalOnSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		if (mVzorciPs == null) {
			return;
		}
		mVzorciPs.setStorno(YesNoKey.YES.sloVal());
		mVzorciPs.setActive(YesNoKey.NO.engVal());
		updateSample(marinaProxy, mVzorciPs);
		liveaboardEJB.markLiveaboardsAsDeletedForSample(marinaProxy, mVzorciPs.getIdVps());
	}
	
	@Override
	public void setSampleActiveInactive(MarinaProxy marinaProxy, Long idVps) {
		MVzorciPs sample = utilsEJB.findEntity(MVzorciPs.class, idVps);
		setSampleActiveInactive(marinaProxy, sample);
	}

	/**
	 * Flips active: a value that getBoolFromEngStr reads as true becomes NO, and anything else,
	 * null included, becomes YES, both in engVal form. The sample is then saved through
	 * updateSample.
	 */
	private void setSampleActiveInactive(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		if (Objects.isNull(mVzorciPs)) {
			return;
		}
		if (getBoolFromEngStr(mVzorciPs.getActive())) {
			mVzorciPs.setActive(YesNoKey.NO.engVal());
		} else {
			mVzorciPs.setActive(YesNoKey.YES.engVal());
		}
		updateSample(marinaProxy, mVzorciPs);
	}
	
	/**
	 * Turns each service of the work order into a new sample on the contract.
	 * copyAlsoClosedServices widens the set from open services to all non-reversed ones.
	 */
	@Override
	public void copyWorkOrderServicesToContractSamples(MarinaProxy marinaProxy, Long idDn, Long idPogodbe, boolean copyAlsoClosedServices) {
		List<MStoritve> services = copyAlsoClosedServices ? servicesEJB.getAllNonReversedServicesForWorkOrder(idDn) : servicesEJB.getAllOpenServicesForWorkOrder(idDn);
		for (MStoritve service : services) {
			createAndInsertSampleFromService(marinaProxy, idPogodbe, service);
		}
	}
	
	/**
	 * Copies every active sample of one contract to another. Each copy is built with the MVzorciPs
	 * copy constructor, gets the new idPogodbe and goes through insertSample, which applies
	 * defaults only to fields still null after the copy.
	 */
	@Override
	public void copyContractSamples(MarinaProxy marinaProxy, Long idPogodbeFrom, Long idPogodbeTo) {
		List<MVzorciPs> originalContractSamples = getAllActiveSamplesByIdPogodbe(idPogodbeFrom);
		for (MVzorciPs originalContractSample : originalContractSamples) {
			MVzorciPs copySample = new MVzorciPs(originalContractSample);
			copySample.setIdPogodbe(idPogodbeTo);
			insertSample(marinaProxy, copySample);
		}
	}
	
	/**
	 * Works like copyContractSamples, but for an explicit list of view rows, each of which is
	 * reloaded as an entity by idVps.
	 */
	@Override
	public void copyContractSamplesFromList(MarinaProxy marinaProxy, Long idPogodbeFrom, Long idPogodbeTo, List<VMVzorciPs> samplesToCopyList) {
		for (VMVzorciPs vSample : samplesToCopyList) {
			MVzorciPs originalContractSample = utilsEJB.findEntity(MVzorciPs.class, vSample.getIdVps());
			MVzorciPs copySample = new MVzorciPs(originalContractSample);
			copySample.setIdPogodbe(idPogodbeTo);
			insertSample(marinaProxy, copySample);
		}
	}
	
	/**
	 * Copies the sample behind each non-reversed view row onto the new contract, using the new
	 * dates, time category, berth, price and payment method carried by the view row. Nothing
	 * happens when there is no target contract or no rows.
	 */
	@Override
	public void copyContractSamplesOnContractExtension(MarinaProxy marinaProxy, VPogodbe contractExtensionData,
			MPogodbe originalContract, MPogodbe copyContract, List<VMVzorciPs> originalContractSamples) throws IrmException {
		if (Objects.isNull(copyContract) || isNullOrEmpty(originalContractSamples)) {
			return;
		}
		
		for (VMVzorciPs contractSample : originalContractSamples) {
			if (contractSample.isReversed()) {
				continue;
			}
			MVzorciPs sample = utilsEJB.findEntity(MVzorciPs.class, contractSample.getIdVps());
			// copySample clears idVps and the audit fields, so insertSample creates a new row
			// instead of acting on the loaded entity.
			MVzorciPs copySample = copySample(sample);
			copySample.setIdPogodbe(copyContract.getIdPogodbe());
			setSampleValuesFromViewSample(marinaProxy, copySample, contractSample);
			insertSample(marinaProxy, copySample);
		}
	}

	/**
	 * Applies the values chosen for the extension. A new gross price becomes the net skupaj,
	 * computed with the sample's davek, and switches the sample to manual pricing.
	 */
	private void setSampleValuesFromViewSample(MarinaProxy marinaProxy, MVzorciPs sample, VMVzorciPs viewSample) {
		sample.setDatumZacetka(convertLocalDateToDate(viewSample.getNewDateFrom()));
		sample.setDatumKonca(convertLocalDateToDate(viewSample.getNewDateTo()));
		sample.setTimekat(viewSample.getNewTimeCategory());
		sample.setIdPrivez(viewSample.getNewBerthId());
		if (Objects.nonNull(viewSample.getNewGrossPrice())) {
			sample.setSkupaj(getNetPriceFromGrossPrice(viewSample.getNewGrossPrice(), sample.getDavek()));
			sample.setAuto(YesNoKey.NO.sloVal());
		}
		sample.setActive(YesNoKey.YES.engVal());
		sample.setAutoCreateMethod(viewSample.getNewPaymentMethod());
		// nextAutoDate and autoCreateDay are cleared so that insertSample's defaults refill them:
		// nextAutoDate from the new datumZacetka, and autoCreateDay from the service code or 1. A
		// null payment method is likewise filled from the category or service code.
		sample.setNextAutoDate(null);
		sample.setAutoCreateDay(null);
		// Gross and auto-invoice amounts are recomputed from the new dates and price before the
		// comments are rebuilt from the new fields.
		calculateBrutoCenaFinalAndAutoInvoicePricesForSample(marinaProxy, sample);
		sample.setUserComment(viewSample.getNewUserComment());
		rebuildSampleComments(marinaProxy, sample);
	}
	
	/**
	 * Extends a contract one sample at a time according to the rules. For each active sample, a
	 * REVERSAL rule reverses it. Otherwise it is copied when there are no rules, when a REPLACE
	 * rule matches, or when copySamplesNotMatchingRules is set, and a matched REPLACE also
	 * reverses the original. ADD rules then create further samples. A null copyContract means the
	 * original contract itself is being extended.
	 */
	@Override
	public void copyContractSamplesOnContractExtensionWithRules(MarinaProxy marinaProxy, VPogodbe contractExtensionData,
			MPogodbe originalContract, MPogodbe copyContract, List<ContractExtensionRule> contractExtensionRules) throws IrmException {
		List<MVzorciPs> originalContractSamples = getAllActiveSamplesByIdPogodbeForContractExtension(originalContract.getIdPogodbe());
		for (MVzorciPs originalContractSample : originalContractSamples) {
			// When extending in place, samples with no end, or ending on or after the contract's
			// end date, are left alone. With the contract ending on the 30th, a sample ending on
			// the 30th is skipped and one ending on the 20th is continued.
			if (copyContract == null) {
				if ((originalContractSample.getDatumKonca() == null || isAfterOrEqualWithoutTimeInstance(originalContractSample.getDatumKonca(), 
						convertLocalDateToDate(originalContract.getDatumKonca())))) {
					continue;
				}
			}
			
			// A REVERSAL rule takes precedence over everything else for that sample.
			Optional<ContractExtensionRule> reversalContractExtensionRule = getContractExtensionRuleByActionAndOldSample(contractExtensionRules, 
					ContractExtensionRule.Action.REVERSAL, originalContractSample);
			if (reversalContractExtensionRule.isPresent()) {
				doReversalOnSample(marinaProxy, originalContractSample);
				continue;
			}
			
			Optional<ContractExtensionRule> replaceContractExtensionRule = getContractExtensionRuleByActionAndOldSample(contractExtensionRules, 
					ContractExtensionRule.Action.REPLACE, originalContractSample);
			if (isNullOrEmpty(contractExtensionRules) 
					|| replaceContractExtensionRule.isPresent() 
					|| getPrimitiveFromBoolean(contractExtensionData.getCopySamplesNotMatchingRules())) {
				MVzorciPs copyContractSample = getCopyContractSampleOnContractExtension(marinaProxy, originalContractSample, originalContract, 
						copyContract, contractExtensionData, replaceContractExtensionRule);
				insertSample(marinaProxy, copyContractSample);
			}
			// The original is reversed only after its replacement has been inserted.
			if (replaceContractExtensionRule.isPresent()) {
				doReversalOnSample(marinaProxy, originalContractSample);
			}
		}
		
		List<ContractExtensionRule> addContractExtensionRules = getContractExtensionRulesByAction(contractExtensionRules, ContractExtensionRule.Action.ADD);
		for (ContractExtensionRule addContractExtensionRule : addContractExtensionRules) {
			addSamplesFromContractExtensionRule(marinaProxy, originalContract, copyContract, contractExtensionData, addContractExtensionRule);
		}
	}

	/**
	 * A rule matches on its trimmed action code and old service code. A blank old time category
	 * matches any timekat; otherwise it must equal the sample's. The first match in list order
	 * wins, so rule order decides between overlapping rules.
	 */
	private Optional<ContractExtensionRule> getContractExtensionRuleByActionAndOldSample(List<ContractExtensionRule> contractExtensionRules, 
			ContractExtensionRule.Action action, MVzorciPs oldSample) {
		Predicate<ContractExtensionRule> filterPredicate = cer -> StringUtils.areTrimmedStrEql(cer.getAction(), action.getCode());
		filterPredicate = filterPredicate.and(cer -> StringUtils.areTrimmedStrEql(cer.getOldSampleServiceCode(), oldSample.getStoritev()));
		filterPredicate = filterPredicate.and(cer -> StringUtils.isBlank(cer.getOldSampleTimekat()) ? true : StringUtils.areTrimmedStrEql(cer.getOldSampleTimekat(), oldSample.getTimekat()));
		return contractExtensionRules.stream().filter(filterPredicate).findFirst();
	}
	
	/**
	 * Collects every rule with the given action code, keeping list order.
	 */
	private List<ContractExtensionRule> getContractExtensionRulesByAction(List<ContractExtensionRule> contractExtensionRules, ContractExtensionRule.Action action) {
		return contractExtensionRules.stream().filter(cer -> StringUtils.areTrimmedStrEql(cer.getAction(), action.getCode())).collect(Collectors.toList());
	}
	
	/**
	 * Builds, without saving, the continuation of an original sample on the target contract, or on
	 * the original contract itself when copyContract is null. Status fields are reset, the REPLACE
	 * rule's overrides are applied, and dates and payment method are derived. The price is then
	 * chosen by priority: a kept manual price, a price changed from the old sample by the rule, or
	 * a freshly calculated auto price. The minimum price is enforced last.
	 */
	private MVzorciPs getCopyContractSampleOnContractExtension(MarinaProxy marinaProxy, MVzorciPs originalSample, 
			MPogodbe originalContract, MPogodbe copyContract, VPogodbe contractExtensionData, Optional<ContractExtensionRule> replaceContractExtensionRule) {
		MVzorciPs copyContractSample = copySample(originalSample);
		copyContractSample.setIdPogodbe(copyContract == null ? originalContract.getIdPogodbe() : copyContract.getIdPogodbe());
		
		// datumObracuna, obracunano, storno and datumPonudbe are reset and the copy is activated,
		// so none of the original's status carries over.
		copyContractSample.setDatumObracuna(null);
		copyContractSample.setObracunano(BigDecimal.ZERO);
		copyContractSample.setStorno(null);
		copyContractSample.setDatumPonudbe(null);
		copyContractSample.setActive(YesNoKey.YES.engVal());
		
		//set copy sample values based on rule
		copyContractSample.setTakeBerthFromBoat(false);
		// Rule overrides are applied before dates and pricing, because calculateSkupajForSample
		// below prices the new storitev, timekat and berth.
		if (replaceContractExtensionRule.isPresent()) {
			setCopySampleValuesFromReplaceContractExtensionRule(copyContractSample, replaceContractExtensionRule.get());
		}
		setDatesForNewSampleOnContractExtension(contractExtensionData, originalSample, copyContractSample, originalContract, copyContract);
		
		setAutoCreateMethodForNewSample(originalSample, copyContractSample, replaceContractExtensionRule);
		
		//keep price if old sample had manual price and checkbox is set, change old sample price if the rule says so, otherwise set auto price and recalculate
		if (originalSample.isManualPrice() && getPrimitiveFromBoolean(contractExtensionData.getKeepManualPrices())) {
			// The manual-price branch copies skupaj unchanged and keeps auto off.
			copyContractSample.setSkupaj(originalSample.getSkupaj());
			copyContractSample.setAuto(YesNoKey.NO.sloVal());
		} else if (replaceContractExtensionRule.isPresent() && replaceContractExtensionRule.get().getPriceCalculationType().isChangeFromOldSample()) {
			setNewSamplePriceFromOldSample(originalSample, copyContractSample, replaceContractExtensionRule.get());
			copyContractSample.setAuto(YesNoKey.NO.sloVal());
		} else {
			// Auto pricing recomputes brutoCena, skupaj and netoCena from the price list, using
			// the copy's new fields and dates.
			calculateSkupajForSample(marinaProxy, copyContractSample);
			copyContractSample.setAuto(YesNoKey.YES.sloVal());
		}
		
		// The minimum price applies after every branch, so even a kept manual price below the
		// service code's minimum is raised to it.
		checkAndSetSampleMinPrice(copyContractSample);
		
		calculateBrutoCenaFinalAndAutoInvoicePricesForSample(marinaProxy, copyContractSample);
		copyContractSample.setKomentar(createSampleComment(marinaProxy, copyContractSample, false));
		copyContractSample.setServiceComment(createSampleComment(marinaProxy, copyContractSample, true));
		return copyContractSample;
	}
	
	/**
	 * Copies a sample with the copy constructor, then clears idVps and the creation and
	 * modification audit fields, so inserting the result creates a new row with fresh audit
	 * values.
	 */
	private MVzorciPs copySample(MVzorciPs sample) {
		MVzorciPs copySample = new MVzorciPs(sample);
		copySample.setIdVps(null);
		copySample.setDatumKreiranja(null);
		copySample.setUserKreiranja(null);
		copySample.setDatumSpremembe(null);
		copySample.setUserSpremembe(null);
		return copySample;
	}

	/**
	 * Only non-blank or non-null rule fields override the copied ones. Unless the rule says
	 * discounts transfer, all three discounts and their purposes come from the rule, with null
	 * discounts becoming zero and null purposes staying null.
	 */
	private void setCopySampleValuesFromReplaceContractExtensionRule(MVzorciPs copySample, ContractExtensionRule replaceContractExtensionRule) {
		if (isNotBlank(replaceContractExtensionRule.getNewSampleServiceCode())) {
			copySample.setStoritev(replaceContractExtensionRule.getNewSampleServiceCode());
		}
		if (isNotBlank(replaceContractExtensionRule.getNewSampleTimekat())) {
			copySample.setTimekat(replaceContractExtensionRule.getNewSampleTimekat());
		}
		if (Objects.nonNull(replaceContractExtensionRule.getIdPrivez())) {
			copySample.setIdPrivez(replaceContractExtensionRule.getIdPrivez());
		}
		if (!getBoolFromEngStr(replaceContractExtensionRule.getTransferDiscounts())) {
			copySample.setPopust(zeroIfNull(replaceContractExtensionRule.getDiscount()));
			copySample.setNamenp(replaceContractExtensionRule.getDiscountPurpose());
			
			copySample.setPopust1(zeroIfNull(replaceContractExtensionRule.getDiscount1()));
			copySample.setNamenp1(replaceContractExtensionRule.getDiscountPurpose1());
			
			copySample.setPopust2(zeroIfNull(replaceContractExtensionRule.getDiscount2()));
			copySample.setNamenp2(replaceContractExtensionRule.getDiscountPurpose2());
		}
	}
	
	/**
	 * When the change is by amount, the rule's value is treated as gross, converted to net with
	 * the original sample's davek and added to the original skupaj. Otherwise CommonUtils raises
	 * the original skupaj by the rule's value as a percentage. A null change value counts as zero
	 * either way.
	 */
	private void setNewSamplePriceFromOldSample(MVzorciPs originalSample, MVzorciPs newSample, ContractExtensionRule contractExtensionRule) {
		ChangeType priceChangeType = ChangeType.fromCode(contractExtensionRule.getPriceChangeType());
		if (priceChangeType.isByAmount()) {
			BigDecimal newPriceNeto = getNetPriceFromGrossPrice(zeroIfNull(contractExtensionRule.getPriceChangeValue()), originalSample.getDavek());
			BigDecimal newPrice = sum(originalSample.getSkupaj(), newPriceNeto);
			newSample.setSkupaj(newPrice);
		} else {
			BigDecimal newPrice = CommonUtils.getIncreasedValueByPercentage(originalSample.getSkupaj(), zeroIfNull(contractExtensionRule.getPriceChangeValue()));
			newSample.setSkupaj(newPrice);
		}
	}
	
	/**
	 * Converts the service code's gross minPrice to net with the sample's davek. When skupaj is
	 * below that, skupaj is set to the net minimum, popust, popust1, popust2 and provizija are
	 * cleared, and auto is set to NO. With no code or no minPrice, the sample is unchanged.
	 */
	private void checkAndSetSampleMinPrice(MVzorciPs sample) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		if (isNull(serviceCode) || isNull(serviceCode.getMinPrice())) {
			return;
		}
		BigDecimal minPriceNeto = getNetPriceFromGrossPrice(serviceCode.getMinPrice(), sample.getDavek());
		if (isSmallerThan(sample.getSkupaj(), minPriceNeto)) {
			setSampleValuesForNewMinPrice(sample, minPriceNeto);
		}
	}
	
	private void setSampleValuesForNewMinPrice(MVzorciPs sample, BigDecimal minPriceNeto) {
		sample.setPopust(null);
		sample.setPopust1(null);
		sample.setPopust2(null);
		sample.setProvizija(null);
		sample.setSkupaj(minPriceNeto);
		sample.setAuto(YesNoKey.NO.engVal());
	}
	
	/**
	 * An ADD rule with a service group template creates samples from every applicable template of
	 * that group, anchored on the target contract, or on the original contract when extending in
	 * place. Otherwise the rule builds and inserts a single sample from its own fields.
	 */
	private void addSamplesFromContractExtensionRule(MarinaProxy marinaProxy, MPogodbe originalContract, MPogodbe copyContract,
			VPogodbe contractExtensionData, ContractExtensionRule addContractExtensionRule) throws IrmException {
		if (Objects.nonNull(addContractExtensionRule.getIdServiceGroupTemplate())) {
			MVzorciPs sampleParam = getSampleParamForTemplateFromContract(copyContract != null ? copyContract : originalContract);
			createSamplesFromServiceGroupTemplate(marinaProxy, addContractExtensionRule.getIdServiceGroupTemplate(), sampleParam);
		} else {
			MVzorciPs newContractSample = getNewContractSampleOnContractExtension(marinaProxy, originalContract, copyContract, contractExtensionData, addContractExtensionRule);
			insertSample(marinaProxy, newContractSample);
		}
	}
	
	/**
	 * Builds, without saving, the sample for an ADD rule. Berth, service, contract and payment
	 * method are set first because setDefaultMVzorciPsValues reads them. Then come dates,
	 * categories, quantity, price, the rule's discounts, the yacht club amount conversion and the
	 * minimum price, each step feeding the next.
	 */
	private MVzorciPs getNewContractSampleOnContractExtension(MarinaProxy marinaProxy, MPogodbe originalContract, 
			MPogodbe copyContract, VPogodbe contractExtensionData, ContractExtensionRule addContractExtensionRule) {
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, addContractExtensionRule.getNewSampleServiceCode());
		MVzorciPs newSample = new MVzorciPs();
		newSample.setTakeBerthFromBoat(false);
		newSample.setIdPrivez(addContractExtensionRule.getIdPrivez());
		newSample.setStoritev(addContractExtensionRule.getNewSampleServiceCode());
		newSample.setIdPogodbe(copyContract == null ? originalContract.getIdPogodbe() : copyContract.getIdPogodbe());
		newSample.setAutoCreateMethod(addContractExtensionRule.getAutoCreateMethod());
		
		setDefaultMVzorciPsValues(marinaProxy, newSample);
		
		setDatesForNewSampleOnContractExtension(contractExtensionData, null, newSample, originalContract, copyContract);
		
		// kat and timekat are selected against the original contract's boat and owner. A non-blank
		// timekat on the rule replaces the selection.
		newSample.setKat(getNewKatForSample(marinaProxy, originalContract, newSample, serviceCodeTable));
		String timekat = isNotBlank(addContractExtensionRule.getNewSampleTimekat()) ? 
				addContractExtensionRule.getNewSampleTimekat() : getNewTimekatForSample(marinaProxy, originalContract, newSample, serviceCodeTable);
		newSample.setTimekat(timekat);
		newSample.setKolicinaInstr(getQuantityForSampleByInstruction(newSample));
		
		calculateSkupajForSample(marinaProxy, newSample);
		
		// Rule discounts are applied after calculateSkupajForSample because that call sets
		// brutoCena, which calculateFinalDiscountsForSample divides by.
		setSampleDiscountsFromRule(newSample, addContractExtensionRule);
		
		calculateFinalDiscountsForSample(newSample);
		checkAndSetSampleMinPrice(newSample);
		calculateBrutoCenaFinalAndAutoInvoicePricesForSample(marinaProxy, newSample);
		newSample.setKomentar(createSampleComment(marinaProxy, newSample, false));
		newSample.setServiceComment(createSampleComment(marinaProxy, newSample, true));
		return newSample;
	}

	/**
	 * A null copyContract means the original contract is being extended in place, so the dates
	 * continue the original sample; otherwise the dates are moved onto the new contract.
	 */
	private void setDatesForNewSampleOnContractExtension(VPogodbe contractExtensionData, MVzorciPs originalSample, MVzorciPs newSample, 
			MPogodbe originalContract, MPogodbe copyContract) {
		if (copyContract == null) {
			setDatesForNewSampleFromOriginalContract(originalSample, newSample, originalContract);
		} else {
			setDatesForNewSampleFromCopyContract(contractExtensionData, originalSample, newSample, originalContract, copyContract);
		}
	}
	
	/**
	 * For an in-place extension, a continued sample starts the day after the original sample ended
	 * and runs to the contract's end. A brand-new sample starts the day after previousEndDate, or
	 * gets no start date when there is none. nextAutoDate then equals the new start.
	 */
	private void setDatesForNewSampleFromOriginalContract(MVzorciPs originalSample, MVzorciPs newSample, MPogodbe originalContract) {
		if (originalSample != null) {
			newSample.setDatumZacetka(addDaysToCurrentDateAndReturnNewDate(originalSample.getDatumKonca(), 1));
			newSample.setDatumKonca(convertLocalDateToDate(originalContract.getDatumKonca()));
		} else {
			LocalDate previousContractEndDatePlusOneDay = Objects.nonNull(originalContract.getPreviousEndDate()) ?
					originalContract.getPreviousEndDate().plusDays(1) : null;
			newSample.setDatumZacetka(convertLocalDateToDate(previousContractEndDatePlusOneDay));
			newSample.setDatumKonca(convertLocalDateToDate(originalContract.getDatumKonca()));
		}
		newSample.setNextAutoDate(newSample.getDatumZacetka());
	}
	
	/**
	 * For copies, an open-ended original starts at the new contract's start and stays open.
	 * Otherwise the start is either the new contract's start or the original start shifted by the
	 * gap between the two contract starts. The end is either the new contract's end or the new
	 * start plus the original sample's length. With contract starts one year apart, a sample
	 * lasting two months and ten days shifts by one year and keeps that length.
	 */
	private void setDatesForNewSampleFromCopyContract(VPogodbe contractExtensionData, MVzorciPs originalSample, 
			MVzorciPs newSample, MPogodbe originalContract, MPogodbe copyContract) {
		if (originalSample != null) {
			// Period.between counts years, months and days, so adding it moves dates by calendar
			// months and not by a fixed number of days.
			Period contractShiftPeriod = Period.between(originalContract.getDatumZacetka(), copyContract.getDatumZacetka());
			LocalDate copySampleDateFrom = null;
			LocalDate copySampleDateTo = null;
			if (Objects.isNull(originalSample.getDatumKonca())) {
				copySampleDateFrom = copyContract.getDatumZacetka();
				copySampleDateTo = null;
			} else {
				if (getPrimitiveFromBoolean(contractExtensionData.getSampleStartDateFromNewContract())) {
					copySampleDateFrom = copyContract.getDatumZacetka();
				} else {
					copySampleDateFrom = convertDateToLocalDate(originalSample.getDatumZacetka()).plus(contractShiftPeriod);
				}
				
				if (getPrimitiveFromBoolean(contractExtensionData.getSampleEndDateFromNewContract())) {
					copySampleDateTo = copyContract.getDatumKonca();
				} else {
					Period originalSamplePeriod = Period.between(convertDateToLocalDate(originalSample.getDatumZacetka()), convertDateToLocalDate(originalSample.getDatumKonca()));
					copySampleDateTo = copySampleDateFrom.plus(originalSamplePeriod);
				}
			}
			
			newSample.setDatumZacetka(convertLocalDateToDate(copySampleDateFrom));
			newSample.setDatumKonca(convertLocalDateToDate(copySampleDateTo));
		} else {
			newSample.setDatumZacetka(convertLocalDateToDate(copyContract.getDatumZacetka()));
			newSample.setDatumKonca(convertLocalDateToDate(copyContract.getDatumKonca()));
		}
		newSample.setNextAutoDate(newSample.getDatumZacetka());
	}
	
	/**
	 * A REPLACE rule's method is used as it is, even when null, in which case insertSample's
	 * defaults pick one. Without a rule, a blank or CUSTOM_PLAN method becomes DEFAULT, and any
	 * other method carries over.
	 */
	private void setAutoCreateMethodForNewSample(MVzorciPs originalSample, MVzorciPs newSample, Optional<ContractExtensionRule> replaceContractExtensionRule) {
		if (replaceContractExtensionRule.isPresent()) {
			newSample.setAutoCreateMethod(replaceContractExtensionRule.get().getAutoCreateMethod());
			return;
		}
		SampleInvoicingType originalAutoCreateMethodType = SampleInvoicingType.fromCode(originalSample.getAutoCreateMethod());
		if (StringUtils.isBlank(originalSample.getAutoCreateMethod()) || originalAutoCreateMethodType == SampleInvoicingType.CUSTOM_PLAN) {
			newSample.setAutoCreateMethod(SampleInvoicingType.DEFAULT.getCode());
		} else {
			newSample.setAutoCreateMethod(originalSample.getAutoCreateMethod());
		}
	}
	
	/**
	 * Only non-null rule values override, so a rule can change one discount and leave the defaults
	 * for the others.
	 */
	private void setSampleDiscountsFromRule(MVzorciPs sample, ContractExtensionRule rule) {
		if (Objects.nonNull(rule.getDiscount())) {
			sample.setPopust(rule.getDiscount());
		}
		if (Objects.nonNull(rule.getDiscountPurpose())) {
			sample.setNamenp(rule.getDiscountPurpose());
		}
		if (Objects.nonNull(rule.getDiscount1())) {
			sample.setPopust1(rule.getDiscount1());
		}
		if (Objects.nonNull(rule.getDiscountPurpose1())) {
			sample.setNamenp1(rule.getDiscountPurpose1());
		}
		if (Objects.nonNull(rule.getDiscount2())) {
			sample.setPopust2(rule.getDiscount2());
		}
		if (Objects.nonNull(rule.getDiscountPurpose2())) {
			sample.setNamenp2(rule.getDiscountPurpose2());
		}
	}
	
	/**
	 * Turns a yacht club per-unit amount into the percentage popust when no percentage is set. The
	 * amount is multiplied by kolicina and kolicinaInstr, divided by brutoCena and multiplied by
	 * 100. With 5 per unit, kolicina 3, kolicinaInstr 2 and brutoCena 600, the discount is 30, so
	 * popust becomes 5; a null quotient gives 0.
	 */
	private void calculateFinalDiscountsForSample(MVzorciPs sample) {
		if (isEmptyOrZero(sample.getPopust()) && isNotEmptyOrZero(sample.getZnesekPopustNaEnotoFromYachtClub())) {
			sample.setZnesekPopustNaEnoto(sample.getZnesekPopustNaEnotoFromYachtClub());
			BigDecimal popustBrutoDomacaValutaValue = multiply(sample.getKolicinaInstr(), 
					multiply(sample.getKolicina(), sample.getZnesekPopustNaEnoto()));
			BigDecimal newDiscountValue = Const.ONE_HUNDRED.multiply(zeroIfNull(CommonUtils.divide(popustBrutoDomacaValutaValue, sample.getBrutoCena())));
			sample.setPopust(newDiscountValue);
		}
	}
	
	/**
	 * Sets brutoCena to the gross price from the price list, then sets skupaj and netoCena to its
	 * net value computed with the sample's davek.
	 */
	private void calculateSkupajForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		calculateSkupajForSample(marinaProxy, sample, serviceCode);
	}
	
	private void calculateSkupajForSample(MarinaProxy marinaProxy, MVzorciPs sample, MNnstomar serviceCode) {
		BigDecimal brutoCena = getBrutoCenaForSample(marinaProxy, serviceCode, sample, null, null);
		sample.setBrutoCena(brutoCena);
		BigDecimal netoCena = CommonUtils.getNetPriceFromGrossPrice(brutoCena, sample.getDavek());
		sample.setSkupaj(netoCena);
		sample.setNetoCena(sample.getSkupaj());
	}
	
	@Override
	public BigDecimal getBrutoCenaForSample(MarinaProxy marinaProxy, MVzorciPs sample, Date dateFrom, Date dateTo) {
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		return getBrutoCenaForSample(marinaProxy, serviceCode, sample, dateFrom, dateTo);
	}
	
	/**
	 * The time category is resolved from storitev and timekat. A missing service code is replaced
	 * by an empty MNnstomar, so the price path can read its fields without a null check.
	 */
	private BigDecimal getBrutoCenaForSample(MarinaProxy marinaProxy, MNnstomar serviceCode, MVzorciPs sample, Date dateFrom, Date dateTo) {
		MNnkateg timeCategory = kategorijeEJB.getCategoryFromServiceAndKatTimekat(sample.getStoritev(), null, sample.getTimekat());
		BigDecimal brutoCena = getBrutoCenaForSample(marinaProxy, sample, Objects.isNull(serviceCode) ? new MNnstomar() : serviceCode, timeCategory, dateFrom, dateTo);
		return brutoCena;
	}
	
	/**
	 * Loads the contract and service code, and returns null when the service code is missing.
	 */
	@Override
	public String getNewKatForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		if(serviceCodeTable == null) return null;
		return getNewKatForSample(marinaProxy, contract, sample, serviceCodeTable);
	}
	
	/**
	 * Asks kategorijeEJB to select a kat for the sample's context. If nothing is selected and the
	 * sample has no kat, it uses the first level-1 category of the service code's kat group, or
	 * null when that group is empty. Otherwise it returns the selected value, or the sample's
	 * current kat when nothing was selected.
	 */
	private String getNewKatForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs sample, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForSample(marinaProxy, contract, sample, MNnvrstesklopov.VrstaSklopaType.KAT);
		String kat = kategorijeEJB.selectCategory(selectData);

		if (isBlank(kat) && Objects.isNull(sample.getKat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getKat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		} else {
			return Objects.nonNull(kat) ? kat : sample.getKat();
		}
	}
	
	@Override
	public String getNewTimekatForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		if(serviceCodeTable == null) return null;
		return getNewTimekatForSample(marinaProxy, contract, sample, serviceCodeTable);
	}
	
	/**
	 * Runs the same selection as getNewKatForSample for the time category, falling back to the
	 * first level-1 entry of the service code's timekat group.
	 */
	private String getNewTimekatForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs sample, MNnstomar serviceCodeTable) {
		CategorySelectData selectData = getCategorySelectDataForSample(marinaProxy, contract, sample, MNnvrstesklopov.VrstaSklopaType.TIMEKAT);
		String timeKat = kategorijeEJB.selectCategory(selectData);
		
		if (isBlank(timeKat) && Objects.isNull(sample.getTimekat())) {
			List<MNnkateg> kategList = kategorijeEJB.getMNnkategListBySifraSklopaAndNivo(serviceCodeTable.getTimekat(), 1);
			return Utils.isNullOrEmpty(kategList) ? null : kategList.get(0).getSifra();
		} else {
			return Objects.nonNull(timeKat) ? timeKat : sample.getTimekat();
		}
	}
	
	/**
	 * Packs the service, boat, owner, berth, dates and the current value of the requested category
	 * type into one selection request. The contract must be present, because its boat and owner
	 * are read.
	 */
	private CategorySelectData getCategorySelectDataForSample(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs sample, MNnvrstesklopov.VrstaSklopaType vrstaSklopa) {
		CategorySelectData categorySelectData = new CategorySelectData(sample.getStoritev(), vrstaSklopa);
		
		categorySelectData.setIdPlovila(contract.getIdPlovila());
		categorySelectData.setIdLastnika(contract.getIdLastnika());
		categorySelectData.setIdPriveza(getIdPrivezForCategorySelectForContract(marinaProxy, contract, sample));
		
		categorySelectData.setDateFrom(sample.getDatumZacetka());
		categorySelectData.setDateTo(sample.getDatumKonca());
		
		switch (vrstaSklopa) {
		case KAT:
			categorySelectData.setSelectedValue(sample.getKat());
			break;
		case TIMEKAT:
			categorySelectData.setSelectedValue(sample.getTimekat());
			break;
		case PROCKAT:
			categorySelectData.setSelectedValue(sample.getProckat());
			break;
		default:
			break;
		}
		
		return categorySelectData;
	}
	
	/**
	 * When takeBerthFromBoat is set and the contract has a boat, the boat's main temporary berth
	 * is preferred, then its main contract berth. In every other case the sample's own berth is
	 * used.
	 */
	private Long getIdPrivezForCategorySelectForContract(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs sample) {
		if (sample.isTakeBerthFromBoat() && Objects.nonNull(contract.getIdPlovila())) {
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(contract.getIdPlovila());
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(contract.getIdPlovila());
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
		}
		return sample.getIdPrivez();
	}
	
	/**
	 * Chooses the payment method in this order: the time category's autoCreateMethod, then the
	 * service code's, then PaymentMethod.DEFAULT. DEFAULT is also returned when storitev is blank.
	 */
	@Override
	public String getSampleAutoCreateMethod(MVzorciPs mVzorciPs) {
		if (isBlank(mVzorciPs.getStoritev())) {
			return PaymentMethod.DEFAULT.getCode();
		}
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mVzorciPs.getStoritev(), null, mVzorciPs.getTimekat());
		if (Objects.nonNull(timekat) && isNotBlank(timekat.getAutoCreateMethod())) {
			return timekat.getAutoCreateMethod();
		}
		MNnstomar nnstomar = utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev());
		if (Objects.nonNull(nnstomar) && isNotBlank(nnstomar.getAutoCreateMethod())) {
			return nnstomar.getAutoCreateMethod();
		}
		return PaymentMethod.DEFAULT.getCode();
	}

	/**
	 * Builds the generated comment text, or the service comment when serviceComment is true, from
	 * the sample's categories, dates, berth, quantities and price list comment. The contract must
	 * exist, and a zero boat id is turned into null before the boat lookup.
	 */
	@Override
	public String createSampleComment(MarinaProxy marinaProxy, MVzorciPs sample, boolean serviceComment) {
		MNnkateg kat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(sample.getStoritev(), sample.getKat(), null);
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(sample.getStoritev(), null, sample.getTimekat());
		MPogodbe pogodba = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());

		return servicesEJB.createServiceComment(marinaProxy, utilsEJB.findEntity(Plovila.class, NumberUtils.nullIfZero(pogodba.getIdPlovila())), 
				sample.getStoritev(), kat, timekat, kat == null ? null : kat.getOpis(), timekat == null ? null : timekat.getOpis(),
				sample.getDatumZacetka(), sample.getDatumKonca(), convertDateToLocalDateTime(sample.getDatumZacetka()),
				convertDateToLocalDateTime(sample.getDatumKonca()), utilsEJB.findEntity(Nnprivez.class, sample.getIdPrivez()),
				null, sample.getKolicina(), sample.getKolicinaInstr(), sample.getPriceListComment(),
				null, null, serviceComment, null, sample);
	}
	
	/**
	 * Stores per-day and per-month amounts derived from brutoCenaFinal. Samples not applicable for
	 * auto invoice price changes get zero for both.
	 */
	@Override
	public void calculateAutoInvoicePrices(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		mVzorciPs.setAmountDay(calculateDayAmountFromSample(mVzorciPs));
		mVzorciPs.setAmountMonth(calculateMonthAmountFromSample(mVzorciPs));
	}
	
	/**
	 * Divides brutoCenaFinal by the whole days between start and end, using 1 when the dates are
	 * equal or reversed; 300 over a 30-day span gives 10.
	 */
	private BigDecimal calculateDayAmountFromSample(MVzorciPs mVzorciPs) {
		if (!mVzorciPs.isApplicableForAutoInvoicePricesChange()) {
			return BigDecimal.ZERO;
		}
		LocalDate dateFrom = convertDateToLocalDate(mVzorciPs.getDatumZacetka());
		LocalDate dateTo = convertDateToLocalDate(mVzorciPs.getDatumKonca());
		long daysBetweenDates = ChronoUnit.DAYS.between(dateFrom, dateTo);
		if (daysBetweenDates <= 0) {
			daysBetweenDates = 1L;
		}
		return NumberUtils.divide(mVzorciPs.getBrutoCenaFinal(), new BigDecimal(daysBetweenDates));
	}
	
	/**
	 * Divides brutoCenaFinal by the proportional month count between the dates, counted according
	 * to the service code's nightsPrice flag. A sample whose start and end are equal returns the
	 * full amount, and a missing service code gives zero.
	 */
	private BigDecimal calculateMonthAmountFromSample(MVzorciPs mVzorciPs) {
		if (!mVzorciPs.isApplicableForAutoInvoicePricesChange()) {
			return BigDecimal.ZERO;
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev());
		if (Objects.isNull(serviceCode)) {
			return BigDecimal.ZERO;
		}
		LocalDate dateFrom = convertDateToLocalDate(mVzorciPs.getDatumZacetka());
		LocalDate dateTo = convertDateToLocalDate(mVzorciPs.getDatumKonca());
		if (dateFrom.isEqual(dateTo)) {
			return mVzorciPs.getBrutoCenaFinal();
		}
		BigDecimal monthDays = DateUtils.getNumberOfMonthsAndDaysProportionatelyBetweenDates(dateFrom, dateTo, 
				getBoolFromEngStr(serviceCode.getNightsPrice()));
		return NumberUtils.divide(mVzorciPs.getBrutoCenaFinal(), monthDays);
	}
	
	/**
	 * Fills four value fields: the net home value with discounts and provizija applied, the gross
	 * home value derived from it with davek, and the foreign values obtained by dividing both by
	 * the default foreign currency rate.
	 */
	@Override
	public void calculateBrutoAndNetoSampleValue(MarinaProxy marinaProxy, MVzorciPs mVzorciPs) {
		BigDecimal currencyRate = tecajEJB.getDefaultForeignCurrencyRateWithoutException();
		BigDecimal brutoDomaca = getBrutoSampleValue(mVzorciPs);
		BigDecimal netoDomaca = getNetoSampleValue(mVzorciPs);
		mVzorciPs.setBrutoDomacaVrednost(brutoDomaca);
		mVzorciPs.setNetoDomacaVrednost(netoDomaca);
		mVzorciPs.setBrutoTujaVrednost(CommonUtils.divide(brutoDomaca, currencyRate));
		mVzorciPs.setNetoTujaVrednost(CommonUtils.divide(netoDomaca, currencyRate));
	}
	
	/**
	 * Delegates directly; the rounding happens inside getSampleBrutoNetoAndTaxValue.
	 */
	@Override
	public BrutoNetoTaxValue getRoundedSampleBrutoNetoAndTaxValue(MVzorciPs sample, LocalDate date, boolean useSavedCurrencyRate) {
		return getSampleBrutoNetoAndTaxValue(sample, date, useSavedCurrencyRate);
	}
	
	/**
	 * Computes gross from the discounted net value and, unless the saved rate is requested,
	 * re-expresses it at the rate for the given date. For a foreign-currency price with saved
	 * tecaj 2, a current rate of 2.5 and gross 100, the foreign amount is 50, the home gross
	 * becomes 125 and the foreign value stays 125 / 2.5 = 50. For a home-currency price, the home
	 * gross stays 100 and the foreign value becomes 40.
	 */
	private BrutoNetoTaxValue getSampleBrutoNetoAndTaxValue(MVzorciPs sample, LocalDate date, boolean useSavedCurrencyRate) {
		BigDecimal brutoSampleValue = getBrutoSampleValue(sample);
		BigDecimal brutoSampleValueForeign = CommonUtils.divide(brutoSampleValue, sample.getTecaj());
		// netPrice starts as the undiscounted skupaj, is rescaled by the same rate ratio for
		// foreign-currency prices, and is returned as the last value of the result.
		BigDecimal netPrice = sample.getSkupaj();
		if (!useSavedCurrencyRate) {
			BigDecimal foreignCurrencyRate = tecajEJB.getForeignCurrencyRateWithoutException(date, sample.getValuta());
			if (!sample.isPriceInHomeCurrency()) {
				BigDecimal brutoSampleValueInForeignCurrency = CommonUtils.divide(brutoSampleValue, sample.getTecaj());
				brutoSampleValue = NumberUtils.multiply(brutoSampleValueInForeignCurrency, foreignCurrencyRate);
				BigDecimal netPriceInForeignCurrency = CommonUtils.divide(netPrice, sample.getTecaj());
				netPrice = NumberUtils.multiply(netPriceInForeignCurrency, foreignCurrencyRate);
			}
			brutoSampleValueForeign = CommonUtils.divide(brutoSampleValue, foreignCurrencyRate);
		}
		BigDecimal brutoSampleValueFinal = roundAmountBySample(sample, brutoSampleValue);
		BigDecimal brutoSampleValueForeignFinal = roundAmountBySample(sample, brutoSampleValueForeign);
		// Net is derived from the rounded gross and not rounded on its own, and tax is the
		// difference between the two.
		BigDecimal netoSampleValue = CommonUtils.getNetPriceFromGrossPrice(brutoSampleValueFinal, sample.getDavek());
		BigDecimal taxAmount = NumberUtils.subtract(brutoSampleValueFinal, netoSampleValue);
		return new BrutoNetoTaxValue(brutoSampleValueFinal, brutoSampleValueForeignFinal, netoSampleValue, taxAmount, netPrice);
	}
	
	/**
	 * With ROUND_ONLY_AUTOPRICE_SERVICES on, manual-price samples get plain home-currency
	 * rounding. Otherwise the service code's rounding string decides, with home-currency rounding
	 * when there is none.
	 */
	private BigDecimal roundAmountBySample(MVzorciPs sample, BigDecimal amount) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(ROUND_ONLY_AUTOPRICE_SERVICES, false) 
				&& sample.isManualPrice()) {
			return currencyEJB.roundAmountForHomeCurrency(amount);
		}
		MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		if (Objects.nonNull(serviceCode) && StringUtils.isNotBlank(serviceCode.getRounding())) {
			return NumberUtils.roundByRoundTypeString(serviceCode.getRounding(), amount);
		}
		return currencyEJB.roundAmountForHomeCurrency(amount);
	}
	
	/**
	 * Gross value is the net value with davek added, so gross and net depend on the same
	 * discounted net figure.
	 */
	@Override
	public BigDecimal getBrutoSampleValue(MVzorciPs mVzorciPs) {
		BigDecimal netoValue = getNetoSampleValue(mVzorciPs);
		return CommonUtils.getGrossPriceFromNetPrice(netoValue, mVzorciPs.getDavek());
	}
	
	/**
	 * Net value is skupaj reduced by popust, popust1, popust2 and provizija, combined as
	 * CommonUtils.getNetPrice does it.
	 */
	@Override
	public BigDecimal getNetoSampleValue(MVzorciPs mVzorciPs) {
		return CommonUtils.getNetPrice(mVzorciPs.getSkupaj(), mVzorciPs.getPopust(), mVzorciPs.getPopust1(), 
				mVzorciPs.getPopust2(), mVzorciPs.getProvizija());
	}

	/**
	 * Loads whichever of the service code and time category the caller did not pass, then prices
	 * the sample.
	 */
	@Override
	public BigDecimal getBrutoCenaForSample(MarinaProxy marinaProxy, MVzorciPs mVzorciPs, MNnstomar mnnstomar, MNnkateg timekat,
			Date dateFrom, Date dateTo) {
		if (Objects.isNull(mnnstomar)) {
			mnnstomar = utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev());
		}

		if (Objects.isNull(timekat)) {
			timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mVzorciPs.getStoritev(), null, mVzorciPs.getTimekat());
		}
		return getBrutoCenaForSampleInCustomPeriod(marinaProxy, mVzorciPs, mnnstomar, timekat, dateFrom, dateTo);
	}
	
	/**
	 * Looks up the gross home price for the sample's service, categories, quantities, rate, berth
	 * and period, and stores the price list comment and price data on the sample as a side effect.
	 * An addition code with a procent scales the price by procent / 100, so a procent of 120 turns
	 * 50 into 60.
	 */
	@Override
	public BigDecimal getBrutoCenaForSampleInCustomPeriod(MarinaProxy marinaProxy, MVzorciPs mVzorciPs, MNnstomar mnnstomar,
			MNnkateg timekat, Date dateFrom, Date dateTo) {		
		PriceSelectData priceSelectData = getPriceSelectDataFromSample(mVzorciPs, mnnstomar, timekat, dateFrom, dateTo);
		BigDecimal brutoCena = cenikEJB.getGrossHomePriceWithoutException(marinaProxy, priceSelectData);
		mVzorciPs.setPriceListComment(priceSelectData.getPriceListComment());
		mVzorciPs.setPriceData(priceSelectData.getPriceData());

		if (!StringUtils.isBlank(mVzorciPs.getDodatnaStoritev())) {
			Nndodatki dodatek = utilsEJB.findEntity(Nndodatki.class, mVzorciPs.getDodatnaStoritev());
			if (dodatek != null && dodatek.getProcent() != null) {
				brutoCena = NumberUtils.multiply(brutoCena, CommonUtils.divide(dodatek.getProcent(), Const.ONE_HUNDRED));
			}
		}

		// When the sample has no tax but the service code has one, the price is converted to net
		// with the code's tax and rounded to home currency, so the returned figure leaves out the
		// code's tax.
		if (isEmptyOrZero(mVzorciPs.getDavek()) && isNotEmptyOrZero(mnnstomar.getDavek())) {
			brutoCena = currencyEJB.roundAmountForHomeCurrency(CommonUtils.getNetPriceFromGrossPrice(brutoCena, mnnstomar.getDavek()));
		}

		return brutoCena;
	}

	/**
	 * Explicit dateFrom and dateTo replace the sample's own dates, which lets callers price a
	 * sub-period. The timekat-derived fields stay null when there is no time category.
	 */
	private PriceSelectData getPriceSelectDataFromSample(MVzorciPs mVzorciPs, MNnstomar mnnstomar, MNnkateg timekat,
			Date dateFrom, Date dateTo) {
		PriceSelectData priceSelectData = new PriceSelectData();
			
		priceSelectData.setStoritev(mVzorciPs.getStoritev());
		priceSelectData.setKat(mVzorciPs.getKat());
		
		priceSelectData.setTimekat(timekat == null ? null : timekat.getSifra());
		priceSelectData.setSklopTimekat(timekat == null ? null : timekat.getSifraSklopa());		
		priceSelectData.setZacetnaCena(mnnstomar.getZacetnaCena());
		priceSelectData.setVrsta(timekat == null ? null : timekat.getVrsta());
		
		priceSelectData.setKolicina(mVzorciPs.getKolicina());
		priceSelectData.setKolicinaInstr(mVzorciPs.getKolicinaInstr());
		priceSelectData.setCurrencyRate(mVzorciPs.getTecaj());
		priceSelectData.setIdPrivez(mVzorciPs.getIdPrivez());
				
		if (Objects.nonNull(dateFrom)) {
			priceSelectData.setDatumOd(convertDateToLocalDate(dateFrom));
		} else {
			priceSelectData.setDatumOd(convertDateToLocalDate(mVzorciPs.getDatumZacetka()));
		}
		
		if (Objects.nonNull(dateTo)) {
			priceSelectData.setDatumDo(convertDateToLocalDate(dateTo));
		} else {
			priceSelectData.setDatumDo(convertDateToLocalDate(mVzorciPs.getDatumKonca()));
		}
		
		return priceSelectData;
	}

	/**
	 * Divides the gross home value by kolicina times kolicinaInstr, and returns zero when that
	 * product is empty or zero; 120 with quantities 2 and 3 gives 20.
	 */
	@Override
	public BigDecimal getBrutoUnitFinalPriceForSample(MVzorciPs mVzorciPs) {
		BigDecimal quantityMultiplied = getQuantityMultipliedValueForSample(mVzorciPs);
		if (isEmptyOrZero(quantityMultiplied)) {
			return BigDecimal.ZERO;
		}
		return CommonUtils.divide(mVzorciPs.getBrutoDomacaVrednost(), quantityMultiplied);
	}

	private BigDecimal getQuantityMultipliedValueForSample(MVzorciPs mVzorciPs) {
		return NumberUtils.multiply(mVzorciPs.getKolicina(), mVzorciPs.getKolicinaInstr());
	}
	
	@Override
	public BigDecimal getNetoUnitFinalPriceForSample(MVzorciPs mVzorciPs) {
		BigDecimal quantityMultiplied = getQuantityMultipliedValueForSample(mVzorciPs);
		if (isEmptyOrZero(quantityMultiplied)) {
			return BigDecimal.ZERO;
		}
		return CommonUtils.divide(mVzorciPs.getNetoDomacaVrednost(), quantityMultiplied);
	}

	@Override
	public BigDecimal getQuantityForSampleByInstruction(MVzorciPs mVzorciPs) {
		return getQuantityForSampleByInstruction(mVzorciPs, utilsEJB.findEntity(MNnstomar.class, mVzorciPs.getStoritev()));
	}
	
	/**
	 * Returns one unless the service code has a quantity instruction. In that case quantityEJB
	 * evaluates the instruction for the sample's period, boat, owner and berth, and a null answer
	 * also becomes one.
	 */
	@Override
	public BigDecimal getQuantityForSampleByInstruction(MVzorciPs mVzorciPs, MNnstomar mnnstomar) {
		if (Objects.isNull(mnnstomar) || StringUtils.isBlank(mnnstomar.getQuantityInstr())) {
			return BigDecimal.ONE;
		}
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, mVzorciPs.getIdPogodbe());
		Long idPlovila = contract == null ? null : contract.getIdPlovila();
		Long idLastnika = contract == null ? null : contract.getIdLastnika();
		QuantitySelectData quantitySelectData = new QuantitySelectData(mnnstomar, convertDateToLocalDateTime(mVzorciPs.getDatumZacetka()), 
				convertDateToLocalDateTime(mVzorciPs.getDatumKonca()), idPlovila, idLastnika, 
				mVzorciPs.getIdPrivez(), null, null, null, null, null);
		BigDecimal quantityValue = quantityEJB.getQuantityValueFromQuantitySelectData(quantitySelectData);
		return Objects.isNull(quantityValue) ? BigDecimal.ONE : quantityValue;
	}

	/**
	 * Moves every active sample of the contract whose berth differs from idPrivez onto that berth.
	 * Samples without a berth, or already on it, are not touched. The flags can also switch the
	 * moved samples to manual pricing and rebuild komentar before each save.
	 */
	@Override
	public void updateBerthOnActiveContractSamples(MarinaProxy marinaProxy, Long idPogodbe, Long idPrivez, boolean setManualPrice, boolean refreshComment) {
		List<MVzorciPs> activeSamples = getAllActiveSamplesByIdPogodbe(idPogodbe);
		for (MVzorciPs activeSample : activeSamples) {
			if (activeSample.getIdPrivez() != null && !isEqualTo(activeSample.getIdPrivez(), idPrivez)) {
				activeSample.setIdPrivez(idPrivez);
				if (setManualPrice) {
					activeSample.setAuto(YesNoKey.NO.sloVal());
				}
				if (refreshComment) {
					activeSample.setKomentar(createSampleComment(marinaProxy, activeSample, false));
				}
				updateSample(marinaProxy, activeSample);
			}
		}
	}

	/**
	 * Reprices every sample returned by the named query through calculateSkupajForSample. No
	 * update call follows, so the new values reach the database only as changes to the entities
	 * that the query returned into the persistence context.
	 */
	@Override
	public void updatePricesOnAllSamples(MarinaProxy marinaProxy) {
		List<MVzorciPs> samples = getAllSamplesWithNullAndAutoPrice();
		for (MVzorciPs sample : samples) { 
			calculateSkupajForSample(marinaProxy, sample);
		}
	}

	/**
	 * Refreshes nextAutoDate and then active before a single save. active is computed second
	 * because it reads the new nextAutoDate.
	 */
	@Override
	public void updateSampleValuesOnBillingChange(MarinaProxy marinaProxy, Long idVps) {
		MVzorciPs sample = utilsEJB.findEntity(MVzorciPs.class, idVps);
		if (Objects.isNull(sample)) {
			return;
		}
		
		updateSampleNextInvoiceDate(sample);
		updateSampleActiveStatus(sample);
		updateSample(marinaProxy, sample);
	}
	
	private void updateSampleNextInvoiceDate(MVzorciPs sample) {
		if (sample.getPaymentMethod().isCustomPlan()) {
			updateSampleNextInvoiceDateForCustomPlanType(sample);
		} else {
			updateSampleNextInvoiceDateFromServices(sample);
		}
	}
	
	/**
	 * Moves nextAutoDate to the earliest date the named query returns for the sample's plan rows,
	 * then merges the sample. When there is no date, the sample is left as it is.
	 */
	@Override
	public void updateSampleNextInvoiceDateForCustomPlanType(MVzorciPs sample) {
		LocalDate minUninvoicedDate = em.createNamedQuery("MVzorciInvoice.getMinServiceDate", LocalDate.class)
				.setParameter("idvps", sample.getIdVps())
				.getSingleResult();
		
		if (Objects.nonNull(minUninvoicedDate)) {
			sample.setNextAutoDate(convertLocalDateToDate(minUninvoicedDate));
			em.merge(sample);
		}
	}
	
	/**
	 * With no non-reversed services, the next date goes back to datumZacetka. Otherwise it follows
	 * the latest service end: that date itself for nightsPrice codes or a missing code, and the
	 * day after for others, so a service ending on the 14th sets it to the 14th or the 15th.
	 */
	private void updateSampleNextInvoiceDateFromServices(MVzorciPs sample) {
		Date maxDateTo = getMaxDateToFromNonReversedServicesForSample(sample.getIdVps());
		if (Objects.isNull(maxDateTo)) {
			sample.setNextAutoDate(sample.getDatumZacetka());
		} else {
			MNnstomar serviceCode = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
			if (Objects.isNull(serviceCode) || getBoolFromEngStr(serviceCode.getNightsPrice())) {
				sample.setNextAutoDate(maxDateTo);
			} else {
				sample.setNextAutoDate(addDaysToCurrentDateAndReturnNewDate(maxDateTo, 1));
			}
		}
	}
	
	private Date getMaxDateToFromNonReversedServicesForSample(Long idVps) {
		TypedQuery<Date> query = em.createNamedQuery("MStoritve.getMaxDateToForNonReversedByIdVps", Date.class);
		query.setParameter("idVps", idVps);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	private Long countNonReversedServicesForSample(Long idVps) {
		TypedQuery<Long> query = em.createNamedQuery("MStoritve.countForNonReversedByIdVps", Long.class);
		query.setParameter("idVps", idVps);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * DEFAULT samples are active only while they have no non-reversed service. Samples with other
	 * methods are active while nextAutoDate is before the effective end, the earliest of the
	 * sample end, contract end and contract termination; with none of those, the status is
	 * unchanged. For an effective end on the 30th, a next date of the 29th keeps the sample active
	 * and the 30th deactivates it.
	 */
	private void updateSampleActiveStatus(MVzorciPs sample) {
		if (Objects.isNull(sample.getNextAutoDate()) || Objects.isNull(sample.getIdPogodbe())) {
			return;
		}
		
		MVzorciPs.AutoCreateMethodType type = MVzorciPs.AutoCreateMethodType.fromCode(emptyIfNull(sample.getAutoCreateMethod()));
		if (type == MVzorciPs.AutoCreateMethodType.DEFAULT) {
			Long countServices = countNonReversedServicesForSample(sample.getIdVps());
			if (isEmptyOrZero(countServices)) {
				sample.setActive(YesNoKey.YES.engVal());
			} else {
				sample.setActive(YesNoKey.NO.engVal());
			}
			return;
		}
		
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		LocalDate dateTo = convertDateToLocalDate(sample.getDatumKonca());
		LocalDate invoiceDate = convertDateToLocalDate(sample.getNextAutoDate());
		if (isNull(dateTo) || (Objects.nonNull(contract.getDatumKonca()) && contract.getDatumKonca().isBefore(dateTo))) {
			dateTo = contract.getDatumKonca();
		}
		if (isNull(dateTo) || (Objects.nonNull(contract.getDatumPrekinitve()) && contract.getDatumPrekinitve().isBefore(dateTo))) {
			dateTo = contract.getDatumPrekinitve();
		}
		if (isNull(dateTo)) {
			return;
		}
		if (invoiceDate.isBefore(dateTo)) {
			sample.setActive(YesNoKey.YES.engVal());
		} else {
			sample.setActive(YesNoKey.NO.engVal());
		}
	}

	/**
	 * Reapplies yacht club discounts to each sample in memory; nothing is saved here.
	 */
	@Override
	public void recalculateDiscountsOnSamples(MarinaProxy marinaProxy, List<MVzorciPs> samples) {
		for (MVzorciPs sample : samples) {
			recalculateDiscountsOnSample(sample);
		}
	}

	/**
	 * When a yacht club amount discount was set, brutoCena is rebuilt from skupaj and popust is
	 * cleared, so calculateFinalDiscountsForSample recomputes the percentage from the amount
	 * instead of keeping the old one.
	 */
	private void recalculateDiscountsOnSample(MVzorciPs sample) {
		boolean discountSet = setDefaultDiscountsForSample(sample);
		if (discountSet && isNotEmptyOrZero(sample.getZnesekPopustNaEnotoFromYachtClub())) {
			sample.setBrutoCena(CommonUtils.getGrossPriceFromNetPrice(sample.getSkupaj(), sample.getDavek()));
			sample.setPopust(null);
			calculateFinalDiscountsForSample(sample);
		}
	}

	/**
	 * First of three calls around a price list change, followed by
	 * createOrUpdateSamplesFromListAfterPriceListChange and reverseSampleListOnPriceListChange on
	 * the same list. Applicable samples that start before the change date are split. Open-ended
	 * ones are cut to end before nextAutoDate and become manual; bounded ones get a new manual
	 * copy from datumZacetka to nextAutoDate and are flagged for reversal. originalDateTo is kept
	 * on each sample for the after call.
	 */
	@Override
	public void createOrUpdateSamplesFromListBeforePriceListChange(MarinaProxy marinaProxy, PriceListPlan priceListPlan, List<MVzorciPs> samples, 
			LocalDate priceListChangeDate) {
		for (MVzorciPs sample : samples) {
			if (doesSampleStartOnPriceListChangeDateOrAfter(sample, priceListChangeDate) || !isSampleApplicableForPriceUpdateBasedOnPriceListPlan(sample, priceListPlan)) {
				continue;
			}
			sample.setOriginalDateTo(convertDateToLocalDate(sample.getDatumKonca()));
			if (isNull(sample.getDatumKonca())) {
				// The cut end is the day before nextAutoDate, or nextAutoDate itself when that is
				// not after datumZacetka.
				Date newDateTo = isAfterWithoutTimeInstance(sample.getNextAutoDate(), sample.getDatumZacetka()) ? 
						addDaysToCurrentDateAndReturnNewDate(sample.getNextAutoDate(), -1) : sample.getNextAutoDate();
				updateExistingSampleWithNewDateToAndNonAutoPrice(marinaProxy, sample, newDateTo);
				sample.setShouldBeReversed(false);
				continue;
			}
			
			// The copy is repriced only when the original is auto-priced, and it is saved with
			// auto set to NO.
			createAndInsertNewSampleFromExistingSampleWithNewDates(marinaProxy, priceListPlan, sample, convertDateToLocalDate(sample.getDatumZacetka()), 
					convertDateToLocalDate(sample.getNextAutoDate()), YesNoKey.NO.sloVal(), sample.isAutoPrice());
			sample.setShouldBeReversed(true);
		}
	}
	
	/**
	 * True when the sample starts on or after the change date.
	 */
	private boolean doesSampleStartOnPriceListChangeDateOrAfter(MVzorciPs sample, LocalDate priceListChangeDate) {
		LocalDate sampleDateFrom = convertDateToLocalDate(sample.getDatumZacetka());
		if (sampleDateFrom.isEqual(priceListChangeDate) || sampleDateFrom.isAfter(priceListChangeDate)) {
			return true;
		}
		return false;
	}

	/**
	 * Auto-priced samples always qualify; manual ones qualify only when the plan says manual
	 * prices are updated.
	 */
	private boolean isSampleApplicableForPriceUpdateBasedOnPriceListPlan(MVzorciPs sample, PriceListPlan priceListPlan) {
		if (sample.isAutoPrice() || 
				(sample.isManualPrice() && Objects.nonNull(priceListPlan) && getBoolFromEngStr(priceListPlan.getUpdateManualSamplePrices()))) {
			return true;
		}
		return false;
	}
	
	private void updateExistingSampleWithNewDateToAndNonAutoPrice(MarinaProxy marinaProxy, MVzorciPs existingSample, Date dateTo) {
		existingSample.setDatumKonca(dateTo);
		existingSample.setAuto(YesNoKey.NO.sloVal());
		updateSample(marinaProxy, existingSample);
	}

	/**
	 * Inserts a copy with the given dates and a quantity recomputed for them, optionally repriced,
	 * then sets the given auto flag and rebuilds the comments.
	 */
	private void createAndInsertNewSampleFromExistingSampleWithNewDates(MarinaProxy marinaProxy, PriceListPlan priceListPlan, 
			MVzorciPs existingSample, LocalDate dateFrom, LocalDate dateTo, String auto, boolean recalculatePrice) {
		MVzorciPs newSample = new MVzorciPs(existingSample);
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, newSample.getStoritev());
		newSample.setDatumZacetka(convertLocalDateToDate(dateFrom));
		newSample.setDatumKonca(convertLocalDateToDate(dateTo));
		newSample.setKolicinaInstr(getQuantityForSampleByInstruction(newSample, mnnstomar));
		
		// Repricing runs while the copy still has the original's auto flag, so the manual or auto
		// path is chosen by the original; the new flag is set afterwards.
		if (recalculatePrice) {
			calculateNewManualOrAutoPriceForSampleFromPriceListPlan(marinaProxy, newSample, priceListPlan, mnnstomar);
		}
		newSample.setAuto(auto);
		newSample.setKomentar(createSampleComment(marinaProxy, newSample, false));
		newSample.setServiceComment(createSampleComment(marinaProxy, newSample, true));
		insertSample(marinaProxy, newSample);
	}
	
	/**
	 * Manual prices are scaled by the plan's rate type and percentage, while auto prices are
	 * fetched again from the price list. Both paths then refresh the final gross and auto-invoice
	 * amounts.
	 */
	private void calculateNewManualOrAutoPriceForSampleFromPriceListPlan(MarinaProxy marinaProxy, MVzorciPs sample, 
			PriceListPlan priceListPlan, MNnstomar mnnstomar) {
		if (sample.isManualPrice()) {
			calculateNewManualPriceForSampleFromPriceListPlan(marinaProxy, sample, priceListPlan, mnnstomar);
		} else {
			calculateSkupajForSample(marinaProxy, sample);
		}
		calculateBrutoCenaFinalAndAutoInvoicePricesForSample(marinaProxy, sample);
	}
	
	/**
	 * brutoCenaFinal is copied from the freshly computed gross home value before the day and month
	 * amounts are derived from it, so this order must stay.
	 */
	private void calculateBrutoCenaFinalAndAutoInvoicePricesForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		calculateBrutoAndNetoSampleValue(marinaProxy, sample);
		sample.setBrutoCenaFinal(sample.getBrutoDomacaVrednost());
		calculateAutoInvoicePrices(marinaProxy, sample);
	}
	
	/**
	 * Applies the plan's rate change to the net skupaj. When the plan has rounding, the gross
	 * value is rounded by its round type and the net value is recomputed from it, so the rounded
	 * figure is the gross one.
	 */
	private void calculateNewManualPriceForSampleFromPriceListPlan(MarinaProxy marinaProxy, MVzorciPs sample, 
			PriceListPlan priceListPlan, MNnstomar mnnstomar) {
		BigDecimal recalculatedNetValue = CommonUtils.getValueByRateTypeAndPercentage(sample.getSkupaj(), priceListPlan.getRateType(), 
				priceListPlan.getPercentage());
		BigDecimal recalculatedBrutoValue = CommonUtils.getGrossPriceFromNetPrice(recalculatedNetValue, sample.getDavek());
		if (StringUtils.isNotBlank(priceListPlan.getRounding())) {
			recalculatedBrutoValue = NumberUtils.roundByRoundType(priceListPlan.getRoundType(), recalculatedBrutoValue);
			recalculatedNetValue = CommonUtils.getNetPriceFromGrossPrice(recalculatedBrutoValue, sample.getDavek());
		}
		
		sample.setSkupaj(recalculatedNetValue);
	}

	/**
	 * Second call of the price-change sequence. Applicable samples starting on or after the change
	 * date are repriced in place. Earlier ones get a new sample from nextAutoDate to the
	 * originalDateTo saved by the before call, with the original auto flag and a fresh price.
	 */
	@Override
	public void createOrUpdateSamplesFromListAfterPriceListChange(MarinaProxy marinaProxy, PriceListPlan priceListPlan, List<MVzorciPs> samples,
			LocalDate priceListChangeDate) {
		for (MVzorciPs sample : samples) {
			if (!isSampleApplicableForPriceUpdateBasedOnPriceListPlan(sample, priceListPlan)) {
				continue;
			}
			if (doesSampleStartOnPriceListChangeDateOrAfter(sample, priceListChangeDate)) {
				updateExistingSampleWithNewAutoOrManualPriceFromPriceListPlan(marinaProxy, sample, priceListPlan);
			} else {
				createAndInsertNewSampleFromExistingSampleWithNewDates(marinaProxy, priceListPlan, sample, convertDateToLocalDate(sample.getNextAutoDate()), 
						sample.getOriginalDateTo(), sample.getAuto(), true);
			}
		}
	}
	
	private void updateExistingSampleWithNewAutoOrManualPriceFromPriceListPlan(MarinaProxy marinaProxy, MVzorciPs sample, PriceListPlan priceListPlan) {
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		calculateNewManualOrAutoPriceForSampleFromPriceListPlan(marinaProxy, sample, priceListPlan, mnnstomar);
		updateSample(marinaProxy, sample);
	}

	/**
	 * Final call of the sequence: reverses only the samples the before call flagged, after setting
	 * their komentar to a fixed text that updateSample then saves.
	 */
	@Override
	public void reverseSampleListOnPriceListChange(MarinaProxy marinaProxy, List<MVzorciPs> samples) {
		for (MVzorciPs sample : samples) {
			if (sample.isShouldBeReversed()) {
				sample.setKomentar("Price change");
				doReversalOnSample(marinaProxy, sample);
			}
		}
	}
	
	/**
	 * Builds an unsaved MStoritve for one billing period of the sample. Explicit dates replace the
	 * sample's own, and the owner may be replaced by a guarantor. The amount is the given znesek,
	 * else a price-data calculation for auto samples, else skupaj; comments and service defaults
	 * are applied last.
	 */
	@Override
	public MStoritve genServiceFromSample(MarinaProxy marinaProxy, MVzorciPs sample, MPogodbe contract, Plovila boat, Nnprivez berth, LocalDate fromDate, LocalDate toDate, BigDecimal znesek, LocalDateTime currentDateTime) throws IrmException {
		// LocalDate.from on a LocalDate yields the same date; a null argument falls back to the
		// sample's start or end date.
		LocalDate datumOd = isNull(fromDate) ? null : LocalDate.from(fromDate);
		if (datumOd == null) {
			datumOd = convertDateToLocalDate(sample.getDatumZacetka());
		}
		LocalDate datumDo = isNull(toDate) ? null : LocalDate.from(toDate);
		if (datumDo == null) {
			datumDo = convertDateToLocalDate(sample.getDatumKonca());
		}
		MStoritve service = new MStoritve();
		service.setPlovila(boat);
		service.setNnprivez(berth);
		service.setDatumOd(convertLocalDateToDate(datumOd));
		// An open-ended period leaves datumDo unset on the service.
		if (datumDo != null) {
			service.setDatumDo(convertLocalDateToDate(datumDo));
		}
		service.setStoritev(sample.getStoritev());
		service.setIdPogodbe(sample.getIdPogodbe());
		service.setIdVps(sample.getIdVps());
		service.setIdPlovila(zeroIfNull(contract.getIdPlovila()));
		service.setIdLastnika(contract.getIdLastnika());
		
		// For contract type code "G", the guarantor's getId_2 value becomes the service owner when
		// a guarantor exists.
		if (emptyIfNull(contract.getTipPogodbe()).equals("G")) {
			Kupci guarantor = kupciEJB.getGuarantorForIdKupca(contract.getIdLastnika());
			if (Objects.nonNull(guarantor)) {
				service.setIdLastnika(guarantor.getId_2());
			}
		}
		service.setIdPrivez(sample.getIdPrivez());
		service.setVrsta(MStoritve.Vrsta.CONTRACT.getCode());
		service.setKat(sample.getKat());
		service.setTimekat(sample.getTimekat());
		service.setProckat(sample.getProckat());
		service.setKolicina(sample.getKolicina());
		service.setKolicinaInstr(sample.getKolicinaInstr());
		service.setDodatnaStoritev(sample.getDodatnaStoritev());
		service.setPopust(sample.getPopust());
		service.setPopust1(sample.getPopust1());
		service.setPopust2(sample.getPopust2());
		service.setProvizija(sample.getProvizija());
		service.setNamenp(sample.getNamenp());
		service.setNamenp1(sample.getNamenp1());
		service.setNamenp2(sample.getNamenp2());
		service.setDavek(sample.getDavek());
		service.setIdDavek(sample.getIdDavek());
		service.setZakljucen(BigDecimal.ZERO);
		service.setAuto(sample.getAuto());
		service.setDomacaValuta(sample.getDomacaValuta());
		service.setDatumKreiranja(convertLocalDateTimeToDate(currentDateTime));
		service.setUserKreiranja(marinaProxy.getUser());
		service.setTecajp(sample.getTecaj());
		// valuta is taken from the owner's current currency data and not from the sample, while
		// tecajp comes from the sample.
		service.setValuta(kupciEJB.getOwnerCurrencyRateData(contract.getIdLastnika()).getForeignCurrency());
		service.setNnlocationId(contract.getNnlocationId());
		service.setSort(sample.getSort());
		service.setUserComment(sample.getUserComment());
		// The service comment is built once all the descriptive fields are set.
		service.setServiceComment(servicesEJB.createServiceCommentForFieldServiceComment(marinaProxy, service));
		// The amount comes from a passed znesek first, then from price data for auto samples, then
		// from the sample's net skupaj.
		if (nonNull(znesek)) {
			service.setZnesek(znesek);
		} else if (sample.isAutoPrice()) {
			servicesEJB.calculateZnesekFromPriceData(marinaProxy, service);
		} else {
			service.setZnesek(sample.getSkupaj());
		}
		String komentar = servicesEJB.createServiceComment(marinaProxy, service);
		if (isNotBlank(service.getUserComment())) {
			komentar = emptyIfNull(komentar) + Const.LINE_SEPARATOR + service.getUserComment();
		}
		service.setKomentar(komentar);
		
		// Service defaults are applied last, using currentDateTime; the returned service is not
		// persisted here.
		servicesEJB.setDefaultMStoritveValues(marinaProxy, service, convertLocalDateTimeToDate(currentDateTime));
		return service;
	}

	/**
	 * Creates a sample from a service on the given contract, active only when the service is open.
	 * The category's payment method is used, and a null one is filled by insertSample's defaults.
	 */
	@Override
	public MVzorciPs createAndInsertSampleFromService(MarinaProxy marinaProxy, Long idPogodbe, MStoritve service) {
		MVzorciPs sample = new MVzorciPs(service);
		sample.setIdPogodbe(idPogodbe);
		sample.setAutoCreateMethod(getAutoCreateMethodForService(service));
		sample.setActive(service.isOpen() ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal());
		insertSample(marinaProxy, sample);
		return sample;
	}
	
	private String getAutoCreateMethodForService(MStoritve service) {
		MNnkateg category = kategorijeEJB.getCategoryFromServiceAndKatTimekat(service.getStoritev(), service.getKat(), service.getTimekat());
		if (Objects.nonNull(category)) {
			return category.getAutoCreateMethod();
		}
		return null;
	}
	
	@Override
	public List<MVzorciPs> createSamplesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate,
			MVzorciPs sampleParam) throws IrmException {
		return createSamplesFromServiceGroupTemplate(marinaProxy, idServiceGroupTemplate, sampleParam, true);
	}
	
	/**
	 * Generates one sample for each active template of the group that serviceTemplateEJB allows
	 * for the contract's boat, inserting each one when insert is true. The public overload always
	 * inserts.
	 */
	private List<MVzorciPs> createSamplesFromServiceGroupTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate,
			MVzorciPs sampleParam, boolean insert) throws IrmException {
		List<ServiceTemplate> serviceTemplates = serviceTemplateEJB.getAllActiveServiceTemplatesByIdServiceGroupTemplate(idServiceGroupTemplate);
		List<MVzorciPs> samples = new ArrayList<>(serviceTemplates.size());
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sampleParam.getIdPogodbe());
		for (ServiceTemplate serviceTemplate : serviceTemplates) {
			if (serviceTemplateEJB.shouldServiceBeGeneratedFromServiceTemplate(serviceTemplate, Objects.nonNull(contract) ? contract.getIdPlovila() : null)) {
				MVzorciPs sample = createSampleFromTemplate(marinaProxy, serviceTemplate, sampleParam, insert);
				samples.add(sample);
			}
		}
		return samples;
	}
	
	/**
	 * Creates one sample per template id in list order, each built from its own copy of
	 * sampleParam.
	 */
	@Override
	public List<MVzorciPs> createSamplesFromTemplates(MarinaProxy marinaProxy, List<Long> idServiceTemplateList, MVzorciPs sampleParam, boolean insert) throws IrmException {
		List<MVzorciPs> samples = new ArrayList<>(idServiceTemplateList.size());
		for (Long idServiceTemplate : idServiceTemplateList) {
			MVzorciPs sample = createSampleFromTemplate(marinaProxy, idServiceTemplate, sampleParam, insert);
			samples.add(sample);
		}
		return samples;
	}
	
	@Override
	public MVzorciPs createSampleFromTemplate(MarinaProxy marinaProxy, Long idServiceTemplate, MVzorciPs sampleParam, boolean insert) throws IrmException {
		return createSampleFromTemplate(marinaProxy, utilsEJB.findEntity(ServiceTemplate.class, idServiceTemplate), sampleParam, insert);
	}
	
	/**
	 * Builds a sample from a template on top of a copy of sampleParam. The steps are: auto pricing
	 * unless AUTO_PRICE_CONTRACT is off, template values, defaults, missing categories,
	 * category-driven dates unless the template overwrites parameters, quantity, price when not
	 * already set, comments, and optional insertion.
	 */
	@Override
	public MVzorciPs createSampleFromTemplate(MarinaProxy marinaProxy, ServiceTemplate serviceTemplate,
			MVzorciPs sampleParam, boolean insert) throws IrmException {
		MVzorciPs sample = new MVzorciPs(sampleParam);
		sample.setAuto(YesNoKey.YES.sloVal());
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_PRICE_CONTRACT)) {
			sample.setAuto(YesNoKey.NO.sloVal());
		}
		serviceTemplateEJB.fillSampleValuesFromTemplate(sample, serviceTemplate);
		setDefaultMVzorciPsValues(marinaProxy, sample);
		MPogodbe contract = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, sample.getStoritev());
		
		setTimeAndTimeKatForSampleFromTemplate(marinaProxy, contract, sample, serviceCodeTable);
		
		// When overwriteParam is not set, the time category's date range for the start date
		// replaces the dates, so the categories must be chosen first.
		if (!getBoolFromEngStr(serviceTemplate.getOverwriteParam())) {
			setSampleDatesFromCategories(sample, serviceCodeTable);
		}
		
		sample.setKolicinaInstr(getQuantityForSampleByInstruction(sample, serviceCodeTable));
		if (Objects.isNull(sample.getSkupaj())) {
			setPricesForSample(marinaProxy, serviceCodeTable, sample);
		}
		
		sample.setKomentar(createSampleComment(marinaProxy, sample, false));
		sample.setServiceComment(createSampleComment(marinaProxy, sample, true));
		if (isNotBlank(sample.getUserComment())) {
			sample.setKomentar(emptyIfNull(sample.getKomentar()) + Const.LINE_SEPARATOR + sample.getUserComment());
		}
		if (insert) {
			insertSample(marinaProxy, sample);
		}
		return sample;
	}
	
	/**
	 * Fills kat and timekat only when they are blank, so values set by templates or callers win
	 * over automatic selection.
	 */
	private void setTimeAndTimeKatForSampleFromTemplate(MarinaProxy marinaProxy, MPogodbe contract, MVzorciPs sample, MNnstomar serviceCodeTable) {
		if (isBlank(sample.getKat())) {
			sample.setKat(getNewKatForSample(marinaProxy, contract, sample, serviceCodeTable));
		}
		if (isBlank(sample.getTimekat())) {
			sample.setTimekat(getNewTimekatForSample(marinaProxy, contract, sample, serviceCodeTable));
		}
	}
	
	/**
	 * Uses the range the time category gives for the sample's start date; with no range, the dates
	 * stay as they are.
	 */
	private void setSampleDatesFromCategories(MVzorciPs sample, MNnstomar serviceCodeTable) {
		RangeData sampleDatesFromCategory = servicesEJB.getServiceDateRangeDataFromCategoryForDate(serviceCodeTable.getTimekat(), sample.getTimekat(), sample.getDatumZacetka());
		if (Objects.nonNull(sampleDatesFromCategory)) {
			sample.setDatumZacetka(sampleDatesFromCategory.getDateFrom());
			sample.setDatumKonca(sampleDatesFromCategory.getDateTo());
			sample.setNextAutoDate(sampleDatesFromCategory.getDateFrom());
		}
	}
	
	/**
	 * Prices the sample from the price list and immediately derives the final gross and
	 * auto-invoice amounts.
	 */
	private void setPricesForSample(MarinaProxy marinaProxy, MNnstomar serviceCodeTable, MVzorciPs sample) {
		BigDecimal brutoCena = getBrutoCenaForSample(marinaProxy, serviceCodeTable, sample, null, null);
		sample.setBrutoCena(brutoCena);
		sample.setSkupaj(CommonUtils.getNetPriceFromGrossPrice(brutoCena, sample.getDavek()));
		sample.setNetoCena(sample.getSkupaj());
		calculateBrutoCenaFinalAndAutoInvoicePricesForSample(marinaProxy, sample);
	}
	
	/**
	 * Builds a minimal template parameter holding the contract id and its start date; everything
	 * else comes from templates and defaults.
	 */
	@Override
	public MVzorciPs getSampleParamForTemplateFromContract(MPogodbe contract) {
		MVzorciPs sampleParam = new MVzorciPs();
		sampleParam.setIdPogodbe(contract.getIdPogodbe());
		sampleParam.setDatumZacetka(convertLocalDateToDate(contract.getDatumZacetka()));
		return sampleParam;
	}
	
	@Override
	public BigDecimal getInvoiceGeneratorZnesekForService(MarinaProxy marinaProxy, MVzorciPs sample, MVzorciInvoice sampleInvoice, LocalDate dateFrom, LocalDate dateTo) {
		return getInvoiceGeneratorManualZnesek(marinaProxy, sample, sampleInvoice, dateFrom, dateTo);
	}
	
	/**
	 * Periodic methods bill from the sample's calculated next auto date; other methods bill from
	 * datumZacetka.
	 */
	@Override
	public LocalDate getInvoiceGeneratorDateFromForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		SampleInvoicingType method = sample.getPaymentMethod();
		return getInvoiceGeneratorDateFromForSample(marinaProxy, method, convertDateToLocalDate(sample.getDatumZacetka()), sample.getCalculatedNextAutoDate());
	}
	
	@Override
	public LocalDate getInvoiceGeneratorDateFromForSample(MarinaProxy marinaProxy, SampleInvoicingType invoicingType, LocalDate datumZacetka, LocalDate nextAutoDate) {
		switch (invoicingType) {
		case MONTHLY:
			return nextAutoDate;
		case QUARTERLY:
			return nextAutoDate;
		case TRIANNUAL:
			return nextAutoDate;
		case HALF_YEARLY:
			return nextAutoDate;
		case YEARLY:
			return nextAutoDate;
		default:
			return datumZacetka;
		}
	}
	
	@Override
	public LocalDate getInvoiceGeneratorDateToForSample(MarinaProxy marinaProxy, MVzorciPs sample) {
		SampleInvoicingType method = sample.getPaymentMethod();
		MPogodbe pogodba = utilsEJB.findEntity(MPogodbe.class, sample.getIdPogodbe());
		return getInvoiceGeneratorDateToForSample(marinaProxy, sample.getStoritev(), method, convertDateToLocalDate(sample.getDatumZacetka()),
				convertDateToLocalDate(sample.getDatumKonca()), pogodba.getDatumPrekinitve(), sample.getCalculatedNextAutoDate());
	}
	
	/**
	 * Returns the earlier of dateTo and datumPrekinitve. If either is null, dateTo comes back
	 * unchanged, so a null dateTo stays null even when there is a termination date.
	 */
	@Override
	public LocalDate getDateToComparedToDatumPrekinitve(LocalDate dateTo, LocalDate datumPrekinitve) {
		if (!isNull(datumPrekinitve) && !isNull(dateTo)) {
			if (datumPrekinitve.isBefore(dateTo)) {
				return datumPrekinitve;
			} else {
				return dateTo;
			}
		} else {
			return dateTo;
		}
	}
	
	/**
	 * Derives a billing period's end. With the custom services period setting on, periodic methods
	 * end exactly n months after the start. Otherwise the end moves to the first of the month n
	 * months later, except TRIANNUAL, which adds four months without that step. Non-nights
	 * services then end one day earlier unless the end is the termination date, and the end is
	 * capped by datumKonca and the termination date.
	 */
	@Override
	public LocalDate getInvoiceGeneratorDateToForSample(MarinaProxy marinaProxy,String storitev, SampleInvoicingType invoicingType, LocalDate datumZacetka, LocalDate datumKonca, LocalDate datumPrekinitve, LocalDate nextAutoDate) {
		SampleInvoicingType method = invoicingType;
		LocalDate dateTo = null;
		LocalDate dateFrom = getInvoiceGeneratorDateFromForSample(marinaProxy, invoicingType, datumZacetka, nextAutoDate);
		Boolean customPeriod = settingsEJB.isCustomServicesPeriod();
		if (customPeriod && method.isPeriodic()) {
			switch (method) {
				case MONTHLY:
					// Custom period example: a start on the 15th gives the 15th of the next month,
					// and after the one-day step below, a non-nights service ends on the 14th.
					dateTo = dateFrom.plusMonths(1);
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
				break;
				case QUARTERLY:
					dateTo = dateFrom.plusMonths(3);					
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
					break;
				case TRIANNUAL:
					dateTo = dateFrom.plusMonths(4);
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
					break;
				case HALF_YEARLY:
					dateTo = dateFrom.plusMonths(6);					
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
					break;
				case YEARLY:
					dateTo = dateFrom.plusMonths(12);					
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
					break;
				default:
					dateTo = datumKonca;
					dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
					break;
			}
		} else {
			switch (method) {
					case MONTHLY:
						// Calendar example: a start on the 15th gives the 15th of the next month,
						// then the 1st of that month, and after the one-day step below the period
						// ends on the last day of the starting month.
						dateTo = dateFrom.plusMonths(1).withDayOfMonth(1);
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
					case QUARTERLY:
						dateTo = dateFrom.plusMonths(3).withDayOfMonth(1);					
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
					case TRIANNUAL:
						dateTo = dateFrom.plusMonths(4);
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
					case HALF_YEARLY:
						dateTo = dateFrom.plusMonths(6).withDayOfMonth(1);
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
					case YEARLY:
						dateTo = dateFrom.plusMonths(12).withDayOfMonth(1);
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
					default:
						dateTo = datumKonca;
						dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
						break;
			}
		}
		
		// For non-nights periodic services, the computed end moves back one day to the last billed
		// day. It is kept as it is when it equals the termination date.
		if (dateTo != null && method.isPeriodic()
				&& !servicesEJB.isServiceNightsPrice(storitev)
				&& (Objects.isNull(datumPrekinitve) ||
						(Objects.nonNull(datumPrekinitve) && !(dateTo.isEqual(datumPrekinitve)))))
		{
			dateTo = dateTo.plusDays(-1);
		}
		
		// A sample that ends before the computed period end caps it, which shortens the last
		// period.
		if (method.isPeriodic() && datumKonca != null && dateTo != null && datumKonca.isBefore(dateTo)) {
			dateTo = datumKonca;
		}
		
		dateTo = getDateToComparedToDatumPrekinitve(dateTo, datumPrekinitve);
		
		return dateTo;
	}
	
	/**
	 * Scales skupaj by months: skupaj is divided by the sample's month count and multiplied by the
	 * period's month count, and for non-nights services both counts are taken with one extra day
	 * on the end. If the helper counts 12 months for the sample and 3 for the period, 1200 gives
	 * 300. Zero counts become one, and an open-ended sample, a non-periodic method or the
	 * user-price setting returns skupaj unchanged.
	 */
	private BigDecimal getInvoiceGeneratorMonthlyZnesek(MVzorciPs sample, LocalDate dateFrom,LocalDate dateTo) {
		Date datumKonca = sample.getDatumKonca();
		LocalDate dateToCheck = dateTo;
		
		if (!servicesEJB.isServiceNightsPrice(sample.getStoritev())) {
			dateToCheck = dateToCheck.plusDays(1);
			if (Objects.nonNull(datumKonca)) {
				datumKonca = Utils.addDaysToCurrentDateAndReturnNewDate(datumKonca, 1);
			}
		}
		
		if (sample.getDatumKonca() != null && !settingsEJB.getUserPriceIsForPaymentMethod(false)) {
			Integer mesecevVzorec = Utils.getNumOfMonthsBetweenDates(sample.getDatumZacetka(), datumKonca);
			Integer mesecev = Utils.getNumOfMonthsBetweenDates(convertLocalDateToDate(dateFrom), convertLocalDateToDate(dateToCheck));
			if (mesecevVzorec.equals(0)) {
				mesecevVzorec = 1;
			}
			if (mesecev.equals(0)) {
				mesecev = 1;
			}
			BigDecimal monthlyAmount = CommonUtils.divide(sample.getSkupaj(), new BigDecimal(mesecevVzorec));
			if (sample.getPaymentMethod().isPeriodic()) {
				return NumberUtils.multiply(monthlyAmount, new BigDecimal(mesecev));
			} else {
				return sample.getSkupaj();
			}
		} else {
			return sample.getSkupaj();
		}
	}
	
	/**
	 * Works like the monthly variant but counts days; if the sample spans 100 days and the period
	 * 10, a skupaj of 500 gives 50.
	 */
	private BigDecimal getInvoiceGeneratorProrataZnesek(MVzorciPs sample, LocalDate dateFrom, LocalDate dateTo) {
		Date datumKonca = sample.getDatumKonca();
		LocalDate dateToCheck = dateTo;
		
		if (!servicesEJB.isServiceNightsPrice(sample.getStoritev())) {
			dateToCheck = dateToCheck.plusDays(1);
			if (Objects.nonNull(datumKonca)) {
				datumKonca = Utils.addDaysToCurrentDateAndReturnNewDate(datumKonca, 1);
			}
		}
		
		if (sample.getDatumKonca() != null && !settingsEJB.getUserPriceIsForPaymentMethod(false)) {
			Integer dniVzorec = Utils.getNumOfDaysBetweenDates(sample.getDatumZacetka(), datumKonca);
			Integer dni = Utils.getNumOfDaysBetweenDates(convertLocalDateToDate(dateFrom), convertLocalDateToDate(dateToCheck));
			if (dniVzorec.equals(0)) {
				dniVzorec = 1;
			}
			if (dni.equals(0)) {
				dni = 1;
			}
			BigDecimal monthlyAmount = CommonUtils.divide(sample.getSkupaj(), new BigDecimal(dniVzorec));
			if (sample.getPaymentMethod().isPeriodic()) {
				return NumberUtils.multiply(monthlyAmount, new BigDecimal(dni));
			} else {
				return sample.getSkupaj();
			}
		} else {
			return sample.getSkupaj();
		}
	}
	
	/**
	 * Computes the amount for a generated service. Only manual or custom-plan samples get an
	 * amount from the switch; auto samples start at zero here. Periodic methods are prorated by
	 * days or by months according to INVOICE_GENERATOR_PRORATA_PERIOD. A custom plan row gives
	 * either a percentage of skupaj (amountType 'P') or a gross amount converted to net with the
	 * sample's discounts. When enabled, the result is capped so the new amount does not push the
	 * sample's service total above skupaj.
	 */
	public BigDecimal getInvoiceGeneratorManualZnesek(MarinaProxy marinaProxy, MVzorciPs sample, MVzorciInvoice sampleInvoice, LocalDate dateFrom, LocalDate dateTo) {
		BigDecimal znesek = BigDecimal.ZERO;
		boolean isProrataPrice = settingsEJB.getMarinaMarinaBooleanSetting(INVOICE_GENERATOR_PRORATA_PERIOD, false);
		if (sample.getAuto().equals(YesNoKey.NO.sloVal()) || sample.getPaymentMethod().isCustomPlan()) {
				switch (sample.getPaymentMethod()) {
				case DEFAULT:
					znesek = sample.getSkupaj();
					break;
				case MONTHLY:
					if (isProrataPrice) {
						znesek = getInvoiceGeneratorProrataZnesek(sample, dateFrom, dateTo);
					} else {
						znesek = getInvoiceGeneratorMonthlyZnesek(sample, dateFrom, dateTo);
					}
					break;
				case QUARTERLY:
					if (isProrataPrice) {
						znesek = getInvoiceGeneratorProrataZnesek(sample, dateFrom, dateTo);
					} else {
						znesek = getInvoiceGeneratorMonthlyZnesek(sample, dateFrom, dateTo);
					}
					break;
				case TRIANNUAL:
					if (isProrataPrice) {
						znesek = getInvoiceGeneratorProrataZnesek(sample, dateFrom, dateTo);
					} else {
						znesek = getInvoiceGeneratorMonthlyZnesek(sample, dateFrom, dateTo);
					}
					break;
				case HALF_YEARLY:
					if (isProrataPrice) {
						znesek = getInvoiceGeneratorProrataZnesek(sample, dateFrom, dateTo);
					} else {
						znesek = getInvoiceGeneratorMonthlyZnesek(sample, dateFrom, dateTo);
					}
					break;
				case YEARLY:
					if (isProrataPrice) {
						znesek = getInvoiceGeneratorProrataZnesek(sample, dateFrom, dateTo);
					} else {
						znesek = getInvoiceGeneratorMonthlyZnesek(sample, dateFrom, dateTo);
					}
					break;
				case CUSTOM_PLAN:
					if (sampleInvoice.getAmountType().equals("P")) {
						znesek = NumberUtils.getValueByPercentage(sample.getSkupaj(), sampleInvoice.getServiceAmount());
					} else {
						znesek = CommonUtils.getNetPriceWithDiscountsFromGrossPrice(sampleInvoice.getServiceAmount(), sample.getDavek(), 
								sample.getPopust(), sample.getPopust1(), sample.getPopust2(), sample.getProvizija());
					}
					break;
				default:
					znesek = sample.getSkupaj();
					break;
				}
		}
		
		// The cap applies only to samples whose end is after their start, with
		// USER_PRICE_IS_FOR_PAYMENT_METHOD off and INVOICE_GENERATOR_CHECK_FINAL_AMOUNT on; both
		// settings default to true here.
		if ((Objects.nonNull(sample.getDatumKonca()) && sample.getDatumKonca().after(sample.getDatumZacetka()))
				&& !settingsEJB.getMarinaMarinaBooleanSetting(USER_PRICE_IS_FOR_PAYMENT_METHOD, true)
				&& settingsEJB.getMarinaMarinaBooleanSetting(INVOICE_GENERATOR_CHECK_FINAL_AMOUNT, true)) {
			BigDecimal calculatedAmountForSample = zeroIfNull(QueryUtils.getSingleResultOrNull(em.createNamedQuery("MStoritve.getSumAmountForSample", BigDecimal.class)
					.setParameter("idVps", sample.getIdVps())));
			BigDecimal totalCalculated = zeroIfNull(calculatedAmountForSample).add(zeroIfNull(znesek));
			// Example: with skupaj 1000, services so far at 800 and a new amount of 300, the total
			// of 1100 is too high, so the amount becomes 200. If the services already exceed
			// skupaj, the amount becomes 0.
			if (isBiggerThan(totalCalculated, sample.getSkupaj())) {
				znesek = zeroIfNull(sample.getSkupaj()).subtract(calculatedAmountForSample);
				if (isSmallerThan(znesek, BigDecimal.ZERO)) {
					znesek = BigDecimal.ZERO;
				}
			}
		}
		return znesek;
	}

	/**
	 * Returns all payment plan rows of a sample from the named query.
	 */
	@Override
	public List<MVzorciInvoice> getMVzorciInvoiceForSample(Long idVps) {
		return em.createNamedQuery("MVzorciInvoice.getAllForIdVps", MVzorciInvoice.class)
				.setParameter("idvps", idVps)
				.getResultList();
	}

}
