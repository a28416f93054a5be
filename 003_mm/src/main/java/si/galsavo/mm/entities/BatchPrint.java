/*
 * Maps BATCH_PRINT with annotations on the getters, one row per print job. A row holds report and
 * SQL file names, filter, date, language, page size, device, module code, customer id, document
 * number and optionally the finished PDF as a LOB. BatchPrintType sorts NknjizbaType values into
 * INV and PLA codes, and BatchPrintPriority names the URGENT value 1. fromPrintPrevod seeds a job
 * from a PrintPrevod, and getPrintModuleIdType reads the stored module code back as a
 * PrintModuli.PrintModuleId. reportIdType and promptBeforeReportSave live only on the object.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.enums.ReportIdType;

@Entity
@Table(name = "BATCH_PRINT")
public class BatchPrint implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBatchPrint;
	private String reportFilename;
	private String sqlFilename;
	private Long idPorocila;
	private String reportFilter;
	private LocalDate reportDate;
	private ReportIdType reportIdType;
	/**
	 * Maps the ID column but is not the key. The key is idBatchPrint, generated from
	 * BATCH_PRINT_SEQ, while this value is only ever set by callers.
	 */
	private Long id;
	private String language;
	private BigDecimal pageWidth;
	private BigDecimal pageHeight;
	private String parameters;
	private String printModuleId;
	private String pdfReportFilename;
	/**
	 * A Boolean, so it can be null as well as true or false. In contrast, promptBeforeReportSave
	 * is a primitive that starts as false and is never stored.
	 */
	private Boolean saveReportToDatabase;
	private boolean promptBeforeReportSave;
	private String batchPrintType;
	private Long idPrintDevice;
	private Long idPrintPrevod;
	private String reportSaveTableId;
	private Long idKupca;
	private String documentNumber;
	/**
	 * Mapped as a LOB. The getter and setter hand over the array itself, so writing into a
	 * returned array changes this entity's content.
	 */
	private byte[] reportPdf;
	private Integer priority;
	private String complete;
	private String vrsta;

	public enum BatchPrintType {
		/**
		 * The entity's batchPrintType column is a String. These constants supply INV and PLA
		 * through getCode, but the setter accepts any string.
		 */
		INVOICE("INV"),
		PAYMENT("PLA");

		private final String code;

		BatchPrintType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * PAYMENT, SUPPLIER_PAYMENT, DIRECT_DEBIT and PREAUTHORIZATION give PAYMENT, and every
		 * other NknjizbaType gives INVOICE. A newly added record type is therefore classed as
		 * INVOICE unless it joins the first group. A null argument throws NullPointerException
		 * when the switch runs.
		 */
		public static BatchPrintType fromRecordType(NknjizbaType recordType) {
			switch (recordType) {
				case PAYMENT:
				case SUPPLIER_PAYMENT:
				case DIRECT_DEBIT:
				case PREAUTHORIZATION:
					return PAYMENT;
				default:
					return INVOICE;
			}
		}
	}

	/**
	 * Only one level is defined. priority is a nullable Integer column, so a job that is never
	 * given a priority holds null there.
	 */
	public enum BatchPrintPriority {
		URGENT(1);

		private final Integer priority;

		BatchPrintPriority(Integer priority) {
			this.priority = priority;
		}

		public Integer getPriority() {
			return priority;
		}
	}

	// A print job for a translated report layout: the layout decides the module, report file and
	// the name of the stored PDF.
	public static BatchPrint fromPrintPrevod(PrintPrevod printPrevod) {
		// Fills only the four layout-driven fields. Every other field keeps its default, which is
		// null for objects and false for promptBeforeReportSave, and idBatchPrint stays null until
		// persist draws a sequence value. A null printPrevod throws NullPointerException.
		BatchPrint batchPrint = new BatchPrint();
		batchPrint.setIdPrintPrevod(printPrevod.getIdPrintPrevod());
		batchPrint.setPrintModuleId(printPrevod.getModuleId());
		batchPrint.setReportFilename(printPrevod.getCrFile());
		batchPrint.setPdfReportFilename(printPrevod.getPdfReportFilename());
		return batchPrint;
	}

	/**
	 * allocationSize 1 means each new job takes the next BATCH_PRINT_SEQ value.
	 */
	@Id
	@SequenceGenerator(name = "BATCH_PRINT_IDBATCHPRINT_GENERATOR", sequenceName = "BATCH_PRINT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BATCH_PRINT_IDBATCHPRINT_GENERATOR")
	@Column(name = "ID_BATCH_PRINT")
	public Long getIdBatchPrint() {
		return idBatchPrint;
	}

	public void setIdBatchPrint(Long idBatchPrint) {
		this.idBatchPrint = idBatchPrint;
	}

	@Column(name = "REPORT_FILENAME")
	public String getReportFilename() {
		return reportFilename;
	}

	public void setReportFilename(String reportFilename) {
		this.reportFilename = reportFilename;
	}

	@Column(name = "SQL_FILENAME")
	public String getSqlFilename() {
		return sqlFilename;
	}

	public void setSqlFilename(String sqlFilename) {
		this.sqlFilename = sqlFilename;
	}

	@Column(name = "ID_POROCILA")
	public Long getIdPorocila() {
		return idPorocila;
	}

	public void setIdPorocila(Long idPorocila) {
		this.idPorocila = idPorocila;
	}

	@Column(name = "REPORT_FILTER")
	public String getReportFilter() {
		return reportFilter;
	}

	public void setReportFilter(String reportFilter) {
		this.reportFilter = reportFilter;
	}

	@Column(name = "REPORT_DATE")
	public LocalDate getReportDate() {
		return reportDate;
	}

	public void setReportDate(LocalDate reportDate) {
		this.reportDate = reportDate;
	}

	@Transient
	public ReportIdType getReportIdType() {
		return reportIdType;
	}

	public void setReportIdType(ReportIdType reportIdType) {
		this.reportIdType = reportIdType;
	}

	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "LANGUAGE")
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Column(name = "PAGE_WIDTH")
	public BigDecimal getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(BigDecimal pageWidth) {
		this.pageWidth = pageWidth;
	}

	@Column(name = "PAGE_HEIGHT")
	public BigDecimal getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(BigDecimal pageHeight) {
		this.pageHeight = pageHeight;
	}

	@Column(name = "PARAMETERS")
	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	@Column(name = "PRINT_MODULE_ID")
	public String getPrintModuleId() {
		return printModuleId;
	}

	public void setPrintModuleId(String printModuleId) {
		this.printModuleId = printModuleId;
	}

	@Column(name = "PDF_REPORT_FILENAME")
	public String getPdfReportFilename() {
		return pdfReportFilename;
	}

	public void setPdfReportFilename(String pdfReportFilename) {
		this.pdfReportFilename = pdfReportFilename;
	}

	// The module the job prints for, as its code in printModuleId names it.
	@Transient
	public PrintModuli.PrintModuleId getPrintModuleIdType() {
		return PrintModuli.PrintModuleId.fromCode(printModuleId);
	}

	@Column(name = "SAVE_REPORT_TO_DATABASE")
	public Boolean getSaveReportToDatabase() {
		return saveReportToDatabase;
	}

	public void setSaveReportToDatabase(Boolean saveReportToDatabase) {
		this.saveReportToDatabase = saveReportToDatabase;
	}

	/**
	 * Not mapped, so every loaded job reads false here until a caller sets it.
	 */
	@Transient
	public boolean isPromptBeforeReportSave() {
		return promptBeforeReportSave;
	}

	public void setPromptBeforeReportSave(boolean promptBeforeReportSave) {
		this.promptBeforeReportSave = promptBeforeReportSave;
	}

	@Column(name = "BATCH_PRINT_TYPE")
	public String getBatchPrintType() {
		return batchPrintType;
	}

	public void setBatchPrintType(String batchPrintType) {
		this.batchPrintType = batchPrintType;
	}

	@Column(name = "ID_PRINT_DEVICE")
	public Long getIdPrintDevice() {
		return idPrintDevice;
	}

	public void setIdPrintDevice(Long idPrintDevice) {
		this.idPrintDevice = idPrintDevice;
	}

	@Column(name = "ID_PRINT_PREVOD")
	public Long getIdPrintPrevod() {
		return idPrintPrevod;
	}

	public void setIdPrintPrevod(Long idPrintPrevod) {
		this.idPrintPrevod = idPrintPrevod;
	}

	@Column(name = "REPORT_SAVE_TABLE_ID")
	public String getReportSaveTableId() {
		return reportSaveTableId;
	}

	public void setReportSaveTableId(String reportSaveTableId) {
		this.reportSaveTableId = reportSaveTableId;
	}

	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "DOCUMENT_NUMBER")
	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	@Lob
	@Column(name = "REPORT_PDF")
	public byte[] getReportPdf() {
		return reportPdf;
	}

	public void setReportPdf(byte[] reportPdf) {
		this.reportPdf = reportPdf;
	}

	@Column(name = "PRIORITY")
	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Stored as a free string. Nothing in this class limits its values, and the same holds for
	 * vrsta below.
	 */
	@Column(name = "COMPLETE")
	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}
}
