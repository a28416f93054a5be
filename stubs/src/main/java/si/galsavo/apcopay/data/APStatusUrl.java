// Stand-in for APStatusUrl
package si.galsavo.apcopay.data;

public class APStatusUrl {
}
