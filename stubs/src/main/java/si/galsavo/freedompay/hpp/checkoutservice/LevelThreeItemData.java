// Stand-in for LevelThreeItemData
package si.galsavo.freedompay.hpp.checkoutservice;

public class LevelThreeItemData {
}
