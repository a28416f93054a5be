// Stand-in for APResponseData
package si.galsavo.apcopay.data;

public class APResponseData {
}
