// Stand-in for SquareCardDetail
package si.galsavo.square.data;

public class SquareCardDetail {
}
