package si.galsavo.mmweb.events.main;

/** The events of the berth income instr screens, posted on the presenters' event buses. */
public class BerthIncomeInstrEvents {

	private BerthIncomeInstrEvents() {}

	public static class ShowBerthIncomeInstrManagerViewEvent {
	}
}
