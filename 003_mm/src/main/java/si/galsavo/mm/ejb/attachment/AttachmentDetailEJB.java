/*
 * Stateless session bean that stores, looks up and summarises Priklj rows and their VPriklj view
 * rows, which hold meter readings for an Nnpriklj attachment. Most lookups are named JPQL queries.
 * A dynamic filter query is built in two parallel passes: one writes the WHERE clauses and the
 * other binds the matching parameters, so the two must stay in step. Owner and boat summaries turn
 * view rows into text, using either a portal template setting or a "code - description (state)"
 * pattern. Changes to the initial or final state are checked for order before saving, and
 * final-state changes and deletes also write values back onto the parent Nnpriklj.
 */
package si.galsavo.mm.ejb.attachment;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.VPriklj;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * No per-client state is kept. The entity manager and the four collaborating beans are injected by
 * the container and shared by every call.
 */
@Stateless
public class AttachmentDetailEJB implements AttachmentDetailEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private AttachmentsEJBLocal attachmentEJB;

	/**
	 * The id is read from the same instance after insertEntity returns, so the result is whatever
	 * id that call left on the entity.
	 */
	@Override
	public Long insertPriklj(MarinaProxy marinaProxy, Priklj priklj) {
		utilsEJB.insertEntity(marinaProxy, priklj);
		return priklj.getIdPriklj();
	}
	
	@Override
	public void updatePriklj(MarinaProxy marinaProxy, Priklj priklj) {
		utilsEJB.updateEntity(marinaProxy, priklj);
	}
	
	/**
	 * Each named query below is looked up by its name, and every setParameter name must match a
	 * parameter declared in that query, or JPA throws when the query is built or run.
	 */
	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedById(Long nnprikljId) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getAllUninvoicedById", Priklj.class);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}
	
	@Override
	public List<Priklj> getAllWorkingAttachmentsByOznakaAndPrikljucek(String oznaka, Integer prikljucek) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getAllByOznakaAndPrikljucek", Priklj.class);
		query.setParameter("oznaka", oznaka);
		query.setParameter("prikljucek", prikljucek);
		return query.getResultList();
	}
	
	@Override
	public List<Priklj> getAllWorkingAttachmentsById(Long nnprikljId) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getAllById", Priklj.class);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}

	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateById(Long nnprikljId) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getAllUninvoicedWithNoEndDateByNnprikljId", Priklj.class);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}
	
	/**
	 * The whole list is bound as one collection parameter of the named query.
	 */
	@Override
	public List<Priklj> getAllAttachmentDetailsByIdPrikljList(List<Long> idPrikljList) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getAllByIdPrikljList", Priklj.class);
		query.setParameter("idPrikljList", idPrikljList);
		return query.getResultList();
	}
	
	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnika(Long idLastnika) {
		TypedQuery<Priklj> query = em.createNamedQuery(
				"Priklj.getByOwnerNotInvoiced", Priklj.class);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}

	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila) {
		TypedQuery<Priklj> query = em.createNamedQuery(
				"Priklj.getByOwnerAndBoatNotInvoiced", Priklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}

	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedByIdLastnikaAndIdPlovilaAndNnprikljIdAfterLastInvoice(Long idLastnika, Long idPlovila,
			Long nnprikljId) {
		TypedQuery<Priklj> query = em.createNamedQuery(
				"Priklj.getByOwnerAndBoatAndNnprikljNotInvoicedAfterLastInvoice",
				Priklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}
	
	@Override
	public List<Priklj> getAllWorkingAttachmentsUninvoicedByIdLastnikaAndIdPlovilaAndNnprikljId(Long idLastnika, Long idPlovila, Long nnprikljId) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getByOwnerAndBoatNotInvoicedWithEndDate", Priklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("nnprikljId", nnprikljId);
		return query.getResultList();
	}
	
	@Override
	public List<VPriklj> getAllUninvoicedAttachmentDetails() {
		TypedQuery<VPriklj> query = em.createNamedQuery("VPriklj.getAllUninvoiced", VPriklj.class);
		return query.getResultList();
	}
	
	/**
	 * Merges the Nnpriklj status of every uninvoiced view row into one code. Rows with a null
	 * status are skipped and the first non-null status is kept. Only ON can still change, and only
	 * to OFF. For example, statuses [null, ON, OFF] give ON and then OFF, while [OFF, ON] stay
	 * OFF. With no rows, or only null statuses, the result is null.
	 */
	@Override
	public String getUninvoicedAttachmentsStatusForOwnerAndBoatInString(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		List<VPriklj> uninvoicedAttachments = getAllUninvoicedAttachmentDetailsByIdLastnikaAndIdPlovila(idLastnika, idPlovila);
		String status = null;
		// An OFF status of any attachment overrides ON
		for (VPriklj priklj : uninvoicedAttachments) {
			if (Objects.nonNull(priklj.getNnprikljStatus())) {
				if (Objects.isNull(status)) {
					status = priklj.getNnprikljStatus();
				} else if (status.equals(Nnpriklj.NnprikljStatusType.ON.getCode()) 
						&& priklj.getNnprikljStatus().equals(Nnpriklj.NnprikljStatusType.OFF.getCode())) {
					status = Nnpriklj.NnprikljStatusType.OFF.getCode();
				}
			}
		}
		return status;
	}

	/**
	 * Unlike the status method above, this one lists only open rows, which the named query selects
	 * as uninvoiced with no end date.
	 */
	@Override
	public String getUninvoicedAttachmentsForOwnerAndBoatInString(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		List<VPriklj> uninvoicedAttachments = getAllOpenAttachmentDetailsByIdLastnikaAndIdPlovila(idLastnika, idPlovila);
		return generateStringFromUninvoicedAttachmentDetails(marinaProxy, uninvoicedAttachments);
	}

	@Override
	public List<VPriklj> getAllOpenAttachmentDetailsByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila) {
		TypedQuery<VPriklj> query = em.createNamedQuery(
				"VPriklj.getAllUninvoicedByIdLastnikaAndIdPlovilaWithNoEndDate", VPriklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}
	
	@Override
	public List<VPriklj> getAllUninvoicedAttachmentDetailsByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila) {
		TypedQuery<VPriklj> query = em.createNamedQuery(
				"VPriklj.getAllUninvoicedByIdLastnikaAndIdPlovila", VPriklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		return query.getResultList();
	}

	/**
	 * Returns "-" for a null or empty list. Otherwise the separator goes only between items, so
	 * three rows give "a, b, c" with no trailing comma.
	 */
	private String generateStringFromUninvoicedAttachmentDetails(MarinaProxy marinaProxy, List<VPriklj> attachmentDetails) {
		if (Utils.isNullOrEmpty(attachmentDetails)) {
			return "-";
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < attachmentDetails.size(); i++) {
			VPriklj attachmentDetail = attachmentDetails.get(i);
			stringBuilder.append(generateStringFromUninvoicedAttachmentDetail(marinaProxy, attachmentDetail));
			if (i < attachmentDetails.size() - 1) {
				stringBuilder.append(", ");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * The template setting is read again for every row. A non-blank template takes priority.
	 * Otherwise the fallback pattern is used, for example oznaka A1, description Water and state
	 * 12.5 give "A1 - Water (12.5)", with the number formatted for the proxy's locale.
	 * String.valueOf and append turn a null code or description into the text "null".
	 */
	private String generateStringFromUninvoicedAttachmentDetail(MarinaProxy marinaProxy, VPriklj priklj) {
		String buildInstruction = getMeterNameBuildInstructionFromProxy(marinaProxy);
		if (StringUtils.isNotBlank(buildInstruction)) {
			return generateMeterDescriptionFromInstruction(marinaProxy, priklj, buildInstruction);
		} else {
			BigDecimal state = getStateForAttachmentDetail(priklj);
			String stateString = FormatUtils.formatNumberByLocale(state, marinaProxy.getLocale());
			return new StringBuilder(String.valueOf(priklj.getOznaka()))
					.append(" - ")
					.append(priklj.getNnprikljOpis())
					.append(" (")
					.append(stateString)
					.append(")")
					.toString();
		}
	}

	/**
	 * Only a master-portal proxy reads the template setting. Every other proxy gets null, which
	 * sends the caller to the fallback pattern.
	 */
	private String getMeterNameBuildInstructionFromProxy(MarinaProxy marinaProxy) {
		String buildInstruction = null;
		if (marinaProxy.isMarinaMasterPortal()) {
			buildInstruction = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.PORTAL_METER_NAME_BUILD_INSTRUCTION);
		}
		return buildInstruction;
	}

	/**
	 * A null row is swapped for a new empty VPriklj so the getters below can be called. Each tag
	 * from Priklj.MeterInstructionTag is then replaced in turn on the result of the previous step.
	 * Code and description are inserted as text. Initial state, final state, consumption and
	 * consumption price are inserted as numbers formatted with the proxy's locale.
	 */
	private String generateMeterDescriptionFromInstruction(MarinaProxy marinaProxy, VPriklj priklj, String buildInstruction) {
		if (Objects.isNull(priklj)) {
			priklj = new VPriklj();
		}
		String description = new String(buildInstruction);
		description = StringUtils.replaceString(
				description, Priklj.MeterInstructionTag.METER_CODE.getCode(), priklj.getOznaka());
		description = StringUtils.replaceString(
				description, Priklj.MeterInstructionTag.METER_DESCRIPTION.getCode(), priklj.getNnprikljOpis());
		description = StringUtils.replaceStringWithNumber(
				description, Priklj.MeterInstructionTag.METER_INITIAL_STATE.getCode(), priklj.getZacetnoStanje(), marinaProxy.getLocale());
		description = StringUtils.replaceStringWithNumber(
				description, Priklj.MeterInstructionTag.METER_FINAL_STATE.getCode(), priklj.getKoncnoStanje(), marinaProxy.getLocale());
		description = StringUtils.replaceStringWithNumber(
				description, Priklj.MeterInstructionTag.METER_CONSUMPTION.getCode(), priklj.getUsedAmount(), marinaProxy.getLocale());
		description = StringUtils.replaceStringWithNumber(
				description, Priklj.MeterInstructionTag.METER_CONSUMPTION_PRICE.getCode(), priklj.getPriceUsedAmount(), marinaProxy.getLocale());
		return description;
	}
	
	/**
	 * With the online metering system the shown state is consumption, meaning final minus initial,
	 * so initial 100 and final 130 give 30. Otherwise the shown state is the final reading, 130,
	 * and a null final reading becomes zero.
	 */
	private BigDecimal getStateForAttachmentDetail(VPriklj attachmentDetail) {
		if (attachmentEJB.isOnlineMeteringSystem()) {
			return NumberUtils.subtract(attachmentDetail.getKoncnoStanje(), attachmentDetail.getZacetnoStanje());
		} else {
			return NumberUtils.zeroIfNull(attachmentDetail.getKoncnoStanje());
		}
	}
	
	@Override
	public String getUninvoicedAttachmentsForOwnerInString(MarinaProxy marinaProxy, Long idLastnika, boolean emptyBoatFilter) {
		List<VPriklj> uninvoicedAttachments = getAllUninvoicedAttachmentDetailsByIdLastnikaAndEmptyIdPlovila(idLastnika, emptyBoatFilter);
		return generateStringFromUninvoicedAttachmentDetails(marinaProxy, uninvoicedAttachments);
	}
	
	/**
	 * With emptyBoatFilter true, only the owner's uninvoiced rows that have no boat are read. With
	 * it false, all of the owner's uninvoiced rows are read whatever their boat.
	 */
	private List<VPriklj> getAllUninvoicedAttachmentDetailsByIdLastnikaAndEmptyIdPlovila(Long idLastnika, boolean emptyBoatFilter) {
		String queryStr = emptyBoatFilter ? "VPriklj.getAllUninvoicedByIdLastnikaAndEmptyIdPlovila" : "VPriklj.getAllUninvoicedByIdLastnika";
		TypedQuery<VPriklj> query = em.createNamedQuery(queryStr, VPriklj.class);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}
	
	/**
	 * The count shares the WHERE text and parameter binding with the list query but gets no sort
	 * clause. It can return null, which callers must handle.
	 */
	@Override
	public Long getVPrikljFilterResultsCount(MarinaProxy marinaProxy, VPriklj prikljFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPriklj(prikljFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPriklj(marinaProxy, Long.class, prikljFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * The sort clause is appended after the filter clauses, and QueryUtils applies paging from
	 * startIndex for count rows.
	 */
	@Override
	public List<VPriklj> getVPrikljFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPriklj prikljFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getPrikljSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForPriklj(prikljFilterData, false) + sortCriteria;
		TypedQuery<VPriklj> query = setParametersAndReturnQueryForPriklj(marinaProxy, VPriklj.class, prikljFilterData, queryIdStr);
		return QueryUtils.getResultList(query, startIndex, count);
	}
	
	/**
	 * The base condition lets every optional filter start with AND. Each ":name" added here needs
	 * a setParameter under the same condition in setParametersAndReturnQueryForPriklj, because JPA
	 * throws on an unbound parameter or on one the query does not contain. The uninvoiced and
	 * empty-end-date filters use literals only, so the binder has no branch for them.
	 */
	private String createQueryStringWithoutSortConditionForPriklj(VPriklj prikljFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V) FROM VPriklj V ");
		} else {
			queryBuilder.append("SELECT V FROM VPriklj V ");
		}
		queryBuilder.append("WHERE V.idPriklj IS NOT NULL ");
		if (Objects.nonNull(prikljFilterData.getNnprikljId())) {
			queryBuilder.append("AND V.nnprikljId = :nnprikljId ");
		}
		if (Objects.nonNull(prikljFilterData.getIdPlovila())) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(prikljFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(prikljFilterData.getNnlocationId())) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		// A blank oznaka counts as no filter here and in the binder, which both use the same
		// isNotBlank check.
		if (StringUtils.isNotBlank(prikljFilterData.getOznaka())) {
			queryBuilder.append("AND V.oznaka = :oznaka ");
		}
		if (Objects.nonNull(prikljFilterData.getPrikljucek())) {
			queryBuilder.append("AND V.prikljucek = :prikljucek ");
		}
		// A row counts as uninvoiced when obracunan is null or 'N'.
		if (Utils.getPrimitiveFromBoolean(prikljFilterData.getUninvoiced())) {
			queryBuilder.append("AND (V.obracunan IS NULL OR V.obracunan = 'N') ");
		}
		// Both date bounds are inclusive, and both apply to the start date.
		if (Objects.nonNull(prikljFilterData.getPrikljDatumOd())) {
			queryBuilder.append("AND V.datumZacetka >= :datumOd ");
		}
		if (Objects.nonNull(prikljFilterData.getPrikljDatumDo())) {
			queryBuilder.append("AND V.datumZacetka <= :datumDo ");
		}
		// Rows without a location always pass. Rows with a location pass only when that location
		// is linked in VNnlocation to the user bound as :nuser.
		if (Utils.getPrimitiveFromBoolean(prikljFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND (V.nnlocationId IS NULL OR V.nnlocationId IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser)) ");
		}
		if (Utils.getPrimitiveFromBoolean(prikljFilterData.getFilterByEmptyEndDate())) {
			queryBuilder.append("AND V.datumKonca IS NULL ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * The method is generic over the result class, so the same binding serves both the Long count
	 * query and the VPriklj list query.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPriklj(MarinaProxy marinaProxy, Class<T> targetClass, 
			VPriklj prikljFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(prikljFilterData.getNnprikljId())) {
			query.setParameter("nnprikljId", prikljFilterData.getNnprikljId());
		}
		if (Objects.nonNull(prikljFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", prikljFilterData.getIdPlovila());
		}
		if (Objects.nonNull(prikljFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", prikljFilterData.getIdLastnika());
		}
		if (Objects.nonNull(prikljFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", prikljFilterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(prikljFilterData.getOznaka())) {
			query.setParameter("oznaka", prikljFilterData.getOznaka());
		}
		if (Objects.nonNull(prikljFilterData.getPrikljucek())) {
			query.setParameter("prikljucek", prikljFilterData.getPrikljucek());
		}
		if (Objects.nonNull(prikljFilterData.getPrikljDatumOd())) {
			query.setParameter("datumOd", prikljFilterData.getPrikljDatumOd());
		}
		if (Objects.nonNull(prikljFilterData.getPrikljDatumDo())) {
			query.setParameter("datumDo", prikljFilterData.getPrikljDatumDo());
		}
		// The user comes from the proxy, not from the filter data, so the location filter always
		// applies to the caller.
		if (Utils.getPrimitiveFromBoolean(prikljFilterData.getFilterByUserLocations())) {
			query.setParameter("nuser", marinaProxy.getUser());
		}
		return query;
	}
	
	/**
	 * A null or empty sort map is replaced by a single idPriklj entry set to false. Either map is
	 * passed to QueryUtils along with idPriklj, and QueryUtils produces the clause.
	 */
	private String getPrikljSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("idPriklj", false);
			return QueryUtils.createSortCriteria(entityPrefix, "idPriklj", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "idPriklj", propertiesSortStates);
		}			
	}
	
	/**
	 * A null count is treated as zero, so the result is true only for one or more matches.
	 */
	@Override
	public boolean doesAnyVPrikljExistsByFilterData(MarinaProxy marinaProxy, VPriklj prikljFilterData) {
		Long resultsCount = getVPrikljFilterResultsCount(marinaProxy, prikljFilterData);
		if (NumberUtils.zeroIfNull(resultsCount) > 0L) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks for the boat's uninvoiced rows that have no end date. When the locations module
	 * setting is on, the check also limits rows to the current user's locations.
	 */
	@Override
	public boolean hasBoatAnyUninvoicedMeters(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) {
		VPriklj prikljFilterData = new VPriklj();
		prikljFilterData.setIdLastnika(idLastnika);
		prikljFilterData.setIdPlovila(idPlovila);
		prikljFilterData.setUninvoiced(true);
		prikljFilterData.setFilterByEmptyEndDate(true);
		if (settingsEJB.isMarinaLocationsModule(false)) {
			prikljFilterData.setFilterByUserLocations(true);
		}
		return doesAnyVPrikljExistsByFilterData(marinaProxy, prikljFilterData);
	}
	
	/**
	 * Returns false for an unknown id. Otherwise it returns true only when this row is the one
	 * that Priklj.getLastByOwnerBoatAndAttachment returns for the same owner, boat, oznaka and
	 * prikljucek.
	 */
	@Override
	public boolean isAttachmentDetailLastForSameBoatOwnerAndAttachment(Long idPriklj) {
		Priklj originalAttachmentDetail = utilsEJB.findEntity(Priklj.class, idPriklj);
		if (Objects.isNull(originalAttachmentDetail)) {
			return false;
		}
		Priklj lastAttachmentDetail = getLastAttachmentDetailForSameAttachment(originalAttachmentDetail);
		if (Objects.nonNull(lastAttachmentDetail)
				&& NumberUtils.isEqualTo(originalAttachmentDetail.getIdPriklj(), lastAttachmentDetail.getIdPriklj())) {
			return true;
		}
		return false;
	}

	private Priklj getLastAttachmentDetailForSameAttachment(Priklj priklj) {
		return getLastAttachmentDetailForOwnerBoatAndAttachment(priklj.getIdLastnika(), priklj.getIdPlovila(), priklj.getOznaka(), priklj.getPrikljucek());
	}

	/**
	 * The lookup yields null when the named query finds no row.
	 */
	private Priklj getLastAttachmentDetailForOwnerBoatAndAttachment(Long idLastnika, Long idPlovila, String oznaka, Integer prikljucek) {
		TypedQuery<Priklj> query = em.createNamedQuery("Priklj.getLastByOwnerBoatAndAttachment", Priklj.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		query.setParameter("oznaka", oznaka);
		query.setParameter("prikljucek", prikljucek);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	/**
	 * An unknown id returns without any change. When a final reading exists, the new initial value
	 * may equal it but not exceed it: final 120 with initial 150 throws, and 120 is accepted. The
	 * billing copy of the initial state is overwritten only if it is already set, so a null stays
	 * null.
	 */
	@Override
	public void updateAttachmentDetailInitialState(MarinaProxy marinaProxy, Long idPriklj, BigDecimal initialState) throws CheckException {
		Priklj attachmentDetail = utilsEJB.findEntity(Priklj.class, idPriklj);
		if (Objects.isNull(attachmentDetail)) {
			return;
		}
		if (Objects.nonNull(attachmentDetail.getKoncnoStanje()) &&
				NumberUtils.isBiggerThan(initialState, attachmentDetail.getKoncnoStanje())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_OR_EQUAL_TO_ANOTHER_VALUE",
					marinaProxy.getTranslation("INITIAL_STATE"), marinaProxy.getTranslation("FINAL_STATE")));
		}
		attachmentDetail.setZacetnoStanje(initialState);
		if (Objects.nonNull(attachmentDetail.getZacetnoStanjeObracun())) {
			attachmentDetail.setZacetnoStanjeObracun(initialState);
		}
		updatePriklj(marinaProxy, attachmentDetail);
	}
	
	/**
	 * An unknown id returns without any change. The new reading may equal the stored initial value
	 * but not go below it: initial 100 with reading 90 throws. The reading is written as both the
	 * final state and the hardware value of the row, and then onto the parent Nnpriklj together
	 * with the current database time.
	 */
	@Override
	public void updateAttachmentDetailFinalState(MarinaProxy marinaProxy, Long idPriklj, BigDecimal hardwareState) throws CheckException {
		Priklj attachmentDetail = utilsEJB.findEntity(Priklj.class, idPriklj);
		if (Objects.isNull(attachmentDetail)) {
			return;
		}
		if (Objects.nonNull(attachmentDetail.getZacetnoStanje()) &&
				NumberUtils.isBiggerThan(attachmentDetail.getZacetnoStanje(), hardwareState)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
					marinaProxy.getTranslation("FINAL_STATE"), marinaProxy.getTranslation("INITIAL_STATE")));
		}
		attachmentDetail.setKoncnoStanje(hardwareState);
		attachmentDetail.setStevecHwStanje(hardwareState);
		updatePriklj(marinaProxy, attachmentDetail);
		
		Nnpriklj nnpriklj = attachmentEJB.getAttachmentById(attachmentDetail.getNnprikljId());
		if (Objects.nonNull(nnpriklj)) {
			nnpriklj.setKoncnoStanje(hardwareState);
			nnpriklj.setMeterHwValue(hardwareState);
			nnpriklj.setExtDate(utilsEJB.getCurrentDBLocalDateTime());
			utilsEJB.updateEntity(marinaProxy, nnpriklj);
		}
	}
	
	/**
	 * Deleting first lets the following lookup, which searches by the same owner, boat, oznaka and
	 * prikljucek, reach the row that came before the deleted one, as long as the delete is visible
	 * to that query.
	 */
	@Override
	public void deleteAttachmentDetail(MarinaProxy marinaProxy, Long idPriklj) {
		Priklj attachmentDetail = utilsEJB.findEntity(Priklj.class, idPriklj);
		if (Objects.isNull(attachmentDetail)) {
			return;
		}
		utilsEJB.deleteEntity(marinaProxy, attachmentDetail);
		
		updateLastAttachmentDetailAndAttachmentAfterAttachmentDetailDelete(marinaProxy, attachmentDetail);
	}
	
	/**
	 * If no earlier row remains, nothing else changes. The parent Nnpriklj is rolled back to that
	 * row's initial state, and its end date is read before the row's own end date is cleared
	 * below. The row is then reopened: its final and hardware states are reset to its initial
	 * state, it gets no end date and is marked not invoiced, and its service is reversed while the
	 * service id is still known, after which the id is cleared.
	 */
	private void updateLastAttachmentDetailAndAttachmentAfterAttachmentDetailDelete(MarinaProxy marinaProxy, Priklj deletedAttachmentDetail) {
		Priklj lastAttachmentDetail = getLastAttachmentDetailForSameAttachment(deletedAttachmentDetail);
		if (Objects.isNull(lastAttachmentDetail)) {
			return;
		}
		Nnpriklj nnpriklj = attachmentEJB.getAttachmentById(lastAttachmentDetail.getNnprikljId());
		if (Objects.nonNull(nnpriklj)) {
			nnpriklj.setKoncnoStanje(lastAttachmentDetail.getZacetnoStanje());
			nnpriklj.setExtDate(lastAttachmentDetail.getDatumKonca());
			utilsEJB.updateEntity(marinaProxy, nnpriklj);
		}
		lastAttachmentDetail.setKoncnoStanje(lastAttachmentDetail.getZacetnoStanje());
		lastAttachmentDetail.setStevecHwStanje(lastAttachmentDetail.getZacetnoStanje());
		lastAttachmentDetail.setDatumKonca(null);
		lastAttachmentDetail.setObracunan(YesNoKey.NO.engVal());
		servicesEJB.doReversalOnServiceIfStillOpen(marinaProxy, lastAttachmentDetail.getIdStoritve());
		lastAttachmentDetail.setIdStoritve(null);
		utilsEJB.updateEntity(marinaProxy, lastAttachmentDetail);
	}
	
}
