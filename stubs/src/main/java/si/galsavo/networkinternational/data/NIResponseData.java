// Stand-in for NIResponseData
package si.galsavo.networkinternational.data;

public class NIResponseData {
}
