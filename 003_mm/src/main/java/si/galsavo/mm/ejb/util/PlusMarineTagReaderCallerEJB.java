/*
 * Writes an invoice's amount to the card reader as credit on the customer's fob key, then marks
 * the invoice as sent. The write happens only when fob key charging is available, the invoice has
 * a card, and that card exists. The reader address comes from settings, with a local default.
 */
package si.galsavo.mm.ejb.util;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.client.PlusMarineTagClient;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class PlusMarineTagReaderCallerEJB implements PlusMarineTagReaderCallerEJBLocal {

	/**
	 * Name of the setting that holds the reader's host and port; DEFAULT_ADDRESS is used when it
	 * is unset.
	 */
	static final String SETTING_ADDRESS = "PlusMarineTagReaderAddress";
	private static final String DEFAULT_ADDRESS = "localhost:4001";

	@EJB
	private PlusMarineTagReaderEJBLocal plusMarineTagReaderEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * One client per bean instance, reused for every call that this instance serves.
	 */
	private final PlusMarineTagClient client = new PlusMarineTagClient();

	/**
	 * The document's amount is written as credit to the fob key of its card; once written, the
	 * document counts as sent. False means nothing was written.
	 */
	@Override
	public boolean sendInvoiceCreditToTagReader(MarinaProxy marinaProxy, Saldkont saldkont) {
		if (Objects.isNull(saldkont) || Objects.isNull(saldkont.getNcard()) || !plusMarineTagReaderEJB.isPlusMarineFobKeySystemAvailable()) {
			return false;
		}
		Ncard card = utilsEJB.findEntity(Ncard.class, saldkont.getNcard());
		// A missing amount is written as zero credit; a false result from the client leaves the
		// invoice unsent.
		if (Objects.isNull(card) || !client.writeCredit(settingsEJB.getMarinaNastavitevDefault(SETTING_ADDRESS, DEFAULT_ADDRESS), card.getSerialnumber(),
				NumberUtils.zeroIfNull(saldkont.getZaPlacilo()))) {
			return false;
		}
		// The sent flag is stored only after the reader accepted the credit, so a failed write
		// leaves the flag unchanged.
		saldkont.setSend(YesNoKey.YES.engVal());
		utilsEJB.updateEntity(marinaProxy, saldkont);
		return true;
	}
}
