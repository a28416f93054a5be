/*
 * One stateless call resolves the service type, then the vessel and berth, then their dimensions,
 * and returns whatever the type's quantity instruction selects; nothing is kept between calls.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.QuantityInstructionType;
import si.galsavo.mm.utils.data.QuantitySelectData;

/**
 * The quantity a service type's quantity instruction asks for: the plain quantity, or the
 * vessel's length, width or area. A dimension given in the select data wins over the vessel's,
 * and the berth's stands in when there is no vessel.
 */
@Stateless
@LocalBean
public class QuantityEJB implements QuantityEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@Override
	public BigDecimal getQuantityValueFromQuantitySelectData(QuantitySelectData data) {
		MStoritve service = data.getMStoritve();
		// A service type given in the data is used as is; otherwise it is loaded by the service's
		// code, and with neither the result is null.
		MNnstomar mnnstomar = Objects.nonNull(data.getMnnstomar()) ? data.getMnnstomar()
				: Objects.isNull(service) || Objects.isNull(service.getStoritev()) ? null : em.find(MNnstomar.class, service.getStoritev());
		if (Objects.isNull(mnnstomar)) {
			return null;
		}
		// An id in the data wins; the service's id is used only when the data has none and a
		// service exists.
		Long idPlovila = Objects.nonNull(data.getIdPlovila()) || Objects.isNull(service) ? data.getIdPlovila() : service.getIdPlovila();
		Long idPrivez = Objects.nonNull(data.getIdPrivez()) || Objects.isNull(service) ? data.getIdPrivez() : service.getIdPrivez();
		Plovila plovila = Objects.isNull(idPlovila) ? null : em.find(Plovila.class, idPlovila);
		Nnprivez privez = Objects.isNull(idPrivez) ? null : em.find(Nnprivez.class, idPrivez);
		// Candidates are tried in order data, vessel, berth; e.g. data null, vessel 12, berth 14
		// gives 12.
		BigDecimal dolzina = firstNonEmpty(data.getDolzina(), Objects.isNull(plovila) ? null : plovila.getDolzina(),
				Objects.isNull(privez) ? null : privez.getDolzina());
		BigDecimal sirina = firstNonEmpty(data.getSirina(), Objects.isNull(plovila) ? null : plovila.getSirina(),
				Objects.isNull(privez) ? null : privez.getSirina());
		switch (QuantityInstructionType.fromString(mnnstomar.getQuantityInstr())) {
		case QUANTITY:
			// The data's quantity comes first, then the service's.
			return firstNonEmpty(data.getKolicina(), Objects.isNull(service) ? null : service.getKolicina());
		case LENGTH:
			return dolzina;
		case WIDTH:
			return sirina;
		case AREA:
			// Length times width, e.g. 12 × 4 gives 48; a missing side gives null.
			return Objects.isNull(dolzina) || Objects.isNull(sirina) ? null : dolzina.multiply(sirina);
		default:
			return null;
		}
	}

	/**
	 * Returns the first value NumberUtils.isNotEmptyOrZero accepts, or null if none does.
	 */
	private static BigDecimal firstNonEmpty(BigDecimal... values) {
		for (BigDecimal value : values) {
			if (NumberUtils.isNotEmptyOrZero(value)) {
				return value;
			}
		}
		return null;
	}
}
