/*
 * Declares the local EJB contract for rental pool calculations: a filtered, paged view of
 * VRentalPoolCalc rows, building calculations for a date range and partner, saving them, and
 * turning a RentalPoolCalc into a Saldkont invoice that the report methods then take. Only
 * saveRentalPoolCalculations declares a checked exception.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.RentalPoolCalc;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VRentalPoolCalc;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface RentalPoolEJBLocal {

	Long getRentalPoolFilterResultsCount(MarinaProxy marinaProxy, VRentalPoolCalc filterEntity);
	List<VRentalPoolCalc> getRentalPoolFilterResultList(MarinaProxy marinaProxy, int startPosition,int maxResult, VRentalPoolCalc filterEntity, LinkedHashMap<String, Boolean> sortFields);

	void setRentalPoolDefaultDates(VRentalPoolCalc filterEntity, LocalDate dateFrom, LocalDate dateTo);
	List<VRentalPoolCalc> createRentalPoolCalculationForDate(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, Long idPartner);
	void saveRentalPoolCalculations(MarinaProxy marinaProxy, List<VRentalPoolCalc> rentalPoolCalcDataList, boolean greenRow) throws IrmException;

	/**
	 * The Saldkont returned here is the element type of the list that createRentalPoolReports
	 * takes, so the results can be collected and passed on in one call.
	 */
	Saldkont createRentalPoolOwnerReceivedInvoice(MarinaProxy marinaProxy, RentalPoolCalc rentalPoolCalc);
	void createRentalPoolReports(MarinaProxy marinaProxy, List<Saldkont> rentalPoolOwnerReceivedInvoiceList);
	void createRentalPoolReportInNewTransaction(MarinaProxy marinaProxy, Saldkont rpOwnerReceivedInvoice);

	RentalPoolCalc getRentalPoolCalcByIdSaldkont(MarinaProxy marinaProxy, Long idSaldkont);

}
