package si.galsavo.mmweb.events.main;

/** The events of the signature screens, posted on the presenters' event buses. */
public class SignatureEvents {

	private SignatureEvents() {}

	public static class SignatureWriteSuccessEvent {
		private final Long idSignature;

		public SignatureWriteSuccessEvent(Long idSignature) {
			this.idSignature = idSignature;
		}

		public Long getIdSignature() {
			return idSignature;
		}
	}
}
