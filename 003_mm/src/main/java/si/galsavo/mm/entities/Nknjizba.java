/*
 * Maps an NKNJIZBA row that configures one record type of the saldkont ledger: its code,
 * descriptions, the sdkRnTip and sdkRnPl classifiers, accounts and contra-accounts, and further
 * text columns and Y/N switches. The named queries select types by classifier, by flag or by a
 * list of codes, and two of them return bare saldkont codes instead of entities. getNknjizbaType
 * converts the stored code into the nested NknjizbaType enum. isSublease,
 * isDirectDebitOrAccountRefund and the combined invoice check delegate to that enum, while the
 * refund and payment-in-kind checks read stored flags. JPA reads the mapping from the getters,
 * because @Id is on getNknjizba.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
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

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * Record type of the saldkont ledger with its accounts, counters and flags.
 */
@Entity
@Table(name = "NKNJIZBA")
@EntityDescriptor(idColumnName = Nknjizba.NKNJIZBA, idColumnClass = Long.class, descriptionColumnName = Nknjizba.SLO)
@NamedQueries({
	// The flag queries on deposit, refund, generatePayment and export match only an exact 'Y'.
	// getAllDepositsWithoutAdvancePayment drops code 'AKO', which is ADVANCE_PAYMENT in the enum
	// below. getBySaldkont returns a list, so a code stored more than once yields several rows.
	// The last two queries select only saldkont, so they return strings rather than Nknjizba rows,
	// and every query that sorts does so by saldkont.
	@NamedQuery(name = "Nknjizba.getBySaldkont", query = "SELECT N FROM Nknjizba N WHERE N.saldkont = :saldkont"),
	@NamedQuery(name = "Nknjizba.getBySdkRnTipAndSdkRnPl", query = "SELECT N FROM Nknjizba N WHERE N.sdkRnTip = :sdkRnTip AND N.sdkRnPl = :sdkRnPl ORDER BY N.saldkont"),
	@NamedQuery(name = "Nknjizba.getBySdkRnTipAndSdkRnPlAndRocniVnos", query = "SELECT N FROM Nknjizba N WHERE N.sdkRnTip = :sdkRnTip AND N.sdkRnPl = :sdkRnPl AND N.rocniVnos = :rocniVnos ORDER BY N.saldkont"),
	@NamedQuery(name = "Nknjizba.getBySdkRnTipAndSdkRnPlAndSaldkontList", query = "SELECT N FROM Nknjizba N WHERE N.sdkRnTip = :sdkRnTip AND N.sdkRnPl = :sdkRnPl AND N.saldkont IN :saldkontList ORDER BY N.saldkont"),
	@NamedQuery(name = "Nknjizba.getAllDeposits", query = "SELECT N FROM Nknjizba N WHERE N.deposit = 'Y'"),
	@NamedQuery(name = "Nknjizba.getAllDepositsWithoutAdvancePayment", query = "SELECT N FROM Nknjizba N WHERE N.deposit = 'Y' AND N.saldkont <> 'AKO'"),
	@NamedQuery(name = "Nknjizba.getAllRefunds", query = "SELECT N FROM Nknjizba N WHERE N.refund = 'Y'"),
	@NamedQuery(name = "Nknjizba.getAllGeneratePayments", query = "SELECT N FROM Nknjizba N WHERE N.generatePayment = 'Y' ORDER BY N.saldkont"),
	@NamedQuery(name = "Nknjizba.getByAllRecordTypeList", query = "SELECT N.saldkont FROM Nknjizba N ORDER BY N.saldkont"),
	@NamedQuery(name = "Nknjizba.getAllExportRecordTypeList", query = "SELECT N.saldkont FROM Nknjizba N WHERE N.export = 'Y' ORDER BY N.saldkont")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nknjizba.SALDKONT, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nknjizba.SLO, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nknjizba.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nknjizba.SALDKONT, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.SLO, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.SDK_RN_TIP, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class,
				beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Nknjizba.SDK_RN_PL, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class,
				beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Nknjizba.KONTO_DOM, captionKey = "ACCOUNT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.KONTO_TUJ, captionKey = "FOREIGN_ACCOUNT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.PKONTO_DOM, captionKey = "CONTRA_ACCOUNT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nknjizba.PKONTO_TUJ, captionKey = "CONTRA_ACCOUNT", captionKey1 = "FOREIGN_ACCOUNT", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nknjizba implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These property-name constants are used by the descriptor, grid and form annotations, and
	// each must stay equal to the property name of its getter.
	public static final String NKNJIZBA = "nknjizba";
	public static final String SALDKONT = "saldkont";
	public static final String SLO = "slo";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String SDK_RN_TIP = "sdkRnTip";
	public static final String SDK_RN_PL = "sdkRnPl";
	public static final String KONTO_DOM = "kontoDom";
	public static final String KONTO_TUJ = "kontoTuj";
	public static final String PKONTO_DOM = "pkontoDom";
	public static final String PKONTO_TUJ = "pkontoTuj";

	// Under property access JPA reaches these fields only through the accessors; counter,
	// stornoCnt and the other String switches are mapped as plain text, with no check on their
	// values here.
	private Long nknjizba;
	private String saldkont;
	private String slo;
	private String interniOpis;
	private String sdkRnTip;
	private String sdkRnPl;
	private String kontoDom;
	private String kontoTuj;
	private String pkontoDom;
	private String pkontoTuj;
	private String counter;
	private String stornoCnt;
	private String loceniStorno;
	private String blagajna;
	private String notification;
	private String deposit;
	private String refund;
	private String generatePayment;
	private String export;
	private String paymentInKind;
	private String rocniVnos;

	// The id is drawn from NKNJIZBA_SEQ one value at a time on persist, so a null nknjizba marks
	// an entity not yet persisted, which isNewEntry relies on.
	@Id
	@SequenceGenerator(name = "NKNJIZBA_NKNJIZBA_GENERATOR", sequenceName = "NKNJIZBA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NKNJIZBA_NKNJIZBA_GENERATOR")
	@Column(name = "NKNJIZBA")
	public Long getNknjizba() {
		return nknjizba;
	}

	public void setNknjizba(Long nknjizba) {
		this.nknjizba = nknjizba;
	}

	// The record type code, as Saldkont.vrstaRacuna holds it.
	@Column(name = "SALDKONT")
	public String getSaldkont() {
		return saldkont;
	}

	public void setSaldkont(String saldkont) {
		this.saldkont = saldkont;
	}

	@Column(name = "SLO")
	public String getSlo() {
		return slo;
	}

	public void setSlo(String slo) {
		this.slo = slo;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	// The form chooses sdkRnTip and sdkRnPl from combo boxes of NameValueData items and stores
	// their 'value' property; both fields appear under the TYPE_NS caption.
	@Column(name = "SDK_RN_TIP")
	public String getSdkRnTip() {
		return sdkRnTip;
	}

	public void setSdkRnTip(String sdkRnTip) {
		this.sdkRnTip = sdkRnTip;
	}

	@Column(name = "SDK_RN_PL")
	public String getSdkRnPl() {
		return sdkRnPl;
	}

	public void setSdkRnPl(String sdkRnPl) {
		this.sdkRnPl = sdkRnPl;
	}

	// In the form, kontoDom, kontoTuj and their pkonto counterparts appear as account, foreign
	// account and contra-account fields, and the caption for pkontoTuj is built from two caption
	// keys.
	@Column(name = "KONTO_DOM")
	public String getKontoDom() {
		return kontoDom;
	}

	public void setKontoDom(String kontoDom) {
		this.kontoDom = kontoDom;
	}

	@Column(name = "KONTO_TUJ")
	public String getKontoTuj() {
		return kontoTuj;
	}

	public void setKontoTuj(String kontoTuj) {
		this.kontoTuj = kontoTuj;
	}

	@Column(name = "PKONTO_DOM")
	public String getPkontoDom() {
		return pkontoDom;
	}

	public void setPkontoDom(String pkontoDom) {
		this.pkontoDom = pkontoDom;
	}

	@Column(name = "PKONTO_TUJ")
	public String getPkontoTuj() {
		return pkontoTuj;
	}

	public void setPkontoTuj(String pkontoTuj) {
		this.pkontoTuj = pkontoTuj;
	}

	@Column(name = "COUNTER")
	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	@Column(name = "STORNO_CNT")
	public String getStornoCnt() {
		return stornoCnt;
	}

	public void setStornoCnt(String stornoCnt) {
		this.stornoCnt = stornoCnt;
	}

	@Column(name = "LOCENI_STORNO")
	public String getLoceniStorno() {
		return loceniStorno;
	}

	public void setLoceniStorno(String loceniStorno) {
		this.loceniStorno = loceniStorno;
	}

	// Electronic device the fiscal documents of this type go through.
	@Column(name = "BLAGAJNA")
	public String getBlagajna() {
		return blagajna;
	}

	public void setBlagajna(String blagajna) {
		this.blagajna = blagajna;
	}

	@Column(name = "NOTIFICATION")
	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	// getAllDeposits and getAllDepositsWithoutAdvancePayment select the row when this value is
	// exactly 'Y'.
	@Column(name = "DEPOSIT")
	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	// This flag is read both by getAllRefunds, which matches 'Y', and by isApplicableForRefund,
	// which compares it with YesNoKey.YES.engVal().
	@Column(name = "REFUND")
	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	@Column(name = "GENERATE_PAYMENT")
	public String getGeneratePayment() {
		return generatePayment;
	}

	public void setGeneratePayment(String generatePayment) {
		this.generatePayment = generatePayment;
	}

	// The export property maps to column EXPORT_RECORD, and getAllExportRecordTypeList lists the
	// codes of rows where it is 'Y'.
	@Column(name = "EXPORT_RECORD")
	public String getExport() {
		return export;
	}

	public void setExport(String export) {
		this.export = export;
	}

	// The paymentInKind property maps to PLACA_U_NARAVI and is read by isPlacaUNaravi.
	@Column(name = "PLACA_U_NARAVI")
	public String getPaymentInKind() {
		return paymentInKind;
	}

	public void setPaymentInKind(String paymentInKind) {
		this.paymentInKind = paymentInKind;
	}

	// The :rocniVnos parameter of getBySdkRnTipAndSdkRnPlAndRocniVnos matches this value exactly,
	// so the caller must pass the stored spelling.
	@Column(name = "ROCNI_VNOS")
	public String getRocniVnos() {
		return rocniVnos;
	}

	public void setRocniVnos(String rocniVnos) {
		this.rocniVnos = rocniVnos;
	}

	// The value is the generated id and the name is slo; @Transient keeps these getters and the
	// predicates below out of the column mapping.
	@Override
	@Transient
	public Object getValue() {
		return nknjizba;
	}

	@Override
	@Transient
	public String getName() {
		return slo;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}

	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(nknjizba);
	}

	// The type is parsed anew on each call, so a change to saldkont changes the type at once; a
	// code that matches no constant gives UNKNOWN, for which every enum predicate is false.
	@Transient
	public NknjizbaType getNknjizbaType() {
		return NknjizbaType.fromCode(saldkont);
	}

	@Transient
	public boolean isApplicableForRefund() {
		// A null refund gives false, because equals is called on the constant side.
		return YesNoKey.YES.engVal().equals(refund);
	}

	@Transient
	public boolean isSublease() {
		return getNknjizbaType().isSublease();
	}

	@Transient
	public boolean isDirectDebitOrAccountRefund() {
		// For example, saldkont 'VI5' gives DIRECT_DEBIT and 'VRR' gives ACCOUNT_REFUND, so both
		// return true, while 'PLA' returns false.
		return getNknjizbaType().isDirectDebit() || getNknjizbaType().isAccountRefund();
	}

	// For these types the payment carries the whole invoice total instead of the paid amount.
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceOrIncomeTransferOrDepositInvoice() {
		NknjizbaType type = getNknjizbaType();
		// For example, 'RAC' and 'VIP' pass through isRegisterInvoiceOrIncomeTransfer, 'POS'
		// through isInvoiceByPost and 'DPM' through isDepositInvoice, while 'KOS' and 'GOS' give
		// false.
		return type.isInvoiceByPost() || type.isRegisterInvoiceOrIncomeTransfer() || type.isDepositInvoice();
	}

	@Transient
	public boolean isPlacaUNaravi() {
		// This check works like the refund check but on the paymentInKind flag, so a null value
		// gives false.
		return YesNoKey.YES.engVal().equals(paymentInKind);
	}

	// Kinds of records, keyed by the saldkont code that Saldkont.vrstaRacuna holds. BookkeepingEJB and
	// SaldkontEJB switch on the ordinals, so the order is fixed; the RESERVED constants hold the
	// places of record types the code does not name.
	public enum NknjizbaType {
		/**
		 * UNKNOWN is the fallback for fromCode and sits at ordinal 0; new types must be appended
		 * after INVOICE so that the existing ordinals stay the same.
		 */
		UNKNOWN(""),
		BY_POST("POS"),
		INVOICE_CREDIT_CARDS("KOS"),
		RECORD_CREDIT("DOP"),
		REGISTER("RAC"),
		ADVANCE_PAYMENT("AKO"),
		ADVANCE_TRANSFER("AKF"),
		RECORD_CREDIT_CATERING("DOG"),
		INPUT_INVOICE("DOB"),
		DEPOSIT_INVOICE("DPM"),
		PREAUTHORIZATION("PRE"),
		TRANSFER("VIR"),
		REPAYMENT("POV"),
		PAYMENT("PLA"),
		PREPAYMENT_RETURN("VAV"),
		SUPPLIER_PAYMENT("PLD"),
		ACCOUNT_REFUND("VRR"),
		SUBLEASE("DSU"),
		TRANSFER_INCOME("VIP"),
		WITHELD_TAX("ODD"),
		CREDIT_NOTE_CARDS("DOK"),
		BALANCE_CREDIT("SAK"),
		BALANCE_DEBIT("SAD"),
		RECORD_RETURN("VRA"),
		RESERVED_24("RESERVED_24"),
		OPEN_RECORD_CREDIT("OTK"),
		OPEN_RECORD_DEBIT("OTD"),
		RESERVED_27("RESERVED_27"),
		DIRECT_DEBIT("VI5"),
		RESERVED_29("RESERVED_29"),
		RESERVED_30("RESERVED_30"),
		RESERVED_31("RESERVED_31"),
		DISPUTABLE_CREDIT("SPK"),
		DISPUTABLE_DEBIT("SPD"),
		WRITE_OFF("ODP"),
		INVOICE_FB("GOS"),
		RESERVED_36("RESERVED_36"),
		RESERVED_37("RESERVED_37"),
		RESERVED_38("RESERVED_38"),
		RENTAL_POOL("RPO"),
		INVOICE("INVOICE");

		private final String code;

		private NknjizbaType(String code) {
			this.code = code;
		}

		/**
		 * Returns the stored code; for example, ADVANCE_PAYMENT gives 'AKO', the code the deposit
		 * query excludes.
		 */
		public String getCode() {
			return code;
		}

		public boolean isInvoiceByPost() {
			return this == BY_POST;
		}

		public boolean isRegisterInvoice() {
			return this == REGISTER;
		}

		public boolean isInvoiceCreditCards() {
			return this == INVOICE_CREDIT_CARDS;
		}

		public boolean isInvoiceFb() {
			return this == INVOICE_FB;
		}

		public boolean isDepositInvoice() {
			return this == DEPOSIT_INVOICE;
		}

		public boolean isSublease() {
			return this == SUBLEASE;
		}

		/**
		 * BY_POST, REGISTER, INVOICE_CREDIT_CARDS, INVOICE_FB, DEPOSIT_INVOICE and SUBLEASE count
		 * as invoices here, but the constant named INVOICE does not.
		 */
		public boolean isInvoice() {
			return this == BY_POST || this == REGISTER || this == INVOICE_CREDIT_CARDS || this == INVOICE_FB || this == DEPOSIT_INVOICE || this == SUBLEASE;
		}

		public boolean isAdvancePayment() {
			return this == ADVANCE_PAYMENT;
		}

		public boolean isAdvanceTransfer() {
			return this == ADVANCE_TRANSFER;
		}

		public boolean isAdvancePaymentOrTransfer() {
			return this == ADVANCE_PAYMENT || this == ADVANCE_TRANSFER;
		}

		public boolean isTransfer() {
			return this == TRANSFER;
		}

		public boolean isIncomeTransfer() {
			return this == TRANSFER_INCOME;
		}

		public boolean isRegisterInvoiceOrIncomeTransfer() {
			return this == REGISTER || this == TRANSFER_INCOME;
		}

		public boolean isPayment() {
			return this == PAYMENT;
		}

		public boolean isDirectDebit() {
			return this == DIRECT_DEBIT;
		}

		public boolean isPreauthorization() {
			return this == PREAUTHORIZATION;
		}

		public boolean isAccountRefund() {
			return this == ACCOUNT_REFUND;
		}

		public boolean isRecordCredit() {
			return this == RECORD_CREDIT;
		}

		public boolean isRecordCreditCatering() {
			return this == RECORD_CREDIT_CATERING;
		}

		public boolean isCreditNoteCards() {
			return this == CREDIT_NOTE_CARDS;
		}

		/* Invoices, credit notes and income transfers: the records whose lines carry the income. */
		public boolean isIncomeRecord() {
			// For example, 'DOP' gives RECORD_CREDIT, which is true here though false for
			// isInvoice, while 'PLA' (PAYMENT) is false.
			return isInvoice() || this == TRANSFER_INCOME || this == RECORD_CREDIT || this == RECORD_CREDIT_CATERING || this == CREDIT_NOTE_CARDS;
		}

		public boolean isMinorAdjustment() {
			// Only BALANCE_CREDIT ('SAK') and BALANCE_DEBIT ('SAD') count.
			return this == BALANCE_CREDIT || this == BALANCE_DEBIT;
		}

		public boolean isWitheldTax() {
			return this == WITHELD_TAX;
		}

		public static NknjizbaType fromCode(String code) {
			for (NknjizbaType type : values()) {
				// The loop starts at UNKNOWN and returns the first constant whose code the
				// StringUtils comparison accepts; when none matches, it returns UNKNOWN.
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return UNKNOWN;
		}

		// Types whose documents are printed when a batch is reported.
		public static List<String> getCodesForReportGeneration() {
			// Arrays.asList gives a fixed-size list, so callers cannot add or remove codes.
			// DEPOSIT_INVOICE, SUBLEASE and CREDIT_NOTE_CARDS are left out, although the income
			// predicates include them.
			return Arrays.asList(BY_POST.code, REGISTER.code, INVOICE_CREDIT_CARDS.code, INVOICE_FB.code, RECORD_CREDIT.code, RECORD_CREDIT_CATERING.code);
		}
	}
}
