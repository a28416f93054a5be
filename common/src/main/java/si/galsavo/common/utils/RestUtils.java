/*
 * Sends HTTP requests through one shared JDK HttpClient and converts between objects and JSON with
 * three Gson instances built from the same date adapters. Each public request method fills a
 * builder from request() and runs it through send(), which wraps the status and body in a
 * BasicResponse. It then either returns that BasicResponse or hands it to bodyOrError, which turns
 * a response that is not OK into an IOException. Reading JSON rewrites every object key with
 * looseName while a naming strategy applies the same rule to field names, so the two sides meet.
 * Form bodies take two calls: addFormDataKeyAndValue collects the pairs and createFormDataEntity
 * encodes them.
 */
package si.galsavo.common.utils;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import si.galsavo.common.data.BasicResponse;

/** JSON and form requests to the accounting interfaces, on the JDK's HTTP client. */
public class RestUtils {

	/**
	 * Shared by all requests; its 30-second limit covers connecting only, while request() sets a
	 * two-minute limit per request.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();
	private static final Gson GSON = builder().create();
	private static final Gson PRETTY_GSON = builder().setPrettyPrinting().create();
	/**
	 * Maps the field invoiceId to invoiceid, the same text toLooseKeys makes of the keys InvoiceID
	 * and invoice_id.
	 */
	private static final Gson READ_GSON = builder().setFieldNamingStrategy(field -> looseName(field.getName())).create();
	private static final String JSON = "application/json";

	private RestUtils() {}

