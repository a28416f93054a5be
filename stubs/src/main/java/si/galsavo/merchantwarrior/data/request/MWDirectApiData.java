// Stand-in for MWDirectApiData
package si.galsavo.merchantwarrior.data.request;

public class MWDirectApiData {
}
