// Stand-in for MWAccountData
package si.galsavo.merchantwarrior.data.request;

public class MWAccountData {
}
