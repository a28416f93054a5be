/*
 * Subclasses supply only the row object through newTransaction. parse reads the header once into
 * an array with one slot per column, holding the matching field or null. For each later line it
 * creates a row and sets each field from the value at the same position, converted to the field's
 * type. decompressAndParse runs every zip entry through parse and concatenates the rows in entry
 * order.
 */
package si.galsavo.mm.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the CSV files of the Merchant Warrior transaction reports. The first line names the
 * columns; each column fills the public field of the same name (case, spaces and underscores
 * ignored), so the order of the columns does not matter and unknown columns are skipped.
 */
abstract class CsvTransactionsFileHandler<T> {

	/**
	 * Formats are tried in this order and the first that parses wins, so a slash-separated date is
	 * read day first, never month first.
	 */
	private static final DateTimeFormatter[] DATE_FORMATS = { DateTimeFormatter.ISO_LOCAL_DATE,
			DateTimeFormatter.ofPattern("dd/MM/yyyy"), DateTimeFormatter.ofPattern("d/M/yyyy"), DateTimeFormatter.ofPattern("yyyyMMdd") };

	protected abstract T newTransaction();

	public List<T> parse(byte[] csv) throws IOException, ReflectiveOperationException {
		List<T> transactions = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(csv), StandardCharsets.UTF_8));
		String line = reader.readLine();
		if (line == null) {
			return transactions;
		}
		// Without this, a UTF-8 byte order mark would stick to the first column name and stop it
		// matching its field.
		List<String> header = splitLine(line.replace("\uFEFF", ""));
		// A slot stays null for a column with no matching field, and that column is then skipped
		// on every row.
		Field[] fields = new Field[header.size()];
		for (int i = 0; i < header.size(); i++) {
			fields[i] = findField(normalize(header.get(i)));
		}
		while ((line = reader.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			List<String> values = splitLine(line);
			T transaction = newTransaction();
			// A row shorter than the header leaves the remaining fields at their defaults, and
			// values past the header's length are ignored.
			for (int i = 0; i < values.size() && i < fields.length; i++) {
				if (fields[i] != null) {
					// Values are trimmed before conversion. A value that fails to convert throws
					// and aborts the whole parse, including rows already read.
					fields[i].set(transaction, convert(fields[i].getType(), values.get(i).trim()));
				}
			}
			transactions.add(transaction);
		}
		return transactions;
	}

	/**
	 * Every file in the zip is read as one CSV file.
	 */
	public List<T> decompressAndParse(InputStream zipStream) throws IOException, ReflectiveOperationException {
		List<T> transactions = new ArrayList<>();
		// Closing the ZipInputStream also closes the stream passed in.
		try (ZipInputStream zip = new ZipInputStream(zipStream)) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int read;
					// read returns -1 at the end of the current entry, so this loop copies exactly
					// one entry.
					while ((read = zip.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					// Each entry is parsed on its own, so every file needs its own header line.
					transactions.addAll(parse(out.toByteArray()));
				}
			}
		}
		return transactions;
	}

	private Field findField(String column) {
		// A new row is created for each header column only to learn its class's public fields,
		// inherited ones included.
		for (Field field : newTransaction().getClass().getFields()) {
			if (normalize(field.getName()).equals(column)) {
				return field;
			}
		}
		return null;
	}

	private static String normalize(String name) {
		// Example: "Settled Date" and "settled_date" both become settleddate, which matches the
		// field settledDate.
		return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
	}

	private static Object convert(Class<?> type, String value) {
		if (value.isEmpty()) {
			// An empty cell sets a String field to "" and a field of any other type to null.
			return type == String.class ? value : null;
		}
		if (type == BigDecimal.class) {
			// Dollar signs and thousands commas are dropped, so "$1,234.50" becomes 1234.50.
			return new BigDecimal(value.replace("$", "").replace(",", ""));
		}
		if (type == LocalDate.class) {
			// A value with a space at index 10 is treated as date plus time, so "yyyy-MM-dd HH:mm"
			// is read from its first ten characters.
			String date = value.length() > 10 && value.charAt(10) == ' ' ? value.substring(0, 10) : value;
			for (DateTimeFormatter format : DATE_FORMATS) {
				try {
					return LocalDate.parse(date, format);
				} catch (DateTimeParseException e) {
					// the next format is tried
				}
			}
			// The message names no format, but the value that no format could parse is included.
			throw new DateTimeParseException("Unknown date format", value, 0);
		}
		// Any other field type receives the text unchanged, so row fields must be String,
		// BigDecimal or LocalDate for the assignment to succeed.
		return value;
	}

	/**
	 * Splits on commas outside double quotes; a doubled quote inside quotes is one quote.
	 */
	static List<String> splitLine(String line) {
		// A quoted value cannot span lines, since parse hands over one line at a time.
		List<String> values = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				// Inside quotes, a doubled quote becomes one quote; any other quote only toggles
				// quoting and is not kept. Example: a,"b,c","d""e" gives [a, b,c, d"e].
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					value.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				values.add(value.toString());
				value.setLength(0);
			} else {
				value.append(c);
			}
		}
		// The last value is added after the loop, so a trailing comma yields a final empty value
		// and an empty line yields one empty value.
		values.add(value.toString());
		return values;
	}

}
