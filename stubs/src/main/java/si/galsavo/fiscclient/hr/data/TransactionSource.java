// Stand-in for TransactionSource
package si.galsavo.fiscclient.hr.data;

public enum TransactionSource {
}
