/*
 * Describes one price list import: the file and three Boolean flags, importWorkOrderInclGstPrices,
 * importPosInclGstPrices and importPurchaseInclGstPrices. The flags are boxed, so each can be null
 * as well as true or false, and unboxing a null one throws NullPointerException.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class WarehouseArticlePriceListImportData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file;
	private Boolean importWorkOrderInclGstPrices;
	private Boolean importPosInclGstPrices;
	private Boolean importPurchaseInclGstPrices;

	public String getFile() {
		return file;
	}

	public Boolean getImportWorkOrderInclGstPrices() {
		return importWorkOrderInclGstPrices;
	}

	public Boolean getImportPosInclGstPrices() {
		return importPosInclGstPrices;
	}

	public Boolean getImportPurchaseInclGstPrices() {
		return importPurchaseInclGstPrices;
	}

	/**
	 * Column headers of the price list spreadsheet; the import finds each column by its header.
	 */
	public enum PriceListFields {
		ID("ID"),
		CODE("CODE"),
		TITLE("TITLE"),
		PRICE_WO("PRICE_WO"),
		PRICE_POS("PRICE_POS"),
		PRICE_PURCHASE("PRICE_PURCHASE");

		private final String code;

		private PriceListFields(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

	}
}
