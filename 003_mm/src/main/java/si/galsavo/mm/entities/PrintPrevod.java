/*
 * Persists one report row for a print module, optionally tied to a location, a filter type and an
 * e-mail template. It is a plain JPA entity with field accessors plus the ValueNameRetrievable
 * trio, so lists of rows can expose the id as value and opis as label. The nested FilterType enum
 * defines the one-letter codes for the kinds of document a report is chosen for.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A report of a print module for a location, language or document filter, with its e-mail template.
 */
@Entity
@Table(name = "PRINT_PREVOD")
public class PrintPrevod implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id comes from PRINT_PREVOD_SEQ with allocationSize 1, so each insert draws one sequence
	 * value and no ids are preallocated in memory.
	 */
	@Id
	@SequenceGenerator(name = "PRINT_PREVOD_IDPRINTPREVOD_GENERATOR", sequenceName = "PRINT_PREVOD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRINT_PREVOD_IDPRINTPREVOD_GENERATOR")
	@Column(name = "ID_PRINTPREVOD")
	private Long idPrintprevod;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "MODULE_ID")
	private String moduleId;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	/**
	 * Stored as a raw String. FilterType.getCode() yields the codes "I", "C" and "R", but nothing
	 * in this class converts between the column and the enum or checks the value.
	 */
	@Column(name = "FILTER_TYPE")
	private String filterType;
	@Column(name = "CR_FILE")
	private String crFile;
	@Column(name = "PDF_REPORT_FILENAME")
	private String pdfReportFilename;
	@Column(name = "ID_EMAIL_TEMPLATE")
	private Long idEmailTemplate;

	/**
	 * Returns the same field as getIdPrintprevod; the two getters differ only in letter case.
	 */
	public Long getIdPrintPrevod() {
		return idPrintprevod;
	}

	// The kind of document a module's report is chosen for.
	public enum FilterType {
		/**
		 * Each constant carries the one-letter code that getCode returns, for example CONTRACT
		 * gives "C".
		 */
		INVOICE("I"), CONTRACT("C"), RESERVATION_PROCESS("R");

		private final String code;

		FilterType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * For ValueNameRetrievable the generated id acts as the value, and opis serves as both getName
	 * and getInternalDesc, so both labels always match.
	 */
	public Object getValue() {
		return idPrintprevod;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public Long getIdPrintprevod() {
		return idPrintprevod;
	}

	public void setIdPrintprevod(Long idPrintprevod) {
		this.idPrintprevod = idPrintprevod;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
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

	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}
}
