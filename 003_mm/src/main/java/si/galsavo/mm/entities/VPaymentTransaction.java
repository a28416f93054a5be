/*
 * Maps one row of the V_PAYMENT_TRANSACTION table as a read-mostly JPA entity that describes an
 * imported payment transaction, together with the open invoice and payment records it is tied to.
 * Every mapped column except IMPORT_DATE is marked updatable = false, so JPA leaves those columns
 * out of UPDATE statements. The class-level annotations describe three table layouts and one
 * search form, each of which refers to bean properties through the string constants declared
 * below. Transient properties carry search criteria and screen state, and derive open and
 * outstanding amounts from the mapped columns each time they are read. The status helpers near the
 * end turn the integer status into PaymentTransaction.Status and combine it with the applied
 * amount to classify a transaction as fully open, partially completed or fully completed.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.PaymentImportFormat;
import si.galsavo.mm.util.CommonUtils;

/**
 * Three table layouts are declared, keyed "default", PROPERTY_SET_ID_SELECTION and
 * PROPERTY_SET_ID_BANK_FEED, plus one "default" form layout. The selection layout is the default
 * layout with an editable check box column for SELECTED placed first at position 5. The bank feed
 * layout orders columns by date and document and adds the currency, outstanding, applied and
 * comment columns. Fields marked visible = false stay hidden until the user shows them. The form
 * fields are search criteria, several of which are transient properties with no backing column.
 */
@Entity
@Table(name = "V_PAYMENT_TRANSACTION")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_INVOICE_N_RACUNA, captionKey = "INVOICE_NS", position = 10),
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_INVOICE_OPEN_AMOUNT, captionKey = "OUTSTANDING", position = 20),
				@TableProperties(propertyId = VPaymentTransaction.OWNER, captionKey = "OWNER_NS", position = 30),
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_PAYMENT_N_RACUNA, captionKey = "PAYMENT_NS", position = 40),
				@TableProperties(propertyId = VPaymentTransaction.PAYMENT_NKNJIZBA_OPIS, captionKey = "RECORD_TYPE", position = 50),
				@TableProperties(propertyId = VPaymentTransaction.AMOUNT, captionKey = "AMOUNT_NP", position = 60),
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_DATE, captionKey = "TRANSACTION_DATE", position = 70),
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_MESSAGE, captionKey = "TRANSACTION_MESSAGE", position = 80),
				@TableProperties(propertyId = VPaymentTransaction.STATEMENT_NR, captionKey = "NUMBER_NS", position = 90, visible = false),
				@TableProperties(propertyId = VPaymentTransaction.IMPORT_DATE, captionKey = "DATE_NS", position = 100, visible = false)
		}),
		@TablePropertiesSet(id = VPaymentTransaction.PROPERTY_SET_ID_SELECTION, tableProperties = {
				@TableProperties(propertyId = VPaymentTransaction.SELECTED, widthPoints = 20, position = 5, formFieldReadOnly = false,
					formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50,	formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_INVOICE_N_RACUNA, captionKey = "INVOICE_NS", position = 10),
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_INVOICE_OPEN_AMOUNT, captionKey = "OUTSTANDING", position = 20),
				@TableProperties(propertyId = VPaymentTransaction.OWNER, captionKey = "OWNER_NS", position = 30),
				@TableProperties(propertyId = VPaymentTransaction.SALDKONT_PAYMENT_N_RACUNA, captionKey = "PAYMENT_NS", position = 40),
				@TableProperties(propertyId = VPaymentTransaction.PAYMENT_NKNJIZBA_OPIS, captionKey = "RECORD_TYPE", position = 50),
				@TableProperties(propertyId = VPaymentTransaction.AMOUNT, captionKey = "AMOUNT_NP", position = 60),
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_DATE, captionKey = "TRANSACTION_DATE", position = 70),
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_MESSAGE, captionKey = "TRANSACTION_MESSAGE", position = 80),
				@TableProperties(propertyId = VPaymentTransaction.STATEMENT_NR, captionKey = "NUMBER_NS", position = 90, visible = false),
				@TableProperties(propertyId = VPaymentTransaction.IMPORT_DATE, captionKey = "DATE_NS", position = 100, visible = false)
		}),
		@TablePropertiesSet(id = VPaymentTransaction.PROPERTY_SET_ID_BANK_FEED, tableProperties = {
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_DATE, captionKey = "TRANSACTION_DATE", position = 10),
				@TableProperties(propertyId = VPaymentTransaction.INVOICE_NUMBER, captionKey = "DOCUMENT_NUMBER", position = 20),
				@TableProperties(propertyId = VPaymentTransaction.REFERENCE, captionKey = "REFERENCE_NS", position = 30),
				@TableProperties(propertyId = VPaymentTransaction.CURRENCY_CODE, captionKey = "CURRENCY_NS", position = 40),
				@TableProperties(propertyId = VPaymentTransaction.OUTSTANDING_AMOUNT, captionKey = "OUTSTANDING", position = 50),
				@TableProperties(propertyId = VPaymentTransaction.AMOUNT, captionKey = "AMOUNT_NP", position = 60),
				@TableProperties(propertyId = VPaymentTransaction.APPLIED_AMOUNT, captionKey = "APPLIED_A_1PM", position = 70),
				@TableProperties(propertyId = VPaymentTransaction.PAYMENT_NKNJIZBA_OPIS, captionKey = "RECORD_TYPE", position = 80),
				@TableProperties(propertyId = VPaymentTransaction.OWNER, captionKey = "OWNER_NS", position = 90),
				@TableProperties(propertyId = VPaymentTransaction.TRANSACTION_MESSAGE, captionKey = "TRANSACTION_MESSAGE", position = 100),
				@TableProperties(propertyId = VPaymentTransaction.COMMENT, captionKey = "COMMENT_NS", position = 110),
				@TableProperties(propertyId = VPaymentTransaction.PAYMENT_DATE, captionKey = "PAYMENT_DATE", position = 120, visible = false),
				@TableProperties(propertyId = VPaymentTransaction.STATEMENT_NR, captionKey = "NUMBER_NS", position = 130, visible = false),
				@TableProperties(propertyId = VPaymentTransaction.IMPORT_DATE, captionKey = "DATE_NS", position = 140, visible = false)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = VPaymentTransaction.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = VPaymentTransaction.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.INVOICE_NUMBER, captionKey = "DOCUMENT_NUMBER", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.REFERENCE, captionKey = "REFERENCE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.AMOUNT, captionKey = "AMOUNT_NP", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = VPaymentTransaction.ID_CARDS, captionKey = "PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
						beanClass = Nncard.class, beanIdClass = Object.class, beanPropertyId = "idCards"),
				@FormProperties(propertyId = VPaymentTransaction.PAYMENT_NKNJIZBA, captionKey = "RECORD_TYPE", fieldType = FieldType.COMBO_BOX,
						beanClass = Nknjizba.class, beanIdClass = Object.class, beanPropertyId = "nknjizba"),
				@FormProperties(propertyId = VPaymentTransaction.TRANSACTION_DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.TRANSACTION_DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = VPaymentTransaction.SHOW_OUTSTANDING, captionKey = "SHOW_OUTSTANDING", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = Boolean.class),
		})
})
public class VPaymentTransaction implements Serializable {

