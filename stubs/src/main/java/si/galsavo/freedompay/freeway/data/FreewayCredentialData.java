// Stand-in for FreewayCredentialData
package si.galsavo.freedompay.freeway.data;

public class FreewayCredentialData {
}
