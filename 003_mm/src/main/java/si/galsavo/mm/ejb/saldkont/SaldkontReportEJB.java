/*
 * Every public entry point ends in createReport. It picks the print module from the record type
 * and renders through CrystalReportsEJB by one of three paths. It then stores the file through
 * DocumentFileEJB and can queue an invoice email. The plain overloads run in the caller's
 * transaction and only log failures through tryCreateReport. The two InNewTransaction variants run
 * under REQUIRES_NEW: the first lets InternalException reach the caller, the second reports into a
 * LongOperation.
 */
package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDate;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.PrintModuli.PrintModuleId;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Renders a transaction's document (invoice, receipt, credit note) with the print module of its
 * record type and keeps it as the transaction's report file; a given report file or batch print
 * setting replaces the module's default. A document that cannot be rendered is logged, so the
 * transaction itself stays.
 */
@Stateless
@LocalBean
public class SaldkontReportEJB implements SaldkontReportEJBLocal {

	/**
	 * Table name handed to the report generator and written into long-operation details as the
	 * source of each record id.
	 */
	private static final String TABLE = "SALDKONT";

	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private LongOperationEJBLocal longOperationEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	/**
	 * Runs in its own transaction when called through the bean's proxy, so a rollback here leaves
	 * the caller's work alone. No batch print or file name is given, so the module's default
	 * layout is used and no email is queued.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createAndSaveReportForSaldkontInNewTransaction(MarinaProxy marinaProxy, Saldkont saldkont) throws InternalException {
		createReport(marinaProxy, saldkont, null, false, null);
	}

	/**
	 * Part of a long operation: a failure is written to the operation's details and the
	 * operation's counter advances either way.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createAndSaveReportForSaldkontInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, Saldkont saldkont,
			boolean skipAlreadyCreated, BatchPrint reportParamData) {
		try {
			// Read once here for the skip check; createReport reads it again for the real work.
			PrintModuleId moduleId = saldkont.getPrintModuleIdFromRecordType();
			// Renders unless skipping is asked for. Even with skipping it goes on when the record
			// has no module, and createReport then returns at once. It also goes on when no active
			// document file exists under the module's table for this id.
			if (!skipAlreadyCreated || Objects.isNull(moduleId) || Utils.isNullOrEmpty(documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster(
					moduleId.getTableName(), saldkont.getIdSaldkont()))) {
				createReport(marinaProxy, saldkont, null, false, reportParamData);
			}
		} catch (Exception e) {
			// Any exception is caught, so one bad record does not end the long operation's loop in
			// the caller.
			Logger.log(e);
			if (Objects.nonNull(longOperation)) {
				// The detail message joins the record's NRacuna and the exception text, as in
				// "<number>: <message>".
				longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(), saldkont.getIdSaldkont(), TABLE,
						LongOperationDetail.Status.ERROR, saldkont.getNRacuna() + ": " + e.getMessage());
			}
		} finally {
			// Counted in finally, so the counter rises once per record whether it was rendered,
			// skipped or failed.
			if (Objects.nonNull(longOperation)) {
				longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
			}
		}
	}

	/**
	 * Delegates with sendEmail false and no batch print, so the module's default report is
	 * rendered and errors are only logged.
	 */
	@Override
	public void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont) {
		createAndSaveReportForSaldkont(marinaProxy, saldkont, false, null);
	}

	/**
	 * A non-blank file name selects that report layout for the record's print module in place of
	 * the default.
	 */
	@Override
	public void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, String reportFileName) {
		tryCreateReport(marinaProxy, saldkont, reportFileName, false, null);
	}

	/**
	 * A non-null batchPrint takes precedence over any file name. sendEmail queues the invoice PDF
	 * email only after the file is stored.
	 */
	@Override
	public void createAndSaveReportForSaldkont(MarinaProxy marinaProxy, Saldkont saldkont, boolean sendEmail, BatchPrint batchPrint) {
		tryCreateReport(marinaProxy, saldkont, null, sendEmail, batchPrint);
	}

	/**
	 * Failures are logged with the record's NRacuna and dropped, so the caller carries on without
	 * any signal that no file was stored.
	 */
	private void tryCreateReport(MarinaProxy marinaProxy, Saldkont saldkont, String reportFileName, boolean sendEmail, BatchPrint batchPrint) {
		try {
			createReport(marinaProxy, saldkont, reportFileName, sendEmail, batchPrint);
		} catch (Exception e) {
			Logger.log("Report for " + saldkont.getNRacuna() + ": " + e.getMessage());
		}
	}

	private void createReport(MarinaProxy marinaProxy, Saldkont saldkont, String reportFileName, boolean sendEmail, BatchPrint batchPrint)
			throws InternalException {
		// A null or unknown module means the record type has no printable document, and nothing is
		// rendered, stored or emailed.
		PrintModuleId moduleId = saldkont.getPrintModuleIdFromRecordType();
		if (Objects.isNull(moduleId) || !moduleId.isKnown()) {
			return;
		}
		Long id = saldkont.getIdSaldkont();
		LocalDate date = DateUtils.convertDateToLocalDate(saldkont.getDatum());
		FileByteData report;
		// Three exclusive sources in order of priority: batch print settings, then a named report
		// file, then the module default.
		if (Objects.nonNull(batchPrint)) {
			// The passed BatchPrint is changed in place to this record's id and module code. A
			// report date the caller already set is kept, otherwise the record's date is filled
			// in.
			batchPrint.setId(id);
			batchPrint.setPrintModuleId(moduleId.getCode());
			if (Objects.isNull(batchPrint.getReportDate())) {
				batchPrint.setReportDate(date);
			}
			report = crystalReportsEJB.generateReportFromBatchPrint(marinaProxy, batchPrint);
		} else if (StringUtils.isNotBlank(reportFileName)) {
			report = crystalReportsEJB.generateReportForPrintModuleByReportFileNameAndId(marinaProxy, moduleId, reportFileName, id, date, TABLE);
		} else {
			report = crystalReportsEJB.generateReportForPrintModuleById(marinaProxy, moduleId.getCode(), id, date, TABLE);
		}
		// A null result from the generator leaves nothing to store, so no file is stored and no
		// email is queued.
		if (Objects.isNull(report)) {
			return;
		}
		// Stored under the module's table name and code, which are separate from TABLE.
		documentFileEJB.insertDocumentFileForReportAndSaveItToFileSystemWithExistanceCheck(marinaProxy, moduleId.getTableName(), id, moduleId.getCode(), report);
		// Queued after storing, so an exception from the store call stops the method before any
		// email is queued.
		if (sendEmail) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, EmailTemplateType.INVOICE_PDF.getCode(), id);
		}
	}
}
