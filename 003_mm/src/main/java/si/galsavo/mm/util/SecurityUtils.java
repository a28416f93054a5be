/*
 * Static helpers for SHA-256 hashes, random tokens and a payment check digit. Both SHA-256 methods
 * finish through toHex, so each returns 64 lowercase hex characters. generateSecureRandomString
 * draws from one shared SecureRandom, and IdHashTrigger calls it for its 32-character row hashes.
 */
package si.galsavo.mm.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecurityUtils {

	/**
	 * There are 62 letters and digits here, and nextInt over the string's length picks each of
	 * them with equal chance.
	 */
	private static final String RANDOM_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	private SecurityUtils() {
	}

	public static String generateSHA256FromStringLowercase(String input) throws NoSuchAlgorithmException {
		// The input is lowercased before hashing, so "Abc" and "abc" give the same digest, and a
		// null input throws.
		return toHex(MessageDigest.getInstance("SHA-256").digest(input.toLowerCase().getBytes(StandardCharsets.UTF_8)));
	}

	public static String generateSHA256HashForInputStream(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] buffer = new byte[8192];
		int read;
		while ((read = inputStream.read(buffer)) > 0) {
			digest.update(buffer, 0, read);
		}
		return toHex(digest.digest());
	}

	public static String generateSecureRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARACTERS.charAt(SECURE_RANDOM.nextInt(RANDOM_CHARACTERS.length())));
		}
		return sb.toString();
	}

	/**
	 * The BPAY MOD10V01 check digit (Luhn): from the rightmost digit every second digit is doubled,
	 * the digits of all the products are summed, and the check digit tops the sum up to a multiple
	 * of ten. "123456" gives "6".
	 */
	public static String calculateCheckNumberByMod10V1(String number) {
		int sum = 0;
		// Starts true so that the rightmost digit is doubled, as it must be when the check digit
		// has not been appended yet.
		boolean doubled = true;
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = Character.digit(number.charAt(i), 10);
			if (digit < 0) {
				throw new IllegalArgumentException("Not a number: " + number);
			}
			if (doubled) {
				digit *= 2;
				// Subtracting 9 gives the same result as adding the two digits of a product from
				// 10 to 18, so 7 doubles to 14 and counts as 5.
				digit = digit > 9 ? digit - 9 : digit;
			}
			sum += digit;
			doubled = !doubled;
		}
		// The outer modulo turns a sum that is already a multiple of ten into 0 instead of 10, so
		// a sum of 30 gives "0".
		return String.valueOf((10 - sum % 10) % 10);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

}
