// Stand-in for SquareCheckout
package si.galsavo.square.data;

public class SquareCheckout {
}
