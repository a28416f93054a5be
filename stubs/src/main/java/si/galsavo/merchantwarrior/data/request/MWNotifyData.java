// Stand-in for MWNotifyData
package si.galsavo.merchantwarrior.data.request;

public class MWNotifyData {
}
