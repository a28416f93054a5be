// Stand-in for the Apcopay client library's status callback address (the library is not served).
package si.galsavo.apcopay.data;

public class APStatusUrl {

	private final String url;

	public APStatusUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
