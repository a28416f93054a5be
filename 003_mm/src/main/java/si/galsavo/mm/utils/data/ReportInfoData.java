package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.CrystalObjectType;

/**
 * What is known of one report file and how it is to be run: its tables, parameters and formulas
 * (read from the file), the selection formula and filters added by the callers, and the values
 * the formulas print.
 */
public class ReportInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ExportType {
		PDF("PDF", "pdf"),
		EXCEL("XLS", "xls"),
		WORD("DOC", "doc"),
		RTF("RTF", "rtf"),
		CSV("CSV", "csv");

		private final String code;
		private final String fileExtension;

		private ExportType(String code, String fileExtension) {
			this.code = code;
			this.fileExtension = fileExtension;
		}

		public String getCode() {
			return code;
		}

		public String getFileExtension() {
			return fileExtension;
		}

		/**
		 * Reports export to PDF unless another type is chosen.
		 */
		public static ExportType fromCode(String code) {
			for (ExportType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return PDF;
		}
	}

	/**
	 * Values of a closure that the formulas of closure reports print.
	 */
	public enum ReportFormulaValueType {
		CLOSURE_NR("CLOSURE_NR"),
		EXCHANGE_NR("EXCHANGE_NR"),
		CARDS_NR("CARDS_NR"),
		CLOSE_DATE("CLOSE_DATE");

		private final String code;

		private ReportFormulaValueType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	private String reportName;
	private String reportFileName;
	private LocalDate reportDate;
	private boolean reportCopy;
	private Long reportCopyNumber;
	private Locale locale;
	private String exportFileExtension = ExportType.PDF.getFileExtension();
	private Map<String, List<String>> reportTables = new LinkedHashMap<>();
	private List<String> reportParameters = new ArrayList<>();
	private List<String> sqlParameters = new ArrayList<>();
	private List<CrystalObjectData> reportObjects = new ArrayList<>();
	private Map<String, String> reportValues = new HashMap<>();
	private String selectionFormula;
	private List<String> userFilters = new ArrayList<>();

	/**
	 * Each formula is added with AND to the ones before it.
	 */
	public void addReportSelectionFormula(String formula) {
		if (StringUtils.isBlank(formula)) {
			return;
		}
		selectionFormula = StringUtils.isBlank(selectionFormula) ? "(" + formula + ")" : selectionFormula + " AND (" + formula + ")";
	}

	public void addUserSelectionFormula(String formula) {
		addReportSelectionFormula(formula);
	}

	/**
	 * The filters as text for the report header, in the order they were added.
	 */
	public void addUserFilters(String filters) {
		if (StringUtils.isNotBlank(filters)) {
			userFilters.add(filters);
		}
	}

	public void addReportObjects(CrystalObjectData object) {
		reportObjects.add(object);
	}

	/**
	 * Sets the value of the report's object of that type and name, or adds the object when the
	 * report does not have it yet.
	 */
	public void addReportParameterFieldWithExistanceCheck(CrystalObjectType objectType, String name, Object value, String dataType) {
		for (CrystalObjectData object : reportObjects) {
			if (object.getObjectType() == objectType && Objects.equals(object.getName(), name)) {
				object.setObjectValue(value);
				return;
			}
		}
		reportObjects.add(new CrystalObjectData(name, objectType, value, dataType));
	}

	/**
	 * The values of the closure the report prints, by ReportFormulaValueType code.
	 */
	public String getReportValue(String code) {
		return reportValues.get(code);
	}

	public void setReportValue(String code, String value) {
		reportValues.put(code, value);
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setReportFileName(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public LocalDate getReportDate() {
		return reportDate;
	}

	public void setReportDate(LocalDate reportDate) {
		this.reportDate = reportDate;
	}

	public boolean isReportCopy() {
		return reportCopy;
	}

	public void setReportCopy(boolean reportCopy) {
		this.reportCopy = reportCopy;
	}

	public Long getReportCopyNumber() {
		return reportCopyNumber;
	}

	public void setReportCopyNumber(Long reportCopyNumber) {
		this.reportCopyNumber = reportCopyNumber;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getExportFileExtension() {
		return exportFileExtension;
	}

	public void setExportFileExtension(String exportFileExtension) {
		this.exportFileExtension = exportFileExtension;
	}

	/**
	 * The export type decides the extension of the generated file.
	 */
	public void setExportType(ExportType exportType) {
		this.exportFileExtension = exportType.getFileExtension();
	}

	public Map<String, List<String>> getReportTables() {
		return reportTables;
	}

	public void setReportTables(Map<String, List<String>> reportTables) {
		this.reportTables = reportTables;
	}

	public List<String> getReportParameters() {
		return reportParameters;
	}

	public void setReportParameters(List<String> reportParameters) {
		this.reportParameters = reportParameters;
	}

	public List<String> getSqlParameters() {
		return sqlParameters;
	}

	public void setSqlParameters(List<String> sqlParameters) {
		this.sqlParameters = sqlParameters;
	}

	public List<CrystalObjectData> getReportObjects() {
		return reportObjects;
	}

	public String getSelectionFormula() {
		return selectionFormula;
	}

	public List<String> getUserFilters() {
		return userFilters;
	}

}
