// Stand-in for WEApiTokenRequest
package si.galsavo.webecr.data;

public class WEApiTokenRequest {
}
