/*
 * Declares the contract screens' events. Most are empty markers known only by their class, one
 * carries the saved record as an Object through EntityEvent, and one carries three strings for the
 * quote acceptance view.
 */
package si.galsavo.mmweb.events.main;

/** The events of the contract screens, posted on the presenters' event buses. */
public class ContractEvents {

	private ContractEvents() {}

	public static class AddContractRemoteSignatureEvent {
	}

	public static class AddContractSignatureEvent {
	}

	public static class CancelContractEvent {
	}

	public static class CancelContractSuccessEvent {
	}

	public static class ContractContactManagerViewCloseEvent {
	}

	public static class ContractFormViewCloseEvent {
	}

	/**
	 * getEntity returns Object here, so a subscriber must cast it to the record type it expects.
	 */
	public static class ContractWriteToDBSuccessEvent extends EntityEvent<Object> {
	}

	public static class CreateContractEvent {
	}

	public static class CreateContractReportEvent {
	}

	public static class CreateContractServicesEvent {
	}

	public static class CreateContractWorkOrderEvent {
	}

	public static class InsertContractEvent {
	}

	public static class SelectContractBerthsEvent {
	}

	public static class ShowCardsManagerViewEvent {
	}

	public static class ShowContractContactManagerViewEvent {
	}

	/**
	 * The three values are final and are set only through the constructor, which checks nothing,
	 * so a null passes straight through to the getters.
	 */
	public static class ShowContractQuoteAcceptanceViewEvent {
		private final String templateId;
		private final String ownerHash;
		private final String hash;

		public ShowContractQuoteAcceptanceViewEvent(String templateId, String ownerHash, String hash) {
			this.templateId = templateId;
			this.ownerHash = ownerHash;
			this.hash = hash;
		}

		public String getTemplateId() {
			return templateId;
		}

		public String getOwnerHash() {
			return ownerHash;
		}

		public String getHash() {
			return hash;
		}
	}

	public static class ShowContractReportsEvent {
	}

	/**
	 * This shares its simple name with ReservationEvents.WaitlistEvent, but they are different
	 * classes, so code that imports both has to qualify one.
	 */
	public static class WaitlistEvent {
	}
}
