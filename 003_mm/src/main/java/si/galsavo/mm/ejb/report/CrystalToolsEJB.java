/*
 * Program-side helper for Crystal reports. Report parameters become Crystal selection formulas and
 * header filter texts. Values are written as Crystal literals, and invoice formulas get their
 * values read from entities. Report SQL scripts and user queries run over a JDBC connection looked
 * up from the data source. Generated PDFs can be cropped, and database upgrade scripts can be run.
 * Parameter values pass through getValue, which unwraps combo-box pairs and treats blank text as
 * no value, before toCrystal or toSqlLiteral writes them. Report, SQL and mapping files are found
 * under the report path setting, by name regardless of case. Upgrades compare numbered script
 * files with the stored version and raise it one script at a time.
 */
package si.galsavo.mm.ejb.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.naming.InitialContext;
import javax.persistence.PersistenceContext;
import javax.sql.DataSource;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nnklavzula;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.RacunKlavz;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontKupec;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VSaldkontAdditionalTax;
import si.galsavo.mm.entities.VSaldkontPrepayment;
import si.galsavo.mm.enums.CrystalDataType;
import si.galsavo.mm.enums.CrystalObjectType;
import si.galsavo.mm.enums.ReportTag;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CustomQueryColumn;
import si.galsavo.mm.utils.data.CustomQuerySelect;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportInfoData;

/**
 * The program's side of Crystal reports: report files and SQL scripts, Crystal formula literals,
 * selection formulas and filter texts from report parameters, values of invoice formulas and the
 * database upgrade scripts. Rendering a report is the print server's job.
 */
@Stateless
@LocalBean
public class CrystalToolsEJB implements CrystalToolsEJBLocal {

	// The data source of the persistence unit (META-INF/persistence.xml); the print server reads it too.
	private static final String DB_CONNECTION = "java:jboss/datasources/MarinaDS";
	// The database version that upgrade scripts raise, kept as a marina setting.
	private static final String DB_VERSION_SETTING = "DbVersion";
	/**
	 * Captures everything between {? and the first closing brace, so {?DATE_FROM|D} yields
	 * DATE_FROM|D and a name can't contain a brace.
	 */
	private static final Pattern USER_QUERY_PARAMETER = Pattern.compile("\\{\\?([^}]+)\\}");
	/**
	 * Inserted between a closing and an opening quote, so a break inside a literal becomes
	 * "a"+Chr(13)+"b".
	 */
	private static final String CRYSTAL_NEW_LINE = "+Chr(13)+";

	/**
	 * Used for the JPQL and named queries behind the invoice formulas.
	 */
	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Gives the values of report tags in selection formulas.
	 */
	@EJB
	private ReportEJBLocal reportEJB;

	/**
	 * Column parameters with a value become "{field} sign value" terms joined with AND; BETWEEN takes
	 * the from and to values.
	 */
	@Override
	public String createCrystalUserReportFilterFromReportData(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters) {
		List<String> terms = new ArrayList<>();
		// Only COLUMN parameters with a non-blank field take part.
		for (PorocilaPar parameter : getParametersOfType(reportParameters, PorocilaPar.TipPar.COLUMN)) {
			// ORDERS.DATE becomes {ORDERS.DATE}, while {ORDERS.DATE} is kept as given.
			String field = parameter.getPolje().trim().startsWith("{") ? parameter.getPolje().trim() : "{" + parameter.getPolje().trim() + "}";
			PorocilaPar.ParamCheckType checkType = parameter.getCheckType();
			// With only a from value, just the >= term is added; with neither value, none is.
			if (checkType.isBetween()) {
				if (Objects.nonNull(parameter.getParameterValueFrom())) {
					terms.add(field + " >= " + toCrystal(parameter.getParameterValueFrom()));
				}
				if (Objects.nonNull(parameter.getParameterValueTo())) {
					terms.add(field + " <= " + toCrystal(parameter.getParameterValueTo()));
				}
			} else if (Objects.nonNull(getValue(parameter.getParameterValue()))) {
				Object value = getValue(parameter.getParameterValue());
				// LIKE always writes a string literal between * wildcards, so abc gives {F} LIKE
				// "*abc*". Other checks write their sign and a typed literal; for example, a sign
				// of = and the value 5 give {F} = 5.
				terms.add(checkType == PorocilaPar.ParamCheckType.LIKE ? field + " LIKE " + crystalString("*" + value + "*")
						: field + " " + checkType.getSign() + " " + toCrystal(value));
			}
		}
		// Returns null rather than an empty text when no term applies.
		return terms.isEmpty() ? null : String.join(" AND ", terms);
	}

	@Override
	public String createCrystalUserReportFilterValuesFromBatchPrint(MarinaProxy marinaProxy, Long idBatchPrint) {
		// Returns the parameter text stored on the batch print, or null when no batch print has
		// that id.
		BatchPrint batchPrint = utilsEJB.findEntity(BatchPrint.class, idBatchPrint);
		return Objects.isNull(batchPrint) ? null : batchPrint.getParameters();
	}

