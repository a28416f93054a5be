// Stand-in for VWCustomerData
package si.galsavo.vivawallet.data;

public class VWCustomerData {
}
