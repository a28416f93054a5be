// Stand-in for BillTo
package si.galsavo.freedompay.freeway.data;

public class BillTo {
}
