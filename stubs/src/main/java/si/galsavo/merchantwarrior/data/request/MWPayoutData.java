// Stand-in for MWPayoutData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutData {
}
