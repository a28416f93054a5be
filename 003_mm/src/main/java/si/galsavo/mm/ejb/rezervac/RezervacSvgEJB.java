/*
 * How reservations are drawn on the plan and the timeline: the colours of a reservation and the
 * position of the vessel at its berth.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacSvgEJB implements RezervacSvgEJBLocal {

	@EJB
	private RezervacdetailEJBLocal rezdetEJB;

	// The colour of the vessel type, or white when the type has none.
	@Override
	public String[] getColorForVRezervac(VRezervac rezervac) {
		String[] color = Utils.getStringArrayFromColorCSVString(rezervac.getBarva());
		return Objects.isNull(color) || color.length < 3 ? Const.COLOR_WHITE : color;
	}

	// White text on a black background, black text on any other.
	@Override
	public String getTextColorForVRezervac(MarinaProxy marinaProxy, VRezervac rezervac) {
		String[] color = getColorForVRezervac(rezervac);
		boolean black = StringUtils.areTrimmedStrEql(color[0], "0") && StringUtils.areTrimmedStrEql(color[1], "0")
				&& StringUtils.areTrimmedStrEql(color[2], "0");
		return black ? "#FFFFFF" : "#000000";
	}

	/**
	 * The vessel keeps the place it was drawn at: each detail of the target on a berth of the source
	 * that has no position yet takes the position of the source's newest detail on that berth.
	 */
	@Override
	public void transferRezervacDetailsFromOneReservationToAnother(Rezervac checkinRezervac, Rezervac currentConfirmedRezervac) {
		List<RezervacDetail> sourceDetails = rezdetEJB.getAllRezervacDetailByIdRezervac(checkinRezervac.getId());
		for (RezervacDetail target : rezdetEJB.getAllRezervacDetailByIdRezervac(currentConfirmedRezervac.getId())) {
			if (Objects.nonNull(target.getTransX()) || Objects.nonNull(target.getTransY())) {
				continue;
			}
			// Details come ordered by their start, so the last match is the newest.
			sourceDetails.stream().filter(source -> NumberUtils.isEqualTo(source.getIdPrivez(), target.getIdPrivez())
					&& (Objects.nonNull(source.getTransX()) || Objects.nonNull(source.getTransY())))
					.reduce((first, second) -> second).ifPresent(source -> {
						target.setTransX(source.getTransX());
						target.setTransY(source.getTransY());
						target.setRotDegrees(source.getRotDegrees());
					});
		}
	}
}
