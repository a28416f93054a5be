/*
 * Declares the local EJB business contract built around Saldkont and its view VSaldkont, the
 * SaldkontZap link record and its view, PaymentData and SKljuciCounter. All but two of the void
 * methods take a MarinaProxy as their first argument. Many read-only lookups take only ids or
 * strings. Checked failures are spread over CheckException, IrmException and InternalNRException,
 * and each signature fixes which of them a caller must handle. The interface mixes java.util.Date
 * and java.time.LocalDate parameters, so callers may have to convert between the two.
 */
package si.galsavo.mm.ejb.saldkont;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.MobileRequestData;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Money;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NncardIssuer;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mm.enums.PaymentSystemReversalType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SKljuciCounter;

/**
 * As a local business view, the interface is reachable only from inside the same application, and
 * arguments are passed by reference, not as serialized copies.
 */
@Local
public interface SaldkontEJBLocal {

	/**
	 * This is one of three ways to evaluate the same VSaldkont filter: existence as a primitive
	 * boolean, a boxed Long count, or the full list. The paged overload below adds position and
	 * size bounds.
	 */
	boolean doesAnySaldkontExistsByFilterData(MarinaProxy marinaProxy, VSaldkont vSaldkontFilter);
	
	Long getSaldkontFilterResultsCount(MarinaProxy marinaProxy, VSaldkont vSaldkontFilter);
	
