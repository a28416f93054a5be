// Stand-in for the fiscal client's transaction source (the fiscal server's client library is not served).
package si.galsavo.fiscclient.data;

public enum TransactionSource {
	MarinaMaster
}
