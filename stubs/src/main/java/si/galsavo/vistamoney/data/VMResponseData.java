// Stand-in for VMResponseData
package si.galsavo.vistamoney.data;

public class VMResponseData {
}
