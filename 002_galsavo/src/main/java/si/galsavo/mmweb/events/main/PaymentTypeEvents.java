package si.galsavo.mmweb.events.main;

/** The events of the payment type screens, posted on the presenters' event buses. */
public class PaymentTypeEvents {

	private PaymentTypeEvents() {}

	public static class ShowPaymentTypeManagerViewEvent {
	}
}
