package si.galsavo.webcommon.events.base;

/** Posted when the user changes a field of a generic form. */
public class FormFieldValueChangedEvent {

	private final String propertyID;

	public FormFieldValueChangedEvent(String propertyID) {
		this.propertyID = propertyID;
	}

	public String getPropertyID() {
		return propertyID;
	}
}
