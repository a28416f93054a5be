package si.galsavo.webcommon.events.base;

/** A right click on a row of a generic table. */
public class TableRightClickEvent {

	private final Class<?> targetClass;
	private final Object selectedBean;

	public TableRightClickEvent(Class<?> targetClass, Object selectedBean) {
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
