package si.galsavo.common.enums;

/** Requests the mobile app carries out for the server on the device. */
public enum MobileRequest {
	PRINT_CONTENT
}
