/*
 * Local EJB contract for the timer jobs that reach outside systems: an e-invoice status refresh,
 * resends to four external systems, bookkeeping for a chosen period, camera syncs, settlement
 * import and online attachment state updates.
 */
package si.galsavo.mm.ejb.timer;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TimerCallerEJBLocal {

	void refreshCroatiaEInvoiceStatus(MarinaProxy marinaProxy);

	void resendSaopRecords(MarinaProxy marinaProxy);

	void resendSapRecords(MarinaProxy marinaProxy);

	void resendVascoRecords(MarinaProxy marinaProxy);

	void resendXeroApiRecords(MarinaProxy marinaProxy);

	void runBookkeeping(MarinaProxy marinaProxy, boolean lastPeriod, boolean monthPeriod);

	void runHikvisionCameraLogSync(MarinaProxy marinaProxy);

	void runHikvisionCameraSync(MarinaProxy marinaProxy);

	void runMerchantWarriorGetSettlement(MarinaProxy marinaProxy);

	void sendBookeepingRecords(MarinaProxy marinaProxy);

	void updateAttachmentStatesOnline(MarinaProxy marinaProxy);
}
