/*
 * Resolves ledger account codes for customers, invoice kinds, card payments and income lines, and
 * maintains the rule rows that supply them. It uses two rule stores: BookkeepingRules rows keyed
 * by account type, optional data code, two optional conditions and an optional location, and older
 * PravilaKnjizenja rows keyed by pogoj values. Lookups try the most specific match first, then
 * step down through location-free and condition-free queries, and return the first row's account
 * or contra account. The customer, record, payment and income getters return a BookkeepingRules
 * value only when the BOOKKEEPING_ON_WEB setting is on and that value is not blank. Otherwise they
 * fall through to PravilaKnjizenja and entity-level accounts, and all writes go through UtilsEJB
 * with the caller's MarinaProxy.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nvezasg;
import si.galsavo.mm.entities.PravilaKnjizenja;
import si.galsavo.mm.entities.PravilaRazmejitve;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.Temgru;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.GeneralAccountsData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Stateless session bean exposed both through BookkeepingRulesEJBLocal and as a no-interface local
 * view. It keeps no per-call state beyond the injected collaborators, so any pooled instance can
 * serve any call.
 */
@Stateless
@LocalBean
public class BookkeepingRulesEJB implements BookkeepingRulesEJBLocal {

	/**
	 * Container-managed persistence context that runs every named and dynamic JPQL rule query in
	 * this bean.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Generic entity insert, update, delete and find, plus raw SQL execution for runCustomSql;
	 * every write in this bean goes through it rather than through em.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Supplies the BOOKKEEPING_ON_WEB flag, which decides whether a BookkeepingRules result is
	 * returned or the older fallbacks are used.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;
	/**
	 * Classifies customers as foreign or foreign EU, which selects both the condition codes and
	 * the PravilaKnjizenja keys.
	 */
	@EJB
	private KupciEJBLocal kupciEJB;
	/**
	 * Looks up Nknjizba rows by invoice kind, the last fallback in the record-account getters.
	 */
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;

	private void insertPravilaKnjizenja(MarinaProxy marinaProxy, PravilaKnjizenja pravilaKnjizenja) {
		utilsEJB.insertEntity(marinaProxy, pravilaKnjizenja);
	}

	private void updatePravilaKnjizenja(MarinaProxy marinaProxy, PravilaKnjizenja pravilaKnjizenja) {
		utilsEJB.updateEntity(marinaProxy, pravilaKnjizenja);
	}

	/**
	 * Chooses insert or update only by whether the id is null. A new entity must therefore arrive
	 * without an id, and an existing one must keep its id, or the wrong operation runs.
	 */
	@Override
	public void insertOrUpdatePravilaKnjizenja(MarinaProxy marinaProxy, PravilaKnjizenja pravilaKnjizenja) {
		if (Objects.isNull(pravilaKnjizenja.getId())) {
			insertPravilaKnjizenja(marinaProxy, pravilaKnjizenja);
		} else {
			updatePravilaKnjizenja(marinaProxy, pravilaKnjizenja);
		}
	}

