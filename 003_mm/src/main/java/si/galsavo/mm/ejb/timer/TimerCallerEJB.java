package si.galsavo.mm.ejb.timer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.api.main.VascoApiEJBLocal;
import si.galsavo.mm.ejb.api.main.XeroApiEJBLocal;
import si.galsavo.mm.ejb.api.sap.SapDataSenderEJBLocal;
import si.galsavo.mm.ejb.api.saop.main.SaopDataSenderEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentTransactionEJBLocal;
import si.galsavo.mm.ejb.saldkont.invoice.CroatiaEInvoiceSenderEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * The work of the timers that reach other systems. A resend covers the documents of yesterday and
 * today, as the senders' timer runs do; what was already delivered is not sent twice by them.
 */
@Stateless
@LocalBean
public class TimerCallerEJB implements TimerCallerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private CroatiaEInvoiceSenderEJBLocal croatiaEInvoiceSenderEJB;
	@EJB
	private SaopDataSenderEJBLocal saopDataSenderEJB;
	@EJB
	private SapDataSenderEJBLocal sapDataSenderEJB;
	@EJB
	private VascoApiEJBLocal vascoApiEJB;
	@EJB
	private XeroApiEJBLocal xeroApiEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private BookkeepingEJBLocal bookkeepingEJB;
	@EJB
	private ApiEJBLocal apiEJB;
	@EJB
	private AttachmentsEJBLocal attachmentsEJB;
	@EJB
	private PaymentTransactionEJBLocal paymentTransactionEJB;

	@Override
	public void refreshCroatiaEInvoiceStatus(MarinaProxy marinaProxy) {
		croatiaEInvoiceSenderEJB.updateSentInvoicesStatus(marinaProxy);
	}

	@Override
	public void resendSaopRecords(MarinaProxy marinaProxy) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		List<String> recordTypes = saopDataSenderEJB.getExportRecordTypesList();
		List<Saldkont> records = recordTypes.isEmpty() ? new ArrayList<>() : em.createNamedQuery(Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO, Saldkont.class)
				.setParameter("datumOd", DateUtils.convertLocalDateToDate(today.minusDays(1)))
				.setParameter("datumDo", DateUtils.convertLocalDateToDate(today.plusDays(1)))
				.setParameter("vrstaRacunaList", recordTypes).getResultList();
		for (Saldkont record : records) {
			saopDataSenderEJB.sendSaldkont(marinaProxy, record.getIdSaldkont());
		}
	}

	@Override
	public void resendSapRecords(MarinaProxy marinaProxy) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		sapDataSenderEJB.sendDataToSapInPeriod(marinaProxy, today.minusDays(1), today, true, null, true);
	}

	@Override
	public void resendVascoRecords(MarinaProxy marinaProxy) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		try {
			vascoApiEJB.sendDataToVascoInPeriod(marinaProxy, today.minusDays(1), today, true, null, true);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	public void resendXeroApiRecords(MarinaProxy marinaProxy) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		try {
			xeroApiEJB.sendDataToXeroInPeriod(marinaProxy, today.minusDays(1), today, true, null, true);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Records the documents of today, of yesterday (last period) or of the previous month.
	 */
	@Override
	public void runBookkeeping(MarinaProxy marinaProxy, boolean lastPeriod, boolean monthPeriod) {
		LocalDate today = utilsEJB.getCurrentDBLocalDate();
		LocalDate dateFrom = monthPeriod ? today.withDayOfMonth(1).minusMonths(1) : lastPeriod ? today.minusDays(1) : today;
		LocalDate dateTo = monthPeriod ? today.withDayOfMonth(1).minusDays(1) : dateFrom;
		bookkeepingEJB.generateRecordsForVKnjizbaList(marinaProxy,
				knjizbaEJB.getKnjizbeByDateRange(DateUtils.convertLocalDateToDate(dateFrom), DateUtils.convertLocalDateToDate(dateTo)));
	}

	/**
	 * The camera system is reached only through its access control, which has no camera or log
	 * synchronisation in this program; the run is logged so the timer shows it fired.
	 */
	@Override
	public void runHikvisionCameraLogSync(MarinaProxy marinaProxy) {
		Logger.log("Hikvision camera log sync: no camera interface in this installation");
	}

	@Override
	public void runHikvisionCameraSync(MarinaProxy marinaProxy) {
		Logger.log("Hikvision camera sync: no camera interface in this installation");
	}

	/**
	 * Imports the BPAY and EFT payments of the gateway's settlement report that are missing, for
	 * every location, as the settings screen does. The import has a transaction of its own, so a
	 * refused location undoes the import and not the timer's run.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void runMerchantWarriorGetSettlement(MarinaProxy marinaProxy) {
		try {
			paymentTransactionEJB.importMissingBPAYandEFTTransactions(marinaProxy, true);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	@Override
	public void sendBookeepingRecords(MarinaProxy marinaProxy) {
		Logger.log("sendBookeepingRecords: " + apiEJB.exchangeDataWithExternalSystem(marinaProxy));
	}

	@Override
	public void updateAttachmentStatesOnline(MarinaProxy marinaProxy) {
		try {
			attachmentsEJB.updateAttachmentStatesOnline(marinaProxy,
					em.createNamedQuery(Nnpriklj.QUERY_NAME_GET_ALL_ACTIVE, Nnpriklj.class).getResultList(), false);
		} catch (Exception e) {
			Logger.log(e);
		}
	}
}
