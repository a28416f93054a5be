package si.galsavo.mm.ejb.util;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.enums.SNastavitveNaziv;

@Stateless
@LocalBean
public class PlusMarineTagReaderEJB implements PlusMarineTagReaderEJBLocal {

	@EJB
	private SettingsEJBLocal settingsEJB;

	// The fob keys are charged online only when the marina runs the online link and has a card reader.
	@Override
	public boolean isPlusMarineFobKeySystemAvailable() {
		return Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.IS_ONLINE_PLUS_MARINE))
			&& Boolean.TRUE.equals(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FOB_CARD_READER));
	}
}
