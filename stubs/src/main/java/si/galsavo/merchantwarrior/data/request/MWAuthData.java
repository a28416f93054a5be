// Stand-in for MWAuthData
package si.galsavo.merchantwarrior.data.request;

public class MWAuthData {
}