	// Fixed serialization version, because the entity implements Serializable and may be copied
	// between layers.
	private static final long serialVersionUID = 1L;

	//property set ids
	public static final String PROPERTY_SET_ID_SELECTION = "PROPERTY_SET_ID_SELECTION";
	public static final String PROPERTY_SET_ID_BANK_FEED = "PROPERTY_SET_ID_BANK_FEED";

	// Each constant equals the bean property name that the matching getter yields under JavaBeans
	// rules, for example getSaldkontInvoiceNRacuna gives saldkontInvoiceNRacuna. The annotations
	// and any caller that looks a property up by name depend on this, so renaming a getter also
	// means changing its constant.
	public static final String ID = "id";
	public static final String ACCOUNT_FROM = "accountFrom";
	public static final String ACCOUNT_TO = "accountTo";
	public static final String AMOUNT = "amount";
	public static final String APPLIED_AMOUNT = "appliedAmount";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String STATUS = "status";
	public static final String TRANSACTION_DATE = "transactionDate";
	public static final String TRANSACTION_MESSAGE = "transactionMessage";
	public static final String PAYMENT_NKNJIZBA = "paymentNknjizba";
	public static final String PAYMENT_NKNJIZBA_OPIS = "paymentNknjizbaOpis";
	public static final String PAYMENT_NKNJIZBA_SALDKONT = "paymentNknjizbaSaldkont";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String COMMENT = "comment";
	public static final String OWNER = "owner";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String REFERENCE = "reference";
	public static final String INVOICE_NUMBER = "invoiceNumber";
	public static final String NEW_INTERNAL_TRANSACTION = "newInternalTransaction";
	public static final String CURRENCY_CODE = "currencyCode";
	
