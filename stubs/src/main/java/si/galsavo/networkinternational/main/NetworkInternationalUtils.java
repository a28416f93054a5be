// Stand-in for NetworkInternationalUtils
package si.galsavo.networkinternational.main;

public class NetworkInternationalUtils {
}
