package si.galsavo.common.data;

import java.io.Serializable;

/** A choice of a selection list identified by a property id, with its caption. */
public class PropertyIDCaptionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String propertyID;
	private String caption;

	public PropertyIDCaptionData(String propertyID, String caption) {
		this.propertyID = propertyID;
		this.caption = caption;
	}

	public String getPropertyID() {
		return propertyID;
	}

	public String getCaption() {
		return caption;
	}
}
