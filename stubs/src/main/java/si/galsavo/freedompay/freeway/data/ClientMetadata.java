// Stand-in for the FreedomPay client library's client description (the library is not served).
package si.galsavo.freedompay.freeway.data;

public class ClientMetadata {

	private String sellingSystemName;
	private String sellingSystemVersion;
	private String sellingMiddlewareName;
	private String sellingMiddlewareVersion;

	public void setSellingSystemName(String sellingSystemName) {
		this.sellingSystemName = sellingSystemName;
	}

	public void setSellingSystemVersion(String sellingSystemVersion) {
		this.sellingSystemVersion = sellingSystemVersion;
	}

	public void setSellingMiddlewareName(String sellingMiddlewareName) {
		this.sellingMiddlewareName = sellingMiddlewareName;
	}

	public void setSellingMiddlewareVersion(String sellingMiddlewareVersion) {
		this.sellingMiddlewareVersion = sellingMiddlewareVersion;
	}
}