	/**
	 * The filter as the report header shows it: "caption: value" for each parameter with a value.
	 */
	@Override
	public String createCrystalUserReportFilterValuesFromReportParameters(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters) {
		List<String> values = new ArrayList<>();
		for (PorocilaPar parameter : Optional.ofNullable(reportParameters).orElse(new ArrayList<>())) {
			// Only COLUMN parameters with a BETWEEN check show a range. From 1 to 5 shows "1 - 5",
			// and a blank side is dropped, so from 1 alone shows "1". Other parameters show their
			// single value.
			String value = parameter.getCheckType().isBetween() && PorocilaPar.TipPar.COLUMN == PorocilaPar.TipPar.fromCode(parameter.getTipPar())
					? joinNonBlank(" - ", formatValue(marinaProxy, parameter.getParameterValueFrom()), formatValue(marinaProxy, parameter.getParameterValueTo()))
					: formatValue(marinaProxy, parameter.getParameterValue());
			if (StringUtils.isNotBlank(value)) {
				// The caption falls back to the field name when the parameter has no title.
				values.add(StringUtils.emptyIfNull(StringUtils.isNotBlank(parameter.getNaslovPar()) ? parameter.getNaslovPar() : parameter.getPolje()) + ": " + value);
			}
		}
		// Parts are joined with "; ", and null is returned when no parameter has a value.
		return values.isEmpty() ? null : String.join("; ", values);
	}

