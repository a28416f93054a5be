// Stand-in for FreewayResponseCode
package si.galsavo.freedompay.freeway.data;

public enum FreewayResponseCode {
}
