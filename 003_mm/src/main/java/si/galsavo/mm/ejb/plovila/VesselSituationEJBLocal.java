/*
 * Local contract that raises vessel alarms for a movement of the given type on a given date.
 */
package si.galsavo.mm.ejb.plovila;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselSituationEJBLocal {

	void insertVesselAlarmsForSituationsToBeResolved(MarinaProxy marinaProxy, NdogodekType ndogodekType, Long idPlovila, Date dateFrom);
}
