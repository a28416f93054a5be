// Stand-in for NCreateHostedOrderResponse
package si.galsavo.nexi.data;

public class NCreateHostedOrderResponse {
}
