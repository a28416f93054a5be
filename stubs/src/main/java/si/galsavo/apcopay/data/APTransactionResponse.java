// Stand-in for APTransactionResponse
package si.galsavo.apcopay.data;

public class APTransactionResponse {
}
