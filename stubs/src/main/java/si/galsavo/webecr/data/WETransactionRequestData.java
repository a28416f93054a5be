// Stand-in for WETransactionRequestData
package si.galsavo.webecr.data;

public class WETransactionRequestData {
}
