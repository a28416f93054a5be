/*
 * Maps one row of PRICE_LIST_PLAN: a rate type code, a percentage, a rounding code and a flag for
 * manual sample prices. getRateType and getRoundType decode the stored codes through
 * RateType.fromCode and RoundType.fromCode on each call. Because the annotations are on fields,
 * neither is a column, and the String setters are the way to change them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.enums.RoundType;
import si.galsavo.mm.enums.RateType;

/**
 * A planned price list change: samples are repriced by the rate type and percentage, optionally rounded.
 */
@Entity
@Table(name = "PRICE_LIST_PLAN")
public class PriceListPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRICE_LIST_PLAN_ID_GENERATOR", sequenceName = "PRICE_LIST_PLAN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRICE_LIST_PLAN_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "RATE_TYPE")
	private String rateTypeCode;
	/**
	 * BigDecimal keeps the percentage exact, with no binary rounding on the way to the database.
	 */
	@Column(name = "PERCENTAGE")
	private BigDecimal percentage;
	@Column(name = "ROUNDING")
	private String rounding;
	/**
	 * A flag held as a String and returned as stored; nothing here converts it to a boolean.
	 */
	@Column(name = "UPDATE_MANUAL_SAMPLE_PRICES")
	private String updateManualSamplePrices;

	public RateType getRateType() {
		return RateType.fromCode(rateTypeCode);
	}

	public RoundType getRoundType() {
		return RoundType.fromCode(rounding);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRateTypeCode() {
		return rateTypeCode;
	}

	public void setRateTypeCode(String rateTypeCode) {
		this.rateTypeCode = rateTypeCode;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public String getRounding() {
		return rounding;
	}

	public void setRounding(String rounding) {
		this.rounding = rounding;
	}

	public String getUpdateManualSamplePrices() {
		return updateManualSamplePrices;
	}

	public void setUpdateManualSamplePrices(String updateManualSamplePrices) {
		this.updateManualSamplePrices = updateManualSamplePrices;
	}
}
