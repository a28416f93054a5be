package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * How a service of a sample is created automatically.
 */
public enum PaymentMethod {
	DEFAULT("D");

	private final String code;

	private PaymentMethod(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static PaymentMethod fromCode(String code) {
		for (PaymentMethod type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return null;
	}

}
