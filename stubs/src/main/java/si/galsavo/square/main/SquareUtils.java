// Stand-in for SquareUtils
package si.galsavo.square.main;

public class SquareUtils {
}
