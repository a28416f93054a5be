// Stand-in for SquareRefundRequest
package si.galsavo.square.data;

public class SquareRefundRequest {
}
