/*
 * Imports records from delimited text lines into the entity behind a table.
 * importDataFromAsciiFile finds the table and maps the header to bean properties. createEntity and
 * convert then build one entity per line, which is inserted. Nothing is kept between calls.
 */
package si.galsavo.mm.ejb.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.NndataImport;
import si.galsavo.mm.enums.TableEntityMap;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class DataImportEJB implements DataImportEJBLocal {

	/**
	 * Day, month and year split by dots, where one or two digits are accepted for day and month.
	 */
	private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("d.M.yyyy");

	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * The import names its table directly or by a data import code whose internal description
	 * holds the table. The first line names the entity's properties, the rest hold one record each,
	 * separated by semicolons or tabs. A faulty line is logged and left out; the others are stored.
	 */
	@Override
	public void importDataFromAsciiFile(MarinaProxy marinaProxy, List<String> lines, String param2) {
		// Fewer than two lines means a header at most, so there is nothing to import; a blank
		// table name also ends the call.
		if (Objects.isNull(lines) || lines.size() < 2 || StringUtils.isBlank(param2)) {
			return;
		}
		NndataImport dataImport = utilsEJB.findEntity(NndataImport.class, param2.trim());
		// A data import code with a filled internal description points at its table; otherwise
		// param2 itself is taken as the table name.
		TableEntityMap table = TableEntityMap.fromTableName(Objects.nonNull(dataImport) && StringUtils.isNotBlank(dataImport.getInterniOpis())
			? dataImport.getInterniOpis() : param2);
		if (Objects.isNull(table)) {
			Logger.log("No table to import into for " + param2);
			return;
		}
		// The header decides the separator for the whole file: a tab in it makes tab the
		// separator, otherwise semicolon is used.
		Pattern separator = Pattern.compile(lines.get(0).contains("\t") ? "\t" : ";");
		// Limit -1 keeps trailing empty fields, so column positions stay aligned between header
		// and values.
		String[] header = separator.split(lines.get(0).trim(), -1);
		try {
			Map<String, PropertyDescriptor> properties = new HashMap<>();
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(table.getEntityClass()).getPropertyDescriptors()) {
				// Keys are lower-cased so the header matches property names in any case; a header
				// ID finds the property id.
				properties.put(descriptor.getName().toLowerCase(), descriptor);
			}
			for (int i = 1; i < lines.size(); i++) {
				if (StringUtils.isBlank(lines.get(i))) {
					continue;
				}
				try {
					// Each line is built and inserted on its own, and a carriage return left from
					// CRLF line endings is removed first so the last value parses.
					utilsEJB.insertEntity(marinaProxy, createEntity(table.getEntityClass(), properties, header, separator.split(lines.get(i).replace("\r", ""), -1)));
				} catch (Exception e) {
					Logger.log("Import into " + table.getTableName() + ", line " + (i + 1) + ": " + e.getMessage());
				}
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	private Object createEntity(Class<?> entityClass, Map<String, PropertyDescriptor> properties, String[] header, String[] values) throws ReflectiveOperationException {
		Object entity = entityClass.getDeclaredConstructor().newInstance();
		// Stops at the shorter of header and values; extra values are ignored and missing ones
		// leave properties unset.
		for (int j = 0; j < header.length && j < values.length; j++) {
			PropertyDescriptor descriptor = properties.get(header[j].trim().toLowerCase());
			// Unknown columns, read-only properties and blank values are skipped, so a blank
			// leaves the property at its default.
			if (Objects.isNull(descriptor) || Objects.isNull(descriptor.getWriteMethod()) || StringUtils.isBlank(values[j])) {
				continue;
			}
			// A value that does not parse throws out of here, and the caller drops the whole line.
			descriptor.getWriteMethod().invoke(entity, convert(values[j].trim(), descriptor.getPropertyType()));
		}
		return entity;
	}

	private Object convert(String value, Class<?> type) {
		if (type == Long.class || type == long.class) {
			return Long.valueOf(value);
		} else if (type == Integer.class || type == int.class) {
			return Integer.valueOf(value);
		} else if (type == BigDecimal.class) {
			// A decimal comma is accepted: 12,50 becomes 12.50.
			return new BigDecimal(value.replace(',', '.'));
		} else if (type == Boolean.class || type == boolean.class) {
			// True when getBoolFromEngStr accepts the text or Boolean.parseBoolean does, which
			// takes true in any case; anything else is false.
			return StringUtils.getBoolFromEngStr(value) || Boolean.parseBoolean(value);
		} else if (type == LocalDate.class) {
			// A dot selects the day-first form above; otherwise the ISO year-month-day form is
			// expected.
			return value.contains(".") ? LocalDate.parse(value, LOCAL_DATE) : LocalDate.parse(value);
		} else if (type == LocalDateTime.class) {
			// Spaces are turned into T, so both the ISO form and a date and time split by a space
			// parse.
			return LocalDateTime.parse(value.replace(' ', 'T'));
		} else if (type == Date.class) {
			// Parsed with the same two date forms as LocalDate and stored as a java.sql.Date,
			// which is a Date.
			return java.sql.Date.valueOf(value.contains(".") ? LocalDate.parse(value, LOCAL_DATE) : LocalDate.parse(value));
		}
		// Any other type, String included, gets the trimmed text as is; if the setter wants
		// another type, invoke throws and the line is dropped.
		return value;
	}
}
