// Stand-in for WEApiTokenResponse
package si.galsavo.webecr.data;

public class WEApiTokenResponse {
}
