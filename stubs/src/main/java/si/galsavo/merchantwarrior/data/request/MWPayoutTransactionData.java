// Stand-in for MWPayoutTransactionData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutTransactionData {
}
