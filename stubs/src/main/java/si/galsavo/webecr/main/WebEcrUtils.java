// Stand-in for WebEcrUtils
package si.galsavo.webecr.main;

public class WebEcrUtils {
}