	/** Dates travel as ISO text, e.g. 2024-05-10 and 2024-05-10T08:30:00. */
	private static GsonBuilder builder() {
		return new GsonBuilder()
				.registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (value, type, context) -> new JsonPrimitive(value.toString()))
				.registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, type, context) -> LocalDate.parse(json.getAsString().substring(0, 10)))
				.registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>) (value, type, context) -> new JsonPrimitive(value.toString()))
				.registerTypeAdapter(LocalDateTime.class, (JsonDeserializer<LocalDateTime>) (json, type, context) -> LocalDateTime.parse(json.getAsString().replaceFirst("(Z|[+-]\\d\\d:\\d\\d)$", "")));
	}

	public static String getJsonFromObject(Object object) {
		return GSON.toJson(object);
	}

	public static String getPrettyJsonFromObject(Object object) {
		return PRETTY_GSON.toJson(object);
	}

	/** Text that is no JSON is returned as it is, since it is only written to logs. */
	public static String getPrettyJsonFromJson(String json) {
		try {
			return StringUtils.isBlank(json) ? json : PRETTY_GSON.toJson(JsonParser.parseString(json));
		} catch (RuntimeException e) {
			return json;
		}
	}

	/**
	 * The services answer in snake_case ("access_token"), PascalCase ("InvoiceID") or camelCase, so
	 * keys and field names are both compared without case and underscores.
	 */
	public static <T> T getObjectFromJson(String json, Class<T> objectClass) {
		return StringUtils.isBlank(json) ? null : READ_GSON.fromJson(toLooseKeys(JsonParser.parseString(json)), objectClass);
	}

	private static String looseName(String name) {
		return name.replace("_", "").toLowerCase(Locale.ROOT);
	}

	private static JsonElement toLooseKeys(JsonElement element) {
		if (element.isJsonArray()) {
			JsonArray copy = new JsonArray();
			// Arrays are rebuilt item by item so that objects nested in them get loose keys too;
			// primitives and JSON null pass through unchanged.
			element.getAsJsonArray().forEach(item -> copy.add(toLooseKeys(item)));
			return copy;
		}
		if (!element.isJsonObject()) {
			return element;
		}
		JsonObject result = new JsonObject();
		// Keys that collapse to one name, such as Id and ID, overwrite each other, and the later
		// one wins.
		element.getAsJsonObject().entrySet().forEach(entry -> result.add(looseName(entry.getKey()), toLooseKeys(entry.getValue())));
		return result;
	}

	public static Map<String, String> addFormDataKeyAndValue(Map<String, String> formData, String key, String value) {
		// The given map is changed and returned; a new LinkedHashMap keeps the insertion order in
		// the encoded body.
		Map<String, String> result = Objects.isNull(formData) ? new LinkedHashMap<>() : formData;
		result.put(key, value);
		return result;
	}

	/** application/x-www-form-urlencoded body */
	public static String createFormDataEntity(Map<String, String> formData) {
		// URLEncoder writes a space as +, and a null value is sent as an empty value, so a key
		// with null gives key=.
		return formData.entrySet().stream().map(entry -> URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(StringUtils.emptyIfNull(entry.getValue()), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
	}

	public static String postFormDataToUrlWithNoSecurity(String url, String formDataEntity) throws IOException {
		// Without a token there is no Authorization header, and acceptJson false leaves out the
		// Accept header.
		return bodyOrError(send(request(url, null, false).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(formDataEntity))));
	}

	/** The response is also written to responseFileName in the deployments folder when that is given. */
	public static String getUrlWithBearerSecurity(String url, String token, String responseFileName) throws IOException {
		// bodyOrError throws before the file step, so only successful responses are saved.
		String response = bodyOrError(send(request(url, token, true).GET()));
		if (StringUtils.isNotBlank(responseFileName)) {
			// The response is saved pretty-printed, or as received when the body is not JSON.
			FileUtils.writeStringToFile(getPrettyJsonFromJson(response), responseFileName, ConfigUtils.getDeploymentsPath());
		}
		return response;
	}

	public static String postJsonToUrlWithNoSecurity(String url, String json) throws IOException {
		return bodyOrError(send(request(url, null, true).POST(jsonBody(json))));
	}

	public static String postJsonToUrlWithBearerSecurity(String url, String token, String json, boolean acceptJson) throws IOException {
		return bodyOrError(postJsonToUrlWithBearerSecurityWithResponse(url, token, json, acceptJson));
	}

	public static String putJsonToUrlWithBearerSecurity(String url, String token, String json) throws IOException {
		return bodyOrError(putJsonToUrlWithBearerSecurityWithResponse(url, token, json, true));
	}

	public static String patchJsonToUrlWithBearerSecurity(String url, String token, String json) throws IOException {
		return bodyOrError(send(request(url, token, true).method("PATCH", jsonBody(json))));
	}

	public static BasicResponse postJsonToUrlWithBearerSecurityWithResponse(String url, String token, String json, boolean acceptJson) throws IOException {
		return send(request(url, token, acceptJson).POST(jsonBody(json)));
	}

	public static BasicResponse putJsonToUrlWithBearerSecurityWithResponse(String url, String token, String json, boolean acceptJson) throws IOException {
		return send(request(url, token, acceptJson).PUT(jsonBody(json)));
	}

	private static HttpRequest.BodyPublisher jsonBody(String json) {
		return HttpRequest.BodyPublishers.ofString(StringUtils.emptyIfNull(json), StandardCharsets.UTF_8);
	}

	private static HttpRequest.Builder request(String url, String token, boolean acceptJson) {
		// URI.create throws IllegalArgumentException for a malformed url before anything is sent.
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofMinutes(2))
				.header("Content-Type", JSON);
		if (acceptJson) {
			builder.header("Accept", JSON);
		}
		// A blank token sends the request without an Authorization header.
		if (StringUtils.isNotBlank(token)) {
			builder.header("Authorization", "Bearer " + token);
		}
		return builder;
	}

	private static BasicResponse send(HttpRequest.Builder builder) throws IOException {
		try {
			HttpResponse<String> response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			return new BasicResponse(response.statusCode(), response.body());
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, so callers deal only with IOException
			// but the thread stays marked as interrupted.
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}

	private static String bodyOrError(BasicResponse response) throws IOException {
		if (!response.isOk()) {
			// The body goes into the message so the service's error text reaches the caller and
			// the log.
			throw new IOException("HTTP " + response.getStatus() + ": " + response.getPayload());
		}
		return response.getPayload();
	}
}
