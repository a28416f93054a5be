// Stand-in for the FreedomPay client library's reason codes (the library is not served).
package si.galsavo.freedompay.freeway.data;

import java.util.Objects;

public enum FreewayResponseCode {

	ACCEPTED(100), AVS_CVN_VALIDATION_CODE_NOT_WHITELISTED(200), DECLINED(203), UNKNOWN(-1);

	private final int intCode;

	FreewayResponseCode(int intCode) {
		this.intCode = intCode;
	}

	public static FreewayResponseCode fromCode(String code) {
		for (FreewayResponseCode responseCode : values()) {
			if (String.valueOf(responseCode.intCode).equals(Objects.isNull(code) ? null : code.trim())) {
				return responseCode;
			}
		}
		return UNKNOWN;
	}

	public int getIntCode() {
		return intCode;
	}

	public boolean isAvsCvnValidationCodeNotWhitelisted() {
		return this == AVS_CVN_VALIDATION_CODE_NOT_WHITELISTED;
	}
}
