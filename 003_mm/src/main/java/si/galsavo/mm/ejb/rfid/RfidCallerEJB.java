package si.galsavo.mm.ejb.rfid;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.client.RfidReaderClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RfidCallerEJB implements RfidCallerEJBLocal {

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private RfidEJBLocal rfidEJB;

	private final RfidReaderClient readerClient = new RfidReaderClient();

	@Override
	public void checkRfidMovement() {
		checkRfidMovement(new MarinaProxy("RFID", settingsEJB.getDefaultLocale()));
	}

	/**
	 * With tracking on, the readings the gate reader collected since the last check are acted on
	 * one by one; one faulty reading does not stop the rest.
	 */
	@Override
	public void checkRfidMovement(MarinaProxy marinaProxy) {
		String address = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.RFID_ANTENNA_IP);
		if (!Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.TRACK_RFID)) || StringUtils.isBlank(address)) {
			return;
		}
		for (RfidReaderClient.Reading reading : readerClient.readMovements(address.trim())) {
			try {
				rfidEJB.performActionOnTagMovement(reading.getTagId(), reading.getReaderId());
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}
}
