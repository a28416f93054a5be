// Stand-in for the Nexi client library's recurrence settings (the library is not served).
package si.galsavo.nexi.data;

public class NRecurringSettings {

	private final RecurringAction action;

	public NRecurringSettings(RecurringAction action) {
		this.action = action;
	}

	public enum RecurringAction {
		NO_RECURRING
	}
}
