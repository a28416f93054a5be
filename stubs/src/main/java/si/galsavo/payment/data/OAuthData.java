// Stand-in for OAuthData
package si.galsavo.payment.data;

public class OAuthData {
}
