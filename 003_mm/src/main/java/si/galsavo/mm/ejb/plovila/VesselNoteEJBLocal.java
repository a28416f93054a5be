/*
 * Local contract for vessel notes: read one by id, insert a note with or without a vessel id, and
 * update an existing note under the marina proxy.
 */
package si.galsavo.mm.ejb.plovila;

import javax.ejb.Local;

import si.galsavo.mm.entities.Plovilabelezke;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselNoteEJBLocal {

	Plovilabelezke getVesselNoteByIdRezervac(Long id);

	void insertNote(MarinaProxy marinaProxy, Long id, String comment);

	void insertNote(MarinaProxy marinaProxy, Long idPlovila, Long id, String komentar);

	void updatePlovilabelezke(MarinaProxy marinaProxy, Plovilabelezke vesselNote);
}
