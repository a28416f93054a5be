// Stand-in for CaptureResponse
package si.galsavo.freedompay.hpp.checkoutservice;

public class CaptureResponse {
}
