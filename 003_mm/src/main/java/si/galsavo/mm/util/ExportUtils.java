package si.galsavo.mm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Objects;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.StringUtils;

/**
 * Cell and workbook helpers for the spreadsheet exports and imports.
 */
public class ExportUtils {

	private ExportUtils() {
	}

	/**
	 * The workbook is written in memory, so a write failure is a programming error, not an input
	 * one.
	 */
	public static FileByteData getFileByteDataFromWorkbook(String filename, XSSFWorkbook workbook) {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			workbook.write(out);
			return new FileByteData(filename, out.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A null value leaves the cell blank.
	 */
	public static void setBigDecimalCellValue(Cell cell, BigDecimal value) {
		if (Objects.isNull(value)) {
			cell.setBlank();
		} else {
			cell.setCellValue(value.doubleValue());
		}
	}

	/**
	 * Numeric cells and cells with a number as text both count; anything else gives null.
	 */
	public static BigDecimal getBigDecimalCellValue(Cell cell) {
		if (Objects.isNull(cell)) {
			return null;
		}
		if (cell.getCellType() == CellType.NUMERIC || (cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC)) {
			return BigDecimal.valueOf(cell.getNumericCellValue());
		}
		if (cell.getCellType() == CellType.STRING && StringUtils.isNotBlank(cell.getStringCellValue())) {
			try {
				return new BigDecimal(cell.getStringCellValue().trim().replace(",", "."));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	public static Long getLongCellValue(Cell cell) {
		BigDecimal value = getBigDecimalCellValue(cell);
		return Objects.isNull(value) ? null : value.longValue();
	}

}
