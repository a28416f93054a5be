// Stand-in for FreedompayUtils
package si.galsavo.freedompay.utils;

public class FreedompayUtils {
}
