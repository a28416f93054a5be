// Stand-in for SquareAmountMoney
package si.galsavo.square.data;

public class SquareAmountMoney {
}
