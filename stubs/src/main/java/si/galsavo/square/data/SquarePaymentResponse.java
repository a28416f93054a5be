// Stand-in for SquarePaymentResponse
package si.galsavo.square.data;

public class SquarePaymentResponse {
}
