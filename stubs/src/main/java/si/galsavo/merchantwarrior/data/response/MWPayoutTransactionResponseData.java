// Stand-in for MWPayoutTransactionResponseData
package si.galsavo.merchantwarrior.data.response;

public class MWPayoutTransactionResponseData {
}
