// Stand-in for SquareCustomerResponse
package si.galsavo.square.data;

public class SquareCustomerResponse {
}
