// Stand-in for NOperation
package si.galsavo.nexi.data;

public class NOperation {
}
