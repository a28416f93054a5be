// Stand-in for MWCardResponseData
package si.galsavo.merchantwarrior.data.response;

public class MWCardResponseData {
}
