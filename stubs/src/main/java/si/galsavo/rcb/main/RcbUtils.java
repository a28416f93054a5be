// Stand-in for RcbUtils
package si.galsavo.rcb.main;

public class RcbUtils {
}
