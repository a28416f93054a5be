package si.galsavo.mmweb.events.main;

/** The events of the voucher screens, posted on the presenters' event buses. */
public class VoucherEvents {

	private VoucherEvents() {}

	public static class ShowVoucherTypeManagerViewEvent {
	}
}
