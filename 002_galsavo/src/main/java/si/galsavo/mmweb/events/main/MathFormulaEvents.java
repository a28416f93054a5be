package si.galsavo.mmweb.events.main;

/** The events of the math formula screens, posted on the presenters' event buses. */
public class MathFormulaEvents {

	private MathFormulaEvents() {}

	public static class ShowMathFormulaManagerViewEvent {
	}
}
