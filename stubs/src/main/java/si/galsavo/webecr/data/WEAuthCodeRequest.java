// Stand-in for WEAuthCodeRequest
package si.galsavo.webecr.data;

public class WEAuthCodeRequest {
}
