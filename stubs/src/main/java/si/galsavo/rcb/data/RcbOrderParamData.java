// Stand-in for RcbOrderParamData
package si.galsavo.rcb.data;

public class RcbOrderParamData {
}
