/*
 * Maps NNCARDS as a JPA entity that describes a payment type by an assigned String key. Its
 * columns hold the money kind, accounting codes, external identifiers, card issuer, payment system
 * and several text flags. The transient helpers turn these raw strings into booleans or a
 * payment-system constant: flag checks compare against YesNoKey.YES.engVal(), and money-kind
 * checks compare against PlatniInstrumenti.MoneyType codes. Two named queries list active types
 * and types by external description, and the descriptor marks akt as the active column.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * Payment type: cash, card, transfer and the like, with the accounts and payment system it uses.
 */
@Entity
@Table(name = "NNCARDS")
@EntityDescriptor(idColumnName = Nncard.ID_CARDS, idColumnClass = String.class, descriptionColumnName = Nncard.OPIS, activeColumnName = Nncard.AKT)
@NamedQueries({
	// getAllActive filters on the literal 'Y' in akt and sorts by opis.
	// getAllByExternalDescription sorts by idCards, since several types may share one
	// extDescription.
	@NamedQuery(name = "Nncard.getAllActive", query = "SELECT N FROM Nncard N WHERE N.akt = 'Y' ORDER BY N.opis"),
	@NamedQuery(name = "Nncard.getAllByExternalDescription", query = "SELECT N FROM Nncard N WHERE N.extDescription = :extDescription ORDER BY N.idCards")
})
public class Nncard implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ID_CARDS = "idCards";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String AKT = "akt";

	private String idCards;
	private String opis;
	private String interniOpis;
	// An active flag stored as text; the getAllActive query keeps only rows whose value is 'Y'.
	private String akt;
	private String vrstaDenarja;
	private String konto;
	private String storitev;
	private String saldkont;
	private String extCode;
	private String extDescription;
	private String cardIssuer;
	// When this is null or blank, shouldUsePaymentSystem returns false for this type.
	private String usePaymentSystem;
	private String refund;
	private String standaloneRefund;
	private String accountRefundFlag;
	private String register;

	// An assigned key with no generator, so it must be set before the row is persisted.
	@Id
	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	// One of the PlatniInstrumenti.MoneyType codes.
	@Column(name = "VRSTA_DENARJA")
	public String getVrstaDenarja() {
		return vrstaDenarja;
	}

	public void setVrstaDenarja(String vrstaDenarja) {
		this.vrstaDenarja = vrstaDenarja;
	}

	@Column(name = "KONTO")
	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	// Record type code payments of this type are booked under.
	@Column(name = "SALDKONT")
	public String getSaldkont() {
		return saldkont;
	}

	public void setSaldkont(String saldkont) {
		this.saldkont = saldkont;
	}

	@Column(name = "EXT_CODE")
	public String getExtCode() {
		return extCode;
	}

	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}

	@Column(name = "EXT_DESCRIPTION")
	public String getExtDescription() {
		return extDescription;
	}

	public void setExtDescription(String extDescription) {
		this.extDescription = extDescription;
	}

	// Code of the NncardIssuer of a credit card.
	@Column(name = "CARD_ISSUER")
	public String getCardIssuer() {
		return cardIssuer;
	}

	public void setCardIssuer(String cardIssuer) {
		this.cardIssuer = cardIssuer;
	}

	// Code of the payment system the payments go through, if any.
	@Column(name = "USE_PAYMENT_SYSTEM")
	public String getUsePaymentSystem() {
		return usePaymentSystem;
	}

	public void setUsePaymentSystem(String usePaymentSystem) {
		this.usePaymentSystem = usePaymentSystem;
	}

	@Column(name = "REFUND")
	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	@Column(name = "STANDALONE_REFUND")
	public String getStandaloneRefund() {
		return standaloneRefund;
	}

	public void setStandaloneRefund(String standaloneRefund) {
		this.standaloneRefund = standaloneRefund;
	}

	@Column(name = "ACCOUNT_REFUND")
	public String getAccountRefundFlag() {
		return accountRefundFlag;
	}

	public void setAccountRefundFlag(String accountRefundFlag) {
		this.accountRefundFlag = accountRefundFlag;
	}

	@Column(name = "REGISTER_PAYMENT")
	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}

	// @Transient keeps these accessors out of the mapping. The value is idCards and the name is
	// opis.
	@Override
	@Transient
	public Object getValue() {
		return idCards;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}

	// Each flag check calls equals on the constant side, so a null column gives false instead of
	// throwing. Any value other than the YES text also gives false.
	@Transient
	public boolean isApplicableForRefund() {
		return YesNoKey.YES.engVal().equals(refund);
	}

	// Refunds with this type may go to the payment system without an original payment there.
	@Transient
	public boolean canBeUsedAsStandaloneRefund() {
		return YesNoKey.YES.engVal().equals(standaloneRefund);
	}

	@Transient
	public boolean isAccountRefund() {
		return YesNoKey.YES.engVal().equals(accountRefundFlag);
	}

	@Transient
	public boolean isApplicableForRegister() {
		return YesNoKey.YES.engVal().equals(register);
	}

	// Uses the same pattern against the MoneyType codes. By the equals contract, a null
	// vrstaDenarja gives false rather than an exception.
	@Transient
	public boolean isCreditCard() {
		return PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode().equals(vrstaDenarja);
	}

	@Transient
	public boolean isForeignCash() {
		return PlatniInstrumenti.MoneyType.FOREIGN_CASH.getCode().equals(vrstaDenarja);
	}

	@Transient
	public boolean isAccountTransfer() {
		return PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode().equals(vrstaDenarja);
	}

	@Transient
	public boolean isGenerateRecord() {
		return PlatniInstrumenti.MoneyType.GENERATE_RECORD.getCode().equals(vrstaDenarja);
	}

	// Only tests that the code is not blank. It does not check that the code names a known payment
	// system; getPaymentSystem resolves that separately.
	@Transient
	public boolean shouldUsePaymentSystem() {
		return StringUtils.isNotBlank(usePaymentSystem);
	}

	// Passes the raw column value to NnpaymentSystem.PaymentSystem.fromCode, so the result for a
	// null, blank or unknown code is whatever that method returns. Checking shouldUsePaymentSystem
	// first avoids passing blank codes.
	@Transient
	public NnpaymentSystem.PaymentSystem getPaymentSystem() {
		return NnpaymentSystem.PaymentSystem.fromCode(usePaymentSystem);
	}
}
