// Stand-in for VWRequestData
package si.galsavo.vivawallet.data;

public class VWRequestData {
}
