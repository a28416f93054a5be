package si.galsavo.mm.greece.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class GreekPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long branchCode;
	private String identifier;
	private BigDecimal paymentAmount;
	private (refund &&[...]ype() invoiceTypeCode;
	private String terminalId;

	public void setBranchCode(Long branchCode) {
		this.branchCode = branchCode;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public void setInvoiceTypeCode((refund &&[...]ype() invoiceTypeCode) {
		this.invoiceTypeCode = invoiceTypeCode;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
