// Stand-in for CreateTokenTransactionRequest
package si.galsavo.freedompay.hpp.checkoutservice;

public class CreateTokenTransactionRequest {
}
