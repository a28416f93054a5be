/*
 * Maps one row of PRINT_MODULI, keyed by module code, with a description, report file names, and a
 * final filter and table name. PrintModuleId maps module codes and record types to constants that
 * know the table and key column of the record a printout belongs to, and getFilter builds the
 * selection prefix the record id is appended to. As a ValueNameRetrievable, the module code is the
 * value and the description is the name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;

/**
 * A print module: the default report of a document kind and the filter that selects one record.
 */
@Entity
@Table(name = "PRINT_MODULI")
public class PrintModuli implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "MODULE_ID")
	private String moduleId;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "CR_FILE")
	private String crFile;
	@Column(name = "PDF_REPORT_FILENAME")
	private String pdfReportFilename;
	@Column(name = "FINAL_FILTER")
	private String finalFilter;
	@Column(name = "FINAL_TABLE_NAME")
	private String finalTableName;

	// Modules by code, with the table whose row a printed document belongs to and its key column.
	public enum PrintModuleId {
		/**
		 * UNKNOWN has no code, table or key column; getFilter on it yields "{null.null}=" because
		 * string concatenation prints null, and isKnown separates it from the real modules.
		 */
		UNKNOWN(null, null, null), RACUN("RACUN", "SALDKONT", "ID_SALDKONT"), RACUNPOPOSTI("RACUNPOPOSTI", "SALDKONT", "ID_SALDKONT"),
		PLACILO("PLACILO", "SALDKONT", "ID_SALDKONT"), AVANS("AVANS", "SALDKONT", "ID_SALDKONT"), POGODBA("POGODBA", "M_POGODBE", "ID_POGODBE"),
		REZERVACIJA("REZERVACIJA", "REZERVAC", "ID"), SERVICE("SERVICE", "M_STORITVE", "ID_STORITVE");

		private final String code;
		private final String tableName;
		private final String idColumn;

		PrintModuleId(String code, String tableName, String idColumn) {
			this.code = code;
			this.tableName = tableName;
			this.idColumn = idColumn;
		}

		// The report selection formula the record id is appended to, e.g. "{M_POGODBE.ID_POGODBE}=".
		public String getFilter() {
			return "{" + tableName + "." + idColumn + "}=";
		}

		public String getCode() {
			return code;
		}

		public String getTableName() {
			return tableName;
		}

		public boolean isKnown() {
			return this != UNKNOWN;
		}

		/**
		 * Returns the first constant whose code matches according to
		 * StringUtils.areTrimmedUpperStrEql, and UNKNOWN when none does.
		 */
		public static PrintModuleId fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.code, code)).findFirst().orElse(UNKNOWN);
		}

		/**
		 * Only the four SALDKONT-based modules can come out of this method; POGODBA, REZERVACIJA
		 * and SERVICE are reached only through fromCode. Example: TRANSFER gives PLACILO, whose
		 * filter is "{SALDKONT.ID_SALDKONT}=".
		 */
		public static PrintModuleId fromRecordType(NknjizbaType recordType) {
			if (Objects.isNull(recordType)) {
				return UNKNOWN;
			}
			switch (recordType) {
			case BY_POST:
				return RACUNPOPOSTI;
			case PAYMENT:
			case TRANSFER:
				return PLACILO;
			case ADVANCE_PAYMENT:
			case ADVANCE_TRANSFER:
				return AVANS;
			// Every record type not listed above falls back to RACUN.
			default:
				return RACUN;
			}
		}
	}

	public Object getValue() {
		return moduleId;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getCrFile() {
		return crFile;
	}

	public void setCrFile(String crFile) {
		this.crFile = crFile;
	}

	public String getPdfReportFilename() {
		return pdfReportFilename;
	}

	public void setPdfReportFilename(String pdfReportFilename) {
		this.pdfReportFilename = pdfReportFilename;
	}

	public String getFinalFilter() {
		return finalFilter;
	}

	public void setFinalFilter(String finalFilter) {
		this.finalFilter = finalFilter;
	}

	public String getFinalTableName() {
		return finalTableName;
	}

	public void setFinalTableName(String finalTableName) {
		this.finalTableName = finalTableName;
	}
}
