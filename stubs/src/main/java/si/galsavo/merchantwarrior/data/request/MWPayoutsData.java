// Stand-in for MWPayoutsData
package si.galsavo.merchantwarrior.data.request;

public class MWPayoutsData {
}
