/*
 * Serializable pair of an input string and its signature, exposed only through getters.
 */
package si.galsavo.mm.greece.data;

import java.io.Serializable;

public class GreekPosResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String input;
	private String signature;

	public String getInput() {
		return input;
	}

	public String getSignature() {
		return signature;
	}
}
