package si.galsavo.common.utils;

import java.util.Objects;

public class Base64 {

	private Base64() {}

	/** Accepts both the standard and the URL-safe alphabet, with or without line breaks. */
	public static byte[] decode(String encoded) {
		if (Objects.isNull(encoded)) {
			return null;
		}
		return java.util.Base64.getMimeDecoder().decode(encoded.replace('-', '+').replace('_', '/'));
	}
}
