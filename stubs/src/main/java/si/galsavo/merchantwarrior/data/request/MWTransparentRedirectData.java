// Stand-in for MWTransparentRedirectData
package si.galsavo.merchantwarrior.data.request;

public class MWTransparentRedirectData {
}
