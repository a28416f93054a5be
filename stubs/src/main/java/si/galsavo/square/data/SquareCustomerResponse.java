// Stand-in for the Square client library's customer response (the library is not served).
package si.galsavo.square.data;

public class SquareCustomerResponse {

	private SquareCustomer customer;

	public SquareCustomerResponse(SquareCustomer customer) {
		this.customer = customer;
	}

	public SquareCustomer getCustomer() {
		return customer;
	}
}
