/*
 * Marker classes for the vessel screens. Most carry no data, so a subscriber learns only which
 * kind of thing happened. The select event carries the chosen vessel's id, and the write event
 * gets its payload from EntityEvent.
 */
package si.galsavo.mmweb.events.main;

/** The events of the vessel screens, posted on the presenters' event buses. */
public class VesselEvents {

	/**
	 * Only a holder of nested types, so it is never instantiated.
	 */
	private VesselEvents() {}

	public static class VesselContractReturnSuccessEvent {
	}

	public static class VesselFinalDepartureSuccessEvent {
	}

	public static class VesselMoveSuccessEvent {
	}

	public static class VesselMoveViewClosedEvent {
	}

	public static class VesselReceiveSuccessEvent {
	}

	public static class VesselSelectSuccessEvent {
		private final Long idPlovila;

		public VesselSelectSuccessEvent(Long idPlovila) {
			this.idPlovila = idPlovila;
		}

		public Long getIdPlovila() {
			return idPlovila;
		}
	}

	public static class VesselTemporaryExitSuccessEvent {
	}

	public static class VesselWriteToDBSuccessEvent extends EntityEvent<Object> {
	}
}
