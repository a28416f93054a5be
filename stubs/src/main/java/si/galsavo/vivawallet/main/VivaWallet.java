// Stand-in for VivaWallet
package si.galsavo.vivawallet.main;

public class VivaWallet {
}
