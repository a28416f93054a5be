/*
 * Local interface for reading the RezervacDetail rows of one reservation: all of them, the first
 * uncompleted check-in or the last completed one. It can also collect the idPrivez values of a
 * list of rows.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.RezervacDetail;

@Local
public interface RezervacdetailEJBLocal {

	List<RezervacDetail> getAllRezervacDetailByIdRezervac(Long id);

	List<RezervacDetail> getFirstUncompletedCheckinRezervacDetailsByIdRezervac(Long id);

	List<Long> getIdPrivezListFromRezervacDetailList(List<RezervacDetail> rezervacDetails);

	List<RezervacDetail> getLastCompletedCheckinRezervacDetailsByIdRezervac(Long id);
}