	List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, VSaldkont vSaldkontFilter);
	
	/**
	 * The paged overload takes int startPosition and maxResult. orderByMap is a LinkedHashMap, so
	 * walking it follows insertion order, and the caller's key sequence is kept.
	 */
	List<VSaldkont> getSaldkontFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VSaldkont vSaldkontFilter,
			LinkedHashMap<String, Boolean> orderByMap);

	Long countMoneyByIdSaldkont(Long idSaldkont);
	
	Long countMoneyWithFilledPaymentResponseIdByIdSaldkont(Long idSaldkont);
	
	Money getFirstMoneyByIdSaldkont(Long idSaldkont);
	
	NncardIssuer getFirstCardIssuerByIdSaldkont(Long idSaldkont);
	
	Saldkont getSaldkontByNRacuna(String nRacuna);
	
	Saldkont getSaldkontBySklic(String sklic);
	
	Saldkont getSaldkontByIdHash(String idHash);

	/**
	 * Returns one Saldkont, while the two lookups by idSaldkontGen and vrstaRacuna that follow
	 * return lists; of those two, only the first carries the Unreversed prefix.
	 */
	Saldkont getUnreversedSaldkontByIdStoritve(Long idStoritve);
	
	List<Saldkont> getUnreversedSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna);

	List<Saldkont> getSaldkontByIdSaldkontGenAndVrstaRacuna(Long idSaldkontGen, String vrstaRacuna);
	
	Saldkont getOriginalPaymentForCreditNote(Long idSaldkont);

	/**
	 * Takes no proxy and returns nothing, so any effect reaches the caller through the passed
	 * PaymentData or through shared state.
	 */
	void setCalculatedValuesToPaymentData(PaymentData paymentData);
	
	PaymentData getPaymentDataForRegisterInvoice(MarinaProxy marinaProxy, PaymentData commonPaymentData);

	/**
	 * Takes a Nknjizba.NknjizbaType, a type nested in the Nknjizba entity, along with a common
	 * PaymentData. The register-invoice variant above takes only the common data.
	 */
	PaymentData getPaymentDataForForInvoice(MarinaProxy marinaProxy, Nknjizba.NknjizbaType nknjizbaType, PaymentData commonPaymentDataData);

	PaymentData getPaymentDataForReinvoiceOnReversal(MarinaProxy marinaProxy, Long idSaldkont);

	PaymentData getPaymentDataForEditInvoice(MarinaProxy marinaProxy, Long idSaldkont);

	PaymentData getPaymentDataForEditPayment(MarinaProxy marinaProxy, Long idSaldkont);

	/**
	 * These two builders produce a common PaymentData, one from a Saldkont and one from another
	 * PaymentData, and neither takes a MarinaProxy.
	 */
	PaymentData createCommonPaymentDataFromSaldkont(Saldkont saldkont);

	PaymentData createCommonPaymentDataFromMainPaymentData(PaymentData mainPaymentData);

	List<PaymentData> getInvoiceDataGroupsFromInvoiceDataDetailsForInvoiceGenerator(MarinaProxy marinaProxy, List<PaymentData> invoiceDataDetailsList);
	
	List<Saldkont> getSaldkontListByIdSaldkontList(List<Long> idSaldkontList);
	
	/**
	 * Has exactly the same parameter list and return type as the method above, so only the name
	 * tells the two apart.
	 */
	List<Saldkont> getSaldkontListByIdSaldkontListUnordered(List<Long> idSaldkontList);

	List<VSaldkont> getSaldkontViewListByIdSaldkontList(List<Long> idSaldkontList);

	List<Saldkont> getSaldkontListBySaldkontViewList(List<VSaldkont> vSaldkontList);
	
	List<Saldkont> getOpenSaldkontListByVrstaRacunaWithOriginalDateBeforeDate(String vrstaRacuna, LocalDate date);
	
	List<Saldkont> getUnreversedSaldkontListByIdPogodbeAndSdkRnPlAndVrstaRacuna(Long idPogodbe, String sdkRnPl, String vrstaRacuna);

	List<Saldkont> getUnreversedSaldkontListByIdDnAndSdkRnPlAndVrstaRacuna(Long idDn, String sdkRnPl, String vrstaRacuna);

	List<Saldkont> getUnreversedSaldkontListByIdRezervacijeAndSdkRnPlAndVrstaRacuna(Long idRezervacije, String sdkRnPl, String vrstaRacuna);

	/**
	 * The two payment-response lookups select by different keys: a String status code here and an
	 * Integer internal status in the next method.
	 */
	List<Saldkont> getSaldkontTransactionsFromPaymentResponseByStatusCode(String statusCode);

	List<Saldkont> getSaldkontTransactionsFromPaymentResponseByInternalStatus(Integer internalStatus);
	
	List<Saldkont> getSaldkontTransactionsByIdSaldkontGenList(List<Long> saldkontIdList);
	
	/**
	 * The method name refers to Transfernr, but its single Long parameter is named idPogodbe.
	 */
	List<Saldkont> getSaldkontTransactionsByTransfernr(Long idPogodbe);
	
	List<Saldkont> getSaldkontTransactionsByIdBatch(Long idBatch);

	List<Saldkont> getSaldkontTransactionsByIdBatchAndVrstaRacunaList(Long idBatch, List<String> vrstaRacunaList);
	
	List<Saldkont> getSaldkontTransactionsByIdBatchAndVrstaRacunaListWithoutPrintedDocuments(Long idBatch,
			List<String> vrstaRacunaList);

	List<Saldkont> getSaldkontTransactionsByIdParameterData(Long idParameterData);
	
	List<Saldkont> getOpenAndUnreversedSaldkontTransactionsByIdBatchAndVrstaRacunaList(Long idBatch, List<String> vrstaRacunaList);
	
	List<Saldkont> getUnreversedSaldkontTransactionsByIdPogodbeAndVrstaRacunaList(Long idPogodbe, List<String> vrstaRacunaList);

	List<Saldkont> getClosedSaldkontTransactionsByIdPlSaldkontList(List<Long> idPlSaldkontList);
	
	List<Saldkont> getByExtReference(String reference);
	
	List<Saldkont> getInvoicesByNRacuna(String nRacuna);
	
	List<Long> getOwnerIdsForNegativeBalance(MarinaProxy marinaProxy);
	
	List<Long> getOwnerIdsForOverdueInvoices(MarinaProxy marinaProxy);
	
	List<RacuniKupcev> getAllAccountNumbersForOwner(Long idStranka);

	List<Nnklavzula> getDefaultClausesForInvoiceByPost();
	
	List<Nnklavzula> getDefaultClausesForRegisterInvoice();
	
	void markInvoiceAsReadByOwner(Long idSaldkont);

	boolean isSaldkontTransactionApplicableForRefundByPaymentData(PaymentData paymentData);

	boolean hasSaldkontAnyUnreversedPendingTransactions(Long idSaldkont);
	
	boolean isSaldkontTransactionCreditCardCommission(Long idSaldkont);
	
	boolean isInvoiceFullyPaid(Long idSaldkont);
	
	boolean isCompensationEnabled();
	
	/**
	 * Returns a Long instead of the entity, unlike the create-and-insert methods further down,
	 * which return the Saldkont.
	 */
	Long insertSaldkont(MarinaProxy marinaProxy, Saldkont saldkontData);

	void sendInvoiceToExternalSystem(MarinaProxy marinaProxy, Saldkont saldkont)  throws InternalNRException;
	
	List<Nnklavzula> getInvoiceClauses(Long idSaldkont);

	void updateSaldkontClauses(MarinaProxy marinaProxy,Long idSaldkont, List<Nnklavzula> nnklavzulaList);

	void updateSaldkont(MarinaProxy marinaProxy, Saldkont oldSaldkontData);
	
	void checkAndUpdateSaldkontAndDependentData(MarinaProxy marinaProxy, Saldkont newSaldkontData) throws CheckException;
	
	void checkAndUpdateInvoicesDates(MarinaProxy marinaProxy, List<Long> idSaldkontList, LocalDate date)  throws CheckException;
	
	void checkAndUpdateInvoicesMaturityDates(MarinaProxy marinaProxy, List<Long> idSaldkontList, LocalDate maturityDate)  throws CheckException;
	
	/**
	 * This is the only method here that returns an Exchange.
	 */
	Exchange checkAndCreateAndInsertRegisterFlowTransactionsFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData)
			throws IrmException;
	
	void tryToSendInvoicesToFiscalizationForIdBatch(MarinaProxy marinaProxy, Long idBatch);
	
	/**
	 * Besides the Long result, it takes a List<Long> named resultPlacanIdList next to the batch
	 * id, the only id-list parameter in the interface with the result prefix.
	 */
	Long checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataListInBatch(MarinaProxy marinaProxy, List<PaymentData> invoiceDataList, Long idBatch,
			List<Long> resultPlacanIdList) throws IrmException;

	/**
	 * Note the plural Transactions here against the singular in the next method. Both share the
	 * same parameters, return type and exception, so only the name tells them apart.
	 */
	Saldkont checkAndCreateAndInsertSaldkontTransactionsDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;
	
	/**
	 * The Internal variant adds a List<Saldkont> named resultPlacanList, the same list type taken
	 * by the new-transaction method below.
	 */
	Saldkont checkAndCreateAndInsertSaldkontTransactionDataFromPaymentDataInternal(MarinaProxy marinaProxy, PaymentData paymentData,
			List<Saldkont> resultPlacanList) throws IrmException;

	void makeSaldkontActionAfterSaldkontCreate(MarinaProxy marinaProxy, Saldkont saldkont);
	
	/**
	 * Has the same parameters and void result as the method above; only the name differs.
	 */
	void makeSaldkontActionAfterSaldkontCreateAsynchronous(MarinaProxy marinaProxy, Saldkont saldkont);

	/**
	 * Declares InternalNRException on top of IrmException, as does the after-commit method that
	 * follows.
	 */
	Saldkont createAndInsertSaldkontTransactionDataFromPaymentDataInNewTransaction(MarinaProxy marinaProxy, PaymentData paymentData,
			List<Saldkont> resultPlacanList) throws IrmException, InternalNRException;
	
	/**
	 * Takes the result list, a separate invoiceToSendExternally Saldkont and the PaymentData
	 * together in one call.
	 */
	void doActionsAfterSaldkontCreateAndCommit(MarinaProxy marinaProxy, List<Saldkont> resultPlacanList,
			Saldkont invoiceToSendExternally, PaymentData paymentData) throws IrmException, InternalNRException;
	
	Saldkont createAndInsertSaldkontTransactionDataFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData) throws IrmException;

	Saldkont createAndInsertSaldkontFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);

	/**
	 * The trailing boolean checkCustomerTitle is the only flag in this signature. It sits after a
	 * Date, two Strings and a Long location id.
	 */
	SKljuciCounter getCounterBasedOnCustomerTitleIfNeeded(MarinaProxy marinaProxy, Date transactionDate, String vrstaRacuna, String poslProstor,
			Long idLokacije, boolean checkCustomerTitle);
	
	Long getSaldkontZapFilterResultsCount(MarinaProxy marinaProxy, VSaldkontZap vSaldkontZapFilter);

	List<VSaldkontZap> getSaldkontZapFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VSaldkontZap vSaldkontZapFilter,
			LinkedHashMap<String, Boolean> orderByMap);

	/**
	 * This overload takes a prepared SaldkontZap and returns a Long. The next one builds from two
	 * Saldkont ids, an invoice id, a date and three BigDecimal values (znesek, tecaj, znesekTuj),
	 * and returns the entity.
	 */
	Long insertSaldkontZap(MarinaProxy marinaProxy, SaldkontZap saldkontZapData);
	
	SaldkontZap insertSaldkontZap(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, Long idRacuna, Date date, BigDecimal znesek,
			BigDecimal tecaj, BigDecimal znesekTuj);

	SaldkontZap createAndInsertSaldkontZapFromPaymentData(MarinaProxy marinaProxy, PaymentData paymentData);
	
	/**
	 * The two overloads share a String in the fourth position. A call with four arguments binds to
	 * the sklic variant, and adding the trailing boolean selects the owner variant.
	 */
	SKljuciCounter getInvoiceCounterByType(MarinaProxy marinaProxy, String vrstaRacuna, Date date, String sklic);
	
	SKljuciCounter getInvoiceCounterByType(MarinaProxy marinaProxy, String vrstaRacuna, Date date, String owner, boolean checkOwnerTitle);
	
	/**
	 * Takes no proxy; the counter and a Long named active are its only inputs.
	 */
	String getSklicForInvoice(SKljuciCounter skljuciTemp, Long active);

	Date getMaturityDateForSaldkontFromDate(Date date, Long idLokacije);
	
	BigDecimal getSumZnesekFromSaldkontZapBySaldkontAndPlSaldkontVrstaRacuna(Long idSaldkont, String vrstaRacuna);
	
	SaldkontZap getSaldkontZapByIdSaldkontAndIdPlSaldkont(Long idSaldkont, Long idPlSaldkont);
	
	SaldkontZap getSaldkontZapByIdSaldkontAndRExportNrNull(Long idSaldkont);

	Saldkont getLastInvoicePaidByPayment(Long idSaldkont);

	Saldkont getLastRegisterPaymentForInvoice(Long idSaldkont);

	/**
	 * The amount is a BigDecimal, so no rounding from binary floating point enters at this
	 * boundary.
	 */
	void increaseSaldkontValueByAmount(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amountToAdd);

	void createCommisionServiceAndAddItToRegisterInvoice(MarinaProxy marinaProxy, Saldkont registerInvoice,
			String billPeriod, BigDecimal amount) throws IrmException;

	void createCommisionInvoiceByPostForPayment(MarinaProxy marinaProxy, Saldkont payment, String billPeriod,
			BigDecimal amount) throws IrmException;

	void checkAndCloseIssuedInvoicesWithReceivedInvoices(MarinaProxy marinaProxy,
			List<VSaldkont> currentStockIssuedInvoices, List<VSaldkont> currentStockReceivedInvoices) throws IrmException;
	
	void checkAndCloseInvoicesWithPayments(MarinaProxy marinaProxy, List<Saldkont> invoicesToClose, List<Saldkont> paymentsToCloseWith)
			throws IrmException;

	/**
	 * The public and Internal variants have identical parameters and exceptions; the amount-taking
	 * variant that follows adds an explicit BigDecimal.
	 */
	void closeInvoiceWithPayment(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment) throws IrmException;
	
	void closeInvoiceWithPaymentInternal(MarinaProxy marinaProxy, Saldkont invoice, Saldkont payment)
			throws IrmException;

	void closeInvoiceWithPaymentAndAmount(MarinaProxy marinaProxy, Saldkont invoiceToClose, Saldkont paymentToClose,
			BigDecimal amount) throws IrmException;
	
	/**
	 * This form has no payPartially flag. A caller that needs to set it must use the five-argument
	 * overload.
	 */
	void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount)  throws IrmException;
	
	void closeOneSaldkontWithAnother(MarinaProxy marinaProxy, Long idSaldkont, Long idPlSaldkont, BigDecimal amount, boolean payPartially)  throws IrmException;

	void closeCustomersRecordsByFifo(MarinaProxy marinaProxy, Long idLocation, Long ownerId) throws IrmException;

	boolean checkCanUseAutoFifo(String billTypes);

	void closeCustomersRecordsByFifoOnTimer(MarinaProxy marinaProxy) throws IrmException;

	/**
	 * Takes a List<Long> and a separate single Long, named ownerIdsForClosing and
	 * ownerIdsForClosing2.
	 */
	void closeCustomersRecordsByFifoForLocation(MarinaProxy marinaProxy, List<Long> ownerIdsForClosing, Long ownerIdsForClosing2) throws IrmException;
	
	/**
	 * checkMergeTypeReversal is a primitive boolean here, while the cancel methods below take it
	 * as a boxed Boolean.
	 */
	Saldkont createInvoiceFromPaymentDataAndServices(MarinaProxy marinaProxy, PaymentData paymentData, List<MStoritve> services,
			boolean checkMergeTypeReversal) throws IrmException;

	void openSaldkont(MarinaProxy marinaProxy, Long idSaldkont, BigDecimal amount);

	void openInvoice(MarinaProxy marinaProxy, Long idSaldkont);

	boolean hasInvoicePosSales(Long idSaldkont);

	/**
	 * The first argument is a list of entities and the flag is a primitive boolean; compare the
	 * VSaldkont-list overload near the end of the interface.
	 */
	void cancelSaldkontList(MarinaProxy marinaProxy, List<Saldkont> saldkontList, boolean positiveValue)  throws IrmException;
	
	/**
	 * The amount arrives as a String (znesek), and checkMergeTypeReversal is a boxed Boolean, so
	 * null can be passed at this boundary.
	 */
	Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont,boolean positiveValue, String znesek, Date date, Boolean checkMergeTypeReversal) throws IrmException;
	
	/**
	 * The extended form adds updatePrice, checkPreauthorizationReversal and a
	 * PaymentSystemReversalType and still returns Long. The new-transaction and Internal variants
	 * below take the same nine arguments but return the Saldkont.
	 */
	Long cancelSaldkont(MarinaProxy marinaProxy, Long idSaldkont,boolean positiveValue, String znesek, Date date, Boolean checkMergeTypeReversal, boolean updatePrice, boolean checkPreauthorizationReversal,
			PaymentSystemReversalType reversalDenialType)  throws IrmException;
	
	Saldkont cancelSaldkontInNewTransaction(MarinaProxy marinaProxy, Long idSaldkont,boolean positiveValue, String znesek,
			Date date, Boolean checkMergeTypeReversal, boolean updatePrice, boolean checkPreauthorizationReversal,
			PaymentSystemReversalType reversalDenialType) throws IrmException;
	
	Saldkont cancelSaldkontInternal(MarinaProxy marinaProxy, Long idSaldkont,boolean positiveValue, String znesek, Date date, Boolean checkMergeTypeReversal,
			boolean updatePrice, boolean checkPreauthorizationReversal, PaymentSystemReversalType reversalDenialType)  throws IrmException;

	/**
	 * The two minor-adjustment methods differ in input and failure: this one takes the entity and
	 * declares no checked exception, the next takes an id and declares IrmException.
	 */
	void createMinorAdjustmentInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont);

	void createMinorAdjustment(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;
	
	boolean canMinorAdjustmentBeCreatedForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont);

	void reversePreauthorizationInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont);

	List<Saldkont> createAccountTransferFromAccountTransactionAndCloseOriginalTransaction(MarinaProxy marinaProxy,
			Saldkont sourceSetklItem) throws IrmException;
	
	/**
	 * Carries two BigDecimal amounts (base and Valuta), a Long mergeOperation, an isPayment flag
	 * and a list of unreversed records, and it returns the created Saldkont.
	 */
	Saldkont createCreditCardPaymentForInvoice(MarinaProxy marinaProxy, Saldkont invoice, Nncard card, BigDecimal amountValidatedByP4,
			BigDecimal amountValidatedByP4Valuta, Long mergeOperation, boolean isPayment, List<Saldkont> unreversedSaldkontList)  throws IrmException;
	
	void refundAdvancePaymentFull(MarinaProxy marinaProxy, Long idSaldkont)  throws IrmException;
	
	void writeOffCreditNote(MarinaProxy marinaProxy, Long idSaldkont, Long idPlacani)  throws IrmException;

	void removeAssociationsForWorkOrder(MarinaProxy marinaProxy, Long idStoritve);

	void assignOwnerAndBoatToWorkOrderInvoices(MarinaProxy marinaProxy, Long idStranka, Long idPlovila, Long idStoritve);

	boolean isSaldkontInvoiceFromRecordType(Nknjizba.NknjizbaType nknjizbaType);
	
	/**
	 * Returns the shared MobileRequestData type from the common package, not a type from this
	 * module.
	 */
	MobileRequestData createMobileRequestDataForInvoicePrint(MarinaProxy marinaProxy, Long id) throws IrmException;
	
	/**
	 * Takes a java.time.LocalDate, while most date parameters here are java.util.Date.
	 */
	void changeClosingDate(MarinaProxy marinaProxy, Long id, LocalDate newDate) throws CheckException;
	
	void cancelClosing(MarinaProxy marinaProxy, Long id) throws IrmException;
	
	boolean isCancelClosingPossible(MarinaProxy marinaProxy, Long idSaldkont);

	boolean isChangeClosingPossible(MarinaProxy marinaProxy, Long idSaldkont);
	
	SKljuciCounter getCounterBySaldkontAndDate(MarinaProxy marinaProxy, String vrstaRacuna, Date date);

	Saldkont createInputInvoiceForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont,
			BigDecimal priceForInputInvoice, Long idKan)  throws IrmException;

	BigDecimal getInputInvoiceAmountForGovernmentTaxesFromInvoice(MarinaProxy marinaProxy, Long idSaldkont);
	
	String getDocumentCounter(String siFicCodeWoSpToSend, String vrstaRacuna);
	
	String getDocumentCounter(String siFicCodeWoSpToSend, String vrstaRacuna, String yearSymbol);
	
	/**
	 * deleteLastInvoice declares CheckException, while its check method below reports through a
	 * boolean and declares nothing.
	 */
	void deleteLastInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws CheckException;
	
	boolean performChecksBeforeLastInvoiceDeleteAndReturnIfOk(MarinaProxy marinaProxy, Saldkont racunData);

	boolean checkIfSaldkontStornoOpenReinvoiceForm(Long idSaldkont);

	void openPayment(MarinaProxy marinaProxy, Long idSaldkont);

	/**
	 * Takes both the original Saldkont and a PaymentData next to the id.
	 */
	void cancelationOfRegisterPaymentsOnly(MarinaProxy marinaProxy, Long idSaldkont, Saldkont originalRacunData,
			PaymentData paymentData) throws IrmException;

	/**
	 * These check methods can report in two ways, a boolean result and a thrown CheckException, so
	 * callers have to deal with both.
	 */
	boolean performChecksBeforeInvoiceEdit(MarinaProxy marinaProxy, Saldkont racunData) throws CheckException;

	boolean performChecksBeforePaymentEdit(MarinaProxy marinaProxy, Saldkont placiloData) throws CheckException;
	
	boolean performChecksBeforeRecordTransferToOwner(MarinaProxy marinaProxy, Saldkont saldkontData) throws CheckException;
	
	/**
	 * Returns a Long, while the closings-only method that follows is void.
	 */
	Long sendInvoiceAndClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;

	void sendInvoiceClosingsToFiscalization(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;

	/**
	 * The export number setters and clearers come in pairs, one for Saldkont and one for
	 * SaldkontZap. Each pair is keyed by that record's own id.
	 */
	void updateSaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont, Long exportNr);

	void updateSaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap, Long exportNr);

	void emptySaldkontExportNr(MarinaProxy marinaProxy, Long idSaldkont);

	void emptySaldkontZapExportNr(MarinaProxy marinaProxy, Long idSaldkontZap);
	
	void transferRecordToBoatOwner(MarinaProxy marinaProxy, Long idSaldkont, Long idStranka, Long idPlovila) throws CheckException;

	boolean checkRecalculateCreatedSublease(MarinaProxy marinaProxy, Long idSaldkont);
	
	void addAssociationForWorkOrder(MarinaProxy marinaProxy, Long idSaldkont, Long idStoritve);
	
	/**
	 * This overload is legal even though both take a List first: generics erase to List, and the
	 * second parameter, String here and boolean there, keeps the erased signatures distinct.
	 */
	void cancelSaldkontList(MarinaProxy marinaProxy, List<VSaldkont> vSaldkontList, String cancelationDenyReason) throws IrmException;

	/**
	 * Returns a boolean instead of void, unlike the other update methods that take a proxy and an
	 * id.
	 */
	boolean increaseSaldkontCopyCount(MarinaProxy marinaProxy, Long idSaldkont);

	void changeSaldkontLocation(MarinaProxy marinaProxy, Long idSaldkont, Long idLokacije) throws IrmException;

	/**
	 * The amount again arrives as a String together with a java.util.Date, and the method declares
	 * IrmException.
	 */
	Saldkont getWriteoffSaldkontFromSaldkont(MarinaProxy marinaProxy, Saldkont writeoffSaldkontData,
			String saldkontZnesek, Date saldkontDate) throws IrmException;

	boolean hasSaldkontReversalOrCreditNoteOrPartialCreditNote(MarinaProxy marinaProxy, Long idSaldkont);
}
