/*
 * Event types for the berth screens: most are empty classes whose type alone decides which
 * subscriber runs, and one carries a list of ids.
 */
package si.galsavo.mmweb.events.main;

import java.util.List;

/** The events of the berth screens, posted on the presenters' event buses. */
public class BerthEvents {

	private BerthEvents() {}

	public static class BerthInfoViewCloseEvent {
	}

	public static class BerthOwnerManagerViewCloseEvent {
	}

	public static class SelectedIdPrivezListEvent {
		/**
		 * Holds the list reference it is given, with no copy, and the getter returns that same
		 * list.
		 */
		private final List<Long> selectedIdPrivezList;

		public SelectedIdPrivezListEvent(List<Long> selectedIdPrivezList) {
			this.selectedIdPrivezList = selectedIdPrivezList;
		}

		public List<Long> getSelectedIdPrivezList() {
			return selectedIdPrivezList;
		}
	}

	public static class ShowBerthDimensionManagerViewEvent {
	}

	public static class ShowBerthGeneratorViewEvent {
	}

	public static class ShowBerthLocationManagerViewEvent {
	}

	public static class ShowBerthManagerViewEvent {
	}

	public static class ShowBerthOwnerManagerViewEvent {
	}

	public static class ShowBerthSubleaseManagerViewEvent {
	}

	public static class ShowBerthTypesManagerViewEvent {
	}
}
