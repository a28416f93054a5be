// Stand-in for ArrayOfLevelThreeItemData
package si.galsavo.freedompay.hpp.checkoutservice;

public class ArrayOfLevelThreeItemData {
}
