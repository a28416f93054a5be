package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class SepaPaymentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String statementAccount;
	private String statementNumber;
	private LocalDate date;
	private String paymentType;
	private String accountNumber;
	private BigDecimal amount;
	private String bic;
	private String paymentNumber;
	private String description;
	private String name;
	private String address;
	private String city;
	private String country;

	public String getStatementAccount() {
		return statementAccount;
	}

	public String getStatementNumber() {
		return statementNumber;
	}

	public LocalDate getDate() {
		return date;
	}

	public String getPaymentType() {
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
