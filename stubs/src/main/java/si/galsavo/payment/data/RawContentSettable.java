// Stand-in for the payment libraries' raw content view of a request (the libraries are not served).
package si.galsavo.payment.data;

public interface RawContentSettable {

	String getRawContent();
}
