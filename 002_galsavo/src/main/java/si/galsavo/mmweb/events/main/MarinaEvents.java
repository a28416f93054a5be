package si.galsavo.mmweb.events.main;

/** The events of the marina screens, posted on the presenters' event buses. */
public class MarinaEvents {

	private MarinaEvents() {}

	public static class ShowMarinaStateEvent {
		private final String command;
		private final String hash;

		public ShowMarinaStateEvent(String command, String hash) {
			this.command = command;
			this.hash = hash;
		}

		public String getCommand() {
			return command;
		}

		public String getHash() {
			return hash;
		}
	}
}