	public static final String ID_SALDKONT_PAY = "idSaldkontPay";
	public static final String ID_SALDKONT_INV = "idSaldkontInv";
	public static final String SALDKONT_INVOICE_N_RACUNA = "saldkontInvoiceNRacuna";
	public static final String SALDKONT_INVOICE_ZA_PLACILO = "saldkontInvoiceZaPlacilo";
	public static final String SALDKONT_INVOICE_PORABLJENO = "saldkontInvoicePorabljeno";
	public static final String SALDKONT_PAYMENT_ZA_PLACILO = "saldkontPaymentZaPlacilo";
	public static final String SALDKONT_PAYMENT_PORABLJENO = "saldkontPaymentPorabljeno";
	public static final String SALDKONT_PAYMENT_N_RACUNA = "saldkontPaymentNRacuna";

	public static final String ID_CARDS = "idCards";
	public static final String PAYMENT_DATE = "paymentDate";
	public static final String ID_ACCOUNT = "idAccount";
	public static final String STATEMENT_ACCOUNT = "statementAccount";
	public static final String STATEMENT_NR = "statementNr";
	public static final String IMPORT_DATE = "importDate";

	public static final String TRANSACTION_DATE_FROM = "transactionDateFrom";
	public static final String TRANSACTION_DATE_TO = "transactionDateTo";
	public static final String SELECTED = "selected";
	// These three ids name computed transient getters rather than stored columns, so their values
	// are recalculated from the mapped amounts each time they are read.
	public static final String OUTSTANDING_AMOUNT = "outstandingAmount";
	public static final String SALDKONT_INVOICE_OPEN_AMOUNT = "saldkontInvoiceOpenAmount";
	public static final String SALDKONT_PAYMENT_OPEN_AMOUNT = "saldkontPaymentOpenAmount";

	public static final String SHOW_OUTSTANDING = "showOutstanding";

	// The fields carry no JPA annotations because the @Id sits on getId, which gives the entity
	// property access, so the mappings are read from the getters.
	private Long id;
	private String accountFrom;
	private String accountTo;
	private BigDecimal amount;
	private BigDecimal appliedAmount;
	private Long idLastnika;
	// Raw status code, read through PaymentTransaction.Status.fromCode in the helpers below.
	// getOutstandingAmount also compares it directly with the integer 2.
	private Integer status;
	private LocalDate transactionDate;
	private String transactionMessage;
	private Long paymentNknjizba;
	private String paymentNknjizbaOpis;
	private String paymentNknjizbaSaldkont;
	private String kupciIme;
	private String kupciPriimek;
	private String comment;
	private String owner;
	private Long nnlocationId;
	private String reference;
	private String invoiceNumber;
	// Held as text; wasNewInternalTransactionGenerated turns it into a boolean with
	// StringUtils.getBoolFromEngStr.
	private String newInternalTransaction;
	private String currencyCode;
	
	private Long idSaldkontPay;
	private Long idSaldkontInv;
	private String saldkontInvoiceNRacuna;
	private BigDecimal saldkontInvoiceZaPlacilo;
	private BigDecimal saldkontInvoicePorabljeno;
	private BigDecimal saldkontPaymentZaPlacilo;
	private BigDecimal saldkontPaymentPorabljeno;
	private String saldkontPaymentNRacuna;
	
	private String idCards;
	private LocalDate paymentDate;
	private Long idAccount;
	private String statementAccount;
	private String statementNr;
	private LocalDate importDate;

	// From here down the fields have no database column. They hold search criteria, screen state
	// and derived amounts.
	private LocalDate transactionDateFrom;
	private LocalDate transactionDateTo;
	// Starts as false rather than null, so the selection check box begins unchecked and
	// getSelected never returns null unless a caller sets null.
	private Boolean selected = false;
	private Boolean filterAmountAsString;
	private BigDecimal outstandingAmount;
	private BigDecimal saldkontInvoiceOpenAmount;
	private BigDecimal saldkontPaymentOpenAmount;
	private Integer numberOfRows;
	private String tablePropertySetId;
	private Boolean showOutstanding;
	private PaymentImportFormat importFormat;

	// Placing @Id on the getter, not on the field, makes every annotation in this class apply
	// through its getter.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ACCOUNT_FROM", updatable = false)
	public String getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	@Column(name = "ACCOUNT_TO", updatable = false)
	public String getAccountTo() {
		return accountTo;
	}

