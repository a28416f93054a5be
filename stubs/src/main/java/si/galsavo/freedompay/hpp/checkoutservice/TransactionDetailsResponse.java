// Stand-in for TransactionDetailsResponse
package si.galsavo.freedompay.hpp.checkoutservice;

public class TransactionDetailsResponse {
}
