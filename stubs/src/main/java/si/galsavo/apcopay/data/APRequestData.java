// Stand-in for APRequestData
package si.galsavo.apcopay.data;

public class APRequestData {
}
