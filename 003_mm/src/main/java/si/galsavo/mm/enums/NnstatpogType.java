/*
 * Turns stored contract status codes into constants and builds the lists that screens and queries
 * use from them. fromCode scans the constants in declaration order and falls back to UNKNOWN. The
 * option builders pair a label, which is the raw or translated constant name, with the code as the
 * value. The three static lists gather codes for IN-style filters.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Contract statuses as the contract queries compare them: O open, A active, P expired, R and S cancelled.
 */
public enum NnstatpogType {
	/**
	 * Fallback constant for unmatched codes. It is skipped by getAvailableTypes and appears in
	 * none of the code lists.
	 */
	UNKNOWN("UNKNOWN"),
	OPEN("O"),
	ACTIVE("A"),
	EXPIRED("P"),
	CANCELLATION("R"),
	CANCELLED("S"),
	QUOTE("Q"),
	EXPIRED_QUOTE("E");

	private final String code;

	private NnstatpogType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isQuote() {
		return this == QUOTE;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NnstatpogType fromCode(String code) {
		for (NnstatpogType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Every constant in declaration order, UNKNOWN left out.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (NnstatpogType type : values()) {
			if (type == UNKNOWN) {
				continue;
			}
			// The label is the untranslated name, so EXPIRED gives the label EXPIRED with the
			// value P.
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

	/**
	 * These lists work because enum constants are initialised before later static fields.
	 * Arrays.asList makes them fixed-size, so add or remove throws. This one is [O, A]; the next
	 * adds P, and the third adds Q instead.
	 */
	public static final List<String> OPEN_CONTRACT_STATUS_CODE_LIST = Arrays.asList(OPEN.getCode(), ACTIVE.getCode());
	public static final List<String> OPEN_AND_EXPIRED_CONTRACT_STATUS_CODE_LIST = Arrays.asList(OPEN.getCode(), ACTIVE.getCode(), EXPIRED.getCode());
	public static final List<String> OPEN_AND_QUOTE_CONTRACT_STATUS_CODE_LIST = Arrays.asList(OPEN.getCode(), ACTIVE.getCode(), QUOTE.getCode());

	/**
	 * The statuses a new contract may start with.
	 */
	public static List<NameValueData> getAvailableOpenTypes(MarinaProxy marinaProxy) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (NnstatpogType type : Arrays.asList(OPEN, ACTIVE, QUOTE)) {
			// Needs a non-null proxy, which is asked once for each of the three entries.
			availableTypes.add(new NameValueData(marinaProxy.getTranslation(type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
