package si.galsavo.webcommon.events.base;

/** The selected row of a generic table changed; the bean is null when nothing is selected. */
public class TableSelectionChangedEvent {

	private final Class<?> targetClass;
	private final Object selectedBean;

	public TableSelectionChangedEvent(Class<?> targetClass, Object selectedBean) {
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
