// Stand-in for ItemData
package si.galsavo.payment.data;

public class ItemData {
}
