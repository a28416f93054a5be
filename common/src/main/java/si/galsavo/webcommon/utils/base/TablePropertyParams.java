package si.galsavo.webcommon.utils.base;

import java.io.Serializable;

/** A column of a table whose columns are known only at run time, as a questionnaire's answers. */
public class TablePropertyParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> type;
	private final String caption;

	public TablePropertyParams(Class<?> type, String caption) {
		this.type = type;
		this.caption = caption;
	}

	public Class<?> getType() {
		return type;
	}

	public String getCaption() {
		return caption;
	}
}
