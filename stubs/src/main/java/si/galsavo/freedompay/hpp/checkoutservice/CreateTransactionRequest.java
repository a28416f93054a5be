// Stand-in for CreateTransactionRequest
package si.galsavo.freedompay.hpp.checkoutservice;

public class CreateTransactionRequest {
}
