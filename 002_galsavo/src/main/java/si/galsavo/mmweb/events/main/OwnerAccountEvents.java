/*
 * Declares the owner account screens' events: empty markers, one event carrying a hash string, and
 * two events carrying a record typed as Object.
 */
package si.galsavo.mmweb.events.main;

/** The events of the owner account screens, posted on the presenters' event buses. */
public class OwnerAccountEvents {

	private OwnerAccountEvents() {}

	public static class DirectDebitAuthorizationEvent {
	}

	public static class DirectDebitSetupEvent {
		private final String hash;

		public DirectDebitSetupEvent(String hash) {
			this.hash = hash;
		}

		public String getHash() {
			return hash;
		}
	}

	public static class EditOwnerAccountEvent {
	}

	public static class InsertOwnerAccountEvent {
	}

	/**
	 * Delete and write successes are separate classes, so a subscriber to one never receives the
	 * other.
	 */
	public static class OwnerAccountDeleteFromDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class OwnerAccountWriteToDBSuccessEvent extends EntityEvent<Object> {
	}
}
