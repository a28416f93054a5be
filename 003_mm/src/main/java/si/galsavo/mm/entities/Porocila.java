/*
 * JPA entity for one report definition. Its persistent columns are mapped through annotated
 * getters, and it carries named queries that look reports up by timer, category, program or portal
 * flag, or that read the highest and lowest ids in fixed id ranges. The class-level table and form
 * annotations drive generated selection tables and edit forms, addressing properties through the
 * string constants declared below. Besides the stored columns, it holds transient fields that
 * describe one concrete run, such as a reference id with its type or a typed value. Derived
 * getters turn the stored codes into an export type, a category type or a PDF-direct flag, and
 * build an output file name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.PdfDirectReportType;
import si.galsavo.mm.enums.ReportIdType;
import si.galsavo.mm.enums.ReportValueType;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.ReportInfoData;

@Entity
@NamedQueries({
		// The three id queries split idPorocila into ranges: negatives, 0 to 999999, and 1000000
		// upward. COALESCE gives 1000000 or 1 when a range is empty. MIN over the negatives has no
		// default, so it yields null when no negative id exists. The verzija query compares
		// UPPER(verzija) with LIKE, so its parameter must already be upper case and may carry
		// wildcards.
		@NamedQuery(name = Porocila.QUERY_NAME_GET_ALL_BY_ID_TIMER_DATA,
				query = "SELECT P FROM Porocila P WHERE P.idTimerData = :idTimerData"),
		@NamedQuery(name = Porocila.QUERY_NAME_GET_ALL_BY_ID_KATEGORIJA_AND_VERZIJA,
				query = "SELECT P FROM Porocila P WHERE P.idKategorija = :idKategorija AND UPPER(P.verzija) LIKE :verzija and P.active = 'Y' ORDER BY P.naslovPor ASC"),
		@NamedQuery(name = "Porocila.getAllByKategorijaProgram",
				query = "SELECT P FROM Porocila P WHERE P.idKategorija IN (SELECT K.idKategorija FROM Kategorije K WHERE K.program = :program)"),
		@NamedQuery(name = "Porocila.getAllActiveForPortal",
				query = "SELECT P FROM Porocila P WHERE P.portal = 'Y' AND P.active = 'Y'"),
		@NamedQuery(name = Porocila.QUERY_NAME_GET_MIN_NEGATIVE_ID_POROCILA,
				query = "SELECT MIN(P.idPorocila) FROM Porocila P WHERE P.idPorocila < 0"),
		@NamedQuery(name = Porocila.QUERY_NAME_GET_MAX_POSITIVE_ID_POROCILA,
				query = "SELECT COALESCE(MAX(P.idPorocila),1000000) FROM Porocila P WHERE P.idPorocila >= 1000000"),
		@NamedQuery(name = Porocila.QUERY_NAME_GET_MAX_STANDARD_POSITIVE_ID_POROCILA,
				query = "SELECT COALESCE(MAX(P.idPorocila),1) FROM Porocila P WHERE P.idPorocila >= 0 AND P.idPorocila<1000000")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = Porocila.SELECTION_TABLE_PROPERTY_SET_ID, tableProperties = {
				@TableProperties(propertyId = Porocila.NASLOV_POR, captionKey = "NAME_NS", usageType = UsageType.NON_INTERNAL, position = 10),
				@TableProperties(propertyId = Porocila.INTERNI_OPIS, captionKey = "NAME_NS", usageType = UsageType.INTERNAL, position = 20)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Porocila.NNLOCATION_ID, captionKey = "MARINA_LOCATION",
						fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = Porocila.ID_KATEGORIJA, captionKey = "CATEGORY_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = Kategorije.class, beanIdClass = Long.class, beanPropertyId = "idKategorija"),
				@FormProperties(propertyId = Porocila.STEVILKA_POR, captionKey = "NUMBER_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.NASLOV_POR, captionKey = "ADDRESS_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.OPIS_POROCILA, captionKey = "SQL", captionKey1 = "FILE_NS",
						fieldType = FieldType.TEXT_FIELD),	
				@FormProperties(propertyId = Porocila.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION",
						fieldType = FieldType.TEXT_FIELD),			
				@FormProperties(propertyId = Porocila.DATOTEKA_POR, captionKey = "FILE_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.GENERATED_DOCUMENT_FILE_PATH, captionKey = "FILE_PATH_FOR_GENERATED_DOCUMENTS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.ID_TIMER_DATA, captionKey = "TIMER_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = TimerData.class, beanIdClass = Long.class, beanPropertyId = "idTimerData"),
				@FormProperties(propertyId = Porocila.ID_EMAIL_TEMPLATE, captionKey = "EMAIL_TEMPLATE",
						fieldType = FieldType.COMBO_BOX, beanClass = EmailTemplateData.class, beanIdClass = Long.class, beanPropertyId = "idEmailTemplate"),
				@FormProperties(propertyId = Porocila.REPORT_FILTER_FIELD, captionKey = "FILTER_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.ID_QUERY, captionKey = "QUERY_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = QueryDB.class, beanIdClass = Long.class, beanPropertyId = "idQuery"),
				@FormProperties(propertyId = Porocila.DOCUMENT_EXPORT_TYPE, captionKey = "FILE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Porocila.PDF_DIRECT_RPT_TYPE, captionKey = "PDF_DIRECT_REPORT_TYPE",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Porocila.PAGE_WIDTH, captionKey = "PAGE_WIDTH",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.PAGE_HEIGHT, captionKey = "PAGE_HEIGHT",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.CONFIDENTIAL, captionKey = "CONFIDENTIAL_A_1ST",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {
																														"Y", "N" }),
				@FormProperties(propertyId = Porocila.PORTAL, captionKey = "SHOW_IN_PORTAL",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {
																														"Y", "N" }),
				@FormProperties(propertyId = Porocila.ACTIVE, captionKey = "ACTIVE_A_1SM",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {
																														"Y", "N" }),
				@FormProperties(propertyId = Porocila.FILTER_POROCILA, captionKey = "REPORT_NS", captionKey1 = "FILTER_NS",
						fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Porocila.REPORT_DESCRIPTION, captionKey = "REPORT_NS", captionKey1 = "DESCRIPTION_NS",
						fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Porocila.LANGUAGE, captionKey = "LANGUAGE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
				@FormProperties(propertyId = Porocila.QUERY_NAME, captionKey = "QUERY_NAME",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.QUERY_NAME_GENERATED_FILE_NAME, captionKey = "QUERY_NAME",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Porocila.REPORT_DETAILS, captionKey = "REPORT_NS", captionKey1 = "DETAIL_NP",
						fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Porocila.PARAMETER_TYPE, captionKey = "PARAMETER_NS", captionKey1 = "TYPE_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Porocila.STANDARD_REPORT, captionKey = "STANDARD_REPORT",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class)
		})
})
public class Porocila implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These names are used both in the @NamedQuery annotations and by callers that run the
	// queries. The strings in the annotation and in these constants must match exactly. Two
	// annotations repeat their names as literals, so those literals must stay equal to the
	// constants at 126 and 127.
	public static final String QUERY_NAME_GET_ALL_BY_ID_TIMER_DATA= "Porocila.getAllByIdTimerData";
	public static final String QUERY_NAME_GET_ALL_BY_ID_KATEGORIJA_AND_VERZIJA = "Porocila.getAllByIdKategorijaAndVerzija";
	public static final String QUERY_NAME_GET_ALL_BY_KATEGORIJA_PROGRAM = "Porocila.getAllByKategorijaProgram";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_PORTAL = "Porocila.getAllActiveForPortal";
	public static final String QUERY_NAME_GET_MIN_NEGATIVE_ID_POROCILA = "Porocila.getMinNegaitveIdPorocila";
	public static final String QUERY_NAME_GET_MAX_POSITIVE_ID_POROCILA = "Porocila.getMaxPositiveIdPorocila";
	public static final String QUERY_NAME_GET_MAX_STANDARD_POSITIVE_ID_POROCILA = "Porocila.getMaxStandardPositiveIdPorocila";

	
	// Id of the table property set shown above. It lists the report title for non-internal use and
	// the internal description for internal use.
	public static final String SELECTION_TABLE_PROPERTY_SET_ID = "selectionTablePropertySetId";
	
	// Property ids have to equal the bean property names taken from the getters. The form and
	// table annotations, and any code addressing properties by name, resolve through them, so
	// renaming a getter without updating its constant breaks that lookup.
	public static final String ID_POROCILA = "idPorocila";
	public static final String DATOTEKA_POR = "datotekaPor";
	public static final String FILTER_POROCILA = "filterPorocila";
	public static final String ID_KATEGORIJA = "idKategorija";
	public static final String ID_POROCILA_RPT = "idPorocilaRpt";
	public static final String ID_TIMER_DATA = "idTimerData";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NASLOV_POR = "naslovPor";
	public static final String OPIS_POROCILA = "opisPorocila";
	public static final String STEVILKA_POR = "stevilkaPor";
	public static final String VAZNO = "vazno";
	public static final String VERZIJA = "verzija";
	public static final String ID_EMAIL_TEMPLATE = "idEmailTemplate";
	public static final String GENERATED_DOCUMENT_FILE_PATH = "generatedDocumentFilePath";
	public static final String ID_QUERY_GENERATED_FILE_NAME = "idQueryGeneratedFileName";
	public static final String REPORT_FILTER_FIELD = "reportFilterField";
	public static final String ID_QUERY = "idQuery";
	public static final String DOCUMENT_EXPORT_TYPE = "documentExportType";
	public static final String PDF_DIRECT_RPT_TYPE = "pdfDirectRptType";
	public static final String ACTIVE = "active";
	public static final String PAGE_WIDTH = "pageWidth";
	public static final String PAGE_HEIGHT = "pageHeight";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String CONFIDENTIAL = "confidential";
	public static final String REPORT_DESCRIPTION = "reportDescription";
	public static final String PORTAL = "portal";
	public static final String LANGUAGE = "language";
	public static final String QUERY_NAME = "queryName";
	public static final String QUERY_NAME_GENERATED_FILE_NAME = "queryNameGeneratedFileName";
	public static final String REPORT_DETAILS = "reportDetails";
	public static final String PARAMETER_TYPE = "parameterType";
	public static final String STANDARD_REPORT = "standardReport";
	
	// Primary key. No generator is declared, so the caller must set it before persisting, and the
	// range queries above give it the current bounds.
	private Long idPorocila;
	// Stored report file name. getGeneratedReportFilename keeps its base name and swaps the
	// extension.
	private String datotekaPor;
	private String filterPorocila;
	private Long idKategorija;
	private Long idPorocilaRpt;
	private Long idTimerData;
	private String interniOpis;
	private String naslovPor;
	private String opisPorocila;
	private Long stevilkaPor;
	private BigDecimal vazno;
	private String verzija;
	private Long idEmailTemplate;
	private String generatedDocumentFilePath;
	private Long idQueryGeneratedFileName;
	private String reportFilterField;
	private Long idQuery;
	// Stored code that getExportType resolves through ReportInfoData.ExportType.fromCode on each
	// call.
	private String documentExportType;
	// Stored code that isPdfDirectReportType checks against PdfDirectReportType.fromCode.
	private String pdfDirectRptType;
	// New instances start with the YES key's English value rather than null. The active = 'Y'
	// filters in the named queries test this column.
	private String active = YesNoKey.YES.engVal();
	private BigDecimal pageWidth;
	private BigDecimal pageHeight;
	private Long nnlocationId;
	// Flag string written by the form check box as "Y" or "N". The portal flag below is stored the
	// same way, and getAllActiveForPortal selects rows where it is 'Y'.
	private String confidential;
	private String reportDescription;
	private String portal;
	// non-persistent fields
	private ReportIdType referenceIdType;
	// Meaningful only together with referenceIdType. getReferenceIdByType hands it out only when
	// the requested type matches.
	private Long referenceId;
	private LocalDate referenceDate;
	private ReportValueType reportValueType;
	// Untyped value for one run, read through getReportValueByType, which checks reportValueType
	// first.
	private Object reportValue;
	private Kategorije.ProgramType categoryProgramType;
	// Marked @Transient like the rest of this block, so values set here, including those bound to
	// the form fields for language, query names, details, parameter type and the standard-report
	// box, are not written to the table by JPA.
	private String language;
	private VZakljucekBlagajne zakljucekBlagajne; //hook for reports connected to closing cash register
	private String queryName;
	private String queryNameGeneratedFileName;
	private String reportModule;
	private String batchPrintVrsta;
	private String parameters;
	private String reportDetails;
	private String parameterType;
	private Boolean filterByUserLocations;
	private Boolean standardReport;
	
	public Porocila() {
		super();
	}

	// Placing @Id on this getter is what fixes property access for the whole entity.
	@Id
	@Column(name = "ID_POROCILA")
	public Long getIdPorocila() {
		return idPorocila;
	}

	public void setIdPorocila(Long idPorocila) {
		this.idPorocila = idPorocila;
	}

	@Column(name = "DATOTEKA_POR")
	public String getDatotekaPor() {
		return datotekaPor;
	}

	public void setDatotekaPor(String datotekaPor) {
		this.datotekaPor = datotekaPor;
	}

	@Column(name = "FILTER_POROCILA")
	public String getFilterPorocila() {
		return filterPorocila;
	}

	public void setFilterPorocila(String filterPorocila) {
		this.filterPorocila = filterPorocila;
	}

	@Column(name = "ID_KATEGORIJA")	
	public Long getIdKategorija() {
		return idKategorija;
	}

	public void setIdKategorija(Long idKategorija) {
		this.idKategorija = idKategorija;
	}

	@Column(name = "ID_POROCILA_RPT")
	public Long getIdPorocilaRpt() {
		return idPorocilaRpt;
	}

	public void setIdPorocilaRpt(Long idPorocilaRpt) {
		this.idPorocilaRpt = idPorocilaRpt;
	}

	@Column(name = "ID_TIMER_DATA")
	public Long getIdTimerData() {
		return idTimerData;
	}

	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "NASLOV_POR")
	public String getNaslovPor() {
		return naslovPor;
	}

	public void setNaslovPor(String naslovPor) {
		this.naslovPor = naslovPor;
	}

	@Column(name = "OPIS_POROCILA")
	public String getOpisPorocila() {
		return opisPorocila;
	}

	public void setOpisPorocila(String opisPorocila) {
		this.opisPorocila = opisPorocila;
	}

	@Column(name = "STEVILKA_POR")
	public Long getStevilkaPor() {
		return stevilkaPor;
	}

	public void setStevilkaPor(Long stevilkaPor) {
		this.stevilkaPor = stevilkaPor;
	}

	// Has no @Column but is still persistent under property access, mapped to a column named after
	// the property.
	public BigDecimal getVazno() {
		return vazno;
	}

	public void setVazno(BigDecimal vazno) {
		this.vazno = vazno;
	}

	// Persistent by default mapping. getAllByIdKategorijaAndVerzija reads this property through
	// UPPER(...) LIKE.
	public String getVerzija() {
		return verzija;
	}

	public void setVerzija(String verzija) {
		this.verzija = verzija;
	}

	@Column(name = "ID_EMAIL_TEMPLATE")
	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}

	@Column(name = "GENERATED_DOCUMENT_FILE_PATH")
	public String getGeneratedDocumentFilePath() {
		return generatedDocumentFilePath;
	}

	public void setGeneratedDocumentFilePath(String generatedDocumentFilePath) {
		this.generatedDocumentFilePath = generatedDocumentFilePath;
	}

	@Column(name = "ID_QUERY_GENERATED_FILE_NAME")
	public Long getIdQueryGeneratedFileName() {
		return idQueryGeneratedFileName;
	}

	public void setIdQueryGeneratedFileName(Long idQueryGeneratedFileName) {
		this.idQueryGeneratedFileName = idQueryGeneratedFileName;
	}

	@Column(name = "REPORT_FILTER_FIELD")
	public String getReportFilterField() {
		return reportFilterField;
	}

	public void setReportFilterField(String reportFilterField) {
		this.reportFilterField = reportFilterField;
	}
	
	@Column(name = "ID_QUERY")
	public Long getIdQuery() {
		return idQuery;
	}
	
	public void setIdQuery(Long idQuery) {
		this.idQuery = idQuery;
	}
	
	@Column(name = "DOCUMENT_EXPORT_TYPE")
	public String getDocumentExportType() {
		return documentExportType;
	}

	public void setDocumentExportType(String documentExportType) {
		this.documentExportType = documentExportType;
	}
	
	@Column(name = "PDF_DIRECT_RPT_TYPE")
	public String getPdfDirectRptType() {
		return pdfDirectRptType;
	}

	public void setPdfDirectRptType(String pdfDirectRptType) {
		this.pdfDirectRptType = pdfDirectRptType;
	}

	// Persistent by default mapping. Both the category/version query and the portal query keep
	// only rows where it equals 'Y'.
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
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

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name = "CONFIDENTIAL")
	public String getConfidential() {
		return confidential;
	}

	public void setConfidential(String confidential) {
		this.confidential = confidential;
	}
	
	@Column(name = "REPORT_DESCRIPTION")
	public String getReportDescription() {
		return reportDescription;
	}

	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}
	
	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}
	
	public void setPortal(String portal) {
		this.portal = portal;
	}

	// True while no id has been set. Since ids are not generated, this stays true until the caller
	// assigns one.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idPorocila);
	}

	// Derived from idKategorija on every call, so a category change shows up here immediately.
	@Transient
	public Kategorije.CategoryType getCategoryType() {
		return Kategorije.CategoryType.fromCode(idKategorija);
	}
	
	// Returns null when datotekaPor is blank. Otherwise it drops the extension and appends the
	// export type's extension: "invoice.rpt" with a type whose extension is "pdf" gives
	// "invoice.pdf". It calls getExportType, so it depends on documentExportType resolving to a
	// type.
	@Transient
	public String getGeneratedReportFilename() {
		return StringUtils.isNotBlank(datotekaPor) ? FilenameUtils.removeExtension(datotekaPor) + "." + getExportType().getFileExtension() : null; 
	}

	@Transient
	public ReportIdType getReferenceIdType() {
		return referenceIdType;
	}

	public void setReferenceIdType(ReportIdType referenceIdType) {
		this.referenceIdType = referenceIdType;
	}

	@Transient
	public Long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(Long referenceId) {
		this.referenceId = referenceId;
	}

	@Transient
	public LocalDate getReferenceDate() {
		return referenceDate;
	}

	public void setReferenceDate(LocalDate referenceDate) {
		this.referenceDate = referenceDate;
	}

	@Transient
	public ReportValueType getReportValueType() {
		return reportValueType;
	}

	public void setReportValueType(ReportValueType reportValueType) {
		this.reportValueType = reportValueType;
	}

	@Transient
	public Object getReportValue() {
		return reportValue;
	}

	public void setReportValue(Object reportValue) {
		this.reportValue = reportValue;
	}

	@Transient
	public Kategorije.ProgramType getCategoryProgramType() {
		return categoryProgramType;
	}

	public void setCategoryProgramType(Kategorije.ProgramType categoryProgramType) {
		this.categoryProgramType = categoryProgramType;
	}

	@Transient
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Transient
	public VZakljucekBlagajne getZakljucekBlagajne() {
		return zakljucekBlagajne;
	}

	public void setZakljucekBlagajne(VZakljucekBlagajne zakljucekBlagajne) {
		this.zakljucekBlagajne = zakljucekBlagajne;
	}
	
	@Transient
	public String getQueryName() {
		return queryName;
	}
	
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	@Transient
	public String getQueryNameGeneratedFileName() {
		return queryNameGeneratedFileName;
	}
	
	public void setQueryNameGeneratedFileName(String queryNameGeneratedFileName) {
		this.queryNameGeneratedFileName = queryNameGeneratedFileName;
	}

	@Transient
	public String getReportModule() {
		return reportModule;
	}

	public void setReportModule(String reportModule) {
		this.reportModule = reportModule;
	}

	@Transient
	public String getBatchPrintVrsta() {
		return batchPrintVrsta;
	}

	public void setBatchPrintVrsta(String batchPrintVrsta) {
		this.batchPrintVrsta = batchPrintVrsta;
	}
	
	@Transient
	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	@Transient
	public String getReportDetails() {
		return reportDetails;
	}
	
	public void setReportDetails(String reportDetails) {
		this.reportDetails = reportDetails;
	}
	
	@Transient
	public String getParameterType() {
		return parameterType;
	}
	
	public void setParameterType(String parameterType) {
		this.parameterType = parameterType;
	}
	
	@Transient
	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}
	
	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}
	
	@Transient
	public Boolean getStandardReport() {
		return standardReport;
	}
	
	public void setStandardReport(Boolean standardReport) {
		this.standardReport = standardReport;
	}

	@Transient
	public ReportInfoData.ExportType getExportType() {
		return ReportInfoData.ExportType.fromCode(documentExportType);
	}

	@Transient
	private boolean isReferenceIdNotNullAndOfType(ReportIdType type) {
		if(Objects.nonNull(referenceIdType) && referenceIdType == type) {
			return true;
		}
		return false;
	}

	@Transient
	public Long getReferenceIdByType(ReportIdType type) {
		return isReferenceIdNotNullAndOfType(type) ? referenceId : null;
	}
	
	@Transient
	private boolean isReportValueTypeNotNullAndOfType(ReportValueType type) {
		if(Objects.nonNull(reportValueType) && reportValueType == type) {
			return true;
		}
		return false;
	}
	
	@Transient
	public Object getReportValueByType(ReportValueType type) {
		return isReportValueTypeNotNullAndOfType(type) ? reportValue : null;
	}
	
	@Transient
	public boolean isPdfDirectReportType() {
		if(pdfDirectRptType != null && !"".equals(pdfDirectRptType) && PdfDirectReportType.fromCode(pdfDirectRptType)!=null) { 
			return true;
		}
		return false;
	}

	@Override
	@Transient
	public Object getValue() {
		return idPorocila;
	}

	@Override
	@Transient
	public String getName() {
		return naslovPor;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return naslovPor;
	}
}
