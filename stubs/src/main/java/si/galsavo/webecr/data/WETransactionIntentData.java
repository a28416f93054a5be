// Stand-in for WETransactionIntentData
package si.galsavo.webecr.data;

public class WETransactionIntentData {
}
