/*
 * Situations to be resolved when a vessel arrives, leaves for a while or departs for good: the
 * alarm checks of that movement are raised on the vessel.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.Date;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class VesselSituationEJB implements VesselSituationEJBLocal {

	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * An owner change raises nothing; a movement dated after today is only planned and waits.
	 */
	@Override
	public void insertVesselAlarmsForSituationsToBeResolved(MarinaProxy marinaProxy, NdogodekType ndogodekType, Long idPlovila, Date dateFrom) {
		AlarmCheck.AlarmCheckType checkType = getAlarmCheckType(ndogodekType);
		Plovila plovilo = Objects.isNull(idPlovila) ? null : utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.isNull(checkType) || Objects.isNull(plovilo) || (Objects.nonNull(dateFrom) && dateFrom.after(utilsEJB.getCurrentDBDate()))) {
			return;
		}
		alarmEJB.insertAlarm(marinaProxy, checkType, Nnalarm.AlarmType.DATA_ALARM, "PLOVILA", String.valueOf(idPlovila), plovilo.getIdLastnika(), idPlovila);
	}

	private AlarmCheck.AlarmCheckType getAlarmCheckType(NdogodekType ndogodekType) {
		switch (ndogodekType) {
		case RECEIVING:
			return AlarmCheck.AlarmCheckType.VESSEL_RECEIVE;
		case TEMPORARY_EXIT:
			return AlarmCheck.AlarmCheckType.VESSEL_TEMPORARY_EXIT;
		case FINAL_DEPARTURE:
			return AlarmCheck.AlarmCheckType.VESSEL_FINAL_DEPARTURE;
		default:
			return null;
		}
	}
}
