/*
 * Names views; WAITLIST_FORM is the only constant.
 */
package si.galsavo.mm.enums;

public enum ViewType {
	WAITLIST_FORM;

}
