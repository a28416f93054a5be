/*
 * Declares the local EJB contract for work order templates. Write calls and filtered lookups take
 * a MarinaProxy, while the active-template lookups take only ids or a filter string. Filtered
 * results come back as VWorkOrderTemplate rows, and the active lookups return WorkOrderTemplate
 * entities. The remaining methods copy template values into an MDeNa or build an MDeNa from a
 * Rezervac or a Rezervacije.
 */
package si.galsavo.mm.ejb.workorder;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.VWorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplateBoat;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * A local view, so only in-process callers in the same application can use it, and arguments are
 * passed by reference.
 */
@Local
public interface WorkOrderTemplateEJBLocal {

	Long insertWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate);

	void setDefaultWorkOrderTemplateValues(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate);

	void updateWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate);

	void markWorkOrderTemplateAsDeleted(MarinaProxy marinaProxy, Long id);

	/**
	 * Takes the same filter object as the two list methods, so its count can be paired with the
	 * paged list to size the pages.
	 */
	Long getWorkOrderTemplateFilterResultsCount(MarinaProxy marinaProxy, VWorkOrderTemplate workOrderTemplateFilterData);

	List<VWorkOrderTemplate> getAllWorkOrderTemplateFilterResultList(MarinaProxy marinaProxy, VWorkOrderTemplate workOrderTemplateFilterData);

	/**
	 * The LinkedHashMap keeps the insertion order of its property-to-Boolean sort entries.
	 */
	List<VWorkOrderTemplate> getWorkOrderTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VWorkOrderTemplate workOrderTemplateFilterData, LinkedHashMap<String, Boolean> propSortStates);

	/**
	 * This is the only method that declares the checked CheckException, so callers must catch it
	 * or pass it on.
	 */
	void checkAndInsertOrUpdateWorkOrderTemplate(MarinaProxy marinaProxy, WorkOrderTemplate workOrderTemplate) throws CheckException;

	List<WorkOrderTemplate> getAllActiveWorkOrderTemplates();

	List<WorkOrderTemplate> getAllActiveWorkOrderTemplatesByFilter(String filter);

	List<WorkOrderTemplate> getAllActiveWorkOrderTemplatesByFilterAndLocation(String filter, Long nnlocationId);

	List<WorkOrderTemplate> getAllActiveSpecificWorkOrderTemplatesForTimer(Long idTimerData);

	Long countAllActiveWorkOrderTemplates();

	List<WorkOrderTemplateBoat> getAllWorkOrderTemplateBoatsForTemplate(Long idWorkOrderTemplate);

	/**
	 * Returns nothing, so its result is whatever it sets on the workOrder passed in.
	 */
	void fillWorkOrderValuesFromTemplate(MDeNa workOrder, Long idWorkOrderTemplate);

	MDeNa getOfferParamForTemplateFromRezervac(Rezervac rezervac);

	MDeNa getOfferParamForTemplateFromCharterReservation(Rezervacije charterReservation);
}
