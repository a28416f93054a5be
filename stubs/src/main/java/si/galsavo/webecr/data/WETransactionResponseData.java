// Stand-in for WETransactionResponseData
package si.galsavo.webecr.data;

public class WETransactionResponseData {
}
