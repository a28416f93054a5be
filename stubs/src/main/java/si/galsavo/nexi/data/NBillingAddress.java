// Stand-in for NBillingAddress
package si.galsavo.nexi.data;

public class NBillingAddress {
}
