package si.galsavo.mmweb.events.main;

/** The events of the discount screens, posted on the presenters' event buses. */
public class DiscountEvents {

	private DiscountEvents() {}

	public static class ShowDicountPurposeManagerViewEvent {
	}

	public static class ShowDiscountManagerViewEvent {
	}
}
