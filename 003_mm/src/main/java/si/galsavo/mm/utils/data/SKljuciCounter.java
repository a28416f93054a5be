/*
 * Holds one counter reading in two forms, the raw counterValue and its formatted text, beside the
 * counter string. Nothing here keeps the two forms in step, so whoever sets one must set the
 * other.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class SKljuciCounter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String counterFormattedValue;
	private Long counterValue;
	private String counter;

	public String getCounterFormattedValue() {
		return counterFormattedValue;
	}

	public Long getCounterValue() {
		return counterValue;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounterFormattedValue(String counterFormattedValue) {
		this.counterFormattedValue = counterFormattedValue;
	}

	public void setCounterValue(Long counterValue) {
		this.counterValue = counterValue;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}
}
