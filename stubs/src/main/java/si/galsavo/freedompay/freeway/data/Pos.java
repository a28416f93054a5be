// Stand-in for Pos
package si.galsavo.freedompay.freeway.data;

public class Pos {
}
