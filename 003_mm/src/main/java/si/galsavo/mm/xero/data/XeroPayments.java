/*
 * Groups the payments Xero returns by kind: plain payments, prepayments and overpayments. Nothing
 * here fills the lists, so any of them may be null.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.util.List;

public class XeroPayments implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<XeroPayment> payments;
	private List<XeroPayment> prepayments;
	private List<XeroPayment> overpayments;

	public List<XeroPayment> getPayments() {
		return payments;
	}

	public List<XeroPayment> getPrepayments() {
		return prepayments;
	}

	public List<XeroPayment> getOverpayments() {
		return overpayments;
	}
}
