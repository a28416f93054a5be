// Stand-in for MWCustomerData
package si.galsavo.merchantwarrior.data.request;

public class MWCustomerData {
}
