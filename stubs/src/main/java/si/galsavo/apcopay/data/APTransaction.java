// Stand-in for APTransaction
package si.galsavo.apcopay.data;

public class APTransaction {
}
