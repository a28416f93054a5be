/*
 * Keeps the records that earn an owner loyalty (contracts, reservations and services, each with
 * its period) and the monthly loyalty history built from them. Nothing is kept while loyalty is
 * turned off.
 */
package si.galsavo.mm.ejb.loyalty;

import java.time.LocalDate;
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

	// A record without an owner earns nothing, and one that lost its owner loses its loyalty.
	private void insertOrUpdateLoyalty(String type, Long idRecord, Long idLastnika, LocalDate dateFrom, LocalDate dateTo) {
		Loyalty loyalty = getLoyalty(type, idRecord);
		if (Objects.isNull(idLastnika) || Objects.isNull(idRecord)) {
			if (Objects.nonNull(loyalty)) {
				utilsEJB.deleteEntity(systemProxy(), loyalty);
			}
			return;
		}
		boolean isNew = Objects.isNull(loyalty);
		if (isNew) {
			loyalty = new Loyalty();
			loyalty.setType(type);
			loyalty.setIdRecord(idRecord);
		}
		loyalty.setIdKupca(idLastnika);
		loyalty.setDateFrom(dateFrom);
		loyalty.setDateTo(dateTo);
		if (isNew) {
			utilsEJB.insertEntity(systemProxy(), loyalty);
		} else {
			utilsEJB.updateEntity(systemProxy(), loyalty);
		}
	}

	private Loyalty getLoyalty(String type, Long idRecord) {
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT L FROM Loyalty L WHERE L.type = :type AND L.idRecord = :idRecord", Loyalty.class)
				.setParameter("type", type).setParameter("idRecord", idRecord));
	}

	/**
	 * Rewrites the history of the period: each owner with a loyalty record that overlaps it gets
	 * one row with the number of such records.
	 */
	@Override
	public void createLoyaltyHistoryFromDate(LocalDate fromDate, LocalDate toDate) {
		em.createQuery("DELETE FROM LoyaltyHistory H WHERE H.dateFrom = :dateFrom AND H.dateTo = :dateTo")
				.setParameter("dateFrom", fromDate).setParameter("dateTo", toDate).executeUpdate();
		List<Object[]> counts = em.createQuery("SELECT L.idKupca, COUNT(L) FROM Loyalty L WHERE (L.dateFrom IS NULL OR L.dateFrom < :dateTo)"
				+ " AND (L.dateTo IS NULL OR L.dateTo >= :dateFrom) GROUP BY L.idKupca", Object[].class)
				.setParameter("dateFrom", fromDate).setParameter("dateTo", toDate).getResultList();
		for (Object[] count : counts) {
			LoyaltyHistory history = new LoyaltyHistory();
			history.setIdKupca((Long) count[0]);
			history.setDateFrom(fromDate);
			history.setDateTo(toDate);
			history.setNumberOfRecords((Long) count[1]);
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
