// Stand-in for the FreedomPay client library's credit service flag (the library is not served).
package si.galsavo.freedompay.freeway.service;

public class CCCreditService {

	private String run;

	public void setRun(String run) {
		this.run = run;
	}
}
