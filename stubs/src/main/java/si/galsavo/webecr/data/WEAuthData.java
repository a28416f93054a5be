// Stand-in for WEAuthData
package si.galsavo.webecr.data;

public class WEAuthData {
}
