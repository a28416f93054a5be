// Stand-in for MWRequestData
package si.galsavo.merchantwarrior.data.request;

public class MWRequestData {
}
