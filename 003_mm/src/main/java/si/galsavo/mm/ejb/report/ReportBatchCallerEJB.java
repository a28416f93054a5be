/*
 * Runs every report linked to one timer. For each report, its parameters are filled with their
 * default values, the Crystal Reports bean renders the file, and a BatchPrint row is saved holding
 * the report, its filter and parameter text, the current database date and the zipped file,
 * already marked complete. When the report has an e-mail template, mails for that template are
 * queued with the new print job's id. All runs share one system proxy whose user name comes from a
 * setting.
 */
package si.galsavo.mm.ejb.report;

import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Runs the reports assigned to a report timer with their default parameter values. Each run is kept
 * as a finished print job with its document, and is mailed with the report's e-mail template.
 */
@Stateless
@LocalBean
public class ReportBatchCallerEJB implements ReportBatchCallerEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private ReportEJBLocal reportEJB;

	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;

	@EJB
	private CrystalToolsEJBLocal crToolsEJB;

	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	@Override
	public void createReportTasksForAllReportsAssignedToTimer(TimerData timerData) {
		// The proxy uses the user name from the DEFAULT_USERNAME_TIMER_REPORTS setting, the
		// default locale and the SYSTEM role, and every report in the loop shares it.
		MarinaProxy marinaProxy = new MarinaProxy(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_USERNAME_TIMER_REPORTS),
				settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		for (Porocila report : reportEJB.getAllReportsByIdTimerData(timerData.getIdTimerData())) {
			// One failing report leaves the others to run.
			try {
				createReportTask(marinaProxy, report);
			} catch (InternalException e) {
				Logger.log(e);
			}
		}
	}

	private void createReportTask(MarinaProxy marinaProxy, Porocila report) throws InternalException {
		// The same parameter list feeds the rendering and both filter texts, so the stored filter
		// and parameters describe the stored document.
		List<PorocilaPar> reportParameters = reportEJB.getAllReportParametersFilledWithDefaultValues(marinaProxy, report);
		FileByteData reportFile = crystalReportsEJB.generateReportFromReportData(marinaProxy, report, reportParameters, false);
		BatchPrint batchPrint = new BatchPrint();
		batchPrint.setIdPorocila(report.getIdPorocila());
		batchPrint.setReportFilename(report.getDatotekaPor());
		// The report's description (opisPorocila) is written into the sqlFilename column.
		batchPrint.setSqlFilename(report.getOpisPorocila());
		batchPrint.setReportFilter(crToolsEJB.createCrystalUserReportFilterFromReportData(marinaProxy, report, reportParameters));
		batchPrint.setParameters(crToolsEJB.createCrystalUserReportFilterValuesFromReportParameters(marinaProxy, report, reportParameters));
		batchPrint.setReportDate(utilsEJB.getCurrentDBLocalDate());
		batchPrint.setPdfReportFilename(reportFile.getFilename());
		// The rendered file is stored zipped under the pdfReportFilename set above; ReportBatchEJB
		// unzips it by that name when it attaches the document.
		batchPrint.setReportPdf(FileUtils.zipFileByteData(reportFile));
		// The job is stored as complete straight away, because its document is already attached.
		batchPrint.setComplete(YesNoKey.YES.engVal());
		// The insert comes before the e-mail step, because that call takes the print job's
		// idBatchPrint.
		utilsEJB.insertEntity(marinaProxy, batchPrint, true);
		if (Objects.nonNull(report.getIdEmailTemplate())) {
			emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, report.getIdEmailTemplate(), batchPrint.getIdBatchPrint());
		}
	}
}
