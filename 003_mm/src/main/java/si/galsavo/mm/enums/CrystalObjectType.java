package si.galsavo.mm.enums;

public enum CrystalObjectType {
	FORMULA, SQL_PARAMETER;
}
