/*
 * One row label sent to the browser: the key identifies the row, the label gives its text, and the
 * two colours style it.
 */
package si.galsavo.mmweb.js.timeline;

import java.io.Serializable;

/** A row of the timeline, a berth: its key, label and colours. */
public class YAxisValueJSON implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long key;
	private String label;
	private String color;
	private String backgroundColor;

	/**
	 * Leaves every field null.
	 */
	public YAxisValueJSON() {
	}

	/**
	 * Sets only key and label, so both colours stay null until their setters are called.
	 */
	public YAxisValueJSON(Long key, String label) {
		this.key = key;
		this.label = label;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
