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

@Entity
@Table(name = "MONEY")
public class Money implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMoney;
	private String idCards;
	private Long idTipTrans;
	private BigDecimal tecaj;
	private String nvaluta;
	private BigDecimal znesek;
	private BigDecimal znesekSit;
	private Long idKupciCc;
	private Long paymentResponseId;
	private Long idPaymentLink;
	private Long idMenjave;
	private Boolean refundTransaction;
	private Long idWorkstation;
	private String refundOnTerminal;
	private BigDecimal stanje;
	private BigDecimal stanjeVal;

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
	public Long getIdTipTrans() {
		return idTipTrans;
	}

	public void setIdTipTrans(Long idTipTrans) {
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

	@Column(name = "REFUND_TRANSACTION")
	public Boolean getRefundTransaction() {
		return refundTransaction;
	}

	public void setRefundTransaction(Boolean refundTransaction) {
		this.refundTransaction = refundTransaction;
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
}
