/*
 * Serializable invoice line whose eight values are set once by the constructor, among them the
 * BigDecimal quantity and salesPrice and a dateFrom to dateTo range. D365Invoice holds a list of
 * these lines.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class D365InvoiceLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemId;
	private String description;
	private BigDecimal quantity;
	private BigDecimal salesPrice;
	private String taxItemGroup;
	private LocalDateTime dateFrom;
	private LocalDateTime dateTo;
	private String financialDimension;

	/**
	 * No check ties the values together: dateTo may precede dateFrom, and nothing here multiplies
	 * quantity by salesPrice.
	 */
	public D365InvoiceLine(String itemId, String description, BigDecimal quantity, BigDecimal salesPrice, String taxItemGroup, LocalDateTime dateFrom, LocalDateTime dateTo, String financialDimension) {
		this.itemId = itemId;
		this.description = description;
		this.quantity = quantity;
		this.salesPrice = salesPrice;
		this.taxItemGroup = taxItemGroup;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.financialDimension = financialDimension;
	}
}
