package si.galsavo.mmweb.js.timeline;

/** The label of a row was clicked; the index counts the rows from the top. */
public class TimelineYScaleClickEvent {

	private final int index;

	public TimelineYScaleClickEvent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
