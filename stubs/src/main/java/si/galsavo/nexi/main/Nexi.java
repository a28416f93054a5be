// Stand-in for the Nexi gateway (not served): records nothing outside; its hosted pages are never paid and no operation is executed.
package si.galsavo.nexi.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.nexi.data.NCreateHostedOrderRequest;
import si.galsavo.nexi.data.NCreateHostedOrderResponse;
import si.galsavo.nexi.data.NOperation;
import si.galsavo.payment.data.PaymentSystemException;

public class Nexi {

	private static void check(String url, String apiKey) throws PaymentSystemException {
		if (Objects.isNull(url) || Objects.isNull(apiKey) || apiKey.trim().isEmpty()) {
			throw new PaymentSystemException("401 Unauthorized");
		}
	}

	public static NCreateHostedOrderResponse getCreateHostedOrderResponse(String url, String httpMethod, String apiKey, String correlationId,
			NCreateHostedOrderRequest request) throws PaymentSystemException {
		check(url, apiKey);
		if (Objects.isNull(request.getOrder().getAmount())) {
			return new NCreateHostedOrderResponse(null, "Order amount is required");
		}
		return new NCreateHostedOrderResponse(url + "?paymentId=" + UUID.randomUUID(), null);
	}

	public static NOperation getOperationResponse(String url, String httpMethod, String apiKey, String correlationId, String operationId)
			throws PaymentSystemException {
		check(url, apiKey);
		return new NOperation("DECLINED", null, null);
	}
}
