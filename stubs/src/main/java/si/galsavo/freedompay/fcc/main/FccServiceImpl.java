// Stand-in for the FreedomPay terminal client (not served): no terminal is attached, so every sale, refund and void is declined.
package si.galsavo.freedompay.fcc.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.freedompay.fcc.data.POSRequest;
import si.galsavo.freedompay.fcc.data.POSResponse;

public class FccServiceImpl implements FccService {

	private final String serverAddress;

	public FccServiceImpl(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	@Override
	public POSResponse submit(POSRequest request) throws Exception {
		if (Objects.isNull(serverAddress) || serverAddress.trim().isEmpty()) {
			throw new IllegalStateException("No terminal server address");
		}
		POSResponse response = new POSResponse();
		response.setErrorCode("1");
		response.setMessage("Declined: no payment terminal");
		response.setRequestId(UUID.randomUUID().toString());
		response.setMerchantReferenceCode(request.getMerchantReferenceCode());
		return response;
	}
}
