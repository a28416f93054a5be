// Stand-in for the Merchant Warrior client library's request base (the library is not served).
package si.galsavo.merchantwarrior.data.request;

import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;

public class MWRequestData {

	public String getRawContent() {
		return MerchantWarriorUtils.GSON.toJson(this);
	}
}
