/*
 * Every three minutes the timer checks RFID movement, but only on the main server with both
 * TRACK_RFID and TRACK_RFID_ON_SERVER set.
 */
package si.galsavo.mm.ejb.scheduler;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Schedule;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidCallerEJBLocal;
import si.galsavo.mm.enums.SNastavitveNaziv;

/**
 * Checks the RFID movements every few minutes when the server itself tracks RFID.
 */
@Stateless
@LocalBean
public class RfidSchedulerEJB implements RfidSchedulerEJBLocal {

	@EJB
	private RfidCallerEJBLocal rfidCallerEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private SchedulerEJB schedulerEJB;

	/**
	 * Non-persistent, so missed runs are not replayed.
	 */
	@Schedule(hour = "*", minute = "*/3", persistent = false)
	public void scheduleRfidCheck() {
		// Boolean.TRUE.equals treats a null setting as off, so both settings must be explicitly
		// true.
		if (schedulerEJB.isMainServer() && Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.TRACK_RFID))
				&& Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.TRACK_RFID_ON_SERVER))) {
			rfidCallerEJB.checkRfidMovement();
		}
	}
}
