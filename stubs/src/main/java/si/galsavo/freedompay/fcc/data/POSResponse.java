// Stand-in for POSResponse
package si.galsavo.freedompay.fcc.data;

public class POSResponse {
}
