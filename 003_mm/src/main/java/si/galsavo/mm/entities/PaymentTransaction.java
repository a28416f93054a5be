/*
 * Maps PAYMENT_TRANSACTION, one row per bank line with its dates, counterparty, amount and the ids
 * it was matched to, grouped by idBatch and tied to a location through nnlocationId. The
 * processing state is stored as an Integer code and is read through Status.fromCode. The nested
 * enum holds the stored states plus one filter-only value. The named queries look lines up by
 * batch, by message text, or by message and location, and count the lines already held for a
 * statement.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One line of an imported bank feed or statement, matched to invoices and payments.
 */
@Entity
@Table(name = "PAYMENT_TRANSACTION")
@NamedQueries({
	// getByStatementAccountAndStatementNr returns a Long count, not entities, and matches
	// statementAccount, statementNr and transactionDate together; a count above zero means a line
	// with that statement and date is already stored. The two message queries compare the whole
	// text by equality, so a message differing by a single space is not found.
	@NamedQuery(name = "PaymentTransaction.getByIdBatch", query = "SELECT P FROM PaymentTransaction P WHERE P.idBatch = :idBatch"),
	@NamedQuery(name = "PaymentTransaction.getByStatementAccountAndStatementNr", query = "SELECT COUNT(P) FROM PaymentTransaction P WHERE P.statementAccount = :statementAccount AND P.statementNr = :statementNr AND P.transactionDate = :transactionDate"),
	@NamedQuery(name = "PaymentTransaction.getByTransactionMessage", query = "SELECT P FROM PaymentTransaction P WHERE P.transactionMessage = :transactionMessage"),
	@NamedQuery(name = "PaymentTransaction.getByTransactionMessageAndLocation", query = "SELECT P FROM PaymentTransaction P WHERE P.transactionMessage = :transactionMessage AND P.nnlocationId = :nnlocationId")
})
public class PaymentTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each persist takes one value from PAYMENT_TRANSACTION_SEQ (allocationSize = 1).
	@Id
	@SequenceGenerator(name = "PAYMENT_TRANSACTION_ID_GENERATOR", sequenceName = "PAYMENT_TRANSACTION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PAYMENT_TRANSACTION_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_BATCH")
	private Long idBatch;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	// Holds a Status code (0 to 4) rather than the enum, so callers convert with Status.fromCode
	// and store with getCode. A stored code with no matching constant reads back as null.
	@Column(name = "STATUS")
	private Integer status;
	// java.time dates map to DATE columns without @Temporal, so none of the three dates keeps a
	// time of day.
	@Column(name = "TRANSACTION_DATE")
	private LocalDate transactionDate;
	@Column(name = "IMPORT_DATE")
	private LocalDate importDate;
	@Column(name = "PAYMENT_DATE")
	private LocalDate paymentDate;
	@Column(name = "ACCOUNT_FROM")
	private String accountFrom;
	@Column(name = "ACCOUNT_TO")
	private String accountTo;
	@Column(name = "AMOUNT")
	private BigDecimal amount;
	@Column(name = "CURRENCY_CODE")
	private String currencyCode;
	@Column(name = "REFERENCE")
	private String reference;
	@Column(name = "INVOICE_NUMBER")
	private String invoiceNumber;
	@Column(name = "TRANSACTION_MESSAGE", length = 4000)
	private String transactionMessage;
	// The name is quoted so the database treats COMMENT as an identifier rather than a keyword. A
	// quoted identifier is case-sensitive, so the column has to exist as upper-case COMMENT.
	@Column(name = "\"COMMENT\"", length = 4000)
	private String comment;
	@Column(name = "NAME")
	private String name;
	@Column(name = "ADDRESS")
	private String address;
	@Column(name = "CITY")
	private String city;
	@Column(name = "COUNTRY_CODE")
	private String countryCode;
	@Column(name = "BIC")
	private String bic;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	// Separate ids for the matched invoice and payment records. Further links to internal records
	// are kept as PaymentTransactionSaldkont rows keyed by this row's id.
	@Column(name = "ID_SALDKONT_INV")
	private Long idSaldkontInv;
	@Column(name = "ID_SALDKONT_PAY")
	private Long idSaldkontPay;
	@Column(name = "PAYMENT_NKNJIZBA")
	private Long paymentNknjizba;
	@Column(name = "ID_CARDS")
	private String idCards;
	@Column(name = "ID_ACCOUNT")
	private Long idAccount;
	// Together with transactionDate, statementAccount and statementNr are the three values the
	// statement count query checks.
	@Column(name = "STATEMENT_ACCOUNT")
	private String statementAccount;
	@Column(name = "STATEMENT_NR")
	private String statementNr;
	@Column(name = "NEW_INTERNAL_TRANSACTION")
	private String newInternalTransaction;

	// OPEN_AND_COMPLETED is only a filter value: open rows plus completed rows with an unused part.
	public enum Status {
		OPEN(0), COMPLETED(1), UNCOMPLETED(2), DELETED(3), OPEN_AND_COMPLETED(4);

		private final Integer code;

		Status(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		/**
		 * Identity checks: isOpenAndCompleted is true only for the filter constant itself, not for
		 * OPEN or COMPLETED.
		 */
		public boolean isOpen() {
			return this == OPEN;
		}

		public boolean isCompleted() {
			return this == COMPLETED;
		}

		public boolean isOpenAndCompleted() {
			return this == OPEN_AND_COMPLETED;
		}

		/**
		 * A linear search over values() in which the constant's code is the receiver of equals. A
		 * null argument therefore finds nothing and returns null, as does an unknown code:
		 * fromCode(2) gives UNCOMPLETED, while fromCode(7) gives null. Check for null before
		 * calling isOpen or the other checks on the result.
		 */
		public static Status fromCode(Integer code) {
			for (Status s : values()) {
				if (s.code.equals(code)) {
					return s;
				}
			}
			return null;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public LocalDate getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(LocalDate transactionDate) {
		this.transactionDate = transactionDate;
	}

	public LocalDate getImportDate() {
		return importDate;
	}

	public void setImportDate(LocalDate importDate) {
		this.importDate = importDate;
	}

	public LocalDate getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(LocalDate paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	public String getAccountTo() {
		return accountTo;
	}

	public void setAccountTo(String accountTo) {
		this.accountTo = accountTo;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getTransactionMessage() {
		return transactionMessage;
	}

	public void setTransactionMessage(String transactionMessage) {
		this.transactionMessage = transactionMessage;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public Long getIdSaldkontInv() {
		return idSaldkontInv;
	}

	public void setIdSaldkontInv(Long idSaldkontInv) {
		this.idSaldkontInv = idSaldkontInv;
	}

	public Long getIdSaldkontPay() {
		return idSaldkontPay;
	}

	public void setIdSaldkontPay(Long idSaldkontPay) {
		this.idSaldkontPay = idSaldkontPay;
	}

	public Long getPaymentNknjizba() {
		return paymentNknjizba;
	}

	public void setPaymentNknjizba(Long paymentNknjizba) {
		this.paymentNknjizba = paymentNknjizba;
	}

	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public Long getIdAccount() {
		return idAccount;
	}

	public void setIdAccount(Long idAccount) {
		this.idAccount = idAccount;
	}

	public String getStatementAccount() {
		return statementAccount;
	}

	public void setStatementAccount(String statementAccount) {
		this.statementAccount = statementAccount;
	}

	public String getStatementNr() {
		return statementNr;
	}

	public void setStatementNr(String statementNr) {
		this.statementNr = statementNr;
	}

	public String getNewInternalTransaction() {
		return newInternalTransaction;
	}

	public void setNewInternalTransaction(String newInternalTransaction) {
		this.newInternalTransaction = newInternalTransaction;
	}
}
