package si.galsavo.webcommon.events.base;

/** Posted when a column header of a generic table is clicked. */
public class TableHeaderClickEvent {

	private final Object propertyId;

	public TableHeaderClickEvent(Object propertyId) {
		this.propertyId = propertyId;
	}

	public Object getPropertyId() {
		return propertyId;
	}
}
