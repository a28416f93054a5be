// Stand-in for SquareDeviceOptions
package si.galsavo.square.data;

public class SquareDeviceOptions {
}
