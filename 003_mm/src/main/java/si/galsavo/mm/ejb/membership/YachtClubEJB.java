/*
 * Finds the yacht club discount for a service: the club of the owner, or the club a visiting
 * boat came with on its current reservation.
 */
package si.galsavo.mm.ejb.membership;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.YachtClub;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class YachtClubEJB implements YachtClubEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public YachtClub getYachtClubForServiceAndBoatAndOwner(String storitev, Long idPlovila, Long idLastnika) {
		// Returns the matching club whatever its tax-exempt flag.
		return getYachtClub(storitev, idPlovila, idLastnika, false);
	}

	@Override
	public YachtClub getYachtClubForServiceAndBoatAndOwnerforTaxExempt(String storitev, Long idPlovila, Long idLastnika) {
		// Returns the club only when it is marked tax exempt; otherwise null.
		return getYachtClub(storitev, idPlovila, idLastnika, true);
	}

	// A member holds an owner type that is marked as a yacht club type.
	@Override
	public boolean isYachtClubMember(Long idLastnika) {
		// A null owner id gives false without a query. A null count is read as zero.
		return Objects.nonNull(idLastnika) && NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(V) FROM KupciVrsta V, Nnvrskup N WHERE V.vrsta = N.sifra"
				+ " AND V.idKupca = :idKupca AND N.yc = :yes", Long.class).setParameter("idKupca", idLastnika).setParameter("yes", YesNoKey.YES.engVal()).getSingleResult()) > 0;
	}

	private YachtClub getYachtClub(String storitev, Long idPlovila, Long idLastnika, boolean taxExempt) {
		// A blank service code matches no club, so null comes back before any lookup.
		if (StringUtils.isBlank(storitev)) {
			return null;
		}
		Kupci owner = Objects.isNull(idLastnika) ? null : utilsEJB.findEntity(Kupci.class, idLastnika);
		// The owner's own club wins. A blank club id is trimmed to null so the lookup falls
		// through to the boat's reservation.
		String clubId = Objects.isNull(owner) ? null : StringUtils.nullIfEmpty(StringUtils.emptyIfNull(owner.getYachtClubId()).trim());
		if (Objects.isNull(clubId) && Objects.nonNull(idPlovila)) {
			// The reservation must run today: it started on or before today, and it is open-ended
			// or ends today or later. Its status must not be negative. When several match, ORDER
			// BY R.id DESC picks the newest.
			clubId = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT R.yachtClubId FROM Rezervac R WHERE R.idPlovila = :idPlovila AND R.yachtClubId IS NOT NULL"
					+ " AND R.datumRezervacije <= :today AND (R.datumDo IS NULL OR R.datumDo >= :today) AND R.statusRezervac >= 0 ORDER BY R.id DESC", String.class)
					.setParameter("idPlovila", idPlovila).setParameter("today", utilsEJB.getCurrentDBDateWithoutTime()));
		}
		if (Objects.isNull(clubId)) {
			return null;
		}
		// The club row must be set up for this very service. The same club id under another
		// service gives null, and so no discount.
		YachtClub yachtClub = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT Y FROM YachtClub Y WHERE Y.id = :id AND Y.storitev = :storitev", YachtClub.class)
				.setParameter("id", clubId).setParameter("storitev", storitev.trim()));
		// Only a club marked as tax exempt frees the service from tax.
		return taxExempt && Objects.nonNull(yachtClub) && !YesNoKey.YES.engVal().equals(yachtClub.getTaxExempt()) ? null : yachtClub;
	}
}
