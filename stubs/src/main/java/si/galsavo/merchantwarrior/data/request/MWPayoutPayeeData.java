// Stand-in for MWPayoutPayeeData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeData {
}
