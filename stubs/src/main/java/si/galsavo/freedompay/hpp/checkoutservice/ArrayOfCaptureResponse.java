// Stand-in for ArrayOfCaptureResponse
package si.galsavo.freedompay.hpp.checkoutservice;

public class ArrayOfCaptureResponse {
}
