/*
 * Records vessel events (Dogodki): receiving, exits, final departure and owner changes.
 */
package si.galsavo.mm.ejb.dogodki;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Dogodki;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class DogodkiEJB implements DogodkiEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	// A temporary exit on the day counts as a daily exit and return.
	@Override
	public Long countExitReturnDailyEvents(Long id, LocalDate currentDBLocalDate) {
		return NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(D) FROM Dogodki D WHERE D.idPlovila = :idPlovila AND D.vrsta = :vrsta"
				+ " AND D.datumZacetka >= :dayStart AND D.datumZacetka < :nextDayStart", Long.class)
				.setParameter("idPlovila", id).setParameter("vrsta", NdogodekType.TEMPORARY_EXIT.getCode())
				.setParameter("dayStart", currentDBLocalDate.atStartOfDay()).setParameter("nextDayStart", currentDBLocalDate.plusDays(1).atStartOfDay())
				.getSingleResult());
	}

	/**
	 * The event is for the vessel (id) and the owner (id2), dated by changeDate or now.
	 */
	@Override
	public Long insertDogodki(MarinaProxy marinaProxy, NdogodekType ndogodekType, Long id, Long id2, LocalDateTime changeDate) {
		Dogodki dogodek = new Dogodki();
		dogodek.setIdPlovila(id);
		dogodek.setIdLastnika(id2);
		dogodek.setVrsta(ndogodekType.getCode());
		dogodek.setDatumZacetka(Objects.nonNull(changeDate) ? changeDate : utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, dogodek);
		return dogodek.getIdDogodki();
	}
}
