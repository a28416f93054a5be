// Stand-in for the payment libraries' HTTP method (the libraries are not served).
package si.galsavo.payment.data;

public enum HttpMethod {

	GET, POST, PUT;

	public String getCode() {
		return name();
	}
}
