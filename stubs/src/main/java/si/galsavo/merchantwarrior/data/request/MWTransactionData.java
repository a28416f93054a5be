// Stand-in for MWTransactionData
package si.galsavo.merchantwarrior.data.request;

public class MWTransactionData {
}
