/*
 * Holds one postal address: its addressType, a single address line, city, postal code, region,
 * country and attentionTo, all strings set once by the constructor. XeroContact keeps a list of
 * these.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addressType;
	private String addressLine1;
	private String city;
	private String postalCode;
	private String region;
	private String country;
	private String attentionTo;

	public XeroAddress(String addressType, String addressLine1, String city, String postalCode, String region, String country, String attentionTo) {
		this.addressType = addressType;
		this.addressLine1 = addressLine1;
		this.city = city;
		this.postalCode = postalCode;
		this.region = region;
		this.country = country;
		this.attentionTo = attentionTo;
	}
}
