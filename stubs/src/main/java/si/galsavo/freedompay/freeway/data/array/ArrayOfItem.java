// Stand-in for ArrayOfItem
package si.galsavo.freedompay.freeway.data.array;

public class ArrayOfItem {
}
