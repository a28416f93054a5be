package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class WarehouseArticlePriceListImportData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file;
	private BigDecimal importWorkOrderInclGstPrices;
	private BigDecimal importPosInclGstPrices;
	private BigDecimal importPurchaseInclGstPrices;

	public String getFile() {
		return file;
	}

	public BigDecimal getImportWorkOrderInclGstPrices() {
		return importWorkOrderInclGstPrices;
	}

	public BigDecimal getImportPosInclGstPrices() {
		return importPosInclGstPrices;
	}

	public BigDecimal getImportPurchaseInclGstPrices() {
		return importPurchaseInclGstPrices;
	}
}
