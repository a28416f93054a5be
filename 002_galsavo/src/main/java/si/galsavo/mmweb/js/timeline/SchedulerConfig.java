/*
 * Collects the switches the browser's scheduler reads from TimelineState. These cover touch
 * handling, which gestures may create, move or resize bars, whether the current time and the
 * marked timespans are drawn, and tooltip timing. Every boolean starts false and the delay starts
 * at 0, so a freshly made config turns each feature off until a setter turns it on.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;

/** How the timeline behaves: what the user may drag, touch support, tooltips and the date format of its header. */
public class SchedulerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. TimelineLocale's Locale constructor is the way to fill the header's month
	 * and day names from the user's language.
	 */
	private TimelineLocale locale;
	private boolean touchSupportEnabled;
	private boolean touchSwipeEnabled;
	private boolean touchTipsEnabled;
	/**
	 * The drag switches and the double-click switch are independent, so a bar can be movable
	 * without being resizable, and creation can be allowed by one gesture but not the other.
	 */
	private boolean dragCreate;
	private boolean dragMove;
	private boolean dragResize;
	private boolean doubleClickCreate;
	private boolean markNow;
	/**
	 * Controls drawing of the MarkedTimespan list that TimelineState holds beside this config;
	 * that list is sent whatever this flag says.
	 */
	private boolean displayMarkedTimespans;
	private boolean tooltipShowEnabled;
	/**
	 * Passed to the browser as it is; nothing here converts or bounds it.
	 */
	private int timeBeforeTooltipShow;
	/**
	 * Kept as text rather than as a date, so its format is up to the browser's script.
	 */
	private String defaultDate;

	public TimelineLocale getLocale() {
		return locale;
	}

	public void setLocale(TimelineLocale locale) {
		this.locale = locale;
	}

	public boolean isTouchSupportEnabled() {
		return touchSupportEnabled;
	}

	public void setTouchSupportEnabled(boolean touchSupportEnabled) {
		this.touchSupportEnabled = touchSupportEnabled;
	}

	public boolean isTouchSwipeEnabled() {
		return touchSwipeEnabled;
	}

	public void setTouchSwipeEnabled(boolean touchSwipeEnabled) {
		this.touchSwipeEnabled = touchSwipeEnabled;
	}

	public boolean isTouchTipsEnabled() {
		return touchTipsEnabled;
	}

	public void setTouchTipsEnabled(boolean touchTipsEnabled) {
		this.touchTipsEnabled = touchTipsEnabled;
	}

	public boolean isDragCreate() {
		return dragCreate;
	}

	public void setDragCreate(boolean dragCreate) {
		this.dragCreate = dragCreate;
	}

	public boolean isDragMove() {
		return dragMove;
	}

	public void setDragMove(boolean dragMove) {
		this.dragMove = dragMove;
	}

	public boolean isDragResize() {
		return dragResize;
	}

	public void setDragResize(boolean dragResize) {
		this.dragResize = dragResize;
	}

	public boolean isDoubleClickCreate() {
		return doubleClickCreate;
	}

	public void setDoubleClickCreate(boolean doubleClickCreate) {
		this.doubleClickCreate = doubleClickCreate;
	}

	public boolean isMarkNow() {
		return markNow;
	}

	public void setMarkNow(boolean markNow) {
		this.markNow = markNow;
	}

	public boolean isDisplayMarkedTimespans() {
		return displayMarkedTimespans;
	}

	public void setDisplayMarkedTimespans(boolean displayMarkedTimespans) {
		this.displayMarkedTimespans = displayMarkedTimespans;
	}

	public boolean isTooltipShowEnabled() {
		return tooltipShowEnabled;
	}

	public void setTooltipShowEnabled(boolean tooltipShowEnabled) {
		this.tooltipShowEnabled = tooltipShowEnabled;
	}

	public int getTimeBeforeTooltipShow() {
		return timeBeforeTooltipShow;
	}

	public void setTimeBeforeTooltipShow(int timeBeforeTooltipShow) {
		this.timeBeforeTooltipShow = timeBeforeTooltipShow;
	}

	public String getDefaultDate() {
		return defaultDate;
	}

	public void setDefaultDate(String defaultDate) {
		this.defaultDate = defaultDate;
	}
}
