// Stand-in for WEAuthCodeResponse
package si.galsavo.webecr.data;

public class WEAuthCodeResponse {
}
