// Stand-in for SquareCard
package si.galsavo.square.data;

public class SquareCard {
}
