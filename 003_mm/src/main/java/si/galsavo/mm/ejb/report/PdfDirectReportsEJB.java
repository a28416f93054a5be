/*
 * Builds a PDF report from an XML report file and a database query. generateReport parses the file
 * found through crToolsEJB and collects column names and captions. It then turns the report
 * parameters into bound equality filters and reads the rows through a JNDI DataSource. It collects
 * one text line per value and hands the list to pdf, which writes the PDF objects, cross-reference
 * table and trailer by hand.
 */
package si.galsavo.mm.ejb.report;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.enums.PdfDirectReportType;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Reports printed straight to PDF, without Crystal. An entity report (.rptxml in the report
 * folder) names a table and its columns:
 * {@code <report title="Invoice" table="SALDKONT"><field column="N_RACUNA" caption="Number"/></report>};
 * it prints the rows whose parameter columns hold the parameter values, one "caption: value" line
 * per column.
 */
@Stateless
@LocalBean
public class PdfDirectReportsEJB implements PdfDirectReportsEJBLocal {

	/**
	 * With 12 pt leading starting at y = 800, the 64th line sits at 800 - 63 * 12 = 44, still
	 * inside the 842 pt high page.
	 */
	private static final int LINES_PER_PAGE = 64;

	@EJB
	private CrystalToolsEJBLocal crToolsEJB;

	@Override
	public byte[] generateReport(MarinaProxy marinaProxy, Porocila report, List<PorocilaPar> reportParameters, PdfDirectReportType pdfDirectReportType) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, a report file that has one fails to parse, and
			// the catch below turns that failure into an IllegalStateException.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new File(crToolsEJB.getExistingCaseInsensitiveFileName(crToolsEJB.getReportPath(),
					report.getDatotekaPor()))).getDocumentElement();
			String table = root.getAttribute("table");
			NodeList fieldNodes = root.getElementsByTagName("field");
			List<String> columns = new ArrayList<>();
			List<String> captions = new ArrayList<>();
			for (int i = 0; i < fieldNodes.getLength(); i++) {
				Element field = (Element) fieldNodes.item(i);
				columns.add(field.getAttribute("column"));
				// getAttribute returns an empty string for a missing attribute, so a field with no
				// caption is labelled by its column name.
				captions.add(StringUtils.isNotBlank(field.getAttribute("caption")) ? field.getAttribute("caption") : field.getAttribute("column"));
			}
			List<PorocilaPar> filters = new ArrayList<>();
			// A null parameter list acts as empty, giving no filters; parameters with a blank
			// column or a null value are skipped.
			for (PorocilaPar parameter : Objects.isNull(reportParameters) ? new ArrayList<PorocilaPar>() : reportParameters) {
				if (StringUtils.isNotBlank(parameter.getPolje()) && Objects.nonNull(parameter.getParameterValue())) {
					filters.add(parameter);
				}
			}
			// Table and column names come from the report file and are checked to be plain names; values are bound.
			if (!table.matches("[\\w.$#]+") || columns.isEmpty() || columns.stream().anyMatch(c -> !c.matches("[\\w$#]+"))
					|| filters.stream().anyMatch(p -> !p.getPolje().trim().matches("[\\w$#]+"))) {
				throw new IllegalArgumentException("Invalid entity report " + report.getDatotekaPor());
			}
			// The constant condition lets every filter be appended uniformly; two filters give
			// "WHERE 1 = 1 AND A = ? AND B = ?".
			StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", columns)).append(" FROM ").append(table).append(" WHERE 1 = 1");
			filters.forEach(p -> sql.append(" AND ").append(p.getPolje().trim()).append(" = ?"));
			List<String> lines = new ArrayList<>();
			lines.add(StringUtils.isNotBlank(root.getAttribute("title")) ? root.getAttribute("title") : StringUtils.emptyIfNull(report.getNaslovPor()));
			// Both the connection and the statement are closed by try-with-resources even when the
			// query fails.
			try (Connection connection = ((DataSource) new InitialContext().lookup(crToolsEJB.getDbConnection())).getConnection(); PreparedStatement statement = connection.prepareStatement(sql.toString())) {
				for (int i = 0; i < filters.size(); i++) {
					// JDBC indexes are 1-based and follow the order in which the placeholders were
					// appended.
					statement.setObject(i + 1, filters.get(i).getParameterValue());
				}
				try (ResultSet resultSet = statement.executeQuery()) {
					while (resultSet.next()) {
						// A blank line separates records, so a three-column row adds four lines.
						lines.add("");
						for (int i = 0; i < columns.size(); i++) {
							lines.add(captions.get(i) + ": " + StringUtils.emptyIfNull(resultSet.getString(i + 1)));
						}
					}
				}
			}
			return pdf(lines);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Error generating report " + report.getDatotekaPor() + ": " + e.getMessage(), e);
		}
	}

	// A plain A4 PDF, one text line per row, Helvetica in WinAnsi encoding; one character is one byte.
	private byte[] pdf(List<String> lines) {
		// Ceiling division: 130 lines give (130 + 63) / 64 = 3 pages, and at least one page is
		// always produced.
		int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
		List<String> objects = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages; p++) {
			// Objects 1 to 3 are the catalog, page tree and font, so page p is object 4 + 2p and
			// its content stream 5 + 2p; for page 1 these are 6 and 7.
			kids.append(4 + 2 * p).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int p = 0; p < pages; p++) {
			StringBuilder content = new StringBuilder("BT /F1 10 Tf 12 TL 40 800 Td\n");
			for (String line : lines.subList(p * LINES_PER_PAGE, Math.min(lines.size(), (p + 1) * LINES_PER_PAGE))) {
				// Backslashes are escaped first so the backslashes added before parentheses are
				// not doubled, and line breaks become spaces because each line must stay one
				// string operand.
				content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[\\r\\n]", " ")).append(") Tj T*\n");
			}
			content.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
			objects.add("<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.size(); i++) {
			// The builder's char count equals the byte offset only because the final ISO-8859-1
			// encoding writes one byte per character.
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		// Entry 0 is the required free-list head, which is why /Size is the object count plus one.
		// Each "%010d 00000 n \n" entry is exactly 20 bytes.
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		offsets.forEach(o -> pdf.append(String.format("%010d 00000 n \n", o)));
		// startxref gives the byte offset of the xref keyword, recorded just before it was
		// written.
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
