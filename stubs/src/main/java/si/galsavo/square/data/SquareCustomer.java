// Stand-in for SquareCustomer
package si.galsavo.square.data;

public class SquareCustomer {
}
