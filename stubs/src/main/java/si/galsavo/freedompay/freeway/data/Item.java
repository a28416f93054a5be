// Stand-in for the FreedomPay client library's invoice line (the library is not served).
package si.galsavo.freedompay.freeway.data;

import java.math.BigDecimal;

import si.galsavo.payment.data.ItemData;

public class Item {

	private final String productCode;
	private final String productName;
	private final String productDescription;
	private final BigDecimal quantity;
	private final BigDecimal unitPrice;
	private final BigDecimal taxAmount;
	private final BigDecimal totalAmount;
	private final boolean taxIncluded;

	public Item(ItemData item) {
		this.productCode = item.getProductCode();
		this.productName = item.getProductName();
		this.productDescription = item.getProductDescription();
		this.quantity = item.getQuantity();
		this.unitPrice = item.getUnitPrice();
		this.taxAmount = item.getTaxAmount();
		this.totalAmount = item.getTotalAmount();
		this.taxIncluded = item.isTaxIncluded();
	}
}
