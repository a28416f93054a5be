// Stand-in for NIBillingAddressData
package si.galsavo.networkinternational.data;

public class NIBillingAddressData {
}
