/*
 * Holds one phone entry: its type, number, area code and country code, set once through the
 * constructor and exposed by no getter.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroPhone implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phoneType;
	private String phoneNumber;
	private String phoneAreaCode;
	private String phoneCountryCode;

	public XeroPhone(String phoneType, String phoneNumber, String phoneAreaCode, String phoneCountryCode) {
		this.phoneType = phoneType;
		this.phoneNumber = phoneNumber;
		this.phoneAreaCode = phoneAreaCode;
		this.phoneCountryCode = phoneCountryCode;
	}
}
