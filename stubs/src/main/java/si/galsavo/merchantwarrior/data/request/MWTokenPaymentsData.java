// Stand-in for MWTokenPaymentsData
package si.galsavo.merchantwarrior.data.request;

public class MWTokenPaymentsData {
}
