/*
 * Manages work order templates: saving them with audit fields and linked boats, soft-deleting
 * them, searching the template view with optional filters, and using templates to prefill work
 * orders and offers. A save goes through checkAndInsertOrUpdateWorkOrderTemplate, which validates
 * first and then inserts or updates depending on whether the template already has an id. Insert
 * fills defaults and audit fields, persists the template, then persists its boats under the new
 * id. Count and list searches share one where-clause builder and one parameter binder, so the two
 * must always add the same optional clauses under the same conditions.
 */
package si.galsavo.mm.ejb.workorder;

import java.time.LocalDate;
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
import si.galsavo.mm.ejb.service.ServiceTemplateEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.VWorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplateBoat;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WorkOrderTemplateEJB implements WorkOrderTemplateEJBLocal {
	
	/**
	 * Used only to build dynamic and named queries; every insert, update, delete and find goes
	 * through utilsEJB instead.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ServiceTemplateEJBLocal serviceTemplateEJB;

	@Override
	public Long insertWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) {
		// Order matters: defaults and audit fields are set before the insert, and the boats are
		// inserted only after it, because they use the id read from the template once
		// utilsEJB.insertEntity has returned.
		setDefaultWorkOrderTemplateValues(marinaProxy, workOrderTemplate);
		workOrderTemplate.setUserCreated(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		workOrderTemplate.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, workOrderTemplate);
		insertWorkOrderTemplateBoats(marinaProxy, workOrderTemplate.getId_2(), workOrderTemplate.getWorkOrderTemplateBoats());
		
		return workOrderTemplate.getId_2();
	}
	
	/**
	 * A null or empty list does no database work. Otherwise each boat gets the parent template id
	 * set before it is inserted, so callers need not set it themselves.
	 */
	private void insertWorkOrderTemplateBoats(MarinaProxy marinaProxy, Long idWorkOrderTemplate, List<WorkOrderTemplateBoat> workOrderTemplateBoats) {
		if(Utils.isNullOrEmpty(workOrderTemplateBoats)) {
			return;
		}
		for (WorkOrderTemplateBoat workOrderTemplateBoat : workOrderTemplateBoats) {
			workOrderTemplateBoat.setIdWorkOrderTemplate(idWorkOrderTemplate);
			utilsEJB.insertEntity(marinaProxy, workOrderTemplateBoat);
		}
	}
	
	@Override
	public void setDefaultWorkOrderTemplateValues(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) {
		if(Objects.isNull(workOrderTemplate.getNnlocationId())) {
			workOrderTemplate.setNnlocationId(marinaProxy.getLocationId());
		}
		if(StringUtils.isBlank(workOrderTemplate.getDateFrom())) {
			// This default string is later passed to DateParseUtils.parseDate together with the
			// current database date in fillWorkOrderValuesFromTemplate.
			workOrderTemplate.setDateFrom("DAY.MONTH.YEAR");
		}
		if(StringUtils.isBlank(workOrderTemplate.getMaterial())) {
			workOrderTemplate.setMaterial(YesNoKey.NO.engVal());
		}
		if(StringUtils.isBlank(workOrderTemplate.getAttachmentRequired())) {
			workOrderTemplate.setAttachmentRequired(YesNoKey.NO.engVal());
		}
		if(workOrderTemplate.getStatus() == null) {
			workOrderTemplate.setStatus(WorkOrderTemplate.Status.ACTIVE.getCode());
		}
		if(StringUtils.isBlank(workOrderTemplate.getSpecific()) && Objects.nonNull(workOrderTemplate.getIdAsset())) {
			workOrderTemplate.setSpecific(YesNoKey.YES.engVal());
		}
	}

	@Override
	public void updateWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) {
		workOrderTemplate.setUserChanged(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		workOrderTemplate.setDateChanged(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, workOrderTemplate);
		updateWorkOrderTemplateBoats(marinaProxy, workOrderTemplate.getId_2(), workOrderTemplate.getWorkOrderTemplateBoats());
	}
	
	/**
	 * A null list leaves the stored boats unchanged, but an empty list deletes all of them. Boats
	 * are matched only by idPlovila. For example, stored {10, 20} and incoming {20, 30} delete 10,
	 * insert 30 and leave 20 as it is.
	 */
	private void updateWorkOrderTemplateBoats(MarinaProxy marinaProxy, Long idWorkOrderTemplate, List<WorkOrderTemplateBoat> workOrderTemplateBoats) {
		if(Objects.isNull(workOrderTemplateBoats)) {
			return;
		}
		List<WorkOrderTemplateBoat> existingWorkOrderTemplateBoats = getAllWorkOrderTemplateBoatsForTemplate(idWorkOrderTemplate);
		for (WorkOrderTemplateBoat existingWorkOrderTemplateBoat : existingWorkOrderTemplateBoats) {
			if(workOrderTemplateBoats.stream().noneMatch(w -> NumberUtils.isEqualTo(w.getIdPlovila(), existingWorkOrderTemplateBoat.getIdPlovila()))) {
				utilsEJB.deleteEntity(marinaProxy, existingWorkOrderTemplateBoat);
			}
		}
		for (WorkOrderTemplateBoat workOrderTemplateBoat : workOrderTemplateBoats) {
			if(existingWorkOrderTemplateBoats.stream().noneMatch(w -> NumberUtils.isEqualTo(w.getIdPlovila(), workOrderTemplateBoat.getIdPlovila()))) {
				utilsEJB.insertEntity(marinaProxy, workOrderTemplateBoat);
			}
		}
	}

	@Override
	public void markWorkOrderTemplateAsDeleted(MarinaProxy marinaProxy, Long id) {
		WorkOrderTemplate workOrderTemplate = utilsEJB.findEntity(WorkOrderTemplate.class, id);
		if(workOrderTemplate == null) {
			return;
		}
		workOrderTemplate.setStatus(WorkOrderTemplate.Status.DELETED.getCode());
		updateWorkOrderTemplate(marinaProxy, workOrderTemplate);
	}
	
	@Override
	public Long getWorkOrderTemplateFilterResultsCount(MarinaProxy marinaProxy, VWorkOrderTemplate workOrderTemplateFilterData) {
		// Uses the same where clause as the list query but with a COUNT select and no sort, so
		// totals for paging match the filtered rows.
		String queryStr = createQueryStringWithoutSortConditionForWorkOrderTemplate(workOrderTemplateFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForWorkOrderTemplate(marinaProxy, Long.class, workOrderTemplateFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VWorkOrderTemplate> getAllWorkOrderTemplateFilterResultList(MarinaProxy marinaProxy, VWorkOrderTemplate workOrderTemplateFilterData) {
		// Passes -1 as both start index and count, with no sort states, so the default name sort
		// is used.
		return getWorkOrderTemplateFilterResultList(marinaProxy, -1, -1, workOrderTemplateFilterData, null);
	}

	@Override
	public List<VWorkOrderTemplate> getWorkOrderTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VWorkOrderTemplate workOrderTemplateFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The alias "V" must match the alias used by the query builder, because the sort criteria
		// are appended directly after the where clause.
		String sortCriteria = getWorkOrderTemplateSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = new StringBuilder(String.valueOf(createQueryStringWithoutSortConditionForWorkOrderTemplate(workOrderTemplateFilterData, false)))
				.append(sortCriteria).toString();
		TypedQuery<VWorkOrderTemplate> query = setParametersAndReturnQueryForWorkOrderTemplate(marinaProxy, VWorkOrderTemplate.class,
				workOrderTemplateFilterData, queryIdStr);
		return QueryUtils.getResultList(query, startIndex, count);
	}

	/**
	 * Every optional clause added here needs its named parameter bound in
	 * setParametersAndReturnQueryForWorkOrderTemplate under exactly the same condition. Otherwise
	 * JPA fails on an unbound or unknown parameter. The always-true id check lets every later
	 * clause simply begin with AND.
	 */
	private String createQueryStringWithoutSortConditionForWorkOrderTemplate(VWorkOrderTemplate workOrderTemplateFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VWorkOrderTemplate V ");
		} else {
			queryBuilder.append("SELECT V FROM VWorkOrderTemplate V ");
		}
		queryBuilder.append("WHERE V.id IS NOT NULL ");
		if(Objects.nonNull(workOrderTemplateFilterData.getIdAsset())) {
			// The CanBeEmpty flags widen a match to include rows where the column is null, so
			// generic templates are returned alongside specific ones.
			if(Utils.getPrimitiveFromBoolean(workOrderTemplateFilterData.getAssetCanBeEmpty())) {
				queryBuilder.append("AND (V.idAsset IS NULL OR V.idAsset = :idAsset) ");
			} else {
				queryBuilder.append("AND V.idAsset = :idAsset ");
			}
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getIdAssetTypeForWoTemplate())) {
			// Templates are linked to asset types through AssetTypeWoTemplate, so this filter is a
			// subquery on that table rather than a column of the view.
			queryBuilder.append("AND V.id IN (SELECT AWT.idWorkOrderTemplate FROM AssetTypeWoTemplate AWT WHERE AWT.idAssetType = :idAssetType) ");
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getName())) {
			// A case-insensitive prefix match. The bound value is trimmed, uppercased and has "%"
			// appended.
			queryBuilder.append("AND UPPER(V.name) LIKE :name ");
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getNnlocationId())) {
			if(Utils.getPrimitiveFromBoolean(workOrderTemplateFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (V.nnlocationId IS NULL OR V.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
			}
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getStatus())) {
			queryBuilder.append("AND V.status = :status ");
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getType())) {
			queryBuilder.append("AND V.type = :type ");
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getFilter())) {
			if(Utils.getPrimitiveFromBoolean(workOrderTemplateFilterData.getFilterCanBeEmpty())) {
				queryBuilder.append("AND (V.filter IS NULL OR V.filter = :filter) ");
			} else {
				queryBuilder.append("AND V.filter = :filter ");
			}
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getObject())) {
			// Object and purpose of use have no strict variant: rows with a null value in these
			// columns always match.
			queryBuilder.append("AND (V.object IS NULL OR V.object = :object) ");
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getLength())) {
			// The length range includes its lower bound and excludes its upper bound, and a null
			// bound is open. For length 12, a row with 10 to 15 matches, a row with 10 to 12 does
			// not, and a row with a null lower bound and an upper bound of 13 matches.
			queryBuilder.append("AND (V.lengthFrom IS NULL OR V.lengthFrom <= :length) ");
			queryBuilder.append("AND (V.lengthTo IS NULL OR V.lengthTo > :length) ");
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getDuration())) {
			// Duration uses the same rule as length: the lower bound is included, the upper bound
			// is excluded, and null bounds are open.
			queryBuilder.append("AND (V.durationFrom IS NULL OR V.durationFrom <= :duration) ");
			queryBuilder.append("AND (V.durationTo IS NULL OR V.durationTo > :duration) ");
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getPurposeOfUse())) {
			queryBuilder.append("AND (V.purposeOfUse IS NULL OR V.purposeOfUse = :purposeOfUse) ");
		}
		// This clause uses literals, not a parameter, so the binder has nothing to set for it. The
		// non-specific branch also accepts rows where specific is null.
		if(!workOrderTemplateFilterData.isDoNotFilterBySpecificField()) {
			if(StringUtils.getBoolFromEngStr(workOrderTemplateFilterData.getSpecific())) {
				queryBuilder.append("AND V.specific = 'Y' ");
			} else {
				queryBuilder.append("AND (V.specific IS NULL OR V.specific = 'N') ");
			}
		}
		return queryBuilder.toString();
	}
	
	/**
	 * The target class is generic, so the same binder produces both the Long count query and the
	 * VWorkOrderTemplate list query.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForWorkOrderTemplate(MarinaProxy marinaProxy, Class<T> targetClass,
			VWorkOrderTemplate workOrderTemplateFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(workOrderTemplateFilterData.getIdAsset())) {
			query.setParameter("idAsset", workOrderTemplateFilterData.getIdAsset());
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getIdAssetTypeForWoTemplate())) {
			query.setParameter("idAssetType", workOrderTemplateFilterData.getIdAssetTypeForWoTemplate());
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getName())) {
			// For example, a name of " ab" becomes "AB%", uppercased using the proxy's locale.
			query.setParameter("name", new StringBuilder(String.valueOf(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), workOrderTemplateFilterData.getName()))).append("%").toString());
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", workOrderTemplateFilterData.getNnlocationId());
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getStatus())) {
			query.setParameter("status", workOrderTemplateFilterData.getStatus());
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getType())) {
			query.setParameter("type", workOrderTemplateFilterData.getType());
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getFilter())) {
			query.setParameter("filter", workOrderTemplateFilterData.getFilter());
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getObject())) {
			query.setParameter("object", workOrderTemplateFilterData.getObject());
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getLength())) {
			query.setParameter("length", workOrderTemplateFilterData.getLength());
		}
		if(Objects.nonNull(workOrderTemplateFilterData.getDuration())) {
			query.setParameter("duration", workOrderTemplateFilterData.getDuration());
		}
		if(StringUtils.isNotBlank(workOrderTemplateFilterData.getPurposeOfUse())) {
			query.setParameter("purposeOfUse", workOrderTemplateFilterData.getPurposeOfUse());
		}
		return query;
	}

	/**
	 * When no sort states are given, a single entry of name mapped to true is used. The entity
	 * prefix and "id" are passed to QueryUtils.createSortCriteria in both cases.
	 */
	private String getWorkOrderTemplateSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("name", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}

	@Override
	public void checkAndInsertOrUpdateWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) throws CheckException {
		checkWorkOrderTemplate(marinaProxy, workOrderTemplate);
		if (workOrderTemplate.getId_2() == null) {
			insertWorkOrderTemplate(marinaProxy, workOrderTemplate);
		} else {
			updateWorkOrderTemplate(marinaProxy, workOrderTemplate);
		}
	}

	/**
	 * Name and dateFrom are both required. On the checkAndInsertOrUpdateWorkOrderTemplate path
	 * this check runs before the dateFrom default is applied, so a blank date is rejected here
	 * rather than filled in.
	 */
	public void checkWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) throws CheckException {
		if(StringUtils.isBlank(workOrderTemplate.getName())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NAME_NS")));
		}
		if(StringUtils.isBlank(workOrderTemplate.getDateFrom())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
	}
	
	@Override
	public List<WorkOrderTemplate> getAllActiveWorkOrderTemplates() {
		TypedQuery<WorkOrderTemplate> query = em.createNamedQuery("WorkOrderTemplate.getAllActive", WorkOrderTemplate.class);
		return query.getResultList();
	}
	
	@Override
	public List<WorkOrderTemplate> getAllActiveWorkOrderTemplatesByFilter(String filter) {
		TypedQuery<WorkOrderTemplate> query = em.createNamedQuery("WorkOrderTemplate.getAllActiveByFilter", WorkOrderTemplate.class);
		query.setParameter("filter", filter);
		return query.getResultList();
	}
	
	@Override
	public List<WorkOrderTemplate> getAllActiveWorkOrderTemplatesByFilterAndLocation(String filter, Long nnlocationId) {
		TypedQuery<WorkOrderTemplate> query = em.createNamedQuery("WorkOrderTemplate.getAllActiveByFilterAndLocation", WorkOrderTemplate.class);
		query.setParameter("filter", filter);
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}
	
	@Override
	public List<WorkOrderTemplate> getAllActiveSpecificWorkOrderTemplatesForTimer(Long idTimerData) {
		TypedQuery<WorkOrderTemplate> query = em.createNamedQuery("WorkOrderTemplate.getAllActiveSpecificByIdTimerData", WorkOrderTemplate.class);
		query.setParameter("idTimerData", idTimerData);
		return query.getResultList();
	}

	@Override
	public Long countAllActiveWorkOrderTemplates() {
		TypedQuery<Long> query = em.createNamedQuery("WorkOrderTemplate.countAllActive", Long.class);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public List<WorkOrderTemplateBoat> getAllWorkOrderTemplateBoatsForTemplate(Long idWorkOrderTemplate) {
		TypedQuery<WorkOrderTemplateBoat> query = em.createNamedQuery("WorkOrderTemplate.getAllByIdWorkOrderTemplate", WorkOrderTemplateBoat.class);
		query.setParameter("idWorkOrderTemplate", idWorkOrderTemplate);
		return query.getResultList();
	}
	
	@Override
	public void fillWorkOrderValuesFromTemplate(MDeNa workOrder, Long idWorkOrderTemplate) {
		WorkOrderTemplate workOrderTemplate = utilsEJB.findEntity(WorkOrderTemplate.class, idWorkOrderTemplate);
		if(workOrder == null || workOrderTemplate == null) {
			return;
		}
		LocalDate dateNow = utilsEJB.getCurrentDBLocalDate();
		workOrder.setIdWorkOrderTemplate(idWorkOrderTemplate);
		if(StringUtils.isBlank(workOrder.getType()) && StringUtils.isNotBlank(workOrderTemplate.getType())) {
			workOrder.setType(workOrderTemplate.getType());
		}
		if(workOrder.getDatumDn() == null && !(StringUtils.isBlank(workOrderTemplate.getDateFrom()))) {
			workOrder.setDatumDn(DateParseUtils.parseDate(dateNow, workOrderTemplate.getDateFrom()));
		}
		if(workOrder.getTerminDo() == null && !(StringUtils.isBlank(workOrderTemplate.getDateTo()))) {
			workOrder.setTerminDo(DateParseUtils.parseDate(dateNow, workOrderTemplate.getDateTo()));
		}
		if(StringUtils.isBlank(workOrder.getMaterial()) && !StringUtils.isBlank(workOrderTemplate.getMaterial())) {
			// The template keeps material as an English yes/no value; here it is turned into "DA"
			// or "NE" according to StringUtils.getBoolFromEngStr.
			workOrder.setMaterial(StringUtils.getBoolFromEngStr(workOrderTemplate.getMaterial()) ? "DA" : "NE");
		}
		if(StringUtils.isBlank(workOrder.getAttachmentRequired()) && !StringUtils.isBlank(workOrderTemplate.getAttachmentRequired())) {
			workOrder.setAttachmentRequired(workOrderTemplate.getAttachmentRequired());
		}
		if (StringUtils.isBlank(workOrder.getKomentar()) && !StringUtils.isBlank(workOrderTemplate.getComment())) {
			workOrder.setKomentar(workOrderTemplate.getComment());
		}
	}
	
	@Override
	public MDeNa getOfferParamForTemplateFromRezervac(Rezervac rezervac) {
		MDeNa offer = new MDeNa();
		offer.setType(MDeNa.WorkOrderType.OFFER.getCode());
		offer.setStatus(NnstatdnType.OFFER.getCode());
		offer.setOrgStatus(NnstatdnType.OFFER.getCode());
		offer.setIdRezervac(NumberUtils.zeroIfNull(rezervac.getId()));
		offer.setNnlocationId(rezervac.getNnlocationId());
		if(rezervac.isVesselAndOwnerKnown()) {
			offer.setIdLastnika(rezervac.getIdPayer() != null ? rezervac.getIdPayer() : rezervac.getIdLastnika());
			offer.setIdPlovila(rezervac.getIdPlovila());
		} else {
			offer.setIdLastnika(null);
			offer.setIdPlovila(null);
		}
		MStoritve serviceParam = serviceTemplateEJB.getServiceParamForTemplateFromRezervac(rezervac);
		serviceParam.setVrsta(MStoritve.Vrsta.WORK_ORDER.getCode());
		offer.setServiceParam(serviceParam);
		return offer;
	}
	
	@Override
	public MDeNa getOfferParamForTemplateFromCharterReservation(Rezervacije charterReservation) {
		MDeNa offer = new MDeNa();
		offer.setType(MDeNa.WorkOrderType.OFFER.getCode());
		offer.setStatus(NnstatdnType.OFFER.getCode());
		offer.setOrgStatus(NnstatdnType.OFFER.getCode());
		offer.setIdRezervacije(NumberUtils.zeroIfNull(charterReservation.getIdRezervacije()));
		offer.setNnlocationId(charterReservation.getNnlocationId());
		offer.setIdLastnika(charterReservation.getIdkupca());
		offer.setIdPlovila(charterReservation.getIdplovila());
		MStoritve serviceParam = serviceTemplateEJB.getServiceParamForTemplateFromCharterReservation(charterReservation);
		serviceParam.setVrsta(MStoritve.Vrsta.WORK_ORDER.getCode());
		offer.setServiceParam(serviceParam);
		return offer;
	}
	
}
