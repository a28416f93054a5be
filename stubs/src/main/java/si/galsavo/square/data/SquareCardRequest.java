// Stand-in for SquareCardRequest
package si.galsavo.square.data;

public class SquareCardRequest {
}
