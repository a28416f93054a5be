// Stand-in for the print server's Crystal Reports renderer: writes the report's name, parameters and rows as a plain PDF.
package si.galsavo.mm.client;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import si.galsavo.mm.utils.data.CrystalObjectData;
import si.galsavo.mm.utils.data.ReportInfoData;

@Stateless(name = "PrinterServerReportEJB")
/* Bound where the print server binds its bean, the name CrystalReportsEJB looks up. */
@EJB(name = "java:jboss/exported/PrinterServerReportEJB", beanName = "PrinterServerReportEJB", beanInterface = PrinterServerReportEJBRemote.class)
public class PrinterServerReportEJB implements PrinterServerReportEJBRemote {

	private static final int LINES_PER_PAGE = 64;
	private static final int MAX_ROWS = 500;

	@Override
	public ReportInfoData getReportInfoDataFromCrystalReportsFile(String dbConnection, String reportName, String reportFilename,
			String dateFormat) throws Exception {
		// Only the name is checked and the file is never opened, so a name that points to no file
		// passes here, where Crystal Reports would fail to load the report.
		checkReportFile(reportFilename);
		// The report's own tables, parameters and formulas live in the .rpt file, which only the renderer reads.
		ReportInfoData reportInfoData = new ReportInfoData();
		reportInfoData.setReportName(reportName);
		reportInfoData.setReportFileName(reportFilename);
		return reportInfoData;
	}

	@Override
	public byte[] generateFileFromCrystalReport(String dbConnection, String reportFilename, ReportInfoData reportData)
			throws Exception {
		checkReportFile(reportFilename);
		List<String> lines = new ArrayList<>();
		lines.add("Report: " + reportFilename);
		if (Objects.nonNull(reportData.getReportName())) {
			lines.add(reportData.getReportName());
		}
		if (Objects.nonNull(reportData.getSelectionFormula())) {
			lines.add("Selection: " + reportData.getSelectionFormula());
		}
		reportData.getUserFilters().forEach(f -> lines.add("Filter: " + f));
		lines.add("");
		for (CrystalObjectData object : reportData.getReportObjects()) {
			lines.add(object.getObjectType() + " " + object.getName() + " = " + object.getObjectValue());
		}
		addRows(dbConnection, reportData, lines);
		return pdf(lines);
	}

	private void checkReportFile(String reportFilename) throws Exception {
		if (Objects.isNull(reportFilename) || reportFilename.trim().isEmpty()) {
			throw new Exception("Report file name is missing");
		}
	}

	// The rows of the tables the report reads, from the data source the connection names.
	private void addRows(String dbConnection, ReportInfoData reportData, List<String> lines) throws Exception {
		if (reportData.getReportTables().isEmpty()) {
			return;
		}
		DataSource dataSource = (DataSource) new InitialContext().lookup(dbConnection);
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			statement.setMaxRows(MAX_ROWS);
			for (Map.Entry<String, List<String>> table : reportData.getReportTables().entrySet()) {
				if (!table.getKey().matches("[\\w.$#]+") || table.getValue().stream().anyMatch(c -> !c.matches("[\\w$#]+"))) {
					continue;
				}
				lines.add("");
				lines.add(table.getKey() + ": " + String.join(" | ", table.getValue()));
				// The selection formula and user filters are only printed above, never applied.
				// Each table's rows therefore come unfiltered and capped at MAX_ROWS, whereas
				// Crystal Reports keeps only the records that pass the report's selection formula.
				try (ResultSet resultSet = statement.executeQuery("SELECT " + (table.getValue().isEmpty() ? "*" : String.join(", ", table.getValue()))
						+ " FROM " + table.getKey())) {
					int columns = resultSet.getMetaData().getColumnCount();
					while (resultSet.next()) {
						StringBuilder row = new StringBuilder();
						for (int i = 1; i <= columns; i++) {
							row.append(i > 1 ? " | " : "").append(resultSet.getString(i));
						}
						lines.add(row.toString());
					}
				}
			}
		}
	}

	// A minimal A4 PDF with one text line per row and Helvetica in WinAnsi encoding.
	private byte[] pdf(List<String> lines) {
		int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages; p++) {
			kids.append(4 + 2 * p).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int p = 0; p < pages; p++) {
			StringBuilder content = new StringBuilder("BT /F1 9 Tf 12 TL 36 806 Td\n");
			for (String line : lines.subList(p * LINES_PER_PAGE, Math.min(lines.size(), (p + 1) * LINES_PER_PAGE))) {
				content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[\\r\\n]", " ")).append(") Tj T*\n");
			}
			content.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
			objects.add("<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder trailer = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		offsets.forEach(o -> trailer.append(String.format("%010d 00000 n \n", o)));
		trailer.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, trailer.toString());
		return out.toByteArray();
	}

	// Characters outside Latin-1 print as '?'.
	private void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.write(bytes, 0, bytes.length);
	}
}
