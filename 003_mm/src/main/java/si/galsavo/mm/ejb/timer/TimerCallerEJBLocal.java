package si.galsavo.mm.ejb.timer;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface TimerCallerEJBLocal {

	void updateAttachmentStatesOnline(MarinaProxy marinaProxy);

	void resendSapRecords(MarinaProxy marinaProxy);

	void resendSaopRecords(MarinaProxy marinaProxy);

	void sendBookeepingRecords(MarinaProxy marinaProxy);

	void refreshCroatiaEInvoiceStatus(MarinaProxy marinaProxy);

	void resendXeroApiRecords(MarinaProxy marinaProxy);

	void runBookkeeping(MarinaProxy marinaProxy, boolean flag, boolean flag2);

	void runHikvisionCameraSync(MarinaProxy marinaProxy);

	void runHikvisionCameraLogSync(MarinaProxy marinaProxy);

	void runMerchantWarriorGetSettlement(MarinaProxy marinaProxy);

	void resendVascoRecords(MarinaProxy marinaProxy);
}
