package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean reportCopy;
	private String reportCopyNumber;
	private LocalDate reportDate;
	private String reportFileName;
	private String reportObjects;
	private Map<String, List<String>> reportTables;
	private String reportParameters;
	private String sqlParameters;
	private String selectionFormula;
	private String exportFileExtension;
	private String reportName;
	private String userFilters;
	private Locale locale;

	public boolean isReportCopy() {
		return reportCopy;
	}

	public String getReportCopyNumber() {
		return reportCopyNumber;
	}

	public LocalDate getReportDate() {
		return reportDate;
	}

	public void setReportDate(LocalDate reportDate) {
		this.reportDate = reportDate;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public String getReportObjects() {
		return reportObjects;
	}

	public Map<String, List<String>> getReportTables() {
		return reportTables;
	}

	public String getReportParameters() {
		return reportParameters;
	}

	public String getSqlParameters() {
		return sqlParameters;
	}

	public String getSelectionFormula() {
		return selectionFormula;
	}

	public String getExportFileExtension() {
		return exportFileExtension;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getUserFilters() {
		return userFilters;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
