// Stand-in for SquareTransactionStatus
package si.galsavo.square.data;

public enum SquareTransactionStatus {
}
