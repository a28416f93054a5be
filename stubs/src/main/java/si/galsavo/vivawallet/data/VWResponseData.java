// Stand-in for VWResponseData
package si.galsavo.vivawallet.data;

public class VWResponseData {
}
