// Stand-in for the FreedomPay Freeway web service (not served): records nothing outside, rejects every authorisation, capture, credit and void.
package si.galsavo.freedompay.freeway.main;

import java.math.BigInteger;
import java.util.Objects;
import java.util.UUID;

import javax.xml.ws.WebServiceException;

import si.galsavo.freedompay.freeway.data.FreewayResponseCode;
import si.galsavo.freedompay.freeway.data.message.ReplyMessage;

public class FreewayService {

	private final String wsdlUrl;

	public FreewayService(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public FreewayServiceSoap getFreewayServiceSoap() {
		return request -> {
			if (Objects.isNull(wsdlUrl) || Objects.isNull(request.getStoreId()) || Objects.isNull(request.getTerminalId())) {
				throw new WebServiceException("Freeway address, store and terminal are required");
			}
			ReplyMessage reply = new ReplyMessage();
			reply.setRequestID(UUID.randomUUID().toString());
			reply.setMerchantReferenceCode(request.getMerchantReferenceCode());
			reply.setReasonCode(BigInteger.valueOf(FreewayResponseCode.DECLINED.getIntCode()));
			reply.setDecision("REJECT");
			return reply;
		};
	}
}
