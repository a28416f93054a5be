package si.galsavo.mm.ejb.service;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.InvoiceGeneratorResultData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface InvoiceGeneratorEJBLocal {

	InvoiceGeneratorResultData generateServicesFromSamplesInPeriod(MarinaProxy marinaProxy, List<Long> sampleIds, LocalDate dateFrom, LocalDate dateTo, boolean persistServices, boolean invoiceServices, Long idLocation);

	void createPrecheckReportDataFromInvoiceDataGroups(MarinaProxy marinaProxy, List<PaymentData> mainPaymentDataList, boolean flag, String param4);

	void generateServicesFromSampleForPeriod(MarinaProxy marinaProxy, Long numberid, LocalDate dateFrom, LocalDate dateTo, Long departmentid, boolean flag);

	void generateCalculatingWorkOrderServices(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, Long departmentid, Long numberid);
}
