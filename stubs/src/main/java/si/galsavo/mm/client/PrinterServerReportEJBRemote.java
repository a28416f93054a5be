// Stand-in for the print server's remote report interface (the print server is a separate program).
package si.galsavo.mm.client;

import javax.ejb.Remote;

import si.galsavo.mm.utils.data.ReportInfoData;

@Remote
public interface PrinterServerReportEJBRemote {

	ReportInfoData getReportInfoDataFromCrystalReportsFile(String dbConnection, String reportName, String reportFilename,
			String dateFormat) throws Exception;

	byte[] generateFileFromCrystalReport(String dbConnection, String reportFilename, ReportInfoData reportData) throws Exception;
}
