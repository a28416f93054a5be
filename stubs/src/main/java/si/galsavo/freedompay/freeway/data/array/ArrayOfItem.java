// Stand-in for the FreedomPay client library's list of invoice lines (the library is not served).
package si.galsavo.freedompay.freeway.data.array;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.freedompay.freeway.data.Item;

public class ArrayOfItem {

	private final List<Item> item = new ArrayList<>();

	public List<Item> getItem() {
		return item;
	}
}
