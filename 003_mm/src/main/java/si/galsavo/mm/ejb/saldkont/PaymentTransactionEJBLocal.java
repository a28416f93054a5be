/*
 * The local EJB contract for imported payment transactions. It covers storing and updating
 * PaymentTransaction rows and marking their state (deleted, uncompleted, completed, open). It also
 * links transactions to Saldkont entries and pages over the VPaymentTransaction view with filters.
 * The remaining methods import transactions from files, streams and CSV bytes, turn them into
 * payments, and reverse or reopen those.
 */
package si.galsavo.mm.ejb.saldkont;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.PaymentTransaction;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPaymentTransaction;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.PaymentImportFormat;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface PaymentTransactionEJBLocal {

	Long insertPaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction);

	void updatePaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction);

	/**
	 * This takes a view row rather than an id, unlike the single-row mark methods below.
	 */
	void markAllFromFilePaymentTransactionAsDeleted(MarinaProxy marinaProxy, VPaymentTransaction vpayment);

	void markPaymentTransactionAsDeleted(MarinaProxy marinaProxy, Long id);

	void markPaymentTransactionAsUncompleted(MarinaProxy marinaProxy, Long id);

	void markPaymentTransactionAsCompleted(MarinaProxy marinaProxy, Long id);

	void markPaymentTransactionAsOpen(MarinaProxy marinaProxy, Long id);

	/**
	 * Unlike the mark methods, this declares CheckException, so callers must handle a rejected
	 * assignment.
	 */
	void assignActualTransactionsToPaymentTransaction(MarinaProxy marinaProxy, Long id, List<Saldkont> internalTransactions, boolean newInternalTransaction) throws CheckException;

	List<Long> getIdSaldkontListForPaymentTransaction(Long idPaymentTransaction);

	List<Saldkont> getSaldkontListForPaymentTransaction(Long idPaymentTransaction);

	/**
	 * Count and list take the same filter object, so pass the same instance for the count to match
	 * the pages.
	 */
	Long getPaymentTransactionFilterResultsCount(MarinaProxy marinaProxy, VPaymentTransaction paymentTransactionFilterData);

	List<VPaymentTransaction> getPaymentTransactionFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPaymentTransaction paymentTransactionFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkAndInsertOrUpdatePaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction) throws CheckException;

	void importPaymentTransactionDataFromFile(MarinaProxy marinaProxy, File file) throws IrmException;

	/**
	 * Unlike the file import above, this takes already built rows with the file name and declares
	 * no checked exception.
	 */
	void importAndCommitPaymentTransactions(MarinaProxy marinaProxy, String fileName, List<PaymentTransaction> paymentTransactions);

	String importAutoPaymentTransactionData(MarinaProxy marinaProxy) throws IrmException;

	PaymentImportFormat getPaymentImportFormat(MarinaProxy marinaProxy);

	/**
	 * customAmount is passed beside the selected internal transactions.
	 */
	void createActualPaymentFromPaymentTransactionForSelectedInternalTransactions(MarinaProxy marinaProxy, VPaymentTransaction paymentTransaction, List<VSaldkont> selectedInternalTransactions, BigDecimal customAmount) throws IrmException;

	void updatePaymentTransactionWithIdSaldkont(MarinaProxy marinaProxy, Long idPaymentTransaction, Long idSaldkont);

	void createStandalonePaymentFromPaymentTransaction(MarinaProxy marinaProxy, VPaymentTransaction paymentTransaction) throws IrmException;

	void checkIfPaymentWasAllreadyCreated(MarinaProxy marinaProxy, VPaymentTransaction paymentTransaction) throws CheckException;

	void createActualPaymentsFromPaymentTransactionsSimplified(MarinaProxy marinaProxy, List<VPaymentTransaction> paymentTransactions) throws IrmException;

	void reversePaymentTransactionsSaldkonts(MarinaProxy marinaProxy, Long idPaymentTransaction) throws IrmException;

	/**
	 * Reopening is keyed either by the Saldkont or by the payment transaction itself.
	 */
	void reopenImportedPaymentTransactionByIdSaldkont(MarinaProxy marinaProxy, Long idSaldkont);

	void reopenImportedPaymentTransactionByIdPaymentTransaction(MarinaProxy marinaProxy, Long idPaymentTransaction);

	/**
	 * The test variants take CSV bytes directly, while the other two take a zipped InputStream.
	 */
	void importTestPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(MarinaProxy marinaProxy, byte[] csv) throws IrmException;

	void importPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(MarinaProxy marinaProxy, InputStream zipStream) throws IrmException;

	void importPaymentTransactionDataFromMerchantWarriorEftNotificationFile(MarinaProxy marinaProxy, InputStream zipStream) throws IrmException;

	void importTestPaymentTransactionDataFromMerchantWarriorEftNotificationFile(MarinaProxy marinaProxy, byte[] csv) throws IrmException;

	void importMissingBPAYandEFTTransactions(MarinaProxy marinaProxy, boolean allLocations) throws IrmException;
}
