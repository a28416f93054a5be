// Stand-in for the client libraries of the outside accounting and e-invoice systems (SAP, SAOP, NetSuite, the Croatian e-invoice exchange): it posts a document to the system's URL and returns the system's answer.
package si.galsavo.accounting;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class AccountingSystemClient {

	private final String url;

	public AccountingSystemClient(String url) {
		if (url == null || url.isBlank()) {
			throw new IllegalArgumentException("The system's URL is not set.");
		}
		this.url = url.trim();
	}

	/**
	 * Posts the document to the URL plus the path, and gives the answer; an answer that is not
	 * a success is an IOException carrying the system's message.
	 */
	public String send(String path, String contentType, String document) throws IOException {
		return call(HttpRequest.newBuilder(URI.create(url + (path == null ? "" : path))).header("Content-Type", contentType)
				.POST(HttpRequest.BodyPublishers.ofString(document, StandardCharsets.UTF_8)).build());
	}

	public String get(String path) throws IOException {
		return call(HttpRequest.newBuilder(URI.create(url + (path == null ? "" : path))).GET().build());
	}

	private String call(HttpRequest request) throws IOException {
		try {
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() / 100 != 2) {
				throw new IOException("HTTP " + response.statusCode() + ": " + response.body());
			}
			return response.body();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
