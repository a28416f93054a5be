// Stand-in for NICustomerData
package si.galsavo.networkinternational.data;

public class NICustomerData {
}
