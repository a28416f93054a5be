// Stand-in for RcbAuthData
package si.galsavo.rcb.data;

public class RcbAuthData {
}
