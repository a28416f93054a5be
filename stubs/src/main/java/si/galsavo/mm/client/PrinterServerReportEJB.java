// Stand-in for the print server's report bean: takes a report job without rendering or printing it.
package si.galsavo.mm.client;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.Stateless;

import si.galsavo.mm.utils.data.ReportInfoData;

@Stateless(name = "PrinterServerReportEJB")
public class PrinterServerReportEJB implements PrinterServerReportEJBRemote {

	@Override
	public ReportInfoData getReportInfoDataFromCrystalReportsFile(String dbConnection, String reportName, String reportFilename,
			String dateFormat) throws Exception {
		checkReportFile(reportFilename);
		// The report's own parameters come from its renderer, which this stand-in has not.
		return new ReportInfoData();
	}

	@Override
	public byte[] generateFileFromCrystalReport(String dbConnection, String reportFilename, ReportInfoData reportData)
			throws Exception {
		checkReportFile(reportFilename);
		return blankPdf();
	}

	private void checkReportFile(String reportFilename) throws Exception {
		if (Objects.isNull(reportFilename) || reportFilename.trim().isEmpty()) {
			throw new Exception("Report file name is missing");
		}
	}

	// Without a renderer the job yields one blank A4 page, so the caller still gets a valid PDF.
	private byte[] blankPdf() {
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder trailer = new StringBuilder("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		offsets.forEach(o -> trailer.append(String.format("%010d 00000 n \n", o)));
		trailer.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, trailer.toString());
		return out.toByteArray();
	}

	private void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		out.write(bytes, 0, bytes.length);
	}
}
