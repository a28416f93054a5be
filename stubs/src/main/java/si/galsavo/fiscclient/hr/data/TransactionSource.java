// Stand-in for the Croatian fiscal client's transaction source (the fiscal server's client library is not served).
package si.galsavo.fiscclient.hr.data;

public enum TransactionSource {
	MARINA_MASTER
}
