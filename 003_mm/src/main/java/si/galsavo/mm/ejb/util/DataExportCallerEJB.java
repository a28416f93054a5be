/*
 * Turns a timer's data exports into timestamped CSV files. Each code leads through NndataExport to
 * a QueryDB, and QueryDBEJB runs its SQL. writeExportFile and toCsvValue then turn the rows into
 * lines.
 */
package si.galsavo.mm.ejb.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.entities.NndataExport;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.TimerData;

@Stateless
@LocalBean
public class DataExportCallerEJB implements DataExportCallerEJBLocal {

	/**
	 * Fourteen digits from year down to second, so the newer file of one export sorts last by
	 * name.
	 */
	private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private QueryDBEJBLocal queryDBEJB;

	/**
	 * A data export timer names its exports' codes in its internal description, separated by commas
	 * or semicolons; each export names in its own internal description the query whose rows it
	 * writes, one line each with semicolon-separated values, into the export folder under the
	 * files' main path. One failing export does not stop the others.
	 */
	@Override
	public void createExportFilesForAllDataExportsAssignedToTimer(TimerData timerData) {
		// For a description such as A1; B2,,C3 the split and trim give A1, B2 and C3; empty pieces
		// are dropped, and a null description gives no codes.
		List<String> codes = Arrays.stream(StringUtils.emptyIfNull(timerData.getInternalDescription()).split("[,;]"))
			.map(String::trim).filter(StringUtils::isNotBlank).collect(Collectors.toList());
		for (String code : codes) {
			NndataExport dataExport = utilsEJB.findEntity(NndataExport.class, code);
			// An unknown code or a blank internal description leaves query null, which is logged
			// and skipped below.
			QueryDB query = Objects.nonNull(dataExport) && StringUtils.isNotBlank(dataExport.getInterniOpis())
				? queryDBEJB.getActiveQueryByName(dataExport.getInterniOpis().trim()) : null;
			if (Objects.isNull(query)) {
				Logger.log("Data export " + code + " has no active query");
				continue;
			}
			try {
				// The catch is per export, so a failed query or write is logged and the loop goes
				// on with the next code.
				writeExportFile(code, queryDBEJB.getResultListFromNativeQuery(query.getSql()));
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}

	private void writeExportFile(String code, List<Object> rows) throws IOException {
		// A null main path becomes empty, so the folder then resolves as export relative to the
		// working directory.
		Path folder = Paths.get(StringUtils.emptyIfNull(settingsEJB.getFilesMainPath(false)), "export");
		// Creates the folder and any missing parents, and does nothing when it already exists.
		Files.createDirectories(folder);
		// Rows with several columns arrive as Object[] and are joined with semicolons; a
		// single-column row is one value.
		List<String> lines = rows.stream().map(row -> row instanceof Object[]
			? Arrays.stream((Object[]) row).map(this::toCsvValue).collect(Collectors.joining(";")) : toCsvValue(row)).collect(Collectors.toList());
		Files.write(folder.resolve(code + "_" + utilsEJB.getCurrentDBLocalDateTime().format(FILE_TIME) + ".csv"), lines, StandardCharsets.UTF_8);
	}

	private String toCsvValue(Object value) {
		String text = Objects.isNull(value) ? "" : value.toString();
		// A value holding a semicolon, quote or newline is wrapped in quotes with its quotes
		// doubled, so a"b;c becomes "a""b;c"; null becomes an empty field.
		return text.contains(";") || text.contains("\"") || text.contains("\n") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}
}