	/**
	 * Exact PravilaKnjizenja lookup on pogoj and pogoj1, with the location bound to the query
	 * taken from marinaProxy.getLocationId(). QueryUtils.getSingleResultOrNull gives null when
	 * nothing matches, and that null is passed straight back.
	 */
	@Override
	public PravilaKnjizenja getPravilaKnjizenja(MarinaProxy marinaProxy, String pogoj, String pogoj1, Long locationId) {
		PravilaKnjizenja pravilo = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj1" +
				"AndLocation", PravilaKnjizenja.class).setParameter("pogoj", pogoj).setParameter("pogoj1", pogoj1)
				.setParameter("locationId", marinaProxy.getLocationId()));
		if (!Objects.isNull(pravilo)) {
			return pravilo;
		}
		return null;
	}

	/**
	 * Same lookup with pogoj2 added to the match; the location again comes from marinaProxy.
	 */
	@Override
	public PravilaKnjizenja getPravilaKnjizenja(MarinaProxy marinaProxy, String pogoj, String pogoj1, String pogoj2,
			Long locationId) {
		PravilaKnjizenja pravilo = QueryUtils.getSingleResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj" +
				"1AndPogoj2AndLocation", PravilaKnjizenja.class).setParameter("pogoj", pogoj).setParameter("pogoj1", pogoj1)
				.setParameter("pogoj2", pogoj2).setParameter("locationId", marinaProxy.getLocationId()));
		if (!Objects.isNull(pravilo)) {
			return pravilo;
		}
		return null;
	}

	private void insertBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules) {
		utilsEJB.insertEntity(marinaProxy, bookkeepingRules);
	}

	private void updateBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules) {
		utilsEJB.updateEntity(marinaProxy, bookkeepingRules);
	}

	/**
	 * Saves the row as given, inserting when idBookkeepingRules is null and updating otherwise. No
	 * existing matching rule is looked up first, unlike the field-based checkAndInsertOrUpdate
	 * overloads.
	 */
	@Override
	public void insertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules) {
		if (Objects.isNull(bookkeepingRules.getIdBookkeepingRules())) {
			insertBookkeepingRules(marinaProxy, bookkeepingRules);
		} else {
			updateBookkeepingRules(marinaProxy, bookkeepingRules);
		}
	}

	/**
	 * Passes condition as condition1 and null as condition2, so the rule it finds or creates
	 * carries no second condition.
	 */
	@Override
	public void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, AccountType type, Long nnlocationId,
			String account, String accountForeign, String description, String data, String condition, String contraAccount) {
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, type, nnlocationId, account, accountForeign, description, data, condition, null,
				contraAccount);
	}

	/**
	 * Upserts or removes the rule that getRuleByTypeAndData finds for these keys, so type must not
	 * be null. A blank account means delete: the found rule, if any, is removed and nothing is
	 * written. A found rule gets its account, foreign account, contra account and description
	 * overwritten while its key fields stay. When no rule is found, a new one is built from all
	 * the arguments and inserted.
	 */
	@Override
	public void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, AccountType type, Long nnlocationId,
			String account, String accountForeign, String description, String data, String condition1, String condition2, String contraAccount) {
		boolean save = false;
		// returnWithoutData is true only when data is null. When a data code is given, the lookup
		// therefore does not fall back to getRuleByType, so a data-specific save does not edit the
		// type-level rule.
		BookkeepingRules rule = getRuleByTypeAndData(nnlocationId, type, data, condition1, condition2, Objects.isNull(data));
		if (StringUtils.isBlank(account)) {
			if (Objects.nonNull(rule)) {
				utilsEJB.deleteEntity(marinaProxy, rule);
			}
			return;
		}
		// No rule found: every key field is copied, so later lookups with the same arguments find
		// this row.
		if (Objects.isNull(rule)) {
			rule = new BookkeepingRules();
			rule.setNnlocationId(nnlocationId);
			rule.setType(type.getCode());
			rule.setDataCode(data);
			rule.setCondition1(condition1);
			rule.setCondition2(condition2);
			rule.setDescription(description);
			rule.setAccount(account);
			rule.setAccountForeign(accountForeign);
			rule.setContraAccount(contraAccount);
			save = true;
		} else {
			rule.setAccount(account);
			rule.setAccountForeign(accountForeign);
			rule.setContraAccount(contraAccount);
			rule.setDescription(description);
			save = true;
		}
		// Both branches set save. The id then decides between insert for a freshly built rule and
		// update for a found one.
		if (save) {
			if (Objects.isNull(rule.getIdBookkeepingRules())) {
				insertBookkeepingRules(marinaProxy, rule);
			} else {
				updateBookkeepingRules(marinaProxy, rule);
			}
		}
	}

	/**
	 * Here no existing rule is looked up, and a blank account is saved instead of deleting the
	 * row.
	 */
	@Override
	public void checkAndInsertOrUpdateBookkeepingRules(MarinaProxy marinaProxy, BookkeepingRules bookkeepingRules) {
		if (Objects.isNull(bookkeepingRules.getIdBookkeepingRules())) {
			insertBookkeepingRules(marinaProxy, bookkeepingRules);
		} else {
			updateBookkeepingRules(marinaProxy, bookkeepingRules);
		}
	}

	/**
	 * Deletes by primary key; an id with no row does nothing.
	 */
	@Override
	public void deleteBookkeepingRules(MarinaProxy marinaProxy, Long idBookkeepingRules) {
		BookkeepingRules rule = utilsEJB.findEntity(BookkeepingRules.class, idBookkeepingRules);
		if (Objects.nonNull(rule)) {
			utilsEJB.deleteEntity(marinaProxy, rule);
		}
	}

	/**
	 * Strict lookup in which every key, blank ones included, must match exactly, with no fallback
	 * to broader rules. For data X and no conditions, only rows with dataCode X and both
	 * conditions NULL qualify, so a rule with condition1 set is missed. The query has no ORDER BY,
	 * so with several matches the row used is not defined. Returns null when nothing matches.
	 */
	@Override
	public String getAccountFromAllConditions(Long nnlocationId, AccountType type, String data, String condition1, String condition2,
			boolean isContraAccount) {
		String sqlQuery = getAccountQuerySql(nnlocationId, type, data, condition1, condition2);
		List<BookkeepingRules> rules = getAccountQuery(sqlQuery, nnlocationId, type, data, condition1, condition2).getResultList();
		if (Utils.isNotNullOrEmpty(rules)) {
			BookkeepingRules rule = rules.get(0);
			return isContraAccount ? rule.getContraAccount() : rule.getAccount();
		}
		return null;
	}

	/**
	 * Builds the JPQL for getAccountFromAllConditions. Each key becomes an equality with a named
	 * parameter when it has a value and an IS NULL test when it is blank. The leading always-true
	 * id test lets every later clause begin with AND.
	 */
	private String getAccountQuerySql(Long nnlocationId, AccountType type, String data, String condition1, String condition2) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT B FROM BookkeepingRules B WHERE B.idBookkeepingRules IS NOT NULL ");

		// NumberUtils.isNotEmptyOrZero decides whether the location counts as present, and
		// getAccountQuery uses the same test before binding. If the two diverge, the query fails
		// on an unbound or unknown parameter.
		if (NumberUtils.isNotEmptyOrZero(nnlocationId)) {
			sql.append("AND B.nnlocationId = :nnlocationId ");
		} else {
			sql.append("AND B.nnlocationId IS NULL ");
		}
		// type itself must not be null; only a blank code produces the IS NULL clause.
		if (StringUtils.isNotBlank(type.getCode())) {
			sql.append("AND B.type = :type ");
		} else {
			sql.append("AND B.type IS NULL ");
		}
		if (StringUtils.isNotBlank(data)) {
			sql.append("AND B.dataCode = :dataCode ");
		} else {
			sql.append("AND B.dataCode IS NULL ");
		}
		if (StringUtils.isNotBlank(condition1)) {
			sql.append("AND B.condition1 = :condition1 ");
		} else {
			sql.append("AND B.condition1 IS NULL ");
		}
		if (StringUtils.isNotBlank(condition2)) {
			sql.append("AND B.condition2 = :condition2 ");
		} else {
			sql.append("AND B.condition2 IS NULL ");
		}
		return sql.toString();
	}

	/**
	 * Binds only the parameters that getAccountQuerySql emitted, each if here repeating the
	 * matching test there.
	 */
	private TypedQuery<BookkeepingRules> getAccountQuery(String sqlQuery, Long nnlocationId, AccountType type, String data,
			String condition1, String condition2) {
		TypedQuery<BookkeepingRules> query = em.createQuery(sqlQuery, BookkeepingRules.class);

		if (NumberUtils.isNotEmptyOrZero(nnlocationId)) {
			query.setParameter("nnlocationId", nnlocationId);
		}
		if (StringUtils.isNotBlank(type.getCode())) {
			query.setParameter("type", type.getCode());
		}
		if (StringUtils.isNotBlank(data)) {
			query.setParameter("dataCode", data);
		}
		if (StringUtils.isNotBlank(condition1)) {
			query.setParameter("condition1", condition1);
		}
		if (StringUtils.isNotBlank(condition2)) {
			query.setParameter("condition2", condition2);
		}
		return query;
	}

	/**
	 * Main-account lookup by type and condition1 without condition2, falling back from the
	 * location to location-free rules.
	 */
	@Override
	public String getAccountByType(Long nnlocationId, AccountType type, String condition1) {
		return getAccountByType(nnlocationId, type, condition1, null, false);
	}

	@Override
	public String getAccountByType(Long nnlocationId, AccountType type, String condition1, String condition2) {
		return getAccountByType(nnlocationId, type, condition1, condition2, false);
	}

	/**
	 * Contra-account counterpart of the three-argument getAccountByType.
	 */
	@Override
	public String getContraAccountByType(Long nnlocationId, AccountType type, String condition1) {
		return getAccountByType(nnlocationId, type, condition1, null, true);
	}

	/**
	 * Two-step lookup shared by the public getAccountByType variants and by the data-code
	 * fallbacks. A non-null location first tries the location-bound named queries, and only a
	 * blank result falls through to the location-free ones. Which null conditions are present
	 * picks one of four named queries. The first row's account or contra account is returned, or
	 * null when no row matches.
	 */
	private String getAccountByType(Long nnlocationId, AccountType type, String condition1, String condition2, boolean isContraAccount) {
		// A location rule whose chosen column is blank counts as missing, so the location-free
		// rules decide instead.
		if (Objects.nonNull(nnlocationId)) {
			String account = getAccountByTypeAndLocation(nnlocationId, type, condition1, condition2, isContraAccount);
			if (StringUtils.isNotBlank(account)) {
				return account;
			}
		}
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByType", BookkeepingRules.class).setParameter("type", type.getCode())
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition2", condition2)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("condition2", condition2).getResultList();
		}
		// With several matches the first row wins, so the named query's ordering decides which
		// rule is used.
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return isContraAccount ? rule.getContraAccount() : rule.getAccount();
	}

	/**
	 * Rule-returning twin of the private getAccountByType: a location-bound rule first when
	 * nnlocationId is given, then the location-free query chosen by which conditions are null.
	 * Unlike the account variant, a found location rule is returned even if its account is blank.
	 */
	@Override
	public BookkeepingRules getRuleByType(Long nnlocationId, AccountType type, String condition1, String condition2) {
		if (Objects.nonNull(nnlocationId)) {
			BookkeepingRules rule = getRuleByTypeAndLocation(nnlocationId, type, condition1, condition2);
			if (Objects.nonNull(rule)) {
				return rule;
			}
		}
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByType", BookkeepingRules.class).setParameter("type", type.getCode())
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition2", condition2)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("condition2", condition2).getResultList();
		}
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return rule;
	}

	/**
	 * Main-account lookup by type, data code and condition1, without condition2.
	 */
	@Override
	public String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1) {
		return getAccountByTypeAndData(nnlocationId, type, data, condition1, null, false);
	}

	@Override
	public String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2) {
		return getAccountByTypeAndData(nnlocationId, type, data, condition1, condition2, false);
	}

	/**
	 * Contra-account version of the four-argument data lookup.
	 */
	@Override
	public String getContraAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1) {
		return getAccountByTypeAndData(nnlocationId, type, data, condition1, null, true);
	}

	/**
	 * Widening search by type and data code, in this order: location with both conditions,
	 * location without conditions, location-free rule with the given conditions, location-free
	 * rule on data code alone when condition1 was set, then the type-only rule. Each location step
	 * ends in getAccountByType through getAccountByTypeAndDataAndLocation. A type-level rule can
	 * therefore answer before any location-free data rule is tried. A blank value from a location
	 * step counts as not found.
	 */
	@Override
	public String getAccountByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2,
			boolean isContraAccount) {
		if (Objects.nonNull(nnlocationId)) {//tries to get a rule from specified nnlocationId
			String account = getAccountByTypeAndDataAndLocation(nnlocationId, type, data, condition1, condition2, isContraAccount);
			if (StringUtils.isNotBlank(account)) {
				return account;
			}
			// The second try drops both conditions, so a location rule for the data code alone can
			// serve when no condition-specific rule answered.
			account = getAccountByTypeAndDataAndLocation(nnlocationId, type, data, null, null, isContraAccount);//tries to find rule 
			// without conditions
			if (StringUtils.isNotBlank(account)) {
				return account;
			}
		}
		// Location-free search keyed by type and data code, with the named query picked by which
		// conditions are null.
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCode", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("dataCode", data).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition2", condition2).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("condition2", condition2)
							.getResultList();
		}
		// When the conditions narrowed the search to nothing, this retries on type and data code
		// alone. The retry runs only when condition1 was given.
		if (Utils.isNullOrEmpty(rules)// try with data code only
				&& Objects.nonNull(condition1)) {
			rules = em.createNamedQuery("BookkeepingRules.getByTypeAndDataCode", BookkeepingRules.class).setParameter("type", type.getCode())
					.setParameter("dataCode", data).getResultList();
		}
		// Still nothing: falls back to the type-level rule with condition1 only. This
		// three-argument call passes no condition2 and reads the main account column.
		if (Utils.isNullOrEmpty(rules)) {
			return getAccountByType(nnlocationId, type, condition1);
		}
		BookkeepingRules rule = Utils.isNullOrEmpty(rules) ? null : rules.get(0);
		String account = Objects.isNull(rule) ? null : rule.getAccount();
		if (Objects.nonNull(rule) && isContraAccount) {
			account = rule.getContraAccount();
		}

		// A matched rule whose chosen column is null also falls back to the type-level rule. A
		// blank but non-null value is returned as is.
		if (Objects.isNull(account)) {
			account = getAccountByType(nnlocationId, type, condition1);
		}
		return account;
	}

	/**
	 * Rule lookup by type, data code and condition1 that falls back to the type-only rule when no
	 * data rule matches.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1) {
		return getRuleByTypeAndData(nnlocationId, type, data, condition1, true);
	}

	/**
	 * A given location first gets a strict location query on the data code, and a non-null data
	 * code then runs the location-free data query. With no match, getRuleByType for type and
	 * condition1 is returned when returnWithoutData is true or data is null; otherwise the result
	 * is null. Example: with data X and no X rule anywhere, returnWithoutData false yields null,
	 * while true yields the type rule.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, boolean returnWithoutData) {
		// strict is true, so this step never returns a type-only rule; returnWithoutData below
		// decides that instead.
		if (Objects.nonNull(nnlocationId)) {//tries to get a rule from specified nnlocationId
			BookkeepingRules rule = getRuleByTypeAndDataAndLocation(nnlocationId, type, data, condition1, true);
			if (Objects.nonNull(rule)) {
				return rule;
			}
		}
		List<BookkeepingRules> rules = null;
		// A null data code skips this query and leaves rules null, so the check below always sends
		// it to getRuleByType.
		if (Objects.nonNull(data)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCode", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("dataCode", data).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).getResultList();
		}
		if (Utils.isNullOrEmpty(rules)
				&& (returnWithoutData || Objects.isNull(data))) {
			return getRuleByType(nnlocationId, type, condition1, null);
		}
		BookkeepingRules rule = Utils.isNullOrEmpty(rules) ? null : rules.get(0);
		return rule;
	}

	/**
	 * A null condition2 hands off to the five-argument overload. Otherwise the method follows the
	 * same order with condition2 added to each query, and its type-level fallback keeps both
	 * conditions.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndData(Long nnlocationId, AccountType type, String data, String condition1, String condition2,
			boolean returnWithoutData) {
		if (Objects.isNull(condition2)) {
			return getRuleByTypeAndData(nnlocationId, type, data, condition1, returnWithoutData);
		}
		if (Objects.nonNull(nnlocationId)) {//tries to get a rule from specified nnlocationId
			BookkeepingRules rule = getRuleByTypeAndDataAndLocation(nnlocationId, type, data, condition1, condition2, true);
			if (Objects.nonNull(rule)) {
				return rule;
			}
		}
		List<BookkeepingRules> rules = null;
		if (Objects.nonNull(data)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition2", condition2).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("condition2", condition2)
							.getResultList();
		}
		if (Utils.isNullOrEmpty(rules)
				&& (returnWithoutData || Objects.isNull(data))) {
			return getRuleByType(nnlocationId, type, condition1, condition2);
		}
		BookkeepingRules rule = Utils.isNullOrEmpty(rules) ? null : rules.get(0);
		return rule;
	}

	/**
	 * Location-bound account lookup by type and conditions, used by getAccountByType before it
	 * tries location-free rules. Returns null when no rule matches, otherwise the chosen column
	 * even if it is blank.
	 */
	private String getAccountByTypeAndLocation(Long nnlocationId, AccountType type, String condition1, String condition2,
			boolean isContraAccount) {
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndLocation", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("nnlocationId", nnlocationId).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("nnlocationId", nnlocationId).getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition2", condition2)
							.setParameter("nnlocationId", nnlocationId).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("condition2", condition2).setParameter("nnlocationId", nnlocationId)
							.getResultList();
		}
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return isContraAccount ? rule.getContraAccount() : rule.getAccount();
	}

	/**
	 * Rule-returning version of getAccountByTypeAndLocation: same query choice, first row or null,
	 * and no fallback beyond the location.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndLocation(Long nnlocationId, AccountType type, String condition1, String condition2) {
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndLocation", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("nnlocationId", nnlocationId).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("nnlocationId", nnlocationId).getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition2", condition2)
							.setParameter("nnlocationId", nnlocationId).getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndCondition1AndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("condition1", condition1)
							.setParameter("condition2", condition2).setParameter("nnlocationId", nnlocationId)
							.getResultList();
		}
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return rule;
	}

	/**
	 * Location-bound lookup by type and data code, with the named query chosen by which conditions
	 * are null. On no match it does not return null. It continues with getAccountByType for the
	 * same location, conditions and column, which can in turn reach location-free type rules.
	 */
	private String getAccountByTypeAndDataAndLocation(Long nnlocationId, AccountType type, String data, String condition1,
			String condition2, boolean isContraAccount) {
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndLocation", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("dataCode", data).setParameter("nnlocationId", nnlocationId)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("nnlocationId", nnlocationId)
							.getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndLocationAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("nnlocationId", nnlocationId).setParameter("condition2", condition2)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("condition2", condition2)
							.setParameter("nnlocationId", nnlocationId).getResultList();
		}
		if (Utils.isNullOrEmpty(rules)) {
			return getAccountByType(nnlocationId, type, condition1, condition2, isContraAccount);
		}
		BookkeepingRules rule = rules.get(0);
		return isContraAccount ? rule.getContraAccount() : rule.getAccount();
	}

	/**
	 * Location-bound rule lookup by type, data code and condition1. With strict false, no match
	 * falls back to getRuleByType for type and condition1, which may return a location-free rule.
	 * With strict true the result is the data rule or null.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndDataAndLocation(Long nnlocationId, AccountType type, String data, String condition1,
			boolean strict) {
		List<BookkeepingRules> rules = Objects.isNull(condition1) ?
				em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndLocation", BookkeepingRules.class).setParameter("type", type.getCode())
						.setParameter("dataCode", data).setParameter("nnlocationId", nnlocationId).getResultList() :
				em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndLocation", BookkeepingRules.class)
						.setParameter("type", type.getCode()).setParameter("dataCode", data)
						.setParameter("condition1", condition1).setParameter("nnlocationId", nnlocationId)
						.getResultList();
		if (Utils.isNullOrEmpty(rules) && !strict) {
			return getRuleByType(nnlocationId, type, condition1, null);
		}
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return rule;
	}

	/**
	 * Same as the five-argument version, with condition2 added to the query choice and to the
	 * non-strict fallback.
	 */
	@Override
	public BookkeepingRules getRuleByTypeAndDataAndLocation(Long nnlocationId, AccountType type, String data, String condition1,
			String condition2, boolean strict) {
		List<BookkeepingRules> rules = null;
		if (Objects.isNull(condition2)) {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndLocation", BookkeepingRules.class).setParameter("type", type.getCode())
							.setParameter("dataCode", data).setParameter("nnlocationId", nnlocationId)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("nnlocationId", nnlocationId)
							.getResultList();
		} else {
			rules = Objects.isNull(condition1) ?
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndLocationAndCondition2", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("nnlocationId", nnlocationId).setParameter("condition2", condition2)
							.getResultList() :
					em.createNamedQuery("BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2AndLocation", BookkeepingRules.class)
							.setParameter("type", type.getCode()).setParameter("dataCode", data)
							.setParameter("condition1", condition1).setParameter("condition2", condition2)
							.setParameter("nnlocationId", nnlocationId).getResultList();
		}
		if (Utils.isNullOrEmpty(rules) && !strict) {
			return getRuleByType(nnlocationId, type, condition1, condition2);
		}
		if (Utils.isNullOrEmpty(rules)) {
			return null;
		}
		BookkeepingRules rule = rules.get(0);
		return rule;
	}

	/**
	 * Copies the profit center of the best-matching rule onto saldkont, or leaves the field null.
	 */
	@Override
	public void checkSaldkontProfitCenter(Saldkont saldkont, Long nnlocationId, AccountType type, String data, String condition1) {
		// Cleared first, so a re-checked record does not keep an earlier profit center when no
		// rule, or no profit center, is found now.
		saldkont.setProfitCenterFromRules(null);
		// Without a data code only the type rule is consulted. With one, getRuleByTypeAndData
		// falls back to the type rule when no data rule matches.
		BookkeepingRules rule = Objects.isNull(data) ?
				getRuleByType(nnlocationId, type, condition1, null) :
				getRuleByTypeAndData(nnlocationId, type, data, condition1);

		if (Objects.nonNull(rule) && Objects.nonNull(rule.getProfitCenter())) {
			saldkont.setProfitCenterFromRules(rule.getProfitCenter());
		}
	}

	/**
	 * Konto of the first PravilaRazmejitve row for saldkont, or null when there is none; it runs
	 * the same named query as getPravilaRazmejitveForSaldkont.
	 */
	@Override
	public String getAccountFromPravilaRazmejitveBySaldkont(String saldkont) {
		List<PravilaRazmejitve> pravila = em.createNamedQuery("PravilaRazmejitve.getBySaldkont", PravilaRazmejitve.class).
				setParameter("saldkont", saldkont).getResultList();
		if (Utils.isNullOrEmpty(pravila)) {
			return null;
		}
		return pravila.get(0).getKonto();
	}

	/**
	 * True when at least one PravilaRazmejitve row exists for saldkont.
	 */
	@Override
	public boolean existsPravilaRazmejitveBySaldkont(String saldkont) {
		return Utils.isNotNullOrEmpty(getPravilaRazmejitveForSaldkont(saldkont));
	}

	@Override
	public List<PravilaRazmejitve> getPravilaRazmejitveForSaldkont(String saldkont) {
		return em.createNamedQuery("PravilaRazmejitve.getBySaldkont", PravilaRazmejitve.class).
				setParameter("saldkont", saldkont).getResultList();
	}

	/**
	 * First row for the service, year and month, or null.
	 * updateOrInsertPravilaRazmejitveForService reads and writes the year 0, month 0 row through
	 * this method.
	 */
	@Override
	public PravilaRazmejitve getPravilaRazmejitveForService(String serviceCode, int year, int month) {
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaRazmejitve.getByStoritevAndLetoAndMesec",
				PravilaRazmejitve.class).setParameter("storitev", serviceCode)
				.setParameter("leto", year)
				.setParameter("mesec", month));
	}

	/**
	 * Same first-row lookup keyed by temgru instead of the service code.
	 */
	@Override
	public PravilaRazmejitve getPravilaRazmejitveForTemgru(String temgru, int year, int month) {
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaRazmejitve.getByTemgruAndLetoAndMesec",
				PravilaRazmejitve.class).setParameter("temgru", temgru)
				.setParameter("leto", year).setParameter("mesec", month));
	}

	/**
	 * First row of the named query that takes neither temgru nor service, for the given year and
	 * month, or null.
	 */
	@Override
	public PravilaRazmejitve getPravilaRazmejitveForOther(int year, int month) {
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaRazmejitve.getByTemgruNullStoritevNullAndLetoAndMesec",
				PravilaRazmejitve.class).setParameter("leto", year)
				.setParameter("mesec", month));
	}

	/**
	 * Keeps the year 0, month 0 row of a service in step with account. No row and an account
	 * inserts one; a row and a null account deletes it; a row and an account updates its konto; no
	 * row and no account changes nothing. A blank but non-null account is stored, not treated as
	 * removal.
	 */
	@Override
	public void updateOrInsertPravilaRazmejitveForService(MarinaProxy marinaProxy, String serviceCode, String account) {
		PravilaRazmejitve pravilaRazmejitve = getPravilaRazmejitveForService(serviceCode, 0, 0);
		if (Objects.isNull(pravilaRazmejitve)
				&& Objects.nonNull(account)) {
			pravilaRazmejitve = new PravilaRazmejitve();
			pravilaRazmejitve.setLeto(0);
			pravilaRazmejitve.setMesec(0);
			pravilaRazmejitve.setStoritev(serviceCode);
			pravilaRazmejitve.setKonto(account);
			utilsEJB.insertEntity(marinaProxy, pravilaRazmejitve);
		} else if (Objects.nonNull(pravilaRazmejitve)
				&& Objects.isNull(account)) {
			utilsEJB.deleteEntity(marinaProxy, pravilaRazmejitve);
		} else if (Objects.nonNull(pravilaRazmejitve)
				&& Objects.nonNull(account)) {
			pravilaRazmejitve.setKonto(account);
			utilsEJB.updateEntity(marinaProxy, pravilaRazmejitve);
		}
		// Afterwards, every row the second named query returns for this service at year 0, month 0
		// is deleted, whichever branch ran above.
		List<PravilaRazmejitve> razmejitve = em.createNamedQuery("PravilaRazmejitve.getByStoritevAndLetoAndMesecEMptyKonto",
				PravilaRazmejitve.class)
				.setParameter("storitev", serviceCode).setParameter("leto", 0)
				.setParameter("mesec", 0).getResultList();
		for (PravilaRazmejitve razmejitev : razmejitve) {
			utilsEJB.deleteEntity(marinaProxy, razmejitev);
		}
	}

	/**
	 * Group code linked to a service through the first Nvezasg row, or null when the service has
	 * no link or the link's group code is null.
	 */
	@Override
	public String getTemgruForService(String storitev) {
		List<Nvezasg> vezasgList = em.createNamedQuery("Nvezasg.getBySifraStor", Nvezasg.class).setParameter("sifStor",
				storitev).getResultList();
		String temgru = null;
		if (Utils.isNotNullOrEmpty(vezasgList)) {
			Nvezasg vezasg = vezasgList.get(0);
			// vezasg.getId() is dereferenced without a check, so each Nvezasg row must carry its
			// embedded id.
			if (Objects.nonNull(vezasg) && Objects.nonNull(vezasg.getId().getSifGrupe())) {
				temgru = vezasg.getId().getSifGrupe();
			}
		}
		return temgru;
	}

	/**
	 * FOREIGN condition code for a customer that KupciEJB.JeTujiKupec accepts, otherwise null. A
	 * null condition makes the account lookups choose their queries without condition1.
	 */
	public String getForeignCondition(Long idKupca) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, idKupca);
		if (kupciEJB.JeTujiKupec(kupec)) {
			return BookkeepingRules.ConditionType.FOREIGN.getCode();
		}
		return null;
	}

	/**
	 * The EU test runs first, so a customer passing both tests gets FOREIGN_EU. Other foreign
	 * customers get FOREIGN, and all others get null.
	 */
	public String getForeignConditionWithEu(Long idKupca) {
		Kupci kupec = utilsEJB.findEntity(Kupci.class, idKupca);
		if (kupciEJB.JeTujiEuKupec(kupec)) {
			return BookkeepingRules.ConditionType.FOREIGN_EU.getCode();
		}
		if (kupciEJB.JeTujiKupec(kupec)) {
			return BookkeepingRules.ConditionType.FOREIGN.getCode();
		}
		return null;
	}

	/**
	 * Receivables account for the record's customer. BUYER rules are tried first with the EU-aware
	 * condition, then with the plain foreign one, so an EU customer with no EU rule still gets the
	 * foreign rule. For a domestic customer both calls pass null and repeat the same lookup. With
	 * BOOKKEEPING_ON_WEB on and a non-blank result, that result is returned; otherwise the KUPCI
	 * rows of PravilaKnjizenja are tried from EU to foreign to domestic.
	 */
	@Override
	public String getCustomersAccount(MarinaProxy marinaProxy, Saldkont record) {
		String account = getAccountByType(record.getNnlocationId(), AccountType.BUYER, getForeignConditionWithEu(record.getIdKupca()));
		if (StringUtils.isBlank(account)) {
			account = getAccountByType(record.getNnlocationId(), AccountType.BUYER, getForeignCondition(record.getIdKupca()));
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
			return account;
		}
		// The BookkeepingRules result is dropped here, so with the setting off it is never used,
		// even when one was found.
		account = null;
		if (kupciEJB.JeTujiEuKupec(record)) {
			account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.KUPCI.getCode(),
					PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			if (!StringUtils.isBlank(account)) {
				return account;
			}
		}
		if (kupciEJB.JeTujiKupec(record)) {
			account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.KUPCI.getCode(),
					PravilaKnjizenja.KontoType.TUJI.getCode());
			if (!StringUtils.isBlank(account)) {
				return account;
			}
		}
		if (Objects.isNull(account)) {
			account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.KUPCI.getCode(),
					PravilaKnjizenja.KontoType.DOMACI.getCode());
			if (!StringUtils.isBlank(account)) {
				return account;
			}
		}
		return account;
	}

	/**
	 * Two-stage PravilaKnjizenja lookup: the row for this location first, then the location-free
	 * named query if there is no row or its konto is blank. It returns the konto of the row from
	 * the last query run, which may be blank or null, or the empty string when that query found no
	 * row. Callers test with StringUtils.isBlank, so the empty string acts as not found.
	 */
	private String getFromPravilaKnjizenja(Long nnlocationId, String pogoj, String pogoj1) {
		PravilaKnjizenja pravilo = QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj1AndLocation",
				PravilaKnjizenja.class).setParameter("pogoj", pogoj)
				.setParameter("pogoj1", pogoj1).setParameter("locationId", nnlocationId));
		if (Objects.isNull(pravilo) || StringUtils.isBlank(pravilo.getKonto())) {
			pravilo = QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj1",
					PravilaKnjizenja.class).setParameter("pogoj", pogoj)
					.setParameter("pogoj1", pogoj1));
		}
		if (!Objects.isNull(pravilo)) {
			return pravilo.getKonto();
		}
		return "";
	}

	/**
	 * Three-key version of the same two-stage lookup, with pogoj2 added to both queries.
	 */
	private String getFromPravilaKnjizenja(Long nnlocationId, String pogoj, String pogoj1, String pogoj2) {
		PravilaKnjizenja pravilo = QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj1AndPogoj2AndLocation",
				PravilaKnjizenja.class).setParameter("pogoj", pogoj)
				.setParameter("pogoj1", pogoj1).setParameter("pogoj2", pogoj2)
				.setParameter("locationId", nnlocationId));
		if (Objects.isNull(pravilo) || StringUtils.isBlank(pravilo.getKonto())) {
			pravilo = QueryUtils.getFirstResultOrNull(em.createNamedQuery("PravilaKnjizenja.findByPogojAndPogoj1AndPogoj2",
					PravilaKnjizenja.class).setParameter("pogoj", pogoj)
					.setParameter("pogoj1", pogoj1).setParameter("pogoj2", pogoj2));
		}
		if (!Objects.isNull(pravilo)) {
			return pravilo.getKonto();
		}
		return "";
	}

	/**
	 * Payment account for a card. The PAYMENT rule keyed by the card id as data code is returned
	 * only with BOOKKEEPING_ON_WEB on and a non-blank value. Otherwise the konto of the Nncard row
	 * with that id is returned, or null when there is no such card.
	 */
	@Override
	public String getPaymentAccount(MarinaProxy marinaProxy, Long nnlocationId, String idCards) {
		String account = getAccountByTypeAndData(nnlocationId, AccountType.PAYMENT, idCards, null);
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
			return account;
		}
		Nncard nncard = utilsEJB.findEntity(Nncard.class, idCards);
		if (Objects.nonNull(nncard)) {
			return nncard.getKonto();
		}
		return null;
	}

	/**
	 * Record account for an invoice kind at a location, without customer classification. After the
	 * BOOKKEEPING_ON_WEB check, advance payments or transfers use the AKONTACIJA/DOMACA row and
	 * transfers use ZIRORACUN/DOMACI. Any other kind uses the domestic account of its Nknjizba
	 * row, or null.
	 */
	@Override
	public String getRecordAccount(MarinaProxy marinaProxy, Long nnlocationId, String vrstaRacuna) {
		String account = getAccountByTypeAndData(nnlocationId, AccountType.RECORD, vrstaRacuna, null);
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
			return account;
		}
		// The combined test runs before the transfer-only test, so any kind passing both is
		// answered by the AKONTACIJA row.
		if (Nknjizba.NknjizbaType.fromCode(vrstaRacuna).isAdvancePaymentOrTransfer()) {
			return getFromPravilaKnjizenja(nnlocationId, PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
					PravilaKnjizenja.KontoType.DOMACA.getCode());
		}
		if (Nknjizba.NknjizbaType.fromCode(vrstaRacuna).isTransfer()) {
			return getFromPravilaKnjizenja(nnlocationId, PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
					PravilaKnjizenja.KontoType.DOMACI.getCode());
		}
		Nknjizba nknjizba = knjizbaEJB.getNknjizbaBySaldkont(vrstaRacuna);
		if (Objects.nonNull(nknjizba)) {
			return nknjizba.getKontoDom();
		}
		return null;
	}

	/**
	 * Record account for a saldkont, based on its customer's class. The BookkeepingRules step
	 * follows getCustomersAccount: the RECORD rule keyed by invoice kind, first with the EU-aware
	 * condition, then with the plain foreign one. When that value is not used, PravilaKnjizenja is
	 * searched by customer class and then by invoice kind. The last resort is the Nknjizba row's
	 * domestic or foreign account.
	 */
	@Override
	public String getRecordAccount(MarinaProxy marinaProxy, Saldkont record) {
		String account = getAccountByTypeAndData(record.getNnlocationId(), AccountType.RECORD, record.getVrstaRacuna(), getForeignConditionWithEu(
				record.getIdKupca()));
		if (StringUtils.isBlank(account)) {
			account = getAccountByTypeAndData(record.getNnlocationId(), AccountType.RECORD, record.getVrstaRacuna(), getForeignCondition(record.getIdKupca()));
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
			return account;
		}
		account = null;
		// EU customers: the transfer test runs second and, when it matches, overwrites whatever
		// the advance-payment test set, even a non-blank value.
		if (kupciEJB.JeTujiEuKupec(record)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
		}
		// Plain foreign customers are tried only if the EU step left nothing. The keys differ from
		// the EU step: TUJA for AKONTACIJA and DEVIZNI for ZIRORACUN.
		if (StringUtils.isBlank(account) && kupciEJB.JeTujiKupec(record)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.TUJA.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.DEVIZNI.getCode());
			}
		}
		// Domestic keys. This block also runs for foreign customers whose own keys gave nothing,
		// so they can get a domestic AKONTACIJA or ZIRORACUN account before the per-kind NKNJIZBA
		// rows are tried.
		if (StringUtils.isBlank(account)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.DOMACA.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.DOMACI.getCode());
			}
			// Per-invoice-kind rows keyed by NKNJIZBA, the invoice kind and the customer class,
			// tried again from EU to foreign to domestic.
			if (StringUtils.isBlank(account) && kupciEJB.JeTujiEuKupec(record)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
			if (StringUtils.isBlank(account) && kupciEJB.JeTujiKupec(record)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.TUJI.getCode());
			}
			if (StringUtils.isBlank(account)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.DOMACI.getCode());
			}
			// Last resort is the Nknjizba row for the invoice kind: the domestic account for
			// non-foreign customers, the foreign account otherwise. With no such row, the blank
			// value reached so far is returned.
			if (StringUtils.isBlank(account)) {
				Nknjizba nknjizba = knjizbaEJB.getNknjizbaBySaldkont(record.getVrstaRacuna());
				if (Objects.nonNull(nknjizba) && !kupciEJB.JeTujiKupec(record)) {
					return nknjizba.getKontoDom();
				}
				if (Objects.nonNull(nknjizba) && kupciEJB.JeTujiKupec(record)) {
					return nknjizba.getKontoTuj();
				}
			}
		}
		return account;
	}

	/**
	 * Contra-account counterpart of getRecordAccount. Only the BookkeepingRules step differs,
	 * reading the contra column. The PravilaKnjizenja and Nknjizba fallbacks below repeat
	 * getRecordAccount step for step, so they return the same values it would.
	 */
	@Override
	public String getRecordContraAccount(MarinaProxy marinaProxy, Saldkont record) {
		String account = getContraAccountByTypeAndData(record.getNnlocationId(), AccountType.RECORD, record.getVrstaRacuna(),
				getForeignConditionWithEu(record.getIdKupca()));
		if (StringUtils.isBlank(account)) {
			account = getContraAccountByTypeAndData(record.getNnlocationId(), AccountType.RECORD, record.getVrstaRacuna(),
					getForeignCondition(record.getIdKupca()));
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
			return account;
		}
		// As in getRecordAccount, a BookkeepingRules value is discarded unless the
		// BOOKKEEPING_ON_WEB check above returned it.
		account = null;
		if (kupciEJB.JeTujiEuKupec(record)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
		}
		if (StringUtils.isBlank(account) && kupciEJB.JeTujiKupec(record)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.TUJA.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.DEVIZNI.getCode());
			}
		}
		if (StringUtils.isBlank(account)) {
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isAdvancePaymentOrTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.AKONTACIJA.getCode(),
						PravilaKnjizenja.KontoType.DOMACA.getCode());
			}
			if (Nknjizba.NknjizbaType.fromCode(record.getVrstaRacuna()).isTransfer()) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.ZIRORACUN.getCode(),
						PravilaKnjizenja.KontoType.DOMACI.getCode());
			}
			if (StringUtils.isBlank(account) && kupciEJB.JeTujiEuKupec(record)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.TUJI_EU.getCode());
			}
			if (StringUtils.isBlank(account) && kupciEJB.JeTujiKupec(record)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.TUJI.getCode());
			}
			if (StringUtils.isBlank(account)) {
				account = getFromPravilaKnjizenja(record.getNnlocationId(), PravilaKnjizenja.KontoType.NKNJIZBA.getCode(), record.getVrstaRacuna(),
						PravilaKnjizenja.KontoType.DOMACI.getCode());
			}
			if (StringUtils.isBlank(account)) {
				Nknjizba nknjizba = knjizbaEJB.getNknjizbaBySaldkont(record.getVrstaRacuna());
				if (Objects.nonNull(nknjizba) && !kupciEJB.JeTujiKupec(record)) {
					return nknjizba.getKontoDom();
				}
				if (Objects.nonNull(nknjizba) && kupciEJB.JeTujiKupec(record)) {
					return nknjizba.getKontoTuj();
				}
			}
		}
		return account;
	}

	/**
	 * Income account for one line. A service code takes precedence over an article id, and with
	 * both null the result is null. Each branch returns its SERVICE_INCOME or PRODUCT_INCOME rule
	 * value only under BOOKKEEPING_ON_WEB with a non-blank value; otherwise it uses an
	 * entity-level account.
	 */
	@Override
	public String getIncomeAccount(MarinaProxy marinaProxy, Long nnlocationId, String serviceCode, Long idArtikel) {
		if (Objects.nonNull(serviceCode)) {
			String account = getAccountByTypeAndData(nnlocationId, AccountType.SERVICE_INCOME, serviceCode, null);
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
				return account;
			}
			// Konto of the group linked to the service through Nvezasg and Temgru, or the empty
			// string when the link or the group is missing.
			return getKontoFromTemgru(serviceCode, ""); // table nvezasg and temgru
		}
		if (Objects.nonNull(idArtikel)) {
			// Article rules use the article id as decimal text for the data code, so id 42 looks
			// up data code "42".
			String account = getAccountByTypeAndData(nnlocationId, AccountType.PRODUCT_INCOME, idArtikel.toString(), null);
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB) && !StringUtils.isBlank(account)) {
				return account;
			}
			SArtikli artikel = utilsEJB.findEntity(SArtikli.class, idArtikel);
			if (Objects.nonNull(artikel) && Objects.nonNull(artikel.getKonto())) {
				return artikel.getKonto();
			}
			// An article without its own konto uses the group account linked to the fixed service
			// code "0MAT".
			return getKontoFromTemgru("0MAT", ""); // table nvezasg and temgru
		}
		return null;
	}

	/**
	 * Resolves a service code in two steps: the first Nvezasg row gives the group code, and the
	 * Temgru entity with that code gives kontoSit. defaultKonto is returned if either step finds
	 * nothing, while a found group's kontoSit is returned even when null.
	 */
	private String getKontoFromTemgru(String serviceCode, String defaultKonto) {
		String konto = defaultKonto;
		Nvezasg veza = QueryUtils.getFirstResultOrNull(em.createNamedQuery("Nvezasg.getBySifraStor", Nvezasg.class)
				.setParameter("sifStor", serviceCode));
		if (Objects.nonNull(veza)) {
			Temgru temgru = utilsEJB.findEntity(Temgru.class, veza.getId().getSifGrupe());
			if (Objects.nonNull(temgru)) {
				konto = temgru.getKontoSit();
			}
		}
		return konto;
	}

	/**
	 * Copies PravilaKnjizenja rows into BOOKKEEPING_RULES with native SQL, taking ids from
	 * BOOKKEEPING_RULES_SEQ.NEXTVAL. Each INSERT is followed by UPDATEs that fill ACCOUNT_FOREIGN
	 * on BUYER or RECORD rows, so this order must stay. The INSERTs do not check for existing
	 * rows, so each call adds another set. runCustomSql only prints failures, and the remaining
	 * statements still run.
	 */
	public void bookkeepingRulesTransferrulesFromDesktopBookkeeping() {
		// insert CUSTOMERS rules
		runCustomSql(new StringBuilder("INSERT INTO BOOKKEEPING_RULES (ID_BOOKKEEPING_RULES, TYPE, DESCRIPTION, DATA_CODE, CONDITION1, CONDITION2, ACCOUNT, ACCOUNT_FOREIGN, "
				+ "NNLOCATION_ID, CONTRA_ACCOUNT) ").append("SELECT BOOKKEEPING_RULES_SEQ.NEXTVAL, '").append(AccountType.BUYER.getCode())
				.append("', 'Customers account', POGOJ2, NULL, NULL, KONTO, NULL, NNLOCATION_ID, NULL ")
				.append("FROM PRAVILA_KNJIZENJA WHERE POGOJ='KUPCI' AND POGOJ1='DOMACI'").toString());
		// Sets the foreign account of every BUYER row without a data code, at every location, from
		// the KUPCI/TUJI row with null POGOJ2. A subquery returning more than one row makes the
		// statement fail.
		runCustomSql(new StringBuilder("UPDATE BOOKKEEPING_RULES SET ACCOUNT_FOREIGN=")
				.append("(SELECT KONTO FROM PRAVILA_KNJIZENJA WHERE POGOJ='KUPCI' AND POGOJ1='TUJI' AND POGOJ2 IS NULL)")
				.append("WHERE TYPE='").append(AccountType.BUYER.getCode()).append("' AND DATA_CODE IS NULL").toString());
		// Each BUYER row with a data code takes, through the correlated subquery, the KUPCI/TUJI
		// konto whose POGOJ2 equals that code. Rows with no match get NULL.
		runCustomSql(new StringBuilder("UPDATE BOOKKEEPING_RULES SET ACCOUNT_FOREIGN=")
				.append("(SELECT KONTO FROM PRAVILA_KNJIZENJA WHERE POGOJ='KUPCI' AND POGOJ1='TUJI' AND POGOJ2=BOOKKEEPING_RULES.DATA_CODE)")
				.append("WHERE TYPE='").append(AccountType.BUYER.getCode()).append("' AND DATA_CODE IS NOT NULL").toString());

		// insert RECORDS rule
		runCustomSql(new StringBuilder("INSERT INTO BOOKKEEPING_RULES (ID_BOOKKEEPING_RULES, TYPE, DESCRIPTION, DATA_CODE, CONDITION1, CONDITION2, ACCOUNT, "
				+ "ACCOUNT_FOREIGN, NNLOCATION_ID, CONTRA_ACCOUNT) ").append("SELECT BOOKKEEPING_RULES_SEQ.NEXTVAL, '").append(AccountType.RECORD.getCode())
				.append("', 'Customers account', 'VIR', NULL, NULL, KONTO, NULL, NNLOCATION_ID, NULL ")
				.append("FROM PRAVILA_KNJIZENJA WHERE POGOJ='ZIRORACUN' AND POGOJ1='DOMACI'").toString());
		// Sets the foreign account of the RECORD rows with data code VIR from the ZIRORACUN/TUJI
		// row with null POGOJ2.
		runCustomSql(new StringBuilder("UPDATE BOOKKEEPING_RULES SET ACCOUNT_FOREIGN=")
				.append("(SELECT KONTO FROM PRAVILA_KNJIZENJA WHERE POGOJ='ZIRORACUN' AND POGOJ1='TUJI' AND POGOJ2 IS NULL)").append("WHERE TYPE='")
				.append(AccountType.RECORD.getCode()).append("' AND DATA_CODE='VIR'").toString());
	}

	/**
	 * Runs one raw SQL statement through UtilsEJB. An IrmException is printed and swallowed, so
	 * the caller gets no signal and goes on to the next statement. Other exceptions propagate.
	 */
	public void runCustomSql(String sql) {
		try {
			utilsEJB.executeCustomUpdateOrInsertQuery(sql);
		} catch (IrmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes each field of the general accounts form through
	 * checkAndInsertOrUpdateBookkeepingRules with the form's location, in nine calls. Each call is
	 * keyed by account type with no data code and no contra account, and the foreign customers
	 * call also passes the FOREIGN condition. A blank field deletes the rule the lookup finds, so
	 * clearing a field removes that rule.
	 */
	@Override
	public void saveGeneralAccountsDataToBookkeepingRules(MarinaProxy marinaProxy, GeneralAccountsData generalAccountData) {
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.BUYER, generalAccountData.getNnlocationId(),
				generalAccountData.getCustomersAccount(), null, "Customers account", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.BUYER, generalAccountData.getNnlocationId(),
				generalAccountData.getCustomersAccountForeign(), null, "Customers foreign account",
				BookkeepingRules.ConditionType.FOREIGN.getCode(), null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.TAX_TRANSIT, generalAccountData.getNnlocationId(),
				generalAccountData.getTransitTaxAccount(), null, "Transit tax account", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.ROUNDING, generalAccountData.getNnlocationId(),
				generalAccountData.getRoundingAccount(), null, "Rounding account", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.PRODUCT_INCOME, generalAccountData.getNnlocationId(),
				generalAccountData.getMaterialAccount(), null, "Product income", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_INCOME, generalAccountData.getNnlocationId(),
				generalAccountData.getServicesAccount(), null, "Service income", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.PRODUCT_DISCOUNT, generalAccountData.getNnlocationId(),
				generalAccountData.getMaterialDiscountAccount(), null, "Product discount", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_DISCOUNT, generalAccountData.getNnlocationId(),
				generalAccountData.getServicesDiscountAccount(), null, "Service discount", null, null, null);
		checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.PAYMENT, generalAccountData.getNnlocationId(),
				generalAccountData.getPaymentsAccount(), null, "Payment account", null, null, null);
	}

	/**
	 * Reverse of saveGeneralAccountsDataToBookkeepingRules: each field gets the main account of
	 * its type. It uses the private getAccountByType, so a location without its own rule shows the
	 * value found by the location-free queries.
	 */
	@Override
	public GeneralAccountsData getGeneralAccountsData(Long locationId) {
		GeneralAccountsData gad = new GeneralAccountsData();
		gad.setNnlocationId(locationId);
		// A null condition1 selects the type-only named queries; the next field passes the FOREIGN
		// code as condition1 to read the foreign customers rule.
		gad.setCustomersAccount(getAccountByType(locationId, AccountType.BUYER, null, null, false));
		gad.setCustomersAccountForeign(getAccountByType(locationId, AccountType.BUYER, BookkeepingRules.ConditionType.FOREIGN.getCode(), null, false));
		gad.setTransitTaxAccount(getAccountByType(locationId, AccountType.TAX_TRANSIT, null, null, false));
		gad.setRoundingAccount(getAccountByType(locationId, AccountType.ROUNDING, null, null, false));
		gad.setMaterialAccount(getAccountByType(locationId, AccountType.PRODUCT_INCOME, null, null, false));
		gad.setServicesAccount(getAccountByType(locationId, AccountType.SERVICE_INCOME, null, null, false));
		gad.setMaterialDiscountAccount(getAccountByType(locationId, AccountType.PRODUCT_DISCOUNT, null, null, false));
		gad.setServicesDiscountAccount(getAccountByType(locationId, AccountType.SERVICE_DISCOUNT, null, null, false));
		gad.setPaymentsAccount(getAccountByType(locationId, AccountType.PAYMENT, null, null, false));
		return gad;
	}

}
