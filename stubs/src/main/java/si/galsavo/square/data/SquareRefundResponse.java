// Stand-in for SquareRefundResponse
package si.galsavo.square.data;

public class SquareRefundResponse {
}
