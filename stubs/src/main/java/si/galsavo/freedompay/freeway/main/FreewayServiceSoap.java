// Stand-in for the FreedomPay Freeway web service port (the service is not served).
package si.galsavo.freedompay.freeway.main;

import si.galsavo.freedompay.freeway.data.message.ReplyMessage;
import si.galsavo.freedompay.freeway.data.message.RequestMessage;

public interface FreewayServiceSoap {

	ReplyMessage submit(RequestMessage request);
}
