// Stand-in for WETransactionType
package si.galsavo.webecr.data;

public enum WETransactionType {
}
