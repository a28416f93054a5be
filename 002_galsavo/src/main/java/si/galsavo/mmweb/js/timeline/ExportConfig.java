/*
 * The orientation is sent as text inside the JSON that exportToPDF receives; nothing here checks
 * its value.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;

/** How the timeline is exported to PDF. */
public class ExportConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orientation;

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
}
