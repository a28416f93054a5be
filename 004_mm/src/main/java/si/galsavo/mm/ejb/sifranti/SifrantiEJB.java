/*
 * Serves code-table data for a marina application and saves edits to it. Reads either build JPQL
 * from the entity's simple name plus caller-supplied field names, or run fixed named queries for
 * particular tables. Form helpers collect these lists into maps of ListDataSource keyed by field
 * id. Writes go through UtilsEJBLocal: user passwords are hashed before insert or update, and new
 * rows get defaults from setDefaultValues first. getCodeListDataByFilterData reads an
 * EntityDescriptor annotation to pick its filter and order fields, then turns the rows into
 * CodelistData. The bean keeps no per-call state beyond its injected EntityManager and
 * collaborator beans.
 */
package si.galsavo.mm.ejb.sifranti;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SKljuciEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.user.UserCredentialEJB;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.CodeList;
import si.galsavo.mm.entities.CodeListType;
import si.galsavo.mm.entities.Kategorije;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.Nnamenpopust;
import si.galsavo.mm.entities.Nncertificate;
import si.galsavo.mm.entities.Nnclub;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.NnprikljBerth;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Npismo;
import si.galsavo.mm.entities.Nstanje;
import si.galsavo.mm.entities.Ntipitrans;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.Sifrant;
import si.galsavo.mm.entities.Temgru;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.CodelistData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SifrantiEJB implements SifrantiEJBLocal {

	/**
	 * Used for every read in this bean; inserts, updates, deletes and single-key lookups go
	 * through utilsEjb instead.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEjb;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SKljuciEJBLocal skljuciEJB;
	@EJB
	private BookkeepingRulesEJBLocal bookkeepingRulesEJB;
	
	@Override
	public <T> void insertOrUpdateSifranti(MarinaProxy marinaProxy, T entity, boolean isNewEntry) {
		// Hashing comes before the insert/update branch, so both new and edited users reach the
		// store with the same password treatment.
		if(entity instanceof Nuser){
			hashEnteredPassword((Nuser) entity);
		}
		// Defaults apply only to new rows; an update sends the entity exactly as the caller filled
		// it.
		if(isNewEntry){
			setDefaultValues(marinaProxy, entity);
			utilsEjb.insertEntity(marinaProxy, entity);	
		}else{
			utilsEjb.updateEntity(marinaProxy, entity);
		}
	}

	/**
	 * Only Temgru and Kategorije get defaults; any other type passes through untouched, and a
	 * value already set is never overwritten. Temgru with sifra "100" and no kontoSit leaves with
	 * kontoSit "100". Kategorije without an id takes the next value of the "Kategorije" counter
	 * from skljuciEJB, called with the arguments 1 and true as they stand.
	 */
	public <T> void setDefaultValues(MarinaProxy marinaProxy, T entity) {
		if(entity instanceof Temgru){
			Temgru temgru = (Temgru) entity;
			if(Objects.isNull(temgru.getKontoSit())){
				temgru.setKontoSit(temgru.getSifra());
			}			
		}else if(entity instanceof Kategorije){
			Kategorije kategorije = (Kategorije) entity;
			if(Objects.isNull(kategorije.getIdKategorija())){
				kategorije.setIdKategorija(skljuciEJB.getCounter(marinaProxy, "Kategorije", 1, true));
			}			
		}
	}
	
	/**
	 * A password typed in the users' code table is kept as sign-in checks it, as UserCredentialEJB's hash,
	 * and, as one set by someone else, is to be changed at the user's next sign-in. The stored hash stays.
	 */
	private void hashEnteredPassword(Nuser nuser) {
		// The stored row is looked up by the user key so the typed value can be compared with what
		// is saved; an edit form that still carries the stored hash compares equal and is not
		// hashed a second time.
		Nuser stored = utilsEjb.findEntity(Nuser.class, nuser.getNuser());
		// A blank password is left as it is, and so is one equal to the stored value; a new user
		// (no stored row) or a changed value counts as freshly typed text.
		if(StringUtils.isNotBlank(nuser.getPassword()) && (Objects.isNull(stored) || !nuser.getPassword().equals(stored.getPassword()))){
			// When the setting says passwords are not case sensitive, the text is upper-cased
			// before hashing, so "Secret" and "SECRET" give the same hash.
			boolean caseSensitive = Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_CASE_SENSITIVE));
			nuser.setPassword(UserCredentialEJB.hashPassword(caseSensitive ? nuser.getPassword() : nuser.getPassword().toUpperCase()));
			nuser.setChangePassword(YesNoKey.YES.engVal());
		}
	}

	/**
	 * Both delete forms hand the work to utilsEjb together with the proxy; one takes a class and
	 * key, the other the entity itself.
	 */
	@Override
	public <T> void deleteSifranti(MarinaProxy marinaProxy, Class<T> entityClass, Object id) {
		utilsEjb.deleteEntityById(marinaProxy, entityClass, id);
	}
	
	@Override
	public <T> void deleteSifranti(MarinaProxy marinaProxy, T entity) {
		utilsEjb.deleteEntity(marinaProxy, entity);
	}
	
	@Override
	public <T> List<T> getAllEntries(Class<T> targetEntity){
		return getAllEntries(targetEntity, false);
	}

	/**
	 * The JPQL names the entity by getSimpleName, so this works only where the JPA entity name is
	 * the default unqualified class name. With orderByOpis the entity must have an opis field;
	 * otherwise the query is unordered.
	 */
	@Override
	public <T> List<T> getAllEntries(Class<T> targetEntity, boolean orderByOpis){
		String queryStr = new StringBuilder("SELECT S FROM ")
									.append(targetEntity.getSimpleName())
									.append(" S")
									.toString();
		if(orderByOpis){
			queryStr = new StringBuilder(queryStr)
							.append(" ORDER BY S.opis")
							.toString();
		}		
		return em.createQuery(queryStr, targetEntity).getResultList();
	}	
	
	@Override
	public <T> List<T> getAllEntries(Class<T> targetEntity, String orderByColumn) {
		return getAllEntries(targetEntity, orderByColumn, true);
	}
	
	/**
	 * The order field is appended as text, not bound, so it must be a real field name of the
	 * entity. A null orderByColumn leaves the query unordered, and asc then has no effect.
	 */
	@Override
	public <T> List<T> getAllEntries(Class<T> targetEntity, String orderByColumn, boolean asc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
			.append(targetEntity.getSimpleName())
			.append(" S ");
		if(Objects.nonNull(orderByColumn)){
			queryBuilder.append("ORDER BY S.")
				.append(orderByColumn)
				.append(" ")
				.append(asc ? "ASC" : "DESC");
		}							
				
		return em.createQuery(queryBuilder.toString(), targetEntity).getResultList();
	}
	
	/**
	 * Without filterColumn no WHERE clause is written and filterValue is ignored. Ordering here
	 * uses the JPQL default direction, which is ascending.
	 */
	@Override
	public <T> List<T> getFilteredEntriesOrdered(Class<T> targetEntity, String orderByColumn, String filterColumn, Object filterValue) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
			.append(targetEntity.getSimpleName())
			.append(" S ");
		if(Objects.nonNull(filterColumn)){
			queryBuilder.append("WHERE ")
				.append(" S.")
				.append(filterColumn)
				.append(" = :filterValue ");
		}
		if(Objects.nonNull(orderByColumn)){
			queryBuilder.append("ORDER BY S.")
				.append(orderByColumn);
		}							
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		// The parameter is bound only when its placeholder was written; JPA rejects setting a
		// parameter that the query does not contain.
		if(Objects.nonNull(filterColumn)){
			query.setParameter("filterValue", filterValue);			
		}		
		return query.getResultList();
	}	
	
	@Override
	public <T> List<T> getAllActiveEntries(Class<T> targetEntity, String activeColumnName, String yesValue){
		return getAllActiveEntries(targetEntity, activeColumnName, yesValue, false);
	}
	
	/**
	 * With treatNullAsYes, an OR ... IS NULL term is added so that rows with no flag at all are
	 * returned alongside those equal to yesValue.
	 */
	@Override
	public <T> List<T> getAllActiveEntries(Class<T> targetEntity, String activeColumnName, String yesValue, boolean treatNullAsYes){
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		queryBuilder.append("WHERE S.")
						.append(activeColumnName)
						.append("=:yesValue ");
		if(treatNullAsYes){
			queryBuilder.append("OR S.")
							.append(activeColumnName)
							.append(" IS NULL");
		}
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		query.setParameter("yesValue", yesValue);
		return query.getResultList();
	}

	/**
	 * The whole list is bound to one IN parameter, so the caller passes values of the field's type
	 * and the query returns the rows whose idColumnName is among them.
	 */
	@Override
	public <T, U> List<T> getAllEntriesByIdList(Class<T> targetEntity, String idColumnName, List<U> idList) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		queryBuilder.append("WHERE S.")
						.append(idColumnName)
						.append(" IN :idList ");
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		query.setParameter("idList", idList);
		return query.getResultList();
	}
	
	/**
	 * Delegates with no location filter and no portal filter, so only the active flag and the
	 * ordering apply.
	 */
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String yesValue,
			boolean treatNullAsYes, String orderByColumn, boolean orderAsc) {
		return getAllActiveEntriesOrdered(targetEntity, activeColumnName, yesValue, treatNullAsYes, null, false, null, false, orderByColumn, orderAsc);
	}
	
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String yesValue,
			boolean treatNullAsYes, Long nnlocationId, boolean locationCanBeEmpty, String portalColumnName, boolean portal, String orderByColumn, boolean orderAsc) {
		// Starting with "WHERE 1=1" lets each optional condition below begin with AND, whichever
		// of them end up present.
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ")
				.append("WHERE 1=1 ");
		if(Objects.nonNull(nnlocationId)){
			// locationCanBeEmpty also admits rows with no location. For example, nnlocationId 5
			// matches rows at location 5 and rows with a null nnlocationId.
			if(locationCanBeEmpty){
				queryBuilder.append("AND (S.")
							.append("nnlocationId")
							.append("=:nnlocationId ")
						.append("OR S.nnlocationId IS NULL) ");
			}else{
				queryBuilder.append("AND S.")
							.append("nnlocationId")
							.append("=:nnlocationId ");	
			}					
		}
		// The portal check compares with the literal 'Y' and falls back to a field named "portal"
		// when no column name is given.
		if(portal){
			queryBuilder.append("AND S.")
							.append(StringUtils.isNotBlank(portalColumnName) ? portalColumnName : "portal")	
							.append("='Y' ");
		}
		if(StringUtils.isNotBlank(activeColumnName)){
			// A non-blank yesValue is bound as a parameter; without one, a row is active when the
			// column holds the literal 'Y' or 'D'.
			if(StringUtils.isNotBlank(yesValue)){
				queryBuilder.append("AND S.")
								.append(activeColumnName)
								.append("=:yesValue ");		
			}else{
				queryBuilder.append("AND (S.")
							.append(activeColumnName)
							.append("='Y' OR ")
							.append("S.")
							.append(activeColumnName)
							.append("='D') ");
			}
			// The IS NULL term is joined with OR after the conditions written so far.
			if(treatNullAsYes){
				queryBuilder.append("OR S.")
								.append(activeColumnName)
								.append(" IS NULL ");
			}						
		}		
		if(StringUtils.isNotBlank(orderByColumn)){
			queryBuilder.append("ORDER BY S.")
							.append(orderByColumn)
							.append(" ")
							.append(orderAsc ? "ASC" : "DESC");			
		}								
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		if(Objects.nonNull(nnlocationId)){
			query.setParameter("nnlocationId", nnlocationId);
		}
		// This repeats the exact test used when writing :yesValue, so the parameter is bound only
		// when the placeholder exists.
		if(StringUtils.isNotBlank(activeColumnName) && StringUtils.isNotBlank(yesValue)){
			query.setParameter("yesValue", yesValue);
		}
		return query.getResultList();
	}
	
	/**
	 * Blank activeColumnName means no WHERE clause at all. Every order field is ascending, and
	 * blank names are skipped: ("opis", null, "sifra") gives "ORDER BY S.opis, S.sifra", and no
	 * usable names give no ORDER BY.
	 */
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String yesValue, boolean treatNullAsYes, String... orderByColumns) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		if(StringUtils.isNotBlank(activeColumnName)){
			if(StringUtils.isNotBlank(yesValue)){
				queryBuilder.append("WHERE S.")
								.append(activeColumnName)
								.append("=:yesValue ");	
			}else{
				queryBuilder.append("WHERE (S.")
								.append(activeColumnName)
								.append("='Y' OR ")
								.append("S.")
								.append(activeColumnName)
								.append("='D') ");	
			}
			
			if(treatNullAsYes){
				queryBuilder.append("OR S.")
								.append(activeColumnName)
								.append(" IS NULL ");
			}						
		}		
		// Null means no field has been added yet, which decides whether the next name is prefixed
		// with a comma.
		String orderByClause = null;
		for (String orderByColumn : orderByColumns) {
			if(StringUtils.isNotBlank(orderByColumn)){
				if(Objects.isNull(orderByClause)){
					orderByClause = new StringBuilder("S.")
											.append(orderByColumn)
											.toString();
				}
				else{
					orderByClause = new StringBuilder(orderByClause)
											.append(", S.")
											.append(orderByColumn)
											.toString();
				}
			}
		}
		if(Objects.nonNull(orderByClause)){
			queryBuilder.append("ORDER BY ")
							.append(orderByClause);
		}							
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		if(StringUtils.isNotBlank(activeColumnName) && StringUtils.isNotBlank(yesValue)){
			query.setParameter("yesValue", yesValue);
		}
		return query.getResultList();
	}
	
	/**
	 * The call chain goes through the overloads to the ten-argument form with yesValue null,
	 * treatNullAsYes false and ascending order. Active therefore means the column is 'Y' or 'D'.
	 */
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String orderByColumn){
		return getAllActiveEntriesOrdered(targetEntity, activeColumnName, null, orderByColumn);
	}
	
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String yesValue, String orderByColumn) {
		return getAllActiveEntriesOrdered(targetEntity, activeColumnName, yesValue, orderByColumn, true);
	}
	
	@Override
	public <T> List<T> getAllActiveEntriesOrdered(Class<T> targetEntity, String activeColumnName, String yesValue, String orderByColumn, boolean orderAsc){
		return getAllActiveEntriesOrdered(targetEntity, activeColumnName, yesValue, false, orderByColumn, orderAsc);
	}

	/**
	 * codeValues is bound to one IN parameter; a blank orderByColumn leaves the result unordered.
	 */
	@Override
	public <T> List<T> getAllEntriesByCodeValues(Class<T> targetEntity, String codeColumnName, List<Object> codeValues, String orderByColumn, boolean orderAsc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		queryBuilder.append("WHERE S.")
						.append(codeColumnName)
						.append(" IN :codeValues ");
		if(!StringUtils.isBlank(orderByColumn)){
			queryBuilder.append("ORDER BY S.")
				.append(orderByColumn)
				.append(" ")
				.append(orderAsc ? "ASC" : "DESC");	
		}										
		TypedQuery<T> query = em.createQuery(queryBuilder.toString(), targetEntity);
		query.setParameter("codeValues", codeValues);
		return query.getResultList();
	}

	/**
	 * The table name is mapped to an entity class, whose EntityDescriptor supplies the fields. The
	 * order field falls back to the descriptor's description column. With active false the active
	 * column is null, so no active filter is written; the same applies to portal. Results are
	 * always ascending, and rows with a null active flag never count as active.
	 */
	@Override
	public List<CodelistData> getCodeListDataByFilterData(String tableName, Long locationId, boolean locationCanBeEmpty, boolean portal, boolean active, String orderByColumnName) {
		Class<?> entityClass = TableEntityMap.getEntityClassFromTableName(tableName);
		if(!entityClass.isAnnotationPresent(EntityDescriptor.class)){
			// This is thrown before any query runs, so a table whose class has no EntityDescriptor
			// produces no partial result.
			throw new IllegalArgumentException("Class must be annotated with EntityDescriptor annotation");
		}
		
		Annotation annotation = entityClass.getAnnotation(EntityDescriptor.class);
		EntityDescriptor entityDescriptor = (EntityDescriptor) annotation;
		
		String orderByColumn = StringUtils.isNotBlank(orderByColumnName) ? orderByColumnName : entityDescriptor.descriptionColumnName();
		String portalColumnName = portal ? entityDescriptor.portalColumnName() : null;
		String activeColumnName = active ? entityDescriptor.activeColumnName() : null;
		// activeColumnValue is passed even when active is false; it is ignored then, because both
		// writing and binding :yesValue require a non-blank column name.
		List<?> codeListValues = getAllActiveEntriesOrdered(entityClass, activeColumnName, entityDescriptor.activeColumnValue(), false, locationId, locationCanBeEmpty, portalColumnName, portal, orderByColumn, true);
		return getCodeListFromResultList(codeListValues);
	}
	
	/**
	 * Only the first row is checked for ValueNameRetrievable, and an empty result gives an empty
	 * list. The list is presized to the number of rows, with one CodelistData per row in query
	 * order.
	 */
	private List<CodelistData> getCodeListFromResultList(List<?> resultList){
		if(!resultList.isEmpty() && !(resultList.get(0) instanceof ValueNameRetrievable)){
			throw new IllegalArgumentException("Class must implement ValueNameRetrievable interface");
		}
		List<CodelistData> codelist = new ArrayList<>(resultList.size());
		for (Object value : resultList) {
			ValueNameRetrievable valueNameRet = (ValueNameRetrievable) value;
			CodelistData data = new CodelistData();
			// A Long key goes to numberId and a String key to stringId; a key of any other type
			// leaves both ids unset while the descriptions are still copied.
			if(valueNameRet.getValue() instanceof Long){
				data.setNumberId((Long) valueNameRet.getValue());
			}else if(valueNameRet.getValue() instanceof String){
				data.setStringId((String) valueNameRet.getValue());
			}
			data.setDescription(valueNameRet.getName());
			data.setInternalDescription(valueNameRet.getInternalDesc());
			codelist.add(data);
		}
		return codelist;
	}
	
	/**
	 * COUNT uses the same equality filter as getAllActiveEntries without the null option. A null
	 * result from QueryUtils becomes 0.
	 */
	@Override
	public <T> Long countAllActiveEntries(Class<T> targetEntity, String activeColumnName, String yesValue){
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT COUNT(S) FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		queryBuilder.append("WHERE S.")
						.append(activeColumnName)
						.append("=:yesValue ");
		TypedQuery<Long> query = em.createQuery(queryBuilder.toString(), Long.class);
		query.setParameter("yesValue", yesValue);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * Counts every row of the entity; as above, a missing result is reported as 0 rather than
	 * null.
	 */
	@Override
	public <T> Long countAllEntries(Class<T> targetEntity) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT COUNT(S) FROM ")
						.append(targetEntity.getSimpleName())
						.append(" S ");
		TypedQuery<Long> query = em.createQuery(queryBuilder.toString(), Long.class);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
		
	/**
	 * Only rows with akt 'Y' in the given group are returned. orderByColumn is appended without a
	 * null check here, unlike getAllEntries, so the caller must always pass a field name.
	 */
	@Override
	public List<MNnstomar> getAllMNnstomarByNgrupa(String ngrupa, String orderByColumn, boolean asc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT M FROM MNnstomar M WHERE M.ngrupa = :ngrupa AND M.akt = 'Y' ");
		queryBuilder.append("ORDER BY M.")
					.append(orderByColumn)
					.append(" ")
					.append(asc ? "ASC" : "DESC");
		TypedQuery<MNnstomar> query = em.createQuery(queryBuilder.toString(), MNnstomar.class);
		query.setParameter("ngrupa", ngrupa);
		return query.getResultList();
	}

	/**
	 * QueryUtils.getSingleResultOrNull turns "no row" into null, so callers must handle a missing
	 * state type.
	 */
	@Override
	public Nstanje getNstanjeByNstanjeType(String nstanjeType) {
		TypedQuery<Nstanje> query = em.createNamedQuery("Nstanje.getAllByNstanjeType", Nstanje.class);
		query.setParameter("nstanjeType", nstanjeType);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * The username is the lookup key passed to findEntity, the same key used in
	 * hashEnteredPassword.
	 */
	public Nuser getNUserByUsername(String username) {
		return utilsEjb.findEntity(Nuser.class, username);
	}
	
	@Override
	public List<Nnvrskup> getAllNnvrskupByVrsta(String vrsta) {
		TypedQuery<Nnvrskup> query = em.createNamedQuery("Nnvrskup.getAllByVrsta", Nnvrskup.class);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}

	@Override
	public List<Nnvrskup> getAllActiveNnvrskupByYc() {
		TypedQuery<Nnvrskup> query = em.createNamedQuery("Nnvrskup.getAllByYc", Nnvrskup.class);
		return query.getResultList();
	}

	@Override
	public List<Nnclub> getAllActiveNnclubByTip(String tip) {
		TypedQuery<Nnclub> query = em.createNamedQuery("Nnclub.getAllActiveByTip", Nnclub.class);
		query.setParameter("tip", tip);
		return query.getResultList();
	}

	@Override
	public List<Nncertificate> getAllActiveNncertificateByTip(String tip) {
		TypedQuery<Nncertificate> query = em.createNamedQuery("Nncertificate.getAllActiveByTip", Nncertificate.class);
		query.setParameter("tip", tip);
		return query.getResultList();
	}

	@Override
	public Npismo getNpismoByNpismoType(String npismoType) {
		TypedQuery<Npismo> query = em.createNamedQuery("Npismo.getAllByNpismoType", Npismo.class);
		query.setParameter("npismoType", npismoType);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Same shape as getAllMNnstomarByNgrupa but with no akt condition, so inactive rows are
	 * included; orderByColumn is again required.
	 */
	@Override
	public List<MNnstomar> getAllMNnstomarByFilter(Long filter, String orderByColumn, boolean asc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT M FROM MNnstomar M WHERE M.filter = :filter ");
		queryBuilder.append("ORDER BY M.")
					.append(orderByColumn)
					.append(" ")
					.append(asc ? "ASC" : "DESC");
		TypedQuery<MNnstomar> query = em.createQuery(queryBuilder.toString(), MNnstomar.class);
		query.setParameter("filter", filter);
		return query.getResultList();	
	}

	@Override
	public List<Ntipitrans> getAllTransactionPurposesByVrsta(String vrsta) {
		TypedQuery<Ntipitrans> query = em.createNamedQuery("Ntipitrans.getAllActiveByVrsta", Ntipitrans.class);
		query.setParameter("vrsta", vrsta);
		return query.getResultList();
	}

	@Override
	public List<Nnamenpopust> getAllDiscountPurposes(Long nnlocationId) {
		// A null location is replaced by 0 before binding; which rows 0 matches is decided by the
		// named query.
		if(Objects.isNull(nnlocationId)){
			nnlocationId = 0L;
		}
		TypedQuery<Nnamenpopust> query = em.createNamedQuery("Nnamenpopust.getAllForLocation", Nnamenpopust.class);
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}
	
	@Override
	public Nnamenpopust getDiscountPurposeByCode(String code) {
		TypedQuery<Nnamenpopust> query = em.createNamedQuery("Nnamenpopust.getAllByCode", Nnamenpopust.class);
		query.setParameter("code", code);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<NnAmperage> getAllAmperages(Long nnlocationId) {
		// A null location returns every amperage; a given location narrows the list through a
		// separate named query.
		if(Objects.isNull(nnlocationId)){
			return em.createNamedQuery("NnAmperage.getAll", NnAmperage.class).getResultList();
		}
		else{
			return em.createNamedQuery("NnAmperage.getAllByLocation", NnAmperage.class)
				.setParameter("nnlocationId", nnlocationId)
				.getResultList();
		}	
	}
	
	/**
	 * The match ignores case because both the stored fields and the inputs are upper-cased; null
	 * inputs become empty strings first, so toUpperCase never runs on null.
	 */
	@Override
	public List<Sifrant> getAllSifrantByStringtableAndIdString(String stringtable, String idString, String orderByColumn, boolean asc) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT S FROM Sifrant S WHERE UPPER(S.stringtable) = :stringtable AND UPPER(S.idString) = :idString ");
		queryBuilder.append("ORDER BY S.")
					.append(orderByColumn)
					.append(" ")
					.append(asc ? "ASC" : "DESC");
		TypedQuery<Sifrant> query = em.createQuery(queryBuilder.toString(), Sifrant.class);
		query.setParameter("stringtable", StringUtils.emptyIfNull(stringtable).toUpperCase());
		query.setParameter("idString", StringUtils.emptyIfNull(idString).toUpperCase());
		return query.getResultList();
	}

	@Override
	public List<Sifrant> getAllSifrantByStringtableAndIdString(String stringtable, String idString) {
		// The default order is nazivSifrant ascending.
		return getAllSifrantByStringtableAndIdString(stringtable, idString, "nazivSifrant", true);
	}

	/**
	 * As with amperages, a null location selects the query that ignores location; both variants
	 * bind the type's code rather than the enum itself.
	 */
	@Override
	public List<CodeList> getCodeListsByType(CodeListType.Type codeListType, Long nnlocationId) {
		if(Objects.isNull(nnlocationId)){
			return em.createNamedQuery("CodeList.getAllActiveByType", CodeList.class)
					.setParameter("idType", codeListType.getCode())
					.getResultList();
		}else{
			return em.createNamedQuery("CodeList.getAllActiveByTypeAndLocation", CodeList.class)
					.setParameter("idType", codeListType.getCode())
					.setParameter("nnlocationId", nnlocationId)
					.getResultList();
		}		
	}
	
	////////// OTHER //////////
	
	@Override
	public Map<String, ListDataSource<?>> getEmptyDataSourceMap() {
		// Returns a new mutable map each call; the put* helpers below add to the map they are
		// given and return that same map, so calls can be chained.
		return new HashMap<>();
	}
	
	@Override
	public <T>Map<String, ListDataSource<?>> putCodebookAllDataIntoDataSourceMap(String id, Map<String, ListDataSource<?>> dataSourceMap
			, Class<T> targetEntity, String orderByColumn) {
		// Each ListDataSource pairs a row list with its element class under the field id the form
		// uses.
		dataSourceMap.put(id, new ListDataSource<T>(getAllEntries(targetEntity, orderByColumn), targetEntity));
		return dataSourceMap;
	}
	
	@Override
	public Map<String, ListDataSource<?>> putNnlocationIdForUserIntoDataSourceMap(MarinaProxy marinaProxy, String id
			, Map<String, ListDataSource<?>> dataSourceMap) {
		// Unlike putNnlocationIdIntoDataSourceMap, this offers only the locations that locationEJB
		// returns as active for the current user.
		dataSourceMap.put(id, new ListDataSource<Nnlocation>(locationEJB.getActiveLocationsForUser(marinaProxy.getNuser()), Nnlocation.class));
		return dataSourceMap;
	}

	@Override
	public Map<String, ListDataSource<?>> putNnlocationIdIntoDataSourceMap(String id,
			Map<String, ListDataSource<?>> dataSourceMap) {
		// All locations whose akt equals the YES English value, without ordering and without
		// regard to the user.
		dataSourceMap.put(id, new ListDataSource<Nnlocation>(getAllActiveEntries(Nnlocation.class, "akt", YesNoKey.YES.engVal()), Nnlocation.class));
		return dataSourceMap;
	}
	
	@Override
	public Map<String, ListDataSource<?>> getNndodatkiDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();		
		// The map holds one entry, "nnlocationId", with every active location.
		dataSourceMap = putNnlocationIdIntoDataSourceMap("nnlocationId", dataSourceMap);	
		return dataSourceMap;
	}	
	
	@Override
	public <T> void setCalculatedFieldsForCodebook(List<T> items, Class<T> targetEntity) {
		// Only NnprikljBerth gets calculated fields; for any other class the items are left
		// unchanged. Both source tables are loaded once, and then each berth is matched in memory
		// by a linear search.
		if(targetEntity == NnprikljBerth.class){
			List<Nnpriklj> prikljucki = em.createNamedQuery("Nnpriklj.getAll", Nnpriklj.class).getResultList();
			List<Nnprivez> privezi = em.createNamedQuery("Nnprivez.getAll", Nnprivez.class).getResultList();
			for (T item : items) {
				NnprikljBerth berth = (NnprikljBerth) item;
				Nnpriklj nnpriklj = prikljucki.stream().filter(p -> NumberUtils.isEqualTo(p.getNnprikljId(), berth.getNnprikljId())).findFirst().orElse(null);
				Nnprivez nnprivez = privezi.stream().filter(k -> NumberUtils.isEqualTo(k.getIdPrivez(), berth.getIdPrivez())).findFirst().orElse(null);
				// A berth whose connection or berth id finds no match gets null in the matching
				// display fields instead of keeping an old value.
				berth.setBerth(Objects.nonNull(nnprivez) ? nnprivez.getNPriveza() : null);
				berth.setOpis(Objects.nonNull(nnpriklj) ? nnpriklj.getName() : null);
				berth.setInterniOpis(Objects.nonNull(nnpriklj) ? nnpriklj.getInternalDesc() : null);
			}
			return;
		}
	}

	@Override
	public Nnlocation getNnlocationBySifraOrOpis(String value) {
		// The code is tried first and the description second. A value equal to one location's code
		// returns that location even if another's description also matches; null comes back when
		// neither query finds a row.
		Nnlocation location = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Nnlocation.getAllActiveBySifra", Nnlocation.class).setParameter("sifra", value));
		if (Objects.isNull(location)) {
			location = QueryUtils.getSingleResultOrNull(em.createNamedQuery("Nnlocation.getAllActiveByOpis", Nnlocation.class).setParameter("opis", value));
		}
		return location;
	}

	@Override
	public Map<String, ListDataSource<?>> getBookkeepingTransferDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();	
		// The three-argument overload passes no yesValue, so "active" here means the column is 'Y'
		// or 'D'; profit centres are sorted by opis ascending.
		dataSourceMap.put("profitCenter", new ListDataSource<Nnpc>(getAllActiveEntriesOrdered(Nnpc.class, "active", "opis"), Nnpc.class));
		return dataSourceMap;
	}
	
	@Override
	public Map<String, ListDataSource<?>> getAlarmCheckRecieveDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();	
		dataSourceMap.put("alarm", new ListDataSource<AlarmCheck>(getAllActiveEntriesOrdered(AlarmCheck.class, "active", "opis"), AlarmCheck.class));
		// Departments are listed without an active filter, unlike the alarms and users beside
		// them.
		dataSourceMap.put("department", new ListDataSource<Ndepartment>(getAllEntries(Ndepartment.class, "opis"), Ndepartment.class));
		// Active users are those whose akt is 'Y' or 'D', ordered by the user field.
		dataSourceMap.put("nuser", new ListDataSource<Nuser>(getAllActiveEntriesOrdered(Nuser.class, "akt", "user"), Nuser.class));
		return dataSourceMap;
	}
	
	@Override
	public Map<String, ListDataSource<?>> getPravilaRazmejitveDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();	
		dataSourceMap.put("temgru", new ListDataSource<Temgru>(getAllEntries(Temgru.class, "opis"), Temgru.class));
		dataSourceMap.put("storitev", new ListDataSource<MNnstomar>(getAllEntries(MNnstomar.class, "opis"), MNnstomar.class));
		return dataSourceMap;
	}
	
	@Override
	public Map<String, ListDataSource<?>> getBookkeepingRulesDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();	
		// These two lists come from enums localised with the proxy's locale, not from the
		// database.
		dataSourceMap.put("type", new ListDataSource<NameValueData>(AccountType.getAvailableTypes(marinaProxy.getLocale()), NameValueData.class));
		dataSourceMap.put("condition1", new ListDataSource<NameValueData>(BookkeepingRules.ConditionType.getAvailableTypes(marinaProxy.getLocale()), NameValueData.class));
		dataSourceMap.put("profitCenter", new ListDataSource<Nnpc>(getAllActiveEntriesOrdered(Nnpc.class, "active", "opis"), Nnpc.class));
		// Locations here use the 'Y'-or-'D' active rule ordered by opis, not the single YES value
		// used in putNnlocationIdIntoDataSourceMap.
		dataSourceMap.put("nnlocationId", new ListDataSource<Nnlocation>(getAllActiveEntriesOrdered(Nnlocation.class, "akt", "opis"), Nnlocation.class));
		return dataSourceMap;
	}
		
	@Override
	public List<NameValueData> getNameValuesForLocation(MarinaProxy marinaProxy) {
		List<NameValueData> values = new ArrayList<>();
		// The named query selects locations by marinaProxy.getUser(); each becomes a pair of opis
		// as name and getId_2 as value, in query order.
		List<Nnlocation> locations = em.createNamedQuery("VNnlocation.getLocationsByNuser", Nnlocation.class)
				.setParameter("nuser", marinaProxy.getUser())
				.getResultList();
		for (Nnlocation location : locations) {
			NameValueData value = new NameValueData(location.getOpis(), location.getId_2());
			values.add(value);
		}
		return values;
	}

	@Override
	public List<NameValueData> getNameValuesForWarehouse() {
		List<NameValueData> values = new ArrayList<>();
		// Each warehouse location becomes naziv as name and idLokacija as value, sorted by naziv.
		List<SLokacije> lokacije = getAllEntries(SLokacije.class, "naziv");
		for (SLokacije location : lokacije) {
			NameValueData value = new NameValueData(location.getNaziv(), location.getIdLokacija());
			values.add(value);
		}
		return values;
	}

	@Override
	public void updateNngrustoBookkeepingRules(MarinaProxy marinaProxy, Nngrusto nngrusto) {
		// Rules change only when the bookkeeping-on-web setting is on. Two rules are written for
		// the group's ngrupa key at the proxy's location, both with the group's opis: income with
		// account, and discount with accountDiscount.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BOOKKEEPING_ON_WEB)){
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_GROUP_INCOME, marinaProxy.getLocationId(), 
					nngrusto.getAccount(), null, nngrusto.getOpis(), nngrusto.getNgrupa().toString(), null, null);
			bookkeepingRulesEJB.checkAndInsertOrUpdateBookkeepingRules(marinaProxy, AccountType.SERVICE_GROUP_DISCOUNT, marinaProxy.getLocationId(), 
					nngrusto.getAccountDiscount(), null, nngrusto.getOpis(), nngrusto.getNgrupa().toString(), null, null);
		}
	}
	
	@Override
	public Map<String, ListDataSource<?>> getKategorijeDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = getEmptyDataSourceMap();
		// The only entry, "program", lists the category program types localised with the proxy's
		// locale.
		dataSourceMap.put("program", new ListDataSource<NameValueData>(Kategorije.ProgramType.getAvailableTypes(marinaProxy.getLocale()), NameValueData.class));
		return dataSourceMap;
	}
	
}
