// Stand-in for InvoiceHeader
package si.galsavo.freedompay.freeway.data;

public class InvoiceHeader {
}
