/*
 * Holds one entry of a SEPA account statement: the statement account and number, the date, whether
 * it is a credit or a debit, the account number, BIC, name, address, city and country given for
 * the entry, and the amount with its payment number and description. Every value is passed to the
 * single constructor and only read afterwards. PaymentType maps the statement's credit or debit
 * code to a constant.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class SepaPaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	/* The credit or debit mark of a statement entry, as the SEPA statement writes it. */
	public enum PaymentType {
		CREDIT("CRDT"),
		DEBIT("DBIT");

		private final String code;

		PaymentType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isCredit() {
			return this == CREDIT;
		}

		/**
		 * Matches the code exactly, with case and spaces counted: "CRDT" gives CREDIT, while
		 * "crdt" or " CRDT" match nothing.
		 */
		public static PaymentType fromCode(String code) {
			for (PaymentType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			// Unknown and null codes give null rather than a default, so callers must check the
			// result before calling isCredit or getCode on it.
			return null;
		}
	}

	private String statementAccount;
	private String statementNumber;
	private LocalDate date;
	private PaymentType paymentType;
	private String accountNumber;
	private BigDecimal amount;
	private String bic;
	private String paymentNumber;
	private String description;
	private String name;
	private String address;
	private String city;
	private String country;

	public SepaPaymentData(String statementAccount, String statementNumber, LocalDate date, PaymentType paymentType, String accountNumber, BigDecimal amount,
			String bic, String paymentNumber, String description, String name, String address, String city, String country) {
		this.statementAccount = statementAccount;
		this.statementNumber = statementNumber;
		this.date = date;
		this.paymentType = paymentType;
		this.accountNumber = accountNumber;
		this.amount = amount;
		this.bic = bic;
		this.paymentNumber = paymentNumber;
		this.description = description;
		this.name = name;
		this.address = address;
		this.city = city;
		this.country = country;
	}

	public String getStatementAccount() {
		return statementAccount;
	}

	public String getStatementNumber() {
		return statementNumber;
	}

	public LocalDate getDate() {
		return date;
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getBic() {
		return bic;
	}

	public String getPaymentNumber() {
		return paymentNumber;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}
}
