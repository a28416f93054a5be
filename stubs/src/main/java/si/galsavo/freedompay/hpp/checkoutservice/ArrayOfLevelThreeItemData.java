// Stand-in for the FreedomPay hosted page's list of invoice lines (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfLevelThreeItemData {

	private final List<LevelThreeItemData> levelThreeItemData = new ArrayList<>();

	public List<LevelThreeItemData> getLevelThreeItemData() {
		return levelThreeItemData;
	}
}
