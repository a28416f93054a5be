/*
 * Keeps the loyalty row of a contract, reservation or service, and removes one by its type letter
 * and id. It also rebuilds the per-owner history for a period. The boolean decides whether the
 * loyalty setting is checked first.
 */
package si.galsavo.mm.ejb.loyalty;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervac;

@Local
public interface LoyaltyEJBLocal {

	void checkAndCreateLoyaltyByType(String param1, Long numberid);

	void createLoyaltyHistoryFromDate(LocalDate fromDate, LocalDate toDate);

	void insertOrUpdateLoyaltyForContract(Long idPogodbe, MPogodbe mPogodbe, boolean flag);

	void insertOrUpdateLoyaltyForReservation(Long id, Rezervac rezervac, boolean flag);

	void insertOrUpdateLoyaltyForService(Long idStoritve, MStoritve mStoritve, boolean flag);

	void removeLoyaltyByType(String param1, Long numberid);
}
