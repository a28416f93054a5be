// Stand-in for SignatureFormat
package si.galsavo.freedompay.freeway.data;

public enum SignatureFormat {
}
