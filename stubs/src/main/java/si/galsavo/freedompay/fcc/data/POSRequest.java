// Stand-in for POSRequest
package si.galsavo.freedompay.fcc.data;

public class POSRequest {
}
