package si.galsavo.common.enums;

/** What a date field shows and edits. */
public enum DateShowType {
	DATE,
	TIME,
	DATE_AND_TIME
}
