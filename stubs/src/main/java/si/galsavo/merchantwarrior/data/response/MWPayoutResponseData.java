// Stand-in for MWPayoutResponseData
package si.galsavo.merchantwarrior.data.response;

public class MWPayoutResponseData {
}
