// Stand-in for NOrder
package si.galsavo.nexi.data;

public class NOrder {
}
