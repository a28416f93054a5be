/*
 * Local contract for generating Crystal reports. Reports can be found by print module (as enum or
 * string code), by print translation id, by filter type, or by report file name. They can be run
 * directly from report data and parameters, or from a batch print, which can also be zipped and
 * saved or sent to a print device. Every generating call can throw InternalException, and the
 * print-device call can also throw IrmException.
 */
package si.galsavo.mm.ejb.report;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.PrintModuli;
import si.galsavo.mm.entities.PrintPrevod;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;

@Local
public interface CrystalReportsEJBLocal {

	/**
	 * Takes the report's file name and the marina proxy; per its name, it adds translations for
	 * that report when they are needed.
	 */
	void createReportTranslationsIfNeeded(MarinaProxy marinaProxy, String reportFileName);

	/**
	 * Reads report information from a report file and its SQL script file; both file names are
	 * passed, along with the report's name.
	 */
	ReportInfoData getReportDataFromRptFile(MarinaProxy marinaProxy, String reportName, String reportFilename, String reportSqlFilename) throws InternalException;

	List<NameValueData> getFieldsListByType(String type, ReportInfoData reportInfoData);

	String getParameterValueByType(String type, String value);

	/**
	 * Returns the rendered report as raw bytes, given the report file, its SQL script, the report
	 * row, the filter text for the header and the report information.
	 */
	byte[] runCrystalReport(MarinaProxy marinaProxy, String reportFilename, String reportSqlFilename, Porocila reportParamData, String reportFilterValues, ReportInfoData reportData) throws InternalException;

	/**
	 * Unlike the other print-module calls, this returns nothing; the id and report date select the
	 * data and actTableName is passed along.
	 */
	void generateAndSaveReportForPrintModuleById(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, PrintPrevod.FilterType filterType, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	/**
	 * Same lookup by print module id, once as the enum and once as its string form.
	 */
	FileByteData generateReportForPrintModuleById(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	FileByteData generateReportForPrintModuleById(MarinaProxy marinaProxy, String moduleId, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	/**
	 * Picks the print translation directly by its id instead of by module.
	 */
	FileByteData generateReportForPrintModuleByIdPrintPrevod(MarinaProxy marinaProxy, Long idPrintPrevod, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	FileByteData generateReportForPrintModuleByIdPrintPrevodAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, Long idPrintPrevod, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	FileByteData generateReportForPrintModuleByFilterTypeAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, PrintPrevod.FilterType filterType, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	FileByteData generateReportForPrintModuleByReportFileNameAndId(MarinaProxy marinaProxy, PrintModuli.PrintModuleId moduleId, String reportFileName, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	FileByteData generateReportForPrintModuleByReportFileNameAndCode(MarinaProxy marinaProxy, String printModuleCode, String reportFileName, Long id, LocalDate reportDate, String actTableName) throws InternalException;

	/**
	 * Works from a batch print row and returns the zipped file data, which it also saves.
	 */
	FileByteData generateAndSaveZippedReportForBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException;

	FileByteData generateReportFromBatchPrint(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException;

	/**
	 * The only call that declares IrmException, besides InternalException.
	 */
	void generateReportFromBatchPrintAndPrintItOnPrintDevice(MarinaProxy marinaProxy, BatchPrint batchPrint) throws InternalException, IrmException;

	/**
	 * addAutoFilter is passed to both report-data calls. The first uses the report's default
	 * parameter values, and the second takes the parameter list the caller supplies.
	 */
	FileByteData generateReportFromReportDataWithDefaultParameterValues(MarinaProxy marinaProxy, Porocila report, boolean addAutoFilter) throws InternalException;

	FileByteData generateReportFromReportData(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters, boolean addAutoFilter) throws InternalException;
}
