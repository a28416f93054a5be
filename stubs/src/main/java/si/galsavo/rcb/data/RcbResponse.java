// Stand-in for the RCB client library's response (the library is not served).
package si.galsavo.rcb.data;

public class RcbResponse {

	private final boolean successful;
	private final Data data;

	public RcbResponse(boolean successful, RcbOrderData order) {
		this.successful = successful;
		this.data = new Data(order);
	}

	public static class Data {

		private final RcbOrderData order;

		public Data(RcbOrderData order) {
			this.order = order;
		}

		public RcbOrderData getOrder() {
			return order;
		}
	}

	public boolean isSuccessful() {
		return successful;
	}

	public Data getData() {
		return data;
	}
}
