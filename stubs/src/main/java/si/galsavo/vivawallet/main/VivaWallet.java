// Stand-in for the Viva Wallet gateway (not served): records nothing outside; its orders are never paid and no transaction is found.
package si.galsavo.vivawallet.main;

import java.util.Objects;
import java.util.UUID;

import si.galsavo.payment.data.OAuthData;
import si.galsavo.payment.data.PaymentSystemException;
import si.galsavo.vivawallet.data.VWRequestData;
import si.galsavo.vivawallet.data.VWResponseData;

public class VivaWallet {

	public static VWResponseData getVivaWalletResponseFromRequest(OAuthData authData, VWRequestData request) throws PaymentSystemException {
		if (Objects.isNull(authData) || Objects.isNull(authData.getClientId()) || Objects.isNull(authData.getClientSecret())) {
			throw new PaymentSystemException("401 Unauthorized");
		}
		if (request.getApiEndpoint() == VWRequestData.ApiEndpoint.ORDERS) {
			if (Objects.isNull(request.getAmount()) || request.getAmount() <= 0) {
				throw new PaymentSystemException("400 Invalid amount");
			}
			return new VWResponseData(String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10_000_000_000_000_000L)), null);
		}
		throw new PaymentSystemException("404 Transaction not found: " + request.getApiUrl());
	}
}