	/**
	 * Sets a crop box of the given size in millimetres on every page, anchored at the top left
	 * corner, as an incremental update of the PDF. A PDF this cannot read is returned as it is.
	 */
	@Override
	public byte[] cropGeneratedReport(byte[] reportByteData, BigDecimal pageWidth, BigDecimal pageHeight) {
		// ISO-8859-1 maps each byte to one char and back, so string positions equal byte offsets,
		// which the new cross-reference entries rely on.
		String pdf = new String(reportByteData, StandardCharsets.ISO_8859_1);
		Matcher trailer = Pattern.compile("trailer\\s*<<(.*?)>>\\s*startxref\\s*(\\d+)", Pattern.DOTALL).matcher(pdf);
		String trailerDict = null;
		String startXref = null;
		// Keeps the last trailer found, that of the newest update, whose startxref becomes /Prev
		// of the one appended here.
		while (trailer.find()) {
			trailerDict = trailer.group(1);
			startXref = trailer.group(2);
		}
		Matcher root = Pattern.compile("/Root\\s+\\d+\\s+\\d+\\s+R").matcher(StringUtils.emptyIfNull(trailerDict));
		Matcher size = Pattern.compile("/Size\\s+(\\d+)").matcher(StringUtils.emptyIfNull(trailerDict));
		// A PDF with no trailer keyword, or a trailer lacking /Root or /Size, is returned
		// unchanged.
		if (Objects.isNull(trailerDict) || !root.find() || !size.find()) {
			return reportByteData;
		}
		// Converts millimetres to points at 72 points per inch and 25.4 mm per inch, so 210 mm
		// gives about 595.28 pt.
		double width = pageWidth.doubleValue() * 72 / 25.4;
		double height = pageHeight.doubleValue() * 72 / 25.4;
		// The leading newline starts the first appended object on its own line after the original
		// end marker.
		StringBuilder update = new StringBuilder("\n");
		Map<Integer, Integer> offsets = new TreeMap<>();
		// Matches each generation-0 object dictionary whose body contains no endobj. The lazy body
		// stops at the >> that directly precedes endobj, so nested dictionaries stay inside group
		// 2. Objects carrying a stream do not match.
		Matcher page = Pattern.compile("(\\d+) 0 obj\\s*<<((?:(?!endobj).)*?)>>\\s*endobj", Pattern.DOTALL).matcher(pdf);
		Pattern mediaBox = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
		while (page.find()) {
			Matcher box = mediaBox.matcher(page.group(2));
			// Requires /Type /Page but not /Pages, the tree node. A page without its own MediaBox,
			// such as one inheriting it, is left as it is.
			if (!page.group(2).matches("(?s).*/Type\\s*/Page(?!s).*") || !box.find()) {
				continue;
			}
			// MediaBox is [left bottom right top], and the crop keeps the left and top edges. A
			// box of [0 0 595 842] cropped to 100 by 50 mm gives about [0 700.27 283.46 842].
			double left = Double.parseDouble(box.group(1));
			double top = Double.parseDouble(box.group(4));
			// The object's offset is the original length plus what the update holds so far, which
			// is exact because of the one-byte-per-char encoding.
			offsets.put(Integer.valueOf(page.group(1)), reportByteData.length + update.length());
			// The rewritten object keeps its number and replaces the old one. Any previous CropBox
			// is removed before the new one is added, and Locale.ROOT keeps a dot as the decimal
			// mark.
			update.append(page.group(1)).append(" 0 obj\n<<").append(page.group(2).replaceAll("/CropBox\\s*\\[[^\\]]*\\]", ""))
					.append(String.format(java.util.Locale.ROOT, " /CropBox [%.2f %.2f %.2f %.2f]", left, top - height, left + width, top))
					.append(">>\nendobj\n");
		}
		// Returns the input unchanged when no page could be rewritten.
		if (offsets.isEmpty()) {
			return reportByteData;
		}
		// Records where the new cross-reference section starts, for startxref.
		int xref = reportByteData.length + update.length();
		update.append("xref\n");
		// Writes one subsection per object, in ascending order from the TreeMap. Each entry is a
		// 10-digit offset, generation 00000 and n, ending in space and newline, for the 20 bytes
		// an entry takes.
		offsets.forEach((number, offset) -> update.append(number).append(" 1\n").append(String.format("%010d 00000 n \n", offset)));
		// /Size is unchanged because no new object numbers are added; /Root is repeated and /Prev
		// points to the previous cross-reference section.
		update.append("trailer\n<< /Size ").append(size.group(1)).append(" ").append(root.group()).append(" /Prev ").append(startXref)
				.append(" >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The original bytes come first, untouched, and the update is appended after them.
		out.write(reportByteData, 0, reportByteData.length);
		byte[] updateBytes = update.toString().getBytes(StandardCharsets.ISO_8859_1);
		out.write(updateBytes, 0, updateBytes.length);
		return out.toByteArray();
	}

	@Override
	public String crystalBigDecimal(BigDecimal value) {
		// A null value gives 0, and toPlainString avoids exponent form, so 1E+3 is written 1000.
		return Objects.isNull(value) ? "0" : value.toPlainString();
	}

	@Override
	public String crystalBoolean(boolean value) {
		return value ? "True" : "False";
	}

	@Override
	public String crystalDate(LocalDate value) {
		// Writes Date(year,month,day) without zero padding; a null value gives Date(0,0,0).
		return Objects.isNull(value) ? "Date(0,0,0)" : "Date(" + value.getYear() + "," + value.getMonthValue() + "," + value.getDayOfMonth() + ")";
	}

	@Override
	public String crystalLong(long value) {
		return String.valueOf(value);
	}

	/**
	 * A Crystal string literal: quotes are doubled and line breaks become Chr(13).
	 */
	@Override
	public String crystalString(String value) {
		// He said "hi" becomes "He said ""hi""". CRLF and lone CR are turned into LF first, so
		// each break yields one Chr(13).
		return "\"" + StringUtils.emptyIfNull(value).replace("\"", "\"\"").replace("\r\n", "\n").replace("\r", "\n")
				.replace("\n", "\"" + CRYSTAL_NEW_LINE + "\"") + "\"";
	}

	/**
	 * Regular and SQL parameters with a value are handed to the report under their field name.
	 */
	@Override
	public void fillReportInfoParametersFromReportParameters(MarinaProxy marinaProxy, ReportInfoData reportData, List<PorocilaPar> reportParameters) {
		// A value is registered as an SQL_PARAMETER object under its trimmed field name, where
		// prepareReportDataFromSqlScriptFile later finds it, matching the name regardless of case.
		for (PorocilaPar parameter : Optional.ofNullable(reportParameters).orElse(new ArrayList<>())) {
			PorocilaPar.TipPar tipPar = PorocilaPar.TipPar.fromCode(parameter.getTipPar());
			Object value = getValue(parameter.getParameterValue());
			if ((tipPar == PorocilaPar.TipPar.REGULAR_PARAMETER || tipPar == PorocilaPar.TipPar.SQL_PARAMETER) && StringUtils.isNotBlank(parameter.getPolje())
					&& Objects.nonNull(value)) {
				// DATE and DATETIME parameters are both passed with the Crystal DATE type.
				reportData.addReportParameterFieldWithExistanceCheck(CrystalObjectType.SQL_PARAMETER, parameter.getPolje().trim(), value,
						getCrystalDataType(PorocilaPar.TipPodatka.fromCode(parameter.getTipPodatka())).getCode());
			}
		}
	}

	@Override
	public String getAddTaxFromList(MarinaProxy marinaProxy, List<VSaldkontAdditionalTax> taxes, String fieldName) {
		// Prints the named column of each additional-tax row, one per line, as a Crystal literal.
		return getFieldFromList(marinaProxy, taxes, fieldName);
	}

	@Override
	public BigDecimal getAddTaxSumFromList(List<VSaldkontAdditionalTax> taxes, String fieldName) {
		// Sums the named column over the rows; see getSumFromList.
		return getSumFromList(taxes, fieldName);
	}

	/**
	 * The list is read once per formula; a list already read is returned as it is.
	 */
	@Override
	public List<VSaldkontAdditionalTax> getAditionalTax(Long referenceId, List<VSaldkontAdditionalTax> taxes) {
		// The caller passes the returned list back on later calls, so the query runs once. An
		// empty list is reused as well; only null starts a query.
		if (Objects.nonNull(taxes)) {
			return taxes;
		}
		return em.createQuery("SELECT T FROM VSaldkontAdditionalTax T WHERE T.idSaldkont = :idSaldkont ORDER BY T.id", VSaldkontAdditionalTax.class)
				.setParameter("idSaldkont", referenceId).getResultList();
	}

	@Override
	public String getComputer(MarinaProxy marinaProxy) {
		// Returns null when there is no proxy.
		return Objects.isNull(marinaProxy) ? null : marinaProxy.getComputerLocation();
	}

	/**
	 * Without a stored version the database is taken to be at the version this program ships with.
	 */
	@Override
	public Long getCurrentDbVersion() {
		// The stored setting is read as a number, with EnvBean.database_version as the fallback.
		return settingsEJB.getMarinaNastavitevLong(DB_VERSION_SETTING, si.galsavo.mm.ejb.EnvBean.database_version);
	}

	@Override
	public String getDbConnection() {
		return DB_CONNECTION;
	}

	/**
	 * The path of the file in the folder whose name matches regardless of case; the given name under
	 * the folder when none does.
	 */
	@Override
	public String getExistingCaseInsensitiveFileName(String path, String fileName) {
		// A blank name is returned as it is.
		if (StringUtils.isBlank(fileName)) {
			return fileName;
		}
		// Only the last part of fileName is kept, so a name with folders is looked for directly
		// under path.
		String name = new File(fileName).getName();
		// listFiles returns null when path is not a readable folder; the given name is then used.
		File[] files = new File(path).listFiles();
		String existing = Objects.isNull(files) ? name
				: Arrays.stream(files).map(File::getName).filter(n -> n.equalsIgnoreCase(name)).findFirst().orElse(name);
		return new File(path, existing).getPath();
	}

	/**
	 * Clause formulas name a column of the clause code list (KLAVZULE_OPIS); any other name prints
	 * the clause descriptions.
	 */
	@Override
	public String getKlavzuleForInvoice(Long idSaldkont, String fieldName) {
		List<String> texts = new ArrayList<>();
		// Each clause row of the invoice is looked up by its clause code, and codes with no clause
		// row are skipped.
		for (RacunKlavz racunKlavz : em.createNamedQuery("RacunKlavz.GetByIdSaldkont", RacunKlavz.class).setParameter("idSaldkont", idSaldkont).getResultList()) {
			Nnklavzula klavzula = utilsEJB.findEntity(Nnklavzula.class, racunKlavz.getSifraKlav());
			if (Objects.nonNull(klavzula)) {
				// Returns null when no mapped column has that name, or when its value is null; in
				// both cases the clause description is printed instead.
				Object value = getColumnValue(klavzula, fieldName);
				texts.add(String.valueOf(Objects.nonNull(value) ? value : StringUtils.emptyIfNull(klavzula.getOpis())));
			}
		}
		// Joins the texts with line breaks into one Crystal literal; an invoice without clauses
		// gives "".
		return crystalString(String.join("\n", texts));
	}

	/**
	 * A file mapping is a text file in the report folder with one "value;name" pair on each line.
	 */
	@Override
	public List<NameValueData> getNameValuesFromFileForReportParameter(String tabela) throws IrmException {
		try {
			List<NameValueData> nameValues = new ArrayList<>();
			// The file is found under the report path regardless of case and is read as UTF-8.
			for (String line : Files.readAllLines(Paths.get(getExistingCaseInsensitiveFileName(getReportPath(), tabela)), StandardCharsets.UTF_8)) {
				if (StringUtils.isNotBlank(line)) {
					// Splits only at the first ';', '=' or tab, so the rest of the line may
					// contain them. A line without a separator uses the same text for both parts.
					String[] parts = line.split("[;=\t]", 2);
					nameValues.add(new NameValueData((parts.length > 1 ? parts[1] : parts[0]).trim(), parts[0].trim()));
				}
			}
			return nameValues;
		} catch (IOException e) {
			// A read failure is reported as IrmException with the file name.
			throw new IrmException("Error reading file " + tabela + ": " + e.getMessage(), e);
		}
	}

	@Override
	public String getParameterNameFromUserQueryParameter(String reportParameter) {
		// The name is the part before the first |, so DATE_FROM|D gives DATE_FROM; a null
		// parameter gives an empty text.
		return StringUtils.emptyIfNull(reportParameter).split("\\|")[0].trim();
	}

	@Override
	public String getPaymentsAmount(MarinaProxy marinaProxy, Long id) {
		// Each amount is formatted #,##0.00 in the proxy's locale, or the default locale without a
		// proxy; 1234.5 gives 1,234.50 in an English locale. Amounts appear one per line.
		return crystalString(getPayments(id).stream().map(z -> FormatUtils.formatNumberByPatternAndLocale(z.getZnesek(), "#,##0.00",
				Objects.nonNull(marinaProxy) ? marinaProxy.getLocale() : settingsEJB.getDefaultLocale())).collect(Collectors.joining("\n")));
	}

	@Override
	public String getPaymentsCardNumber(Long id) {
		// Takes the card of each payment document. Payments without a card row add no line, so the
		// lines need not match the amount lines one for one.
		return crystalString(getPaymentSaldkonts(id).map(s -> utilsEJB.findEntity(Ncard.class, s.getNcard())).filter(Objects::nonNull)
				.map(c -> StringUtils.emptyIfNull(c.getCardNumber())).collect(Collectors.joining("\n")));
	}

	@Override
	public String getPaymentsCurrency(Long id) {
		// Uses the payment currency, or the invoice currency when the payment currency is blank.
		return crystalString(getPaymentSaldkonts(id).map(s -> StringUtils.emptyIfNull(StringUtils.isNotBlank(s.getValutaPl()) ? s.getValutaPl() : s.getValutaRn()))
				.collect(Collectors.joining("\n")));
	}

	/**
	 * A payment is described by its card type, or by its document number when paid otherwise.
	 */
	@Override
	public String getPaymentsDescription(Long id) {
		return crystalString(getPaymentSaldkonts(id).map(s -> {
			Nncard card = utilsEJB.findEntity(Nncard.class, s.getIdCards());
			return StringUtils.emptyIfNull(Objects.nonNull(card) ? card.getOpis() : s.getnListine());
		}).collect(Collectors.joining("\n")));
	}

	private List<SaldkontZap> getPayments(Long idSaldkont) {
		// Reads the payment rows recorded against the invoice.
		return em.createNamedQuery("SaldkontZap.getPaymentsByIdSaldkont", SaldkontZap.class).setParameter("idSaldkont", idSaldkont).getResultList();
	}

	private Stream<Saldkont> getPaymentSaldkonts(Long idSaldkont) {
		// Maps each payment row to its own payment document through idPlSaldkont and skips rows
		// whose document is not found.
		return getPayments(idSaldkont).stream().map(z -> utilsEJB.findEntity(Saldkont.class, z.getIdPlSaldkont())).filter(Objects::nonNull);
	}

	@Override
	public String getPrepaymentFieldFromList(MarinaProxy marinaProxy, List<VSaldkontPrepayment> prepayments, String fieldName) {
		return getFieldFromList(marinaProxy, prepayments, fieldName);
	}

	@Override
	public BigDecimal getPrepaymentSumFromList(List<VSaldkontPrepayment> prepayments, String fieldName) {
		return getSumFromList(prepayments, fieldName);
	}

	@Override
	public List<VSaldkontPrepayment> getPrepayments(Long referenceId, List<VSaldkontPrepayment> prepayments) {
		// Cached the same way as the additional taxes: a non-null list is returned without a
		// query.
		if (Objects.nonNull(prepayments)) {
			return prepayments;
		}
		return em.createQuery("SELECT P FROM VSaldkontPrepayment P WHERE P.idSaldkont = :idSaldkont ORDER BY P.idSaldkontZap", VSaldkontPrepayment.class)
				.setParameter("idSaldkont", referenceId).getResultList();
	}

	/**
	 * The report's description lies beside it as a text file of the same name.
	 */
	@Override
	public String getReportDetailsFileName(String reportFileName) {
		// report.rpt gives report.txt: only the last extension is replaced and any folder part is
		// kept.
		return StringUtils.isBlank(reportFileName) ? null : FilenameUtils.removeExtension(reportFileName) + ".txt";
	}

	@Override
	public String getReportPath() {
		// A separator is appended only when missing, so an unset setting gives just the separator.
		String path = StringUtils.emptyIfNull(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CRYSTAL_REPORTS_PATH)).trim();
		return path.endsWith("/") || path.endsWith("\\") ? path : path + File.separator;
	}

