/*
 * Converts stored account-kind codes to constants and back, and builds a list of name/code pairs
 * for choosing an account kind, translated when a locale is given. Every code equals its
 * constant's name, so fromCode("TAX_ADV") returns TAX_ADV.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.StringUtils;

/**
 * Account kinds of the bookkeeping rules; the code is stored in the TYPE column of the rules.
 */
public enum AccountType {
	BUYER("BUYER"),
	RECORD("RECORD"),
	TAX("TAX"),
	TAX_ADV("TAX_ADV"),
	TAX_TRANSIT("TAX_TRANSIT"),
	PAYMENT("PAYMENT"),
	REGISTER("REGISTER"),
	ROUNDING("ROUNDING"),
	DISCOUNT("DISCOUNT"),
	SERVICE_INCOME("SERVICE_INCOME"),
	SERVICE_DISCOUNT("SERVICE_DISCOUNT"),
	SERVICE_GROUP_INCOME("SERVICE_GROUP_INCOME"),
	SERVICE_GROUP_DISCOUNT("SERVICE_GROUP_DISCOUNT"),
	SERVICE_COMISSION("SERVICE_COMISSION"),
	PRODUCT_INCOME("PRODUCT_INCOME"),
	PRODUCT_DISCOUNT("PRODUCT_DISCOUNT"),
	PRODUCT_GROUP_INCOME("PRODUCT_GROUP_INCOME"),
	VOUCHER("VOUCHER"),
	VOUCHER_WRITEOFF("VOUCHER_WRITEOFF"),
	PREPAYMENT1("PREPAYMENT1"),
	SUBLEASE_PROVISION("SUBLEASE_PROVISION"),
	RENTAL_POOL_PROVISION("RENTAL_POOL_PROVISION"),
	RENTAL_POOL_PROVISION_TAX("RENTAL_POOL_PROVISION_TAX");

	private final String code;

	private AccountType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Unknown codes give null.
	 */
	public static AccountType fromCode(String code) {
		// The loop returns the first match in declaration order; because the codes are distinct,
		// at most one constant can match.
		for (AccountType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// There is no fallback constant here, so callers must handle the null result.
		return null;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (AccountType type : values()) {
			// With a null locale the raw constant name is shown; otherwise Translations.get is
			// called with the constant name as the key, while the value stays the untranslated
			// code.
			availableTypes.add(new NameValueData(Objects.isNull(locale) ? type.name() : Translations.get(locale, type.name()), type.getCode()));
		}
		return availableTypes;
	}

}
