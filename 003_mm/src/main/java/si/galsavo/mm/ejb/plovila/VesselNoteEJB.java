/*
 * Notes on a vessel; a note written from a reservation's comment keeps the reservation's id so
 * it can follow later changes of the comment.
 */
package si.galsavo.mm.ejb.plovila;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Plovilabelezke;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Writes Plovilabelezke rows. Both insert overloads end in the four-argument one, which always
 * marks the note valid.
 */
@Stateless
@LocalBean
public class VesselNoteEJB implements VesselNoteEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Plovilabelezke getVesselNoteByIdRezervac(Long id) {
		// Several notes may carry one reservation id; the one with the highest id is returned, or
		// null when there is none.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT P FROM Plovilabelezke P WHERE P.idRezervac = :idRezervac ORDER BY P.id DESC",
				Plovilabelezke.class).setParameter("idRezervac", id));
	}

	@Override
	public void insertNote(MarinaProxy marinaProxy, Long id, String comment) {
		// Passes null as the reservation id, so the note is tied only to the vessel.
		insertNote(marinaProxy, id, null, comment);
	}

	@Override
	public void insertNote(MarinaProxy marinaProxy, Long idPlovila, Long id, String komentar) {
		// The third argument goes into idRezervac and the second into idPlovila.
		Plovilabelezke vesselNote = new Plovilabelezke();
		vesselNote.setIdPlovila(idPlovila);
		vesselNote.setIdRezervac(id);
		vesselNote.setBelezka(komentar);
		vesselNote.setVeljavna(YesNoKey.YES.engVal());
		utilsEJB.insertEntity(marinaProxy, vesselNote);
	}

	@Override
	public void updatePlovilabelezke(MarinaProxy marinaProxy, Plovilabelezke vesselNote) {
		// Saves the note as the caller passes it, with no defaults filled in.
		utilsEJB.updateEntity(marinaProxy, vesselNote);
	}
}
