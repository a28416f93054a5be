// Stand-in for the FreedomPay client library's void service flag (the library is not served).
package si.galsavo.freedompay.freeway.service;

public class VoidService {

	private String run;

	public void setRun(String run) {
		this.run = run;
	}
}
