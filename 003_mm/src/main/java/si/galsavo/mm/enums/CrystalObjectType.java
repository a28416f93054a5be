/*
 * Two plain constants, SQL_PARAMETER and FORMULA, with no codes and no lookup methods.
 */
package si.galsavo.mm.enums;

public enum CrystalObjectType {
	SQL_PARAMETER, FORMULA;

}
