// Stand-in for RcbRequest
package si.galsavo.rcb.data;

public class RcbRequest {
}
