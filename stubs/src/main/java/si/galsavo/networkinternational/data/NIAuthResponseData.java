// Stand-in for NIAuthResponseData
package si.galsavo.networkinternational.data;

public class NIAuthResponseData {
}
