// Stand-in for WETransactionVoidRequestData
package si.galsavo.webecr.data;

public class WETransactionVoidRequestData {
}
