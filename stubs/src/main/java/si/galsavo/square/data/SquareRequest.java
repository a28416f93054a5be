// Stand-in for SquareRequest
package si.galsavo.square.data;

public class SquareRequest {
}