	/**
	 * F_FIRMA_X prints column F_X of the invoice's customer copy.
	 */
	@Override
	public String getSaldkontKupecFieldValueFromFormulaName(MarinaProxy marinaProxy, Long idSaldkont, String formulaName) {
		List<SaldkontKupec> customers = em.createNamedQuery("SaldkontKupec.getByIdSaldkont", SaldkontKupec.class).setParameter("idSaldkont", idSaldkont)
				.getResultList();
		// F_FIRMA_ is 8 characters, so substring(8) is the X. A name of 8 or fewer characters, or
		// an invoice with no customer copy, gives null. Only the first customer row is read.
		if (customers.isEmpty() || formulaName.length() <= 8) {
			return null;
		}
		return formatValue(marinaProxy, getColumnValue(customers.get(0), "F_" + formulaName.substring(8)));
	}

	/**
	 * Database upgrade scripts lie in the sql folder of the report path, named by the version they
	 * raise the database to (2296.sql).
	 */
	@Override
	public String getSqlPath() {
		return getReportPath() + "sql" + File.separator;
	}

	@Override
	public PorocilaPar.TipPodatka getTipPodatkaFromUserQueryParameter(String reportParameter) {
		// The type after | is trimmed and upper-cased, so |d gives DATE; a missing or unknown type
		// gives STRING.
		String[] parts = StringUtils.emptyIfNull(reportParameter).split("\\|");
		String type = parts.length > 1 ? parts[1].trim().toUpperCase() : "";
		switch (type) {
		case "N": case "NUMBER": case "INT": case "INTEGER": case "LONG": case "DECIMAL":
			return PorocilaPar.TipPodatka.NUMBER;
		case "D": case "DATE":
			return PorocilaPar.TipPodatka.DATE;
		case "DT": case "DATETIME": case "TIMESTAMP":
			return PorocilaPar.TipPodatka.DATETIME;
		default:
			return PorocilaPar.TipPodatka.STRING;
		}
	}

