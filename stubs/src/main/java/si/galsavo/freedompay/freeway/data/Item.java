// Stand-in for Item
package si.galsavo.freedompay.freeway.data;

public class Item {
}
