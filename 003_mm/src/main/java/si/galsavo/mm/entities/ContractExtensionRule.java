/*
 * Maps a CONTRACT_EXTENSION_RULE row that pairs an old sample (service code and timekat) with an
 * action and, where set, a new sample, a price calculation mode, price change values, three
 * discount slots, an idPrivez, an idServiceGroupTemplate and an auto-create method. Two coded
 * columns have enums: action holds an Action code string, and the numeric priceCalculation is read
 * as a PriceCalculationType. Every other column is passed through as stored, with no checks in
 * this class.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "CONTRACT_EXTENSION_RULE")
public class ContractExtensionRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContractExtensionRule;
	/**
	 * Holds an Action code as a raw string; Action.fromCode turns it into the constant.
	 */
	private String action;
	private String oldSampleServiceCode;
	private String oldSampleTimekat;
	/**
	 * Stored in PRICE_CALCULATION_TYPE as a number; getPriceCalculationType reads it as a
	 * PriceCalculationType.
	 */
	private BigDecimal priceCalculation;
	private String newSampleServiceCode;
	private String newSampleTimekat;
	private Long idPrivez;
	private String transferDiscounts;
	/**
	 * Three discount slots, each a BigDecimal amount paired with the Long discountPurpose of the
	 * same suffix.
	 */
	private BigDecimal discount;
	private Long discountPurpose;
	private BigDecimal discount1;
	private Long discountPurpose1;
	private BigDecimal discount2;
	private Long discountPurpose2;
	private BigDecimal priceChangeType;
	private BigDecimal priceChangeValue;
	private Long idServiceGroupTemplate;
	private String autoCreateMethod;

	public enum Action {
		ADD("A"),
		REPLACE("R"),
		REVERSAL("V");

		private final String code;

		Action(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Compares the given code with each constant's code; for example, R gives REPLACE. An
		 * unknown code or null gives null, so callers must check the result before using it.
		 */
		public static Action fromCode(String code) {
			for (Action t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return null;
		}
	}

	/* How the new sample gets its price: from the price list, or as the old sample's price changed by the rule. */
	public enum PriceCalculationType {
		/**
		 * The codes are BigDecimal values held in the PRICE_CALCULATION_TYPE column: zero for
		 * PRICE_LIST and one for CHANGE_FROM_OLD_SAMPLE.
		 */
		PRICE_LIST(BigDecimal.ZERO),
		CHANGE_FROM_OLD_SAMPLE(BigDecimal.ONE);

		private final BigDecimal code;

		PriceCalculationType(BigDecimal code) {
			this.code = code;
		}

		public BigDecimal getCode() {
			return code;
		}

		public boolean isChangeFromOldSample() {
			return this == CHANGE_FROM_OLD_SAMPLE;
		}

		/**
		 * Matches with compareTo rather than equals so the scale is ignored: a column value of
		 * 1.00 still gives CHANGE_FROM_OLD_SAMPLE, where equals would not match. The nonNull check
		 * keeps compareTo from being called with null. Null and any unmatched value, such as 2,
		 * fall back to PRICE_LIST, so the result is never null.
		 */
		public static PriceCalculationType fromCode(BigDecimal code) {
			for (PriceCalculationType t : values()) {
				if (Objects.nonNull(code) && t.code.compareTo(code) == 0) {
					return t;
				}
			}
			return PRICE_LIST;
		}
	}

	@Id
	@SequenceGenerator(name = "CONTRACT_EXTENSION_RULE_IDCONTRACTEXTENSIONRULE_GENERATOR", sequenceName = "CONTRACT_EXTENSION_RULE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTRACT_EXTENSION_RULE_IDCONTRACTEXTENSIONRULE_GENERATOR")
	@Column(name = "ID_CONTRACT_EXTENSION_RULE")
	public Long getIdContractExtensionRule() {
		return idContractExtensionRule;
	}

	public void setIdContractExtensionRule(Long idContractExtensionRule) {
		this.idContractExtensionRule = idContractExtensionRule;
	}

	@Column(name = "ACTION")
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Column(name = "OLD_SAMPLE_SERVICE_CODE")
	public String getOldSampleServiceCode() {
		return oldSampleServiceCode;
	}

	public void setOldSampleServiceCode(String oldSampleServiceCode) {
		this.oldSampleServiceCode = oldSampleServiceCode;
	}

	@Column(name = "OLD_SAMPLE_TIMEKAT")
	public String getOldSampleTimekat() {
		return oldSampleTimekat;
	}

	public void setOldSampleTimekat(String oldSampleTimekat) {
		this.oldSampleTimekat = oldSampleTimekat;
	}

	/**
	 * The property is named priceCalculation though its column is PRICE_CALCULATION_TYPE; the
	 * typed view is the separate getPriceCalculationType.
	 */
	@Column(name = "PRICE_CALCULATION_TYPE")
	public BigDecimal getPriceCalculation() {
		return priceCalculation;
	}

	public void setPriceCalculation(BigDecimal priceCalculation) {
		this.priceCalculation = priceCalculation;
	}

	@Transient
	public PriceCalculationType getPriceCalculationType() {
		return PriceCalculationType.fromCode(priceCalculation);
	}

	@Column(name = "NEW_SAMPLE_SERVICE_CODE")
	public String getNewSampleServiceCode() {
		return newSampleServiceCode;
	}

	public void setNewSampleServiceCode(String newSampleServiceCode) {
		this.newSampleServiceCode = newSampleServiceCode;
	}

	@Column(name = "NEW_SAMPLE_TIMEKAT")
	public String getNewSampleTimekat() {
		return newSampleTimekat;
	}

	public void setNewSampleTimekat(String newSampleTimekat) {
		this.newSampleTimekat = newSampleTimekat;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "TRANSFER_DISCOUNTS")
	public String getTransferDiscounts() {
		return transferDiscounts;
	}

	public void setTransferDiscounts(String transferDiscounts) {
		this.transferDiscounts = transferDiscounts;
	}

	@Column(name = "DISCOUNT")
	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	@Column(name = "DISCOUNT_PURPOSE")
	public Long getDiscountPurpose() {
		return discountPurpose;
	}

	public void setDiscountPurpose(Long discountPurpose) {
		this.discountPurpose = discountPurpose;
	}

	@Column(name = "DISCOUNT1")
	public BigDecimal getDiscount1() {
		return discount1;
	}

	public void setDiscount1(BigDecimal discount1) {
		this.discount1 = discount1;
	}

	@Column(name = "DISCOUNT_PURPOSE1")
	public Long getDiscountPurpose1() {
		return discountPurpose1;
	}

	public void setDiscountPurpose1(Long discountPurpose1) {
		this.discountPurpose1 = discountPurpose1;
	}

	@Column(name = "DISCOUNT2")
	public BigDecimal getDiscount2() {
		return discount2;
	}

	public void setDiscount2(BigDecimal discount2) {
		this.discount2 = discount2;
	}

	@Column(name = "DISCOUNT_PURPOSE2")
	public Long getDiscountPurpose2() {
		return discountPurpose2;
	}

	public void setDiscountPurpose2(Long discountPurpose2) {
		this.discountPurpose2 = discountPurpose2;
	}

	/**
	 * priceChangeType is a BigDecimal like priceCalculation but has no enum here, so its values
	 * are read and written as raw numbers.
	 */
	@Column(name = "PRICE_CHANGE_TYPE")
	public BigDecimal getPriceChangeType() {
		return priceChangeType;
	}

	public void setPriceChangeType(BigDecimal priceChangeType) {
		this.priceChangeType = priceChangeType;
	}

	@Column(name = "PRICE_CHANGE_VALUE")
	public BigDecimal getPriceChangeValue() {
		return priceChangeValue;
	}

	public void setPriceChangeValue(BigDecimal priceChangeValue) {
		this.priceChangeValue = priceChangeValue;
	}

	@Column(name = "ID_SERVICE_GROUP_TEMPLATE")
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	@Column(name = "AUTO_CREATE_METHOD")
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}

	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}
}