	@Override
	public List<String> getUserQueryParametersFromSqlScriptFile(String reportSqlFilename) {
		// Reads the SQL file from the report folder, then lists its parameters.
		return getUserQueryParametersFromSqlString(readReportFile(reportSqlFilename));
	}

	/**
	 * User parameters are written {?NAME|type} in the SQL; each is listed once, in order.
	 */
	@Override
	public List<String> getUserQueryParametersFromSqlString(String sql) {
		// The set keeps the first-seen order and drops repeats, so {?A} {?B} {?A} gives A and B.
		// Each entry includes its type, so {?A|D} and {?A} are two entries.
		LinkedHashSet<String> parameters = new LinkedHashSet<>();
		Matcher matcher = USER_QUERY_PARAMETER.matcher(StringUtils.emptyIfNull(sql));
		while (matcher.find()) {
			parameters.add(matcher.group(1));
		}
		return new ArrayList<>(parameters);
	}

	/**
	 * Runs the report's SQL script with the report's SQL parameters, so that the data the report
	 * reads is in place before it is rendered.
	 */
	@Override
	public void prepareReportDataFromSqlScriptFile(String reportSqlFilename, ReportInfoData reportData) {
		// A blank script name means there is nothing to prepare.
		if (StringUtils.isBlank(reportSqlFilename)) {
			return;
		}
		String sql = readReportFile(reportSqlFilename);
		for (String parameter : getUserQueryParametersFromSqlString(sql)) {
			String name = getParameterNameFromUserQueryParameter(parameter);
			// Uses the first non-null value of an SQL_PARAMETER object whose name matches
			// regardless of case.
			Object value = reportData.getReportObjects().stream()
					.filter(o -> o.getObjectType() == CrystalObjectType.SQL_PARAMETER && name.equalsIgnoreCase(o.getName()))
					.map(o -> o.getObjectValue()).filter(Objects::nonNull).findFirst().orElse(null);
			// Every copy of the exact placeholder is replaced, and a parameter with no value
			// becomes NULL.
			sql = sql.replace("{?" + parameter + "}", toSqlLiteral(value));
		}
		// All statements run on one statement object. The first failure stops the rest and is
		// rethrown with the script name.
		try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
			for (String sqlStatement : splitSqlScript(sql)) {
				statement.execute(sqlStatement);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Error running " + reportSqlFilename + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The values are SQL literals already; the last statement's rows are the result.
	 */
	@Override
	public CustomQuerySelect prepareUserQuerySqlFromSqlScriptString(String sqlQuery, Map<String, String> reportParameterValues) {
		// Here the map keys are whole placeholder texts including the type, such as A|D, and the
		// values are inserted as given.
		String sql = StringUtils.emptyIfNull(sqlQuery);
		for (String parameter : getUserQueryParametersFromSqlString(sql)) {
			String value = Objects.isNull(reportParameterValues) ? null : reportParameterValues.get(parameter);
			sql = sql.replace("{?" + parameter + "}", Objects.isNull(value) ? "NULL" : value);
		}
		// The lambda needs an effectively final copy, since sql is reassigned in the loop.
		String finalSql = sql;
		List<String> statements = splitSqlScript(sql);
		// The lambda runs inside prepareUserSqlFromInsertedSql on its connection. All statements
		// but the last are executed, and the last is queried. When splitting leaves no statement,
		// the whole text is queried.
		return prepareUserSqlFromInsertedSql(sql, connection -> {
			Statement statement = ((Connection) connection).createStatement();
			for (int i = 0; i < statements.size() - 1; i++) {
				statement.execute(statements.get(i));
			}
			return statement.executeQuery(statements.isEmpty() ? finalSql : statements.get(statements.size() - 1));
		});
	}

	@Override
	public CustomQuerySelect prepareUserSqlFromInsertedSql(String sql, ResultSetProvider resultSetProvider) {
		CustomQuerySelect querySelect = new CustomQuerySelect();
		// The resources close in reverse order: the result set first, then the connection.
		try (Connection connection = getConnection(); ResultSet resultSet = resultSetProvider.get(connection)) {
			ResultSetMetaData metaData = resultSet.getMetaData();
			List<List<CustomQueryColumn>> rows = new ArrayList<>();
			while (resultSet.next()) {
				List<CustomQueryColumn> row = new ArrayList<>();
				// JDBC columns count from 1. Each row becomes a list of label and value pairs,
				// where the label is the alias when the query gives one. The whole result is held
				// in memory.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					row.add(new CustomQueryColumn(metaData.getColumnLabel(i), resultSet.getObject(i)));
				}
				rows.add(row);
			}
			querySelect.setResultList(rows);
		} catch (Exception e) {
			// Any failure, including one in the provider, is rethrown with the query text.
			throw new IllegalStateException("Error running query " + StringUtils.emptyIfNull(sql) + ": " + e.getMessage(), e);
		}
		return querySelect;
	}

	/**
	 * Report tags (#CURRENT_DATE#, #USER# ...) in a selection formula become Crystal literals of
	 * their values.
	 */
	@Override
	public String replaceCrystalReportFilterTagsWithValues(MarinaProxy marinaProxy, Porocila report, String filterPorocila) {
		if (StringUtils.isBlank(filterPorocila)) {
			return filterPorocila;
		}
		String filter = filterPorocila;
		for (ReportTag tag : ReportTag.values()) {
			// Skips UNKNOWN. The presence test upper-cases the formula, and only tags found that
			// way are asked for a value.
			if (tag != ReportTag.UNKNOWN && filter.toUpperCase().contains(tag.getCode())) {
				String value = toCrystal(reportEJB.getValueFromReportTag(marinaProxy, report, tag));
				// quote and quoteReplacement make regex characters in the code and $ or \ in the
				// value count literally.
				filter = Pattern.compile(Pattern.quote(tag.getCode()), Pattern.CASE_INSENSITIVE).matcher(filter).replaceAll(Matcher.quoteReplacement(value));
			}
		}
		return filter;
	}

	/**
	 * Runs the upgrade scripts above the current version up to the given one, in version order; the
	 * version is stored after each script, so a failed script can be run again once mended.
	 */
	@Override
	public void runDbUpgradeToVersion(MarinaProxy marinaProxy, Long dbVersion) throws IrmException {
		// dbVersion is unboxed, so it must not be null.
		long targetVersion = dbVersion;
		long currentVersion = getCurrentDbVersion();
		// The TreeMap orders scripts by numeric version, so 999 runs before 1000, which text order
		// would not give.
		TreeMap<Long, Path> scripts = new TreeMap<>();
		try (Stream<Path> files = Files.list(Paths.get(getSqlPath()))) {
			files.forEach(f -> {
				String baseName = FilenameUtils.getBaseName(f.getFileName().toString());
				// Only all-digit base names count. With current version 2290 and target 2300,
				// 2296.sql runs, 2290.sql does not and 2301.sql waits.
				if (baseName.matches("\\d+") && Long.parseLong(baseName) > currentVersion && Long.parseLong(baseName) <= targetVersion) {
					scripts.put(Long.parseLong(baseName), f);
				}
			});
		} catch (IOException e) {
			throw new IrmException("Error reading upgrade scripts in " + getSqlPath() + ": " + e.getMessage(), e);
		}
		for (Map.Entry<Long, Path> script : scripts.entrySet()) {
			// Each script gets a new connection. A failure throws before the version is stored, so
			// that script and all later ones stay pending.
			try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
				for (String sqlStatement : splitSqlScript(new String(Files.readAllBytes(script.getValue()), StandardCharsets.UTF_8))) {
					statement.execute(sqlStatement);
				}
			} catch (Exception e) {
				throw new IrmException("Database upgrade " + script.getKey() + " failed: " + e.getMessage(), e);
			}
			// The version is stored only after its script's statements have all run.
			settingsEJB.addOrUpdateSetting(marinaProxy, DB_VERSION_SETTING, script.getKey().toString(), true);
		}
	}

