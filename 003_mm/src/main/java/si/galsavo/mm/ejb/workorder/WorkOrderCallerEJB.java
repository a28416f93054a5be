/*
 * Work orders made by a timer: every active specific work order template assigned to the timer
 * makes one order per vessel it lists (one without a vessel when it lists none), each in its own
 * transaction so that one failing order does not stop the rest.
 */
package si.galsavo.mm.ejb.workorder;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.entities.WorkOrderTemplateBoat;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class WorkOrderCallerEJB implements WorkOrderCallerEJBLocal {

	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public void createWorkOrdersForAllTemplatesAssignedToTimer(TimerData timerData) {
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale());
		for(WorkOrderTemplate template : workOrderTemplateEJB.getAllActiveSpecificWorkOrderTemplatesForTimer(timerData.getIdTimerData())) {
			List<WorkOrderTemplateBoat> boats = workOrderTemplateEJB.getAllWorkOrderTemplateBoatsForTemplate(template.getId());
			if(boats.isEmpty()) {
				workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplateInNewTransaction(marinaProxy, template.getId(), createParam(template, null));
			}
			for(WorkOrderTemplateBoat boat : boats) {
				workOrderEJB.createWorkOrderWithServicesAndIssuesFromTemplateInNewTransaction(marinaProxy, template.getId(), createParam(template, boat.getIdPlovila()));
			}
		}
	}

	private MDeNa createParam(WorkOrderTemplate template, Long idPlovila) {
		MDeNa param = new MDeNa();
		param.setNnlocationId(template.getNnlocationId());
		Plovila plovilo = Objects.isNull(idPlovila) ? null : utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.nonNull(plovilo)) {
			param.setIdPlovila(plovilo.getId());
			param.setIdLastnika(plovilo.getIdLastnika());
		}
		return param;
	}
}
