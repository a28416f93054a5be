/*
 * Service templates: the lines of a service group template from which services (MStoritve) and
 * contract samples (MVzorciPs) are generated, and the service parameters a reservation hands to
 * that generation.
 */
package si.galsavo.mm.ejb.service;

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
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.util.DateParseUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Besides the injected entity manager and utility bean it keeps no state, so each call stands on
 * its own and may run on any pooled instance.
 */
@Stateless
@LocalBean
public class ServiceTemplateEJB implements ServiceTemplateEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Long countAllActiveServiceGroupTemplates() {
		// Counts only view rows whose active flag equals the English value of YES; inactive group
		// templates are left out.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(V) FROM VServiceGroupTemplate V WHERE V.active = :active", Long.class)
				.setParameter("active", YesNoKey.YES.engVal()));
	}

	/**
	 * Template values fill the sample; the quantity and comment only where the template has one.
	 */
	@Override
	public void fillSampleValuesFromTemplate(MVzorciPs sample, ServiceTemplate serviceTemplate) {
		// The sample keeps the id of the template it was filled from; the service fill below sets
		// no such id.
		sample.setIdServiceTemplate(serviceTemplate.getId());
		// Copied unconditionally, so a template without a service code also clears the sample's
		// code.
		sample.setStoritev(serviceTemplate.getService());
		if(Objects.nonNull(serviceTemplate.getQuantity())) {
			sample.setKolicina(serviceTemplate.getQuantity());
		}
		// Category and time category follow the same rule as the comment: a blank template value
		// leaves the sample's own value in place.
		if(StringUtils.isNotBlank(serviceTemplate.getCategory())) {
			sample.setKat(serviceTemplate.getCategory());
		}
		if(StringUtils.isNotBlank(serviceTemplate.getTimeCategory())) {
			sample.setTimekat(serviceTemplate.getTimeCategory());
		}
		if(StringUtils.isNotBlank(serviceTemplate.getUserComment())) {
			sample.setUserComment(serviceTemplate.getUserComment());
		}
	}

	/**
	 * As for samples; with overwriteParam the template's date patterns also replace the
	 * service's dates, read from the service's start (today when it has none).
	 */
	@Override
	public void fillServiceValuesFromTemplate(MStoritve service, ServiceTemplate serviceTemplate) {
		// As with samples, the service code is always overwritten, even when the template's code
		// is null.
		service.setStoritev(serviceTemplate.getService());
		if(Objects.nonNull(serviceTemplate.getQuantity())) {
			service.setKolicina(serviceTemplate.getQuantity());
		}
		if(StringUtils.isNotBlank(serviceTemplate.getCategory())) {
			service.setKat(serviceTemplate.getCategory());
		}
		if(StringUtils.isNotBlank(serviceTemplate.getTimeCategory())) {
			service.setTimekat(serviceTemplate.getTimeCategory());
		}
		if(StringUtils.isNotBlank(serviceTemplate.getUserComment())) {
			service.setUserComment(serviceTemplate.getUserComment());
		}
		// The flag is an English yes/no string; when it is not yes, the service's dates stay as
		// they are.
		if(StringUtils.getBoolFromEngStr(serviceTemplate.getOverwriteParam())) {
			// The base is taken once, before either date is changed, so the end pattern is read
			// from the original start and not from a start just replaced from the template.
			LocalDate base = Objects.nonNull(service.getDatumOd()) ? DateUtils.convertDateToLocalDate(service.getDatumOd()) : utilsEJB.getCurrentDBLocalDate();
			if(StringUtils.isNotBlank(serviceTemplate.getDateFrom())) {
				// DateParseUtils.parseDate reads the template's pattern relative to the base date;
				// the resulting LocalDate is turned back into a Date for the entity.
				service.setDatumOd(DateUtils.convertLocalDateToDate(DateParseUtils.parseDate(base, serviceTemplate.getDateFrom())));
			}
			if(StringUtils.isNotBlank(serviceTemplate.getDateTo())) {
				service.setDatumDo(DateUtils.convertLocalDateToDate(DateParseUtils.parseDate(base, serviceTemplate.getDateTo())));
			}
		}
	}

	@Override
	public ServiceTemplate getActiveServiceTemplateByIdServiceGroupTemplateAndIdLink(Long idServiceGroupTemplate, Long idServiceTemplateLink) {
		// Only the first match is returned, and null when no active template of the group has that
		// link id.
		return QueryUtils.getFirstResultOrNull(em.createNamedQuery(ServiceTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE_AND_ID_LINK, ServiceTemplate.class)
				.setParameter("idServiceGroupTemplate", idServiceGroupTemplate).setParameter("idServiceTemplateLink", idServiceTemplateLink));
	}

	@Override
	public List<ServiceTemplate> getAllActiveServiceTemplatesByIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		// Returns the active templates of one group in the named query's order; an unknown group
		// gives an empty list.
		return em.createNamedQuery(ServiceTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE, ServiceTemplate.class)
				.setParameter("idServiceGroupTemplate", idServiceGroupTemplate).getResultList();
	}

	@Override
	public List<VServiceGroupTemplate> getServiceGroupTemplateFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VServiceGroupTemplate filterData, LinkedHashMap<String, Boolean> sortFields) {
		// The always-true condition lets every optional filter below begin with AND, whichever of
		// them are used.
		StringBuilder sb = new StringBuilder("SELECT V FROM VServiceGroupTemplate V WHERE V.id IS NOT NULL ");
		// Each clause added here has a matching setParameter further down under the same
		// condition; changing one without the other leaves a named parameter unbound or unused.
		if(filterData.isOnlyActive()) {
			sb.append("AND V.active = :active ");
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			// With the can-be-empty flag, location 5 matches templates at location 5 and templates
			// with no location at all; without it only location 5 matches.
			sb.append(filterData.isLocationCanBeEmpty() ? "AND (V.nnlocationId = :location OR V.nnlocationId IS NULL) " : "AND V.nnlocationId = :location ");
		}
		if(StringUtils.isNotBlank(filterData.getPurposeOfUse())) {
			// Purpose of use follows the same pattern, and a blank purpose adds no filter at all.
			sb.append(filterData.isPurposeOfUseCanBeEmpty() ? "AND (V.purposeOfUse = :purpose OR V.purposeOfUse IS NULL) " : "AND V.purposeOfUse = :purpose ");
		}
		// The sort part is built by QueryUtils.createSortCriteria from sortFields on alias V and
		// is appended only after all filter clauses.
		TypedQuery<VServiceGroupTemplate> query = em.createQuery(sb.append(QueryUtils.createSortCriteria("V", "id", sortFields)).toString(), VServiceGroupTemplate.class);
		if(filterData.isOnlyActive()) {
			query.setParameter("active", YesNoKey.YES.engVal());
		}
		if(Objects.nonNull(filterData.getNnlocationId())) {
			query.setParameter("location", filterData.getNnlocationId());
		}
		if(StringUtils.isNotBlank(filterData.getPurposeOfUse())) {
			query.setParameter("purpose", filterData.getPurposeOfUse());
		}
		// Paging is applied here through startPosition and maxResult, after all parameters are
		// bound.
		return QueryUtils.getResultList(query, startPosition, maxResult);
	}

	@Override
	public MStoritve getServiceParamForTemplateFromCharterReservation(Rezervacije charterReservation) {
		// The returned service is a fresh, unsaved entity that only carries the reservation's
		// values into template generation.
		MStoritve serviceParam = new MStoritve();
		serviceParam.setIdRezervacije(charterReservation.getIdRezervacije());
		serviceParam.setIdPlovila(charterReservation.getIdplovila());
		serviceParam.setIdLastnika(charterReservation.getIdkupca());
		serviceParam.setNnlocationId(charterReservation.getNnlocationId());
		// The charter reservation holds LocalDateTime values, converted here to the Date type the
		// service uses.
		serviceParam.setDatumOd(DateUtils.convertLocalDateTimeToDate(charterReservation.getDatumOd()));
		serviceParam.setDatumDo(DateUtils.convertLocalDateTimeToDate(charterReservation.getDatumDo()));
		// The service date is set to the converted start, so it always equals datumOd.
		serviceParam.setDatum(serviceParam.getDatumOd());
		return serviceParam;
	}

	/**
	 * The payer, when the reservation has one, is charged instead of the owner.
	 */
	@Override
	public MStoritve getServiceParamForTemplateFromRezervac(Rezervac rezervac) {
		MStoritve serviceParam = new MStoritve();
		serviceParam.setIdPlovila(rezervac.getIdPlovila());
		serviceParam.setIdLastnika(Objects.nonNull(rezervac.getIdPayer()) ? rezervac.getIdPayer() : rezervac.getIdLastnika());
		serviceParam.setIdPrivez(rezervac.getIdPrivez());
		serviceParam.setIdPogodbe(rezervac.getIdPogodbe());
		serviceParam.setNnlocationId(rezervac.getNnlocationId());
		// The reservation date serves as both the start and the service date, while the end is
		// taken from the reservation's datumDo.
		serviceParam.setDatumOd(rezervac.getDatumRezervacije());
		serviceParam.setDatumDo(rezervac.getDatumDo());
		serviceParam.setDatum(rezervac.getDatumRezervacije());
		return serviceParam;
	}

	/**
	 * The template's service must be active and, when the template names a filter, belong to
	 * it; a template of a work order template that lists vessels serves only those vessels.
	 */
	@Override
	public boolean shouldServiceBeGeneratedFromServiceTemplate(ServiceTemplate serviceTemplate, Long idPlovila) {
		// A blank service code skips the lookup and counts as not found; em.find also returns null
		// when no code row exists.
		MNnstomar service = StringUtils.isBlank(serviceTemplate.getService()) ? null : em.find(MNnstomar.class, serviceTemplate.getService());
		// Akt is an English yes/no string; a missing or inactive service code never generates a
		// service.
		if(Objects.isNull(service) || !StringUtils.getBoolFromEngStr(service.getAkt())) {
			return false;
		}
		// A null template filter means any filter; otherwise the template's and the service code's
		// filter values must be equal by NumberUtils.isEqualTo.
		if(Objects.nonNull(serviceTemplate.getServiceFilter()) && !NumberUtils.isEqualTo(serviceTemplate.getServiceFilter(), service.getFilter())) {
			return false;
		}
		// Templates without a work order template have no vessel restriction, so the vessel query
		// below is skipped.
		if(Objects.isNull(serviceTemplate.getIdWorkOrderTemplate())) {
			return true;
		}
		List<Long> boats = em.createQuery("SELECT B.idPlovila FROM WorkOrderTemplateBoat B WHERE B.idWorkOrderTemplate = :id", Long.class)
				.setParameter("id", serviceTemplate.getIdWorkOrderTemplate()).getResultList();
		// An empty vessel list means no restriction; otherwise idPlovila must be listed, so a null
		// idPlovila only passes when the list holds null.
		return boats.isEmpty() || boats.contains(idPlovila);
	}
}
