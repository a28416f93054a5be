/*
 * Links vessels to RFID tags, turns tag readings into alarms and keeps one status row per system
 * type. assignRFIDcardToPlovilo stores a tag as an Ncard of the vessel through CardEJBLocal.
 * performActionOnTagMovement first stamps the RFID checkpoint. It then looks up the vessel whose
 * rfid column holds the tag number and raises an alarm through AlarmEJBLocal. systemCheckpoint and
 * systemUp share getOrCreateSystemStatus, which creates the row for a type on first use.
 */
package si.galsavo.mm.ejb.rfid;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RfidEJB implements RfidEJBLocal {

	/**
	 * User name on the MarinaProxy that is built for each movement alarm.
	 */
	private static final String RFID_USER = "RFID";

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private CardEJBLocal cardEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;

	/**
	 * The vessel's RFID tag is kept as an active card with the tag as its serial number; a tag
	 * moved to another vessel takes its card along.
	 */
	@Override
	public void assignRFIDcardToPlovilo(MarinaProxy marinaProxy, Long id, String rfid) {
		// A null id skips the lookup, and a missing vessel or a blank tag makes the call do
		// nothing.
		Plovila plovila = Objects.nonNull(id) ? utilsEJB.findEntity(Plovila.class, id) : null;
		if (Objects.isNull(plovila) || StringUtils.isBlank(rfid)) {
			return;
		}
		// The tag is trimmed before matching and storing, so " A1 " and "A1" find and store the
		// same card.
		Ncard card = cardEJB.getActiveCardBySerialNumber(rfid.trim());
		if (Objects.isNull(card)) {
			card = new Ncard();
			card.setIdPlovila(id);
			card.setIdLastnika(plovila.getIdLastnika());
			card.setSerialnumber(rfid.trim());
			card.setCardNumber(rfid.trim());
			cardEJB.insertNcard(marinaProxy, card);
		} else if (!id.equals(card.getIdPlovila())) {
			card.setIdPlovila(id);
			card.setIdLastnika(plovila.getIdLastnika());
			utilsEJB.updateEntity(marinaProxy, card);
		}
	}

	/**
	 * A tag seen at a gate reader marks the vessel leaving (a reader whose id names OUT) or
	 * coming back, as an alarm for the marina's staff.
	 */
	@Override
	public void performActionOnTagMovement(Integer tagId, String readerId) {
		// The stamp comes before any check, so every call updates the RFID checkpoint time, even
		// with a null tag or a tag that matches no vessel.
		systemCheckpoint(SystemStatus.SystemStatusType.RFID);
		if (Objects.isNull(tagId)) {
			return;
		}
		// The tag is compared as its decimal string against the trimmed, upper-cased rfid column,
		// so tag 1234 matches a vessel stored as " 1234". When several vessels match, the one with
		// the lowest id wins.
		Plovila plovila = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM Plovila P WHERE UPPER(TRIM(P.rfid)) = :rfid ORDER BY P.id", Plovila.class)
			.setParameter("rfid", String.valueOf(tagId)));
		if (Objects.isNull(plovila)) {
			Logger.log("RFID tag " + tagId + " at reader " + readerId + " belongs to no vessel");
			return;
		}
		// The match ignores case: a reader id "gate-out-1" gives an exit, while "IN-2", a blank id
		// or a null id gives a receive.
		boolean exit = StringUtils.isNotBlank(readerId) && readerId.toUpperCase().contains("OUT");
		alarmEJB.insertAlarm(new MarinaProxy(RFID_USER, settingsEJB.getDefaultLocale()),
			exit ? AlarmCheck.AlarmCheckType.VESSEL_TEMPORARY_EXIT : AlarmCheck.AlarmCheckType.VESSEL_RECEIVE, Nnalarm.AlarmType.DATA_ALARM,
			"PLOVILA", String.valueOf(plovila.getId()), plovila.getIdLastnika(), plovila.getId());
	}

	@Override
	public void systemCheckpoint(SystemStatus.SystemStatusType systemStatusType) {
		getOrCreateSystemStatus(systemStatusType).setLastCheckpoint(utilsEJB.getCurrentDBLocalDateTime());
	}

	@Override
	public void systemUp(SystemStatus.SystemStatusType systemStatusType) {
		getOrCreateSystemStatus(systemStatusType).setLastUp(utilsEJB.getCurrentDBLocalDateTime());
	}

	// The row stays managed, so the time set on it is written when the transaction ends.
	private SystemStatus getOrCreateSystemStatus(SystemStatus.SystemStatusType systemStatusType) {
		// The status row is found by the type's code, so each type maps to a single row.
		SystemStatus status = em.find(SystemStatus.class, systemStatusType.getCode());
		if (Objects.isNull(status)) {
			status = new SystemStatus();
			status.setSystemType(systemStatusType.getCode());
			em.persist(status);
		}
		return status;
	}
}
