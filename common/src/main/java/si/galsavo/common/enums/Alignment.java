package si.galsavo.common.enums;

/** Alignment of a generic table column. */
public enum Alignment {
	LEFT,
	CENTER,
	RIGHT
}
