// Stand-in for MWPayoutPayeeContactData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeContactData {
}
