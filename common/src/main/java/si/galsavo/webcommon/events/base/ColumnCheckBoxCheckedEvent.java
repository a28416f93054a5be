package si.galsavo.webcommon.events.base;

/** Posted when the check box in a table row is checked or cleared. */
public class ColumnCheckBoxCheckedEvent {

	private final Object bean;
	private final boolean checked;

	public ColumnCheckBoxCheckedEvent(Object bean, boolean checked) {
		this.bean = bean;
		this.checked = checked;
	}

	public Object getBean() {
		return bean;
	}

	public boolean isChecked() {
		return checked;
	}
}
