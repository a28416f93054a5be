/*
 * Imports payment transactions from bank statement files, an SFTP feed and a payment gateway's
 * BPAY, EFT and settlement files, and manages them. Each import first stores a Batch. It then
 * fills in owner and record-type defaults and inserts the rows as PaymentTransaction entities. A
 * filter builder produces JPQL for counting and listing the rows through the VPaymentTransaction
 * view. Generating a payment creates a Saldkont payment through SaldkontEJBLocal, closes the
 * matching invoices and links the Saldkont records back through PaymentTransactionSaldkont rows,
 * which decide the status. Settings such as the simplified bank feed and the locations module
 * change how owners, record types and locations are chosen along this path.
 */
package si.galsavo.mm.ejb.saldkont;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.main.MerchantWarrior;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.MarinaSFtpClientLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.sifranti.CompanyEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.util.BatchEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.xml.PaymentsImportXmlEJB;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnlocationMerchant;
import si.galsavo.mm.entities.PaymentTransaction;
import si.galsavo.mm.entities.PaymentTransactionSaldkont;
import si.galsavo.mm.entities.PaymentsLocationAccount;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.PlatniInstrumenti.CreditCardType;
import si.galsavo.mm.entities.PlatniInstrumenti.MoneyType;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPaymentTransaction;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.PaymentImportFormat;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.BpayTransactionsFileHandler;
import si.galsavo.mm.util.BpayTransactionsFileHandler.BpayTransaction;
import si.galsavo.mm.util.CodaUtils;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.ConfigUtils;
import si.galsavo.mm.util.EftTransactionsFileHandler;
import si.galsavo.mm.util.EftTransactionsFileHandler.EftTransaction;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.util.SettlementTransactionsFileHandler;
import si.galsavo.mm.util.SettlementTransactionsFileHandler.SettlementTransaction;
import si.galsavo.mm.utils.data.CodaParamData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mm.utils.data.SepaPaymentData;

/**
 * Stateless bean, so no data is kept between calls apart from the injected resources. Under the
 * EJB default, each business method joins the caller's container transaction, except the one
 * method marked REQUIRES_NEW.
 */
@Stateless
@LocalBean
public class PaymentTransactionEJB implements PaymentTransactionEJBLocal {

	@PersistenceContext
	private EntityManager em;
	/**
	 * Used only to get this bean's own business interface, so that
	 * importAndCommitPaymentTransactions is called through the container and its REQUIRES_NEW
	 * attribute takes effect.
	 */
	@Resource
	private SessionContext context;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private PaymentsImportXmlEJB paymentImportXmlEJB;
	@EJB
	private OwnerAccountEJBLocal ownerAccountEJB;
	@EJB
	private BatchEJBLocal batchEJB;
	@EJB
	private CompanyEJBLocal companyEJB;
	@EJB
	private MarinaSFtpClientLocal ftpClientEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private PaymentTypeEJBLocal paymentTypeEJB;
	@EJB
	private SaldkontReportEJBLocal saldkontReportEJB;
	@EJB
	private PaymentSystemEJBLocal paymentSystemEJB;

