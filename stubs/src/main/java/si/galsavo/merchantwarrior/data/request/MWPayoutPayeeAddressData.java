// Stand-in for MWPayoutPayeeAddressData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutPayeeAddressData {
}