	public void setAccountTo(String accountTo) {
		this.accountTo = accountTo;
	}

	@Column(name = "AMOUNT", updatable = false)
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Column(name = "APPLIED_AMOUNT", updatable = false)
	public BigDecimal getAppliedAmount() {
		return appliedAmount;
	}

	public void setAppliedAmount(BigDecimal appliedAmount) {
		this.appliedAmount = appliedAmount;
	}

	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "STATUS", updatable = false)
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "TRANSACTION_DATE", updatable = false)
	public LocalDate getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(LocalDate transactionDate) {
		this.transactionDate = transactionDate;
	}

	@Column(name = "TRANSACTION_MESSAGE", updatable = false)
	public String getTransactionMessage() {
		return transactionMessage;
	}

	public void setTransactionMessage(String transactionMessage) {
		this.transactionMessage = transactionMessage;
	}

	@Column(name = "PAYMENT_NKNJIZBA", updatable = false)
	public Long getPaymentNknjizba() {
		return paymentNknjizba;
	}

	public void setPaymentNknjizba(Long paymentNknjizba) {
		this.paymentNknjizba = paymentNknjizba;
	}

	@Column(name = "PAYMENT_NKNJIZBA_OPIS", updatable = false)
	public String getPaymentNknjizbaOpis() {
		return paymentNknjizbaOpis;
	}

	public void setPaymentNknjizbaOpis(String paymentNknjizbaOpis) {
		this.paymentNknjizbaOpis = paymentNknjizbaOpis;
	}

	@Column(name = "PAYMENT_NKNJIZBA_SALDKONT", updatable = false)
	public String getPaymentNknjizbaSaldkont() {
		return paymentNknjizbaSaldkont;
	}

	public void setPaymentNknjizbaSaldkont(String paymentNknjizbaSaldkont) {
		this.paymentNknjizbaSaldkont = paymentNknjizbaSaldkont;
	}

	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	// The column name is wrapped in double quotes so the database reads it as a delimited
	// identifier and not as the SQL keyword COMMENT.
	@Column(name = "\"COMMENT\"", updatable = false)
	public String getComment() {
	    return comment;
	}

	public void setComment(String comment) {
	    this.comment = comment;
	}
	
	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "REFERENCE", updatable = false)
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	@Column(name = "INVOICE_NUMBER", updatable = false)
	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	@Column(name = "NEW_INTERNAL_TRANSACTION", updatable = false)
	public String getNewInternalTransaction() {
		return newInternalTransaction;
	}

	public void setNewInternalTransaction(String newInternalTransaction) {
		this.newInternalTransaction = newInternalTransaction;
	}

	@Column(name = "CURRENCY_CODE", updatable = false)
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	@Column(name = "ID_SALDKONT_PAY", updatable = false)
	public Long getIdSaldkontPay() {
		return idSaldkontPay;
	}

	public void setIdSaldkontPay(Long idSaldkontPay) {
		this.idSaldkontPay = idSaldkontPay;
	}

	@Column(name = "ID_SALDKONT_INV", updatable = false)
	public Long getIdSaldkontInv() {
		return idSaldkontInv;
	}

	public void setIdSaldkontInv(Long idSaldkontInv) {
		this.idSaldkontInv = idSaldkontInv;
	}

    // The SALDKONT_INVOICE columns describe the invoice record (idSaldkontInv) tied to this
    // transaction. Its open amount is derived in getSaldkontInvoiceOpenAmount.
    @Column(name = "SALDKONT_INVOICE_N_RACUNA", updatable = false)
	public String getSaldkontInvoiceNRacuna() {
		return saldkontInvoiceNRacuna;
	}

	public void setSaldkontInvoiceNRacuna(String saldkontInvoiceNRacuna) {
		this.saldkontInvoiceNRacuna = saldkontInvoiceNRacuna;
	}

	@Column(name = "SALDKONT_INVOICE_ZA_PLACILO", updatable = false)
	public BigDecimal getSaldkontInvoiceZaPlacilo() {
		return saldkontInvoiceZaPlacilo;
	}

	public void setSaldkontInvoiceZaPlacilo(BigDecimal saldkontInvoiceZaPlacilo) {
		this.saldkontInvoiceZaPlacilo = saldkontInvoiceZaPlacilo;
	}

    @Column(name = "SALDKONT_INVOICE_PORABLJENO", updatable = false)
	public BigDecimal getSaldkontInvoicePorabljeno() {
		return saldkontInvoicePorabljeno;
	}

	public void setSaldkontInvoicePorabljeno(BigDecimal saldkontInvoicePorabljeno) {
		this.saldkontInvoicePorabljeno = saldkontInvoicePorabljeno;
	}

    // The SALDKONT_PAYMENT columns describe the payment record (idSaldkontPay). Its open amount is
    // derived in getSaldkontPaymentOpenAmount and also feeds getOutstandingAmount when the status
    // is 2.
    @Column(name = "SALDKONT_PAYMENT_ZA_PLACILO", updatable = false)
    public BigDecimal getSaldkontPaymentZaPlacilo() {
		return saldkontPaymentZaPlacilo;
	}

	public void setSaldkontPaymentZaPlacilo(BigDecimal saldkontPaymentZaPlacilo) {
		this.saldkontPaymentZaPlacilo = saldkontPaymentZaPlacilo;
	}

    @Column(name = "SALDKONT_PAYMENT_PORABLJENO", updatable = false)
	public BigDecimal getSaldkontPaymentPorabljeno() {
		return saldkontPaymentPorabljeno;
	}

	public void setSaldkontPaymentPorabljeno(BigDecimal saldkontPaymentPorabljeno) {
		this.saldkontPaymentPorabljeno = saldkontPaymentPorabljeno;
	}

	@Column(name = "SALDKONT_PAYMENT_N_RACUNA", updatable = false)
	public String getSaldkontPaymentNRacuna() {
		return saldkontPaymentNRacuna;
	}

	public void setSaldkontPaymentNRacuna(String saldkontPaymentNRacuna) {
		this.saldkontPaymentNRacuna = saldkontPaymentNRacuna;
	}

	@Column(name = "ID_CARDS", updatable = false)
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "PAYMENT_DATE", updatable = false)
	public LocalDate getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(LocalDate paymentDate) {
		this.paymentDate = paymentDate;
	}

	@Column(name = "ID_ACCOUNT", updatable = false)
	public Long getIdAccount() {
		return idAccount;
	}

	public void setIdAccount(Long idAccount) {
		this.idAccount = idAccount;
	}

	@Column(name = "STATEMENT_ACCOUNT", updatable = false)
	public String getStatementAccount() {
		return statementAccount;
	}

	public void setStatementAccount(String statementAccount) {
		this.statementAccount = statementAccount;
	}

    @Column(name = "STATEMENT_NR", updatable = false)
	public String getStatementNr() {
		return statementNr;
	}

	public void setStatementNr(String statementNr) {
		this.statementNr = statementNr;
	}

    // IMPORT_DATE is the only mapped column without updatable = false, so it is the only column a
    // merge of this entity can write back.
    @Column(name = "IMPORT_DATE")
	public LocalDate getImportDate() {
		return importDate;
	}

	public void setImportDate(LocalDate importDate) {
		this.importDate = importDate;
	}

    // This property and the next one bound the transaction date range in the search form, shown as
    // DATE_FROM and DATE_TO. They are not stored.
    @Transient
    public LocalDate getTransactionDateFrom() {
        return transactionDateFrom;
    }

    public void setTransactionDateFrom(LocalDate transactionDateFrom) {
        this.transactionDateFrom = transactionDateFrom;
    }

    @Transient
    public LocalDate getTransactionDateTo() {
        return transactionDateTo;
    }

    public void setTransactionDateTo(LocalDate transactionDateTo) {
        this.transactionDateTo = transactionDateTo;
    }

    @Transient
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	// Transient flag with no column and no use inside this class.
	@Transient
	public Boolean getFilterAmountAsString() {
		return filterAmountAsString;
	}

	public void setFilterAmountAsString(Boolean filterAmountAsString) {
		this.filterAmountAsString = filterAmountAsString;
	}

	// The outstanding amount is recalculated on every read and written into the field, so any
	// value given to setOutstandingAmount is replaced by the next read.
	@Transient
	public BigDecimal getOutstandingAmount() {
		// status 2: the transaction is linked to a saldkont payment
		if(Objects.nonNull(status) && status.equals(2)) {
			// A transaction with status 2 takes its outstanding amount from the payment record, as
			// the payment's amount to pay minus its consumed amount.
			outstandingAmount = getSaldkontPaymentOpenAmount();
		}else {
			// Any other status uses the transaction's own amount less what has been applied, for
			// example amount 100 and applied 30 give 70.
			outstandingAmount = NumberUtils.subtract(amount, appliedAmount);
		}

		return outstandingAmount;
	}

	public void setOutstandingAmount(BigDecimal outstandingAmount) {
		this.outstandingAmount = outstandingAmount;
	}

	@Transient
    public BigDecimal getSaldkontInvoiceOpenAmount() {
		// A null amount counts as zero on either side. For example 120 to pay and 45 consumed give
		// 75, and 120 to pay with a null consumed amount gives 120. The result is stored in the
		// field as well as returned.
		saldkontInvoiceOpenAmount = NumberUtils.zeroIfNull(saldkontInvoiceZaPlacilo).subtract(NumberUtils.zeroIfNull(saldkontInvoicePorabljeno));
		return saldkontInvoiceOpenAmount;
    }

	// The stored value lasts only until the next getSaldkontInvoiceOpenAmount call recalculates it
	// from the two invoice amounts.
	public void setSaldkontInvoiceOpenAmount(BigDecimal saldkontInvoiceOpenAmount) {
		this.saldkontInvoiceOpenAmount = saldkontInvoiceOpenAmount;
	}

	@Transient
   	public BigDecimal getSaldkontPaymentOpenAmount() {
		// Same rule as the invoice amount: nulls count as zero and the result overwrites the
		// field. For example 50 to pay and 50 consumed give 0.
		saldkontPaymentOpenAmount = NumberUtils.zeroIfNull(saldkontPaymentZaPlacilo).subtract(NumberUtils.zeroIfNull(saldkontPaymentPorabljeno));
		return saldkontPaymentOpenAmount;
    }

	// The stored value lasts only until the next getter call recalculates it from the two payment
	// amounts.
	public void setSaldkontPaymentOpenAmount(BigDecimal saldkontPaymentOpenAmount) {
		this.saldkontPaymentOpenAmount = saldkontPaymentOpenAmount;
	}

	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}

    @Transient
	public Boolean getShowOutstanding() {
		return showOutstanding;
	}

	public void setShowOutstanding(Boolean showOutstanding) {
		this.showOutstanding = showOutstanding;
	}

	@Transient
	public PaymentImportFormat getImportFormat() {
		return importFormat;
	}

	public void setImportFormat(PaymentImportFormat importFormat) {
		this.importFormat = importFormat;
	}

	// The boolean helpers are marked @Transient because, under property access, JPA could
	// otherwise treat these getter-like methods as mapped properties and look for matching
	// columns.
	@Transient
	public boolean isReadyForPaymentGeneration(){
		if(getAmount() != null && getTransactionDate() != null && getPaymentNknjizbaSaldkont() != null
				&& PaymentTransaction.Status.fromCode(getStatus()) == PaymentTransaction.Status.OPEN){
			return true;
		}
		return false;
	}

	@Transient
	public boolean isOwnerKnown() {
		// An owner counts as known only when the owner id is set. A filled-in owner name alone
		// does not count.
		return Objects.nonNull(idLastnika);	
	}

	@Transient
	public boolean isFullyOpen() {
		// The transaction is open and nothing has been applied yet, meaning appliedAmount is null
		// or zero. For example status OPEN with applied 0 gives true, and applied 10 gives false.
		if(getTransactionStatus().isOpen() && NumberUtils.isEmptyOrZero(appliedAmount)) {
			return true;
		}

		return false;
	} 

	@Transient
	public boolean isFullyCompleted() {
		// The status must be completed and the applied amount must be at least the transaction
		// amount, compared through CommonUtils' precision helper. For example amount 100 and
		// applied 100 give true.
		if(getTransactionStatus().isCompleted() && CommonUtils.isBiggerThanOrEqualToWithPrecision(appliedAmount, amount)) {
			return true;
		}

		return false;
	}

	@Transient
	public boolean isPartiallyCompleted() {
		// The status is open and some amount has been applied, for example 40 of 100. For an open
		// status this is always the opposite of isFullyOpen.
		if(getTransactionStatus().isOpen() && !NumberUtils.isEmptyOrZero(appliedAmount)) {
			return true;
		}

		return false;
	}

	@Transient
	public PaymentTransaction.Status getTransactionStatus() {
		// The code is converted again on every call. isFullyOpen, isFullyCompleted and
		// isPartiallyCompleted call methods on the result without a null check.
		return PaymentTransaction.Status.fromCode(status);
	}

	@Transient
	public boolean wasNewInternalTransactionGenerated() {
		// Reads the NEW_INTERNAL_TRANSACTION text column as a boolean through
		// StringUtils.getBoolFromEngStr.
		return StringUtils.getBoolFromEngStr(newInternalTransaction);
	} 
}
