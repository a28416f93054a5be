// Stand-in for MerchantWarrior
package si.galsavo.merchantwarrior.main;

public class MerchantWarrior {
}
