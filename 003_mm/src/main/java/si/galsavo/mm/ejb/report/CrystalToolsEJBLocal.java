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
import si.galsavo.mm.utils.data.CustomQuerySelect;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;

@Local
public interface CrystalToolsEJBLocal {

	String crystalString(String parameters);

	String crystalDate(LocalDate transitionDate);

	CustomQuerySelect prepareUserQuerySqlFromSqlScriptString(String sqlQuery, Map<String,String> reportParameterValues);

	String crystalBigDecimal(BigDecimal transitionRate);

	String crystalBoolean(boolean flag);

	String getParameterNameFromUserQueryParameter(String reportParameter);

	PorocilaPar.TipPodatka getTipPodatkaFromUserQueryParameter(String reportParameter);

	String getSaldkontKupecFieldValueFromFormulaName(MarinaProxy marinaProxy, Long idSaldkont, String formulaName);

	CustomQuerySelect prepareUserSqlFromInsertedSql(String sql, ResultSetProvider resultSetProvider);

	String crystalLong(long reportCopyNumber);

	String getPaymentsDescription(Long id);

	String getPaymentsCardNumber(Long id);

	String getPaymentsAmount(MarinaProxy marinaProxy, Long id);

	String getPaymentsCurrency(Long id);

	List<VSaldkontPrepayment> getPrepayments(Long referenceId, List<VSaldkontPrepayment> prepayments);

	String getPrepaymentFieldFromList(MarinaProxy marinaProxy, List<VSaldkontPrepayment> prepayments, String value);

	BigDecimal getPrepaymentSumFromList(List<VSaldkontPrepayment> prepayments, String fieldName);

	List<VSaldkontAdditionalTax> getAditionalTax(Long referenceId, List<VSaldkontAdditionalTax> taxes);

	String getAddTaxFromList(MarinaProxy marinaProxy, List<VSaldkontAdditionalTax> taxes, String value);

	BigDecimal getAddTaxSumFromList(List<VSaldkontAdditionalTax> taxes, String fieldName);

	String getKlavzuleForInvoice(Long idSaldkont, String fieldName);

	List<String> getUserQueryParametersFromSqlString(String sql);

	String getDbConnection();

	String getExistingCaseInsensitiveFileName(String path, String fileName);

	String getReportPath();

	List<String> getUserQueryParametersFromSqlScriptFile(String reportSqlFilename);

	void prepareReportDataFromSqlScriptFile(String reportSqlFilename, ReportInfoData reportData);

	byte[] cropGeneratedReport(byte[] reportByteData, BigDecimal pageWidth, BigDecimal pageHeight);

	void saveGeneratedReportToPath(byte[] reportByteData, String generatedDocumentFilePath, String generatedFileName, String exportFileExtension);

	String getComputer(MarinaProxy marinaProxy);

	List<NameValueData> getNameValuesFromFileForReportParameter(String tabela);

	String createCrystalUserReportFilterValuesFromBatchPrint(MarinaProxy marinaProxy, Long idBatchPrint);

	String replaceCrystalReportFilterTagsWithValues(MarinaProxy marinaProxy, Porocila report, String filterPorocila);

	void fillReportInfoParametersFromReportParameters(MarinaProxy marinaProxy, ReportInfoData reportData, List<PorocilaPar> reportParameters);

	String createCrystalUserReportFilterFromReportData(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters);

	String createCrystalUserReportFilterValuesFromReportParameters(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters);

	Long getCurrentDbVersion();

	String getReportDetailsFileName(String reportFileName);

	String getSqlPath();

	void runDbUpgradeToVersion(MarinaProxy marinaProxy, String dbVersion);

	/**
	 * Gives the result set of a user query on the connection that the bean opens; the
	 * connection is passed untyped so callers cast it to what their JDBC code needs.
	 */
	@FunctionalInterface
	interface ResultSetProvider {
		ResultSet get(Object connection) throws Exception;
	}
}
