// Stand-in for MWJsonResponseData
package si.galsavo.merchantwarrior.data.response;

public class MWJsonResponseData {
}
