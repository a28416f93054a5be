/*
 * Holds one imported row of berth, meter and invoice text, with electricity and water counter
 * readings as BigDecimal; every field is read through a getter and starts null.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class SpreadsheetImportData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String berthName;
	private String meterDescription;
	private BigDecimal electricityCounterValue;
	private String invoice;
	private BigDecimal waterCounterValue;

	public String getBerthName() {
		return berthName;
	}

	public String getMeterDescription() {
		return meterDescription;
	}

	public BigDecimal getElectricityCounterValue() {
		return electricityCounterValue;
	}

	public String getInvoice() {
		return invoice;
	}

	public BigDecimal getWaterCounterValue() {
		return waterCounterValue;
	}
}
