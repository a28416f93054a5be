/*
 * The general ledger account codes for a location: customer accounts for home and foreign
 * customers, transit tax, rounding, material, services, their two discount accounts, and payments.
 * Each code is a plain String with a getter and a setter, and all start null.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class GeneralAccountsData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The location these codes apply to; one instance holds the set for one location.
	 */
	private Long nnlocationId;
	/**
	 * A code separate from customersAccount. This class holds both and does not choose between
	 * them.
	 */
	private String customersAccount;
	private String customersAccountForeign;
	/**
	 * Codes are not validated here; a null or empty code is stored as given.
	 */
	private String transitTaxAccount;
	private String roundingAccount;
	/**
	 * Material and services each have a base account and a discount account, four codes in all, so
	 * amounts and discounts can post to different accounts.
	 */
	private String materialAccount;
	private String servicesAccount;
	private String materialDiscountAccount;
	private String servicesDiscountAccount;
	/**
	 * Payments have a single code, with no home and foreign split as customers have.
	 */
	private String paymentsAccount;

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getCustomersAccount() {
		return customersAccount;
	}

	public void setCustomersAccount(String customersAccount) {
		this.customersAccount = customersAccount;
	}

	public String getCustomersAccountForeign() {
		return customersAccountForeign;
	}

	public void setCustomersAccountForeign(String customersAccountForeign) {
		this.customersAccountForeign = customersAccountForeign;
	}

	public String getTransitTaxAccount() {
		return transitTaxAccount;
	}

	public void setTransitTaxAccount(String transitTaxAccount) {
		this.transitTaxAccount = transitTaxAccount;
	}

	public String getRoundingAccount() {
		return roundingAccount;
	}

	public void setRoundingAccount(String roundingAccount) {
		this.roundingAccount = roundingAccount;
	}

	public String getMaterialAccount() {
		return materialAccount;
	}

	public void setMaterialAccount(String materialAccount) {
		this.materialAccount = materialAccount;
	}

	public String getServicesAccount() {
		return servicesAccount;
	}

	public void setServicesAccount(String servicesAccount) {
		this.servicesAccount = servicesAccount;
	}

	public String getMaterialDiscountAccount() {
		return materialDiscountAccount;
	}

	public void setMaterialDiscountAccount(String materialDiscountAccount) {
		this.materialDiscountAccount = materialDiscountAccount;
	}

	public String getServicesDiscountAccount() {
		return servicesDiscountAccount;
	}

	public void setServicesDiscountAccount(String servicesDiscountAccount) {
		this.servicesDiscountAccount = servicesDiscountAccount;
	}

	public String getPaymentsAccount() {
		return paymentsAccount;
	}

	public void setPaymentsAccount(String paymentsAccount) {
		this.paymentsAccount = paymentsAccount;
	}
}
