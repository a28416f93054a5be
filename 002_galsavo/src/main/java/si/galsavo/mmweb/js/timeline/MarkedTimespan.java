/*
 * Holds a shaded stretch as separate integer date parts rather than as a date object, each start
 * and end part set on its own. Nothing here checks that the parts form a real date or that the end
 * comes after the start. idY names the row, as it does in EventJSON.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;

/** A stretch of a row shaded with a CSS class, such as a contract berth or a holiday; months count from 0. */
public class MarkedTimespan implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Long, so it stays null when unset, unlike the int parts.
	 */
	private Long idY;
	private String css;
	/**
	 * Every int part defaults to 0 until it is set. A span whose setters are skipped therefore
	 * carries 0 for that part, and nothing flags it.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHour;
	private int startMinute;
	/**
	 * The end is set part by part just like the start, so forgetting one setter leaves a mixed
	 * end, for example the right day with hour and minute left at 0.
	 */
	private int endYear;
	private int endMonth;
	private int endDay;
	private int endHour;
	private int endMinute;

	public Long getIdY() {
		return idY;
	}

	public void setIdY(Long idY) {
		this.idY = idY;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public int getStartYear() {
		return startYear;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(int startMonth) {
		this.startMonth = startMonth;
	}

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getEndYear() {
		return endYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(int endMonth) {
		this.endMonth = endMonth;
	}

	public int getEndDay() {
		return endDay;
	}

	public void setEndDay(int endDay) {
		this.endDay = endDay;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}
}
