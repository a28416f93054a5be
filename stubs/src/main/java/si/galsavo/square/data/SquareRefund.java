// Stand-in for SquareRefund
package si.galsavo.square.data;

public class SquareRefund {
}
