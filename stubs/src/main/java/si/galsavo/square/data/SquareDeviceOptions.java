// Stand-in for the Square client library's terminal device options (the library is not served).
package si.galsavo.square.data;

public class SquareDeviceOptions {

	private String deviceId;
	private SquareTipSettings tipSettings;

	public SquareDeviceOptions(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setTipSettings(SquareTipSettings tipSettings) {
		this.tipSettings = tipSettings;
	}
}
