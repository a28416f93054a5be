package si.galsavo.webcommon.events.base;

import java.math.BigDecimal;

/** The answer of a number input window, under the id of the one that asked. */
public class NumberInsertedEvent {

	private final String id;
	private final BigDecimal number;

	public NumberInsertedEvent(String id, BigDecimal number) {
		this.id = id;
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public BigDecimal getNumber() {
		return number;
	}
}
