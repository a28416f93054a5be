/*
 * Holds one payment as read from Xero and offers only getters: date, type, raw status text,
 * contact, invoice, amounts, allocations and the payment, prepayment and overpayment ids. The
 * nested enum turns the raw status into a type that says whether the payment counts as paid or
 * deleted.
 */
package si.galsavo.mm.xero.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import si.galsavo.common.utils.StringUtils;

public class XeroPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDate date;
	private String paymentType;
	private String status;
	private XeroContact contact;
	private XeroInvoice invoice;
	private BigDecimal paymentAmount;
	private List<XeroAllocate> allocations;
	private String paymentID;
	private String prepaymentID;
	private String overpaymentID;
	private BigDecimal total;
	private String reference;

	public LocalDate getDate() {
		return date;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getStatus() {
		return status;
	}

	public XeroContact getContact() {
		return contact;
	}

	public XeroInvoice getInvoice() {
		return invoice;
	}

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public List<XeroAllocate> getAllocations() {
		return allocations;
	}

	public String getPaymentID() {
		return paymentID;
	}

	public String getPrepaymentID() {
		return prepaymentID;
	}

	public String getOverpaymentID() {
		return overpaymentID;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public String getReference() {
		return reference;
	}

	/**
	 * Payment statuses as Xero reports them; unknown ones give UNKNOWN.
	 */
	public enum XeroPaymentStatusType {
		/**
		 * Each code equals its constant's name.
		 */
		UNKNOWN("UNKNOWN"),
		AUTHORISED("AUTHORISED"),
		PAID("PAID"),
		DELETED("DELETED");

		private final String code;

		private XeroPaymentStatusType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Walks the constants in declaration order and returns the first whose code
		 * StringUtils.areTrimmedUpperStrEql finds equal to the given one; for example "PAID" gives
		 * PAID.
		 */
		public static XeroPaymentStatusType fromCode(String code) {
			for (XeroPaymentStatusType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * AUTHORISED counts as paid along with PAID; UNKNOWN and DELETED do not.
		 */
		public boolean isPaid() {
			return this == AUTHORISED || this == PAID;
		}

		public boolean isDelete() {
			return this == DELETED;
		}

	}
}
