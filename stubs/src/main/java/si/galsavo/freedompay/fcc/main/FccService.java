// Stand-in for the FreedomPay terminal client's service (the library is not served).
package si.galsavo.freedompay.fcc.main;

import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;

public interface FccService {

	POSResponse submit(POSRequest request) throws Exception;
}
