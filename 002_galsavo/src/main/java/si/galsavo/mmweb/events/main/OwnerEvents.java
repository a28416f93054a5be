package si.galsavo.mmweb.events.main;

import si.galsavo.mm.entities.VKupciPlovila;

/** The events of the owner screens, posted on the presenters' event buses. */
public class OwnerEvents {

	private OwnerEvents() {}

	public static class EditKupciSuccessEvent {
	}

	public static class OwnerSelectSuccessEvent {
		private final Long idKupca;

		public OwnerSelectSuccessEvent(Long idKupca) {
			this.idKupca = idKupca;
		}

		public Long getIdKupca() {
			return idKupca;
		}
	}

	public static class OwnerVesselSelectionEvent {
		private final VKupciPlovila kupciPlovila;

		public OwnerVesselSelectionEvent(VKupciPlovila kupciPlovila) {
			this.kupciPlovila = kupciPlovila;
		}

		public VKupciPlovila getKupciPlovila() {
			return kupciPlovila;
		}
	}

	/** Without an owner id the presenter shows the owner of its own record. */
	public static class ShowOwnerInfoViewEvent {
		private Long idLastnika;

		public ShowOwnerInfoViewEvent() {
		}

		public ShowOwnerInfoViewEvent(Long idLastnika) {
			this.idLastnika = idLastnika;
		}

		public Long getIdLastnika() {
			return idLastnika;
		}
	}

	public static class ShowOwnerSearchViewEvent {
		private final String id;

		public ShowOwnerSearchViewEvent(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
