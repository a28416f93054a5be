/*
 * Kinds of uploaded data, identified only by the constant name since there is no separate code.
 * The lookup walks values() in declaration order and returns the first constant whose name
 * matches.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum UploadDataSifra {
	MARINA_SVG_PC, MARINA_SVG_TABLET, MARINA_SVG_SMARTPHONE, SHELF_SVG_PC, SHELF_SVG_TABLET, SHELF_SVG_SMARTPHONE, MARINA_PRINT_SVG_PC, MARINA_PRINT_SVG_TABLET, MARINA_PRINT_SVG_SMARTPHONE, MARINA_LOCATION_SVG_PC, MARINA_LOCATION_SVG_TABLET, MARINA_LOCATION_SVG_SMARTPHONE, LICENSE_FILE, EAR_FILE, DB_UPGRADE_SQL_FILE, EFT_TEST_CST_FILE, BPAY_TEST_CST_FILE;

	/**
	 * Unknown names give null.
	 */
	public static UploadDataSifra getSifraFromString(String sifra) {
		for (UploadDataSifra type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.name(), sifra)) {
				return type;
			}
		}
		return null;
	}

}
