// Stand-in for WEProviderData
package si.galsavo.webecr.data;

public class WEProviderData {
}
