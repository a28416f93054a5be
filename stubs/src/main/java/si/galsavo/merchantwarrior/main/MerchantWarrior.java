// Stand-in for the Merchant Warrior gateway (not served): records nothing outside, declines every charge, capture and payout, refuses every refund.
package si.galsavo.merchantwarrior.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWPayoutsData;
import si.galsavo.merchantwarrior.data.request.MWTokenPaymentsData;
import si.galsavo.merchantwarrior.data.request.MWTransparentRedirectData;
import si.galsavo.merchantwarrior.data.response.MWJsonResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutResponseData;
import si.galsavo.merchantwarrior.data.response.MWPayoutTransactionResponseData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;

public class MerchantWarrior {

	public static MWResponseData parseMearchantWarriorResponseFromString(String response) {
		try {
			return MerchantWarriorUtils.getResponseFromString(response);
		} catch (MWException e) {
			MWResponseData invalid = new MWResponseData();
			invalid.setResponseCode(MWResponseData.MWResponseCode.UNKNOWN);
			invalid.setResponseMessage(e.getMessage());
			return invalid;
		}
	}

	/**
	 * Only null values are refused here, so any non-null merchant UUID and API key pass, whereas
	 * the real gateway rejects credentials it does not recognise.
	 */
	private static void checkAuth(String url, MWAuthData authData) throws MWException {
		if (Objects.isNull(url) || Objects.isNull(authData) || Objects.isNull(authData.getMerchantUUID()) || Objects.isNull(authData.getApiKey())) {
			throw new MWException("Invalid merchant credentials or address");
		}
	}

	private static MWResponseData declined(String message, String custom1) {
		MWResponseData response = new MWResponseData();
		response.setResponseCode(MWResponseData.MWResponseCode.TRANSACTION_DECLINED);
		response.setResponseMessage(message);
		response.setStatus("declined");
		// The transaction ID is a fresh random UUID that the gateway never issued, so it cannot be
		// looked up anywhere outside this stub.
		response.setTransactionID(UUID.randomUUID().toString());
		response.setCustom1(custom1);
		response.setRawContent(response.toJsonString());
		return response;
	}

	private static String custom1(MWDirectApiData data) {
		return Objects.isNull(data.getCustomData()) ? null : data.getCustomData().getCustom1();
	}

	public static class DirectApi {

		public static MWResponseData processCard(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Transaction declined", custom1(data));
		}

		public static MWResponseData processCapture(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Capture declined", custom1(data));
		}

		public static MWResponseData processDDebit(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Direct debit declined", custom1(data));
		}

		public static MWResponseData refundCard(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Refund refused", custom1(data));
		}

		public static MWResponseData queryCard(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			// The stub ignores which transaction data asks about and answers every query with a
			// new random ID, unlike the gateway, which reports on the transaction that was
			// queried.
			return declined("Transaction not paid", custom1(data));
		}

		public static MWResponseData queryDD(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Direct debit not paid", custom1(data));
		}

		// Nothing was settled, so the settlement report is a zip without files.
		public static byte[] getSettlement(String url, MWAuthData authData, LocalDate dateFrom, LocalDate dateTo) throws MWException {
			checkAuth(url, authData);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.finish();
			} catch (IOException e) {
				throw new MWException(e.getMessage());
			}
			return out.toByteArray();
		}

		public static MWResponseData getMerchantSession(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			throw new MWException("Wallet payments are not available");
		}
	}

	public static class POS {

		public static MWResponseData processPOS(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			if (Objects.isNull(authData.getPosID())) {
				throw new MWException("No POS terminal");
			}
			return declined("Transaction declined", custom1(data));
		}

		public static MWResponseData refundPOS(String url, MWAuthData authData, MWDirectApiData data) throws MWException {
			checkAuth(url, authData);
			return declined("Refund refused", custom1(data));
		}
	}

	public static class TokenPayments {

		public static MWResponseData processCard(String url, MWAuthData authData, MWTokenPaymentsData data) throws MWException {
			checkAuth(url, authData);
			return declined("Transaction declined", Objects.isNull(data.getCustomData()) ? null : data.getCustomData().getCustom1());
		}

		public static MWResponseData processAuth(String url, MWAuthData authData, MWTokenPaymentsData data) throws MWException {
			checkAuth(url, authData);
			return declined("Authorisation declined", Objects.isNull(data.getCustomData()) ? null : data.getCustomData().getCustom1());
		}

		public static MWResponseData cardInfo(String url, MWAuthData authData, MWTokenPaymentsData data) throws MWException {
			checkAuth(url, authData);
			throw new MWException("Card " + data.getCardholderData().getCardID() + " not found");
		}
	}

	public static class TransparentRedirect {

		// An access token only opens the hosted form; it pays nothing.
		public static MWResponseData getAccessToken(String url, MWAuthData authData, MWTransparentRedirectData data) throws MWException {
			checkAuth(url, authData);
			MWResponseData response = new MWResponseData();
			response.setResponseCode(MWResponseData.MWResponseCode.TRANSACTION_APPROVED);
			// The token is a random UUID that no hosted payment form has issued, and the stub
			// contacts no gateway to get it.
			response.setToken(UUID.randomUUID().toString());
			return response;
		}
	}

	public static class Payouts {

		public static MWJsonResponseData<MWPayoutResponseData> processPayout(String url, MWAuthData authData, MWPayoutsData data)
				throws MWException {
			checkAuth(url, authData);
			MWPayoutResponseData result = new MWPayoutResponseData();
			result.setReference(data.getReference());
			result.setSummaryDetails(Collections.singletonList(new MWPayoutResponseData.SummaryDetail(false, 1, "Payout refused")));
			MWJsonResponseData<MWPayoutResponseData> response = new MWJsonResponseData<>();
			response.setResponseCode(1);
			response.setResponseMessage("Payout refused");
			response.setResult(result);
			return response;
		}

		public static MWJsonResponseData<MWPayoutTransactionResponseData> getPayoutTransactionStatus(String url, MWAuthData authData,
				String transactionId, String reference) throws MWException {
			checkAuth(url, authData);
			MWPayoutTransactionResponseData result = new MWPayoutTransactionResponseData();
			result.setPayoutStatuses(Arrays.asList("declined"));
			MWJsonResponseData<MWPayoutTransactionResponseData> response = new MWJsonResponseData<>();
			response.setResponseCode(0);
			response.setResult(result);
			return response;
		}
	}
}
