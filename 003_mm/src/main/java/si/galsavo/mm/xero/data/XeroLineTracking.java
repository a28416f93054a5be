/*
 * Pairs a tracking category name with the option chosen in it, both set once through the
 * constructor.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;

public class XeroLineTracking implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String option;

	public XeroLineTracking(String name, String option) {
		this.name = name;
		this.option = option;
	}
}
