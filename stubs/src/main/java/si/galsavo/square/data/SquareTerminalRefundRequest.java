// Stand-in for SquareTerminalRefundRequest
package si.galsavo.square.data;

public class SquareTerminalRefundRequest {
}
