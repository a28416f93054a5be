/*
 * Sets up the time axis the browser draws: the unit and step of a column, which columns are shown,
 * the row height, rounding, section height, weekend marking, and the start date as three ints.
 * xStart and xSize are Integer, so they can be null when unset, while the other numbers default to
 * 0.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;

/** The time axis: its unit (day, hour or minute), step, first unit, number of units and first day; the row height dy in pixels. */
public class TimelineConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String xUnit;
	private String xDate;
	private int xStep;
	/**
	 * Integer rather than int, so unset stays null instead of becoming 0.
	 */
	private Integer xStart;
	private Integer xSize;
	private boolean roundPosition;
	private int dy;
	private boolean sectionAutoheight;
	private boolean markWeekends;
	/**
	 * The first day as separate day, month and year numbers, each 0 until set; nothing here checks
	 * that they form a real date.
	 */
	private int startDay;
	private int startMonth;
	private int startYear;

	/**
	 * Spelled getxUnit rather than getXUnit because JavaBeans naming would turn getXUnit into the
	 * property XUnit. With this spelling the property, and so its name in the state sent to the
	 * browser, stays xUnit; the other x accessors follow the same rule.
	 */
	public String getxUnit() {
		return xUnit;
	}

	public void setxUnit(String xUnit) {
		this.xUnit = xUnit;
	}

	public String getxDate() {
		return xDate;
	}

	public void setxDate(String xDate) {
		this.xDate = xDate;
	}

	public int getxStep() {
		return xStep;
	}

	public void setxStep(int xStep) {
		this.xStep = xStep;
	}

	public Integer getxStart() {
		return xStart;
	}

	public void setxStart(Integer xStart) {
		this.xStart = xStart;
	}

	public Integer getxSize() {
		return xSize;
	}

	public void setxSize(Integer xSize) {
		this.xSize = xSize;
	}

	public boolean isRoundPosition() {
		return roundPosition;
	}

	public void setRoundPosition(boolean roundPosition) {
		this.roundPosition = roundPosition;
	}

	public int getDy() {
		return dy;
	}

	public void setDy(int dy) {
		this.dy = dy;
	}

	public boolean isSectionAutoheight() {
		return sectionAutoheight;
	}

	public void setSectionAutoheight(boolean sectionAutoheight) {
		this.sectionAutoheight = sectionAutoheight;
	}

	public boolean isMarkWeekends() {
		return markWeekends;
	}

	public void setMarkWeekends(boolean markWeekends) {
		this.markWeekends = markWeekends;
	}

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}
}
