// Stand-in for the FreedomPay client library's authorisation service flag (the library is not served).
package si.galsavo.freedompay.freeway.service;

public class CCAuthService {

	private String run;
	private String commerceIndicator;
	private String enableAVS;

	public void setRun(String run) {
		this.run = run;
	}

	public void setCommerceIndicator(String commerceIndicator) {
		this.commerceIndicator = commerceIndicator;
	}

	public void setEnableAVS(String enableAVS) {
		this.enableAVS = enableAVS;
	}
}
