// Stand-in for SquareCheckoutRequest
package si.galsavo.square.data;

public class SquareCheckoutRequest {
}
