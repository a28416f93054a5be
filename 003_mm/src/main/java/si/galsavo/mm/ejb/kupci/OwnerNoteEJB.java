/*
 * Keeps notes on owners (Kupcibelezke) and reads them through the VKupcibelezke view.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupcibelezke;
import si.galsavo.mm.entities.VKupcibelezke;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class OwnerNoteEJB implements OwnerNoteEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * A note needs an owner and some text; a new note is valid and dated now unless the caller
	 * dated it.
	 */
	@Override
	public void checkAndInsertOrUpdateKupciBelezke(MarinaProxy marinaProxy, Kupcibelezke kupciBelezke) {
		// New and existing notes are both checked, so an update cannot blank out the owner or the
		// text either. Failure throws EJBException with the translated NOTE_NOT_VALID message; as
		// a system exception it marks a container-managed transaction for rollback.
		if (Objects.isNull(kupciBelezke.getIdkupca()) || StringUtils.isBlank(kupciBelezke.getBelezka())) {
			throw new EJBException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "NOTE_NOT_VALID"));
		}
		// A null id marks a new note; any other id is taken as an existing row and updated.
		if (Objects.isNull(kupciBelezke.getIdKupcibelezke())) {
			// Filled only when missing, so a caller can set its own creation date.
			if (Objects.isNull(kupciBelezke.getDatumkreiranja())) {
				kupciBelezke.setDatumkreiranja(utilsEJB.getCurrentDBLocalDateTime());
			}
			// A null or blank veljavna defaults to YesNoKey.YES.engVal().
			if (StringUtils.isBlank(kupciBelezke.getVeljavna())) {
				kupciBelezke.setVeljavna(YesNoKey.YES.engVal());
			}
			utilsEJB.insertEntity(marinaProxy, kupciBelezke);
		} else {
			// The update leaves datumkreiranja and veljavna exactly as the caller sent them, with
			// no defaults applied.
			utilsEJB.updateEntity(marinaProxy, kupciBelezke);
		}
	}

	@Override
	public List<VKupcibelezke> getKupciBelezkeFilterResultList(MarinaProxy marinaProxy, int number, int number2, VKupcibelezke kupciBelezkeFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// Passes paging, the filter fields and the sort map through to the shared helper, with
		// idKupcibelezke typed Long as the named field.
		return utilsEJB.getCommonFilterResultList(number, number2, VKupcibelezke.class, kupciBelezkeFilterData, "idKupcibelezke", Long.class, propSortStates);
	}
}
