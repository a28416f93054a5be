/*
 * Keeps what an owner's contracts, reservations and services earn towards loyalty (their days,
 * dated by their start) and the monthly loyalty history built from it. Nothing is kept while
 * loyalty is turned off.
 */
package si.galsavo.mm.ejb.loyalty;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Loyalty;
import si.galsavo.mm.entities.LoyaltyHistory;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class LoyaltyEJB implements LoyaltyEJBLocal {

	static final String TYPE_CONTRACT = "C";
	static final String TYPE_RESERVATION = "R";
	static final String TYPE_SERVICE = "S";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * With checkEnabled set, nothing is done while loyalty is off; an explicit request from the
	 * REST command skips that check.
	 */
	@Override
	public void insertOrUpdateLoyaltyForContract(Long idPogodbe, MPogodbe mPogodbe, boolean checkEnabled) {
		MPogodbe contract = Objects.nonNull(mPogodbe) ? mPogodbe : utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		if (Objects.nonNull(contract) && isActive(checkEnabled)) {
			LocalDate dateTo = Objects.nonNull(contract.getDatumPrekinitve()) ? contract.getDatumPrekinitve() : contract.getDatumKonca();
			insertOrUpdateLoyalty(TYPE_CONTRACT, idPogodbe, contract.getIdLastnika(), contract.getDatumZacetka(), dateTo);
		}
	}

	@Override
	public void insertOrUpdateLoyaltyForReservation(Long id, Rezervac rezervac, boolean checkEnabled) {
		Rezervac reservation = Objects.nonNull(rezervac) ? rezervac : utilsEJB.findEntity(Rezervac.class, id);
		if (Objects.nonNull(reservation) && isActive(checkEnabled)) {
			insertOrUpdateLoyalty(TYPE_RESERVATION, id, reservation.getIdLastnika(), reservation.getDatumRezervacijeDate(), reservation.getDatumDoDate());
		}
	}

	@Override
	public void insertOrUpdateLoyaltyForService(Long idStoritve, MStoritve mStoritve, boolean checkEnabled) {
		MStoritve service = Objects.nonNull(mStoritve) ? mStoritve : utilsEJB.findEntity(MStoritve.class, idStoritve);
		if (Objects.nonNull(service) && isActive(checkEnabled)) {
			LocalDate dateFrom = Objects.nonNull(service.getDatumOdDate()) ? service.getDatumOdDate() : utilsEJB.getCurrentDBLocalDate();
			insertOrUpdateLoyalty(TYPE_SERVICE, idStoritve, service.getIdLastnika(), dateFrom, service.getDatumDoDate());
		}
	}

	// Loyalty is kept by the system, whoever triggered the change.
	private MarinaProxy systemProxy() {
		return new MarinaProxy("LOYALTY", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
	}

	private boolean isActive(boolean checkEnabled) {
		return !checkEnabled || Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.LOYALTY));
	}

	/*
	 * A record without an owner or a start earns nothing, and one that lost them loses its
	 * loyalty. A record earns its days; one without an end counts one day.
	 */
	private void insertOrUpdateLoyalty(String type, Long idRecord, Long idLastnika, LocalDate dateFrom, LocalDate dateTo) {
		Loyalty loyalty = getLoyalty(type, idRecord);
		if (Objects.isNull(idLastnika) || Objects.isNull(idRecord) || Objects.isNull(dateFrom)) {
			if (Objects.nonNull(loyalty)) {
				utilsEJB.deleteEntity(systemProxy(), loyalty);
			}
			return;
		}
		boolean isNew = Objects.isNull(loyalty);
		if (isNew) {
			loyalty = new Loyalty();
			if (TYPE_CONTRACT.equals(type)) {
				loyalty.setIdPogodbe(idRecord);
			} else if (TYPE_RESERVATION.equals(type)) {
				loyalty.setIdReservation(idRecord);
			} else {
				loyalty.setIdStoritve(idRecord);
			}
		}
		loyalty.setIdKupca(idLastnika);
		loyalty.setDateCreate(dateFrom);
		loyalty.setLoyaltyQuantity(BigDecimal.valueOf(Objects.isNull(dateTo) ? 1L : Math.max(0L, ChronoUnit.DAYS.between(dateFrom, dateTo))));
		if (isNew) {
			utilsEJB.insertEntity(systemProxy(), loyalty);
		} else {
			utilsEJB.updateEntity(systemProxy(), loyalty);
		}
	}

	// An unknown type names no record.
	private Loyalty getLoyalty(String type, Long idRecord) {
		String column = TYPE_CONTRACT.equals(type) ? "idPogodbe" : TYPE_RESERVATION.equals(type) ? "idReservation" : TYPE_SERVICE.equals(type) ? "idStoritve" : null;
		if (Objects.isNull(column) || Objects.isNull(idRecord)) {
			return null;
		}
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT L FROM Loyalty L WHERE L." + column + " = :idRecord", Loyalty.class)
				.setParameter("idRecord", idRecord));
	}

	/**
	 * Rewrites the history of the period: each owner with loyalty dated in it gets one row with
	 * the sum of its days.
	 */
	@Override
	public void createLoyaltyHistoryFromDate(LocalDate fromDate, LocalDate toDate) {
		em.createQuery("DELETE FROM LoyaltyHistory H WHERE H.dateFrom = :dateFrom AND H.dateTo = :dateTo")
				.setParameter("dateFrom", fromDate).setParameter("dateTo", toDate).executeUpdate();
		List<Object[]> sums = em.createQuery("SELECT L.idKupca, SUM(L.loyaltyQuantity) FROM Loyalty L WHERE L.dateCreate >= :dateFrom"
				+ " AND L.dateCreate < :dateTo GROUP BY L.idKupca", Object[].class)
				.setParameter("dateFrom", fromDate).setParameter("dateTo", toDate).getResultList();
		for (Object[] sum : sums) {
			LoyaltyHistory history = new LoyaltyHistory();
			history.setIdKupca((Long) sum[0]);
			history.setDateFrom(fromDate);
			history.setDateTo(toDate);
			history.setLoyaltyQuantity((BigDecimal) sum[1]);
			utilsEJB.insertEntity(systemProxy(), history);
		}
	}

	/**
	 * The REST command names the record by its type (C contract, R reservation, S service) and id.
	 */
	@Override
	public void checkAndCreateLoyaltyByType(String param1, Long numberid) {
		String type = StringUtils.emptyIfNull(param1).trim().toUpperCase();
		if (TYPE_CONTRACT.equals(type)) {
			insertOrUpdateLoyaltyForContract(numberid, null, false);
		} else if (TYPE_RESERVATION.equals(type)) {
			insertOrUpdateLoyaltyForReservation(numberid, null, false);
		} else if (TYPE_SERVICE.equals(type)) {
			insertOrUpdateLoyaltyForService(numberid, null, false);
		}
	}

	@Override
	public void removeLoyaltyByType(String param1, Long numberid) {
		Loyalty loyalty = getLoyalty(StringUtils.emptyIfNull(param1).trim().toUpperCase(), numberid);
		if (Objects.nonNull(loyalty)) {
			utilsEJB.deleteEntity(systemProxy(), loyalty);
		}
	}
}
