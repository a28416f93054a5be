// Stand-in for PurchaseTotals
package si.galsavo.freedompay.freeway.data;

public class PurchaseTotals {
}
