/*
 * Declares a single event for opening the questionnaire answer form. It is a mutable holder of
 * nine optional strings that identify the answer and the records it relates to.
 */
package si.galsavo.mmweb.events.main;

/** The events of the questionnaire screens, posted on the presenters' event buses. */
public class QuestionnaireEvents {

	private QuestionnaireEvents() {}

	/**
	 * The event is built with the no-argument constructor and then filled through setters. Any
	 * field left unset stays null, so a subscriber must check each getter before using it.
	 */
	public static class ShowQuestionnaireAnswerFormViewEvent {
		private String answerHash;
		private String code;
		private String ownerHash;
		private String boatHash;
		private String contractHash;
		private String workOrderHash;
		private String serviceHash;
		private String reservationHash;
		private String bankAccountHash;

		public ShowQuestionnaireAnswerFormViewEvent() {
		}

		public String getAnswerHash() {
			return answerHash;
		}

		/**
		 * The setters return void, unlike EntityEvent.setEntity, so values are set in separate
		 * statements rather than chained on the new event.
		 */
		public void setAnswerHash(String answerHash) {
			this.answerHash = answerHash;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getOwnerHash() {
			return ownerHash;
		}

		public void setOwnerHash(String ownerHash) {
			this.ownerHash = ownerHash;
		}

		public String getBoatHash() {
			return boatHash;
		}

		public void setBoatHash(String boatHash) {
			this.boatHash = boatHash;
		}

		public String getContractHash() {
			return contractHash;
		}

		public void setContractHash(String contractHash) {
			this.contractHash = contractHash;
		}

		public String getWorkOrderHash() {
			return workOrderHash;
		}

		public void setWorkOrderHash(String workOrderHash) {
			this.workOrderHash = workOrderHash;
		}

		public String getServiceHash() {
			return serviceHash;
		}

		public void setServiceHash(String serviceHash) {
			this.serviceHash = serviceHash;
		}

		public String getReservationHash() {
			return reservationHash;
		}

		public void setReservationHash(String reservationHash) {
			this.reservationHash = reservationHash;
		}

		public String getBankAccountHash() {
			return bankAccountHash;
		}

		/**
		 * Nothing ties the fields together, so any mix of them, including none, gives a valid
		 * instance.
		 */
		public void setBankAccountHash(String bankAccountHash) {
			this.bankAccountHash = bankAccountHash;
		}
	}
}
