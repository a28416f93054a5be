// Stand-in for the Merchant Warrior client library's helpers (the library is not served): reads the gateway's JSON, form and XML answers.
package si.galsavo.merchantwarrior.main;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import si.galsavo.merchantwarrior.data.other.MWException;
import si.galsavo.merchantwarrior.data.request.MWAuthData;
import si.galsavo.merchantwarrior.data.request.MWCustomData;
import si.galsavo.merchantwarrior.data.request.MWDirectApiData;
import si.galsavo.merchantwarrior.data.request.MWMiddlewareRequest;
import si.galsavo.merchantwarrior.data.request.MWNotifyData;
import si.galsavo.merchantwarrior.data.request.MWTransactionData;
import si.galsavo.merchantwarrior.data.response.MWCardResponseData;
import si.galsavo.merchantwarrior.data.response.MWResponseData;

public class MerchantWarriorUtils {

	/* Dates such as a card's expiry travel in their ISO form. */
	public static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>) (value, type, context) -> new JsonPrimitive(value.toString())).create();

	public static String convertAmountToString(BigDecimal amount) {
		return Objects.isNull(amount) ? "" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String generateUrlHash(MWAuthData authData, MWNotifyData notifyData) {
		return hash(authData.getApiPassphrase(), authData.getMerchantUUID(), notifyData.getReturnURL(), notifyData.getNotifyURL());
	}

	public static String generateTransactionHash(MWAuthData authData, MWTransactionData transactionData) {
		return hash(authData.getApiPassphrase(), authData.getMerchantUUID(), convertAmountToString(transactionData.getTransactionAmount()),
				transactionData.getTransactionCurrency());
	}

	// Lower-case hex SHA-256 of the lower-cased parts joined together.
	private static String hash(String... parts) {
		StringBuilder text = new StringBuilder();
		Arrays.stream(parts).forEach(p -> text.append(Objects.isNull(p) ? "" : p.toLowerCase()));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static MWDirectApiData getDirectApiDataFromMWMiddlewareMerchantSessionRequest(MWMiddlewareRequest request) {
		MWDirectApiData directApiData = new MWDirectApiData();
		directApiData.setCustomData(getCustomData(request));
		return directApiData;
	}

	public static MWDirectApiData getDirectApiDataFromMWMiddlewareProcessCardRequest(MWMiddlewareRequest request) {
		MWTransactionData transactionData = new MWTransactionData();
		transactionData.setTransactionAmount(request.getTransactionAmount());
		transactionData.setTransactionCurrency(request.getTransactionCurrency());
		transactionData.setTransactionProduct(request.getTransactionProduct());
		MWDirectApiData directApiData = new MWDirectApiData(transactionData);
		directApiData.setCustomData(getCustomData(request));
		return directApiData;
	}

	private static MWCustomData getCustomData(MWMiddlewareRequest request) {
		MWCustomData customData = new MWCustomData();
		customData.setCustom1(request.getCustom1());
		return customData;
	}

	public static MWResponseData getResponseFromResponseJsonString(String json) throws MWException {
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			Map<String, String> values = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				if (entry.getValue().isJsonPrimitive()) {
					values.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
			return getResponseFromValues(values);
		} catch (RuntimeException e) {
			throw new MWException("Invalid JSON response: " + e.getMessage());
		}
	}

	// The gateway answers in XML or posts form fields; both come down to name and value pairs.
	static MWResponseData getResponseFromString(String response) throws MWException {
		Map<String, String> values = new HashMap<>();
		String text = Objects.isNull(response) ? "" : response.trim();
		try {
			if (text.startsWith("<")) {
				Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)))
						.getDocumentElement().getFirstChild();
				for (; Objects.nonNull(node); node = node.getNextSibling()) {
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						values.put(node.getNodeName(), node.getTextContent().trim());
					}
				}
			} else {
				for (String pair : text.split("&")) {
					String[] nameValue = pair.split("=", 2);
					if (nameValue.length == 2) {
						values.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			throw new MWException("Invalid response: " + e.getMessage());
		}
		return getResponseFromValues(values);
	}

	private static MWResponseData getResponseFromValues(Map<String, String> values) {
		MWResponseData response = new MWResponseData();
		String responseCode = values.get("responseCode");
		response.setResponseCode(MWResponseData.MWResponseCode.fromCode(isBlank(responseCode) ? null : Integer.valueOf(responseCode.trim())));
		response.setResponseMessage(values.get("responseMessage"));
		response.setMessage(values.get("message"));
		response.setStatus(values.get("status"));
		response.setTransactionID(values.get("transactionID"));
		String amount = values.get("transactionAmount");
		response.setTransactionAmount(isBlank(amount) ? null : new BigDecimal(amount.trim()));
		response.setCustom1(values.get("custom1"));
		response.setCustom2(values.get("custom2"));
		response.setReceiptNo(values.get("receiptNo"));
		response.setToken(values.get("token"));
		if (!isBlank(values.get("cardID")) || !isBlank(values.get("paymentCardNumber"))) {
			MWCardResponseData card = new MWCardResponseData();
			card.setCardID(values.get("cardID"));
			card.setCardType(values.get("cardType"));
			card.setPaymentCardNumber(values.get("paymentCardNumber"));
			card.setCardExpiryMonth(values.get("cardExpiryMonth"));
			card.setCardExpiryYear(values.get("cardExpiryYear"));
			response.setCardResponseDataList(Arrays.asList(card));
		}
		return response;
	}

	private static boolean isBlank(String value) {
		return Objects.isNull(value) || value.trim().isEmpty();
	}
}
