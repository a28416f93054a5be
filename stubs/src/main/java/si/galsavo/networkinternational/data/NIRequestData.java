// Stand-in for NIRequestData
package si.galsavo.networkinternational.data;

public class NIRequestData {
}
