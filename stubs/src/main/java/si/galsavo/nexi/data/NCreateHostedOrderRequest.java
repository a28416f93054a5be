// Stand-in for NCreateHostedOrderRequest
package si.galsavo.nexi.data;

public class NCreateHostedOrderRequest {
}
