// Stand-in for SquarePaymentRequest
package si.galsavo.square.data;

public class SquarePaymentRequest {
}
