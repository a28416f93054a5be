// Stand-in for MWCustomData
package si.galsavo.merchantwarrior.data.request;

public class MWCustomData {
}
