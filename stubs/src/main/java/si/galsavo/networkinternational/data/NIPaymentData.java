// Stand-in for NIPaymentData
package si.galsavo.networkinternational.data;

public class NIPaymentData {
}
