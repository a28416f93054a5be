package si.galsavo.webcommon.events.base;

/** Posted by the delete button in a table row. */
public class ColumnDeleteButtonClickedEvent {

	private final Object bean;

	public ColumnDeleteButtonClickedEvent(Object bean) {
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}
}
