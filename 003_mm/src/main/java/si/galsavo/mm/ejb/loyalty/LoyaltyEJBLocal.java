package si.galsavo.mm.ejb.loyalty;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervac;

@Local
public interface LoyaltyEJBLocal {

	void insertOrUpdateLoyaltyForContract(Long idPogodbe, MPogodbe mPogodbe, boolean flag);

	void createLoyaltyHistoryFromDate(LocalDate fromDate, LocalDate toDate);

	void insertOrUpdateLoyaltyForReservation(Long id, Rezervac rezervac, boolean flag);

	void checkAndCreateLoyaltyByType(String param1, Long numberid);

	void removeLoyaltyByType(String param1, Long numberid);

	void insertOrUpdateLoyaltyForService(Long idStoritve, MStoritve mStoritve, boolean flag);
}