	@Override
	public void saveGeneratedReportToPath(byte[] reportByteData, String generatedDocumentFilePath, String generatedFileName, String exportFileExtension) {
		// Only the base name is kept and the extension replaced, so report.rpt with pdf gives
		// report.pdf in the target folder.
		Path path = Paths.get(generatedDocumentFilePath, FilenameUtils.getBaseName(generatedFileName) + "." + StringUtils.emptyIfNull(exportFileExtension));
		try {
			// Missing folders are created, and Files.write with default options replaces an
			// existing file.
			Files.createDirectories(path.getParent());
			Files.write(path, reportByteData);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Looked up when needed, so the bean deploys wherever the data source is named otherwise.
	private Connection getConnection() throws Exception {
		// The caller owns the returned connection and must close it, as the try-with-resources
		// blocks here do.
		return ((DataSource) new InitialContext().lookup(DB_CONNECTION)).getConnection();
	}

	private String readReportFile(String fileName) {
		try {
			// The file is found under the report path regardless of case and read as UTF-8; read
			// errors are rethrown unchecked.
			return new String(Files.readAllBytes(Paths.get(getExistingCaseInsensitiveFileName(getReportPath(), fileName))), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A script whose blocks end with a line holding "/" is split there (PL/SQL blocks contain
	 * semicolons); otherwise it is split at semicolons that end a line.
	 */
	private List<String> splitSqlScript(String sql) {
		// A line holding only / switches the whole script to slash splitting. Otherwise only a
		// semicolon at a line end, or at the end of the text, splits, so "a; b" stays one
		// statement. Pieces are trimmed, lose one trailing semicolon, and are dropped when blank
		// or made only of -- comment lines.
		String separator = Pattern.compile("(?m)^\\s*/\\s*$").matcher(sql).find() ? "(?m)^\\s*/\\s*$" : ";\\s*(\\r?\\n|$)";
		return Arrays.stream(sql.split(separator)).map(String::trim).map(s -> s.replaceAll(";$", "").trim())
				.filter(s -> !s.isEmpty() && !s.lines().allMatch(l -> l.trim().isEmpty() || l.trim().startsWith("--"))).collect(Collectors.toList());
	}

	private List<PorocilaPar> getParametersOfType(List<PorocilaPar> parameters, PorocilaPar.TipPar tipPar) {
		// A null list counts as empty, and parameters with a blank field are left out.
		return Optional.ofNullable(parameters).orElse(new ArrayList<>()).stream()
				.filter(p -> PorocilaPar.TipPar.fromCode(p.getTipPar()) == tipPar && StringUtils.isNotBlank(p.getPolje())).collect(Collectors.toList());
	}

	// Values picked in a combo box come as name-value pairs.
	private Object getValue(Object value) {
		// A combo-box pair gives its value. A blank text such as "  " counts as no value.
		Object plain = value instanceof NameValueData ? ((NameValueData) value).getValue() : value;
		return plain instanceof String && StringUtils.isBlank((String) plain) ? null : plain;
	}

	private CrystalDataType getCrystalDataType(PorocilaPar.TipPodatka tipPodatka) {
		// DATETIME maps to DATE as well.
		switch (tipPodatka) {
		case NUMBER:
			return CrystalDataType.NUMBER;
		case DATE:
		case DATETIME:
			return CrystalDataType.DATE;
		default:
			return CrystalDataType.STRING;
		}
	}

	private String toCrystal(Object value) {
		Object plain = getValue(value);
		// A java.util.Date loses its time part here, while a LocalDateTime keeps it and is written
		// as DateTime(year,month,day,hour,minute,second).
		if (plain instanceof Date) {
			plain = DateUtils.convertDateToLocalDate((Date) plain);
		}
		if (plain instanceof LocalDateTime) {
			LocalDateTime dateTime = (LocalDateTime) plain;
			return "DateTime(" + dateTime.getYear() + "," + dateTime.getMonthValue() + "," + dateTime.getDayOfMonth() + ","
					+ dateTime.getHour() + "," + dateTime.getMinute() + "," + dateTime.getSecond() + ")";
		}
		if (plain instanceof LocalDate) {
			return crystalDate((LocalDate) plain);
		}
		if (plain instanceof Number) {
			// Going through toString keeps the printed digits: a Double 0.1 gives 0.1, not the
			// long binary expansion of new BigDecimal(0.1).
			return crystalBigDecimal(new BigDecimal(plain.toString()));
		}
		if (plain instanceof Boolean) {
			return crystalBoolean((Boolean) plain);
		}
		// A missing value becomes the empty literal "".
		return crystalString(Objects.isNull(plain) ? null : plain.toString());
	}

	private String toSqlLiteral(Object value) {
		Object plain = getValue(value);
		// A java.util.Date becomes a date without time.
		if (plain instanceof Date) {
			plain = DateUtils.convertDateToLocalDate((Date) plain);
		}
		if (Objects.isNull(plain)) {
			return "NULL";
		}
		if (plain instanceof LocalDate || plain instanceof LocalDateTime) {
			String text = plain.toString().replace('T', ' ');
			// A LocalDate goes to TO_DATE with YYYY-MM-DD. For a LocalDateTime the T becomes a
			// space and the text is cut to 19 characters, dropping fractions of a second.
			return plain instanceof LocalDate ? "TO_DATE('" + text + "', 'YYYY-MM-DD')" : "TO_DATE('" + text.substring(0, Math.min(19, text.length()))
					+ "', 'YYYY-MM-DD HH24:MI:SS')";
		}
		if (plain instanceof Number) {
			// Numbers are written as they print.
			return plain.toString();
		}
		// Text is quoted with inner quotes doubled, so it's becomes 'it''s'.
		return "'" + plain.toString().replace("'", "''") + "'";
	}

	private String formatValue(MarinaProxy marinaProxy, Object value) {
		// Unlike getValue, a combo-box pair shows its name, the text the user saw.
		Object plain = value instanceof NameValueData ? ((NameValueData) value).getName() : value;
		if (plain instanceof Date) {
			plain = DateUtils.convertDateToLocalDate((Date) plain);
		}
		if (plain instanceof LocalDate) {
			return utilsEJB.getFormattedDateValueFromUserOrProxy(marinaProxy, (LocalDate) plain);
		}
		if (plain instanceof BigDecimal) {
			// Keeps at most two decimals with half-up rounding and never adds any: 1.005 gives
			// 1.01, 1.5 stays 1.5, and 1E+3 gives 1000.
			return ((BigDecimal) plain).setScale(Math.max(0, Math.min(((BigDecimal) plain).scale(), 2)), RoundingMode.HALF_UP).toPlainString();
		}
		return Objects.isNull(plain) ? null : plain.toString();
	}

	private String joinNonBlank(String separator, String... values) {
		// Blank and null parts are dropped before joining.
		return Arrays.stream(values).filter(StringUtils::isNotBlank).collect(Collectors.joining(separator));
	}

	/**
	 * The formula prints the column of every row of the list, one row a line.
	 */
	private <T> String getFieldFromList(MarinaProxy marinaProxy, List<T> rows, String columnName) {
		if (Utils.isNullOrEmpty(rows)) {
			// No rows gives the empty literal "".
			return crystalString(null);
		}
		// A null value prints an empty line, so there is still one line per row.
		return crystalString(rows.stream().map(r -> StringUtils.emptyIfNull(formatValue(marinaProxy, getColumnValue(r, columnName))))
				.collect(Collectors.joining("\n")));
	}

	private <T> BigDecimal getSumFromList(List<T> rows, String columnName) {
		// Values that are not BigDecimal, or are missing, are skipped; a null or empty list sums
		// to 0.
		return Optional.ofNullable(rows).orElse(new ArrayList<>()).stream().map(r -> getColumnValue(r, columnName))
				.filter(v -> v instanceof BigDecimal).map(v -> (BigDecimal) v).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	// Formulas name database columns, so the value is read from the field mapped to that column.
	private Object getColumnValue(Object entity, String columnName) {
		// Walks up through superclasses, so a column mapped in a parent class is found too. The
		// first field whose @Column name matches regardless of case wins, and fields without an
		// explicit column name never match.
		for (Class<?> type = entity.getClass(); Objects.nonNull(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (Objects.nonNull(column) && column.name().equalsIgnoreCase(columnName)) {
					try {
						// Private fields are opened for reading. A failed access gives null, the
						// same as no match or a null value.
						field.setAccessible(true);
						return field.get(entity);
					} catch (IllegalAccessException e) {
						return null;
					}
				}
			}
		}
		return null;
	}
}
