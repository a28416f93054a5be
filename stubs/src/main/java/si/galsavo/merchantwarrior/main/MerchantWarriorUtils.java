// Stand-in for MerchantWarriorUtils
package si.galsavo.merchantwarrior.main;

public class MerchantWarriorUtils {
}
