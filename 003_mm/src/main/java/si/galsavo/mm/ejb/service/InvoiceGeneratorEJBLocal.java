/*
 * Local view of the invoice generator: a precheck report, recalculation of open work orders, and
 * services generated from contract samples.
 */
package si.galsavo.mm.ejb.service;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface InvoiceGeneratorEJBLocal {

	/**
	 * A blank param4 logs the report lines instead of writing them to a file.
	 */
	void createPrecheckReportDataFromInvoiceDataGroups(MarinaProxy marinaProxy, List<PaymentData> mainPaymentDataList, boolean persist, String param4);

	void generateCalculatingWorkOrderServices(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, Long departmentid, Long numberid);

	void generateServicesFromSampleForPeriod(MarinaProxy marinaProxy, Long idVzorca, LocalDate dateFrom, LocalDate dateTo, Long idDepartment, boolean persistServices);

	/**
	 * Invoices are made only when persistServices is also true; a null idLocation applies no
	 * location filter.
	 */
	InvoiceGeneratorResultData generateServicesFromSamplesInPeriod(MarinaProxy marinaProxy, List<Long> sampleIds, LocalDate dateFrom, LocalDate dateTo, boolean persistServices, boolean invoiceServices, Long idLocation) throws IrmException;
}
