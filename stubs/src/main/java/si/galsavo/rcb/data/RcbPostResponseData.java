// Stand-in for RcbPostResponseData
package si.galsavo.rcb.data;

public class RcbPostResponseData {
}
