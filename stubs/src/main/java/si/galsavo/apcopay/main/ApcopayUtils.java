// Stand-in for ApcopayUtils
package si.galsavo.apcopay.main;

public class ApcopayUtils {
}
