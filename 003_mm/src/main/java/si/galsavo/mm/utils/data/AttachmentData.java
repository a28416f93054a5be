/*
 * A read-only reading for a socket on a pontoon, with a consumption, a state and a status each for
 * electricity and for water, plus an error message and a time. No member assigns the fields, so
 * they are filled only by direct field access, such as Gson's.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class AttachmentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String pontoon;
	private String socket;
	private BigDecimal electricityConsumption;
	private BigDecimal electricityState;
	private BigDecimal waterConsumption;
	private BigDecimal waterState;
	private String errorMessage;
	/**
	 * When this passes through RestConverter, it travels as ISO text and is read back with
	 * LocalDateTime::parse.
	 */
	private LocalDateTime date;
	private String electricityStatus;
	private String waterStatus;

	public String getId() {
		return id;
	}

	public String getPontoon() {
		return pontoon;
	}

	public String getSocket() {
		return socket;
	}

	public BigDecimal getElectricityConsumption() {
		return electricityConsumption;
	}

	public BigDecimal getElectricityState() {
		return electricityState;
	}

	public BigDecimal getWaterConsumption() {
		return waterConsumption;
	}

	public BigDecimal getWaterState() {
		return waterState;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public String getElectricityStatus() {
		return electricityStatus;
	}

	public String getWaterStatus() {
		return waterStatus;
	}
}
