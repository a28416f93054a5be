// Stand-in for the Square client library's terminal tip settings (the library is not served).
package si.galsavo.square.data;

public class SquareTipSettings {

	private boolean allowTipping;
	private boolean customTipField;
	private boolean smartTipping;

	public void setAllowTipping(boolean allowTipping) {
		this.allowTipping = allowTipping;
	}

	public void setCustomTipField(boolean customTipField) {
		this.customTipField = customTipField;
	}

	public void setSmartTipping(boolean smartTipping) {
		this.smartTipping = smartTipping;
	}
}
