/*
 * Maps one MONEY row: amounts and balances in BigDecimal, the rate tecaj, the currency nvaluta and
 * tipAmount. It also holds optional ids such as idCards, idKupciCc, paymentResponseId,
 * idPaymentLink, idMenjave, idWorkstation and idVoucher. Three named queries read rows by
 * idMenjave, read the rows of one idMenjave that have no idCards, and sum znesek for one voucher.
 * Three transient checks derive facts from which ids are set and from the sign of znesek. The
 * getter annotations make the provider map through accessors, so these checks need @Transient to
 * stay out of the mapping.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "MONEY")
@NamedQueries({
	// The first two queries filter the same idMenjave column but bind differently named
	// parameters, :idMenjave and :idExchange, and callers must use the name of the query they run.
	// The sum query returns null, not zero, when no row has the given idVoucher.
	@NamedQuery(name = "Money.getAllByIdMenjave", query = "SELECT M FROM Money M WHERE M.idMenjave = :idMenjave"),
	@NamedQuery(name = "Money.getNonCardsByIdExchange", query = "SELECT M FROM Money M WHERE M.idMenjave = :idExchange AND M.idCards IS NULL"),
	@NamedQuery(name = "Money.sumAmountByIdVoucher", query = "SELECT SUM(M.znesek) FROM Money M WHERE M.idVoucher = :idVoucher")
})
public class Money implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMoney;
	// idCards is a String while the other ids are Long, and getNonCardsByIdExchange selects rows
	// by this value being null.
	private String idCards;
	private String idTipTrans;
	private BigDecimal tecaj;
	private String nvaluta;
	private BigDecimal znesek;
	private BigDecimal znesekSit;
	private Long idKupciCc;
	private Long paymentResponseId;
	private Long idPaymentLink;
	private Long idMenjave;
	private Long idWorkstation;
	private String refundOnTerminal;
	private BigDecimal stanje;
	private BigDecimal stanjeVal;
	private BigDecimal tipAmount;
	private Long idVoucher;

	// DOMESTIC is the only constant, and getCode returns its one-letter code.
	public enum CashRegisterType {
		DOMESTIC("D");

		private final String code;

		CashRegisterType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	// True whenever paymentResponseId is set, whatever its value. The amount and the other ids are
	// not looked at.
	@Transient
	public boolean wasPaymentOnPaymentSystemPeformed() {
		return Objects.nonNull(paymentResponseId);
	}

	// Decided only by idWorkstation being non-null.
	@Transient
	public boolean wasPaymentPerformedByPOS() {
		return Objects.nonNull(idWorkstation);
	}

	// The sign of znesek decides the result. An amount of -25.00 has signum -1 and gives true,
	// while 0.00 and any positive amount give false. A null znesek gives false before signum could
	// be called on it.
	@Transient
	public boolean isRefundTransaction() {
		return Objects.nonNull(znesek) && znesek.signum() < 0;
	}

	// Ids come from MONEY_SEQ, one value fetched per insert because allocationSize is 1.
	@Id
	@SequenceGenerator(name = "MONEY_IDMONEY_GENERATOR", sequenceName = "MONEY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MONEY_IDMONEY_GENERATOR")
	@Column(name = "ID_MONEY")
	public Long getIdMoney() {
		return idMoney;
	}

	public void setIdMoney(Long idMoney) {
		this.idMoney = idMoney;
	}

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "ID_TIP_TRANS")
	public String getIdTipTrans() {
		return idTipTrans;
	}

	public void setIdTipTrans(String idTipTrans) {
		this.idTipTrans = idTipTrans;
	}

	@Column(name = "TECAJ")
	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	@Column(name = "NVALUTA")
	public String getNvaluta() {
		return nvaluta;
	}

	public void setNvaluta(String nvaluta) {
		this.nvaluta = nvaluta;
	}

	@Column(name = "ZNESEK")
	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name = "ZNESEK_SIT")
	public BigDecimal getZnesekSit() {
		return znesekSit;
	}

	public void setZnesekSit(BigDecimal znesekSit) {
		this.znesekSit = znesekSit;
	}

	@Column(name = "ID_KUPCI_CC")
	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}

	@Column(name = "PAYMENT_RESPONSE_ID")
	public Long getPaymentResponseId() {
		return paymentResponseId;
	}

	public void setPaymentResponseId(Long paymentResponseId) {
		this.paymentResponseId = paymentResponseId;
	}

	@Column(name = "ID_PAYMENT_LINK")
	public Long getIdPaymentLink() {
		return idPaymentLink;
	}

	public void setIdPaymentLink(Long idPaymentLink) {
		this.idPaymentLink = idPaymentLink;
	}

	@Column(name = "ID_MENJAVE")
	public Long getIdMenjave() {
		return idMenjave;
	}

	public void setIdMenjave(Long idMenjave) {
		this.idMenjave = idMenjave;
	}

	@Column(name = "ID_WORKSTATION")
	public Long getIdWorkstation() {
		return idWorkstation;
	}

	public void setIdWorkstation(Long idWorkstation) {
		this.idWorkstation = idWorkstation;
	}

	@Column(name = "REFUND_ON_TERMINAL")
	public String getRefundOnTerminal() {
		return refundOnTerminal;
	}

	public void setRefundOnTerminal(String refundOnTerminal) {
		this.refundOnTerminal = refundOnTerminal;
	}

	@Column(name = "STANJE")
	public BigDecimal getStanje() {
		return stanje;
	}

	public void setStanje(BigDecimal stanje) {
		this.stanje = stanje;
	}

	@Column(name = "STANJE_VAL")
	public BigDecimal getStanjeVal() {
		return stanjeVal;
	}

	public void setStanjeVal(BigDecimal stanjeVal) {
		this.stanjeVal = stanjeVal;
	}

	@Column(name = "TIP_AMOUNT")
	public BigDecimal getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(BigDecimal tipAmount) {
		this.tipAmount = tipAmount;
	}

	@Column(name = "ID_VOUCHER")
	public Long getIdVoucher() {
		return idVoucher;
	}

	public void setIdVoucher(Long idVoucher) {
		this.idVoucher = idVoucher;
	}
}
