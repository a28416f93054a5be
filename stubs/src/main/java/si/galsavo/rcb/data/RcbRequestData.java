// Stand-in for RcbRequestData
package si.galsavo.rcb.data;

public class RcbRequestData {
}
