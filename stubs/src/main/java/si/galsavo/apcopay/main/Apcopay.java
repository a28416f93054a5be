// Stand-in for the Apcopay gateway (not served): records nothing outside; its pages are never paid and every direct transaction is declined.
package si.galsavo.apcopay.main;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

import si.galsavo.apcopay.data.APException;
import si.galsavo.apcopay.data.APRequestData;
import si.galsavo.apcopay.data.APResponseData;
import si.galsavo.apcopay.data.APTransaction;

public class Apcopay {

	public static APResponseData getAPResponseFromRequest(APRequestData request) throws APException {
		if (Objects.isNull(request) || Objects.isNull(request.getTransaction()) || Objects.isNull(request.getBuildTokenUrl())) {
			throw new APException("Transaction and build token address are required");
		}
		APResponseData response = new APResponseData();
		// This stub refuses only missing merchant credentials and lets any non-null id and
		// password pass, whereas the real gateway verifies them.
		if (Objects.isNull(request.getMerchantId()) || Objects.isNull(request.getMerchantPassword())) {
			response.setErrorMessage("Invalid merchant credentials");
			return response;
		}
		APTransaction transaction = request.getTransaction();
		StringBuilder url = new StringBuilder(request.getBuildTokenUrl()).append("?token=").append(UUID.randomUUID());
		// A transaction without a customer on the page is answered at once, and declined.
		if (!transaction.getActionTypeFromCode().isUserInterventionNeeded()) {
			String xml = new StringBuilder("<Transaction><ORef>").append(transaction.getOrderReference())
					.append("</ORef><Result>DECLINED</Result><ISOResponse>05 Do not honour</ISOResponse><pspid>")
					.append(UUID.randomUUID()).append("</pspid></Transaction>").toString();
			try {
				url.append("&").append(ApcopayUtils.PARAMS).append("=").append(URLEncoder.encode(xml, StandardCharsets.UTF_8.name()));
			} catch (UnsupportedEncodingException e) {
				throw new APException(e.getMessage());
			}
		}
		response.setSuccessful(true);
		response.setPaymentPageUrl(url.toString());
		return response;
	}
}
