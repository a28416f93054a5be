package si.galsavo.mmweb.data;

import java.io.Serializable;

/** Where in the browser window a view was right-clicked, so that its options open there. */
public class ContextClickData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int clientX;
	private final int clientY;

	public ContextClickData(int clientX, int clientY) {
		this.clientX = clientX;
		this.clientY = clientY;
	}

	public int getClientX() {
		return clientX;
	}

	public int getClientY() {
		return clientY;
	}
}
