package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * What free crane times are looked for: a crane of the plan type (or one crane), on a date, for a
 * lift of the given length in minutes (0 takes the type's own duration) of a boat of the given
 * weight.
 */
public class FreeCraneTimeFilterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String craneTypeId;
	private String craneCode;
	private LocalDate date;
	private int durationMinutes;
	private BigDecimal boatWeight;

	public FreeCraneTimeFilterData(String craneTypeId, String craneCode, LocalDate date, int durationMinutes, BigDecimal boatWeight) {
		this.craneTypeId = craneTypeId;
		this.craneCode = craneCode;
		this.date = date;
		this.durationMinutes = durationMinutes;
		this.boatWeight = boatWeight;
	}

	public String getCraneTypeId() {
		return craneTypeId;
	}

	public String getCraneCode() {
		return craneCode;
	}

	public LocalDate getDate() {
		return date;
	}

	public int getDurationMinutes() {
		return durationMinutes;
	}

	public BigDecimal getBoatWeight() {
		return boatWeight;
	}

}
