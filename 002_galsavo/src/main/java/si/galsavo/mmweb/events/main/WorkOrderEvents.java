/*
 * Two events that carry the chosen work order type. One asks for a new work order built from a
 * template, the other for the work order form, and each fixes the type when it is constructed.
 */
package si.galsavo.mmweb.events.main;

import si.galsavo.mm.enums.NnstatdnType;

/** The events of the work order screens, posted on the presenters' event buses. */
public class WorkOrderEvents {

	private WorkOrderEvents() {}

	public static class InsertWorkOrderFromTemplateEvent {
		/**
		 * Final, so a handler on the bus cannot change the type that another handler sees.
		 */
		private final NnstatdnType workOrderType;

		public InsertWorkOrderFromTemplateEvent(NnstatdnType workOrderType) {
			this.workOrderType = workOrderType;
		}

		public NnstatdnType getWorkOrderType() {
			return workOrderType;
		}
	}

	public static class ShowWorkOrderFormViewEvent {
		private final NnstatdnType workOrderType;

		public ShowWorkOrderFormViewEvent(NnstatdnType workOrderType) {
			this.workOrderType = workOrderType;
		}

		public NnstatdnType getWorkOrderType() {
			return workOrderType;
		}
	}
}
