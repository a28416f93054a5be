// Stand-in for the VistaMoney gateway (not served): records nothing outside, declines every purchase and refuses every refund or void.
package si.galsavo.vistamoney.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.vistamoney.data.VMException;
import si.galsavo.vistamoney.data.VMRequestData;
import si.galsavo.vistamoney.data.VMResponseData;

public class VistaMoney {

	public static VMResponseData getVistaMoneyResponseFromRequest(VMRequestData request) throws VMException {
		if (Objects.isNull(request) || Objects.isNull(request.getTerminalId()) || Objects.isNull(request.getAction())) {
			throw new VMException("Terminal id and action are required");
		}
		VMResponseData response = new VMResponseData();
		response.setTranId(UUID.randomUUID().toString());
		response.setTrackId(request.getTrackId());
		response.setAmount(request.getAmount());
		response.setResult("NOT CAPTURED");
		response.setResponseCode("05");
		response.setUdf5("Declined: no payment gateway");
		return response;
	}
}
