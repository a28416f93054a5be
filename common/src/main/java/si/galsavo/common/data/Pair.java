/*
 * Holds two values of independent types, fixed at construction and read through getFirst and
 * getSecond; no equality or hashing is defined.
 */
package si.galsavo.common.data;

import java.io.Serializable;

public class Pair<F, S> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}
}
