/*
 * Serializable bundle of a username, a password and a tax number, all set by the sole constructor
 * and never changed afterward.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;

public class VascoLogin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String taxNumber;

	public VascoLogin(String username, String password, String taxNumber) {
		this.username = username;
		this.password = password;
		this.taxNumber = taxNumber;
	}
}
