// Stand-in for NIAmountData
package si.galsavo.networkinternational.data;

public class NIAmountData {
}
