// Stand-in for CreateVerificationTransactionRequest
package si.galsavo.freedompay.hpp.checkoutservice;

public class CreateVerificationTransactionRequest {
}
