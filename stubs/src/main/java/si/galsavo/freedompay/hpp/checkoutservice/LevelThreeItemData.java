// Stand-in for the FreedomPay hosted page's invoice line (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.math.BigDecimal;

import si.galsavo.payment.data.ItemData;

public class LevelThreeItemData {

	private final String productCode;
	private final String productName;
	private final String productDescription;
	private final BigDecimal quantity;
	private final BigDecimal unitPrice;
	private final BigDecimal taxAmount;
	private final BigDecimal totalAmount;

	public LevelThreeItemData(ItemData item) {
		this.productCode = item.getProductCode();
		this.productName = item.getProductName();
		this.productDescription = item.getProductDescription();
		this.quantity = item.getQuantity();
		this.unitPrice = item.getUnitPrice();
		this.taxAmount = item.getTaxAmount();
		this.totalAmount = item.getTotalAmount();
	}
}
