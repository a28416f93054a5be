// Stand-in for NCustomerInfo
package si.galsavo.nexi.data;

public class NCustomerInfo {
}
