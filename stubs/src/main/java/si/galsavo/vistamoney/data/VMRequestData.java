// Stand-in for VMRequestData
package si.galsavo.vistamoney.data;

public class VMRequestData {
}
