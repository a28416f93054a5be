/*
 * Keeps owners' bank accounts (RacuniKupcev rows) and answers lookups on them by owner, account
 * number, hash, company and direct-debit state. Writes go through
 * checkAndInsertOrUpdateRacuniKupcev, which validates the account, inserts or updates it, flushes,
 * and then may create a bookkeeping rule for company accounts. Filtered lists read the
 * VRacuniKupcev view in two passes. The first pass selects ids with the filters, sort and paging,
 * and the second loads the rows for those ids. Setting up or authorizing direct debit also queues
 * a customer email or raises an alarm for the owner.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.Collections;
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
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class OwnerAccountEJB implements OwnerAccountEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private BookkeepingRulesEJBLocal rulesEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;

	@Override
	public Long insertRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) {
		setDefaultRacuniKupcevValues(marinaProxy, racuniKupcev);
		racuniKupcev.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		racuniKupcev.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, racuniKupcev);
		return racuniKupcev.getIdRacuna();
	}
	
	@Override
	public void setDefaultRacuniKupcevValues(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) {
		if(Objects.isNull(racuniKupcev.getNnlocationId())) {
			racuniKupcev.setNnlocationId(marinaProxy.getLocationId());
		}
		if (StringUtils.isBlank(racuniKupcev.getPreferred()) && Objects.nonNull(racuniKupcev.getIdLastnika())
				&& countPreferredAccountsForOwner(marinaProxy, racuniKupcev.getIdLastnika(), null) == 0L) {
			racuniKupcev.setPreferred(YesNoKey.YES.engVal());
		}
	}

	@Override
	public void updateRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) {
		racuniKupcev.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		racuniKupcev.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, racuniKupcev);
	}

	@Override
	public void deleteRacuniKupcev(MarinaProxy marinaProxy, Long idRacuna) {
		RacuniKupcev racuniKupcev = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		utilsEJB.deleteEntity(marinaProxy, racuniKupcev);
	}

	@Override
	public RacuniKupcev getRacuniKupcevByIdLastnikaAndStRacuna(Long idLastnika, String stRacuna) {
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByIdLastnikaAndStRacuna", RacuniKupcev.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		query.setParameter("stRacuna", StringUtils.emptyIfNull(stRacuna));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public RacuniKupcev getAccountForOwnerByIdHash(String idHash) {
		if(StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByIdHash", RacuniKupcev.class);
		query.setParameter("idHash", StringUtils.emptyIfNull(idHash));
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public RacuniKupcev getAccountByAccountNumber(String accountNumber) {
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByStRacuna", RacuniKupcev.class);
		query.setParameter("stRacuna", StringUtils.emptyIfNull(accountNumber));
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	@Override
	public List<RacuniKupcev> getCompanyBankAccounts(MarinaProxy marinaProxy) {
		Long companyId = kupciEJB.getCompanyId(marinaProxy);
		return Objects.nonNull(companyId) ? getAllAccountsForOwner(companyId) : null;
	}
	
	@Override
	public Long getAccountIdForCompany(MarinaProxy marinaProxy, String accountNumber) {
		Long companyId = kupciEJB.getCompanyId(marinaProxy);
		return Objects.nonNull(companyId) ? getAccountIdForOwner(companyId, accountNumber) : null;
	}

	@Override
	public List<RacuniKupcev> getAllAccountsForOwner(Long idLastnika) {
		if(Objects.isNull(idLastnika)) {
			return Collections.emptyList();
		}
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByIdLastnika", RacuniKupcev.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		return query.getResultList();
	}
	
	@Override
	public Long getAccountIdForOwner(Long idLastnika, String accountNumber) {
		if(Objects.isNull(idLastnika)) {
			return null;
		}
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllByIdLastnika", RacuniKupcev.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		List<RacuniKupcev> accounts = query.getResultList();
		for (RacuniKupcev account : accounts) {
			if(StringUtils.isNotBlank(accountNumber) 
					&& formatAccount(accountNumber).equals(formatAccount(account.getStRacuna()))) {
				return account.getIdRacuna();
			}
		}
		return null;
	}

	// Account numbers are compared case-insensitively and without spaces
	private String formatAccount(String accountNumber) {
		return StringUtils.emptyIfNull(accountNumber).toUpperCase().replace(" ", "");
	}
	
	@Override
	public List<RacuniKupcev> getDirectDebitAccountsForOwner(Long idLastnika) {
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllDirectDebitByIdLastnika", RacuniKupcev.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		return query.getResultList();
	}

	@Override
	public List<RacuniKupcev> getAuthorizedDirectDebitAccountsForOwner(Long idLastnika) {
		TypedQuery<RacuniKupcev> query = em.createNamedQuery("RacuniKupcev.getAllDirectDebitAuthorizedByIdLastnika", RacuniKupcev.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		return query.getResultList();
	}

	@Override
	public List<VRacuniKupcev> getAccountsForOwner(MarinaProxy marinaProxy, Long idLastnika, String preferred,
												   LinkedHashMap<String, Boolean> propSortStates) {
		VRacuniKupcev racuniKupcevFilterData = new VRacuniKupcev();
		racuniKupcevFilterData.setIdLastnika(idLastnika);
		racuniKupcevFilterData.setPreferred(preferred);
		return getRacuniKupcevFilterResultList(marinaProxy, -1, -1, racuniKupcevFilterData, propSortStates);
	}

	@Override
	public VRacuniKupcev getCompanyDefaultBankAccount(MarinaProxy marinaProxy) {
        return getCompanyDefaultBankAccount(marinaProxy, null);
	}

    @Override
    public VRacuniKupcev getCompanyDefaultBankAccount(MarinaProxy marinaProxy, Kupci company) {
        if(Objects.isNull(company)) {
            company = kupciEJB.getCompany(marinaProxy);
        }
        VRacuniKupcev defaultSupplierAccount = Objects.nonNull(company) ? getFirstPreferredAccountForOwner(marinaProxy, company.getId()) : null;
        if (Objects.nonNull(defaultSupplierAccount)){
            return defaultSupplierAccount;
        }
        Long defaultMarinaAccountId = settingsEJB.getMarinaMarinaLongSetting(marinaProxy, SNastavitveNaziv.DEFAULT_MARINA_ACCOUNT, false);
        return utilsEJB.findEntity(VRacuniKupcev.class, defaultMarinaAccountId);
    }

	@Override
	public VRacuniKupcev getFirstPreferredAccountForOwner(MarinaProxy marinaProxy, Long idKupca) {
		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("idRacuna", true);
		List<VRacuniKupcev> ownerAccounts = getAccountsForOwner(marinaProxy, idKupca, YesNoKey.YES.engVal(), propSortStates);
		return Utils.isNullOrEmpty(ownerAccounts) ? null : ownerAccounts.get(0);
	}

	@Override
	public VRacuniKupcev getFirstPrefferedAuthorizedDirectDebitAccountForOwner(MarinaProxy marinaProxy, Long idKupca) {
		VRacuniKupcev racuniKupcevFilterData = new VRacuniKupcev();
		racuniKupcevFilterData.setIdLastnika(idKupca);
		racuniKupcevFilterData.setDirectDebitAuth(YesNoKey.YES.engVal());
		racuniKupcevFilterData.setDirectDebit(YesNoKey.YES.engVal());
		racuniKupcevFilterData.setPreferred(YesNoKey.YES.engVal());
		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("idRacuna", true);
		List<VRacuniKupcev> ownerAccounts = getRacuniKupcevFilterResultList(marinaProxy, 0, 2, racuniKupcevFilterData, propSortStates);
		return Utils.isNullOrEmpty(ownerAccounts) ? null : ownerAccounts.get(0);
	}
	
	@Override
	public VRacuniKupcev getPayToRefundAccountForOwner(MarinaProxy marinaProxy, Long idKupca) {
		List<Nncard> accountRefundTypes = paymentTypeEJB.getNncardListByVrstaDenarjaAnSaldkont(PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode(), Nknjizba.NknjizbaType.ACCOUNT_REFUND.getCode());
		if(Utils.isNullOrEmpty(accountRefundTypes) || NumberUtils.isEmptyOrZero(idKupca)) {
			return null;
		}
		VRacuniKupcev racuniKupcevFilterData = new VRacuniKupcev();
		racuniKupcevFilterData.setIdLastnika(idKupca);
		racuniKupcevFilterData.setIdCards(accountRefundTypes.get(0).getIdCards());
		List<VRacuniKupcev> ownerAccounts = getRacuniKupcevFilterResultList(marinaProxy, 0, 2, racuniKupcevFilterData, null);
		return Utils.isNullOrEmpty(ownerAccounts) ? null : ownerAccounts.get(0);
	}

	@Override
	public Long countPreferredAccountsForOwner(MarinaProxy marinaProxy, Long idLastnika, Long idRacunaExclude) {
		TypedQuery<Long> query = em.createNamedQuery("RacuniKupcev.countAllPreferredByIdLastnikaAndIdRacunaExclude", Long.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		query.setParameter("idRacunaExclude", NumberUtils.zeroIfNull(idRacunaExclude));
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	private Long countSubleaseAccountsForOwner(MarinaProxy marinaProxy, Long idLastnika, Long idRacunaExclude) {
		// Works like the preferred count, but for sublease accounts. checkRacuniKupcev uses it to
		// allow one sublease account per owner.
		TypedQuery<Long> query = em.createNamedQuery("RacuniKupcev.countAllSubleaseByIdLastnikaAndIdRacunaExclude", Long.class);
		query.setParameter("idLastnika", NumberUtils.zeroIfNull(idLastnika));
		query.setParameter("idRacunaExclude", NumberUtils.zeroIfNull(idRacunaExclude));
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long getRacuniKupcevFilterResultsCount(MarinaProxy marinaProxy, VRacuniKupcev racuniKupcevFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForRacuniKupcev(racuniKupcevFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForRacuniKupcev(Long.class, racuniKupcevFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VRacuniKupcev> getRacuniKupcevFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VRacuniKupcev racuniKupcevFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getRacuniKupcevSortCriteria(marinaProxy, "V", propSortStates);
		StringBuilder queryIdStr = new StringBuilder();
		queryIdStr.append(createQueryStringWithoutSortConditionForRacuniKupcev(racuniKupcevFilterData, false));
		queryIdStr.append(sortCriteria);
		TypedQuery<Long> queryId = setParametersAndReturnQueryForRacuniKupcev(Long.class, racuniKupcevFilterData, queryIdStr.toString());
		List<Long> idList;
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}

		if(idList.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder queryObjectStr = new StringBuilder();
		queryObjectStr.append(" SELECT V FROM VRacuniKupcev V WHERE V.idRacuna IN :idList ");
		queryObjectStr.append(sortCriteria);
		TypedQuery<VRacuniKupcev> queryObject = em.createQuery(queryObjectStr.toString(), VRacuniKupcev.class);
		queryObject.setParameter("idList", idList);
		return queryObject.getResultList();
	}

	private String createQueryStringWithoutSortConditionForRacuniKupcev(VRacuniKupcev racuniKupcevFilterData, boolean count) {
		// count chooses between COUNT(V) and selecting ids. The always-true idRacuna IS NOT NULL
		// lets every later filter start with AND.
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM VRacuniKupcev V ");
		} else {
			queryBuilder.append("SELECT V.idRacuna FROM VRacuniKupcev V ");
		}
		
		queryBuilder.append("WHERE V.idRacuna IS NOT NULL ");
		
		if(Objects.nonNull(racuniKupcevFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}

		// With locationCanBeEmpty true, rows that have no location also match.
		if(Objects.nonNull(racuniKupcevFilterData.getNnlocationId())) {
			if(Utils.getPrimitiveFromBoolean(racuniKupcevFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (V.nnlocationId IS NULL OR V.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
			}
		} 
		
		// Flag filters use literals and are added only when the flag reads true. A flag of N adds
		// nothing, so it never selects accounts whose flag is N.
		if(StringUtils.getBoolFromEngStr(racuniKupcevFilterData.getDirectDebitAuth())) {
			queryBuilder.append("AND V.directDebitAuth = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(racuniKupcevFilterData.getDirectDebit())) {
			queryBuilder.append("AND V.directDebit = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(racuniKupcevFilterData.getPreferred())) {
			queryBuilder.append("AND V.preferred = 'Y' ");
		}
		if (StringUtils.getBoolFromEngStr(racuniKupcevFilterData.getSublease())) {
			queryBuilder.append("AND V.sublease = 'Y' ");
		}
		return queryBuilder.toString();
	}


	private <T> TypedQuery<T> setParametersAndReturnQueryForRacuniKupcev(Class<T> targetClass, 
			VRacuniKupcev racuniKupcevFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		
		if(Objects.nonNull(racuniKupcevFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", racuniKupcevFilterData.getIdLastnika());
		}
		if(Objects.nonNull(racuniKupcevFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", racuniKupcevFilterData.getNnlocationId());
		}
		return query;
	}

	public String getRacuniKupcevSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort map given, results sort by stRacuna. idRacuna is always passed to
		// createSortCriteria alongside the map.
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("stRacuna", true);

			return QueryUtils.createSortCriteria(entityPrefix, "idRacuna", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "idRacuna", propertiesSortStates);
	}

	@Override
	public void checkAndInsertOrUpdateRacuniKupcev(MarinaProxy marinaProxy,	RacuniKupcev racuniKupcev) throws CheckException {
		checkRacuniKupcev(marinaProxy, racuniKupcev);
		if(racuniKupcev.isNewEntry()) {
			insertRacuniKupcev(marinaProxy, racuniKupcev);
			sendDirectDebitSetupAlarmAndEmailIfNeeded(marinaProxy, racuniKupcev);
		} else {
			updateRacuniKupcev(marinaProxy, racuniKupcev);
		}
		em.flush();
		doActionsAfterOwnerAccountInsertOrUpdate(marinaProxy, racuniKupcev);
	}

	public void checkRacuniKupcev(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) throws CheckException {
		// Checks run in order and the first failure throws a translated message. Bank is required
		// only for direct-debit setup. Duplicate numbers are checked only for new entries.
		if(Objects.isNull(racuniKupcev.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if(StringUtils.isBlank(racuniKupcev.getStRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ACCOUNT_NUMBER")));
		}
		if(StringUtils.isBlank(racuniKupcev.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
		if(StringUtils.isBlank(racuniKupcev.getBanka()) && racuniKupcev.isDirectDebitSetup()) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BANK_NS")));
		}
		if(racuniKupcev.isNewEntry()) {
			RacuniKupcev existingRacuniKupcev = getRacuniKupcevByIdLastnikaAndStRacuna(racuniKupcev.getIdLastnika(), racuniKupcev.getStRacuna()); 
			if(Objects.nonNull(existingRacuniKupcev)) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_IS_ALREADY_INSERTED", marinaProxy.getTranslation("ACCOUNT_NS")));
			}
		}
		// One preferred account per owner, not counting this one. Example: the owner's account 10
		// is preferred, and saving 10 again counts the others, gets 0 and passes. A new preferred
		// account has a null id sent as 0, counts 1 and is rejected.
		if(StringUtils.getBoolFromEngStr(racuniKupcev.getPreferred()) && countPreferredAccountsForOwner(marinaProxy, racuniKupcev.getIdLastnika(), racuniKupcev.getIdRacuna()) > 0L) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_CAN_HAVE_ONLY_ONE_PREFERRED_ACCOUNT"));
		}
		if(StringUtils.getBoolFromEngStr(racuniKupcev.getSublease()) && countSubleaseAccountsForOwner(marinaProxy, racuniKupcev.getIdLastnika(), racuniKupcev.getIdRacuna()) > 0L) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_CAN_HAVE_ONLY_ONE_ACCOUNT_FOR_SUBLEASE"));
		}
	}
	
	private void doActionsAfterOwnerAccountInsertOrUpdate(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) {
		// Runs only when bookkeeping on the web is enabled and the account belongs to the company.
		// It then creates or updates a TRANSFER rule keyed by the account id as text, with the
		// account description and booking account.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && kupciEJB.getCompanyId(marinaProxy).equals(racuniKupcev.getIdLastnika())) {
			rulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.RECORD, marinaProxy.getLocationId(), null, null, racuniKupcev.getOpis(),
					Nknjizba.NknjizbaType.TRANSFER.getCode(), racuniKupcev.getIdRacuna().toString(), racuniKupcev.getAccount());
		}
	}
	
	private void sendDirectDebitSetupAlarmAndEmailIfNeeded(MarinaProxy marinaProxy, RacuniKupcev racuniKupcev) {
		// Queues the customer email for this account id and raises a DD_SETUP_PORTAL alarm for the
		// owner.
		if(racuniKupcev.isDirectDebitSetup()) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.DIRECT_DEBIT_SETUP_CUSTOMER.getCode(), racuniKupcev.getIdRacuna());
			createDirectDebitSetupOrAuthAlarm(marinaProxy, racuniKupcev.getIdLastnika(), AlarmCheck.AlarmCheckType.DD_SETUP_PORTAL);
		}
	}
	
	private void createDirectDebitSetupOrAuthAlarm(MarinaProxy marinaProxy, Long idLastnika, AlarmCheck.AlarmCheckType alarmCheckType) {
		// The alarm points at the KUPCI record through the owner id, given both as text and as a
		// number. The owner id is repeated in the common parameters.
		AlarmData alarmData = new AlarmData(Nnalarmmodule.AlarmModuleType.MARINA_MASTER, Nnalarm.AlarmType.DATA_UPDATE, "KUPCI", String.valueOf(idLastnika), idLastnika, null);
		alarmData.setAlarmCheck(alarmCheckType.getCode());
		alarmData.setCommonParam(new CommonParam.Builder().setIdKupca(idLastnika).build());
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}

	@Override
	public void performChecksBeforeDirectDebitSetupForOwner(MarinaProxy marinaProxy, Kupci kupci) throws CheckException {
		if(Objects.isNull(kupci)) {
			throw new CheckException(marinaProxy.getTranslation("OWNER_DOES_NOT_EXIST"));
		}
		VRacuniKupcev racuniKupcevFilterData = new VRacuniKupcev();
		racuniKupcevFilterData.setIdLastnika(kupci.getId());
		racuniKupcevFilterData.setDirectDebit(YesNoKey.YES.engVal());
		Long ownerAccountsCount = getRacuniKupcevFilterResultsCount(marinaProxy, racuniKupcevFilterData);
		if(ownerAccountsCount > 0L) {
			throw new CheckException(marinaProxy.getTranslation("ACCOUNT_ALREADY_SETUP"));
		}
	}

	@Override
	public void authorizeOwnerAccountForDirectDebit(MarinaProxy marinaProxy, Long idRacuna) {
		RacuniKupcev ownerAccount = utilsEJB.findEntity(RacuniKupcev.class, idRacuna);
		if(Objects.isNull(ownerAccount)) {
			return;
		}
		ownerAccount.setDirectDebitAuth(YesNoKey.YES.engVal());
		ownerAccount.setDirectDebit(YesNoKey.YES.engVal());
		updateRacuniKupcev(marinaProxy, ownerAccount);
		createDirectDebitSetupOrAuthAlarm(marinaProxy, ownerAccount.getIdLastnika(), AlarmCheck.AlarmCheckType.DD_AUTH_PORTAL);
	}
}
