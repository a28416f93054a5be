// Stand-in for the Square client library's webhook event (the library is not served).
package si.galsavo.square.data;

public class SquareWebhookEvent<T> {

	private String type;
	private Data<T> data;

	public String getType() {
		return type;
	}

	public Data<T> getData() {
		return data;
	}

	public static class Data<T> {

		private String id;
		private T object;

		public String getId() {
			return id;
		}

		public T getObject() {
			return object;
		}
	}
}
