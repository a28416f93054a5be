package si.galsavo.mm.enums;

public enum CrystalDataType {
	STRING;
}
