// Stand-in for VistaMoneyUtils
package si.galsavo.vistamoney.main;

public class VistaMoneyUtils {
}
