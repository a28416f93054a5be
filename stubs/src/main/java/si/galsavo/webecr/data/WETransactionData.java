// Stand-in for WETransactionData
package si.galsavo.webecr.data;

public class WETransactionData {
}
