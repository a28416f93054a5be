/*
 * Handles BatchPrint print jobs: finding the newest job for a record of a table, completing a job
 * once its document is reported finished, and saving through UtilsEJB. A table name is resolved to
 * the codes of the known print modules for that table, and those codes restrict the job lookup.
 * Completion marks the job done and saves it. Only when the job asks to save its report and has a
 * record id, a stored file and a module does it go on: it unzips the file and attaches it as a
 * SALDKONT print document or as a document file of the module's table.
 */
package si.galsavo.mm.ejb.report;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.file.PrintDokFileEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ReportBatchEJB implements ReportBatchEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private DocumentFileEJBLocal documentFileEJB;

	@EJB
	private PrintDokFileEJBLocal printDokFileEJB;

	/**
	 * The last print job of the record; the table is reached through the print modules that print it.
	 */
	@Override
	public BatchPrint getBatchPrintByTableNameAndId(String tableName, Long id) {
		// Only modules marked known take part, and any number of them may print the same table, so
		// all of their codes are collected.
		List<String> moduleCodes = Arrays.stream(PrintModuli.PrintModuleId.values()).filter(m -> m.isKnown() && StringUtils.areTrimmedUpperStrEql(m.getTableName(), tableName))
				.map(PrintModuli.PrintModuleId::getCode).collect(Collectors.toList());
		if (moduleCodes.isEmpty()) {
			// When no module prints this table there is no job to find, and the query, which would
			// need a non-empty IN list, is not run.
			return null;
		}
		// The highest idBatchPrint is taken as the latest job for the record.
		List<BatchPrint> batchPrints = em.createQuery("SELECT B FROM BatchPrint B WHERE B.id = :id AND B.printModuleId IN :moduleCodes "
				+ "ORDER BY B.idBatchPrint DESC", BatchPrint.class).setParameter("id", id).setParameter("moduleCodes", moduleCodes).setMaxResults(1).getResultList();
		return batchPrints.isEmpty() ? null : batchPrints.get(0);
	}

	/**
	 * The print server reports a finished document: the job is complete, and its document is stored
	 * with the record when the job asks for that, as the report runs of this program do.
	 */
	@Override
	public void performActionsAfterSuccessfullReportDocumentCreation(Long numberid) {
		// An id that matches no job does nothing.
		BatchPrint batchPrint = utilsEJB.findEntity(BatchPrint.class, numberid);
		if (Objects.isNull(batchPrint)) {
			return;
		}
		// This runs under the fixed user name TIMER, not the setting that ReportBatchCallerEJB
		// uses.
		MarinaProxy marinaProxy = new MarinaProxy("TIMER", settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		batchPrint.setComplete(YesNoKey.YES.engVal());
		// Completion is saved whether or not the document is stored below.
		updateBatchPrint(marinaProxy, batchPrint);
		// The document is stored only when saveReportToDatabase is TRUE (null counts as no) and
		// the job has a record id, a file and a module code.
		if (!Boolean.TRUE.equals(batchPrint.getSaveReportToDatabase()) || Objects.isNull(batchPrint.getId()) || Objects.isNull(batchPrint.getReportPdf())
				|| StringUtils.isBlank(batchPrint.getPrintModuleId())) {
			return;
		}
		FileByteData fileByteData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(batchPrint.getPdfReportFilename(), batchPrint.getReportPdf());
		// The name is set again after unzipping, so the stored document carries the job's pdf file
		// name rather than the zip entry's.
		fileByteData.setFilename(batchPrint.getPdfReportFilename());
		PrintModuli.PrintModuleId moduleId = batchPrint.getPrintModuleIdType();
		// SALDKONT records get a print document tied to the job's print translation, and the
		// tables of other known modules get a document file. A module that is not known stores
		// nothing.
		if ("SALDKONT".equals(moduleId.getTableName())) {
			printDokFileEJB.insertPrintDokForSaldkontWithFileData(marinaProxy, batchPrint.getId(), batchPrint.getIdPrintPrevod(), fileByteData);
		} else if (moduleId.isKnown()) {
			documentFileEJB.insertDocumentFileForReportAndSaveItToFileSystemWithExistanceCheck(marinaProxy, moduleId.getTableName(), batchPrint.getId(),
					batchPrint.getPrintModuleId(), fileByteData);
		}
	}

	@Override
	public void updateBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint) {
		utilsEJB.updateEntity(marinaProxy, batchPrint);
	}
}
