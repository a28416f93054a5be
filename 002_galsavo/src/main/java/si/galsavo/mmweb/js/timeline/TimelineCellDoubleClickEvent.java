package si.galsavo.mmweb.js.timeline;

/** An empty cell was double-clicked: its row index and the start of its time in epoch milliseconds. */
public class TimelineCellDoubleClickEvent {

	private final int yIndex;
	private final Double xValue;

	public TimelineCellDoubleClickEvent(int yIndex, Double xValue) {
		this.yIndex = yIndex;
		this.xValue = xValue;
	}

	public int getyIndex() {
		return yIndex;
	}

	public Double getxValue() {
		return xValue;
	}
}
