// Stand-in for the Network International gateway (not served): records nothing outside; orders stay unpaid, card payments are declined, voids and refunds are not offered.
package si.galsavo.networkinternational.main;

import java.util.Collections;
import java.util.Objects;
import java.util.UUID;

import si.galsavo.networkinternational.data.NIAuthResponseData;
import si.galsavo.networkinternational.data.NIPaymentData;
import si.galsavo.networkinternational.data.NIResponseData;
import si.galsavo.payment.data.HttpMethod;
import si.galsavo.payment.data.OAuthData;
import si.galsavo.payment.data.PaymentSystemException;

public class NetworkInternational {

	public static <T> T getNetworkInternationalResponseFromRequest(Class<T> responseClass, OAuthData authData, String apiUrl,
			String httpMethod, Object request) throws PaymentSystemException {
		if (Objects.isNull(authData) || Objects.isNull(authData.getBase64Auth()) || Objects.isNull(apiUrl)) {
			throw new PaymentSystemException("401 Unauthorized");
		}
		if (NIPaymentData.class.equals(responseClass)) {
			NIPaymentData payment = new NIPaymentData();
			payment.setReference(UUID.randomUUID().toString());
			payment.setState("FAILED");
			payment.setAuthResponse(new NIAuthResponseData(false, "05", "Declined", null));
			return responseClass.cast(payment);
		}
		if (!NIResponseData.class.equals(responseClass)) {
			throw new PaymentSystemException("Unsupported response " + responseClass.getName());
		}
		// A new order gets a page and a saved card link; an order looked up is still unpaid.
		boolean newOrder = HttpMethod.POST.getCode().equals(httpMethod);
		String reference = newOrder ? UUID.randomUUID().toString() : apiUrl.substring(apiUrl.lastIndexOf('/') + 1);
		String orderUrl = newOrder ? apiUrl + "/" + reference : apiUrl;
		NIPaymentData payment = new NIPaymentData();
		payment.setReference(UUID.randomUUID().toString());
		payment.setOrderReference(reference);
		payment.setState("STARTED");
		payment.setLinks(newOrder ? Collections.singletonMap("payment:saved-card", orderUrl + "/payments/" + payment.getReference() + "/saved-card")
				: Collections.emptyMap());
		NIResponseData order = new NIResponseData();
		order.setReference(reference);
		order.setLinks(new NIResponseData.Links(new NIResponseData.Link(orderUrl + "/pay")));
		order.setEmbedded(new NIResponseData.Embedded(Collections.singletonList(payment)));
		return responseClass.cast(order);
	}
}
