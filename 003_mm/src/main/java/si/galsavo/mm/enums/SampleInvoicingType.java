/*
 * Invoicing rhythms of a sample by code. The predicates split them into a custom plan and fixed
 * periodic intervals.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

public enum SampleInvoicingType {
	DEFAULT("D"),
	CUSTOM_PLAN("C"),
	MONTHLY("M"),
	QUARTERLY("Q"),
	TRIANNUAL("T"),
	HALF_YEARLY("H"),
	YEARLY("Y");

	private final String code;

	private SampleInvoicingType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isCustomPlan() {
		return this == CUSTOM_PLAN;
	}

	public boolean isPeriodic() {
		// Covers the five fixed periods; DEFAULT and CUSTOM_PLAN give false.
		return this == MONTHLY || this == QUARTERLY || this == TRIANNUAL || this == HALF_YEARLY || this == YEARLY;
	}

	/**
	 * Unknown codes give DEFAULT.
	 */
	public static SampleInvoicingType fromCode(String code) {
		for (SampleInvoicingType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// An unmatched code is read as D, so it is neither a custom plan nor periodic.
		return DEFAULT;
	}

}
