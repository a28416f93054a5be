// Stand-in for the WebECR client library's transaction type (the library is not served).
package si.galsavo.webecr.data;

public enum WETransactionType {

	SALE, REFUND;

	public static WETransactionType fromCode(String code) {
		return valueOf(code);
	}

	public String getCode() {
		return name();
	}

	public boolean isSale() {
		return this == SALE;
	}
}
