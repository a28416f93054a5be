// Stand-in for SquareCardResponse
package si.galsavo.square.data;

public class SquareCardResponse {
}
