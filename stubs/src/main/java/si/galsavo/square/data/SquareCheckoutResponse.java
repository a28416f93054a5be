// Stand-in for SquareCheckoutResponse
package si.galsavo.square.data;

public class SquareCheckoutResponse {
}
