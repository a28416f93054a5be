// Stand-in for the Square client library's helpers (the library is not served): reads Square's JSON.
package si.galsavo.square.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import si.galsavo.square.data.SquareCheckoutResponse;
import si.galsavo.square.data.SquareRefundResponse;
import si.galsavo.square.data.SquareWebhookEvent;
import si.galsavo.square.data.SquareWebhookEventType;

public class SquareUtils {

	public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

	// Square takes amounts in the currency's smallest unit.
	public static Integer convertAmountToSquareAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
	}

	public static SquareWebhookEventType getWebhookEventTypeFromJsonResponse(String json) {
		return fromJson(json, new TypeToken<SquareWebhookEventType>() {});
	}

	public static SquareWebhookEvent<SquareCheckoutResponse> getCheckoutEventFromJsonResponse(String json) {
		return fromJson(json, new TypeToken<SquareWebhookEvent<SquareCheckoutResponse>>() {});
	}

	public static SquareWebhookEvent<SquareRefundResponse> getRefundEventFromJsonResponse(String json) {
		return fromJson(json, new TypeToken<SquareWebhookEvent<SquareRefundResponse>>() {});
	}

	private static <T> T fromJson(String json, TypeToken<T> type) {
		try {
			return Objects.isNull(json) ? null : GSON.fromJson(json, type.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
