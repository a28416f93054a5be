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

	List<RacunData> getRacunDataByIdSaldkontForDeposit(Long idSaldkont);

	BigDecimal getDepositAmountByIdSaldkontForDeposit(Long idSaldkont);

	void insertRacunData(MarinaProxy marinaProxy, RacunData creditNoteInvoiceData);

	void updateRacunData(MarinaProxy marinaProxy, RacunData racunDataObj);

	BigDecimal getSumZnesekIdSaldkont(Long idSaldkont);

	RacunData getSingleRacunDataByIdSaldkont(Long idSaldkont);

	List<RacunData> getRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve);

	List<VRacunData> getVRacunDataByIdSaldkont(Long idSaldkont);

	RacunData getSingleRacunDataByIdSaldkontAndIdStoritve(Long idSaldkont, Long idStoritve);

	BigDecimal getSumNetoByIdSaldkont(Long idSaldkont);

	BigDecimal getSumVatByIdSaldkont(Long idSaldkont);

	List<RacunData> getRacunDataByIdSaldkont(Long idSaldkont);

	List<RacunData> getRacunDataReceivedByIdStoritve(Long idStoritve);

	List<PaymentData> getInvoiceDataDetailsFromRacunDataList(PaymentData paymentData, List<RacunData> racunDataList);

	List<PaymentData> getInvoiceDataDetailsFromServiceList(PaymentData paymentData, List<MStoritve> openServicesOnReversal);

	void recalculateCreditNoteAvailableAmountsOnInvoiceDataDetails(PaymentData paymentData, List<PaymentData> serviceInvoiceDetails);

	List<PaymentData> getInvoiceDataDetailsFromServiceFilterData(MarinaProxy marinaProxy, PaymentData paymentData, MStoritve mStoritve);

	List<RacunData> getSubleaseRacunDataByIdSaldkont(Long idSaldkont);

	List<PaymentData> getInvoiceDataDetailsFromInvoicedStoreArticles(MarinaProxy marinaProxy, PaymentData paymentData, List<VSObracun> invoicedStoreArticles);

	void setTotalAmountsForPaymentDataFromItsToBeInvoicedDataDetails(PaymentData paymentData, Predicate<PaymentData> filter);

	BigDecimal getSubleaseManagementFee(Long idSaldkont);

	void createAutoCreatedServiceFeeServicesAndAddItToToBeInvoicedPaymentDataIfNeeded(MarinaProxy marinaProxy, PaymentData paymentData, boolean flag);

	List<RacunData> createAndInsertRacunDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	List<PaymentData> groupPaymentDataDetailsByBoatAndOwnerAndTaxAndDiscount(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetails);

	List<RacunData> createAndInsertRacunDataFromServicesList(MarinaProxy marinaProxy, Long idSaldkont, List<MStoritve> list);

	void updateInvoiceDataDetailsAsFullPaid(MarinaProxy marinaProxy, Long idSaldkont);

	void updateInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal closeAmount);

	void updateInvoiceDataDetailsAsUnPaid(MarinaProxy marinaProxy, Long idSaldkont);

	void reverseInvoiceDataDetailsAsPartialyPaid(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount);

	void cancelRacunData(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkont2, boolean dobropis, boolean openServices, Boolean materialReturn);
}
