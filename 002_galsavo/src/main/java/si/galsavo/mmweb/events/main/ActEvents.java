package si.galsavo.mmweb.events.main;

/** The events of the act screens, posted on the presenters' event buses. */
public class ActEvents {

	private ActEvents() {}

	public static class ShowActManagerViewEvent {
		private final String tableName;

		public ShowActManagerViewEvent(String tableName) {
			this.tableName = tableName;
		}

		public String getTableName() {
			return tableName;
		}
	}
}
