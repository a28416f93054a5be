/*
 * Declares the local EJB view of the report tool bean, whose methods take report entities, their
 * parameters and a MarinaProxy and return filter strings, formatted values, file names and
 * prepared queries. PdfDirectReportsEJB shows three of them working in sequence: getReportPath and
 * getExistingCaseInsensitiveFileName give the file it opens, and getDbConnection gives the JNDI
 * name it looks up.
 */
package si.galsavo.mm.ejb.report;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.VSaldkontAdditionalTax;
import si.galsavo.mm.entities.VSaldkontPrepayment;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CustomQuerySelect;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;

@Local
public interface CrystalToolsEJBLocal {

	String createCrystalUserReportFilterFromReportData(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters);

	String createCrystalUserReportFilterValuesFromBatchPrint(MarinaProxy marinaProxy, Long idBatchPrint);

	String createCrystalUserReportFilterValuesFromReportParameters(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters);

	/**
	 * Takes the rendered report as raw bytes with a target page width and height and returns the
	 * resulting bytes.
	 */
	byte[] cropGeneratedReport(byte[] reportByteData, BigDecimal pageWidth, BigDecimal pageHeight);

	String crystalBigDecimal(BigDecimal value);

	/**
	 * The boolean and long formatters take primitives, so null cannot reach them, while the
	 * BigDecimal, LocalDate and String ones can receive null.
	 */
	String crystalBoolean(boolean value);

	String crystalDate(LocalDate value);

	String crystalLong(long value);

	String crystalString(String value);

	void fillReportInfoParametersFromReportParameters(MarinaProxy marinaProxy, ReportInfoData reportData, List<PorocilaPar> reportParameters);

	String getAddTaxFromList(MarinaProxy marinaProxy, List<VSaldkontAdditionalTax> taxes, String fieldName);

	/**
	 * The Sum variants return a BigDecimal, while the plain variants return text and also need the
	 * MarinaProxy.
	 */
	BigDecimal getAddTaxSumFromList(List<VSaldkontAdditionalTax> taxes, String fieldName);

	/**
	 * Returns a list chosen from the passed taxes for one reference id; getPrepayments below has
	 * the same shape for prepayments.
	 */
	List<VSaldkontAdditionalTax> getAditionalTax(Long referenceId, List<VSaldkontAdditionalTax> taxes);

	String getComputer(MarinaProxy marinaProxy);

	Long getCurrentDbVersion();

	/**
	 * PdfDirectReportsEJB passes this value to InitialContext.lookup and casts the result to
	 * DataSource, so it must name a bound DataSource.
	 */
	String getDbConnection();

	/**
	 * The returned name is wrapped directly in a File by the caller, so it must be a usable path.
	 */
	String getExistingCaseInsensitiveFileName(String path, String fileName);

	String getKlavzuleForInvoice(Long idSaldkont, String fieldName);

	List<NameValueData> getNameValuesFromFileForReportParameter(String tabela) throws IrmException;

	String getParameterNameFromUserQueryParameter(String reportParameter);

	String getPaymentsAmount(MarinaProxy marinaProxy, Long id);

	String getPaymentsCardNumber(Long id);

	String getPaymentsCurrency(Long id);

	String getPaymentsDescription(Long id);

	String getPrepaymentFieldFromList(MarinaProxy marinaProxy, List<VSaldkontPrepayment> prepayments, String fieldName);

	BigDecimal getPrepaymentSumFromList(List<VSaldkontPrepayment> prepayments, String fieldName);

	List<VSaldkontPrepayment> getPrepayments(Long referenceId, List<VSaldkontPrepayment> prepayments);

	String getReportDetailsFileName(String reportFileName);

	String getReportPath();

	String getSaldkontKupecFieldValueFromFormulaName(MarinaProxy marinaProxy, Long idSaldkont, String formulaName);

	String getSqlPath();

	PorocilaPar.TipPodatka getTipPodatkaFromUserQueryParameter(String reportParameter);

	List<String> getUserQueryParametersFromSqlScriptFile(String reportSqlFilename);

	List<String> getUserQueryParametersFromSqlString(String sql);

	void prepareReportDataFromSqlScriptFile(String reportSqlFilename, ReportInfoData reportData);

	CustomQuerySelect prepareUserQuerySqlFromSqlScriptString(String sqlQuery, Map<String, String> reportParameterValues);

	/**
	 * The caller supplies how the result set is obtained, as a ResultSetProvider.
	 */
	CustomQuerySelect prepareUserSqlFromInsertedSql(String sql, ResultSetProvider resultSetProvider);

	String replaceCrystalReportFilterTagsWithValues(MarinaProxy marinaProxy, Porocila report, String filterPorocila);

	/**
	 * This method and getNameValuesFromFileForReportParameter are the only ones declaring the
	 * checked IrmException.
	 */
	void runDbUpgradeToVersion(MarinaProxy marinaProxy, Long dbVersion) throws IrmException;

	void saveGeneratedReportToPath(byte[] reportByteData, String generatedDocumentFilePath, String generatedFileName, String exportFileExtension);

	/**
	 * Gives the result set of a user query on the connection that the bean opens; the
	 * connection is passed untyped so callers cast it to what their JDBC code needs.
	 */
	@FunctionalInterface
	interface ResultSetProvider {
		/**
		 * Declared to throw Exception so a lambda can let any JDBC failure propagate without
		 * wrapping it.
		 */
		ResultSet get(Object connection) throws Exception;
	}
}
