// Stand-in for the FreedomPay client library's signature image format (the library is not served).
package si.galsavo.freedompay.freeway.data;

public enum SignatureFormat {

	PNG;

	public String getCode() {
		return name();
	}
}
