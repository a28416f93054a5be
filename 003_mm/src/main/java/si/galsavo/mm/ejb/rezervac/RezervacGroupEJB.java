/*
 * Group reservations: several berths booked together under one payer.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacGroup;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacGroupEJB implements RezervacGroupEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private RezervacEJBLocal rezervacEJB;

	@EJB
	private RezervacdetailEJB rezdetEJB;

	@Override
	public void insertReservationGroupFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) {
		RezervacGroup group = new RezervacGroup();
		group.setDateFrom(DateUtils.convertDateToLocalDateTime(rezervac.getDatumRezervacije()));
		group.setDateTo(DateUtils.convertDateToLocalDateTime(rezervac.getDatumDo()));
		// Without a separate payer the owner pays for the whole group.
		group.setIdPayer(Objects.nonNull(rezervac.getIdPayer()) ? rezervac.getIdPayer() : rezervac.getIdLastnika());
		utilsEJB.insertEntity(marinaProxy, group);
		rezervac.setIdRezervacGroup(group.getId());
		utilsEJB.updateEntity(marinaProxy, rezervac);
		// When the marina prompts for each reservation, all berths stay on this reservation. Otherwise
		// it holds the first berth, and every other berth gets its own reservation in the group.
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROMPT_FOR_EACH_RESERVATION_IN_GROUP)) {
			return;
		}
		for (Long idPrivez : idPrivezList.subList(1, idPrivezList.size())) {
			Rezervac groupRezervac = new Rezervac(rezervac);
			Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivez);
			groupRezervac.setIdPrivez(idPrivez);
			groupRezervac.setPrivez(Objects.isNull(berth) ? null : berth.getNPriveza());
			groupRezervac.setNobjekt(Objects.isNull(berth) ? null : berth.getObjekt());
			rezervacEJB.insertRezervac(marinaProxy, groupRezervac);
			rezdetEJB.createRezervacDetailFromSelectedBerths(marinaProxy, groupRezervac, Collections.singletonList(idPrivez), false);
		}
	}
}
