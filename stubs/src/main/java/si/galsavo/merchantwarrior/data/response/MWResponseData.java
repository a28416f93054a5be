// Stand-in for MWResponseData
package si.galsavo.merchantwarrior.data.response;

public class MWResponseData {
}
