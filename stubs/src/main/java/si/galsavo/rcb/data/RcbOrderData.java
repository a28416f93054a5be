// Stand-in for RcbOrderData
package si.galsavo.rcb.data;

public class RcbOrderData {
}
