// Stand-in for CreateTransactionResponse
package si.galsavo.freedompay.hpp.checkoutservice;

public class CreateTransactionResponse {
}
