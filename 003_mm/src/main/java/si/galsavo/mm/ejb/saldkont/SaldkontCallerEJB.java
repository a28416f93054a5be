/*
 * Starts direct debit and credit card payment runs for invoices, and minor adjustments and FIFO
 * closing, by delegating each invoice to InvoicePaymentEJB or SaldkontEJB. Runs can start from a
 * batch, from a list of ids (asynchronously with a batch id, or synchronously with collected
 * errors) or from a timer that scans all batches. The shared private runner skips a batch that
 * already has a DD_AND_CC_PAYMENTS long operation in progress. Otherwise it starts one sized to
 * the invoice count, processes the invoices and then updates the batch. The operation is stopped
 * in a finally block. No state is kept between calls beyond the injected beans.
 */
package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SaldkontCallerEJB implements SaldkontCallerEJBLocal {

	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	@EJB
	private BatchEJBLocal batchEJB;
	
	@Override
	@Asynchronous
	public void createDirectDebitOrCreditCardPaymentsForInvoicesFromBatch(MarinaProxy marinaProxy, Long idBatch) {
		// The asynchronous run works on a new MarinaProxy built from the caller's, so it does not
		// share that object with the caller, who has already returned. A null proxy stays null.
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		// The invoice type filter is a one-element list holding only the BY_POST code.
		List<Saldkont> saldkontList = saldkontEJB.getOpenAndUnreversedSaldkontTransactionsByIdBatchAndVrstaRacunaList(
				idBatch, Arrays.asList(Nknjizba.NknjizbaType.BY_POST.getCode()));
		createDirectDebitOrCreditCardPaymentsForInvoicesFromList(marinaProxy, idBatch, saldkontList);
	}
	
	@Override
	@Asynchronous
	public void createDirectDebitOrCreditCardPaymentsForInvoicesFromIdList(MarinaProxy marinaProxy, Long idBatch, List<Long> idSaldkontList) {
		marinaProxy = Objects.isNull(marinaProxy) ? null : new MarinaProxy(marinaProxy);
		List<Saldkont> saldkontList = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		createDirectDebitOrCreditCardPaymentsForInvoicesFromList(marinaProxy, idBatch, saldkontList);
	}
	
	/**
	 * Each id is tried even after earlier ones fail. Messages are joined with "<br />" and thrown
	 * once at the end. For example, failures "A" and "B" give "A<br />B<br />". An empty list, or
	 * no failures, throws nothing.
	 */
	@Override
	public void createDirectDebitOrCreditCardPaymentsForInvoicesFromIdList(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException {
		StringBuilder errorBuilder = new StringBuilder();
		for (Long idSaldkont : idSaldkontList) {
			try {
				invoicePaymentEJB.createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(marinaProxy, idSaldkont);
			} catch (IrmException e) {
				errorBuilder.append(e.getMessage()).append("<br />");
			}
		}
		String errorMessage = errorBuilder.toString();
		if(StringUtils.isNotBlank(errorMessage)) {
			throw new IrmException(errorMessage);
		}
	}
	
	@Override
	@Asynchronous
	public void createDirectDebitOrCreditCardPaymentsForInvoicesOnTimer(MarinaProxy marinaProxy) {
		// marinaProxy must be non-null here, since its location is overwritten with each batch's
		// location. The last batch's value stays on the object.
		List<Batch> batchList = batchEJB.getBatchListForDdCcPayments();
		for (Batch batch : batchList) {
			marinaProxy.setLocationId(batch.getNnlocationId());
			List<Saldkont> saldkontList = saldkontEJB.getSaldkontTransactionsByIdBatch(batch.getIdBatch());
			List<Saldkont> processList = new ArrayList<>();
			for(Saldkont saldkont : saldkontList) {
				// An invoice qualifies only if its date is on or before today's database date and
				// it is open and not reversed. The current date is read again for every invoice.
				LocalDate invoiceDate = DateUtils.convertDateToLocalDate(saldkont.getDatum());
				LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
				if(DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(invoiceDate, currentDate) && saldkont.isOpen() && saldkont.isNotReversed()) {
					// With this setting on, the due date must also be reached. For example, an
					// invoice dated yesterday and due tomorrow is skipped with the setting on and
					// processed with it off.
					if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.PROCESS_DD_AND_CC_ON_DUE_DATE)) {
						LocalDate dueDate = DateUtils.convertDateToLocalDate(saldkont.getDatumValutacije());
						if(DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(dueDate, currentDate)) {
							processList.add(saldkont);
						}
					} else {
						processList.add(saldkont);
					}
				}
			}
			if(processList.size() > 0) {
				createDirectDebitOrCreditCardPaymentsForInvoicesFromList(marinaProxy, batch.getIdBatch(), processList);
			} else {
				// With nothing to process, the batch is still checked, so its state can be updated
				// without starting a long operation.
				batchEJB.checkAndUpdateBatchDdCcBatch(marinaProxy, batch.getIdBatch());
			}
		}
	}
	
	private void createDirectDebitOrCreditCardPaymentsForInvoicesFromList(MarinaProxy marinaProxy, Long idBatch, List<Saldkont> saldkontList) {
		// This returns silently, so a second run for the same batch started while one is in
		// progress does nothing.
		if(longOperationEJB.isAnyLongOperationForBatchInProgress(marinaProxy, LongOperationType.Type.DD_AND_CC_PAYMENTS, idBatch)) {
			return;
		}
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(marinaProxy, LongOperationType.Type.DD_AND_CC_PAYMENTS,
				saldkontList.size(), idBatch);
		try {
			for(Saldkont saldkont : saldkontList) {
				// Each invoice call receives the long operation so progress can be recorded
				// against it.
				invoicePaymentEJB.createDirectDebitOrCreditCardPaymentForInvoiceInNewTransaction(marinaProxy, longOperation, saldkont);
			}
			// The batch update only runs if no invoice call threw. The finally block below stops
			// the long operation in either case.
			batchEJB.checkAndUpdateBatchDdCcBatch(marinaProxy, idBatch);
		} finally {
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}
	
	@Override
	public void createMinorAdjustments(MarinaProxy marinaProxy, List<Long> idSaldkontList) {
		List<Saldkont> saldkontTransactions = saldkontEJB.getSaldkontListByIdSaldkontListUnordered(idSaldkontList);
		for (Saldkont saldkont : saldkontTransactions) {
			saldkontEJB.createMinorAdjustmentInNewTransaction(marinaProxy, saldkont);
		}		
	}

	@Override
	public void closeCustomersRecordsByFifo(MarinaProxy marinaProxy) {
		try {
			saldkontEJB.closeCustomersRecordsByFifoOnTimer(marinaProxy);
		} catch (IrmException e) {
			// The IrmException is only printed and not rethrown, so callers of this method never
			// learn that FIFO closing failed.
			e.printStackTrace();
		}
	}

	
}
