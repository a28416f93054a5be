// Stand-in for the Merchant Warrior client library's custom fields (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWCustomData {

	private String custom1;

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}
}
