// Stand-in for TransactionSource
package si.galsavo.fiscclient.data;

public enum TransactionSource {
}
