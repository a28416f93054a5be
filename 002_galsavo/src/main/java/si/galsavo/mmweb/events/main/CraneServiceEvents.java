package si.galsavo.mmweb.events.main;

/** The events of the crane service screens, posted on the presenters' event buses. */
public class CraneServiceEvents {

	private CraneServiceEvents() {}

	public static class LaunchMyBoatCancelEvent {
		private final String hash;

		public LaunchMyBoatCancelEvent(String hash) {
			this.hash = hash;
		}

		public String getHash() {
			return hash;
		}
	}

	public static class LaunchMyBoatCancelFormEvent {
		private final String hash;

		public LaunchMyBoatCancelFormEvent(String hash) {
			this.hash = hash;
		}

		public String getHash() {
			return hash;
		}
	}
}
