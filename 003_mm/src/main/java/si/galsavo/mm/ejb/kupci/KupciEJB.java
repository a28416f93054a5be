/*
 * Keeps owners (Kupci rows): inserts and updates with their checks, filtered paging through the
 * generic filter of UtilsEJB, lookups by username, e-mail, codes and hashes, the marina's own
 * company and POS customer, foreign and EU status, CRN references, currency data and the joining
 * of duplicated owners.
 */
package si.galsavo.mm.ejb.kupci;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.sifranti.DuplicateCheckEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciVrsta;
import si.galsavo.mm.entities.Kupcibelezke;
import si.galsavo.mm.entities.Nmape;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VKupciBalance;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SortCriteria;

@Stateless
@LocalBean
public class KupciEJB implements KupciEJBLocal {

	/**
	 * The key property name that the generic filters and sort criteria use as the id and
	 * tiebreaker.
	 */
	private static final String ID = "id";
	// CustomerService reads an active owner as the number 1.
	static final Integer ACTIVE = Integer.valueOf(YesNoKey.YES.numVal());
	/**
	 * setDefaultOwnerValues fills a blank domestic/foreign column with DOMESTIC, and JeTujiKupec
	 * counts only FOREIGN as foreign.
	 */
	private static final String DOMESTIC = "D";
	private static final String FOREIGN = "T";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private TecajEJBLocal tecajEJB;
	/**
	 * Supplies the balances that the alarm colouring and the balance tag of name instructions
	 * read.
	 */
	@EJB
	private OwnerBalanceEJBLocal ownerBalanceEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private DuplicateCheckEJBLocal duplicateCheckEJB;

	@Override
	public Long insertKupci(MarinaProxy marinaProxy, Kupci kupci) {
		// Defaults are filled before the insert so the stored row already has aktiven, domaciTuji,
		// idHash and firstEmail set. The enquiry is saved afterwards because it needs the owner id
		// generated by the insert.
		setDefaultOwnerValues(kupci);
		utilsEJB.insertEntity(marinaProxy, kupci);
		saveEnquiry(marinaProxy, kupci);
		return kupci.getId();
	}

	// An enquiry filled in together with the owner is saved with it.
	private void saveEnquiry(MarinaProxy marinaProxy, Kupci kupci) {
		// Must run after the owner has an id: the enquiry is linked through setIdKupca with that
		// id before enquiryEJB inserts or updates it.
		if (Objects.nonNull(kupci.getEnquiry())) {
			kupci.getEnquiry().setIdKupca(kupci.getId());
			enquiryEJB.insertOrUpdateEnquiry(marinaProxy, kupci.getEnquiry());
		}
	}

