/*
 * Local view of the template bean: counting and filtering active group templates, reading their
 * lines, copying template values onto services and samples, building parameter services from
 * reservations, and deciding per vessel whether a template line applies.
 */
package si.galsavo.mm.ejb.service;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.ServiceTemplate;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ServiceTemplateEJBLocal {

	Long countAllActiveServiceGroupTemplates();

	void fillSampleValuesFromTemplate(MVzorciPs sample, ServiceTemplate serviceTemplate);

	void fillServiceValuesFromTemplate(MStoritve service, ServiceTemplate serviceTemplate);

	/**
	 * The second argument is matched against the template's link id, as the implementation binds
	 * it to idServiceTemplateLink.
	 */
	ServiceTemplate getActiveServiceTemplateByIdServiceGroupTemplateAndIdLink(Long idServiceGroupTemplate, Long id_2);

	List<ServiceTemplate> getAllActiveServiceTemplatesByIdServiceGroupTemplate(Long idServiceGroupTemplate);

	List<VServiceGroupTemplate> getServiceGroupTemplateFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VServiceGroupTemplate filterData, LinkedHashMap<String, Boolean> sortFields);

	MStoritve getServiceParamForTemplateFromCharterReservation(Rezervacije charterReservation);

	MStoritve getServiceParamForTemplateFromRezervac(Rezervac rezervac);

	boolean shouldServiceBeGeneratedFromServiceTemplate(ServiceTemplate serviceTemplate, Long idPlovila);
}
