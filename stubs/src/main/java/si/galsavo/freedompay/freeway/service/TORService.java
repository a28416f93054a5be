// Stand-in for the FreedomPay client library's timeout reversal service flag (the library is not served).
package si.galsavo.freedompay.freeway.service;

public class TORService {

	private String run;

	public void setRun(String run) {
		this.run = run;
	}
}
