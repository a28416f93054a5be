package si.galsavo.mm.util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.VRezervac;

public class StatisticsUtils {

	private StatisticsUtils() {
	}

	/**
	 * The length that was sold for a stay: the quantity from the length instruction of the
	 * occupancy service of the same reservation (or contract) that covers the date, else the
	 * boat's own length.
	 */
	public static BigDecimal getBoatLengthFromOccupancyServiceOrReservation(List<MStoritve> occupancyServices, VRezervac rezervac, Date date) {
		if (Objects.nonNull(occupancyServices)) {
			for (MStoritve service : occupancyServices) {
				boolean sameStay = (Objects.nonNull(service.getIdRezervacije()) && service.getIdRezervacije().equals(rezervac.getIdRezervac()))
						|| (Objects.nonNull(service.getIdPogodbe()) && service.getIdPogodbe().equals(rezervac.getIdPogodbe()));
				if (sameStay && covers(service, date) && Objects.nonNull(service.getKolicinaInstr())) {
					return service.getKolicinaInstr();
				}
			}
		}
		return rezervac.getDolzina();
	}

	private static boolean covers(MStoritve service, Date date) {
		if (Objects.isNull(date)) {
			return true;
		}
		return (Objects.isNull(service.getDatumOd()) || !service.getDatumOd().after(date))
				&& (Objects.isNull(service.getDatumDo()) || !service.getDatumDo().before(date));
	}

}
