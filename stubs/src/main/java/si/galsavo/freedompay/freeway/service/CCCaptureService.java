// Stand-in for the FreedomPay client library's capture service flag (the library is not served).
package si.galsavo.freedompay.freeway.service;

public class CCCaptureService {

	private String run;

	public void setRun(String run) {
		this.run = run;
	}
}
