// Stand-in for StringUtils
package si.galsavo.payment.utils;

public class StringUtils {
}
