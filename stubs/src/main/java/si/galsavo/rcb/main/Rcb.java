// Stand-in for the RCB bank gateway (not served): records nothing outside; its order pages are never paid.
package si.galsavo.rcb.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.rcb.data.RcbException;
import si.galsavo.rcb.data.RcbOrderData;
import si.galsavo.rcb.data.RcbRequest;
import si.galsavo.rcb.data.RcbRequestData;
import si.galsavo.rcb.data.RcbResponse;

public class Rcb {

	public static RcbResponse getRcbResponseFromRequest(RcbRequest request) throws RcbException {
		RcbRequestData data = request.getRequestData();
		if (Objects.isNull(data.getUrl()) || Objects.isNull(data.getMerchantId()) || Objects.isNull(data.getOrder())) {
			throw new RcbException("Address, merchant and order are required");
		}
		RcbOrderData order = data.getOrder();
		if (RcbRequestData.OperationType.CREATE_ORDER.getCode().equals(data.getOperation())) {
			order.setOrderId(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L)));
			order.setSessionId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
			order.setPaymentUrl(data.getUrl());
		}
		order.setOrderStatus(RcbOrderData.OrderStatus.CREATED.getCode());
		return new RcbResponse(true, order);
	}
}
