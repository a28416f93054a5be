// Stand-in for RcbResponse
package si.galsavo.rcb.data;

public class RcbResponse {
}
