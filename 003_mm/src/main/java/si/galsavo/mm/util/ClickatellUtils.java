/*
 * Sends one text to a set of numbers by either of two routes and turns the answer into per-number
 * entries plus an overall error. The REST route sends a JSON POST with the key in the
 * Authorization header. The older route sends a GET with the credentials in the query string. Both
 * methods use one shared HttpClient and catch every exception, returning an empty message list
 * with the exception's message as the error. parseOldApiResponse holds the line parsing of the
 * older route and has package visibility.
 */
package si.galsavo.mm.util;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.galsavo.mm.utils.data.ClickatellMessage;
import si.galsavo.mm.utils.data.ClickatellMessageSendResponse;

/**
 * Sends SMS messages through Clickatell. Failures never throw: they come back as the error of the
 * response, which the caller writes to the messages' status.
 */
public class ClickatellUtils {

	private static final String OLD_API_URL = "https://api.clickatell.com/http/sendmsg";
	/**
	 * Built once and reused by every call; java.net.http.HttpClient is designed to be shared
	 * across threads. Only the connect phase is limited to 30 seconds.
	 */
	private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build();

	private ClickatellUtils() {
	}

	/**
	 * The platform REST API: one call for all receivers, authorised by the API key, answered with
	 * one entry per receiver.
	 */
	public static ClickatellMessageSendResponse sendMessage(String apiKey, String baseUrl, String fromNumber, Set<String> toNumbers, String message) {
		// LinkedHashMap keeps the JSON keys in insertion order: content, to, then from.
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("content", message);
		body.put("to", new ArrayList<>(toNumbers));
		// A null or blank sender leaves "from" out of the body entirely rather than sending an
		// empty value.
		if (fromNumber != null && !fromNumber.trim().isEmpty()) {
			body.put("from", fromNumber);
		}
		try {
			// Trailing slashes are stripped before appending, so "base/" and "base" both give
			// "base/messages".
			HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl.replaceAll("/+$", "") + "/messages"))
					.header("Authorization", apiKey).header("Content-Type", "application/json").header("Accept", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(RestConverter.convert(body))).build();
			HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
			ClickatellMessageSendResponse sendResponse = RestConverter.jsonToClass(response.body(), ClickatellMessageSendResponse.class);
			// When the converter yields null, the HTTP status stands in as the error, e.g. "HTTP
			// 401".
			if (sendResponse == null) {
				return new ClickatellMessageSendResponse(new ArrayList<>(), "HTTP " + response.statusCode());
			}
			// A null message list is replaced by an empty one that keeps the response's error, so
			// callers can always iterate.
			return sendResponse.getMessages() == null ? new ClickatellMessageSendResponse(new ArrayList<>(), sendResponse.getError()) : sendResponse;
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null", so the error
			// itself is never null here.
			return new ClickatellMessageSendResponse(new ArrayList<>(), String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The older HTTP API answers in lines: "ID: id To: number" for each accepted message, or
	 * "ERR: code, text" (with "To: number" when it concerns one receiver).
	 */
	public static ClickatellMessageSendResponse sendMessageViaOldApi(String apiId, String username, String password, String fromNumber,
			Set<String> toNumbers, String message) {
		// Every value is URL-encoded. The numbers are joined with commas into one parameter, so
		// {A, B} gives to=A%2CB.
		StringBuilder url = new StringBuilder(OLD_API_URL).append("?api_id=").append(encode(apiId)).append("&user=").append(encode(username))
				.append("&password=").append(encode(password)).append("&to=").append(encode(String.join(",", toNumbers)))
				.append("&text=").append(encode(message));
		if (fromNumber != null && !fromNumber.trim().isEmpty()) {
			url.append("&from=").append(encode(fromNumber));
		}
		try {
			HttpResponse<String> response = HTTP_CLIENT.send(HttpRequest.newBuilder(URI.create(url.toString())).GET().build(),
					HttpResponse.BodyHandlers.ofString());
			// The status code plays no part; only the body lines decide the outcome.
			return parseOldApiResponse(response.body(), toNumbers);
		} catch (Exception e) {
			return new ClickatellMessageSendResponse(new ArrayList<>(), String.valueOf(e.getMessage()));
		}
	}

	static ClickatellMessageSendResponse parseOldApiResponse(String body, Set<String> toNumbers) {
		List<ClickatellMessage> messages = new ArrayList<>();
		String error = null;
		// Splits on LF or CRLF, and blank lines are skipped.
		for (String line : body.split("\\r?\\n")) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			// The marker " To: " is five characters with its spaces, so toIndex + 5 starts right
			// after it.
			int toIndex = line.indexOf(" To: ");
			// A line without a To: part is tied to a receiver only when exactly one number was
			// sent. With several numbers the line cannot be tied to one, so to stays null.
			String to = toIndex >= 0 ? line.substring(toIndex + 5).trim() : (toNumbers.size() == 1 ? toNumbers.iterator().next() : null);
			String text = toIndex >= 0 ? line.substring(0, toIndex).trim() : line;
			// Example: "ID: abc To: N1" gives message id abc for N1, with no error.
			if (text.startsWith("ID:")) {
				messages.add(new ClickatellMessage(text.substring(3).trim(), to, null));
			} else if (to != null) {
				messages.add(new ClickatellMessage(null, to, text));
			} else {
				// A line tied to no receiver becomes the overall error; if several such lines
				// appear, the last one wins.
				error = text;
			}
		}
		return new ClickatellMessageSendResponse(messages, error);
	}

	private static String encode(String value) {
		// A null value is sent as an empty parameter rather than as the text "null".
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

}
