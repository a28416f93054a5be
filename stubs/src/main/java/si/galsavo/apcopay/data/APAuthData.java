// Stand-in for APAuthData
package si.galsavo.apcopay.data;

public class APAuthData {
}