	/**
	 * Fills the missing defaults before the insert, then reads the id from the entity after
	 * utilsEJB.insertEntity has stored it. This is the single insert path that every importer ends
	 * in.
	 */
	@Override
	public Long insertPaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction) {
		setDefaultPaymentTransactionValues(marinaProxy, paymentTransaction);
		utilsEJB.insertEntity(marinaProxy, paymentTransaction);
		return paymentTransaction.getId();
	}

	/**
	 * Only null fields are filled, so values set by a parser are kept. The location comes from the
	 * proxy or its default, the status becomes OPEN, and the import date copies the transaction
	 * date. A row with no transaction date therefore also gets no import date.
	 */
	private void setDefaultPaymentTransactionValues(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction) {
		if (Objects.isNull(paymentTransaction.getNnlocationId())) {
			paymentTransaction.setNnlocationId(CommonUtils.getLocationIdFromProxyOrDefault(marinaProxy));
		}
		if (Objects.isNull(paymentTransaction.getStatus())) {
			paymentTransaction.setStatus(PaymentTransaction.Status.OPEN.getCode());
		}
		if (Objects.isNull(paymentTransaction.getImportDate())) {
			paymentTransaction.setImportDate(paymentTransaction.getTransactionDate());
		}
	}

	@Override
	public void updatePaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction) {
		utilsEJB.updateEntity(marinaProxy, paymentTransaction);
	}

	/**
	 * Finds the row's batch and marks rows of that same import as DELETED. A row is marked only if
	 * it is still open and has no applied amount, so any row that already has money applied, or
	 * that is completed or deleted, stays as it is. An unknown id does nothing.
	 */
	@Override
	public void markAllFromFilePaymentTransactionAsDeleted(MarinaProxy marinaProxy, VPaymentTransaction vpayment) {
		PaymentTransaction payment = utilsEJB.findEntity(PaymentTransaction.class, vpayment.getId());
		if (Objects.nonNull(payment)) {
			List<PaymentTransaction> paymentTransactions = em.createNamedQuery("PaymentTransaction.getByIdBatch",
					PaymentTransaction.class)
					.setParameter("idBatch", payment.getIdBatch()).getResultList();
			for (PaymentTransaction transaction : paymentTransactions) {
				// The applied amount exists only on the view, so each batch row is read again as
				// VPaymentTransaction before the test.
				VPaymentTransaction vtransaction = utilsEJB.findEntity(VPaymentTransaction.class, transaction.getId());
				if (Objects.nonNull(vtransaction) && NumberUtils.isEmptyOrZero(vtransaction.getAppliedAmount())
						&& PaymentTransaction.Status.fromCode(transaction.getStatus()).isOpen()) {
					markPaymentTransactionAsDeleted(marinaProxy, transaction.getId());
				}
			}
		}
	}

	@Override
	public void markPaymentTransactionAsDeleted(MarinaProxy marinaProxy, Long id) {
		markPaymentTransactionWithStatus(marinaProxy, id, PaymentTransaction.Status.DELETED);
	}

	/**
	 * Shared by the four status setters. An unknown id returns quietly, and any other id gets the
	 * new status no matter what its current status is.
	 */
	private void markPaymentTransactionWithStatus(MarinaProxy marinaProxy, Long id, PaymentTransaction.Status status) {
		PaymentTransaction paymentTransaction = utilsEJB.findEntity(PaymentTransaction.class, id);
		if (Objects.isNull(paymentTransaction)) {
			return;
		}
		paymentTransaction.setStatus(status.getCode());
		updatePaymentTransaction(marinaProxy, paymentTransaction);
	}

	@Override
	public void markPaymentTransactionAsUncompleted(MarinaProxy marinaProxy, Long id) {
		markPaymentTransactionWithStatus(marinaProxy, id, PaymentTransaction.Status.UNCOMPLETED);
	}

	@Override
	public void markPaymentTransactionAsCompleted(MarinaProxy marinaProxy, Long id) {
		markPaymentTransactionWithStatus(marinaProxy, id, PaymentTransaction.Status.COMPLETED);
	}

	@Override
	public void markPaymentTransactionAsOpen(MarinaProxy marinaProxy, Long id) {
		markPaymentTransactionWithStatus(marinaProxy, id, PaymentTransaction.Status.OPEN);
	}

	/**
	 * Links the given Saldkont records to the transaction and stores whether they were created
	 * from it (the Y/N flag). It then sums what has been applied and may complete the row. The
	 * status only moves to COMPLETED here and never back to open. The owner is derived only when
	 * none is set, so an owner chosen by hand or at import is never replaced.
	 */
	@Override
	public void assignActualTransactionsToPaymentTransaction(MarinaProxy marinaProxy, Long id,
			List<Saldkont> internalTransactions, boolean newInternalTransaction) throws CheckException {
		PaymentTransaction paymentTransaction = utilsEJB.findEntity(PaymentTransaction.class, id);
		paymentTransaction.setNewInternalTransaction(
				newInternalTransaction ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal());
		insertPaymentTransactionSaldkontFromExternalAndInternalTransactions(marinaProxy, paymentTransaction,
				internalTransactions);
		// The total is queried again over every link of this transaction, not just the ones added
		// now. For example, 60 linked earlier plus 40 linked now against an amount of 100 gives
		// 100, and the row becomes COMPLETED.
		List<Saldkont> appliedInternalTransactions = getSaldkontListForPaymentTransaction(id);
		BigDecimal appliedAmount = appliedInternalTransactions.stream()
				.map(s -> NumberUtils.zeroIfNull(s.getZaPlacilo()))
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		if (CommonUtils.isBiggerThanOrEqualToWithPrecision(appliedAmount, paymentTransaction.getAmount())) {
			paymentTransaction.setStatus(PaymentTransaction.Status.COMPLETED.getCode());
		}
		if (Objects.isNull(paymentTransaction.getIdLastnika())) {
			Long idLastnika = getOwnerIdForPaymentTransactionFromInternalTransactions(internalTransactions,
					newInternalTransaction);
			paymentTransaction.setIdLastnika(idLastnika);
		}
		updatePaymentTransaction(marinaProxy, paymentTransaction);
	}

	/**
	 * Each Saldkont is checked for an existing link just before its own insert. A duplicate later
	 * in the list throws CheckException after the earlier links of the same call were already
	 * inserted in the current transaction.
	 */
	private void insertPaymentTransactionSaldkontFromExternalAndInternalTransactions(MarinaProxy marinaProxy,
			PaymentTransaction paymentTransaction, List<Saldkont> internalTransactions) throws CheckException {
		for (Saldkont internalTransaction : internalTransactions) {
			List<PaymentTransactionSaldkont> allreadyAssigned = em
					.createNamedQuery("PaymentTransactionSaldkont.getByIdPaymentTransactionAndIdSaldkont",
							PaymentTransactionSaldkont.class)
					.setParameter("idPaymentTransaction", paymentTransaction.getId())
					.setParameter("idSaldkont", internalTransaction.getIdSaldkont()).getResultList();
			if (Objects.nonNull(allreadyAssigned) && allreadyAssigned.size() > 0) {
				throw new CheckException(marinaProxy.getTranslation("TRANSACTION_ALREADY_PROCESSED"));
			}
			insertPaymentTransactionSaldkont(marinaProxy,
					new PaymentTransactionSaldkont(paymentTransaction.getId(), internalTransaction.getIdSaldkont()));
		}
	}

	private void insertPaymentTransactionSaldkont(MarinaProxy marinaProxy,
			PaymentTransactionSaldkont paymentTransactionSaldkont) {
		utilsEJB.insertEntity(marinaProxy, paymentTransactionSaldkont);
	}

	private void deletePaymentTransactionSaldkont(MarinaProxy marinaProxy,
			PaymentTransactionSaldkont paymentTransactionSaldkont) {
		utilsEJB.deleteEntity(marinaProxy, paymentTransactionSaldkont);
	}

	/**
	 * The list must not be empty, because the first entry's customer is the owner candidate. For
	 * newly created payments the check runs on the invoices closed by those payments. Otherwise it
	 * runs on the given records themselves. It returns null as soon as any record has a different
	 * customer: for example, invoices of customers 5, 5 and 8 give null.
	 */
	private Long getOwnerIdForPaymentTransactionFromInternalTransactions(List<Saldkont> internalTransactions,
			boolean newInternalTransaction) {
		Long idLastnika = internalTransactions.get(0).getIdKupca();
		if (newInternalTransaction) {
			List<Long> idPlSaldkontList = internalTransactions.stream().map(s -> s.getIdSaldkont())
					.collect(Collectors.toList());
			List<Saldkont> invoices = saldkontEJB.getClosedSaldkontTransactionsByIdPlSaldkontList(idPlSaldkontList);
			if (isOnlyOneOwnerPresentInSaldkontList(invoices, idLastnika)) {
				return idLastnika;
			}
		} else {
			if (isOnlyOneOwnerPresentInSaldkontList(internalTransactions, idLastnika)) {
				return idLastnika;
			}
		}
		return null;
	}

	private boolean isOnlyOneOwnerPresentInSaldkontList(List<Saldkont> saldkontList, Long idLastnika) {
		// allMatch is true on an empty list, so when no closed invoice is found the first record's
		// customer is still accepted.
		return saldkontList.stream().allMatch(s -> NumberUtils.isEqualTo(s.getIdKupca(), idLastnika));
	}

	@Override
	public List<Long> getIdSaldkontListForPaymentTransaction(Long idPaymentTransaction) {
		TypedQuery<Long> query = em.createNamedQuery("PaymentTransactionSaldkont.getIdSaldkontListByIdPaymentTransaction",
				Long.class);
		query.setParameter("idPaymentTransaction", idPaymentTransaction);
		return query.getResultList();
	}

	@Override
	public List<Saldkont> getSaldkontListForPaymentTransaction(Long idPaymentTransaction) {
		TypedQuery<Saldkont> query = em.createNamedQuery("PaymentTransactionSaldkont.getSaldkontListByIdPaymentTransaction",
				Saldkont.class);
		query.setParameter("idPaymentTransaction", idPaymentTransaction);
		return query.getResultList();
	}

	/**
	 * The count and the list are built by the same method with a flag, and parameters are bound by
	 * the same binder, so both always apply the same filters.
	 */
	@Override
	public Long getPaymentTransactionFilterResultsCount(MarinaProxy marinaProxy,
			VPaymentTransaction paymentTransactionFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPaymentTransaction(paymentTransactionFilterData,
				true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPaymentTransaction(marinaProxy, Long.class,
				paymentTransactionFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VPaymentTransaction> getPaymentTransactionFilterResultList(MarinaProxy marinaProxy, int startIndex,
			int count, VPaymentTransaction paymentTransactionFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// The prefix "P" must match the alias used in the query builder, or the generated ORDER BY
		// refers to an unknown identifier.
		String sortCriteria = getPaymentTransactionSortCriteria(marinaProxy, "P",
				propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForPaymentTransaction(paymentTransactionFilterData,
				false) + sortCriteria;
		TypedQuery<VPaymentTransaction> query = setParametersAndReturnQueryForPaymentTransaction(marinaProxy,
				VPaymentTransaction.class, paymentTransactionFilterData, queryStr);
		List<VPaymentTransaction> resultList;
		// Passing -1 for both the start and the count returns every row, for example for an
		// export. Any other pair pages the result.
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// The view rows are preselected here, so the list arrives with the rows that can already
		// generate a payment ticked.
		setCalulatedValuesToPaymentTransactionResultList(resultList);
		return resultList;
	}

	private void setCalulatedValuesToPaymentTransactionResultList(List<VPaymentTransaction> resultList) {
		for (VPaymentTransaction paymentTransaction : resultList) {
			if (isPaymentTransactionReadyForPaymentGeneration(paymentTransaction)) {
				paymentTransaction.setSelected(true);
			}
		}
	}

	/**
	 * Without the simplified bank feed, the view's own readiness flag decides. With it, the owner
	 * must also be known, because the simplified path creates payments without a user choosing an
	 * invoice.
	 */
	private boolean isPaymentTransactionReadyForPaymentGeneration(VPaymentTransaction paymentGeneration) {
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_SIMPLIFIED_BANK_FEED, false)) {
			if (paymentGeneration.isReadyForPaymentGeneration() && paymentGeneration.isOwnerKnown()) {
				return true;
			}
			return false;
		} else {
			return paymentGeneration.isReadyForPaymentGeneration();
		}
	}

	/**
	 * Each optional filter adds one AND clause with a named parameter.
	 * setParametersAndReturnQueryForPaymentTransaction must bind exactly the same names under the
	 * same conditions, because JPA rejects a setParameter call for a name the query lacks. The
	 * constant condition on P.id lets every filter clause start with AND.
	 */
	private String createQueryStringWithoutSortConditionForPaymentTransaction(
			VPaymentTransaction paymentTransactionFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPaymentTransaction P ");
		} else {
			queryBuilder.append("SELECT P FROM VPaymentTransaction P ");
		}
		queryBuilder.append("WHERE P.id IS NOT NULL ");
		if (Objects.nonNull(paymentTransactionFilterData.getTransactionDateFrom())) {
			queryBuilder.append("AND P.transactionDate >= :transactionDateFrom ");
		}
		if (Objects.nonNull(paymentTransactionFilterData.getTransactionDateTo())) {
			queryBuilder.append("AND P.transactionDate <= :transactionDateTo ");
		}
		if (Objects.nonNull(paymentTransactionFilterData.getNnlocationId())) {
			queryBuilder.append("AND P.nnlocationId = :nnlocationId ");
		}
		if (Objects.nonNull(paymentTransactionFilterData.getIdCards())) {
			queryBuilder.append("AND P.idCards = :idcards ");
		}
		if (Objects.nonNull(paymentTransactionFilterData.getPaymentNknjizba())) {
			queryBuilder.append("AND P.paymentNknjizba = :paymentnknjizba ");
		}
		if (Objects.nonNull(paymentTransactionFilterData.getStatus())) {
			// The composite status shows all OPEN rows plus COMPLETED rows that still have unspent
			// payment money, compared after rounding both sides to three decimals.
			if (PaymentTransaction.Status.fromCode(paymentTransactionFilterData.getStatus()).isOpenAndCompleted()) {
				queryBuilder.append("AND ((P.status = :statusOpen) OR (P.status = :statusComplete AND ROUND(P.saldkontPaymentZaPlacilo,3) > ROUND(P.saldkontPaymentPorabljeno,3))) ");
			} else {
				queryBuilder.append("AND P.status = :status ");
			}
		}
		if (Objects.nonNull(paymentTransactionFilterData.getAmount())) {
			// In string mode the amount is matched as a text prefix. A filter of 12.5 becomes the
			// pattern "12.5%", which matches 12.50 and 12.55 but not 125.00.
			if (Utils.getPrimitiveFromBoolean(paymentTransactionFilterData.getFilterAmountAsString())) {
				queryBuilder.append("AND CONCAT(P.amount,'') LIKE :amount ");
			} else {
				queryBuilder.append("AND P.amount = :amount ");
			}
		}
		// Owner, invoice number and reference are contains-matches on upper-cased values. The
		// binder wraps the trimmed, upper-cased filter in % on both sides.
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getOwner())) {
			queryBuilder.append("AND UPPER(P.owner) LIKE :owner ");
		}
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getInvoiceNumber())) {
			queryBuilder.append("AND UPPER(P.invoiceNumber) LIKE :invoiceNumber ");
		}
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getReference())) {
			queryBuilder.append("AND UPPER(P.reference) LIKE :reference ");
		}
		// The boolean is checked for null first, because it is unboxed in the test.
		if (Objects.nonNull(paymentTransactionFilterData.getShowOutstanding())
				&& paymentTransactionFilterData.getShowOutstanding()) {
			queryBuilder.append("AND ROUND(P.saldkontPaymentZaPlacilo,3) > ROUND(P.saldkontPaymentPorabljeno,3) ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Mirrors the builder's conditions one by one. Any filter added there needs the same condition
	 * and parameter name here.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPaymentTransaction(MarinaProxy marinaProxy, Class<T> targetClass,
			VPaymentTransaction paymentTransactionFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(paymentTransactionFilterData.getTransactionDateFrom())) {
			query.setParameter("transactionDateFrom", paymentTransactionFilterData.getTransactionDateFrom());
		}
		if (Objects.nonNull(paymentTransactionFilterData.getTransactionDateTo())) {
			query.setParameter("transactionDateTo", paymentTransactionFilterData.getTransactionDateTo());
		}
		if (Objects.nonNull(paymentTransactionFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", paymentTransactionFilterData.getNnlocationId());
		}
		if (Objects.nonNull(paymentTransactionFilterData.getIdCards())) {
			query.setParameter("idcards", paymentTransactionFilterData.getIdCards());
		}
		if (Objects.nonNull(paymentTransactionFilterData.getPaymentNknjizba())) {
			query.setParameter("paymentnknjizba", paymentTransactionFilterData.getPaymentNknjizba());
		}
		if (Objects.nonNull(paymentTransactionFilterData.getStatus())) {
			if (PaymentTransaction.Status.fromCode(paymentTransactionFilterData.getStatus()).isOpenAndCompleted()) {
				query.setParameter("statusOpen", PaymentTransaction.Status.OPEN.getCode());
				query.setParameter("statusComplete", PaymentTransaction.Status.COMPLETED.getCode());
			} else {
				query.setParameter("status", paymentTransactionFilterData.getStatus());
			}
		}
		if (Objects.nonNull(paymentTransactionFilterData.getAmount())) {
			if (Utils.getPrimitiveFromBoolean(paymentTransactionFilterData.getFilterAmountAsString())) {
				// Uses toPlainString, so the amount is never written in exponent form, and then
				// adds a trailing % for the prefix match.
				query.setParameter("amount", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), paymentTransactionFilterData.getAmount().toPlainString()) + "%");
			} else {
				query.setParameter("amount", paymentTransactionFilterData.getAmount());
			}
		}
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getOwner())) {
			query.setParameter("owner", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), paymentTransactionFilterData.getOwner()) + "%");
		}
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getInvoiceNumber())) {
			query.setParameter("invoiceNumber", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), paymentTransactionFilterData.getInvoiceNumber()) + "%");
		}
		if (StringUtils.isNotBlank(paymentTransactionFilterData.getReference())) {
			query.setParameter("reference", "%" + StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), paymentTransactionFilterData.getReference()) + "%");
		}
		return query;
	}

	/**
	 * With no sort state given, the list is sorted by transactionDate with the flag false.
	 * Otherwise the caller's order of properties is kept, because the map is a LinkedHashMap.
	 */
	private String getPaymentTransactionSortCriteria(MarinaProxy marinaProxy, String entityPrefix,
			LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("transactionDate", false);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}

	/**
	 * Validates first. Whether to insert or update depends only on the id: a new row without an id
	 * gets the defaults from insertPaymentTransaction.
	 */
	@Override
	public void checkAndInsertOrUpdatePaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction)
			throws CheckException {
		checkPaymentTransaction(marinaProxy, paymentTransaction);
		if (Objects.isNull(paymentTransaction.getId())) {
			insertPaymentTransaction(marinaProxy, paymentTransaction);
		} else {
			updatePaymentTransaction(marinaProxy, paymentTransaction);
		}
	}

	/**
	 * Only the transaction date and the amount are required, and they are checked in that order,
	 * so a row missing both reports the date.
	 */
	public void checkPaymentTransaction(MarinaProxy marinaProxy, PaymentTransaction paymentTransaction)
			throws CheckException {
		if (Objects.isNull(paymentTransaction.getTransactionDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TRANSACTION_DATE")));
		}
		if (Objects.isNull(paymentTransaction.getAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NP")));
		}
	}

	/**
	 * Rejects an unknown format, and a missing file for any format other than the SFTP one. It
	 * then parses with the format's reader and stores the rows under a batch named after the file.
	 * A reader that returns null or an empty list leads to no batch.
	 */
	@Override
	public void importPaymentTransactionDataFromFile(MarinaProxy marinaProxy, File file) throws IrmException {
		PaymentImportFormat paymentImportFormat = getPaymentImportFormat(marinaProxy);
		if (paymentImportFormat.isUnknown()) {
			throw new CheckException(marinaProxy.getTranslation("INAPPROPRIATE_SETTINGS_FOR_REQUIRED_ACTION"));
		}
		if (Objects.isNull(file) && !paymentImportFormat.isCbaFtp()) {
			throw new CheckException(marinaProxy.getTranslation("FILE_NOT_SPECIFIED"));
		}
		List<PaymentTransaction> paymentTransactions = tryToGetPaymentTransactionsFromFileOrList(marinaProxy, file, null,
				paymentImportFormat);
		if (Utils.isNotNullOrEmpty(paymentTransactions)) {
			importPaymentTransactions(marinaProxy, file.getName(), paymentTransactions);
		}
	}

	/**
	 * REQUIRES_NEW makes the container suspend the caller's transaction and commit this import on
	 * return. This works only when the method is called through the bean's business interface, as
	 * the gateway imports do.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void importAndCommitPaymentTransactions(MarinaProxy marinaProxy, String fileName,
			List<PaymentTransaction> paymentTransactions) {
		importPaymentTransactions(marinaProxy, fileName, paymentTransactions);
	}

	/**
	 * Every row of one import gets the same batch id. markAllFromFilePaymentTransactionAsDeleted
	 * later relies on that id to find the whole file.
	 */
	private void importPaymentTransactions(MarinaProxy marinaProxy, String fileName,
			List<PaymentTransaction> paymentTransactions) {
		Batch batch = createAndInsertBatchForPaymentTransactionImport(marinaProxy, fileName);
		setAdditionalValuesAndInsertPaymentTransactions(marinaProxy, batch, paymentTransactions);
	}

	/**
	 * Only the SFTP format is polled. Every file name that no earlier BANK_FEED batch has used is
	 * imported. The result is the collected error messages, one per line, or null when every file
	 * succeeded or the format is a different one.
	 */
	@Override
	public String importAutoPaymentTransactionData(MarinaProxy marinaProxy) throws IrmException {
		PaymentImportFormat paymentImportFormat = getPaymentImportFormat(marinaProxy);
		StringBuilder sb = new StringBuilder();
		String errors = null;
		boolean isError = false;
		if (paymentImportFormat.isCbaFtp()) {
			List<FileByteData> files = ftpClientEJB.getFilesFromSFtpServer();
			for (FileByteData file : files) {
				// The batch file name is the only duplicate guard, so a file is never imported
				// twice under the same name.
				if (!batchEJB.doesAnyBatchExistByFileNameAndType(file.getFilename(), Batch.BatchType.BANK_FEED.getCode())) {
					try {
						// The batch is stored before parsing. A file that turns out to be excluded
						// or empty therefore still counts as seen on the next run.
						Batch batch = createAndInsertBatchForPaymentTransactionImport(marinaProxy, file.getFilename());
						List<PaymentTransaction> paymentTransactions = tryToGetPaymentTransactionsFromFileOrList(
								marinaProxy, null, file, paymentImportFormat);
						if (Utils.isNotNullOrEmpty(paymentTransactions)) {
							setAdditionalValuesAndInsertPaymentTransactions(marinaProxy, batch, paymentTransactions);
						}
					} catch (InternalNRException e) {
						sb.append(e.getMessage()).append(Const.LINE_SEPARATOR);
						isError = true;
					}
				}
			}
			if (isError) {
				errors = sb.toString();
			}
		}
		return errors;
	}

	/**
	 * A non-blank import format on the company of the proxy's location takes priority over the
	 * marina-wide PAYMENT_IMPORT_FORMAT setting.
	 */
	@Override
	public PaymentImportFormat getPaymentImportFormat(MarinaProxy marinaProxy) {
		Nnfirma company = companyEJB.getCompany(marinaProxy.getLocationId());
		if (Objects.nonNull(company) && StringUtils.isNotBlank(company.getPaymentImportFormat())) {
			return PaymentImportFormat.fromCode(company.getPaymentImportFormat());
		}
		return PaymentImportFormat.fromCode(settingsEJB
				.getMarinaMarinaStringSetting(SNastavitveNaziv.PAYMENT_IMPORT_FORMAT, false));
	}

	/**
	 * Import batches are stored already complete, with type BANK_FEED and the file name that later
	 * duplicate checks search for.
	 */
	private Batch createAndInsertBatchForPaymentTransactionImport(MarinaProxy marinaProxy, String fileName) {
		Batch batch = new Batch();
		batch.setVrsta(Batch.BatchType.BANK_FEED.getCode());
		batch.setComplete(YesNoKey.YES.engVal());
		batch.setFileName(fileName);
		batchEJB.insertBatch(marinaProxy, batch);
		return batch;
	}

	/**
	 * Chooses the reader by format. Most readers take the uploaded File. The SFTP reader takes the
	 * downloaded FileByteData instead. An unmatched format returns null, which callers treat as
	 * nothing to import.
	 */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromFileOrList(MarinaProxy marinaProxy, File file,
			FileByteData fileData, PaymentImportFormat paymentImportFormat) throws IrmException {
		if (paymentImportFormat.isCoda()) {
			return tryToGetPaymentTransactionsFromCodaFile(marinaProxy, file);
		} else if (paymentImportFormat.isAbacus()) {
			return tryToGetPaymentTransactionsFromAbacusFile(marinaProxy, file);
		} else if (paymentImportFormat.isSepa()) {
			return tryToGetPaymentTransactionsFromSepaFile(marinaProxy, file);
		} else if (paymentImportFormat.isCba()) {
			return tryToGetPaymentTransactionsFromCbaFile(marinaProxy, file);
		} else if (paymentImportFormat.isCbaFtp()) {
			return tryToGetPaymentTransactionsFromCbaFtpFile(marinaProxy, fileData);
		} else if (paymentImportFormat.isUscoCsv()) {
			return tryToGetPaymentTransactionsFromUscoFile(marinaProxy, file);
		} else if (paymentImportFormat.isFirstAbuDhabiBank()) {
			return tryToGetPaymentTransactionsFromFirstAbuDhabiBankFile(marinaProxy, file);
		} else {
			return null;
		}
	}

	/* Coda import methods - start */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromCodaFile(MarinaProxy marinaProxy, File file) throws CheckException {
		// Only the file extension is checked, and the content is parsed by CodaUtils.
		if (FileUtils.isFileExtensionOK(file, FileType.CODA)) {
			return getPaymentTransactionsFromCodaFile(marinaProxy, file);
		} else {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
	}

	/**
	 * The CODA_IMPORT_USE_ENTRY_DATE_FOR_TRANSACTION_DATE setting is passed into the parameters,
	 * so the setting decides which date in the file becomes the transaction date.
	 */
	private List<PaymentTransaction> getPaymentTransactionsFromCodaFile(MarinaProxy marinaProxy, File codaFile) {
		CodaParamData codaParam = new CodaParamData(codaFile);
		codaParam.setTransactionEntryDate(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CODA_IMPORT_USE_ENTRY_DATE_FOR_TRANSACTION_DATE, false));
		return CodaUtils.getPaymentTransactionsFromCodaFile(codaParam);
	}
	/* Coda import methods - end */

	/* Abacus import methods - start */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromAbacusFile(MarinaProxy marinaProxy, File file)
			throws IrmException {
		if (FileUtils.isFileExtensionOK(file, FileType.SPREADSHEET)) {
			return getPaymentTransactionsFromAbacusFile(marinaProxy, file);
		} else {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
	}

	private List<PaymentTransaction> getPaymentTransactionsFromAbacusFile(MarinaProxy marinaProxy, File abacusFile)
			throws InternalException {
		return readPaymentTransactionsFromAbacusExcelFile(abacusFile);
	}

	/**
	 * Reads only the first sheet. Row 0 is treated as a header, and rows without a date in the
	 * first column are skipped, so trailing or blank rows are ignored. try-with-resources closes
	 * the workbook even on failure, and an IOException becomes an InternalException.
	 */
	private List<PaymentTransaction> readPaymentTransactionsFromAbacusExcelFile(File abacusFile) throws InternalException {
		List<PaymentTransaction> paymentTransactions = new LinkedList<>();
		try (Workbook workbook = WorkbookFactory.create(abacusFile)) {
			Sheet sheet = workbook.getSheetAt(0);
			for (Row row : sheet) {
				if (row.getRowNum() != 0 && !Objects.isNull(row.getCell(0).getDateCellValue())) {
					PaymentTransaction paymentTransaction = createPaymentTransactionFromAbacusExcelRow(row);
					if (Objects.nonNull(paymentTransaction)) {
						paymentTransactions.add(paymentTransaction);
					}
				}
			}
			return paymentTransactions;
		} catch (IOException e) {
			Logger.log(e);
			throw new InternalException(e.getMessage());
		}
	}

	/**
	 * Columns used: 0 is the date, 4 is the amount, and 6 is the invoice number. The trimmed
	 * invoice number later lets the simplified bank feed match an open invoice.
	 */
	private PaymentTransaction createPaymentTransactionFromAbacusExcelRow(Row row) {
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setTransactionDate(DateUtils.convertDateToLocalDate(row.getCell(0).getDateCellValue()));
		paymentTransaction.setTransactionMessage(getTransactionMessageFromAbacusExcelRow(row));
		paymentTransaction.setAmount(BigDecimal.valueOf(row.getCell(4).getNumericCellValue()));
		paymentTransaction.setInvoiceNumber(StringUtils.emptyIfNull(row.getCell(6).getStringCellValue()).trim());
		return paymentTransaction;
	}

	/**
	 * The message starts with column 6, and column 3 is appended after " - " only when that start
	 * is not blank. Cells "INV-12" and "Rent" give "INV-12 - Rent", while an empty column 6 leaves
	 * the message empty.
	 */
	private String getTransactionMessageFromAbacusExcelRow(Row row) {
		String transactionMessage = StringUtils.emptyIfNull(row.getCell(6).getStringCellValue());
		if (StringUtils.isNotBlank(row.getCell(3).getStringCellValue())) {
			transactionMessage += StringUtils.isBlank(transactionMessage) ? "" : (" - " + row.getCell(3).getStringCellValue());
		}
		return transactionMessage;
	}
	/* Abacus import methods - end */
	
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromSepaFile(MarinaProxy marinaProxy, File file) throws IrmException {
		// Any failure while reading or parsing, including the duplicate-statement check, is
		// rethrown as IrmException carrying only the message.
		if (FileUtils.isFileExtensionOK(file, FileType.XML)) {
			try {
				return getPaymentTransactionsFromSepaFile(marinaProxy, file);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IrmException(e.getMessage());
			}
		} else {
			throw new CheckException(marinaProxy.getTranslation("WRONG_FILE_TYPE"));
		}
	}
	
	/**
	 * Reads the XML as UTF-8 and parses it into payment records. The whole file is rejected if any
	 * of its statements was already imported. Only credit entries become transactions, and each
	 * one is linked to the company account for its statement account.
	 */
	private List<PaymentTransaction> getPaymentTransactionsFromSepaFile(MarinaProxy marinaProxy, File sepaFile) throws Exception {
		String xmlContent = new String(Files.readAllBytes(sepaFile.toPath()), StandardCharsets.UTF_8);
		List<SepaPaymentData> sepaPayments = paymentImportXmlEJB.importPayments(xmlContent);
		List<String> checked = new ArrayList<>();
		for (SepaPaymentData checkPayment : sepaPayments) {
			// The key is the statement account and the statement number, for example "ACC_7". The
			// database is queried once per distinct key, while rows with the same key skip the
			// query.
			String checkString = checkPayment.getStatementAccount() + "_" + checkPayment.getStatementNumber();
			if (!checked.contains(checkString)) {
				Long count = QueryUtils.getSingleResultOrNull(em
						.createNamedQuery(
								"PaymentTransaction.getByStatementAccountAndStatementNr",
								Long.class)
						.setParameter("statementAccount",
								checkPayment.getStatementAccount())
						.setParameter("statementNr",
								checkPayment.getStatementNumber())
						.setParameter("transactionDate",
								checkPayment.getDate()));
				if (NumberUtils.isNotEmptyOrZero(count)) {
					throw new IrmException(marinaProxy.getTranslation("ACCOUNT_STATEMENT_TRANSACTIONS_ALLREADY_IMPORTED")
							+ "(" + checkPayment.getStatementNumber() + ")");
				}
			}
			checked.add(checkString);
		}
		List<PaymentTransaction> paymentTransactions = new ArrayList<>(sepaPayments.size());
		for (SepaPaymentData sepaPayment : sepaPayments) {
			if (sepaPayment.getPaymentType().isCredit()) {
				PaymentTransaction paymentTransaction = getPaymentTransactionFromSepaPaymentData(sepaPayment);
				paymentTransaction.setIdAccount(ownerAccountEJB.getAccountIdForCompany(marinaProxy, paymentTransaction.getStatementAccount()));
				paymentTransactions.add(paymentTransaction);
			}
		}
		return paymentTransactions;
	}
	
	/**
	 * The statement account is the receiving side (accountTo), and the payer's account goes to
	 * accountFrom, which tryToAssignPaymentTransactionOwner later uses to find the owner. The
	 * record type is the TRANSFER one when it exists.
	 */
	private PaymentTransaction getPaymentTransactionFromSepaPaymentData(SepaPaymentData sepaPaymentData) {
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setTransactionDate(sepaPaymentData.getDate());
		paymentTransaction.setAccountTo(sepaPaymentData.getStatementAccount());
		paymentTransaction.setAccountFrom(sepaPaymentData.getAccountNumber());
		paymentTransaction.setAmount(sepaPaymentData.getAmount());
		paymentTransaction.setBic(sepaPaymentData.getBic());
		paymentTransaction.setReference(sepaPaymentData.getPaymentNumber());
		paymentTransaction.setTransactionMessage(sepaPaymentData.getDescription());
		paymentTransaction.setName(sepaPaymentData.getName());
		paymentTransaction.setAddress(sepaPaymentData.getAddress());
		paymentTransaction.setCity(sepaPaymentData.getCity());
		paymentTransaction.setCountryCode(sepaPaymentData.getCountry());
		paymentTransaction.setStatementNr(sepaPaymentData.getStatementNumber());
		paymentTransaction.setStatementAccount(sepaPaymentData.getStatementAccount());
		Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
		if (Objects.nonNull(knjizba)) {
			paymentTransaction.setPaymentNknjizba(knjizba.getNknjizba());
		}
		// prefer a payment type that generates a transfer record, otherwise use an account transfer type
		List<Nncard> payments = paymentTypeEJB.getNncardListByVrstaDenarjaAnSaldkont(
				MoneyType.GENERATE_RECORD.getCode(), NknjizbaType.TRANSFER.getCode());
		if (Utils.isNullOrEmpty(payments)) {
			payments = paymentTypeEJB.getNncardListByVrstaDenarja(MoneyType.ACCOUNT_TRANSFER.getCode());
		}
		if (Utils.isNotNullOrEmpty(payments)) {
			paymentTransaction.setIdCards(payments.get(0).getIdCards());
		}
		return paymentTransaction;
	}

	/* Cba import methods - start */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromCbaFile(MarinaProxy marinaProxy, File file) {
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		List<String> cbaLines = FileUtils.readAllLinesFromFile(file);
		int i = 0;
		for (String line : cbaLines) {
			// if first record csv header, do not try to parse it but skip it
			if (i != 0) {
				// The pattern splits only on commas followed by an even number of double quotes,
				// so commas inside quoted fields stay in place. The limit of -1 keeps trailing
				// empty fields, which keeps the column positions stable.
				String[] data = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
				String extDescription = null;
				if (data.length>6) {
					extDescription = StringUtils.emptyIfNull(data[6]); 
				}
				// only import credit transactions
				if (!StringUtils.isBlank(data[4])) {
					PaymentTransaction payment = new PaymentTransaction();
					// The pattern accepts a one-digit or two-digit day but needs a two-digit month
					// and a four-digit year.
					payment.setTransactionDate(LocalDate.parse(data[0], DateTimeFormatter.ofPattern("d/MM/yyyy")));
					// data[1] contains transaction description
					payment.setTransactionMessage(StringUtils.emptyIfNull(data[1]));
					payment.setCurrencyCode(data[2]);
					// The amount is used exactly as written. Unlike the BTRS and BPAY records, it
					// is not in cents.
					payment.setAmount(new BigDecimal(data[4]));
					payment.setNnlocationId(marinaProxy.getLocationId());
					payment.setComment(extDescription);
					paymentTransactions.add(payment);
					Logger.log("Imported transaction: " + line);
				} else if (!StringUtils.isBlank(data[3])) {
					Logger.log("Skipped output transaction: " + line);
				}
			}
			i++;
		}
		return paymentTransactions;
	}
	
	/**
	 * Chooses the parser by the first four letters of the file name, upper-cased. Names starting
	 * with a prefix from the cba.file.exclude.list property, or with an unknown prefix, return
	 * null and import nothing.
	 */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromCbaFtpFile(MarinaProxy marinaProxy, FileByteData fileData) throws IrmException {
	// file type from the filename prefix
		String filename = fileData.getFilename();
		// The file name must be at least four characters long for this substring.
		String fileType = filename.toUpperCase().substring(0,4);
	// file exlude list
		String fileExludeListProperty = ConfigUtils.getProperty("cba.file.exclude.list", "");
		List<String> fileExludeList = Arrays.asList(fileExludeListProperty.split(","));
		// Blank list entries are ignored. The prefix test compares the file name as it is, so it
		// is case-sensitive, unlike the type test above.
		if (fileExludeList.stream().anyMatch(f -> StringUtils.isNotBlank(f) && StringUtils.emptyIfNull(filename).startsWith(f))) {
			return null;
		}	
	// check type of file
		if (fileType.equals("BTRS")) {
			return tryToGetPaymentTransactionsFromBtrsFile(marinaProxy, fileData);
		} else if (fileType.equals("BPAY")) {
			return tryToGetPaymentTransactionsFromBpayFile(marinaProxy, fileData);
		} else {
			return null;
		}
	}
	
	/**
	 * Works in two passes over the same lines. The first pass reads the file-level date, currency
	 * and account from the 01, 02 and 03 records. The second turns each "16" record with a credit
	 * type code into a transaction that shares those header values. The record types and payment
	 * type are chosen per line.
	 */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromBtrsFile(MarinaProxy marinaProxy, FileByteData fileData) throws IrmException {
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		List<String> cbaLines = fileData.getReaderData();
	// write file to temp dir
		try {
			// The copy to a temporary directory is best effort: a failure is only logged and the
			// import goes on.
			FileUtils.writeStringToFile(fileData.getReaderData(), 
					fileData.getFilename(), CommonUtils.getUniqueTemporaryDirectoryPath());
		} catch (Exception e) {
			Logger.log("tryToGetPaymentTransactionsFromBtrsFile writeFileByteDataToFile " + fileData.getFilename() + ": " + e.getMessage());
		}
	// write file to act
		writeActActionForImport(marinaProxy, fileData.getFilename(), cbaLines);
	// get exclude lists
		String[] excludeList = settingsEJB.getMarinaMarinaStringArraySetting(marinaProxy, SNastavitveNaziv.PAYMENT_TRANSACTION_EXCLUDE_DESC, false);
		String[] excludeAccountsList = settingsEJB.getMarinaMarinaStringArraySetting(marinaProxy, SNastavitveNaziv.PAYMENT_TRANSACTION_ACCOUNTS_EXCLUDE, false);
		String createDate = null;
		String accountNumber = null;
		String currencyCode = null;
		Long locationId = null;
		boolean isLine03 = false;
	// payment nknjizba
		Nknjizba paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.PAYMENT.getCode());
	// parse file
		for (String line : cbaLines) {
			// The header records are read across the whole file, so when a record type repeats,
			// its last occurrence wins.
			String[] data = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
			if (data[0].equals("01")) {
				createDate = data[3];
			} else if (data[0].equals("02")) {
				// use the group date if present, otherwise keep the file creation date
				if (!StringUtils.isBlank(data[4])) {
					createDate = data[4];
				}
				currencyCode = data[6];
			} else if (data[0].equals("03")) {
				// get account number
				accountNumber = data[1];
				isLine03 = true;
			}
		}
		// A file with no 03 record has no account and returns null, so nothing is imported from
		// it.
		if (!isLine03) {
			return null;	
		}
		if (Objects.isNull(accountNumber)) {
			throw new InternalNRException("Internal error: accountNumber in imported CBA file not found (" + fileData.getFilename() + ")!" );
		}	
		// With the locations module on, the account must map to a location, or the file fails with
		// InternalNRException. importAutoPaymentTransactionData collects that message.
		if (settingsEJB.isMarinaLocationsModule(false)) {
			locationId = getNnlocationIdFromAccount(accountNumber);
			if (Objects.isNull(locationId)) {
				throw new InternalNRException("Internal error: locationId for imported CBA file not found ( account: " 
						+ accountNumber + " in file " + fileData.getFilename() + ")!" );
			}	
		}
		
	// do not import accounts from excludeAccountsList
		if (!Utils.isNullOrEmpty(excludeAccountsList)) {
			// The test is a case-insensitive substring test. An entry "1234" excludes the account
			// "06-1234-99" and with it every line of the file.
			for (String excludeAccount : excludeAccountsList) {
				if (StringUtils.isNotBlank(excludeAccount) && StringUtils.emptyIfNull(accountNumber).toLowerCase().contains(excludeAccount.toLowerCase())) { 
					return null;
				}
			}
		}
		
	// create paymentTransactions from parsed lines	
		for (String line : cbaLines) {
			// Detail records are split on every comma without quote handling, unlike the header
			// pass.
			String[] data = line.split(",", -1);
			if (data[0].equals("16")) {
				String transactionType = data[1];
				if (isCreditTransaction(transactionType)) {
					// The amount is stored in cents. For example, "12345" divided by 100 gives
					// 123.45. Dividing by 100 always ends, so divide needs no rounding mode here.
					BigDecimal amount = new BigDecimal(data[2]).divide(new BigDecimal(100)); 
					String bankReference = data[4];
					String customerReference = data[5];	
					String extDescription = data[6];
					// Lines whose description matches the exclude list are skipped. Their branch
					// does nothing.
					if (doesTransactionNeedsToBeExcluded(excludeList, extDescription)) {
					} else {
						PaymentTransaction payment = new PaymentTransaction();
						payment.setAccountTo(accountNumber);
						// All lines use the header date, read as six digits: two each for the
						// year, month and day.
						payment.setTransactionDate(LocalDate.parse(createDate, DateTimeFormatter.ofPattern("yyMMdd")));
						payment.setTransactionMessage(StringUtils.emptyIfNull(bankReference));
						payment.setReference(customerReference);
						payment.setCurrencyCode(currencyCode);
						payment.setAmount(amount);
						payment.setNnlocationId(locationId);
						// The comment keeps the extended description and the bank's type code, so
						// the source line can be traced later.
						payment.setComment(extDescription + " " + transactionType);
					// get nncards
						Nncard paymentType = getRecordAndPaymentTypeBasedOnCode(transactionType, extDescription, payment);
						// The matched payment type decides both idCards and the record type. When
						// nothing matches, both stay null, and
						// assignDefaultPaymentTransactionRecordType fills the record type later.
						applyPaymentType(paymentNknjizba, payment, paymentType);
						paymentTransactions.add(payment);
					}
				} 
			} 
		}
		return paymentTransactions;
	}
	
	/**
	 * Cases in order of priority. A bank transfer gets the TRANSFER record and its idCards only if
	 * that record exists. A credit card, cash or cheque gets the given payment record. A
	 * generate-record type gets the record for its own saldkont code. For every non-null type
	 * other than a transfer, idCards is set even when no record was found. A null type changes
	 * nothing.
	 */
	private void applyPaymentType(Nknjizba paymentNknjizba, PaymentTransaction payment, Nncard paymentType) {
		if (isBankTransfer(paymentType)) {
			Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
			if (Objects.nonNull(knjizba)) {
				payment.setPaymentNknjizba(knjizba.getNknjizba());
				payment.setIdCards(paymentType.getIdCards());
			}
		} else if (Objects.nonNull(paymentType)) {
			if (isCreditCard(paymentType) || isCashOrCheque(paymentType)) {
				if (Objects.nonNull(paymentNknjizba)) {
					payment.setPaymentNknjizba(paymentNknjizba.getNknjizba());
				}
			} else if (paymentType.getVrstaDenarja().equals(MoneyType.GENERATE_RECORD.getCode())){
				Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(paymentType.getSaldkont());
				if (Objects.nonNull(knjizba)) {
					payment.setPaymentNknjizba(knjizba.getNknjizba());
				}
			}
			payment.setIdCards(paymentType.getIdCards());
		}
	}
	
	/**
	 * Blank entries are ignored, and the match is a case-insensitive substring test. An entry
	 * "fee" excludes the description "Bank FEE charge", and a null description is treated as
	 * empty.
	 */
	private boolean doesTransactionNeedsToBeExcluded(String[] excludeList, String description) {
		boolean exclude = false;
		if (Utils.isNullOrEmpty(excludeList)) {
			return exclude;
		}
		for (String excludeItem : excludeList) {
			if (StringUtils.isNotBlank(excludeItem) && StringUtils.emptyIfNull(description).toLowerCase().contains(excludeItem.toLowerCase())) {
				return true;
			}
		}
		return exclude;
	}

	/**
	 * Works like the BTRS reader, with three differences. It uses the one active BPAY payment type
	 * for every line. It reads "30" records with type codes 399 and 699. It tries to resolve a
	 * customer from the customer reference.
	 */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromBpayFile(MarinaProxy marinaProxy, FileByteData fileData) throws IrmException {
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		List<String> cbaLines = fileData.getReaderData();
	// write file to temp dir
		try {
			FileUtils.writeStringToFile(fileData.getReaderData(), 
					fileData.getFilename(), CommonUtils.getUniqueTemporaryDirectoryPath());
		} catch (Exception e) {
			Logger.log("tryToGetPaymentTransactionsFromBpayFile writeFileByteDataToFile " + fileData.getFilename() + ": " + e.getMessage());
		}
	// write file to act
		writeActActionForImport(marinaProxy, fileData.getFilename(), cbaLines);
	// get exclude lists
		String[] excludeList = settingsEJB.getMarinaMarinaStringArraySetting(marinaProxy, SNastavitveNaziv.PAYMENT_TRANSACTION_EXCLUDE_DESC, false);
		String createDate = null;
		String paymentDate = null;
		String accountNumber = null;
		String currencyCode = null;
		Long locationId = null;
		boolean isLine03 = false;
	// get payment type, payment nknjizba
		Nncard paymentType = getBpayPaymentType();
		// Without a BPAY payment type nothing can be classified, so the whole file fails with
		// InternalNRException.
		if (Objects.isNull(paymentType)) {
			throw new InternalNRException("Internal error: BPAY payment type not foud!");
		}
		Nknjizba paymentNknjizba = null;
		// The record type follows the BPAY card's money type: its own saldkont record for
		// generate-record, the TRANSFER record for account transfers, and the PAYMENT record
		// otherwise.
		if (paymentType.getVrstaDenarja().equals(MoneyType.GENERATE_RECORD.getCode())){
			paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(paymentType.getSaldkont());
		} else if (paymentType.getVrstaDenarja().equals(MoneyType.ACCOUNT_TRANSFER.getCode())) {
			paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
		} else {
			paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.PAYMENT.getCode());
		}
	// parse file
		for (String line : cbaLines) {
			String[] data = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
			if (data[0].equals("01")) {
				createDate = data[3];
			} else if (data[0].equals("02")) {
				// get paymentDate. if no paymentDate use createDate
				paymentDate = data[4];
				// Field 4 is stored even when blank. The later date parse then fails and falls
				// back to the file creation date.
				currencyCode = data[6];
			} else if (data[0].equals("03")) {
				// get account number
				accountNumber = data[1];
				isLine03 = true;
			}
		}
		// A missing 03 record or a missing location returns null. Unlike BTRS, an unknown location
		// only logs and discards the file instead of throwing.
		if (!isLine03) {
			return null;	
		}
		if (Objects.isNull(accountNumber)) {
			throw new InternalNRException("Internal error: accountNumber in imported CBA file not found (" + fileData.getFilename() + ")!" );
		}	
		if (settingsEJB.isMarinaLocationsModule(false)) {
			locationId = getNnlocationIdFromAccount(accountNumber);
			if (Objects.isNull(locationId)) {
				Logger.log("LocationId for imported CBA file not found ( account: " 
						+ accountNumber + " in file " + fileData.getFilename() + ")! File discarded.");
				return null;
			}	
		}
	// if currency code empty set AUD
		if (StringUtils.isBlank(currencyCode)){
			// A blank currency on the 02 record defaults to AUD.
			currencyCode = "AUD";
		}
		
	// create paymentTransactions from parsed lines	
		for (String line : cbaLines) {
			// Detail records are split on every comma. Field 1 is the type code, 2 the amount in
			// cents, 4 the customer reference, 5 the bank reference, 14 the description and 15 the
			// payer name.
			String[] data = line.split(",", -1);
			if (data[0].equals("30")) {
				String transactionType = data[1];
				// transactions to import: BPAY, BPAY REVERSALS
				if (transactionType.equals("399") || transactionType.equals("699")) {
					// A value of "5000" gives 50.00.
					BigDecimal amount = new BigDecimal(data[2]).divide(new BigDecimal(100)); 
					// reversals have negative amount
					if (transactionType.equals("699")) {
						// A reversal is always stored as negative, whatever sign it had in the
						// file. Both "5000" and "-5000" give -50.00.
						amount = amount.abs().negate();
					}
					String bankReference = data[5];
					String customerReference = data[4];
					String extDescription = data[14];
					// get customer reference, try find customer to use instead of merchant name for import
					Kupci kupec = getKupecFromCustomerReference(customerReference);
					// The customer lookup runs before the exclusion test, so excluded lines still
					// query the database.
					if (doesTransactionNeedsToBeExcluded(excludeList, extDescription)) {
					} else {
						PaymentTransaction payment = new PaymentTransaction();
						payment.setAccountTo(accountNumber);
						// The payment date is tried first with the pattern yyyyMMdd. Any parse
						// failure, including a blank or null value, falls back to the creation
						// date with the same pattern.
						try {
							payment.setTransactionDate(LocalDate.parse(paymentDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
						} catch (Exception e) {
							payment.setTransactionDate(LocalDate.parse(createDate, DateTimeFormatter.ofPattern("yyyyMMdd")));
						}
						payment.setTransactionMessage(StringUtils.emptyIfNull(bankReference));
						payment.setReference(customerReference);
						payment.setCurrencyCode(currencyCode);
						payment.setAmount(amount);
						payment.setNnlocationId(locationId);
						payment.setComment(extDescription + " " + transactionType);
					// payment type and payment nknjizba
						if (Objects.nonNull(paymentNknjizba)) {
							payment.setPaymentNknjizba(paymentNknjizba.getNknjizba());
						}
						payment.setIdCards(paymentType.getIdCards());
					// get customer if found
						if (Objects.nonNull(kupec)) {
							payment.setName(kupec.getName());
							payment.setAddress(kupec.getNaslovInMesto());
							payment.setIdLastnika(kupec.getId_2());
							payment.setCity(kupec.getMesto());
							payment.setCountryCode(kupec.getNdrzava());
						} else {
							// Without a resolved customer, the payer name from field 15 is stored
							// and no owner is set.
							payment.setName(data[15]);
						}
						paymentTransactions.add(payment);
					}
				}
			} 
		}
		return paymentTransactions;
	}
	
	/**
	 * Returns the first customer whose reference equals the given value. A blank value, no match
	 * or any query failure gives null, so the caller carries on without an owner.
	 */
	private Kupci getKupecFromCustomerReference(String customerReference) {
		if (StringUtils.isBlank(customerReference)) {
			return null;
		}
		try {
			List<Kupci> kupci = em.createNamedQuery("Kupci.getAllByNKk", Kupci.class).setParameter("nkk", customerReference).getResultList();
			if (!Utils.isNotNullOrEmpty(kupci)) {
				return null;
			} else {
				return kupci.get(0);
			}
		} catch (Exception e) {
			Logger.log("Internal error: " + e.getMessage());
			return null;
		}

	}

	/**
	 * Returns the first active card whose ext description is "bpay", ignoring case. Later matches
	 * are never looked at.
	 */
	private Nncard getBpayPaymentType() {
		List<Nncard> paymentsList = em.createNamedQuery("Nncard.getAllActive", Nncard.class).getResultList();
		Nncard nncardSelected = null;
		for (Nncard item : paymentsList) {
			if (StringUtils.emptyIfNull(item.getExtDescription()).toLowerCase().equals("bpay")) {
				// bpay type found
				nncardSelected = item;
				break;
			}
		}
		return nncardSelected;
	}

	/**
	 * Looks only at active cards whose ext code list contains the bank's type code. A cash, cheque
	 * or eftpos card wins at once when the description starts with "cash", "chq" or "pos" and the
	 * internal description is exactly "cash", "cheque" or "eftpos". The description must have at
	 * least four characters for the first prefix test.
	 */
	private Nncard getRecordAndPaymentTypeBasedOnCode(String code, String description, PaymentTransaction payment) {
		List<Nncard> paymentsList = em.createNamedQuery("Nncard.getAllActive", Nncard.class).getResultList();
		Nncard nncardSelected = null;
		for (Nncard item : paymentsList) {
			if (doesPaymentTypeContainsPaymentCode(code, item.getExtCode())) {
				// special case: cash, cheque and eftpos can share a code with other types
				if (isCashOrCheque(item) && description.toLowerCase().substring(0, 4).equals("cash") && item.getInterniOpis().toLowerCase().equals("cash")){
					nncardSelected = item;
					break;
				} else if (isCashOrCheque(item) && description.toLowerCase().substring(0, 3).equals("chq") && item.getInterniOpis().toLowerCase().equals("cheque")){
					nncardSelected = item;
					break;
				} else if (isCreditCard(item) && description.toLowerCase().substring(0, 3).equals("pos") && item.getInterniOpis().toLowerCase().equals("eftpos")){
					nncardSelected = item;
					break;
				}
				// card that is not an eftpos card
				if (isCreditCard(item) && !description.toLowerCase().substring(0, 3).equals("pos")) {
					// get credit card type from a description like CC|<card number>
					String creditCardNumber = getCreditCardNumber(description);
					// Cards are matched by brand through their internal description, and only
					// cards with no usePaymentSystem value qualify. A description such as "CC|4…"
					// gives VISA and selects a card whose description contains "visa".
					CreditCardType cardType = getCreditCardTypeBasedOnCreditCardNumber(creditCardNumber);
					// The brand branches do not stop the loop, so a later card with the same code
					// and brand replaces an earlier one. Any other type of card is taken at once
					// by the else branch and ends the search.
					switch (cardType) {
					case VISA:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("visa"))) {
							nncardSelected = item;
						}
						break;
					case MASTERCARD:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("mastercard"))) {
							nncardSelected = item;
						}
						break;
					case JCB:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("jcb"))) {
							nncardSelected = item;
						}
						break;
					case AMERICAN_EXPRESS:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("amex") || item.getInternalDesc().toLowerCase().contains("amercian"))) {
							nncardSelected = item;
						}
						break;
					case DISCOVER:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("discover"))) {
							nncardSelected = item;
						}
						break;
					case DINERS_CLUB:
						if (Objects.isNull(item.getUsePaymentSystem())
								&& (item.getInternalDesc().toLowerCase().contains("diners"))) {
							nncardSelected = item;
						}
						break;
					default:
						break;
					}
					
				} else if (!isCashOrCheque(item) && !isCreditCard(item)) {
					// record type selected
					nncardSelected = item;
					break;
				}
			}
		}
		return nncardSelected;
	}
	
	/**
	 * The ext code is split on commas and the tokens are not trimmed, so "115,165" matches "165"
	 * but "115, 165" does not.
	 */
	private boolean doesPaymentTypeContainsPaymentCode(String code, String extCode) {
		if (StringUtils.isBlank(code) || StringUtils.isBlank(extCode)) {
			return false;
		}
		List<String> paymentCodes = Arrays.asList(extCode.split(","));
		if (Objects.nonNull(code) && paymentCodes.contains(code)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A bank transfer is either an account-transfer money type, or a generate-record type whose
	 * saldkont code is the TRANSFER one. applyPaymentType checks this before the card and cash
	 * tests.
	 */
	private boolean isBankTransfer(Nncard cards) {
		if (Objects.isNull(cards)) {
			return false;
		}
		if (cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode()) ||
				(cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.GENERATE_RECORD.getCode())
						&& cards.getSaldkont().equals(Nknjizba.NknjizbaType.TRANSFER.getCode())
					)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only cards with no usePaymentSystem value count as credit cards here. A card tied to a
	 * payment system falls through to the other branches.
	 */
	private boolean isCreditCard(Nncard cards) {
		if (Objects.isNull(cards)) {
			return false;
		}
		if (cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode()) &&
				Objects.isNull(cards.getUsePaymentSystem())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Domestic cash, foreign cash and cheque are the three money types grouped together.
	 */
	private boolean isCashOrCheque(Nncard cards) {
		if (Objects.isNull(cards)) {
			return false;
		}
		if (cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.DOMESTIC_CASH.getCode()) ||
				cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.FOREIGN_CASH.getCode()) ||
				cards.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.CHEQUE.getCode())	
				) {
			return true;
		} else {
			return false;
		}
	}

	// get credit card number that follows the first "|" in the description
	private String getCreditCardNumber(String description) {
		// Returns the text between the first and second "|". "CC|5123|X" gives "5123", and a
		// description without "|" gives null.
		try {
			String[] data = description.split("\\|");
			if (data.length<2 || !Objects.nonNull(data[1])) {
				return null;
			} else {
				return data[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decides the brand by the leading digits, in a fixed order. 4 is VISA, 5 is MASTERCARD, 34 or
	 * 37 is AMERICAN_EXPRESS, 300 to 305, 36 or 38 is DINERS_CLUB, 65 or 6011 is DISCOVER, and 35,
	 * 2131 or 1800 is JCB. The length guards stop short numbers from failing in subSequence. A
	 * blank or unmatched number gives UNKNOWN, which selects no card.
	 */
	private CreditCardType getCreditCardTypeBasedOnCreditCardNumber(String creditCardNumber) {
		if (StringUtils.isBlank(creditCardNumber)) {
			return CreditCardType.UNKNOWN;
		}
		// VISA
		if (creditCardNumber.subSequence(0, 1).equals("4")) {
			return CreditCardType.VISA;
		}
		// MASTERCARD
		if (creditCardNumber.subSequence(0, 1).equals("5")) {
			return CreditCardType.MASTERCARD;
		}
		// AMERICAN EXPRESS
		if (creditCardNumber.length() > 1 && Arrays.asList("34", "37").contains(creditCardNumber.subSequence(0, 2))) {
			return CreditCardType.AMERICAN_EXPRESS;
		}
		// DINERS CLUB
		if ((creditCardNumber.length() > 2 && Arrays.asList("300", "301", "302", "303", "304", "305").contains(creditCardNumber.subSequence(0, 3))) ||
				(creditCardNumber.length() > 1 && Arrays.asList("36", "38").contains(creditCardNumber.subSequence(0, 2)))) {
			return CreditCardType.DINERS_CLUB;
		}
		// DISCOVER
		if ((creditCardNumber.length() > 1 && creditCardNumber.subSequence(0, 2).equals("65"))
				|| (creditCardNumber.length() > 3 && creditCardNumber.subSequence(0, 4).equals("6011"))) {
			return CreditCardType.DISCOVER;
		}
		// JCB
		if ((creditCardNumber.length() > 1 && creditCardNumber.subSequence(0, 2).equals("35"))
				|| (creditCardNumber.length() > 3 && Arrays.asList("2131", "1800").contains(creditCardNumber.subSequence(0, 4)))) {
			return CreditCardType.JCB;
		}
		
		return CreditCardType.UNKNOWN;
		
	}
	/* Cba import methods - end */

	/* Usco import methods - start */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromUscoFile(MarinaProxy marinaProxy, File file) throws IrmException {
		// Only hands the call on.
		return tryToGetPaymentTransactionsFromUsco(marinaProxy, file);
	}
	
	/**
	 * Logs the whole file, then reads every line without skipping a header. Only lines of the two
	 * accepted kinds become transactions. Each one gets the proxy's location, the home currency
	 * and the TRANSFER record type.
	 */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromUsco(MarinaProxy marinaProxy, File file){
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		List<String> uscoLines = FileUtils.readAllLinesFromFile(file);
		// write file to act
		writeActActionForImport(marinaProxy, file.getName(), uscoLines);
		String createDate = null;
		String accountNumber = null;
		// get eventual location ID
		Long locationId = marinaProxy.getLocationId();
		// parse file and create paymentTransactions
		for (String line : uscoLines) {
			String[] data = line.split(",", -1);
			// Fields used: 0 is the account, 1 the date, 2 the message (double quotes removed) and
			// 5 the amount as written.
			accountNumber = data[0];
			String bankReference = StringUtils.emptyIfNull(data[2]).replaceAll("\"", "");
			// import only Mobile Deposit or Incoming eTransfer transactions
			if (isUscoTransactionTypeOkForImport(marinaProxy, bankReference)) {
					PaymentTransaction payment = new PaymentTransaction();
					payment.setAccountTo(accountNumber);
					createDate = data[1];
					// The month is a three-letter English abbreviation. Locale.US keeps parsing
					// the same on servers with other default locales.
					payment.setTransactionDate(LocalDate.parse(createDate, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)));
					BigDecimal amount = new BigDecimal(data[5]);
					payment.setTransactionMessage(StringUtils.emptyIfNull(bankReference));
					String customer = tryToGetCustomerFromTransferComment(bankReference);
					payment.setName(customer);
					payment.setIdLastnika(tryToFindCustomerIdFromName(customer));
					// The reference sits at fixed positions 43 to 57 of the message and the
					// customer name at 64 to 85, both trimmed and null when empty. The message
					// must be at least 86 characters long for both substrings.
					payment.setReference(StringUtils.nullIfEmpty(StringUtils.emptyIfNull(bankReference).substring(43, 58).trim()));
					payment.setCurrencyCode(settingsEJB.getHomeCurrency(false));
					payment.setAmount(amount);
					payment.setNnlocationId(locationId);
					// get normal transfers nknjizba
					Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
					// The TRANSFER record type must exist for this format.
					payment.setPaymentNknjizba(knjizba.getNknjizba());
					paymentTransactions.add(payment);	
			} 
		}
		return paymentTransactions;
	}
	/* Usco import methods - end */

	/* FirstAbuDhabiBank import methods - start */
	private List<PaymentTransaction> tryToGetPaymentTransactionsFromFirstAbuDhabiBankFile(MarinaProxy marinaProxy, File file) {
		// Skips the header line and any line with eight or fewer fields. Lines matching the
		// exclude list and lines with a zero credit are dropped. The type is read from the bank
		// reference's letter prefix, and the record type is chosen the same way as in
		// applyPaymentType.
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		
	// get exclude list
		String[] excludeList = settingsEJB.getMarinaMarinaStringArraySetting(marinaProxy, SNastavitveNaziv.PAYMENT_TRANSACTION_EXCLUDE_DESC, false);
	// payment nknjizba
		Nknjizba paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.PAYMENT.getCode());
	// read comma separated file
		List<String> lines = FileUtils.readAllLinesFromFile(file);
		int i = 0;
		for (String line : lines) {
			// if first record csv header, do not try to parse it but skip it
			if (i != 0){
				// The helper splits with quoted commas kept and trims each value, so amounts like
				// "1,250.00" arrive whole.
				String[] data = StringUtils.getStringArrayWithTrimmedStringsFromCSVStringWhereValuesContainingCommas(line);
				if (data.length>7) {
					Logger.log(Arrays.toString(data));
					Logger.log(new Long(data.length).toString());
					String transactionDate = data[0];
					String paymentDate = data[1];
					String narrative = data[2];
				// do not import lines that need to be excluded
					if (doesTransactionNeedsToBeExcluded(excludeList, narrative)) {
					} else {
						String bankReference = data[3];
						String channelReference = data[4];
						// Thousands separators are removed before parsing: "1,250.00" becomes
						// 1250.00. Only column 6 is read, so rows whose credit value equals
						// BigDecimal.ZERO create no transaction.
						String credit = data[6].replace(",", "");
						if (!new BigDecimal(credit).equals(BigDecimal.ZERO)){
							PaymentTransaction payment = new PaymentTransaction();
							// The two dates are parsed separately with the same dd-MM-yyyy
							// pattern. A bad value in either ends the import with a parse
							// exception.
							payment.setTransactionDate(LocalDate.parse(transactionDate, DateTimeFormatter.ofPattern("dd-MM-yyyy")));
							payment.setPaymentDate(LocalDate.parse(paymentDate, DateTimeFormatter.ofPattern("dd-MM-yyyy")));
							payment.setTransactionMessage(StringUtils.emptyIfNull(narrative));
							payment.setCurrencyCode(settingsEJB.getHomeCurrency(false));
							payment.setAmount(new BigDecimal(credit));
							payment.setNnlocationId(marinaProxy.getLocationId());
							payment.setReference(bankReference);
							payment.setComment(channelReference);
							// determine recordtype/ paytype from bank reference
							Nncard paymentType = getIdCardsFromAbuDhabiBankReference(bankReference);
							// Has the same cases in the same order as applyPaymentType, written
							// out for this format.
							if (isBankTransfer(paymentType)) {
								Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
								if (Objects.nonNull(knjizba)) {
									payment.setPaymentNknjizba(knjizba.getNknjizba());
									payment.setIdCards(paymentType.getIdCards());
								}
							} else if (Objects.nonNull(paymentType)) {
								if (isCreditCard(paymentType) || isCashOrCheque(paymentType)) {
									if (Objects.nonNull(paymentNknjizba)) {
										payment.setPaymentNknjizba(paymentNknjizba.getNknjizba());
									}
								} else if (paymentType.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.GENERATE_RECORD.getCode())){
									Nknjizba knjizba = knjizbaEJB.getNknjizbaBySaldkont(paymentType.getSaldkont());
									if (Objects.nonNull(knjizba)) {
										payment.setPaymentNknjizba(knjizba.getNknjizba());
									}
								}
								payment.setIdCards(paymentType.getIdCards());
							}
							paymentTransactions.add(payment);
						}	
					}
				}
			}	
			i++;
		}
		return paymentTransactions;
	}

	/**
	 * Collects the letters up to the first character that isn't a letter: "ABC123" gives the code
	 * "ABC". A reference starting with a digit gives no code and no card.
	 */
	private Nncard getIdCardsFromAbuDhabiBankReference(String bankReference) {
		String code = "";
		// get abu dhabi bank transaction code (leading letters of the transaction reference)
		for (int i=0; i<bankReference.length() && Character.isLetter(bankReference.charAt(i)); i++) {
			code += bankReference.charAt(i);
		}
		Nncard cards = null;
		if (!StringUtils.isBlank(code)) {
			cards = paymentTypeEJB.getNncardByExtCode(code);
		}
		return cards;
	}
	/* FirstAbuDhabiBank import methods - end */

	private boolean isUscoTransactionTypeOkForImport(MarinaProxy marinaProxy, String transactionMessage) {
		// The test is a case-sensitive substring test on the message with quotes removed. Any
		// other kind of line is skipped.
		if (transactionMessage.contains("Mobile Deposit") || transactionMessage.contains("Incoming eTransfer")) {
			return true;	
		} else {
			// skip transactions that are not Mobile Deposit or Incoming eTransfer type
			return false;
		}
	}

	/**
	 * A blank message gives null. Otherwise the name is read from the fixed columns 64 to 85.
	 */
	private String tryToGetCustomerFromTransferComment(String comment) {
		if (StringUtils.isBlank(comment)) {
			return null;
		}
		String customer = StringUtils.nullIfEmpty(StringUtils.emptyIfNull(comment).substring(64, 86).trim());
		return customer;
	}

	/**
	 * Every space-separated token of the name must equal either the surname or the first name,
	 * ignoring case. A name with two tokens builds two AND-ed clauses. An owner id is returned
	 * only when exactly one customer matches. Repeated spaces make empty tokens, which must then
	 * match an empty name.
	 */
	private Long tryToFindCustomerIdFromName(String customer) {
		if (StringUtils.isBlank(customer)) {
			return null;
		}
		// split to names
		String[] names = customer.split(" ", -1);
		StringBuilder queryStr = new StringBuilder();
		queryStr.append("select K.id from Kupci K WHERE K.id IS NOT NULL ");
		for (int i = 0; i < names.length; i++) {
			queryStr.append(" and (lower(K.priimek) = :name" + i)
			.append(" or lower(K.ime) = :name" + i + ")");
		}
		TypedQuery<Long> query = em.createQuery(queryStr.toString(), Long.class);
		for (int i = 0; i < names.length; i++) {
			query.setParameter("name" + i, names[i].toLowerCase());
		}
		List<Long> kupciIds = query.getResultList();
		if (kupciIds.size() == 1) {
			return kupciIds.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The whole file content is stored in the action log, in a transaction of its own. In the map,
	 * the file name and the joined content are the keys, and the labels "FileName" and
	 * "FileContent" are the values.
	 */
	private void writeActActionForImport(MarinaProxy marinaProxy, String fileName, List<String> lines) {
		Map<String, String> actionCnt = new HashMap<>();
		actionCnt.put(fileName, "FileName");
		actionCnt.put(String.join(Const.LINE_SEPARATOR, lines), "FileContent");
		actEJB.writeActionInTransaction(ActSfact.IMPORT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
					CommonUtils.getUserFromProxyOrDefault(marinaProxy), LocalDate.now().toString(), "IMPORT", actionCnt);
	}

	/**
	 * When several mappings share an account number, the query's first result decides the
	 * location.
	 */
	private Long getNnlocationIdFromAccount(String accountNumber) {
		PaymentsLocationAccount pla = QueryUtils.getFirstResultOrNull(em
				.createNamedQuery("PaymentsLocationAccount.getByAccountNumber", PaymentsLocationAccount.class)
			.setParameter("accountNumber", accountNumber));
		if (Objects.nonNull(pla)) {
			return pla.getNnlocationId(); 
		} else {
			return null;
		}
	}

	/**
	 * Type codes are read from the cba.transactions.list property, split on commas and matched
	 * exactly, without trimming. A null type is never treated as a credit.
	 */
	private boolean isCreditTransaction(String transactionType) {
		String creditTransactionsString = ConfigUtils.getProperty("cba.transactions.list", "");
		// for empty creditTransactionsString fill with default and save it to properties file for later use
		if (StringUtils.isBlank(creditTransactionsString)) {
			creditTransactionsString = "115,165,171,174,175,187,201,206,208,215,237,242,244,252,255,257,275,349,354,357,398,399,925,926,931,939,940,941,942,943,944,945,946,947,948,949,956";
			ConfigUtils.setProperty("cba.transactions.list", creditTransactionsString);
		}
			List<String> creditTransactions = Arrays.asList(creditTransactionsString.split(","));
			if (Objects.nonNull(transactionType) && creditTransactions.contains(transactionType)) {
				return true;
			}
		return false;
	}

	/**
	 * The order matters. Invoice matching in simplified mode can set the owner first, which makes
	 * the owner lookup by account return early. The record-type default runs last, so that only
	 * rows still without one get it. The insert then adds the location, status and import-date
	 * defaults.
	 */
	private void setAdditionalValuesAndInsertPaymentTransactions(MarinaProxy marinaProxy, Batch batch,
			List<PaymentTransaction> paymentTransactions) {
		for (PaymentTransaction paymentTransaction : paymentTransactions) {
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_SIMPLIFIED_BANK_FEED, false)) {
				tryToConnectPaymentTransactionWithOpenInvoice(paymentTransaction);
			}
			paymentTransaction.setIdBatch(batch.getIdBatch());
			tryToAssignPaymentTransactionOwner(paymentTransaction);
			assignDefaultPaymentTransactionRecordType(paymentTransaction);
			insertPaymentTransaction(marinaProxy, paymentTransaction);
		}
	}

	/**
	 * Tries the invoice number first and the reference only when no invoice was found. A match is
	 * used only when it is an open invoice. It then stores the invoice id and takes the invoice's
	 * customer as the owner.
	 */
	private void tryToConnectPaymentTransactionWithOpenInvoice(PaymentTransaction paymentTransaction) {
		Saldkont invoice = null;
		if (StringUtils.isNotBlank(paymentTransaction.getInvoiceNumber())) {
			invoice = saldkontEJB.getSaldkontByNRacuna(paymentTransaction.getInvoiceNumber());
		}
		if (Objects.isNull(invoice) && StringUtils.isNotBlank(paymentTransaction.getReference())) {
			invoice = saldkontEJB.getSaldkontBySklic(paymentTransaction.getReference());
		}
		if (Objects.nonNull(invoice) && invoice.isOpen() && invoice.isInvoice()) {
			paymentTransaction.setIdSaldkontInv(invoice.getIdSaldkont());
			paymentTransaction.setIdLastnika(invoice.getIdKupca());
		}
	}

	/**
	 * An owner that is already set is kept. Otherwise the payer's account number is looked up, and
	 * an unknown account sets the owner to null.
	 */
	private void tryToAssignPaymentTransactionOwner(PaymentTransaction paymentTransaction) {
		if (Objects.nonNull(paymentTransaction.getIdLastnika())) {
			return;
		}
		if (StringUtils.isNotBlank(paymentTransaction.getAccountFrom())) {
			RacuniKupcev ownerAccount = ownerAccountEJB.getAccountByAccountNumber(paymentTransaction.getAccountFrom());
			paymentTransaction
					.setIdLastnika(Objects.nonNull(ownerAccount) ? ownerAccount.getIdLastnika() : null);
		}
	}

	/**
	 * Only fills a missing record type. With the simplified bank feed it depends on the sign of
	 * the amount. Without it, the DEFAULT_PAYMENT_IMPORT_RECORD setting is used, and that setting
	 * may be empty.
	 */
	private void assignDefaultPaymentTransactionRecordType(PaymentTransaction paymentTransaction) {
		if (Objects.nonNull(paymentTransaction.getPaymentNknjizba())) {
			return;
		}
		if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.USE_SIMPLIFIED_BANK_FEED, false)) {
			assignDefaultPaymentTransactionRecordTypeForSimplifiedBankFeed(paymentTransaction);
		} else {
			paymentTransaction.setPaymentNknjizba(settingsEJB
					.getMarinaMarinaLongSetting(SNastavitveNaziv.DEFAULT_PAYMENT_IMPORT_RECORD, false));
		}
	}

	/**
	 * A negative amount gets the REPAYMENT record and zero or more gets TRANSFER. For example, -20
	 * becomes a repayment. A missing record leaves the field null.
	 */
	private void assignDefaultPaymentTransactionRecordTypeForSimplifiedBankFeed(PaymentTransaction paymentTransaction) {
		Nknjizba recordType = null;
		if (NumberUtils.isSmallerThanZero(paymentTransaction.getAmount())) {
			recordType = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.REPAYMENT.getCode());
		} else {
			recordType = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.TRANSFER.getCode());
		}
		paymentTransaction.setPaymentNknjizba(recordType == null ? null : recordType.getNknjizba());
	}

	/**
	 * Returns quietly when the transaction is null, not ready or has no selection. Any selected
	 * record that is already linked aborts before anything is created. It then creates a single
	 * payment for the outstanding amount, closes the selected invoices with it and links it back
	 * as a new internal transaction.
	 */
	@Override
	public void createActualPaymentFromPaymentTransactionForSelectedInternalTransactions(MarinaProxy marinaProxy,
			VPaymentTransaction paymentTransaction, List<VSaldkont> selectedInternalTransactions, BigDecimal customAmount)
			throws IrmException {
		if (Objects.isNull(paymentTransaction) || !isPaymentTransactionReadyForPaymentGeneration(paymentTransaction)
				|| Utils.isNullOrEmpty(selectedInternalTransactions)) {
			return;
		}
		for (VSaldkont vsaldkont : selectedInternalTransactions) {
			List<PaymentTransactionSaldkont> linkedList = em
					.createNamedQuery("PaymentTransactionSaldkont.getByIdPaymentTransactionAndIdSaldkont",
							PaymentTransactionSaldkont.class)
					.setParameter("idPaymentTransaction", paymentTransaction.getId())
					.setParameter("idSaldkont", vsaldkont.getSaldkontIdSaldkont()).getResultList();
			if (!Utils.isNullOrEmpty(linkedList)) {
				throw new IrmException(marinaProxy.getTranslation("TRANSACTION_ALREADY_PROCESSED"));
			}
		}
		List<Saldkont> invoices = saldkontEJB.getSaldkontListBySaldkontViewList(selectedInternalTransactions);
		// The payment takes the location and customer of the first selected invoice, and the
		// outstanding amount rather than the full amount, so a partly used transaction pays only
		// what is left.
		BigDecimal amount = paymentTransaction.getOutstandingAmount();
		Saldkont payment = createPaymentFromPaymentTransaction(marinaProxy, paymentTransaction,
				invoices.get(0).getNnlocationId(), invoices.get(0).getIdKupca(), amount);
		List<Saldkont> payments = Arrays.asList(payment);
		saldkontEJB.checkAndCloseInvoicesWithPayments(marinaProxy, invoices, payments);
		// The flag true makes the owner be derived from the invoices that the new payment closed,
		// as getOwnerIdForPaymentTransactionFromInternalTransactions requires.
		assignActualTransactionsToPaymentTransaction(marinaProxy, paymentTransaction.getId(), payments, true);
	}

	/**
	 * Builds the payment data, inserts the Saldkont payment after the saldkont checks, and stores
	 * its id on the transaction. checkIfPaymentWasAllreadyCreated then sees the payment on the
	 * next attempt.
	 */
	private Saldkont createPaymentFromPaymentTransaction(MarinaProxy marinaProxy,
			VPaymentTransaction paymentTransaction, Long nnlocationId, Long idLastnika, BigDecimal amount)
			throws IrmException {
		PaymentData paymentData = createPaymentDataFromPaymentTransaction(paymentTransaction, nnlocationId, idLastnika,
				amount);
		Saldkont payment = saldkontEJB.checkAndCreateAndInsertSaldkontTransactionDataFromPaymentData(marinaProxy,
				paymentData);
		updatePaymentTransactionWithIdSaldkont(marinaProxy, paymentTransaction.getId(),
				payment.getIdSaldkont());
		return payment;
	}

	/**
	 * An unknown transaction id is ignored without error.
	 */
	@Override
	public void updatePaymentTransactionWithIdSaldkont(MarinaProxy marinaProxy, Long idPaymentTransaction,
			Long idSaldkont) {
		PaymentTransaction pTransaction = utilsEJB.findEntity(PaymentTransaction.class, idPaymentTransaction);
		if (Objects.nonNull(pTransaction)) {
			pTransaction.setIdSaldkontPay(idSaldkont);
			updatePaymentTransaction(marinaProxy, pTransaction);
		}
	}

	/**
	 * The record type starts from the view's payment record. When a payment type is set, it is
	 * replaced by PAYMENT, TRANSFER or the card's own saldkont code. A payment type that no longer
	 * exists aborts with IrmException.
	 */
	private PaymentData createPaymentDataFromPaymentTransaction(VPaymentTransaction paymentTransaction, Long nnlocationId,
			Long idLastnika, BigDecimal amount) throws IrmException {
		PaymentData paymentData = new PaymentData();
		paymentData.setLocationId(nnlocationId);
		paymentData.setIdLastnika(idLastnika);
		paymentData.setNknjizba(paymentTransaction.getPaymentNknjizba());
		paymentData.setRecordType(paymentTransaction.getPaymentNknjizbaSaldkont());
		if (Objects.nonNull(paymentTransaction.getIdCards())) {
			Nncard ncard = utilsEJB.findEntity(Nncard.class, paymentTransaction.getIdCards());
			if (Objects.isNull(ncard)) {
				throw new IrmException("Internal error: payment not found!");
			}
			String recordType = NknjizbaType.PAYMENT.getCode();
			if (ncard.getVrstaDenarja().equals(NknjizbaType.TRANSFER.getCode())) {
				recordType = NknjizbaType.TRANSFER.getCode();
			} else if (ncard.getVrstaDenarja().equals(PlatniInstrumenti.MoneyType.GENERATE_RECORD.getCode())) {
				recordType = ncard.getSaldkont();
			}
			paymentData.setRecordType(recordType);
		}
		paymentData.setDate(DateUtils.convertLocalDateToDate(paymentTransaction.getTransactionDate()));
		paymentData.setWholeAmount(amount);
		paymentData.setComment(paymentTransaction.getComment());
		paymentData.setUsePaymentSystem(false);
		paymentData.setIdRacuna(paymentTransaction.getIdAccount());
		paymentData.setReferenceNumber(paymentTransaction.getStatementNr());
		paymentData.setPaymentCurrency(paymentTransaction.getCurrencyCode());
		paymentData.setInvoiceCurrency(paymentTransaction.getCurrencyCode());
		// The detail entries are copies made at this point through the copy constructor, so they
		// carry every value set above. A field set after these two lines would not reach the
		// details.
		paymentData.setInvoiceDataDetails(Arrays.asList(new PaymentData(paymentData)));
		paymentData.setPaymentDataDetails(Arrays.asList(new PaymentData(paymentData)));
		return paymentData;
	}

	/**
	 * Creates a payment that is not tied to any invoice, using the transaction's own location,
	 * owner and outstanding amount, and then links it so the status can move to COMPLETED.
	 */
	@Override
	public void createStandalonePaymentFromPaymentTransaction(MarinaProxy marinaProxy,
			VPaymentTransaction paymentTransaction) throws IrmException {
		performChecksBeforeStandalonePaymentCreationForPaymentTransaction(marinaProxy, paymentTransaction);
		Saldkont payment = createPaymentFromPaymentTransaction(marinaProxy, paymentTransaction,
				paymentTransaction.getNnlocationId(), paymentTransaction.getIdLastnika(), paymentTransaction.getOutstandingAmount());
		assignActualTransactionsToPaymentTransaction(marinaProxy, paymentTransaction.getId(), Arrays.asList(payment), true);
	}

	/**
	 * Checks run in this order and the first failure is thrown: a record type or payment type must
	 * be present, then an owner, a date and an amount, and finally there must be no existing live
	 * payment.
	 */
	private void performChecksBeforeStandalonePaymentCreationForPaymentTransaction(MarinaProxy marinaProxy,
			VPaymentTransaction paymentTransaction) throws CheckException {

		if (Objects.isNull(paymentTransaction.getPaymentNknjizbaSaldkont()) && Objects.isNull(paymentTransaction.getIdCards())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("RECORD_TYPE")));
		}
		if (Objects.isNull(paymentTransaction.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if (Objects.isNull(paymentTransaction.getTransactionDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TRANSACTION_DATE")));
		}
		if (Objects.isNull(paymentTransaction.getAmount())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("AMOUNT_NP")));
		}
		checkIfPaymentWasAllreadyCreated(marinaProxy, paymentTransaction);
	}

	/**
	 * Throws only when the stored payment id points to a Saldkont whose storno is null or empty. A
	 * missing payment, or one with a storno value, lets a new payment be created.
	 */
	@Override
	public void checkIfPaymentWasAllreadyCreated(MarinaProxy marinaProxy, VPaymentTransaction paymentTransaction) throws CheckException {
		PaymentTransaction pTransaction = utilsEJB.findEntity(PaymentTransaction.class, paymentTransaction.getId());
		if (Objects.nonNull(pTransaction) && Objects.nonNull(pTransaction.getIdSaldkontPay())) {
			Saldkont payment = utilsEJB.findEntity(Saldkont.class, paymentTransaction.getIdSaldkontPay());
			if (Objects.nonNull(payment) && "".equals(StringUtils.emptyIfNull(payment.getStorno()))){
				throw new CheckException(marinaProxy.getTranslation("PAYMENT_ALREADY_EXISTS"));
			}
		}
	}

	/**
	 * The public path does not create PaymentTransactionSaldkont links. Only the gateway import
	 * turns them on.
	 */
	@Override
	public void createActualPaymentsFromPaymentTransactionsSimplified(MarinaProxy marinaProxy,
			List<VPaymentTransaction> paymentTransactions) throws IrmException {
		internalCreateActualPaymentsFromPaymentTransactionsSimplified(marinaProxy, paymentTransactions, false);
	}

	/**
	 * For each ready transaction: creates a payment for the full amount, closes the matched
	 * invoice if there is one, stores the payment id and sets COMPLETED directly. Transactions
	 * that are not ready are skipped without error.
	 */
	private void internalCreateActualPaymentsFromPaymentTransactionsSimplified(MarinaProxy marinaProxy,
			List<VPaymentTransaction> paymentTransactions, boolean createPaymentTransactionSaldkont) throws IrmException {
		for (VPaymentTransaction paymentTransaction : paymentTransactions) {
			if (!isPaymentTransactionReadyForPaymentGeneration(paymentTransaction)) {
				continue;
			}
			Saldkont invoice = utilsEJB.findEntity(Saldkont.class, paymentTransaction.getIdSaldkontInv());
			// The location comes from the matched invoice when one exists, and from the
			// transaction otherwise.
			Saldkont payment = createPaymentFromPaymentTransaction(marinaProxy, paymentTransaction,
					Objects.nonNull(invoice) ? invoice.getNnlocationId() : paymentTransaction.getNnlocationId(),
							paymentTransaction.getIdLastnika(), paymentTransaction.getAmount());
			// connect with and close invoice
			if (Objects.nonNull(invoice)) {
				saldkontEJB.closeInvoiceWithPayment(marinaProxy, invoice, payment);
			}
			PaymentTransaction paymentTransactionObj = utilsEJB.findEntity(PaymentTransaction.class, paymentTransaction.getId());
			paymentTransactionObj.setIdSaldkontPay(payment.getIdSaldkont());
			paymentTransactionObj.setStatus(PaymentTransaction.Status.COMPLETED.getCode());
			updatePaymentTransaction(marinaProxy, paymentTransactionObj);
			// insert PaymentTransactionSaldkont
			if (createPaymentTransactionSaldkont) {
				insertPaymentTransactionSaldkont(marinaProxy,
						new PaymentTransactionSaldkont(paymentTransaction.getId(), payment.getIdSaldkont()));
			}
		}
	}

	/**
	 * Cancels every Saldkont linked to the transaction, with a note taken from the
	 * PAYMENT_TRANSACTIONS translation. The links and the transaction status are not changed here.
	 */
	@Override
	public void reversePaymentTransactionsSaldkonts(MarinaProxy marinaProxy, Long idPaymentTransaction) throws IrmException {
		List<Saldkont> saldkonts = em
				.createNamedQuery("PaymentTransactionSaldkont.getSaldkontListByIdPaymentTransaction", Saldkont.class)
				.setParameter("idPaymentTransaction", idPaymentTransaction).getResultList();
		for (Saldkont saldkont : saldkonts) {
			// The database date is read again for each record, so every cancellation uses the
			// current database date.
			Date datum = utilsEJB.getCurrentDBDate();
			saldkontEJB.cancelSaldkont(marinaProxy, saldkont.getIdSaldkont(), false,
					marinaProxy.getTranslation("PAYMENT_TRANSACTIONS"), datum, false);
		}
	}

	/**
	 * Every transaction linked to this Saldkont goes back to OPEN, and its link is removed. A
	 * Saldkont without links does nothing.
	 */
	@Override
	public void reopenImportedPaymentTransactionByIdSaldkont(MarinaProxy marinaProxy, Long idSaldkont) {
		List<PaymentTransactionSaldkont> transactions = em
				.createNamedQuery("PaymentTransactionSaldkont.getByIdSaldkont", PaymentTransactionSaldkont.class)
				.setParameter("idSaldkont", idSaldkont).getResultList();
		for (PaymentTransactionSaldkont transaction : transactions) {
			markPaymentTransactionAsOpen(marinaProxy, transaction.getIdPaymentTransaction());
			deletePaymentTransactionSaldkont(marinaProxy, transaction);
		}
	}

	/**
	 * Sets the transaction to OPEN once for each of its links and deletes every link, so all its
	 * assignments are dropped together.
	 */
	@Override
	public void reopenImportedPaymentTransactionByIdPaymentTransaction(MarinaProxy marinaProxy, Long idPaymentTransaction) {
		List<PaymentTransactionSaldkont> transactions = em
				.createNamedQuery("PaymentTransactionSaldkont.getByIdPaymentTransaction", PaymentTransactionSaldkont.class)
				.setParameter("idPaymentTransaction", idPaymentTransaction).getResultList();
		for (PaymentTransactionSaldkont transaction : transactions) {
			markPaymentTransactionAsOpen(marinaProxy, transaction.getIdPaymentTransaction());
			deletePaymentTransactionSaldkont(marinaProxy, transaction);
		}
	}

	/**
	 * Takes raw CSV bytes, while the production method below takes a zip stream. Both go through
	 * the same processing. IrmException passes through unchanged, and any other failure is wrapped
	 * with the method name.
	 */
	@Override
	public void importTestPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(MarinaProxy marinaProxy,
			byte[] csv) throws IrmException {
		BpayTransactionsFileHandler transHandler = new BpayTransactionsFileHandler();
		try {
			List<BpayTransaction> transactions = transHandler.parse(csv);
			processBpayPaymentTransactions(marinaProxy, transactions);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException("importTestPaymentTransactionDataFromMerchantWarriorBPayNotificationFile " + e.getMessage(), e);
		}
	}
	
	@Override
	public void importPaymentTransactionDataFromMerchantWarriorBPayNotificationFile(MarinaProxy marinaProxy,
			InputStream zipStream) throws IrmException {
		BpayTransactionsFileHandler transHandler = new BpayTransactionsFileHandler();
		try {
			List<BpayTransaction> transactions = transHandler.decompressAndParse(zipStream);
			processBpayPaymentTransactions(marinaProxy, transactions);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException("importPaymentTransactionDataFromMerchantWarriorBPayNotificationFile " + e.getMessage(), e);
		}
	}

	/**
	 * For each gateway BPAY record: finds an invoice by the record's crn, builds a transaction and
	 * skips it if the same transaction id already exists for its location. The rest are committed
	 * in their own transaction, and then payments and reports are generated.
	 */
	private void processBpayPaymentTransactions(MarinaProxy marinaProxy, List<BpayTransaction> transactions) throws IrmException {
		Nknjizba paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.PAYMENT.getCode());
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		for (BpayTransaction transaction : transactions) {
			List<Saldkont> invoiceList = null;
			if (transaction.crn != null && !"".equals(transaction.crn.trim())) {
				invoiceList = saldkontEJB.getByExtReference(transaction.crn);
			}
			// When several invoices share the reference, the first in the list is used.
			Saldkont invoice = invoiceList != null && invoiceList.size() > 0 ? invoiceList.get(0) : null;
			PaymentTransaction paymentTransaction = importBPayPayment(transaction, invoice, paymentNknjizba);
			if (paymentTransaction != null) {
				if (!transactionAlreadyImported(transaction.transactionId, paymentTransaction.getNnlocationId())) {
					paymentTransactions.add(paymentTransaction);
				} else{
					Logger.error(getClass().getName(), "processBpayPaymentTransactions EXISTS " 
							+ transaction.transactionId + " location: " + paymentTransaction.getNnlocationId());
				}
			}
		}
		if (paymentTransactions.size() > 0) {
			// Called through the business object so that REQUIRES_NEW applies: the rows are
			// committed even if the payment generation below fails. A direct call would join the
			// current transaction instead.
			context.getBusinessObject(PaymentTransactionEJBLocal.class).importAndCommitPaymentTransactions(marinaProxy,
					"bpay.csv", paymentTransactions);
			// Flushes so that the view queries below see the state of this persistence context.
			em.flush();
			generatePaymentsForMerchantWarriorTransactions(marinaProxy, paymentTransactions);
		}
	}

	/**
	 * Only rows that got an id and have an owner other than zero take part. They are read again
	 * through the view so that the readiness and amount fields are present.
	 */
	private void generatePaymentsForMerchantWarriorTransactions(MarinaProxy marinaProxy,
			List<PaymentTransaction> paymentTransactions) throws IrmException {
		List<VPaymentTransaction> vptList = new ArrayList<>();
		for (PaymentTransaction pt : paymentTransactions) {
			if (pt.getId() != null && !NumberUtils.isEmptyOrZero(pt.getIdLastnika())) {
				VPaymentTransaction vpt = utilsEJB.findEntity(VPaymentTransaction.class, pt.getId());
				if (vpt != null) {
					vptList.add(vpt);
				}
			}
		}
		if (vptList.size() > 0) {
			// The caller's proxy is changed to the first row's location, and it keeps that
			// location after this call.
			marinaProxy.setLocationId(vptList.get(0).getNnlocationId());
		}
		internalCreateActualPaymentsFromPaymentTransactionsSimplified(marinaProxy, vptList, true);
		createAndSaveReportsForBpayPaymentTransactions(marinaProxy, vptList);
	}

	/**
	 * Flushes first so that the new payments are visible. A failure while creating one report is
	 * logged and does not stop the other reports or undo the payments.
	 */
	private void createAndSaveReportsForBpayPaymentTransactions(MarinaProxy marinaProxy, List<VPaymentTransaction> paymentTransactions) {
		em.flush();
		Saldkont saldkont;
		for (VPaymentTransaction vpt : paymentTransactions) {
			PaymentTransaction pt = utilsEJB.findEntity(PaymentTransaction.class, vpt.getId());
			if (pt.getIdSaldkontPay() != null && pt.getIdSaldkontPay().compareTo(0L) != 0) {
				saldkont = utilsEJB.findEntity(Saldkont.class, pt.getIdSaldkontPay());
				if (saldkont != null) {
					try {
						saldkontReportEJB.createAndSaveReportForSaldkont(marinaProxy, saldkont);
					} catch (Exception e) {
						Logger.log(e);
						java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "createAndSaveReportsForBpayPaymentTransactions", e);
					}
				}
			}
		}
	}

	/**
	 * With a matched invoice, the owner and location come from it. Otherwise the location comes
	 * from the merchant UUID, and the owner from a customer reference rebuilt from the crn.
	 * Customer details, when found, replace the name fields. The BPAY_MW_PAYMENT_TYPE setting,
	 * when set, can override the record type and set idCards.
	 */
	private PaymentTransaction importBPayPayment(BpayTransaction transaction, Saldkont saldkont, Nknjizba paymentNknjizba) {
		Kupci kupec = null;
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		if (saldkont != null) {
			paymentTransaction.setIdSaldkontInv(saldkont.getIdSaldkont());
			paymentTransaction.setIdLastnika(saldkont.getIdKupca());
			paymentTransaction.setNnlocationId(saldkont.getNnlocationId());
		} else {
			paymentTransaction.setNnlocationId(getLocationIdForMWUUID(transaction.merchantId));
			if (transaction.crn != null) {
				// With a pad length of 6, the crn "123456789" is cut to "123456" and a mod-10
				// check digit is appended before the lookup. A crn shorter than the pad length, or
				// a pad length of zero, skips the lookup.
				Integer padLength = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CUSTOMER_CRN_PAD_LENGTH, false);
				if (padLength != null && padLength.intValue() > 0 && transaction.crn.length() >= padLength.intValue()) {
					String crn = transaction.crn.substring(0, padLength.intValue());
					crn += SecurityUtils.calculateCheckNumberByMod10V1(crn);
					kupec = getKupecFromCustomerReference(crn);
					if (kupec != null) {
						paymentTransaction.setIdLastnika(kupec.getId_2());
					}
				}
			}
		}
		if (Objects.nonNull(paymentNknjizba)) {
			paymentTransaction.setPaymentNknjizba(paymentNknjizba.getNknjizba());
		}
		paymentTransaction.setTransactionDate(transaction.settledDate);
		paymentTransaction.setAmount(transaction.amount);
		paymentTransaction.setReference(transaction.crn);
		// The gateway transaction id is stored as the transaction message.
		// transactionAlreadyImported searches that field to find duplicates.
		paymentTransaction.setTransactionMessage(transaction.transactionId);
		paymentTransaction.setCurrencyCode(transaction.currency);
		paymentTransaction.setComment(transaction.transactionId);
		if (paymentTransaction.getIdLastnika() != null) {
			kupec = kupec != null ? kupec : utilsEJB.findEntity(Kupci.class, paymentTransaction.getIdLastnika());
			if (Objects.nonNull(kupec)) {
				paymentTransaction.setName(kupec.getName());
				paymentTransaction.setAddress(kupec.getNaslovInMesto());
				paymentTransaction.setIdLastnika(kupec.getId_2());
				paymentTransaction.setCity(kupec.getMesto());
				paymentTransaction.setCountryCode(kupec.getNdrzava());
			}
		}
		// The setting holds the id of the Nncard. A blank setting keeps the PAYMENT record set
		// above and leaves idCards empty.
		String idCards = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.BPAY_MW_PAYMENT_TYPE);
		if (StringUtils.isNotBlank(idCards)) {
			Nncard paymentType = utilsEJB.findEntity(Nncard.class, idCards);
			applyPaymentType(paymentNknjizba, paymentTransaction, paymentType);
		}
		return paymentTransaction;
	}
	
	/**
	 * Production path: unzips and parses the notification file. IrmException passes through
	 * unchanged, and any other failure is wrapped with the method name.
	 */
	@Override
	public void importPaymentTransactionDataFromMerchantWarriorEftNotificationFile(MarinaProxy marinaProxy,
			InputStream zipStream) throws IrmException {
		EftTransactionsFileHandler transHandler = new EftTransactionsFileHandler();
		try {
			List<EftTransaction> transactions = transHandler.decompressAndParse(zipStream);
			handlePaymentTransactionDataFromMerchantWarriorEFTNotificationFile(marinaProxy, transactions);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException("importPaymentTransactionDataFromMerchantWarriorEFTNotificationFile " + e.getMessage(), e);
		}
	}

	@Override
	public void importTestPaymentTransactionDataFromMerchantWarriorEftNotificationFile(MarinaProxy marinaProxy,
			byte[] csv) throws IrmException {
		EftTransactionsFileHandler transHandler = new EftTransactionsFileHandler();
		try {
			List<EftTransaction> transactions = transHandler.parse(csv);
			handlePaymentTransactionDataFromMerchantWarriorEFTNotificationFile(marinaProxy, transactions);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException("importTestPaymentTransactionDataFromMerchantWarriorEFTNotificationFile " + e.getMessage(), e);
		}
	}

	/**
	 * Looks up the PAYMENT record once, so that every transaction in the file uses the same
	 * default record type.
	 */
	private void handlePaymentTransactionDataFromMerchantWarriorEFTNotificationFile(MarinaProxy marinaProxy,
			List<EftTransaction> transactions) throws IrmException {
		Nknjizba paymentNknjizba = knjizbaEJB.getNknjizbaBySaldkont(NknjizbaType.PAYMENT.getCode());
		try {
			processEftPaymentTransactions(marinaProxy, paymentNknjizba, transactions);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException(
					"handlePaymentTransactionDataFromMerchantWarriorEFTNotificationFile " + e.getMessage(), e);
		}
	}

	/**
	 * Without the locations module, the first invoice is used. With it, only an invoice at the
	 * given location qualifies, and a null location gives no invoice. This keeps a reference that
	 * also exists at another marina from being matched.
	 */
	private Saldkont getInvoiceFromListOrNull(List<Saldkont> invoiceList, Long locationId) {
		if (!settingsEJB.isMarinaLocationsModule(false)) {
			return invoiceList != null && invoiceList.size() > 0 ? invoiceList.get(0) : null;
		}
		if (invoiceList == null || locationId == null) {
			return null;
		}
		for (Saldkont invoice : invoiceList) {
			if (locationId.equals(invoice.getNnlocationId())) {
				return invoice;
			}
		}
		return null;
	}

	/**
	 * Resolves each merchant's location and drops transaction ids already imported for that
	 * location. It matches invoices by invoice number and then commits and generates payments the
	 * same way as the BPAY path.
	 */
	private void processEftPaymentTransactions(MarinaProxy marinaProxy, Nknjizba paymentNknjizba,
			List<EftTransaction> transactions) throws IrmException {
		List<PaymentTransaction> paymentTransactions = new ArrayList<>();
		Map<String, Long> locationsMap = new HashMap<String, Long>();
		for (EftTransaction transaction : transactions) {
			// Locations are cached per merchant UUID within one file. A null result is stored too,
			// but since get returns null again, that merchant is looked up again for its next
			// transaction.
			Long locationId = locationsMap.get(transaction.merchantId);
			if (locationId == null) {
				locationId = getLocationIdForMWUUID(transaction.merchantId);
				locationsMap.put(transaction.merchantId, locationId);
			}
			if (!transactionAlreadyImported(transaction.transactionId, locationId)) {
				List<Saldkont> invoiceList = null;
				if (transaction.customerAccountReference != null
						&& !"".equals(transaction.customerAccountReference.trim())) {
					invoiceList = saldkontEJB.getInvoicesByNRacuna(transaction.customerAccountReference);
				}
				Saldkont invoice = getInvoiceFromListOrNull(invoiceList, locationId);
				PaymentTransaction paymentTransaction = importEftPayment(transaction, invoice, paymentNknjizba);
				if (paymentTransaction != null) {
					paymentTransactions.add(paymentTransaction);
				}
			} else{
				Logger.error(getClass().getName(), "processEftPaymentTransactions EXISTS " 
						+ transaction.transactionId + " location: " + locationId);
			}
		}
		if (paymentTransactions.size() > 0) {
			context.getBusinessObject(PaymentTransactionEJBLocal.class).importAndCommitPaymentTransactions(marinaProxy,
					"eft.csv", paymentTransactions);
			em.flush();
			generatePaymentsForMerchantWarriorTransactions(marinaProxy, paymentTransactions);
		}
	}

	/**
	 * Like importBPayPayment, but without rebuilding a customer reference. The name always comes
	 * from the customer account name, and the EFT_MW_PAYMENT_TYPE setting takes the place of the
	 * BPAY one.
	 */
	private PaymentTransaction importEftPayment(EftTransaction transaction, Saldkont saldkont,
			Nknjizba paymentNknjizba) {
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		if (saldkont != null) {
			paymentTransaction.setIdSaldkontInv(saldkont.getIdSaldkont());
			paymentTransaction.setIdLastnika(saldkont.getIdKupca());
			paymentTransaction.setNnlocationId(saldkont.getNnlocationId());
		} else {
			paymentTransaction.setNnlocationId(getLocationIdForMWUUID(transaction.merchantId));
		}
		if (Objects.nonNull(paymentNknjizba)) {
			paymentTransaction.setPaymentNknjizba(paymentNknjizba.getNknjizba());
		}
		paymentTransaction.setTransactionDate(transaction.settledDate);
		paymentTransaction.setAmount(transaction.amount);
		paymentTransaction.setReference(transaction.customerAccountReference);
		paymentTransaction.setTransactionMessage(transaction.transactionId);
		paymentTransaction.setCurrencyCode(transaction.currency);
		paymentTransaction.setComment(transaction.transactionId);
		boolean updateCustomer = false;
		if (updateCustomer && paymentTransaction.getIdLastnika() != null) {
			Kupci kupec = utilsEJB.findEntity(Kupci.class, paymentTransaction.getIdLastnika());
			if (Objects.nonNull(kupec)) {
				paymentTransaction.setName(kupec.getName());
				paymentTransaction.setAddress(kupec.getNaslovInMesto());
				paymentTransaction.setIdLastnika(kupec.getId_2());
				paymentTransaction.setCity(kupec.getMesto());
				paymentTransaction.setCountryCode(kupec.getNdrzava());
			}
		} else {
			// The name is cut to its first 250 characters, so a 300-character account name keeps
			// only characters 0 to 249. A null name becomes empty.
			String customerAccountName = StringUtils.emptyIfNull(transaction.customerAccountName);
			paymentTransaction.setName(customerAccountName.length() > 250 ? customerAccountName.substring(0, 250) : customerAccountName);
		}
		String idCards = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.EFT_MW_PAYMENT_TYPE);
		if (StringUtils.isNotBlank(idCards)) {
			Nncard paymentType = utilsEJB.findEntity(Nncard.class, idCards);
			applyPaymentType(paymentNknjizba, paymentTransaction, paymentType);
		}
		return paymentTransaction;
	}

	/**
	 * Returns null when the locations module is off. Otherwise it takes the first active location
	 * with that UUID, falls back to the merchant mapping table, and treats 0 as not found. A miss
	 * is logged as SEVERE and returned as is.
	 */
	private Long getLocationIdForMWUUID(String merchantId) {
		if (settingsEJB.isMarinaLocationsModule(false)) {
			List<Nnlocation> locations = em.createNamedQuery("Nnlocation.getAllActiveForMerchantUuid", Nnlocation.class)
					.setParameter("merchantUuid", merchantId).getResultList();
			Long locationId = locations.size() > 0 ? locations.get(0).getId_2() : null;
			if (locationId == null || locationId.compareTo(0L) == 0) {
				locationId = findLocationMerchantForMWUUID(merchantId);
			}
			if (locationId == null || locationId.compareTo(0L) == 0) {
				java.util.logging.Logger.getLogger(getClass().getName()).log(Level.SEVERE, "getLocationIdForMWUUID location not found for UUID " + merchantId);
			}
			return locationId;
		}
		return null;
	}

	/**
	 * Used when the UUID is not on the location itself but belongs to one of the location's extra
	 * merchant accounts.
	 */
	private Long findLocationMerchantForMWUUID(String merchantId) {
		List<NnlocationMerchant> locationMerchants = em
				.createNamedQuery("NnlocationMerchant.getActiveByMerchantUuid", NnlocationMerchant.class)
				.setParameter("merchantUuid", merchantId).getResultList();
		return locationMerchants.size() > 0 ? locationMerchants.get(0).getNnlocationId() : null;
	}
	
	/**
	 * Fetches the gateway's settlement data for a window ending today, and imports the BPAY and
	 * EFT payments that are not yet stored. Without the locations module, one call uses the
	 * proxy's credentials. With it, either all active locations or only the proxy's location are
	 * processed.
	 */
	@Override
	public void importMissingBPAYandEFTTransactions(MarinaProxy marinaProxy, boolean allLocations) throws IrmException {
		// Optional.ofNullable treats a null setting as false.
		boolean hasLocations = Optional.ofNullable(settingsEJB.isMarinaLocationsModule(false)).orElse(false);
		// The window starts the configured number of days before today. A setting of 7 covers the
		// seven days before today plus today itself.
		LocalDate dateFrom = LocalDate.now().minusDays(settingsEJB.getMarinaMarinaIntegerSetting(
				SNastavitveNaziv.MW_GETSETTLEMENT_DATE_FROM_DAYS_BEFORE_TODAY, true).intValue());
		LocalDate dateTo = LocalDate.now();
		Logger.error(getClass().getName(), "importMissingBPAYandEFTTransactions from " + dateFrom + " to " + dateTo);
		if (!hasLocations) {
			MWAuthData authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxy);
			importMissingBPAYandEFTTransactionsForLocation(authData, null, dateFrom, dateTo);
		} else {
			List<Nnlocation> locations;
			if (allLocations) {
				locations = em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class).getResultList();
			} else {
				locations = new ArrayList<Nnlocation>();
				Nnlocation location = em.find(Nnlocation.class, marinaProxy.getLocationId());
				if (location == null) {
					throw new IrmException(marinaProxy.getTranslation("LOCATION_MUST_BE_SELECTED"));
				}
				locations.add(location);
			}
			importMissingBPAYandEFTTransactionsForLocations(locations, dateFrom, dateTo);
		}
	}

	/**
	 * Uses a system proxy set to each location to read that location's main credentials, then
	 * repeats the import with the credentials of each extra active merchant account of the
	 * location. The same location can therefore be queried several times.
	 */
	private void importMissingBPAYandEFTTransactionsForLocations(List<Nnlocation> locations, LocalDate dateFrom,
			LocalDate dateTo) throws IrmException {
		MarinaProxy marinaProxyTmp = new MarinaProxy("INFO", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		MWAuthData authData;
		for (Nnlocation location : locations) {
			marinaProxyTmp.setLocationId(location.getId_2());
			authData = paymentSystemEJB.getMerchantWarriorAuthData(marinaProxyTmp);
			importMissingBPAYandEFTTransactionsForLocationAndAuthData(location, authData, dateFrom, dateTo);
			List<NnlocationMerchant> locationMerchantList = em
					.createNamedQuery("NnlocationMerchant.getActiveByLocationId", NnlocationMerchant.class)
					.setParameter("nnlocationId", location.getId_2()).getResultList();
			for (NnlocationMerchant locationMerchant : locationMerchantList) {
				authData = new MWAuthData(locationMerchant.getMerchantUuid(), locationMerchant.getApiKey(), locationMerchant.getApiPassphrase());
				importMissingBPAYandEFTTransactionsForLocationAndAuthData(location, authData, dateFrom, dateTo);
			}
		}
	}

	/**
	 * A blank merchant UUID is only logged, so one unconfigured location does not stop the others.
	 */
	private void importMissingBPAYandEFTTransactionsForLocationAndAuthData(Nnlocation location, MWAuthData authData, LocalDate dateFrom,
			LocalDate dateTo) throws IrmException {
		if (authData.getMerchantUUID() != null && !"".equals(authData.getMerchantUUID().trim())) {
			importMissingBPAYandEFTTransactionsForLocation(authData, location.getId_2(), dateFrom, dateTo);
		} else {
			Logger.error(getClass().getName(), "importMissingBPAYandEFTTransactionsForLocations, location " + location.getId_2()
					+ " - " + location.getOpis() + " - MerchantUUID is empty.");
		}
	}

	/**
	 * Downloads the settlement zip for the window, parses it and hands the records on.
	 * IrmException passes through, and any other failure is wrapped.
	 */
	private void importMissingBPAYandEFTTransactionsForLocation(MWAuthData authData,
			Long locationId, LocalDate dateFrom, LocalDate dateTo) throws IrmException {
		try {
			String directApiUrl = settingsEJB.getMerchantWarriorDirectApiUrl(false);
			byte[] zip = MerchantWarrior.DirectApi.getSettlement(directApiUrl, authData, dateFrom, dateTo);
			SettlementTransactionsFileHandler transHandler = new SettlementTransactionsFileHandler();
			List<SettlementTransaction> transactions = transHandler.decompressAndParse(zip);
			processSettlementTransactions(transactions, locationId, authData);
		} catch (IrmException e) {
			throw e;
		} catch (Exception e) {
			throw new IrmException("(importMissingBPAYandEFTTransactions) " + e.getMessage(), e);
		}
	}

	/**
	 * Keeps only approved records with a transaction id that are BPAY or EFT. Each one that is not
	 * yet stored for this location is converted into the matching notification record, so the
	 * normal import paths process it under a system proxy.
	 */
	private void processSettlementTransactions(List<SettlementTransaction> transactions, Long locationId, MWAuthData authData) throws IrmException {
		List<BpayTransaction> bpayTransactions = new ArrayList<BpayTransaction>();
		List<EftTransaction> eftTransactions = new ArrayList<EftTransaction>();
		BpayTransaction bpay;
		for (SettlementTransaction transaction : transactions) {
			if (!transaction.isApproved()) {
				continue;
			}
			if (transaction.transactionId == null || "".equals(transaction.transactionId.trim())) {
				continue;
			}
			if (!transaction.isBpay() && !transaction.isEft()) {
				continue;
			}
			// This check uses the location being queried. The import paths later check again
			// against the location they resolve from the merchant UUID.
			if (!transactionAlreadyImported(transaction.transactionId, locationId)) {
				Logger.error(getClass().getName(), "processSettlementTransactions MISSING " + transaction.transactionId 
						+ " " + transaction.paymentSource);
				if (transaction.isBpay()) {
					bpay = createBpayTransactionFromSettlementTransaction(transaction, authData.getMerchantUUID());
					bpayTransactions.add(bpay);	
				} else if (transaction.isEft()) {
					EftTransaction eft = createEftTransactionFromSettlementTransaction(transaction, authData.getMerchantUUID());
					eftTransactions.add(eft);
				}	
			} else{
				Logger.error(getClass().getName(), "processSettlementTransactions EXISTS " + transaction.transactionId
						+ " " + transaction.paymentSource);
			}
			
		}
		// Runs under a system proxy with the default locale, so these imports do not depend on any
		// user session.
		MarinaProxy marinaProxy = new MarinaProxy("INFO", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		if (bpayTransactions.size() > 0) {
			processBpayPaymentTransactions(marinaProxy, bpayTransactions);
		}
		if (eftTransactions.size() > 0) {
			handlePaymentTransactionDataFromMerchantWarriorEFTNotificationFile(marinaProxy, eftTransactions);
		}
	}

	/**
	 * The merchant UUID from the credentials becomes merchantId, which lets importBPayPayment
	 * resolve the location in the same way as a real notification.
	 */
	private BpayTransaction createBpayTransactionFromSettlementTransaction(SettlementTransaction settlement,
			String merchantUUID) {
		BpayTransaction bpay = new BpayTransaction();
		bpay.merchantId = merchantUUID;
		bpay.processedDate = settlement.processedDate;
		bpay.processedTime = settlement.processedTime;
		bpay.settledDate = settlement.settledDate;
		bpay.transactionId = settlement.transactionId;
		bpay.paymentSource = "BPAY";
		bpay.amount = settlement.amount;
		bpay.currency = settlement.currency;
		bpay.status = settlement.status;
		bpay.fee = settlement.fee;
		bpay.billerCode = "";
		// The settlement's product field is used as the crn, so it drives both the invoice lookup
		// and the customer lookup.
		bpay.crn = settlement.product;
		bpay.customerBank = settlement.custom1;
		return bpay;
	}

	/**
	 * Only the fields that the EFT import reads are filled from the settlement. The account and
	 * bank fields are left empty. The product becomes the account reference, which is used for the
	 * invoice-number lookup.
	 */
	private EftTransaction createEftTransactionFromSettlementTransaction(SettlementTransaction settlement,
			String merchantUUID) {
		EftTransaction eft = new EftTransaction();
		eft.merchantId = merchantUUID;
		eft.processedDate = settlement.processedDate;
		eft.processedTime = settlement.processedTime;
		eft.settledDate = settlement.settledDate;
		eft.transactionId = settlement.transactionId;
		eft.paymentSource = "EFT";
		eft.amount = settlement.amount;
		eft.currency = settlement.currency;
		eft.status = settlement.status;
		eft.fee = settlement.fee;
		eft.incomingBsb = "";
		eft.incomingAccountNumber = "";
		eft.customerAccountName = settlement.customerName;
		eft.customerBsb = "";
		eft.customerAccountNumber = "";
		eft.customerAccountReference = settlement.product;
		eft.customerBank = "";
		eft.payId = "";
		eft.customerDescription = "";
		return eft;
	}

	/**
	 * Searches by transaction message, where the imports store the gateway transaction id. With a
	 * location, only rows of that location count. Without one, a match anywhere counts.
	 */
	private boolean transactionAlreadyImported(String transactionId, Long locationId){
		TypedQuery<PaymentTransaction> query;
		query = em.createNamedQuery(locationId != null 
				? "PaymentTransaction.getByTransactionMessageAndLocation" 
				: "PaymentTransaction.getByTransactionMessage",
				PaymentTransaction.class);
		query = query.setParameter("transactionMessage", transactionId);
		if (locationId != null) {
			query = query.setParameter("nnlocationId", locationId);
		}
		List<PaymentTransaction> list = query.getResultList();
		if (list.size() > 0) {
			return true;
		}
		return false;
	}
}
