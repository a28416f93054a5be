/*
 * Local EJB contract for the detail lines (RacunData) of an invoice record, keyed by idSaldkont.
 * It covers creating and inserting lines, reading them, summing their net, VAT and amounts,
 * building and grouping PaymentData details, and setting their paid state. Callers inject it; in
 * this document InvoiceExportEJB reads the net and VAT sums and the VRacunData rows through it.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Predicate;

import javax.ejb.Local;

import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VSObracun;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;

@Local
public interface InvoiceDataEJBLocal {

	void cancelRacunData(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkont2, boolean dobropis, boolean openServices, Boolean materialReturn);

	List<RacunData> createAndInsertRacunDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	List<RacunData> createAndInsertRacunDataFromServicesList(MarinaProxy marinaProxy, Long idSaldkont, List<MStoritve> list);

	void createAutoCreatedServiceFeeServicesAndAddItToToBeInvoicedPaymentDataIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData, boolean persist);

	BigDecimal getDepositAmountByIdSaldkontForDeposit(Long idSaldkont);

	List<PaymentData> getInvoiceDataDetailsFromInvoicedStoreArticles(MarinaProxy marinaProxy, PaymentData paymentData, List<VSObracun> invoicedStoreArticles);

	List<PaymentData> getInvoiceDataDetailsFromRacunDataList(PaymentData paymentData, List<RacunData> racunDataList);

	List<PaymentData> getInvoiceDataDetailsFromServiceFilterData(MarinaProxy marinaProxy, PaymentData paymentData, MStoritve mStoritve);

	List<PaymentData> getInvoiceDataDetailsFromServiceList(PaymentData paymentData, List<MStoritve> openServicesOnReversal);

	List<RacunData> getRacunDataByIdSaldkont(Long idSaldkont);

	List<RacunData> getRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve);

	List<RacunData> getRacunDataByIdSaldkontForDeposit(Long idSaldkont);

	List<RacunData> getRacunDataReceivedByIdStoritve(Long idStoritve);

	RacunData getSingleRacunDataByIdSaldkont(Long idSaldkont);

	RacunData getSingleRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve);

	BigDecimal getSubleaseManagementFee(Long idSaldkont);

	List<RacunData> getSubleaseRacunDataByIdSaldkont(Long idSaldkont);

	/**
	 * InvoiceExportEJB writes this sum, rounded to two decimals, in the NET column of each
	 * exported invoice line.
	 */
	BigDecimal getSumNetoByIdSaldkont(Long idSaldkont);

	/**
	 * Fills the TAX column of the same export line, beside the net sum from
	 * getSumNetoByIdSaldkont.
	 */
	BigDecimal getSumVatByIdSaldkont(Long idSaldkont);

	BigDecimal getSumZnesekIdSaldkont(Long idSaldkont);

	/**
	 * InvoiceExportEJB uses these rows, in the order returned, as the e-invoice lines, and totals
	 * net and VAT per rate from them.
	 */
	List<VRacunData> getVRacunDataByIdSaldkont(Long idSaldkont);

	List<PaymentData> groupPaymentDataDetailsByBoatAndOwnerAndTaxAndDiscount(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails);

	void insertRacunData(MarinaProxy marinaProxy, RacunData creditNoteInvoiceData);

	void recalculateCreditNoteAvailableAmountsOnInvoiceDataDetails(PaymentData paymentData, List<PaymentData> serviceInvoiceDetails);

	void reverseInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount);

	void setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(PaymentData paymentData, Predicate<PaymentData> filter);

	void updateInvoiceDataDetailsAsFullPaid(MarinaProxy marinaProxy, Long idSaldkont);

	void updateInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal closeAmount);

	void updateInvoiceDataDetailsAsUnPaid(MarinaProxy marinaProxy, Long idSaldkont);

	void updateRacunData(MarinaProxy marinaProxy, RacunData racunDataObj);
}
