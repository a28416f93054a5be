package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class XeroJournalLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal lineAmount;
	private String taxType;
	private String accountCode;
	private String description;

	public BigDecimal getLineAmount() {
		return lineAmount;
	}

	public void setLineAmount(BigDecimal lineAmount) {
		this.lineAmount = lineAmount;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
