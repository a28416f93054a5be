// Stand-in for NPaymentSession
package si.galsavo.nexi.data;

public class NPaymentSession {
}
