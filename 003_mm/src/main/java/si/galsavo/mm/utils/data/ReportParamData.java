/*
 * Holds a report parameter's name, data type, value and caption, all given to the constructor as
 * strings, so any typed value arrives already as text.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ReportParamData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String dataType;
	private String value;
	private String caption;

	public ReportParamData(String name, String dataType, String value, String caption) {
		this.name = name;
		this.dataType = dataType;
		this.value = value;
		this.caption = caption;
	}
}
