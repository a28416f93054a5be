// Stand-in for MWCardholderData
package si.galsavo.merchantwarrior.data.request;

public class MWCardholderData {
}
