// Stand-in for VMAuthData
package si.galsavo.vistamoney.data;

public class VMAuthData {
}
