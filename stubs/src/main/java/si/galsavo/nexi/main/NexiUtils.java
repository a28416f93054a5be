// Stand-in for NexiUtils
package si.galsavo.nexi.main;

public class NexiUtils {
}
