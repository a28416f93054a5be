package si.galsavo.webcommon.events.base;

/** A left click on a row of a generic table. */
public class TableLeftClickEvent {

	private final Class<?> targetClass;
	private final Object selectedBean;

	public TableLeftClickEvent(Class<?> targetClass, Object selectedBean) {
		this.targetClass = targetClass;
		this.selectedBean = selectedBean;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

	public Object getSelectedBean() {
		return selectedBean;
	}
}
