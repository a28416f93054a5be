// Stand-in for SquarePayment
package si.galsavo.square.data;

public class SquarePayment {
}