	/**
	 * The code is the first three letters of the surname, the two-digit year of the date and a
	 * running number; the number grows until no other owner holds the code.
	 */
	@Override
	public String createOwnerHriCode(MarinaProxy marinaProxy, Kupci kupec, Date date) {
		// Keeps only ASCII letters of the surname, upper-cased, so "O'Neil" becomes "ONEIL" and
		// letters with diacritics are dropped.
		String letters = StringUtils.emptyIfNull(kupec.getPriimek()).replaceAll("[^A-Za-z]", "").toUpperCase();
		// Pads with X so short surnames still give three letters ("Li" becomes "LIX"). The
		// two-digit year comes from the given date, or from the current date when the date is
		// null.
		String prefix = (letters + "XXX").substring(0, 3) + new java.text.SimpleDateFormat("yy").format(Objects.isNull(date) ? new Date() : date);
		// The counter setting is only read here and is never advanced. A null counter starts at 0,
		// so the first candidate number is 001.
		Long counter = settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.HRI_OWNER_COUNTER);
		long number = NumberUtils.zeroIfNull(counter);
		String code;
		do {
			number++;
			// Each pass adds one and pads to three digits. With counter 5 and LIX..006 already
			// taken, the loop returns LIX..007. Past 999 the number simply grows to four digits.
			code = prefix + String.format("%03d", number);
		} while (Objects.nonNull(getByIntCode(code)));
		return code;
	}

	/**
	 * The questionnaire hands in its owner duplicate check, as it does for boats: an owner the
	 * check finds is returned, and the new one is still saved, inactive, when the check asks for it.
	 */
	@Override
	public Kupci insertOwnerWithDuplicateCheck(MarinaProxy marinaProxy, Long idDuplicateCheck, Kupci kupci) {
		DuplicateCheck duplicateCheck = utilsEJB.findEntity(DuplicateCheck.class, idDuplicateCheck);
		// duplicateCheckEJB compares the new owner against existing ones by the loaded check and
		// returns a matching owner or null.
		Kupci existing = duplicateCheckEJB.getObjectDuplicateByDuplicateCheck(duplicateCheck, Kupci.class, kupci);
		if (Objects.nonNull(existing)) {
			// When the check asks for it, the new owner is still saved, but with aktiven set to
			// the NO value. The caller receives the existing owner, not the new one.
			if (StringUtils.getBoolFromEngStr(duplicateCheck.getInsertInactiveDuplicate())) {
				kupci.setAktiven(Integer.valueOf(YesNoKey.NO.numVal()));
				insertKupci(marinaProxy, kupci);
			}
			return existing;
		}
		// With no duplicate found, the owner is inserted normally and the same instance, now
		// carrying its id, is returned.
		insertKupci(marinaProxy, kupci);
		return kupci;
	}

	@Override
	public void setDefaultOwnerValues(Kupci kupec) {
		// Each default is applied only when the field is empty, so values the caller already set
		// are never overwritten.
		if (Objects.isNull(kupec.getAktiven())) {
			kupec.setAktiven(ACTIVE);
		}
		if (StringUtils.isBlank(kupec.getDomaciTuji())) {
			kupec.setDomaciTuji(DOMESTIC);
		}
		// Gives every owner a random hash that getByIdHash and addEnquirySubjectForOwnerByHash can
		// later look it up by.
		if (StringUtils.isBlank(kupec.getIdHash())) {
			kupec.setIdHash(SecurityUtils.generateSecureRandomString(32));
		}
		// firstEmail is taken from email only while firstEmail is still blank, so later e-mail
		// changes leave it as first recorded.
		if (StringUtils.isBlank(kupec.getFirstEmail()) && StringUtils.isNotBlank(kupec.getEmail())) {
			kupec.setFirstEmail(kupec.getEmail());
		}
	}

	@Override
	public void updateKupci(MarinaProxy marinaProxy, Kupci kupci) {
		// The update runs before the enquiry is saved, the same order as on insert.
		utilsEJB.updateEntity(marinaProxy, kupci);
		saveEnquiry(marinaProxy, kupci);
	}

	/**
	 * REQUIRES_NEW suspends the caller's transaction and commits this update on its own, so a
	 * later failure in the caller does not undo it. This holds only when the method is called
	 * through the bean's EJB view, not by a plain this-call inside the bean.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateKupciWithTransaction(MarinaProxy marinaProxy, Kupci kupci) {
		updateKupci(marinaProxy, kupci);
	}

	@Override
	public void doCheckKupci(MarinaProxy marinaProxy, Kupci kupci, Kupci oldKupec, UserDecisions userDecisions, boolean isInsert,
			List<FormFieldProperty> formFieldProperties) throws IrmException {
		// Checks run in a fixed order: surname, e-mail format, username, code and document number.
		// The first one that fails throws an IrmException with a translated message.
		if (StringUtils.isBlank(kupci.getPriimek())) {
			throw new IrmException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "SURNAME_IS_MANDATORY"));
		}
		if (StringUtils.isNotBlank(kupci.getEmail()) && !CommonUtils.isEmailValid(kupci.getEmail().trim())) {
			throw new IrmException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "EMAIL_NOT_VALID"));
		}
		// On insert excludeId is null, so any other owner found counts as a conflict; on update
		// the owner's own row is ignored.
		Long excludeId = isInsert ? null : kupci.getId();
		if (StringUtils.isNotBlank(kupci.getUporabniskoIme())) {
			Kupci other = getByUporabniskoIme(kupci.getUporabniskoIme());
			// other.getId().equals(null) is false, so on insert every match fails the check.
			if (Objects.nonNull(other) && !other.getId().equals(excludeId)) {
				throw new IrmException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "USERNAME_ALREADY_EXISTS"));
			}
		}
		// The code and document-number checks run only when their marina settings are on and the
		// field is filled.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_DUPLICATED_HRI_CODE_CHECK) && StringUtils.isNotBlank(kupci.getIntCode())) {
			Kupci other = getByIntCode(kupci.getIntCode());
			if (Objects.nonNull(other) && !other.getId().equals(excludeId)) {
				throw new IrmException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "OWNER_WITH_SAME_CODE_EXISTS"));
			}
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_DUPLICATED_ID_DOC_NUM_CHECK) && StringUtils.isNotBlank(kupci.getNDokumenta())
				&& countOthers("K.NDokumenta = :value", kupci.getNDokumenta(), excludeId) > 0) {
			throw new IrmException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "OWNER_WITH_SAME_DOCUMENT_EXISTS"));
		}
	}

	/**
	 * The condition is a JPQL fragment that must use the :value parameter, and callers pass only
	 * fixed fragments. A null excludeId becomes 0, so on insert every row whose id is not 0 is
	 * counted.
	 */
	private long countOthers(String condition, String value, Long excludeId) {
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(K) FROM Kupci K WHERE " + condition + " AND K.id <> :excludeId", Long.class)
				.setParameter("value", value).setParameter("excludeId", NumberUtils.zeroIfNull(excludeId)).getSingleResult());
	}

	@Override
	public void checkKupciOriginatedFromExternalSource(MarinaProxy marinaProxy, Kupci kupci) throws CheckException {
		// Any owner with an external id is refused for editing, whatever else changed.
		if (StringUtils.isNotBlank(kupci.getIdExternal())) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "OWNER_FROM_EXTERNAL_SOURCE_CANNOT_BE_CHANGED"));
		}
	}

	@Override
	public Long getKupciFilterResultsCount(MarinaProxy marinaProxy, Kupci kupci) {
		// Uses the same generic filter and key as getKupciFilterResultList, so the count matches
		// the rows that the list pages through.
		return utilsEJB.getCommonFilterResultsCount(kupci, ID, Long.class);
	}

	@Override
	public List<Kupci> getKupciFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, Kupci kupciFilter, LinkedHashMap<String, Boolean> sortFields) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, Kupci.class, kupciFilter, ID, Long.class, sortFields);
	}

	@Override
	public Long getKupciPlovilaFilterResultsCount(MarinaProxy marinaProxy, VKupciPlovila filterKupciPlovila) {
		// The count is built by the same query builder with an empty sort, so it counts exactly
		// the rows the list returns.
		return getKupciPlovilaQuery(Long.class, "COUNT(V)", filterKupciPlovila, "").getSingleResult();
	}

	@Override
	public List<VKupciPlovila> getKupciPlovilaFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupciPlovila filterKupciPlovila,
			LinkedHashMap<String, Boolean> sortFields) {
		TypedQuery<VKupciPlovila> query = getKupciPlovilaQuery(VKupciPlovila.class, "V", filterKupciPlovila, QueryUtils.createSortCriteria("V", ID, sortFields));
		// startPosition and maxResult both -1 mean all rows unpaged; any other pair is paged
		// through QueryUtils.
		return startPosition == -1 && maxResult == -1 ? query.getResultList() : QueryUtils.getResultList(query, startPosition, maxResult);
	}

	// Besides one owner or boat, the filter can hold lists of owners and boats to show together.
	private <T> TypedQuery<T> getKupciPlovilaQuery(Class<T> resultClass, String select, VKupciPlovila filter, String sort) {
		// V.id IS NOT NULL gives a WHERE clause that every optional filter can extend with AND; it
		// also leaves out rows without an id.
		StringBuilder queryStr = new StringBuilder("SELECT ").append(select).append(" FROM VKupciPlovila V WHERE V.id IS NOT NULL");
		// Parameters are collected beside the conditions and bound after the query is created, so
		// each placeholder added gets its value.
		Map<String, Object> parameters = new LinkedHashMap<>();
		if (Objects.nonNull(filter.getIdLastnika())) {
			queryStr.append(" AND V.idLastnika = :idLastnika");
			parameters.put("idLastnika", filter.getIdLastnika());
		}
		if (Objects.nonNull(filter.getIdPlovila())) {
			queryStr.append(" AND V.idPlovila = :idPlovila");
			parameters.put("idPlovila", filter.getIdPlovila());
		}
		// Single ids and lists are ANDed, so an idLastnika that is not in idLastnikaList yields no
		// rows.
		if (Utils.isNotNullOrEmpty(filter.getIdLastnikaList())) {
			queryStr.append(" AND V.idLastnika IN :idLastnikaList");
			parameters.put("idLastnikaList", filter.getIdLastnikaList());
		}
		if (Utils.isNotNullOrEmpty(filter.getIdPlovilaList())) {
			queryStr.append(" AND V.idPlovila IN :idPlovilaList");
			parameters.put("idPlovilaList", filter.getIdPlovilaList());
		}
		// The sort is appended last; for the count it is empty, since ORDER BY does not belong in
		// a COUNT query.
		TypedQuery<T> query = em.createQuery(queryStr.append(sort).toString(), resultClass);
		parameters.forEach(query::setParameter);
		return query;
	}

	@Override
	public VKupciPlovila getKupciPlovilaByIdLastnikaAndPlovilaId(Long idlastnika, Long plovilaID) {
		// Returns only the first matching owner-boat row, or null when there is none.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT V FROM VKupciPlovila V WHERE V.idLastnika = :idLastnika AND V.idPlovila = :idPlovila", VKupciPlovila.class)
				.setParameter("idLastnika", idlastnika).setParameter("idPlovila", plovilaID));
	}

	@Override
	public Long getVKupciFilterResultsCount(MarinaProxy marinaProxy, VKupci filterVKupci) {
		return utilsEJB.getCommonFilterResultsCount(filterVKupci, ID, Long.class);
	}

	@Override
	public List<VKupci> getVKupciFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VKupci filterVKupci, LinkedHashMap<String, Boolean> sortFields) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VKupci.class, filterVKupci, ID, Long.class, sortFields);
	}

	@Override
	public SortCriteria getVKupciSortCriteria(MarinaProxy marinaProxy, String tableAlias, LinkedHashMap<String, Boolean> sortFields) {
		SortCriteria sortCriteria = new SortCriteria();
		// Builds two forms from the same sort map: a full ORDER BY ending with the id, and the
		// bare comma-separated column list for callers that build their own clause.
		sortCriteria.setSortWithOrderByAndId(QueryUtils.createSortCriteria(tableAlias, "id", sortFields));
		sortCriteria.setCommaSeparatedColumns(QueryUtils.getCommaSeparatedColumnsFromSortMap(tableAlias, sortFields));
		return sortCriteria;
	}

	@Override
	public Kupci getByUporabniskoIme(String uporabniskoIme) {
		if (StringUtils.isBlank(uporabniskoIme)) {
			return null;
		}
		// Trimmed and case-insensitive; when several owners differ only in the case of their
		// username, the lowest id wins.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE UPPER(K.uporabniskoIme) = :ime ORDER BY K.id", Kupci.class)
				.setParameter("ime", uporabniskoIme.trim().toUpperCase()));
	}

	// Case-sensitive: the username must match exactly as stored.
	@Override
	public Kupci getByUporabniskoImeCS(String uporabniskoIme) {
		// A null username is searched as an empty string after emptyIfNull and trim.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.uporabniskoIme = :ime ORDER BY K.id", Kupci.class)
				.setParameter("ime", StringUtils.emptyIfNull(uporabniskoIme).trim()));
	}

	/**
	 * The portal can log in with the username or, when the setting names other fields, with the
	 * e-mail or the member id.
	 */
	@Override
	public Kupci getByUporabniskoImeAndSettings(String uporabniskoIme) {
		// The username lookup always comes first. The fallbacks run only while nothing has been
		// found, e-mail before member id, and each only when the upper-cased setting text contains
		// EMAIL or MEMBER. A setting of "email,member" enables both.
		Kupci kupec = getByUporabniskoIme(uporabniskoIme);
		String fields = StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.OWNER_DEFAULT_USERNAME_FIELDS)).toUpperCase();
		if (Objects.isNull(kupec) && fields.contains("EMAIL")) {
			kupec = getByEmail(uporabniskoIme);
		}
		if (Objects.isNull(kupec) && fields.contains("MEMBER")) {
			// The member id is matched exactly after trimming, and the lowest owner id wins.
			kupec = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.idMember = :idMember ORDER BY K.id", Kupci.class)
					.setParameter("idMember", StringUtils.emptyIfNull(uporabniskoIme).trim()));
		}
		return kupec;
	}

	@Override
	public Nmape getNmapeByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila) {
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N FROM Nmape N WHERE N.idLastnika = :idLastnika AND N.idPlovila = :idPlovila", Nmape.class)
				.setParameter("idLastnika", idLastnika).setParameter("idPlovila", idPlovila));
	}

	@Override
	public Kupci getByToken(MarinaProxy marinaProxy, String token) throws CheckException {
		// A blank token and an unknown token throw the same CheckException, and a token is matched
		// exactly.
		Kupci kupec = StringUtils.isBlank(token) ? null : QueryUtils.getFirstResultOrNull(
				em.createQuery("SELECT K FROM Kupci K WHERE K.loginToken = :token", Kupci.class).setParameter("token", token));
		if (Objects.isNull(kupec)) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "INVALID_TOKEN"));
		}
		return kupec;
	}

	@Override
	public Kupci getByEmail(String email) {
		if (StringUtils.isBlank(email)) {
			return null;
		}
		// Trimmed and case-insensitive; the lowest id wins among owners sharing an e-mail.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE UPPER(K.email) = :email ORDER BY K.id", Kupci.class)
				.setParameter("email", email.trim().toUpperCase()));
	}

	@Override
	public Kupci getByIntCode(String code) {
		// Runs the named query Kupci.getByIntCode declared on the entity and returns its first
		// result or null; createOwnerHriCode relies on it to detect taken codes.
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("Kupci.getByIntCode", Kupci.class).setParameter("intCode", code));
	}

	@Override
	public Kupci getByMeterExtId(String meterExtId) {
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.meterExtId = :meterExtId", Kupci.class)
				.setParameter("meterExtId", meterExtId));
	}

	// The owner's vehicle registration numbers are kept in the TELEX column.
	@Override
	public Kupci getByPartialVehicleRegistrationNum(MarinaProxy marinaProxy, String partialRegistrationNumber) {
		if (StringUtils.isBlank(partialRegistrationNumber)) {
			return null;
		}
		// The LIKE pattern matches the text anywhere in TELEX, so "LJ12" finds an owner whose
		// TELEX holds "LJ12 AB". A % or _ typed by the user also acts as a wildcard.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE UPPER(K.telex) LIKE :reg ORDER BY K.id", Kupci.class)
				.setParameter("reg", "%" + partialRegistrationNumber.trim().toUpperCase() + "%"));
	}

	@Override
	public Kupci getByIdHash(String hash) {
		if (StringUtils.isBlank(hash)) {
			return null;
		}
		// The hash must match exactly, with no trimming or case folding.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.idHash = :idHash", Kupci.class).setParameter("idHash", hash));
	}

	/**
	 * The marina's own company is the owner whose tax number is the one of the firm that runs the
	 * proxy's location (or the first firm when the location is unknown).
	 */
	@Override
	public Kupci getCompany(MarinaProxy marinaProxy) {
		// The location comes from the proxy; a missing proxy, location id or location row leads to
		// the first-firm fallback below.
		Nnlocation location = Objects.isNull(marinaProxy) || Objects.isNull(marinaProxy.getLocationId()) ? null : utilsEJB.findEntity(Nnlocation.class, marinaProxy.getLocationId());
		Nnfirma firma = Objects.nonNull(location) && Objects.nonNull(location.getNnfirmaId()) ? utilsEJB.findEntity(Nnfirma.class, location.getNnfirmaId())
				: QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nnfirma.getAllOrdered", Nnfirma.class));
		// Without a firm or a tax number there is no way to find the company owner, so the result
		// is null.
		if (Objects.isNull(firma) || StringUtils.isBlank(firma.getDavcnaStevilka())) {
			return null;
		}
		// The owner row is matched on the exact tax number, and the lowest id wins.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.davcnaStevilka = :davcna ORDER BY K.id", Kupci.class)
				.setParameter("davcna", firma.getDavcnaStevilka()));
	}

	@Override
	public Long getCompanyId(MarinaProxy marinaProxy) {
		Kupci company = getCompany(marinaProxy);
		return Objects.isNull(company) ? null : company.getId();
	}

	@Override
	public Kupci getPosCustomer(MarinaProxy marinaProxy) {
		Long id = getPosCustomerId(marinaProxy);
		return Objects.isNull(id) ? null : utilsEJB.findEntity(Kupci.class, id);
	}

	@Override
	public Long getPosCustomerId(MarinaProxy marinaProxy) {
		// The POS customer is only the id kept in the DEFAULT_POS_OWNER setting; getPosCustomer
		// turns it into the entity, and an unset setting gives null for both.
		return settingsEJB.getMarinaMarinaLongSetting(marinaProxy, SNastavitveNaziv.DEFAULT_POS_OWNER, false);
	}

	/**
	 * The owner is coloured by the first type it holds that has a colour, as "r,g,b".
	 */
	@Override
	public String getCSVRGBColorForOwner(Kupci kupec) {
		if (Objects.isNull(kupec) || Objects.isNull(kupec.getId())) {
			return null;
		}
		// Joins the owner's type rows to Nnvrskup by code. The order by idKupciVrsta makes the
		// type row with the lowest id that has a colour decide.
		List<String> colors = em.createQuery("SELECT N.barva FROM KupciVrsta V, Nnvrskup N WHERE V.vrsta = N.sifra AND V.idKupca = :idKupca AND N.barva IS NOT NULL ORDER BY V.idKupciVrsta", String.class)
				.setParameter("idKupca", kupec.getId()).getResultList();
		if (colors.isEmpty()) {
			return null;
		}
		String color = colors.get(0).trim();
		// A seven-character "#RRGGBB" value is converted to decimal, so "#FF8000" becomes
		// "255,128,0". Any other form is returned trimmed as stored, and non-hex characters in the
		// seven-character form make parseInt throw.
		if (color.startsWith("#") && color.length() == 7) {
			return Stream.of(color.substring(1, 3), color.substring(3, 5), color.substring(5, 7))
					.map(c -> String.valueOf(Integer.parseInt(c, 16))).collect(Collectors.joining(","));
		}
		return color;
	}

	@Override
	public Long getDefaultLocationIdForOwner(MarinaProxy marinaProxy, Kupci kupec) {
		// A location on the proxy always wins over anything taken from the owner's documents.
		if (Objects.nonNull(marinaProxy) && Objects.nonNull(marinaProxy.getLocationId())) {
			return marinaProxy.getLocationId();
		}
		// Otherwise the location of the owner's document with the highest idSaldkont that has one
		// is used.
		Long latest = Objects.isNull(kupec) ? null : QueryUtils.getFirstResultOrNull(em.createQuery(
				"SELECT S.nnlocationId FROM Saldkont S WHERE S.idKupca = :idKupca AND S.nnlocationId IS NOT NULL ORDER BY S.idSaldkont DESC", Long.class)
				.setParameter("idKupca", kupec.getId()));
		if (Objects.nonNull(latest)) {
			return latest;
		}
		// Without a location of its own, the marina's first active location is its default.
		Nnlocation location = QueryUtils.getFirstResultOrNull(em.createNamedQuery(Nnlocation.QUERY_NAME_GET_ALL_ACTIVE, Nnlocation.class));
		return Objects.nonNull(location) ? location.getId() : null;
	}

	/**
	 * The owner's language code is mapped to its three-letter ISO 639-2 form; English is the
	 * fallback.
	 */
	@Override
	public String getIso6392LanguageCodeForOwner(Long idLastnika) {
		// A null id, an unknown owner and a blank language code all give "eng".
		Kupci kupec = Objects.isNull(idLastnika) ? null : utilsEJB.findEntity(Kupci.class, idLastnika);
		String code = Objects.isNull(kupec) ? null : kupec.getKodaJezika();
		if (StringUtils.isBlank(code)) {
			return "eng";
		}
		try {
			// The first two letters, lowercased, are read as a two-letter language code, so "SL"
			// gives "slv" and "de" gives "deu". Codes the JDK cannot map throw
			// MissingResourceException, which falls back to "eng".
			return new java.util.Locale(code.trim().substring(0, Math.min(2, code.trim().length())).toLowerCase()).getISO3Language();
		} catch (java.util.MissingResourceException e) {
			return "eng";
		}
	}

	@Override
	public void activateOwners(MarinaProxy marinaProxy, List<Long> selectedOwnerIds) {
		// Loads the owners without a sort and saves each one separately through updateKupci; an
		// empty or null list changes nothing.
		for (Kupci kupec : getAllKupciByIdList(selectedOwnerIds, null)) {
			kupec.setAktiven(ACTIVE);
			updateKupci(marinaProxy, kupec);
		}
	}

	/**
	 * Nothing else keeps locker check-ins, so each one is written as a note on the owner, with the
	 * action and the locker.
	 */
	@Override
	public void checkInOut(MarinaProxy marinaProxy, Kupci kupecForCheckInOut, Long lockerId, String action) {
		Kupcibelezke belezka = new Kupcibelezke();
		belezka.setIdkupca(kupecForCheckInOut.getId());
		// The note is stamped with the database clock, not the application server's.
		belezka.setDatumkreiranja(utilsEJB.getCurrentDBLocalDateTime());
		// The note text is the action, a space and the locker id, so action "IN" with locker 12
		// gives "IN 12". A null part becomes empty text, leaving for example "IN " without a
		// locker.
		belezka.setBelezka(StringUtils.emptyIfNull(action) + " " + StringUtils.emptyIfNull(StringUtils.getStringFromLong(lockerId)));
		utilsEJB.insertEntity(marinaProxy, belezka);
	}

	@Override
	public void copyBasicDataFromOneOwnerToAnother(Long fromOwnerId, Kupci toOwner) {
		// An unknown source owner leaves the target untouched. The target is only changed in
		// memory, and no save call is made here.
		Kupci from = utilsEJB.findEntity(Kupci.class, fromOwnerId);
		if (Objects.isNull(from)) {
			return;
		}
		toOwner.setNaslov(from.getNaslov());
		toOwner.setPosta(from.getPosta());
		toOwner.setMesto(from.getMesto());
		toOwner.setState(from.getState());
		toOwner.setIdState(from.getIdState());
		toOwner.setNdrzava(from.getNdrzava());
		toOwner.setDomaciTuji(from.getDomaciTuji());
		toOwner.setKodaJezika(from.getKodaJezika());
		toOwner.setValutaPlacila(from.getValutaPlacila());
		toOwner.setTelefon1(from.getTelefon1());
		toOwner.setEmail(from.getEmail());
	}

	@Override
	public boolean isKupecInKupciVrsta(Long idLastnika, String kupciVrstaSifra) {
		// The type code is compared exactly; one or more rows means the owner has the type.
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(V) FROM KupciVrsta V WHERE V.idKupca = :idKupca AND V.vrsta = :vrsta", Long.class)
				.setParameter("idKupca", idLastnika).setParameter("vrsta", kupciVrstaSifra).getSingleResult()) > 0;
	}

	@Override
	public boolean doesAnyOtherOwnerWithSameSurnameExists(MarinaProxy marinaProxy, Long excludeId, String surname) {
		// A blank surname is false without a query; otherwise the trimmed, upper-cased surname is
		// counted against other owners by countOthers.
		return StringUtils.isNotBlank(surname) && countOthers("UPPER(K.priimek) = :value", surname.trim().toUpperCase(), excludeId) > 0;
	}

	@Override
	public boolean doesAnyOtherOwnerWithSameSurnameAndNameExists(MarinaProxy marinaProxy, Long excludeId, String surname, String name) {
		if (StringUtils.isBlank(surname)) {
			return false;
		}
		// COALESCE lets an owner with no first name match a blank or null name, since both sides
		// become an empty string. A null excludeId becomes 0.
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(K) FROM Kupci K WHERE UPPER(K.priimek) = :priimek AND UPPER(COALESCE(K.ime, '')) = :ime AND K.id <> :excludeId", Long.class)
				.setParameter("priimek", surname.trim().toUpperCase()).setParameter("ime", StringUtils.emptyIfNull(name).trim().toUpperCase())
				.setParameter("excludeId", NumberUtils.zeroIfNull(excludeId)).getSingleResult()) > 0;
	}

	@Override
	public boolean doesAnyOtherOwnerWithSameYachtClubIdExist(Long excludeId, String yachtClubId) {
		// The trimmed club id is compared exactly with the stored value, excluding the given
		// owner.
		return StringUtils.isNotBlank(yachtClubId) && countOthers("K.yachtClubId = :value", yachtClubId.trim(), excludeId) > 0;
	}

	/**
	 * The alarm situation is chosen by setting: a negative balance, or invoices past their due
	 * date; the two flags let the caller skip the checks it does not want.
	 */
	@Override
	public boolean doesOwnerHaveAnyAlarmSituationForColoring(MarinaProxy marinaProxy, Long idLastnika, Boolean expiredInvoices, Boolean expiredFiscalInsuranceValidity) {
		// The mode comes from the OWNER_ALARM_SITUATION_FOR_COLORING setting through
		// Kupci.OwnerAlarmSituation.fromCode.
		Kupci.OwnerAlarmSituation situation = Kupci.OwnerAlarmSituation.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.OWNER_ALARM_SITUATION_FOR_COLORING));
		VKupciBalance balance = ownerBalanceEJB.getOwnerBalance(idLastnika, CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		// With no balance row for the owner at the location, the owner is never coloured.
		if (Objects.isNull(balance)) {
			return false;
		}
		if (situation.isOverdueInvoices()) {
			// In overdue mode the caller's expiredInvoices must be TRUE, with null counting as
			// false, and the outstanding balance must be above zero.
			return Boolean.TRUE.equals(expiredInvoices) && NumberUtils.isBiggerThanZero(balance.getOutstandingBalance());
		}
		// In any other mode the owner is coloured when the final balance computed by
		// ownerBalanceEJB is negative.
		return NumberUtils.isNegative(ownerBalanceEJB.getFinalOwnerBalance(balance.getBalance()));
	}

	@Override
	public List<VKupci> getAllVKupciByIdList(List<Long> customerIds) {
		return utilsEJB.getAllEntriesForEntityByIds(VKupci.class, "id", customerIds);
	}

	@Override
	public List<Kupci> getAllKupciByIdList(List<Long> customerIds, LinkedHashMap<String, Boolean> sortFields) {
		// Null or empty ids give an immutable empty list without a query, so callers must not add
		// to it.
		if (Utils.isNullOrEmpty(customerIds)) {
			return Collections.emptyList();
		}
		return em.createQuery("SELECT K FROM Kupci K WHERE K.id IN :ids " + QueryUtils.createSortCriteria("K", "id", sortFields), Kupci.class)
				.setParameter("ids", customerIds).getResultList();
	}

	@Override
	public List<Kupci> getKupciFromVKupciList(List<VKupci> kupciVKupciList, LinkedHashMap<String, Boolean> sortFields) {
		if (Utils.isNullOrEmpty(kupciVKupciList)) {
			return Collections.emptyList();
		}
		// Only the ids are reused; the result is freshly loaded Kupci entities in the requested
		// sort, not in the order of the input list.
		return getAllKupciByIdList(kupciVKupciList.stream().map(VKupci::getId).collect(Collectors.toList()), sortFields);
	}

	// orderBy is a property of Kupci (for example "priimek"); anything else falls back to the id.
	@Override
	public List<Kupci> getAllByIdMemberOrdered(String idMember, String orderBy, int maxResults) {
		// orderBy is used only when it consists of letters and underscores and names a persistent
		// property, because it is concatenated into the JPQL. "priimek" passes, while "priimek
		// DESC" fails the pattern and falls back to the id.
		String order = StringUtils.isNotBlank(orderBy) && orderBy.matches("[A-Za-z_]+") && CommonUtils.isClassPropertyPersistent(Kupci.class, orderBy) ? orderBy : ID;
		TypedQuery<Kupci> query = em.createQuery("SELECT K FROM Kupci K WHERE K.idMember = :idMember ORDER BY K." + order, Kupci.class)
				.setParameter("idMember", idMember);
		// A maxResults of zero or less means no limit.
		return maxResults > 0 ? query.setMaxResults(maxResults).getResultList() : query.getResultList();
	}

	@Override
	public List<Kupci> getAllOwnersByBirthdayDateFilled() {
		// Only active owners with a birth date filled in are returned, unsorted.
		return em.createQuery("SELECT K FROM Kupci K WHERE K.datumRojstva IS NOT NULL AND K.aktiven = :aktiven", Kupci.class)
				.setParameter("aktiven", ACTIVE).getResultList();
	}

	@Override
	public List<Kupci> getAllOwnersForPortalPublish() {
		// Active owners that have a portal username, ordered by id.
		return em.createQuery("SELECT K FROM Kupci K WHERE K.uporabniskoIme IS NOT NULL AND K.aktiven = :aktiven ORDER BY K.id", Kupci.class)
				.setParameter("aktiven", ACTIVE).getResultList();
	}

	/**
	 * Replaces the owner tags of the instruction; the balance is read only when its tag is there.
	 */
	@Override
	public String generateOwnerNameFromInstruction(MarinaProxy marinaProxy, VKupci vKupci, String nameInstruction) {
		// A null owner or a blank instruction returns the instruction unchanged.
		if (Objects.isNull(vKupci) || StringUtils.isBlank(nameInstruction)) {
			return nameInstruction;
		}
		// The name and surname tags are always replaced, with null values becoming empty text. The
		// phone and balance tags are resolved only when present, since each needs an extra lookup.
		String name = StringUtils.replaceString(nameInstruction, Kupci.KupciInstructionTag.OWNER_NAME.getCode(), StringUtils.emptyIfNull(vKupci.getIme()));
		name = StringUtils.replaceString(name, Kupci.KupciInstructionTag.OWNER_SURNAME.getCode(), StringUtils.emptyIfNull(vKupci.getPriimek()));
		if (name.contains(Kupci.KupciInstructionTag.OWNER_MOBILE_PHONE.getCode())) {
			// The full Kupci row is loaded by the VKupci id so that getGsmNumberForOwner can add
			// the country code.
			name = StringUtils.replaceString(name, Kupci.KupciInstructionTag.OWNER_MOBILE_PHONE.getCode(),
					StringUtils.emptyIfNull(getGsmNumberForOwner(utilsEJB.findEntity(Kupci.class, vKupci.getId()))));
		}
		if (name.contains(Kupci.KupciInstructionTag.OWNER_BALANCE.getCode())) {
			VKupciBalance balance = ownerBalanceEJB.getOwnerBalance(vKupci.getId(), CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
			// A missing balance counts as zero before getFinalOwnerBalance. The number is
			// formatted with "#,##0.00" in the proxy's locale, or in the default locale when the
			// proxy has none.
			name = StringUtils.replaceStringWithNumber(name, Kupci.KupciInstructionTag.OWNER_BALANCE.getCode(),
					ownerBalanceEJB.getFinalOwnerBalance(Objects.isNull(balance) ? BigDecimal.ZERO : balance.getBalance()), CommonUtils.getLocaleFromProxyOrDefault(marinaProxy), "#,##0.00");
		}
		return name;
	}

	@Override
	public String getGsmNumberForOwner(Kupci lastnik) {
		if (Objects.isNull(lastnik) || StringUtils.isBlank(lastnik.getGsm())) {
			return null;
		}
		String gsm = lastnik.getGsm().trim();
		// A national number gets the owner's country code in front of it.
		if (!gsm.startsWith("+") && !gsm.startsWith("00") && StringUtils.isNotBlank(lastnik.getMobilePhoneCountryCode())) {
			// A number starting with "+" or "00" is left as it is. Otherwise one leading 0 is
			// dropped and the country code is put in front, so "041 123" with code "+386" becomes
			// "+38641 123" before formatting.
			gsm = lastnik.getMobilePhoneCountryCode().trim() + (gsm.startsWith("0") ? gsm.substring(1) : gsm);
		}
		return StringUtils.formatStringAsPhoneNumberWithoutSpecialCharactersExceptPlus(gsm);
	}

	@Override
	public String getPrimaryTelephoneNumberForOwner(Kupci lastnik) {
		if (Objects.isNull(lastnik)) {
			return null;
		}
		// The mobile number, formatted by getGsmNumberForOwner, is primary when present; otherwise
		// telefon1 is primary, and empty text becomes null.
		return StringUtils.isNotBlank(lastnik.getGsm()) ? getGsmNumberForOwner(lastnik) : StringUtils.nullIfEmpty(lastnik.getTelefon1());
	}

	@Override
	public String getSecondaryTelephoneNumberForOwner(Kupci lastnik) {
		if (Objects.isNull(lastnik)) {
			return null;
		}
		// When the mobile number is primary and telefon1 is filled, telefon1 moves to second
		// place; otherwise telefon2 is the secondary number. For example, with a mobile number and
		// no telefon1, telefon2 is returned.
		return StringUtils.isNotBlank(lastnik.getGsm()) && StringUtils.isNotBlank(lastnik.getTelefon1()) ? lastnik.getTelefon1() : StringUtils.nullIfEmpty(lastnik.getTelefon2());
	}

	@Override
	public String getAllGsmNumbersInOneStringForOwners(List<Long> selectedOwnerIds) {
		// Owners without a mobile number are dropped, and a number shared by several owners
		// appears once, at its first position. The rest are joined with ";".
		return getAllKupciByIdList(selectedOwnerIds, null).stream().map(this::getGsmNumberForOwner)
				.filter(StringUtils::isNotBlank).distinct().collect(Collectors.joining(";"));
	}

	@Override
	public void calculateAndFillCRNForOwner(MarinaProxy marinaProxy, Kupci kupec) {
		// Only sets NKk on the given instance; saving it is left to the caller.
		kupec.setNKk(calculateCRNForOwner(marinaProxy, kupec));
	}

	@Override
	public String calculateCRNForOwner(MarinaProxy marinaProxy, Kupci kupec) {
		return calculateCRNForOwnerAndIdSaldkont(marinaProxy, kupec, null);
	}

	/**
	 * The instruction names the parts of the reference in order (ID owner id, CODE owner code,
	 * INV invoice id, or literal text), joined and closed with a mod 10 check digit.
	 */
	@Override
	public String calculateCRNForOwnerAndIdSaldkont(MarinaProxy marinaProxy, Kupci kupec, Long idSaldkont) {
		String instruction = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CRN_CODE_INSTRUCTION);
		// A null owner, a blank instruction or the NONE code gives no reference at all.
		if (Objects.isNull(kupec) || StringUtils.isBlank(instruction) || Kupci.CrnCodeType.NONE.getCode().equals(instruction)) {
			return null;
		}
		StringBuilder crn = new StringBuilder();
		// The instruction is split on runs of +, comma, semicolon or space. "99+ID+INV" for owner
		// 123 and idSaldkont 45 gives "9912345" followed by its check digit. Literal parts keep
		// their case, because only the switch key is upper-cased.
		for (String part : instruction.split("[+,; ]+")) {
			switch (part.toUpperCase()) {
			case "ID":
				crn.append(StringUtils.emptyIfNull(StringUtils.getStringFromLong(kupec.getId())));
				break;
			case "CODE":
				// Only the digits of the owner code are used, so "ABC12007" contributes "12007".
				crn.append(StringUtils.getOnlyDigitsFromString(StringUtils.emptyIfNull(kupec.getIntCode())));
				break;
			case "INV":
				// Without a document id, as when calculateCRNForOwner passes null, the INV part
				// contributes nothing.
				crn.append(StringUtils.emptyIfNull(StringUtils.getStringFromLong(idSaldkont)));
				break;
			default:
				crn.append(part);
			}
		}
		// When no part produced any text the result is null; otherwise the mod 10 check digit is
		// computed over the joined parts and appended.
		return crn.length() == 0 ? null : crn.append(SecurityUtils.calculateCheckNumberByMod10V1(crn.toString())).toString();
	}

	@Override
	public void calculateAndFillCRNsForAllOwners(MarinaProxy marinaProxy) {
		// Only owners without a reference are filled in; existing references are kept, and each
		// owner is saved separately.
		for (Kupci kupec : em.createQuery("SELECT K FROM Kupci K WHERE K.NKk IS NULL", Kupci.class).getResultList()) {
			calculateAndFillCRNForOwner(marinaProxy, kupec);
			updateKupci(marinaProxy, kupec);
		}
	}

	@Override
	public boolean addEnquirySubjectForOwnerByHash(MarinaProxy marinaProxy, String hash, String enquirySubject) {
		Kupci kupec = getByIdHash(hash);
		// An unknown hash and a blank subject both give false, and nothing is saved.
		if (Objects.isNull(kupec) || StringUtils.isBlank(enquirySubject)) {
			return false;
		}
		// Uses the owner's first enquiry, or starts a new one linked to the owner when there is
		// none.
		Enquiry enquiry = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM Enquiry E WHERE E.idKupca = :idKupca", Enquiry.class)
				.setParameter("idKupca", kupec.getId()));
		if (Objects.isNull(enquiry)) {
			enquiry = new Enquiry();
			enquiry.setIdKupca(kupec.getId());
		}
		List<String> subjects = StringUtils.getListWithTrimmedStringsFromCSVString(StringUtils.emptyIfNull(enquiry.getEnquirySubject()));
		// Subjects are kept as comma-separated text, and an exact match is not added twice. The
		// check is case-sensitive, so "A,B" plus "b" gives "A,B,b".
		if (!subjects.contains(enquirySubject.trim())) {
			subjects = new ArrayList<>(subjects);
			subjects.add(enquirySubject.trim());
			enquiry.setEnquirySubject(String.join(",", subjects));
		}
		// A new enquiry is inserted and an existing one updated; it is saved even when the subject
		// was already there, and the result is then true.
		if (Objects.isNull(enquiry.getIdEnquiry())) {
			utilsEJB.insertEntity(marinaProxy, enquiry);
		} else {
			utilsEJB.updateEntity(marinaProxy, enquiry);
		}
		return true;
	}

	/**
	 * Fills the owner form's lists: the owner types and, for an existing owner, the boats linked
	 * to it.
	 */
	@Override
	public void setListDataSourceValuesForOwner(MarinaProxy marinaProxy, Kupci owner, Map<String, ListDataSource<?>> listDataSources, boolean isInsert,
			List<FormFieldProperty> formFieldProperties) {
		// For an insert, or an owner without an id, the form gets empty lists instead of querying.
		List<KupciVrsta> types = isInsert || Objects.isNull(owner.getId()) ? new ArrayList<>()
				: em.createQuery("SELECT V FROM KupciVrsta V WHERE V.idKupca = :idKupca ORDER BY V.idKupciVrsta", KupciVrsta.class).setParameter("idKupca", owner.getId()).getResultList();
		// The lists are stored under the simple class names "KupciVrsta" and "Nmape".
		listDataSources.put(KupciVrsta.class.getSimpleName(), new ListDataSource<>(types, KupciVrsta.class));
		List<Nmape> boats = isInsert || Objects.isNull(owner.getId()) ? new ArrayList<>()
				: em.createQuery("SELECT N FROM Nmape N WHERE N.idLastnika = :idLastnika ORDER BY N.id", Nmape.class).setParameter("idLastnika", owner.getId()).getResultList();
		listDataSources.put(Nmape.class.getSimpleName(), new ListDataSource<>(boats, Nmape.class));
	}

	@Override
	public void joinMultipleOwners(MarinaProxy marinaProxy, Map<Long, List<Long>> ownerIdsToJoin) throws CheckException {
		// Every owner in a value list is joined into its key owner, in map order; the first
		// failing join stops the loop with its CheckException.
		for (Map.Entry<Long, List<Long>> entry : ownerIdsToJoin.entrySet()) {
			for (Long ownerIdToJoin : entry.getValue()) {
				joinTwoOwnersIntoOne(marinaProxy, entry.getKey(), ownerIdToJoin);
			}
		}
	}

	/**
	 * Every record that points at the joined owner is moved to the owner it is joined into, then
	 * the joined owner is deleted.
	 */
	@Override
	public void joinTwoOwnersIntoOne(MarinaProxy marinaProxy, Long ownerIdToJoinInto, Long ownerIdToJoin) throws CheckException {
		// Null ids, or joining an owner into itself, are refused before any lookup.
		if (Objects.isNull(ownerIdToJoinInto) || Objects.isNull(ownerIdToJoin) || ownerIdToJoinInto.equals(ownerIdToJoin)) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "OWNERS_FOR_JOIN_NOT_VALID"));
		}
		Kupci into = utilsEJB.findEntity(Kupci.class, ownerIdToJoinInto);
		Kupci joined = utilsEJB.findEntity(Kupci.class, ownerIdToJoin);
		// Both owners must exist, or the same translated error is thrown.
		if (Objects.isNull(into) || Objects.isNull(joined)) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "OWNERS_FOR_JOIN_NOT_VALID"));
		}
		// Entity and property pairs that point at an owner. Only references listed here are moved;
		// any other entity pointing at the joined owner is not updated.
		String[][] references = { { "Saldkont", "idKupca" }, { "MStoritve", "idLastnika" }, { "Nmape", "idLastnika" }, { "KupciVrsta", "idKupca" },
				{ "RacuniKupcev", "idLastnika" }, { "DatotekeKupcev", "idKupca" }, { "Kupcibelezke", "idkupca" }, { "KupciCreditCard", "idKupca" },
				{ "Opomini", "idKupca" }, { "Enquiry", "idKupca" }, { "Dogodki", "idLastnika" }, { "Assistance", "idLastnika" }, { "Plovila", "idLastnika" },
				{ "MPogodbe", "idLastnika" }, { "Rezervac", "idLastnika" }, { "MDeNa", "idLastnika" } };
		for (String[] reference : references) {
			// A bulk JPQL UPDATE bypasses the persistence context, so entities already loaded by
			// this EntityManager keep the old owner id in memory.
			em.createQuery("UPDATE " + reference[0] + " E SET E." + reference[1] + " = :into WHERE E." + reference[1] + " = :joined")
					.setParameter("into", ownerIdToJoinInto).setParameter("joined", ownerIdToJoin).executeUpdate();
		}
		// The joined owner is deleted only after all references have been moved to the owner it is
		// joined into.
		utilsEJB.deleteEntity(marinaProxy, joined);
	}

	/**
	 * Duplicates are other active owners with the same surname and name, or the same tax number.
	 */
	@Override
	public Map<VKupci, List<VKupci>> getDuplicatedOwnersForOwners(MarinaProxy marinaProxy, List<Long> idLastnikList) {
		Map<VKupci, List<VKupci>> duplicates = new LinkedHashMap<>();
		// The setting decides whether only active owners count as candidates; the owners being
		// checked need not be active themselves.
		boolean onlyActive = Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DUPLICATES_MANAGEMENT_ACTIVE_OWNERS));
		for (VKupci owner : getAllVKupciByIdList(idLastnikList)) {
			// A candidate matches on the trimmed, upper-cased surname and first name, with a null
			// name read as empty, or on the same non-null tax number. The owner itself is
			// excluded. "Smith" with no first name matches another "SMITH" without one.
			TypedQuery<VKupci> query = em.createQuery("SELECT V FROM VKupci V WHERE V.id <> :id AND ((UPPER(V.priimek) = :priimek AND UPPER(COALESCE(V.ime, '')) = :ime)"
					+ " OR (V.davcnaStevilka IS NOT NULL AND V.davcnaStevilka = :davcna))"
					+ (onlyActive ? " AND EXISTS (SELECT K.id FROM Kupci K WHERE K.id = V.id AND K.aktiven = :aktiven)" : "") + " ORDER BY V.id", VKupci.class)
					.setParameter("id", owner.getId()).setParameter("priimek", StringUtils.emptyIfNull(owner.getPriimek()).trim().toUpperCase())
					.setParameter("ime", StringUtils.emptyIfNull(owner.getIme()).trim().toUpperCase())
					.setParameter("davcna", StringUtils.emptyIfNull(owner.getDavcnaStevilka()).trim());
			// The parameter is bound only when its placeholder is in the query, because JPA
			// rejects values for parameters the query does not have.
			if (onlyActive) {
				query.setParameter("aktiven", ACTIVE);
			}
			List<VKupci> found = query.getResultList();
			// Owners without duplicates are left out, and the LinkedHashMap keeps the order in
			// which getAllVKupciByIdList returned the owners.
			if (!found.isEmpty()) {
				duplicates.put(owner, found);
			}
		}
		return duplicates;
	}

	@Override
	public CurrencyRateData getOwnerCurrencyRateData(Long idKupca) {
		return getOwnerCurrencyRateData(idKupca, null);
	}

	@Override
	public CurrencyRateData getOwnerCurrencyRateData(Long idKupca, LocalDate date) {
		// A null id or an unknown owner reaches the overload below as null, which gives the home
		// currency at rate 1.
		return getOwnerCurrencyRateData(Objects.isNull(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idKupca), date);
	}

	/**
	 * An owner paying in a foreign currency gets that currency's rate on the date (today when no
	 * date is given); a home-currency owner gets the home currency at rate 1.
	 */
	@Override
	public CurrencyRateData getOwnerCurrencyRateData(Kupci kupec, LocalDate date) {
		// The home currency comes from the parameter row and is null when there is none.
		String homeCurrency = Objects.isNull(settingsEJB.getParam()) ? null : settingsEJB.getParam().getDomacavaluta();
		// A missing owner, no payment currency, or a payment currency equal to the home one after
		// trimming and ignoring case all give rate 1.
		if (Objects.isNull(kupec) || StringUtils.isBlank(kupec.getValutaPlacila()) || StringUtils.areTrimmedUpperStrEql(homeCurrency, kupec.getValutaPlacila())) {
			return new CurrencyRateData(homeCurrency, BigDecimal.ONE);
		}
		// Without a date, the database's current date is used; the currency code is trimmed before
		// the rate lookup.
		return tecajEJB.getForeignCurrencyRateDataWithoutException(Objects.isNull(date) ? utilsEJB.getCurrentDBLocalDate() : date, kupec.getValutaPlacila().trim());
	}

	@Override
	public boolean JeTujiKupec(Saldkont saldkont) {
		// A null document is not foreign; otherwise the document's owner is loaded and checked.
		return Objects.nonNull(saldkont) && JeTujiKupec(getKupecForSaldkont(saldkont));
	}

	// Only the code "T" counts as foreign; a missing owner or code is domestic.
	@Override
	public boolean JeTujiKupec(Kupci lastnik) {
		return Objects.nonNull(lastnik) && FOREIGN.equals(StringUtils.emptyIfNull(lastnik.getDomaciTuji()).trim());
	}

	@Override
	public boolean JeTujiEuKupec(Saldkont saldkont) {
		return Objects.nonNull(saldkont) && JeTujiEuKupec(getKupecForSaldkont(saldkont));
	}

	@Override
	public boolean JeTujiEuKupec(Kupci lastnik) {
		// Only a foreign owner with a country code can be foreign-EU; the country row's
		// vrstadrzave must equal the FOREIGN_EU code, ignoring case and surrounding spaces.
		if (!JeTujiKupec(lastnik) || StringUtils.isBlank(lastnik.getNdrzava())) {
			return false;
		}
		Nndrzave drzava = utilsEJB.findEntity(Nndrzave.class, lastnik.getNdrzava());
		return Objects.nonNull(drzava) && StringUtils.areTrimmedUpperStrEql(drzava.getVrstadrzave(), BookkeepingRules.ConditionType.FOREIGN_EU.getCode());
	}

	private Kupci getKupecForSaldkont(Saldkont saldkont) {
		// A document without an owner id gives no owner, which both foreign checks read as
		// domestic.
		return Objects.isNull(saldkont.getIdKupca()) ? null : utilsEJB.findEntity(Kupci.class, saldkont.getIdKupca());
	}

	/**
	 * Gives every active owner with an e-mail and no portal username the e-mail as username, so
	 * each can sign in to the portal.
	 */
	@Override
	public void createAllPlusCloudUser(MarinaProxy marinaProxy) {
		// Candidates are active owners that have an e-mail but no username.
		for (Kupci kupec : em.createQuery("SELECT K FROM Kupci K WHERE K.uporabniskoIme IS NULL AND K.email IS NOT NULL AND K.aktiven = :aktiven", Kupci.class)
				.setParameter("aktiven", ACTIVE).getResultList()) {
			String email = kupec.getEmail().trim();
			// An owner is skipped when its e-mail is not a valid address or is already some
			// owner's username, compared without regard to case, so no two owners get the same
			// username this way.
			if (CommonUtils.isEmailValid(email) && Objects.isNull(getByUporabniskoIme(email))) {
				kupec.setUporabniskoIme(email);
				updateKupci(marinaProxy, kupec);
			}
		}
	}

	/**
	 * The payer is the owner set to pay for this owner's boat; the second argument is the boat.
	 */
	@Override
	public Kupci getPayerForIdKupca(Long idKupca, Long idPlacnika) {
		// Starts from the owner's own payer. When a boat id is given, the owner-boat row's payer
		// overrides it if that row has one.
		if (Objects.isNull(idKupca)) {
			return null;
		}
		Kupci kupec = utilsEJB.findEntity(Kupci.class, idKupca);
		Long idPayer = Objects.isNull(kupec) ? null : kupec.getIdPlacnika();
		if (Objects.nonNull(idPlacnika)) {
			Long boatPayer = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT N.idPlacnika FROM Nmape N WHERE N.idLastnika = :idLastnika AND N.idPlovila = :idPlovila AND N.idPlacnika IS NOT NULL", Long.class)
					.setParameter("idLastnika", idKupca).setParameter("idPlovila", idPlacnika));
			idPayer = Objects.nonNull(boatPayer) ? boatPayer : idPayer;
		}
		// A payer equal to the owner itself gives null, so owner 7 with payer 7 has no separate
		// payer.
		return Objects.isNull(idPayer) || idPayer.equals(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idPayer);
	}

	@Override
	public Kupci getGuarantorForIdKupca(Long idKupca) {
		Kupci kupec = Objects.isNull(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idKupca);
		// Null when the id is null, the owner is unknown or it has no guarantor id.
		return Objects.isNull(kupec) || Objects.isNull(kupec.getIdGuarantor()) ? null : utilsEJB.findEntity(Kupci.class, kupec.getIdGuarantor());
	}

	@Override
	public String getPreferredIdCardsFromCreditCardsForIdKupcaIfExists(Long idKupca) {
		// The card must have both flags set to the YES value, and the newest card (highest
		// idKupciCc) wins. Null means no such card.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT C.idCards FROM KupciCreditCard C WHERE C.idKupca = :idKupca AND C.preferred = :yes AND C.active = :yes ORDER BY C.idKupciCc DESC", String.class)
				.setParameter("idKupca", idKupca).setParameter("yes", YesNoKey.YES.engVal()));
	}

	// The first portal sign-in stamps the registration date; later ones keep it.
	@Override
	public void saveKupciRegistrationDateIfNeeded(MarinaProxy marinaProxy, Long idKupca) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, idKupca);
		// The date is set only while it is empty, using the database clock, and is saved through
		// updateKupci.
		if (Objects.nonNull(kupec) && Objects.isNull(kupec.getRegistrationDate())) {
			kupec.setRegistrationDate(utilsEJB.getCurrentDBLocalDateTime());
			updateKupci(marinaProxy, kupec);
		}
	}

	@Override
	public Kupci getByIdSaldkont(Long idSaldkont) {
		// A null id or an unknown document gives null, as does a document without an owner.
		Saldkont saldkont = Objects.isNull(idSaldkont) ? null : utilsEJB.findEntity(Saldkont.class, idSaldkont);
		return Objects.isNull(saldkont) ? null : getKupecForSaldkont(saldkont);
	}

	@Override
	public boolean isInvoiceByBerth(Long idKupca) {
		Kupci kupec = Objects.isNull(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idKupca);
		// Only the exact YES value turns per-berth invoicing on; null or any other value means
		// off, as does an unknown owner.
		return Objects.nonNull(kupec) && YesNoKey.YES.engVal().equals(kupec.getInvoiceByBerth());
	}

	// Automatic closing by FIFO is on unless the owner turned it off.
	@Override
	public boolean isAutocloseEnabled(Long idKupca) {
		Kupci kupec = Objects.isNull(idKupca) ? null : utilsEJB.findEntity(Kupci.class, idKupca);
		// An unknown owner has autoclose off; a null or any non-NO value leaves it on.
		return Objects.nonNull(kupec) && !YesNoKey.NO.engVal().equals(kupec.getAutoclose());
	}

}
