// Stand-in for VivaWalletUtils
package si.galsavo.vivawallet.main;

public class VivaWalletUtils {
}
